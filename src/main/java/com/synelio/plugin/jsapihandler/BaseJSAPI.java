/*
 * Builds the JSON envelope returned to JS callers: an info object with errorCode and errorMessage,
 * plus an optional data field. Success always uses the string code "0", while the failure form
 * carries the caller's code and message and has no data field.
 */
package com.synelio.plugin.jsapihandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseJSAPI {
    public JSONObject getSuccessInfoJSONObject(JSONObject params) {
        JSONObject resultJson = new JSONObject();
        try {
            JSONObject infoJson = new JSONObject();
            infoJson.put("errorCode", "0");
            infoJson.put("errorMessage", "success");
            resultJson.put("info", infoJson);

            // With null params the result has no data key, giving
            // {"info":{"errorCode":"0","errorMessage":"success"}}.
            if (params != null) {
                resultJson.put("data", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }
    public  JSONObject getSuccessInfoJSONArray(JSONArray params){
        JSONObject resultJson = new JSONObject();
        try {
            JSONObject infoJson = new JSONObject();
            infoJson.put("errorCode","0");
            infoJson.put("errorMessage","success");
            resultJson.put("info",infoJson);

            if (params!=null) {
                resultJson.put("data",params);
            }
        }catch (JSONException e){
           e.printStackTrace();
        }
        return  resultJson;
    }

    public JSONObject getFailInfoJSONObject(String errorCode,String errorMessage){
        JSONObject resultJson=new JSONObject();
        try{
            JSONObject infoJson=new JSONObject();
            infoJson.put("errorCode",errorCode);
            infoJson.put("errorMessage",errorMessage);
            resultJson.put("info",infoJson);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return resultJson;

    }
}
