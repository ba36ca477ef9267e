/*
 * Maps the module prefix of a JS method name to the fully qualified plugin class that JSAPIParser
 * instantiates; getClassName returns null for an unknown prefix, so the dispatch does nothing.
 */
package com.synelio.plugin.jsapihandler;

import java.util.HashMap;
import java.util.Map;

public class ModuleMethodClassMapping {
    public static Map<String, String> mapping = new HashMap<String, String>();

    static {
        mapping.put("qrcode", "com.synelio.scan.jsapi.ScanJSAPI");
        mapping.put("head", "com.synelio.basejsapi.jsapi.HeadJSAPI");
        mapping.put("base", "com.synelio.basejsapi.jsapi.BaseJSAPI");
        mapping.put("web", "com.synelio.web.jsapi.WebJSAPI");
        mapping.put("share", "com.synelio.loginsharepay.jsapi.ShareJSAPI");
    }

    public static String getClassName(String moduleName) {
        return mapping.get(moduleName);
    }
}
