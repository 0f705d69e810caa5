/*
 * A plain holder of one task's fields, filled from a JSON object by fromJson.
 */
package com.bravator.qdayed.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One download task. configId identifies it; sortOrder 3 marks it done.
 */
public class ConfigModel {

    public int configId;
    public String name;
    public String iconUrl;
    public String url;
    public int sortOrder;

    /**
     * All five keys are required. getInt and getString throw JSONException when a key is missing,
     * and the fields read before it stay assigned.
     */
    public void fromJson(JSONObject json) throws JSONException {
        configId = json.getInt("configId");
        name = json.getString("name");
        iconUrl = json.getString("iconUrl");
        url = json.getString("url");
        sortOrder = json.getInt("sortOrder");
    }
}
