package com.brarevio.sdk.android.utils.info;

import android.content.Context;

import com.brarevio.sdk.android.utils.Utilities;

/**
 * The v2 name of the v3 AppInfo (package, app name, version name), built from a plain Context.
 */
public class AppInfo extends com.brarevio.internal.util.info.AppInfo {

    public AppInfo(Context context) {
        super(Utilities.getCoreContext(context));
    }
}
