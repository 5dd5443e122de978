/*
 * Stand-in for com.facebook.ads.AdListener (Facebook Audience Network): how an ad load answers.
 */
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
