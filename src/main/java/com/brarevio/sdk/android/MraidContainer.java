/*
 * Serves mraid.js to the ad page, passes its capability settings to the page on initialize, and
 * turns incoming JSON-RPC messages into AdCallback calls. Messages arrive as strings in onMessage,
 * are parsed into AdEvent objects and are dispatched by method name, with device actions gated by
 * MraidSettings flags. Native-side changes such as size and visibility go back to the page as
 * events through postMessage.
 */
package com.brarevio.sdk.android;

import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.brarevio.R;

import java.io.IOException;
import java.net.URL;

import org.json.JSONException;

class MraidContainer extends AdBridge implements AdContainer
{
    private static final String LOGTAG = MraidContainer.class.getSimpleName();
    /**
     * Created with defaults and never changed here, so the flags in MraidSettings decide which
     * actions are honored.
     */
    private MraidSettings       _settings;
    /**
     * Starts false, so the first setViewable(true) posts an event while setViewable(false) does
     * not.
     */
    private boolean             _viewable;
    private AdCallback          _callback;
    
    private MraidContainer(final JavascriptEvaluator jsEvaluator, final AdCallback callback)
    {
        super(jsEvaluator);
        _callback = callback;
        _settings = new MraidSettings();
    }
    
    @Override
    public void onMessage(final String jsonMessage)
    {
        try
        {
            Log.d(LOGTAG, "onMessage: " + jsonMessage);
            // Parse errors and dispatch errors, including a missing required field read with
            // getString or getBoolean, are caught here and only logged.
            handleEvent(AdEvent.parse(jsonMessage));
        }
        catch (final JSONException e)
        {
            Log.e(LOGTAG, "Received an invalid message from javascript AdBridge: " + e);
        }
    }
    
    /**
     * This is where we match the event method with anything that needs to be
     * done in native Java.
     */
    private void handleEvent(final AdEvent event) throws JSONException
    {
        // Method names match case-sensitively, and unknown methods are ignored.
        switch (event.method)
        {
            case "vpaidEvent":
                if (_settings.vpaid)
                {
                    handleVPAID(event);
                }
                break;
            case "openUrl":
                // Routing is by prefix: sms: and tel: links reach the callback only when their
                // flags are on, and anything else opens as a normal URL.
                final String url = event.data.getString("url");
                if (url.startsWith("sms:"))
                {
                    if (_settings.sms)
                    {
                        _callback.sendSms(url);
                    }
                }
                else if (url.startsWith("tel:"))
                {
                    if (_settings.tel)
                    {
                        _callback.makePhoneCall(url);
                    }
                }
                else
                {
                    _callback.openUrl(url);
                }
                break;
            case "setOrientationProperties":
                @SuppressWarnings("unused") final boolean allowOrientationChange = event.data.getBoolean("allowOrientationChange");
                @SuppressWarnings("unused") final String forceOrientation = event.data.getString("forceOrientation");
                break;
            case "createCalendarEvent":
                if (_settings.calendar)
                {
                    _callback.createCalendarEvent(event.data);
                }
                break;
            case "storePicture":
                if (_settings.storePicture)
                {
                    _callback.storePicture(event.data.getString("url"));
                }
                break;
            case "close":
                    _callback.close();
                // no break
            case "fireBeacon":
                if (_settings.fireBeacon)
                {
                    // The method defaults to POST when absent, postData may be null, and url is
                    // required.
                    _callback.fireBeacon(event.data.optString("method", "POST"),
                                         event.data.getString("url"),
                                         event.data.optJSONObject("postData"));
                }
                break;
        }
    }
    
    private void handleVPAID(final AdEvent event) throws JSONException
    {
        // The VPAID event name decides the callback, and names not listed are ignored.
        switch (event.data.getString("event"))
        {
            case "AdLoaded":
                _callback.adLoaded();
                break;
            case "AdStarted":
                _callback.adStarted();
                break;
            case "AdStopped":
                // not forwarded
                break;
            case "AdError":
                _callback.error();
                break;
            case "AdClickThru":
                _callback.adClicked();
                break;
        }
    }
    
    @Override
    public void resize(final int w, final int h)
    {
        // Example: resize(320, 50) posts a sizeChange event whose params are width 320 and height
        // 50.
        postMessage(MraidEvent.sizeChange(w, h).toString());
    }
    
    @Override
    public void orientationChange()
    {
        // NOP
    }
    
    @Override
    public void setViewable(final boolean viewable)
    {
        // Only changes are posted, so repeated calls with the same value send nothing.
        if (_viewable != viewable)
        {
            _viewable = viewable;
            postMessage(MraidEvent.viewableChange(viewable).toString());
        }
    }
    
    @Override
    public void initialize(final WebView webview)
    {
        super.initialize(webview);
        // The settings JSON, such as {"supports":{"sms":false,...}}, fills the init template and
        // tells the page which features the native side supports.
        final String js = webview.getContext().getString(R.string.spotx_js_bridge_init, _settings.toString());
        Log.d(LOGTAG, "Initializing mraid bridge : " + js);
        getJsEvaluator().eval(js);
    }
    
    @Override
    public WebResourceResponse getWebResource(final String url)
    {
        WebResourceResponse response = null;
        try
        {
            // The script is fetched from a fixed path on the configured host using the scheme of
            // the intercepted request, so an https page gets it over https.
            final URL mraidUrl = new URL(Uri.parse(url).getScheme() + "://" + System.getProperty("brarevio.ad.host", "m.adsdk.example") + "/mraid/v1/mraid.js");
            response = new WebResourceResponse("application/javascript",
                                               "UTF-8",
                                               mraidUrl.openConnection().getInputStream());
        }
        catch (final IOException e)
        {
            Log.e(LOGTAG, "There was a problem loading javascript resource js/spotxsdk.js :" + e);
        }
        // Null after an IOException lets the WebView load the original request itself.
        return response;
    }
    
    public static AdContainer getInstance(final WebView webview, final AdCallback callback)
    {
        // Each call builds a new evaluator and a new container for the given WebView.
        return new MraidContainer(JavascriptEvaluator.create(webview), callback);
    }
}
