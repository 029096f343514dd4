package com.ironsource.sdk.controller;

import com.ironsource.sdk.g.c;
import com.ironsource.sdk.g.d.e;
import com.ironsource.sdk.j.OfferwallListener;
import com.ironsource.sdk.j.a.a;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for the ad SDK's controller: it holds the listeners and runs x$2 when a product's
 * init fails. It holds no anonymous class, so that javac's own x$2 cannot clash with the given one.
 */
public class x {

    final String a_4 = "AdController";

    public OfferwallListener O;

    private final Map<e, a> initListeners = new EnumMap<>(e.class);

    public void setInitListener(e productType, a listener) {
        initListeners.put(productType, listener);
    }

    static a access$5100(x controller, e productType) {
        return controller.initListeners.get(productType);
    }

    public void onProductInitFailed(e productType, c productInfo, String message) {
        new x$2(this, productType, productInfo, message).run();
    }
}
