/*
 * Turns a server list of enabled setting keys into one key/boolean pair per known flag.
 */
package com.dormezo.magazynier.model;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public enum  SettingFlag {
    EDYTUJ_TOWARY(AppSettings.pluginEdycjaTowaru.first, AppSettings.pluginEdycjaTowaru);

    String key;
    Pair<String, Boolean> defaultSetting;
    SettingFlag(String key, Pair<String, Boolean> defaultSetting) {
        this.key = key;
        this.defaultSetting = defaultSetting;
    }

    public String getKey() {
        return key;
    }

    /**
     * Each array item is stringified and matched by key: ["PluginEdycjaTowaru"] gives
     * (PluginEdycjaTowaru, true). A null or empty array gives false for every flag, and unknown
     * keys are ignored.
     */
    public static List<Pair<String, Boolean>> buildFlagPairs(JSONArray ustawienia) throws JSONException {
        List<Pair<String, Boolean>> result = new ArrayList<>();

        List<String>keyList = new ArrayList<>();
        if (ustawienia != null && ustawienia.length() >0) {
            for (int i=0; i<ustawienia.length(); i++) {
                keyList.add(String.valueOf(ustawienia.get(i)));
            }
        }

        for (SettingFlag flag : SettingFlag.values()) {
            result.add(new Pair<>(flag.getKey(), keyList.contains(flag.getKey())));
        }
        return result;
    }


}
