package com.ironsource.sdk.g.d;

/**
 * Stand-in for the ad SDK's product types.
 */
public enum e {
    RewardedVideo, Interstitial, OfferWall, OfferWallCredits, Banner
}
