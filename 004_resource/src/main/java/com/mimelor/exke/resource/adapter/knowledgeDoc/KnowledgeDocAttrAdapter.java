/*
 * Forwards a resource request to a searcher endpoint with an HTTP GET and returns the reply body
 * as bytes. The constructor fixes the endpoint from a properties file. getResource merges two
 * inputs: the query parameters of the resource URL and the caller's attribute map. An attribute
 * replaces a query parameter of the same name. Other query parameters pass through unchanged,
 * except placeholders still written as {name}. isApplicable routes URLs by their first path
 * segment, and getSelectPage links to an add page in the current web application.
 */
package com.mimelor.exke.resource.adapter.knowledgeDoc;

import com.mimelor.exke.common.util.Constant;
import com.mimelor.exke.common.util.PropertyUtil;
import com.mimelor.exke.common.util.WebUtil;
import com.mimelor.exke.resource.adapter.IResourceAdapter;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * 
 * 知识文档库属性适配器
 * 
 */
public class KnowledgeDocAttrAdapter implements IResourceAdapter {

    public static final String KEY = "knowledgeDocAttr";

    private static final String NAME = "知识文档库属性配置";

    /**
     * The knowledge-engine searcher, at the address of the settings file, read once when the factory
     * makes the adapter.
     */
    private final String searcherUrl;

    /**
     * The properties file is read only here, so a changed host or port takes effect only in a new
     * instance.
     */
    public KnowledgeDocAttrAdapter() {
        Properties properties = PropertyUtil.loadProperties( Constant.CONFIG_PROPERTIES_FILE );
        searcherUrl = "http://" + properties.getProperty( "knowledgedoc.ip" ) + ":" + properties.getProperty( "knowledgedoc.port" )
                + "/ExKEGov/tools/searcher.do?action=searchInsts";
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mimelor.exke.resource.adapter.IResourceAdapter#getResource(java.net.URL, java.util.Map)
     */
    @Override
    public OutputStream getResource( URL url, Map<String, Object> attributes ) {
        // 解析环节
        String[] refs =
                url.getQuery() == null ? new String[0] : url.getQuery().split( "&" );
        // Query "a=1&b={b}&c" yields a→"1", b→"{b}" and c→"". Values stay raw, not URL-decoded,
        // and a repeated name keeps its last value.
        Map<String, String> refMap = new HashMap<String, String>();
        for( String ref : refs ) {
            refMap.put( ref.split( "=" )[0], ref.split( "=" ).length > 1 ? ref.split( "=" )[1] : "" );
        }
        // 拼url
        String getUrl = searcherUrl;
        // Only attributes whose names appear in the query are sent; all others are ignored.
        // Removing each one from refMap keeps the second loop from appending the same name again
        // with its query value. Example: query "a=1&b={b}" with attribute b="x y" gives
        // "...&b=x+y&a=1".
        for( Map.Entry<String, Object> attr : attributes.entrySet() ) {
            if( refMap.containsKey( attr.getKey() ) ) {
                // searcherUrl already contains '?', so the separator chosen here is always '&'.
                getUrl += ( getUrl.indexOf( "?" ) == -1 ? "?" : "&" ) + attr.getKey() + '=' + encodeValue( attr.getValue() );
                refMap.remove( attr.getKey() );
            }
        }
        // 未被替换的 {key} 占位参数不拼入
        for( Map.Entry<String, String> child : refMap.entrySet() ) {
            // An unreplaced "b={b}" is dropped, but "b={x}" is kept because the braces must hold
            // the parameter's own name.
            if( child.getValue().equals( "{" + child.getKey() + "}" ) )
                continue;
            // Passed-through values are appended as received, with no encoding. Their order
            // follows HashMap iteration, not the original query.
            getUrl += ( getUrl.indexOf( "?" ) == -1 ? "?" : "&" ) + child.getKey() + '=' + child.getValue();
        }
        // 请求
        CloseableHttpClient httpclient = HttpClients.createDefault();
        try {
            // Each call creates its own client, which the outer finally closes.
            HttpGet httpget = new HttpGet( getUrl );
            // The body is returned whatever the HTTP status of the reply.
            CloseableHttpResponse response = httpclient.execute( httpget );
            try {
                // 获取响应实体
                HttpEntity entity = response.getEntity();
                OutputStream os = new ByteArrayOutputStream();
                // The body is decoded with the reply's declared charset and re-encoded with the
                // platform default. It is copied into memory before the response is closed, so the
                // returned stream does not depend on the connection.
                os.write( EntityUtils.toString( entity ).getBytes() );
                return os;
            } finally {
                response.close();
            }
        } catch ( Exception e ) {
            throw new RuntimeException( e );
        } finally {
            // By Java finally semantics, an exception thrown while closing replaces any exception
            // already thrown by the try block.
            try {
                httpclient.close();
            } catch ( Exception e ) {
                throw new RuntimeException( e );
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mimelor.exke.resource.adapter.IResourceAdapter#getAttributes(java.net.URL)
     */
    @Override
    public String getAttributes( URL qURL ) {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mimelor.exke.resource.adapter.IResourceAdapter#updateAttributes(java.net.URL, java.util.Map)
     */
    @Override
    public Boolean updateAttributes( URL url, Map<String, Object> attributeValue ) {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mimelor.exke.resource.adapter.IResourceAdapter#getResourceKey()
     */
    @Override
    public String getResourceKey() {
        return KEY;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mimelor.exke.resource.adapter.IResourceAdapter#getResourceName()
     */
    @Override
    public String getResourceName() {
        return NAME;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mimelor.exke.resource.adapter.IResourceAdapter#getCatalogPage(java.net.URL)
     */
    @Override
    public URL getCatalogPage( URL url ) {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mimelor.exke.resource.adapter.IResourceAdapter#getSelectPage(java.net.URL)
     */
    @Override
    public URL getSelectPage( URL url ) {
        try {
            // Unlike the other adapter, the link does not carry the resource URL. Failures are
            // printed and give null instead of an exception.
            URL selectPageUrl = new URL( WebUtil.getRequest().getScheme() + "://"
                    + WebUtil.getRequest().getServerName() + ":" + WebUtil.getRequest().getServerPort()
                    + WebUtil.getRequest().getContextPath() + "/knowledgeDocAttr.do?" + "action=add&" + "type="
                    + URLEncoder.encode( NAME, "utf-8" ) );
            return selectPageUrl;
        } catch ( Exception e ) {
            e.printStackTrace();
            return null;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mimelor.exke.resource.adapter.IResourceAdapter#getViewPage(java.net.URL)
     */
    @Override
    public URL getViewPage( URL url ) {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mimelor.exke.resource.adapter.IResourceAdapter#isApplicable(java.net.URL)
     */
    @Override
    public Boolean isApplicable( URL url ) {
        // The URL is accepted only when its first path segment equals KEY exactly, case included.
        return url.getPath().split( "/" ).length > 1 && KEY.equals( url.getPath().split( "/" )[1] );
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mimelor.exke.resource.adapter.IResourceAdapter#search(java.net.URL)
     */
    @Override
    public URL search( URL url ) {
        return null;
    }

    @Override
    public String getAttributeMappings( URL url ) {
        return null;
    }

    @Override
    public String getCount( URL url ) {
        return null;
    }

    @Override
    public String getLibNames() {
        return null;
    }

    /**
     * A null value becomes the text "null". Spaces become '+', and other bytes are UTF-8
     * percent-encoded. The catch is never reached in practice because every Java platform supports
     * UTF-8.
     */
    private static String encodeValue( Object value ) {
        try {
            return URLEncoder.encode( String.valueOf( value ), "utf-8" );
        } catch ( UnsupportedEncodingException e ) {
            throw new RuntimeException( e );
        }
    }
}
