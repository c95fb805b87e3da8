/*
 * Robolectric tests that drive the settings screens reached from the profile, each through its own
 * AppHost, and check the outcome on the server through WebAccount calls, in PrefsHelper and in the
 * application's DAOs. Tests sign in first, then navigate with openSettings or openEditProfile,
 * which wait for each fragment before the next click. ServerUnreachable replaces the JVM-wide
 * default ProxySelector so requests to the API host fail to connect while the device still reports
 * a network. It must be closed to put the saved selector back, so tests open it in
 * try-with-resources.
 */
package com.brinodex.bundle.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.brinodex.bundle.AppHost;
import com.brinodex.bundle.R;
import com.brinodex.bundle.global.BTTApplication;
import com.brinodex.bundle.ui.activities.BTTWebActivity;
import com.brinodex.bundle.ui.activities.DiscoveryActivity;
import com.brinodex.bundle.ui.activities.SplashActivity;
import com.brinodex.bundle.ui.activities.WelcomeActivity;
import com.brinodex.bundle.ui.fragments.ChangePasswordFragment;
import com.brinodex.bundle.ui.fragments.EditProfileFragment;
import com.brinodex.bundle.ui.fragments.NotificationFragment;
import com.brinodex.bundle.ui.fragments.ProfilePagerFragment;
import com.brinodex.bundle.ui.fragments.SettingsFragment;
import com.brinodex.bundle.ui.fragments.WebFragment;
import com.brinodex.bundle.utils.PrefsHelper;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings the profile opens (message 16): notification settings,
 * edit profile with its photo, change password, the web pages (and a bundle's social link),
 * feedback through the message center stand-in, and logout. Run from the launcher against the
 * API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * JUnit makes a new instance for each test method, so every test starts from a fresh AppHost.
     */
    private final AppHost host = new AppHost();

    /** The switches show GET /user's values; a change is saved with PUT /user; a failed save sets the switch back once. */
    @Test
    public void notificationSwitchesReadAndSave() throws Exception {
        // The account is created with follow notifications off and suggestions on before sign-in,
        // so the switches can only show these values if the app read them from GET /user.
        WebAccount account = WebAccount.create("Noa Notify");
        account.call("PUT", "/user", "{\"artistFollowNotification\":false,\"artistSuggestionNotification\":true}");
        host.signIn(account.email, account.password);
        openSettings();
        host.click(R.id.SETTINGS_notificationTxt);
        // Waiting for the suggestion switch to be checked confirms the server's values have
        // arrived, not just that the fragment is showing.
        host.runUntil(() -> host.fragment() instanceof NotificationFragment && suggestSwitch().isChecked(), 10000);
        assertEquals("Notifications", text(R.id.TITLE_text));
        assertFalse(followSwitch().isChecked());

        // Suggestions start on, so this click turns them off; the poll below succeeds only once a
        // PUT has stored false on the server.
        suggestSwitch().performClick();
        host.runUntil(() -> !account.call("GET", "/user", null).getAsJsonObject()
                .get("artistSuggestionNotification").getAsBoolean(), 10000);

        // the server cannot be reached: the switch goes back, and no further request is sent
        try (ServerUnreachable unreachable = new ServerUnreachable()) {
            // Follow starts off, so this click asks to turn it on; with the server unreachable the
            // save fails and the wait succeeds once a request was tried and the switch is off
            // again.
            followSwitch().performClick();
            host.runUntil(() -> unreachable.attempts.get() > 0 && !followSwitch().isChecked(), 10000);
            // The extra 1.5 seconds gives any retry, or a save triggered by the switch moving
            // back, time to run; a count of exactly one shows neither happened.
            host.runFor(1500);
            assertEquals(1, unreachable.attempts.get());
            assertFalse(followSwitch().isChecked());
            assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
        }
        // The failed request never reached the server, so it still holds the false set at the
        // start.
        assertFalse(account.call("GET", "/user", null).getAsJsonObject().get("artistFollowNotification").getAsBoolean());
    }

    /** A wrong e-mail is marked and not sent; name and e-mail saved; a gallery photo uploaded, then removed. */
    @Test
    public void editProfileSavesNameEmailAndPhoto() throws Exception {
        WebAccount account = WebAccount.create("Eve Editor");
        host.signIn(account.email, account.password);
        openEditProfile();
        assertEquals("Eve Editor", text(R.id.EDIT_nameEdt));
        // The header letter is the name's first letter: "Eve Editor" gives "E".
        assertEquals("E", text(R.id.EDIT_userImgTxt));

        // "eve@" has nothing after the at sign and is refused on the field; the unchanged server
        // e-mail shows no request went out.
        host.type(R.id.EDIT_emailEdt, "eve@");
        host.click(R.id.TITLE_rightTxt);
        assertEquals("Please enter a valid email", String.valueOf(((EditText) view(R.id.EDIT_emailEdt)).getError()));
        assertEquals(account.email, account.call("GET", "/user", null).getAsJsonObject().get("email").getAsString());

        // System.nanoTime keeps the address different from one run to the next.
        String email = "eve.edited-" + System.nanoTime() + "@example.com";
        host.type(R.id.EDIT_nameEdt, "Eve Edited");
        host.type(R.id.EDIT_emailEdt, email);
        host.click(R.id.TITLE_rightTxt);
        // The save button hiding is what this test waits on as the end of the save.
        host.runUntil(() -> !view(R.id.TITLE_rightTxt).isShown(), 10000);
        JsonObject user = account.call("GET", "/user", null).getAsJsonObject();
        assertEquals("Eve Edited", user.get("name").getAsString());
        assertEquals(email, user.get("email").getAsString());

        // the gallery hands back a picture the person picked
        File picture = Files.createTempDirectory("gallery").resolve("beach.png").toFile();
        // An 8 by 8 bitmap written as a PNG gives the picker result a real image file to read.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        host.click(R.id.EDIT_changePhotoTxt);
        // Answers the app's ACTION_GET_CONTENT request with RESULT_OK and the file's Uri, as a
        // gallery would.
        host.answer(Intent.ACTION_GET_CONTENT, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        host.runUntil(() -> view(R.id.EDIT_removePhotoTxt).isShown(), 10000);
        user = account.call("GET", "/user", null).getAsJsonObject();
        // The server keeps the photo under the user's id and the file's name: an id of 42 would
        // give "users/42/beach.png".
        assertEquals("users/" + user.get("id").getAsString() + "/beach.png", user.get("photo").getAsString());

        host.click(R.id.EDIT_removePhotoTxt);
        // With the photo gone the letter shows again and the remove option hides; the server's
        // photo becomes JSON null.
        host.runUntil(() -> view(R.id.EDIT_userImgTxt).isShown() && !view(R.id.EDIT_removePhotoTxt).isShown(), 10000);
        assertTrue(account.call("GET", "/user", null).getAsJsonObject().get("photo").isJsonNull());
    }

    /** Too short, too long, not matching, each said and Save off; a wrong current password refused by the server; then the new password signs in. */
    @Test
    public void changePasswordChecksFieldsAndSaves() throws Exception {
        WebAccount account = WebAccount.create("Cal Changer");
        host.signIn(account.email, account.password);
        openEditProfile();
        host.click(R.id.EDIT_changePasswordTxt);
        host.runUntil(() -> host.fragment() instanceof ChangePasswordFragment, 5000);
        assertEquals("Change Password", text(R.id.TITLE_text));

        // leaving a field says what is wrong with it
        host.type(R.id.CP_newPasswordEdt, "abc12");
        host.type(R.id.CP_currentPasswordEdt, account.password);
        // Five characters are refused as too weak.
        assertEquals("Password is too weak", layoutError(R.id.CP_newPasswordLayout));
        // Twenty-one characters are refused as too long, while the eight of "newpass1" are
        // accepted below.
        host.type(R.id.CP_newPasswordEdt, "abcdefghij0123456789x");
        host.type(R.id.CP_currentPasswordEdt, account.password);
        assertEquals("Password is too long", layoutError(R.id.CP_newPasswordLayout));
        host.type(R.id.CP_newPasswordEdt, "newpass1");
        host.type(R.id.CP_confirmNewPasswordEdt, "newpass2");
        host.type(R.id.CP_currentPasswordEdt, account.password);
        assertEquals("Password is not matching", layoutError(R.id.CP_confirmNewPasswordLayout));
        assertFalse(view(R.id.CP_savePasswordBtn).isEnabled());
        // the confirmation matches only with the same case, and only the new password it was typed for
        host.type(R.id.CP_confirmNewPasswordEdt, "NEWPASS1");
        host.type(R.id.CP_currentPasswordEdt, account.password);
        assertFalse(view(R.id.CP_savePasswordBtn).isEnabled());
        // The confirmation equals the earlier new password, but the new password has since
        // changed, so the pair no longer matches.
        host.type(R.id.CP_confirmNewPasswordEdt, "newpass1");
        host.type(R.id.CP_newPasswordEdt, "newpass9");
        host.type(R.id.CP_currentPasswordEdt, account.password);
        assertFalse(view(R.id.CP_savePasswordBtn).isEnabled());
        host.type(R.id.CP_newPasswordEdt, "newpass1");

        // All fields now pass the screen's checks, so Save turns on even with a wrong current
        // password; only the server judges that one.
        host.type(R.id.CP_confirmNewPasswordEdt, "newpass1");
        host.type(R.id.CP_currentPasswordEdt, "not-my-password");
        assertTrue(view(R.id.CP_savePasswordBtn).isEnabled());
        host.click(R.id.CP_savePasswordBtn);
        host.runUntil(() -> "Current password is incorrect".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The refused change left the old password working.
        assertTrue(account.signIn(account.password));

        host.type(R.id.CP_currentPasswordEdt, account.password);
        host.click(R.id.CP_savePasswordBtn);
        // The success toast text is compared exactly as "PasswordChanged".
        host.runUntil(() -> "PasswordChanged".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(account.signIn("newpass1"));
        assertFalse(account.signIn(account.password));
    }

    /** Help, terms, privacy, licence and notice each open in the web screen under their title; back returns to Settings. */
    @Test
    public void settingsPagesOpenInWebScreen() {
        // These tests only navigate, so they use a fixed account instead of creating one.
        host.signIn("demo@example.com", "demo1234");
        openSettings();
        // Each row holds the Settings item to click, the expected title's string resource and the
        // expected URL's string resource.
        int[][] pages = {
                {R.id.SETTINGS_helpTxt, R.string.TITLE_help, R.string.SETTING_helpurl},
                {R.id.SETTINGS_termsTxt, R.string.TITLE_terms, R.string.SETTING_terms_of_useurl},
                {R.id.SETTINGS_privacyTxt, R.string.TITLE_privacy, R.string.SETTING_privacyurl},
                {R.id.SETTINGS_licenceTxt, R.string.TITLE_eula, R.string.SETTING_licenceurl},
                {R.id.SETTINGS_noticeTxt, R.string.TITLE_copyright, R.string.SETTING_copyrighturl}};
        for (int[] page : pages) {
            host.click(page[0]);
            host.runUntil(() -> host.fragment() instanceof WebFragment, 5000);
            // Title and URL are read from the resources through getString, so the test follows the
            // resource values rather than fixed text.
            assertEquals(host.current().getString(page[1]), text(R.id.TITLE_text));
            assertEquals(host.current().getString(page[2]),
                    shadowOf((WebView) view(R.id.webView)).getLastLoadedUrl());
            // Waiting for SettingsFragment again before the next loop pass makes sure the next
            // item's view exists to be clicked.
            host.current().onBackPressed();
            host.runUntil(() -> host.fragment() instanceof SettingsFragment, 5000);
            assertEquals("Settings", text(R.id.TITLE_text));
        }
    }

    /** A social link of the bundle open in the player shows its page in BTTWebActivity. */
    @Test
    public void bundleSocialLinkOpensWebActivity() {
        host.playableMedia(200000);
        host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        host.runUntil(() -> host.current() instanceof WelcomeActivity
                && host.current().findViewById(R.id.WELCOME_skipLoginBtn) != null, 30000);
        host.click(R.id.WELCOME_skipLoginBtn);
        host.runUntil(() -> host.current() instanceof DiscoveryActivity
                && ((ViewGroup) view(R.id.RECOMMENDED_rv)).getChildCount() > 0, 30000);
        ((ViewGroup) view(R.id.RECOMMENDED_rv)).getChildAt(0).performClick();
        host.runUntil(() -> host.current().findViewById(R.id.BUNDLE_socialLinkPicker) != null
                && ((ViewGroup) view(R.id.BUNDLE_socialLinkPicker)).getChildCount() > 0, 20000);

        // The picker's first child is expected to be the TWITTER link, identified by its content
        // description.
        View twitter = ((ViewGroup) view(R.id.BUNDLE_socialLinkPicker)).getChildAt(0);
        assertEquals("TWITTER", String.valueOf(twitter.getContentDescription()));
        twitter.performClick();
        host.runUntil(() -> host.current() instanceof BTTWebActivity, 5000);
        // The web screen's WebView is taken as the first child of the content root rather than by
        // an id.
        WebView page = (WebView) ((ViewGroup) host.current().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://twitter.example/ariavance", shadowOf(page).getLastLoadedUrl());
    }

    /** Feedback in Settings opens the message center. */
    @Test
    public void feedbackOpensMessageCenter() {
        host.signIn("demo@example.com", "demo1234");
        openSettings();
        assertTrue(view(R.id.SETTINGS_feedbackTxt).isShown());
        host.click(R.id.SETTINGS_feedbackTxt);
        // The dialog is checked straight after the click, without waiting, so it must be shown
        // synchronously.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals("Message Center", String.valueOf(shadowOf((AlertDialog) dialog).getTitle()));
    }

    /** Logout ends the session on the server, clears the stored data and preferences, and opens Welcome. */
    @Test
    public void logoutEndsSessionClearsDataAndOpensWelcome() throws Exception {
        WebAccount account = WebAccount.create("Lou Leaving");
        // A follow and a favourite give the artist and favourite bundle tables rows that logout
        // has to remove.
        account.call("POST", "/follows/u-lena", null);
        account.call("POST", "/favorites/bundles/b09", null);
        host.signIn(account.email, account.password);
        // Waiting until both local tables hold rows makes their emptiness after logout prove they
        // were cleared.
        host.runUntil(() -> !BTTApplication.getInstance().getArtistDao().loadAll().isEmpty()
                && !BTTApplication.getInstance().getFavBundleDao().loadAll().isEmpty(), 10000);
        // Rebuilds the session cookie header from the stored values; the 200 confirms the session
        // works before logout.
        String cookies = "connect.sid=" + PrefsHelper.getCookiesConnectSid()
                + "; connect.sid.sig=" + PrefsHelper.getCookiesConnectSidSig();
        assertEquals(200, WebAccount.status("GET", "/user", cookies));
        openSettings();
        // a moment on Settings: what the profile's tabs asked for has come in and been stored
        host.runFor(2000);
        assertEquals("Logout", text(R.id.TITLE_rightTxt));
        host.click(R.id.TITLE_rightTxt);
        host.runUntil(() -> host.current() instanceof WelcomeActivity, 10000);

        // The same cookies now get 401, so the session was ended on the server and not just
        // forgotten locally.
        assertEquals(401, WebAccount.status("GET", "/user", cookies));
        // Cleared preferences read back as empty strings, not null.
        assertEquals("", PrefsHelper.getUserId());
        assertEquals("", PrefsHelper.getCookiesConnectSid());
        assertTrue(BTTApplication.getInstance().getArtistDao().loadAll().isEmpty());
        assertTrue(BTTApplication.getInstance().getFavBundleDao().loadAll().isEmpty());
    }

    /** When POST /auth/logout fails (the server cannot be reached): the logout still finishes, Welcome. */
    @Test
    public void logoutFinishesWhenServerCannotBeReached() {
        host.signIn("demo@example.com", "demo1234");
        openSettings();
        host.runFor(2000);
        // Try-with-resources restores the proxy selector even when an assertion inside fails.
        try (ServerUnreachable unreachable = new ServerUnreachable()) {
            host.click(R.id.TITLE_rightTxt);
            host.runUntil(() -> unreachable.attempts.get() > 0, 10000);
            host.runUntil(() -> host.current() instanceof WelcomeActivity, 10000);
        }
        // Without a server answer the local user id and favourites are still cleared.
        assertEquals("", PrefsHelper.getUserId());
        assertTrue(BTTApplication.getInstance().getFavBundleDao().loadAll().isEmpty());
    }

    // ---- the person's steps ----

    /** Home's profile icon, then the profile's settings button. */
    private void openSettings() {
        host.click(R.id.HOME_profileImg);
        // The settings button lives on the profile, so the profile fragment must be showing before
        // it can be clicked.
        host.runUntil(() -> host.fragment() instanceof ProfilePagerFragment, 10000);
        host.click(R.id.PROFILE_settingsImg);
        host.runUntil(() -> host.fragment() instanceof SettingsFragment, 5000);
    }

    private void openEditProfile() {
        openSettings();
        host.click(R.id.SETTINGS_profileTxt);
        // An empty e-mail field means the user's data has not loaded yet, so the wait also
        // requires text there.
        host.runUntil(() -> host.fragment() instanceof EditProfileFragment && text(R.id.EDIT_emailEdt).length() > 0, 10000);
        assertEquals("Edit Profile", text(R.id.TITLE_text));
    }

    // ---- what shows ----

    private View view(int id) {
        return host.current().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private Switch followSwitch() {
        return (Switch) view(R.id.NOTIFICATION_follow);
    }

    private Switch suggestSwitch() {
        return (Switch) view(R.id.NOTIFICATION_suggestion);
    }

    /**
     * Gives null when the layout shows no error, otherwise the error as a String for assertEquals.
     */
    private String layoutError(int layoutId) {
        CharSequence error = ((TextInputLayout) view(layoutId)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * The API host stops answering while the device still reports its network: every request the
     * app makes to it fails to connect. Counts the requests tried.
     */
    private static final class ServerUnreachable implements AutoCloseable {
        /**
         * An AtomicInteger, because select runs on whichever thread makes the request while the
         * test thread reads the count.
         */
        final AtomicInteger attempts = new AtomicInteger();
        /**
         * Captured when the object is built, before the constructor replaces the default.
         */
        private final ProxySelector saved = ProxySelector.getDefault();
        private final String apiHost = URI.create(System.getProperty("bundle.api.url")).getAuthority();

        ServerUnreachable() {
            // The replacement is JVM-wide, so until close every connection that asks the default
            // selector goes through it.
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    // Requests to any other host connect directly and are not counted.
                    if (!apiHost.equals(uri.getAuthority())) {
                        return Collections.singletonList(Proxy.NO_PROXY);
                    }
                    attempts.incrementAndGet();
                    // Each request to the API host is counted and routed through an HTTP proxy at
                    // loopback port 1, so its connection fails.
                    return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
                }

                // Failures are not recorded here; the count comes only from select.
                @Override
                public void connectFailed(URI uri, SocketAddress address, IOException e) {
                }
            });
        }

        @Override
        public void close() {
            ProxySelector.setDefault(saved);
        }
    }
}
