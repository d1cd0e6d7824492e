/*
 * Fetches a resource's content from a remote service over HTTP and rewraps it as a small XML
 * document. getResource decodes the incoming URL and reads name=value pairs from its fragment. It
 * picks one of two service endpoints from those pairs and posts the URL and the caller's
 * attributes as JSON. Each field of the reply's "data" object becomes one child element of a root
 * element. isApplicable is the rule the factory uses to route a URL here, and getSelectPage builds
 * a link back into the current web application.
 */
package com.mimelor.exke.resource.adapter.exck;

import com.mimelor.exke.common.util.HttpClientUtil;
import com.mimelor.exke.common.util.WebUtil;
import com.mimelor.exke.common.util.XMLUtil;
import com.mimelor.exke.resource.adapter.IResourceAdapter;
import com.mimelor.exke.resource.common.Constant;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 综合知识库资源适配器<br>
 * 通过 ExIAServer 服务（地址取自 exck.ip、exck.port 配置）获取资源文本<br>
 * 
 */
public class ExckAdapter implements IResourceAdapter {

    public static final String KEY = "exck";

    private static final String NAME = "京华综合知识库";

    /*
     * (non-Javadoc)
     * 
     * @see com.mimelor.exke.resource.adapter.IResourceAdapter#getResource(java.net.URL, java.util.Map)
     */
    @Override
    public OutputStream getResource( URL url, Map<String, Object> attributes ) {
        // Every failure, including network, JSON and URL errors, reaches the caller as a
        // RuntimeException.
        try {
            StringBuilder resource = new StringBuilder();
            // Decoding happens before the fragment is read, so encoded '#', '&' and '=' in the
            // incoming URL act as separators afterwards.
            url = new URL( URLDecoder.decode(url.toString(),"utf-8") );
            // A fragment such as "a=1&b" yields a→"1" and b→"". Only the text between the first
            // and second '=' is kept, so "k=x=y" gives "x". A repeated name keeps its last value.
            String[] refs = url.getRef() == null ? new String[0] : url.getRef().split( "&" );
            Map<String, String> refMap = new HashMap<String, String>();
            for( String ref : refs ) {
                refMap.put( ref.split( "=" )[0], ref.split( "=" ).length > 1 ? ref.split( "=" )[1] : "" );
            }

            Map<String, Object> params = new HashMap<String, Object>();
            params.put( "url", url.toString() );
            // The attributes map is sent as one JSON string value alongside the full decoded URL.
            params.put( "attributes", new JSONObject( attributes ).toString() );
            // Host and port are read from configuration on each call, not cached.
            String ip = XMLUtil.get( "exck.ip" );
            String port = XMLUtil.get( "exck.port" );
            JSONObject json = new JSONObject();
            // The article key takes precedence over the id key. If neither is present, json stays
            // empty and getJSONObject("data") throws, which surfaces as a RuntimeException.
            if( refMap.containsKey( Constant.URL_ARTICLE ) ) {
                json = new JSONObject(
                        HttpClientUtil.post( "http://" + ip + ":" + port + "/ExIAServer/services/res/text",
                                "utf-8", params ) );
            } else if( refMap.containsKey( Constant.URL_ID ) ) {
                // The library number and id from the fragment become path segments of the service
                // address.
                json = new JSONObject( HttpClientUtil.post( "http://" + ip + ":" + port + "/ExIAServer/services/res/"
                        + refMap.get( Constant.URL_LIBNUM ) + "/" + refMap.get( Constant.URL_ID ) + "/text", "utf-8", params ) );
            }
            JSONObject data = json.getJSONObject( "data" );
            resource.append( "<root>" );
            Iterator<String> iter = data.keys();

            while( iter.hasNext() ) {
                String key = iter.next();
                // JSON keys are used as element names unchanged, and each value's text sits inside
                // CDATA without escaping.
                resource.append( "<" ).append( key ).append( ">" ).append( "<![CDATA[" )
                        .append( data.get( key ).toString() ).append( "]]>" ).append( "</" ).append( key )
                        .append( ">" );
            }
            resource.append( "</root>" );
            OutputStream os = new ByteArrayOutputStream();
            // getBytes() with no argument uses the platform default charset, so readers of the
            // stream must decode with that same charset.
            os.write( resource.toString().getBytes() );
            return os;
        } catch ( Exception e ) {
            throw new RuntimeException( e );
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
     * @see com.mimelor.exke.resource.adapter.IResourceAdapter#getSelectPage(java.net.URL)
     */
    @Override
    public URL getSelectPage(URL url) {
        try {
            // The link is built from the scheme, host, port and context path of the request
            // WebUtil returns, so it needs an active request. The resource URL and the display
            // name are URL-encoded so each stays one query value.
            URL selectPageUrl = new URL( WebUtil.getRequest().getScheme() + "://"
                    + WebUtil.getRequest().getServerName() + ":" + WebUtil.getRequest().getServerPort()
                    + WebUtil.getRequest().getContextPath() + "/exckSelect.do?" + "action=select&" + "url=" + URLEncoder.encode(url.toString(),"utf-8")
                    + "&type=" + URLEncoder.encode(NAME,"utf-8") );
            return selectPageUrl;
        } catch ( Exception e ) {
            throw new RuntimeException( e );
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
     * @see com.mimelor.exke.resource.adapter.IResourceAdapter#getCatalogPage(java.net.URL)
     */
    @Override
    public URL getCatalogPage( URL url ) {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mimelor.exke.resource.adapter.IResourceAdapter#isApplicable(java.net.URL)
     */
    @Override
    public Boolean isApplicable( URL url ) {
        // A path "/exck/12" splits to ["", "exck", "12"], so index 1 is the first segment. An
        // empty path or "/" gives at most one element and returns false. The match is
        // case-sensitive.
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
}
