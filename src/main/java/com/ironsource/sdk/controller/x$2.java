/*
 * Runnable that reports a failed product initialization, choosing the receiver by product type.
 * For rewarded video, interstitial and banner, it logs the failure and passes it to a listener
 * looked up from the controller for that type. OfferWall and OfferWallCredits go to the
 * controller's O object. Any other type does nothing.
 */
package com.ironsource.sdk.controller;

import android.text.TextUtils;
import android.util.Log;

final class x$2
        implements
            Runnable {

    private x    controller;

    private com.ironsource.sdk.g.d.e    productType;

    private com.ironsource.sdk.g.c    productInfo;

    private String                      message;

    x$2(final x controller,
            final com.ironsource.sdk.g.d.e productType, final com.ironsource.sdk.g.c productInfo,
            final String message) {

        this.controller = controller;
        this.productType = productType;
        this.productInfo = productInfo;
        this.message = message;
    }

    @Override
    public final void run() {

        if (com.ironsource.sdk.g.d.e.RewardedVideo == productType
            || com.ironsource.sdk.g.d.e.Interstitial == productType
            || com.ironsource.sdk.g.d.e.Banner == productType) {
            // If productInfo is null or its b is empty, the failure is dropped with no log and no
            // callback.
            if (productInfo != null
                && !TextUtils.isEmpty((productInfo.b))) {
                final com.ironsource.sdk.j.a.a initListener = x
                        .access$5100(controller, productType);
                Log.d(controller.a_4, "onAdProductInitFailed" + " (message:"
                    + this.message + ")(" + productType + ")");

                // With no listener found, only the log line runs.
                if (null != initListener) {
                    initListener.a(productType,
                    productInfo.b, message);
                }
            }

        } else if (com.ironsource.sdk.g.d.e.OfferWall == productType) {
            controller.O
                    .onOfferwallInitFail(message);

        } else if (com.ironsource.sdk.g.d.e.OfferWallCredits == productType) {
            // Credit failures use a separate callback on the same O object.
            controller.O
            .onGetOWCreditsFailed(message);
        }
    }
}
