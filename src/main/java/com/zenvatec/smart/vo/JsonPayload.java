package com.zenvatec.smart.vo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A server's answer: its HTTP status and its body as a JSON object or a JSON array (the other is
 * null; both are null when the body is no JSON).
 */
public class JsonPayload {

    private final int httpStatus;
    private final JSONObject jsonObject;
    private final JSONArray jsonArray;

    public JsonPayload(int httpStatus, JSONObject jsonObject, JSONArray jsonArray) {
        this.httpStatus = httpStatus;
        this.jsonObject = jsonObject;
        this.jsonArray = jsonArray;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public JSONArray getJsonArray() {
        return jsonArray;
    }
}
