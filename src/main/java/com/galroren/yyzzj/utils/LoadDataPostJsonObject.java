package com.galroren.yyzzj.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * Builds the JSON bodies of the API's POST calls.
 */
public class LoadDataPostJsonObject {
    private static final LoadDataPostJsonObject instance = new LoadDataPostJsonObject();

    public static LoadDataPostJsonObject getInstance() {
        return instance;
    }

    /**
     * The keys of a body, as the text of a JSON array.
     */
    public String GetStringToList(String... keys) {
        return JSON.toJSONString(Arrays.asList(keys));
    }

    /**
     * A JSON object pairing the keys made by GetStringToList with the values by position.
     */
    public String GetStringJsonObj(String keys, String... values) {
        List<String> keyList = JSON.parseArray(keys, String.class);
        JSONObject object = new JSONObject(true);
        for (int i = 0; i < keyList.size() && i < values.length; i++) {
            object.put(keyList.get(i), values[i]);
        }
        return object.toJSONString();
    }
}
