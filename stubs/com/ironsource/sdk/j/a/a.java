package com.ironsource.sdk.j.a;

import com.ironsource.sdk.g.d.e;

/**
 * Stand-in for the ad SDK's init listener of an ad product.
 */
public interface a {

    void a(e productType, String demandSourceName, String message);
}
