package com.gl.reonlinegame.statistics.http.response;

/**
 * It has no fields; response types extend it.
 */
public class BaseResponse {
}
