/*
 * Carries bridge messages between JSON text and plain fields. toJson writes one message as a JSON
 * object, and toArrayList turns the page's queue, a JSON array of such objects, into messages in
 * the array's order.
 */
package com.synelio.web.jsbridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One message over the bridge: a call (handlerName, data, and callbackId when an answer is wanted)
 * or the answer to one (responseId, responseData).
 */
public class Message {
    public String callbackId;
    public String responseId;
    public String responseData;
    public String data;
    public String handlerName;

    /**
     * A null field is left out, because org.json's put drops the key for a null value.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("callbackId", callbackId);
            json.put("responseId", responseId);
            json.put("responseData", responseData);
            json.put("data", data);
            json.put("handlerName", handlerName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Throws when the text is not a JSON array or an element is not an object; a missing key
     * leaves its field null.
     */
    public static List<Message> toArrayList(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        List<Message> messages = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            Message message = new Message();
            message.callbackId = item.optString("callbackId", null);
            message.responseId = item.optString("responseId", null);
            message.responseData = item.optString("responseData", null);
            message.data = item.optString("data", null);
            message.handlerName = item.optString("handlerName", null);
            messages.add(message);
        }
        return messages;
    }
}
