package com.ironsource.sdk.controller;

import static org.junit.Assert.assertEquals;

import com.ironsource.sdk.g.c;
import com.ironsource.sdk.g.d.e;
import com.ironsource.sdk.j.OfferwallListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductInitFailureTest {

    @Test
    public void eachProductKindReachesItsListener() {
        List<String> reports = new ArrayList<>();
        x controller = new x();
        controller.setInitListener(e.RewardedVideo, (type, name, message) -> reports.add(type + "/" + name + "/" + message));
        controller.setInitListener(e.Interstitial, (type, name, message) -> reports.add("interstitial " + message));
        controller.O = new OfferwallListener() {
            @Override
            public void onOfferwallInitFail(String message) {
                reports.add("offerwall " + message);
            }

            @Override
            public void onGetOWCreditsFailed(String message) {
                reports.add("credits " + message);
            }
        };

        // Only RewardedVideo with a named source is expected to reach its listener, with type,
        // name and message.
        controller.onProductInitFailed(e.RewardedVideo, new c("source"), "no fill");
        // An Interstitial with an empty name or with null info is expected to report nothing.
        controller.onProductInitFailed(e.Interstitial, new c(""), "no name");
        controller.onProductInitFailed(e.Interstitial, null, "no info");
        // No Banner listener is registered, so nothing is reported.
        controller.onProductInitFailed(e.Banner, new c("source"), "no listener");
        controller.onProductInitFailed(e.OfferWall, null, "init");
        controller.onProductInitFailed(e.OfferWallCredits, null, "credits");

        // Offerwall and credits failures go to O whatever the product info, and in call order.
        assertEquals(List.of("RewardedVideo/source/no fill", "offerwall init", "credits credits"), reports);
    }
}
