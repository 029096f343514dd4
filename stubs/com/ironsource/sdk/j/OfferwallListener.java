package com.ironsource.sdk.j;

/**
 * Stand-in for the ad SDK's offerwall listener: the two failures that the controller reports.
 */
public interface OfferwallListener {

    void onOfferwallInitFail(String message);

    void onGetOWCreditsFailed(String message);
}
