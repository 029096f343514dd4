package com.gl.reonlinegame.statistics.base;

public class RequestBean {
    private int eventType;

    private int num;

    private int code;

    public int getCode() {
        return code;
    }

    public int getEventType() {
        return eventType;
    }

    public int getNum() {
        return num;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setNum(int num) {
        this.num = num;
    }

}
