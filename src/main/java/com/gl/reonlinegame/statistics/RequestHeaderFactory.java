package com.gl.reonlinegame.statistics;

import java.util.HashMap;
import java.util.Map;

public class RequestHeaderFactory {
    public static Map<String, String> createHeaders() {
        // Each call returns a new map, so a caller can add headers without affecting others.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        return headers;
    }
}
