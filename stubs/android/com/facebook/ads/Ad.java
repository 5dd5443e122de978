/*
 * Stand-in for com.facebook.ads.Ad (Facebook Audience Network, not served here): an ad, as the
 * listener callbacks name it.
 */
package com.facebook.ads;

public interface Ad {

    void loadAd();

    void destroy();
}
