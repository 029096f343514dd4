/*
 * Holder for a JSONObject to fill, with a helper that maps null or empty strings to "unknown". For
 * example, "" gives "unknown" and "arm64" is returned unchanged.
 */
package com.gl.reonlinegame.cheatdetector;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class JsonContainer implements Serializable {
    public JSONObject json = new JSONObject();

    public String valueOrUnknown(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return "unknown";
        } else {
            return raw;
        }
    }
}
