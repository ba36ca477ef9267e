/*
 * Dispatches a JS bridge request to a plugin object. The request names a method as module.method,
 * and the module prefix is mapped to a class name. A new instance of that class is given the
 * callback, then the method is called with the params object. Unknown modules, names without a dot
 * and failed lookups end quietly with no call.
 */
package com.synelio.plugin.jsapihandler;

import android.text.TextUtils;

import com.synelio.plugin.callbackinterface.CallBackFunction;
import com.synelio.plugin.classmanager.ClassManager;

import org.json.JSONObject;

public class JSAPIParser {

    /**
     * 完成： 1。预调用方法来募集要调用的插件。
     *        2。得到模块名称和方法名称。
     *        3。初始化JS回调函数。
     *        4。把JS函数传递给插件方法。
     *        5。调用方法来完成插件的执行和回调。
     */
    public void preHandleModuleMethodWithJSBridgeCallback(String moduleMethodParams, CallBackFunction callBackFunction) throws Exception {
        JSONObject moduleMethod;
        String method;
        if (TextUtils.isEmpty(moduleMethodParams)) {
            throw new RuntimeException("moduleMethodParams is missed");
        }

        // Malformed JSON throws JSONException out of this method.
        moduleMethod = new JSONObject(moduleMethodParams);

        if (moduleMethod != null) {
            if (!moduleMethod.has("methodName")) {
                throw new RuntimeException("methodName is missed");
            }

            method = moduleMethod.optString("methodName", "");
            if (TextUtils.isEmpty(method)) {
                throw new RuntimeException("methodName is missed");
            }
            // optJSONObject yields null when params is absent or not an object, and the plugin
            // method then receives null.
            invokeMethod(method, moduleMethod.optJSONObject("params"), callBackFunction);
        }
    }

    private Object preHandleJSBridgeCallback(String className, CallBackFunction callBackFunction) {
        Object moduleClass = ClassManager.newInstance(ClassManager.getClass(className));
        // Each request creates a new instance, so the callback must be set here before
        // invokeMethod calls the plugin method.
        ClassManager.invoke(moduleClass, "setPluginCallback", new Object[]{callBackFunction}, new Class[]{CallBackFunction.class});
        return moduleClass;
    }

    /**
     * To invoke a method specified by the parameter.
     */
    public void invokeMethod(String methodName, JSONObject params, CallBackFunction callBackFunction) {
        String moduleName = null;
        String module = null;
        String method;

        if (methodName.contains(".")) {
            String[] methodParts = methodName.split("\\.");
            moduleName = methodParts[0];
        }
        if (moduleName != null) {
            module = ModuleMethodClassMapping.getClassName(moduleName);
        }
        if (module != null) {
            Object moduleClass = preHandleJSBridgeCallback(module, callBackFunction);
            // For "web.open" the module is "web", mapped to WebJSAPI, and the method is "open";
            // with more dots, the first part picks the module and the last part the method.
            method = methodName.substring(methodName.lastIndexOf(".") + 1);
            ClassManager.invoke(moduleClass, method, new Object[]{params}, new Class[]{JSONObject.class});
        }
    }
}
