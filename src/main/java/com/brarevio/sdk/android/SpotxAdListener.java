/*
 * Lifecycle notices an app receives about an ad: load, start, click, completion, error and expiry.
 */
package com.brarevio.sdk.android;

public interface SpotxAdListener
{
    void adLoaded();
    void adStarted();
    void adClicked();
    void adCompleted();
    void adError();
    void adExpired();
}
