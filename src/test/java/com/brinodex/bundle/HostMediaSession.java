/*
 * Every MediaSession is recorded in a static list as it is constructed, and commands sent through
 * a controller's transport controls are relayed to that list. Each of the five transport calls in
 * Controls maps to one private dispatch method name on the session. The controller behind the
 * controls is found, then each recorded session whose token matches it gets the command, along
 * with a remote-user record naming the controller's package. The resetter empties the list between
 * tests.
 */
package com.brinodex.bundle;

import android.content.Context;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The system's part of a media session (its session record), which Robolectric leaves out: a
 * command sent through a controller's transport controls reaches the session's callback, as the
 * system relays it (BundlePlayer's media-button handling sends its commands this way). Registered
 * in robolectric.properties, with {@link Controls}.
 */
@Implements(MediaSession.class)
public class HostMediaSession extends ShadowMediaSession {
    /**
     * Static because Controls shadows a different class and has no other way to reach the
     * sessions; it is cleared in reset so a later test's commands cannot reach an earlier test's
     * sessions.
     */
    private static final List<MediaSession> sessions = new ArrayList<>();

    @RealObject
    private MediaSession session;

    @Implementation
    @Override
    protected void __constructor__(Context context, String tag) {
        super.__constructor__(context, tag);
        // Added only after the parent constructor returns, so a session whose construction throws
        // is never listed.
        sessions.add(session);
    }

    @Resetter
    public static void reset() {
        // Clears the parent shadow's static state as well as this class's list.
        ShadowMediaSession.reset();
        sessions.clear();
    }

    @Implements(MediaController.TransportControls.class)
    public static class Controls {
        @RealObject
        private MediaController.TransportControls controls;

        @Implementation
        protected void play() {
            dispatch("dispatchPlay");
        }

        @Implementation
        protected void pause() {
            dispatch("dispatchPause");
        }

        @Implementation
        protected void stop() {
            dispatch("dispatchStop");
        }

        @Implementation
        protected void skipToNext() {
            dispatch("dispatchNext");
        }

        @Implementation
        protected void skipToPrevious() {
            dispatch("dispatchPrevious");
        }

        private void dispatch(String command) {
            // Reads the enclosing-instance field of the inner TransportControls class, which gives
            // the MediaController that owns these controls.
            MediaController controller = ReflectionHelpers.getField(controls, "this$0");
            for (MediaSession session : sessions) {
                // Tokens are compared by reference, so only a controller holding the very token
                // object the session returned matches; the loop does not stop at the first match,
                // so every matching session receives the command.
                if (session.getSessionToken() == controller.getSessionToken()) {
                    // Calls the session's dispatch method that takes a RemoteUserInfo, with pid
                    // and uid both zero.
                    ReflectionHelpers.callInstanceMethod(session, command, ReflectionHelpers.ClassParameter.from(
                            MediaSessionManager.RemoteUserInfo.class,
                            new MediaSessionManager.RemoteUserInfo(controller.getPackageName(), 0, 0)));
                }
            }
        }
    }
}
