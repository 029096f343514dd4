package com.gl.reonlinegame.statistics.http.response;

public class TaskTokenResponse extends BaseResponse {

    private DataDTO data;

    public DataDTO getData() {
        return data;
    }
}
