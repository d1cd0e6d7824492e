/*
 * Keeps one shared static list of adapter instances and picks among them per URL. init must run
 * first: it builds each instance by reflection from a semicolon-separated list of class names.
 * getAdapter then asks each adapter in turn whether it accepts the URL. getAllAdaptersNameAndURL
 * lists every adapter's key-based address with its display name.
 */
package com.mimelor.exke.resource.adapter;

import com.mimelor.exke.resource.common.Constant;

import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class ResourceAdapterFactory {

    private static List<IResourceAdapter> adapters = new ArrayList<IResourceAdapter>();
    
    /**
     * init appends to the list without clearing it, so a second call adds duplicate instances. Any
     * failure is wrapped in RuntimeException, such as a blank input, an unknown class, or a class
     * that does not implement the interface. Adapters built before the failing name stay in the
     * list.
     */
    public static void init( String adapterClasses ) {
        try {
            if( StringUtils.isBlank( adapterClasses ) ){
                throw new RuntimeException( "configration.properties中没有找到adapter类！" );
            }
            String[] classNames = adapterClasses.split( ";" );
            for( String className : classNames ) {
                adapters.add( (IResourceAdapter)Class.forName( className ).newInstance() );
            }
            
        } catch ( Exception e ) {
            e.printStackTrace();
            throw new RuntimeException( e );
        }
    }

    public static boolean isInit(){
        if( adapters.size() > 0 ) {
            return true;
        }
        return false;
    }
    
    /**
     * The first adapter that accepts wins, so the order of the configured names decides between
     * adapters whose rules overlap; the result is null when none accepts or init never ran.
     */
    public static IResourceAdapter getAdapter( URL url ) {
        Boolean hasFind = false;
        IResourceAdapter applicableAdapter = null;
        for( IResourceAdapter adapter : adapters ) {
            if( adapter.isApplicable( url ) ) {
                applicableAdapter = adapter;
                hasFind = true;
                break;
            }
        }
        if( hasFind ) {
            return applicableAdapter;
        }
        return null;
    }

    /**
     * LinkedHashMap keeps configuration order, and two adapters with the same key collapse to the
     * last one's name.
     */
    public static Map<String, String> getAllAdaptersNameAndURL() {
        Map<String, String> results = new LinkedHashMap<String, String>();
        for( IResourceAdapter adapter : adapters ) {
            results.put( "http://" + Constant.URL_HOST + "/" + adapter.getResourceKey(), adapter.getResourceName() );
        }
        return results;
    }
}
