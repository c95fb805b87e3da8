/*
 * Screen that starts the Button SDK and prepares a drop-in view from its layout. The view gets a
 * context holding hard-coded subject and user coordinates, and the screen logs once preparation
 * reports back.
 */
package com.brinodex.bundle.junk;

import android.os.Bundle;
import android.util.Log;

import com.brinodex.bundle.R;
import com.brinodex.bundle.ui.activities.BaseActivity;
import com.usebutton.sdk.Button;
import com.usebutton.sdk.ButtonContext;
import com.usebutton.sdk.ButtonDropin;
import com.usebutton.sdk.context.Location;

public class UseBusActivity extends BaseActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_testusebus);

        Button.enableDebugLogging();
        // The SDK is started before the drop-in below is prepared.
        Button.getButton(this).start();

        // The cast throws ClassCastException if the view with this id is not a ButtonDropin.
        ButtonDropin buttonDropin = (ButtonDropin) findViewById(R.id.usebutton_btn);

        double latitude = 12.9610, longitude = 77.6387;

        ButtonContext context = ButtonContext.withSubjectLocation(
                new Location("Feast", latitude, longitude));

        // Button HQ Coordinates
        latitude = 40.7382752; longitude = -73.9822849;
        // Reassigning latitude and longitude leaves the subject Location unchanged, because it
        // already received the earlier values.
        context.setUserLocation(new Location("Button HQ", latitude, longitude));

        buttonDropin.prepareForDisplay(context, new ButtonDropin.Listener() {
            @Override
            public void onPrepared(boolean b) {
                // The prepared flag is ignored, and only a debug line is written.
                Log.d(UseBusActivity.class.getSimpleName(), "onPrepared");
            }
        });
    }
}
