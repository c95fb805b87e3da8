/*
 * Carries out AdCallback requests for a SpotxAdView: lifecycle notices are forwarded to the view's
 * ad listener, and device actions become Android intents started from the owning Activity. ready
 * stores the container on the view and sends it the view's current size. Picture saving asks the
 * user first, downloads in a task and reports back through the inner DownloadPictureResponse,
 * while beacons go through a Beaconizer.
 */
package com.brarevio.sdk.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.brarevio.sdk.android.components.network.beacons.Beaconizer;
import com.brarevio.sdk.android.components.network.download.DownloadPictureTask;
import com.brarevio.sdk.android.components.network.download.DownloadTaskResponse;
import com.brarevio.sdk.android.utils.Utilities;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;

public class SpotxAdCallback implements AdCallback
{
    /**
     * Used to start every intent, show dialogs and toasts, and send the media scan broadcast.
     */
    private Activity                 _activity;
    private SpotxAdView              _sxAdView;
    /**
     * Stays null until setResizeProperties is called; resize reads x and y from it.
     */
    private JSONObject               _resizeProperties;
    private DownloadPictureResponse  _downloadPictureHandler;
    private Beaconizer               _beaconizer;
    
    public SpotxAdCallback(final SpotxAdView adView)
    {
        this._sxAdView = adView;
        // This constructor needs the view's context to be an Activity; the two-argument form takes
        // the Activity separately.
        if (!(_sxAdView.getContext() instanceof Activity))
        {
            throw new IllegalArgumentException("Context needs to be an instance of an Activity");
        }
        this._activity = (Activity) _sxAdView.getContext();
        this._downloadPictureHandler = new DownloadPictureResponse();
        this._beaconizer = new Beaconizer(adView.getContext());
    }
    
    public SpotxAdCallback(final SpotxAdView adView, final Activity activity)
    {
        this._activity = activity;
        this._sxAdView = adView;
        this._downloadPictureHandler = new DownloadPictureResponse();
        this._beaconizer = new Beaconizer(adView.getContext());
    }
    
    @Override
    public void ready(@NonNull final AdContainer container)
    {
        _sxAdView.setAdContainer(container);
        // The container gets the view's current width and height right away so the page starts
        // with the real size; before layout both can be 0.
        _sxAdView.getAdContainer().resize(_sxAdView.getWidth(), _sxAdView.getHeight());
    }
    
    @Override
    public void adLoaded()
    {
        // Each lifecycle notice goes to the view's current ad listener.
        _sxAdView.getAdListener().adLoaded();
    }
    
    @Override
    public void adStarted()
    {
        _sxAdView.getAdListener().adStarted();
    }
    
    @Override
    public void adStopped()
    {
        // Both adStopped and close report completion to the listener.
        _sxAdView.getAdListener().adCompleted();
    }
    
    @Override
    public void resize()
    {
        // Does nothing until ready has given the view a container.
        if (_sxAdView.getAdContainer() != null)
        {
            _sxAdView.getAdContainer()
                     .resize(_resizeProperties.optInt("x"), _resizeProperties.optInt("y"));
        }
    }
    
    @Override
    public void close()
    {
        _sxAdView.getAdListener().adCompleted();
    }
    
    @Override
    public void error()
    {
        _sxAdView.getAdListener().adError();
    }
    
    @Override
    public void adClicked()
    {
        _sxAdView.getAdListener().adClicked();
    }
    
    @Override
    public void openUrl(final String url)
    {
        if (!url.isEmpty())
        {
            try
            {
                String checkedUrl = url;
                if (!url.startsWith("http://") && !url.startsWith("https://"))
                {
                    checkedUrl = "http://" + url;
                }
                _activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(checkedUrl)));
            }
            catch (final Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public void setOrientationProperties(final boolean allowOrientationChange,
                                         final String forceOrientation)
    {
        // NOP
    }
    
    /**
     * Values kept here are read on the next resize call.
     */
    public void setResizeProperties(final JSONObject resizeProperties)
    {
        _resizeProperties = resizeProperties;
    }
    
    @Override
    public void sendSms(final String sms)
    {
        try
        {
            if (sms.startsWith("sms:"))
            {
                // Example: sms:555,777?body=Hi%20there gives numbers 555;777 and body Hi there,
                // sent to the messaging app as smsto:555;777 with an sms_body extra.
                final String[] parts = sms.split("\\?");
                
                final String numbers = parts[0].replaceFirst("^sms:(//)?", "").replace(',', ';');
                final String body = parts.length > 1 ? URLDecoder.decode(parts[1].replace("body=", ""), "UTF-8") : "";
                
                // Without any number no intent is sent.
                if (!numbers.isEmpty())
                {
                    final Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + numbers));
                    i.putExtra("sms_body", body);
                    _activity.startActivity(i);
                }
            }
        }
        catch (final UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
    }
    
    @Override
    public void makePhoneCall(final String tel)
    {
        try
        {
            if (tel.startsWith("tel:"))
            {
                final String number = tel.replaceFirst("^tel:(//)?", "");
                if (!number.isEmpty())
                {
                    _activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
                }
            }
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
    }
    
    @Override
    public void createCalendarEvent(final JSONObject data)
    {
        try
        {
            // Start and end must match this minute-precision pattern with a zone offset. A parse
            // failure, like a missing description or location field, is printed and no event is
            // created.
            final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZZZZZ");
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            
            final String desc = data.getString("description");
            final String loc = data.getString("location");
            final Calendar beginTime = Calendar.getInstance();
            final Calendar endTime = Calendar.getInstance();
            beginTime.setTime(dateFormat.parse(data.getString("start")));
            endTime.setTime(dateFormat.parse(data.getString("end")));
            
            // The description fills both the title and the description, the event is marked busy,
            // and the calendar app shows it for the user to confirm.
            final Intent intent = new Intent(Intent.ACTION_INSERT).setData(Events.CONTENT_URI)
                                                                  .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME,
                                                                            beginTime.getTimeInMillis())
                                                                  .putExtra(CalendarContract.EXTRA_EVENT_END_TIME,
                                                                            endTime.getTimeInMillis())
                                                                  .putExtra(Events.TITLE,
                                                                            desc)
                                                                  .putExtra(Events.DESCRIPTION,
                                                                            desc)
                                                                  .putExtra(Events.EVENT_LOCATION,
                                                                            loc)
                                                                  .putExtra(Events.AVAILABILITY,
                                                                            Events.AVAILABILITY_BUSY);
            _activity.startActivity(intent);
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
    }
    
    @Override
    public void storePicture(final String url)
    {
        // The dialog appears only when Utilities.checkPermission reports write-storage permission;
        // otherwise the request is dropped.
        if (Utilities.checkPermission(_activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            new AlertDialog.Builder(_activity).setTitle("Store Picture")
                                              .setMessage("Store picture to gallery?")
                                              .setNegativeButton("No", null)
                                              .setPositiveButton("Yes",
                                                                 new DialogInterface.OnClickListener()
                                                                 {
                                                                     @Override
                                                                     public void onClick(DialogInterface dialog,
                                                                                        int which)
                                                                     {
                                                                         // The download runs as a task, and its result comes
                                                                         // back to downloadDone through the shared handler.
                                                                         Toast.makeText(_activity, "Storing picture to Pictures directory.", Toast.LENGTH_SHORT).show();
                                                                         final DownloadPictureTask dpt = new DownloadPictureTask();
                                                                         dpt.delegate = _downloadPictureHandler;
                                                                         dpt.execute(url);
                                                                     }
                                                                 })
                                              .show();
        }
    }
    
    @Override
    public void fireBeacon(final String method, final String url, final JSONObject args)
    {
        // Each beacon is saved first and then the next saved one is fired, so sending goes through
        // the Beaconizer's stored list.
        _beaconizer.saveBeacon(method, url, args);
        _beaconizer.fireNextSavedBeacon();
    }
    
    private class DownloadPictureResponse implements DownloadTaskResponse
    {
        @Override
        public void downloadDone(final String filepath)
        {
            if (filepath != null)
            {
                // The media scan broadcast makes the saved file show up in the gallery, and a null
                // path means the download failed.
                final Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(Uri.fromFile(new File(filepath)));
                _activity.sendBroadcast(mediaScanIntent);
            }
            else
            {
                Toast.makeText(_activity, "Error: picture was not stored.", Toast.LENGTH_SHORT)
                     .show();
            }
        }
    }
}
