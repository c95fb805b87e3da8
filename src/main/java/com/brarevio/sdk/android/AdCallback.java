/*
 * Native actions an ad container asks its host to carry out: lifecycle notices such as load,
 * start, click and error, plus device actions like opening links, dialing, texting, adding
 * calendar events, saving pictures and sending beacons.
 */
package com.brarevio.sdk.android;

import org.json.JSONObject;

public interface AdCallback
{
    void ready(AdContainer container);
    void adLoaded();
    void adStarted();
    void resize();
    void close();
    void error();
    void adClicked();
    void adStopped();
    void openUrl(String url);
    void setOrientationProperties(boolean allowOrientationChange, String forceOrientation);
    void sendSms(String url);
    void makePhoneCall(String text);
    void createCalendarEvent(JSONObject data);
    void storePicture(String url);
    void fireBeacon(String method, String url, JSONObject args);
}
