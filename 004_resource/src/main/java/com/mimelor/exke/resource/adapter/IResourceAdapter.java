package com.mimelor.exke.resource.adapter;

import java.io.OutputStream;
import java.net.URL;
import java.util.Map;

public interface IResourceAdapter {
    
    /**
     * 获取URL对应的资源
     * 
     * @param url
     * @param attributes
     * @return 输出资源的字节流
     */
    public OutputStream getResource( URL url, Map<String, Object> attributes );

    /**
     * 获取属性
     * 
     * @param qURL
     */
    public String getAttributes( URL qURL );

    /**
     * 操作资源属性值
     * 
     * @param url
     * @param attributeValue
     */
    public Boolean updateAttributes( URL url, Map<String, Object> attributeValue );

    /**
     * 获取资源标识
     */
    public String getResourceKey();

    /**
     * 获取资源说明
     */
    public String getResourceName();

    /**
     * 获取资源选择页面URL
     * @param url
     */
    public URL getSelectPage( URL url );
    

    /**
     * 获取资源查看页面URL
     * @param url
     */
    public URL getViewPage( URL url );

    /**
     * 获取资源目录页面URL
     * @param url
     */
    public URL getCatalogPage( URL url );
    
    /**
     * 
     * 功能描述: <br>
     * 检查该适配器是否适用于该URL
     * 
     * @param url
     */
    public Boolean isApplicable( URL url );
    
    /**
     * 
     * 功能描述: <br>
     * 检索资源
     * 
     * @param url
     */
    public URL search( URL url );

    /**
     * 功能描述: <br>
     * 加载属性映射
     */
    public String getAttributeMappings( URL url );

    /**
     * 根据属性过滤获取数量
     * @param url
     */
    public String getCount( URL url );
    
    /**
     * 
     * 功能描述: 返回对应资源中的资源库名称列表<br>
     */
    public String getLibNames();
}
