package com.brinodex.bundle;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import apistub.ApiServer;
import com.brinodex.bundle.media.MediaService;
import com.brinodex.bundle.ui.activities.DiscoveryActivity;
import com.brinodex.bundle.ui.activities.SplashActivity;
import com.brinodex.bundle.ui.activities.WelcomeActivity;
import com.brinodex.bundle.ui.fragments.SignInFragment;
import com.brinodex.bundle.ui.fragments.SignUpFragment;
import com.brinodex.bundle.ui.fragments.WelcomeFragment;
import com.brinodex.bundle.utils.PrefsHelper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric: starts the API stand-in, launches activities, runs the main
 * looper and real time while the app's own timers, network callbacks and navigation run, and
 * starts each activity the app asks for, as the system would.
 */
public class AppHost {
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;
    /** The display's frame buffer (drawFrame). */
    private Bitmap frame;
    /** For each activity the host started at the app's request: the activity that asked, and the intent. */
    private final Map<Activity, Activity> callers = new HashMap<>();
    private final Map<Activity, Intent> startIntents = new HashMap<>();

    public AppHost() {
        ApiServer.ensureStarted();
        newProcess();
        // the v2 ad SDK's ad host: nothing answers on this loopback port unless a test points the
        // SDK at the ad stand-in (adstub.AdServer), so no test reaches outside the machine
        System.setProperty("brarevio.ad.host", "127.0.0.1:1");
        // the media service is bound by the screens: the system hands them its binder
        MediaService media = service(MediaService.class).get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MediaService.class), media.onBind(new Intent()));
    }

    /**
     * Each test is a new start of the app, in a new process: Robolectric gives it a new
     * Application, preferences and DB, but keeps the static fields of the app's classes from the
     * test before (one class loader for the JVM). Those that hold a process's state go back to
     * their first value here.
     */
    private static void newProcess() {
        ReflectionHelpers.setStaticField(com.brinodex.bundle.utils.PrefsHelper.class, "mPrefHelper", null);
        ReflectionHelpers.setStaticField(com.brinodex.bundle.utils.ToolTipPrefManager.class, "toolTipPrefManager", null);
        ReflectionHelpers.setStaticField(com.brinodex.bundle.manager.DBManager.class, "instance", null);
        ReflectionHelpers.setStaticField(com.brinodex.bundle.manager.BundlePlayerManger.class, "bundlePlayerManger", null);
        ReflectionHelpers.setStaticField(com.brinodex.bundle.custom.BTTProgress.class, "touchBlockCount", 0);
        ReflectionHelpers.setStaticField(com.brinodex.bundle.global.AppConstants.class, "FOLLOWING_REFRESH", true);
        ReflectionHelpers.setStaticField(com.brinodex.bundle.global.BTTApplication.class, "IS_APP_FOREGROUND", false);
        // the v2 ad SDK: its core context and its one visibility permit for every ad view
        ReflectionHelpers.setStaticField(com.brarevio.sdk.android.utils.Utilities.class, "_coreContext", null);
        java.util.concurrent.Semaphore adPermit = ReflectionHelpers.getStaticField(com.brarevio.sdk.android.SpotxAdView.class, "_semaphoreLock");
        adPermit.drainPermits();
        adPermit.release();
        ReflectionHelpers.setStaticField(com.facebook.AccessToken.class, "currentAccessToken", null);
    }

    @SuppressWarnings("unchecked")
    public <T extends Service> ServiceController<T> service(Class<T> cls) {
        ServiceController<T> controller = (ServiceController<T>) services.get(cls);
        if (controller == null) {
            controller = Robolectric.buildService(cls).create();
            services.put(cls, controller);
        }
        return controller;
    }

    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        Activity previous = current();
        controllers.add(controller);
        controller.setup();
        if (previous != null) {
            pause(previous);
        }
        return controller.get();
    }

    /** The activity on top: the last one started that is not finishing. */
    public Activity current() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            Activity activity = controllers.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    /** Runs the looper (advancing its clock) and real time until the condition holds. */
    public void runUntil(Callable<Boolean> condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        try {
            while (true) {
                step();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out; screen: " + describe());
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The display's part, which Robolectric leaves out: frames drawn for a while (every 20 ms of
     * the looper's clock), moving what settles frame by frame, e.g. the player panel minimised
     * or maximised (a drag helper's computeScroll) or a refresh spinner sliding in.
     */
    public void drawFrames(long ms) {
        View decor = current().getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888));
        for (long frame = 0; frame < ms; frame += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime", android.os.SystemClock.uptimeMillis());
            decor.draw(canvas);
        }
        step();
    }

    /** Runs the looper and real time for a while, for what must not happen. */
    public void runFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        runUntil(() -> System.currentTimeMillis() > end, ms + 5000);
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        if (current() != null) {
            drawFrame(current().getWindow().getDecorView());
        }
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            startRequested(next);
        }
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            startService(next);
        }
        for (ActivityController<? extends Activity> controller : new ArrayList<>(controllers)) {
            Activity activity = controller.get();
            if (activity.isFinishing() && !activity.isDestroyed()) {
                controller.pause().stop().destroy();
                deliverResult(activity);
                Activity top = current();
                if (top != null) {
                    resume(top);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void startRequested(Intent intent) {
        // an intent by action goes to the activity whose intent filter takes it (a sign-in
        // stand-in's screen); one that nothing here takes (a picker) is left to answer()
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (intent.getComponent() == null && info == null) {
            return;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent() != null
                    ? intent.getComponent().getClassName() : info.activityInfo.name);
            for (ActivityController<? extends Activity> controller : controllers) {
                Activity activity = controller.get();
                if (activity.getClass() == cls && !activity.isFinishing() && !activity.isDestroyed()
                        && (intent.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)) != 0) {
                    controller.newIntent(intent);
                    return;
                }
            }
            Activity caller = current();
            Activity started = launch(cls, new Intent(intent));
            if (caller != null) {
                callers.put(started, caller);
                startIntents.put(started, intent);
            }
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Hands the result of a finished activity to the one that started it with a request code
     * (startActivityForResult, from the activity or one of its fragments), as the system does.
     */
    private void deliverResult(Activity finished) {
        Activity caller = callers.remove(finished);
        Intent intent = startIntents.remove(finished);
        if (caller == null || caller.isDestroyed()) {
            return;
        }
        Object instrumentation = ReflectionHelpers.callInstanceMethod(RuntimeEnvironment.getActivityThread(), "getInstrumentation");
        Object target = ReflectionHelpers.callInstanceMethod(Shadow.extract(instrumentation), "getTargetAndRequestCodeForIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, intent));
        if ((Integer) ReflectionHelpers.getField(target, "requestCode") >= 0) {
            shadowOf(caller).receiveResult(intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        }
    }

    /**
     * Delivers an intent from outside the app (a link tapped in the mail app), as the system does:
     * the screen on top is left (paused, stopped); the activity the intent resolves to (by the
     * manifest's intent filters) gets it in onNewIntent and comes back to the front when it is
     * running with launchMode singleTask or singleTop; otherwise a new one starts.
     */
    @SuppressWarnings("unchecked")
    public void deliver(Intent intent) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            throw new AssertionError("no activity takes " + intent);
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
            boolean single = info.activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                    || info.activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
            for (ActivityController<? extends Activity> controller : controllers) {
                Activity activity = controller.get();
                if (single && activity.getClass() == cls && !activity.isFinishing() && !activity.isDestroyed()) {
                    pause(current());
                    controller.newIntent(intent);
                    resume(activity);
                    step();
                    return;
                }
            }
            launch(cls, intent);
            step();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Makes every stream the app can play (the media hosts' URLs of the seed files, an ad's video)
     * playable on Robolectric's MediaPlayer: each data source is prepared 200 ms after
     * prepareAsync and lasts durationMs, so it completes once the looper clock runs past that.
     * Robolectric clears this between tests: call it in each test that plays media (the player
     * jobs, the ad jobs). Without it MediaPlayer.setDataSource fails for any URL.
     */
    public void playableMedia(int durationMs) {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(durationMs, 200));
    }

    /**
     * The display's part, which Robolectric leaves out: a frame of the top screen is drawn each
     * step, so views that move on from frame to frame (computeScroll: the player's minimise and
     * maximise slide) do so as the clock runs.
     */
    private void drawFrame(View decor) {
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            if (frame == null || frame.getWidth() != decor.getWidth() || frame.getHeight() != decor.getHeight()) {
                frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            }
            decor.draw(new Canvas(frame));
        }
        drawSurfaces(decor);
    }

    /**
     * The display's part too ("TextureView is not supported in Robolectric"): a TextureView that
     * shows, with a listener, gets its SurfaceTexture when it is first drawn and tells its listener
     * (BundlePlayerFragment's player page). Its removal from the window tells the listener of the
     * surface's end, as on a device.
     */
    private static void drawSurfaces(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof android.view.TextureView) {
            android.view.TextureView texture = (android.view.TextureView) view;
            if (texture.getSurfaceTexture() == null && texture.getSurfaceTextureListener() != null && texture.getWidth() > 0) {
                android.graphics.SurfaceTexture surface = new android.graphics.SurfaceTexture(0);
                texture.setSurfaceTexture(surface);
                texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, texture.getWidth(), texture.getHeight());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                drawSurfaces(group.getChildAt(i));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            service(cls).withIntent(intent).startCommand(0, ++startId);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private void pause(Activity activity) {
        for (ActivityController<? extends Activity> controller : controllers) {
            if (controller.get() == activity) {
                controller.pause().stop();
            }
        }
    }

    private void resume(Activity activity) {
        for (ActivityController<? extends Activity> controller : controllers) {
            if (controller.get() == activity) {
                controller.restart().start().resume();
            }
        }
    }

    /** The visible fragment of the current activity's container, or null. */
    public Fragment fragment() {
        Activity activity = current();
        if (!(activity instanceof FragmentActivity)) {
            return null;
        }
        Fragment found = null;
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isVisible()) {
                found = fragment;
            }
        }
        return found;
    }

    /** Activity, fragments and the texts that show, as a person would read them. */
    public String describe() {
        Activity activity = current();
        if (activity == null) {
            return "(no activity)";
        }
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName());
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment != null && fragment.isVisible()) {
                    out.append(" > ").append(fragment.getClass().getSimpleName());
                }
            }
        }
        out.append("\n").append(texts(activity.getWindow().getDecorView()));
        return out.toString();
    }

    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append("\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the current screen to a PNG (needs @GraphicsMode(NATIVE) on the test class). */
    public File screenshot(String name) throws Exception {
        View decor = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return file;
    }

    /**
     * Answers, as the outside screen would (a picker), the latest
     * startActivityForResult of the current activity or its fragments whose intent has this action.
     */
    public void answer(String action, int resultCode, Intent data) {
        org.robolectric.shadows.ShadowActivity shadow = shadowOf(current());
        org.robolectric.shadows.ShadowActivity.IntentForResult started;
        while ((started = shadow.getNextStartedActivityForResult()) != null) {
            if (action.equals(started.intent.getAction())) {
                shadow.receiveResult(started.intent, resultCode, data);
                step();
                return;
            }
        }
        throw new AssertionError("nothing started for " + action + " on " + describe());
    }

    /** The person switches to another app (e.g. the mail app) and back: the top activity stops and restarts. */
    public void leaveAndReturn() {
        Activity top = current();
        pause(top);
        step();
        resume(top);
        step();
    }

    /** Types into a text field of the current activity by id, focusing it first as a tap would. */
    public void type(int id, String text) {
        View view = current().findViewById(id);
        if (!(view instanceof EditText)) {
            throw new AssertionError("no text field " + id + " on " + describe());
        }
        view.requestFocus();
        ((EditText) view).setText(text);
        step();
    }

    /**
     * Signs in through the UI as a person would, and returns once Home (DiscoveryActivity) shows:
     * from Welcome (the launcher's Splash is started first when no screen is open), "Sign up" with
     * e-mail, its "Log in" link, the e-mail and password typed, "Sign in" tapped.
     * Seed users (stubs/apistub/seed.json; the API stand-in keeps its state for the whole JVM):
     * demo@example.com / demo1234 (follows u-aria, u-rook; favourites bundle b13, file b05-f1) and
     * sam@example.com / sam12345 (follows u-rook, u-kofi, u-sable; favourites bundles b05, b17).
     * The artists (u-aria, u-kofi, u-lena, u-rook, u-sable) have no password. Users signed up by a
     * test have none either until a password reset mails one (btnow://password=...).
     */
    public void signIn(String email, String password) {
        if (current() == null) {
            launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        }
        runUntil(() -> fragment() instanceof WelcomeFragment, 30000);
        click(R.id.WELCOME_connectEmailBtn);
        runUntil(() -> fragment() instanceof SignUpFragment, 5000);
        click(R.id.SIGNUP_loginTxt);
        runUntil(() -> fragment() instanceof SignInFragment, 5000);
        type(R.id.SIGNIN_emailEdt, email);
        type(R.id.SIGNIN_passwordEdt, password);
        if (!current().findViewById(R.id.SIGNIN_signInBtn).isEnabled()) {
            throw new AssertionError("Sign in not enabled for " + email + " on " + describe());
        }
        click(R.id.SIGNIN_signInBtn);
        runUntil(() -> current() instanceof DiscoveryActivity && fragment() != null, 30000);
    }

    /** From the launcher to Welcome, then Skip, as a person would; returns Home once it shows. */
    public DiscoveryActivity skipToHome() {
        launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        runUntil(() -> current() instanceof WelcomeActivity && current().findViewById(R.id.WELCOME_skipLoginBtn) != null, 30000);
        click(R.id.WELCOME_skipLoginBtn);
        runUntil(() -> current() instanceof DiscoveryActivity && current().findViewById(R.id.RECOMMENDED_rv) != null, 30000);
        return (DiscoveryActivity) current();
    }

    /** A GET to the API stand-in, with the session the app stored (if any). */
    public static JsonElement apiGet(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("bundle.api.url") + path).openConnection();
        connection.addRequestProperty("Cookie", "connect.sid=" + PrefsHelper.getCookiesConnectSid()
                + "; connect.sid.sig=" + PrefsHelper.getCookiesConnectSidSig());
        if (connection.getResponseCode() != 200) {
            throw new AssertionError(path + ": " + connection.getResponseCode());
        }
        try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }

    /** Clicks a view of the current activity by id. */
    public void click(int id) {
        View view = current().findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + id + " on " + describe());
        }
        view.performClick();
        step();
    }
}
