package com.gl.reonlinegame.statistics;

import com.gl.reonlinegame.statistics.http.response.BaseResponse;
import com.gl.reonlinegame.statistics.http.response.TaskTokenResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface ApiService {

    @FormUrlEncoded
    @POST("/cash/task/getTaskToken")
    Call<TaskTokenResponse> fetchTaskToken(
            @Field("uid") String encryptedUid,
            @Field("packageName") String packageName,
            @HeaderMap Map<String, String> headers
    );

    @FormUrlEncoded
    @POST("/cash/event/callback")
    Call<BaseResponse> sendEventCallback(
            @FieldMap Map<String, String> data,
            @HeaderMap Map<String, String> headers
    );
}
