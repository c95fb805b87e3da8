// Stand-in for the Button commerce SDK's ButtonContext: the places a drop-in is prepared for;
// nothing reads them here (no commerce service).
package com.usebutton.sdk;

import com.usebutton.sdk.context.Location;

public class ButtonContext {

    public static ButtonContext withSubjectLocation(Location location) {
        return new ButtonContext();
    }

    public void setUserLocation(Location location) {
    }
}
