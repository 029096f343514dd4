package com.gl.reonlinegame.statistics.http.response;

public class DataDTO {

    private String taskToken = "";


    public String getTaskToken() {
        return taskToken;
    }


    public void setTaskToken(String taskToken) {
        if(taskToken != null) {
            this.taskToken = taskToken;
        }
    }
}
