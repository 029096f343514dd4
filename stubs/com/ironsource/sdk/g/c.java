package com.ironsource.sdk.g;

/**
 * Stand-in for the ad SDK's product info: only the demand source name.
 */
public class c {

    public String b;

    public c(String demandSourceName) {
        b = demandSourceName;
    }
}
