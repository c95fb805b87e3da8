package com.brinodex.bundle;

import android.content.Intent;
import android.content.ServiceConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * The system's part of binding a service, as a device does it: a ServiceConnection that is already
 * bound from a context is not told onServiceConnected again when it binds once more (the
 * framework's service dispatcher drops a second connection to the same binder). Robolectric calls
 * onServiceConnected on every bindService, so a screen that binds again from its
 * onServiceConnected (PlayerFragment.openMediaPlayer) would loop. Registered in
 * robolectric.properties.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class HostContextImpl extends ShadowContextImpl {
    private final Set<ServiceConnection> bound = Collections.newSetFromMap(new IdentityHashMap<ServiceConnection, Boolean>());

    @Implementation
    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        if (bound.contains(connection)) {
            return true;
        }
        boolean result = super.bindService(intent, connection, flags);
        if (result) {
            bound.add(connection);
        }
        return result;
    }

    @Implementation
    @Override
    protected void unbindService(ServiceConnection connection) {
        bound.remove(connection);
        super.unbindService(connection);
    }
}
