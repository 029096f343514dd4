package com.gl.reonlinegame.statistics;

import com.gl.reonlinegame.statistics.base.RequestBean;
import com.gl.reonlinegame.utils.LoggerUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class ErrorCache {
    public static void saveToken(String token) {
        LoggerUtils.print("StatisticsManager -> setToken：" + token);
        PrefsHolder.getSharedPreferences().edit().putString("token_key", token).apply();
    }

    public static List<RequestBean> loadRequestErrors() {

        String jsonString = PrefsHolder.getSharedPreferences().getString("error_key", null);

        List<RequestBean> errors = new ArrayList<>();
        try {
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            JsonArray jsonArray = parser.parse(jsonString).getAsJsonArray();
            for (JsonElement element : jsonArray) {
                RequestBean errorObject = gson.fromJson(element, RequestBean.class);
                errors.add(errorObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return errors;
    }
}
