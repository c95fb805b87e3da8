package com.brinodex.bundle.jobs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.brinodex.bundle.AppHost;
import com.brinodex.bundle.R;
import com.brinodex.bundle.global.BTTApplication;
import com.brinodex.bundle.ui.activities.DiscoveryActivity;
import com.brinodex.bundle.ui.activities.SplashActivity;
import com.brinodex.bundle.ui.activities.WelcomeActivity;
import com.brinodex.bundle.ui.db.Artists;
import com.brinodex.bundle.ui.db.FavoriteBundle;
import com.brinodex.bundle.ui.fragments.CheckEmailFragment;
import com.brinodex.bundle.ui.fragments.FollowingFragment;
import com.brinodex.bundle.ui.fragments.ForgotPasswordFragment;
import com.brinodex.bundle.ui.fragments.HomePagerFragment;
import com.brinodex.bundle.ui.fragments.SignInFragment;
import com.brinodex.bundle.ui.fragments.SignInPromptFragment;
import com.brinodex.bundle.ui.fragments.SignUpFragment;
import com.brinodex.bundle.ui.fragments.WelcomeFragment;
import com.brinodex.bundle.utils.PrefsHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import standin.LocalAccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The start, Welcome, sign-up and its confirmation link, sign-in with
 * e-mail and password, Facebook and Google (through the stand-in SDKs), forgot password, and the
 * sign-in prompt on Home's Following tab. Everything runs from the launcher (or a link the system
 * delivers) against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * JUnit makes a new test-class instance for each test method, so every test gets its own
     * AppHost.
     */
    private final AppHost host = new AppHost();

    /**
     * Splash, then Welcome when signed out; skip to Home and the Recommended tab's
     * bundles; the next start goes straight to Home.
     */
    @Test
    public void startShowsWelcomeAndSkipOpensHome() {
        startToWelcome();
        // The description is passed as the message so a failure shows what was on screen.
        assertTrue(host.describe(), host.describe().contains("Continue with Facebook"));

        host.click(R.id.WELCOME_skipLoginBtn);
        // Both conditions are needed: DiscoveryActivity can be current before its Home pager
        // fragment is attached.
        host.runUntil(() -> host.current() instanceof DiscoveryActivity && host.fragment() instanceof HomePagerFragment, 10000);
        // the Recommended tab fills with the server's bundles
        host.runUntil(() -> host.describe().contains("RECOMMENDED") && showsAny(seedBundleTitles()), 20000);

        // started again from the launcher: the skip is remembered, Home opens without Welcome
        host.launch(SplashActivity.class, launcherIntent());
        // Waits only for Splash to go and then asserts which activity followed, so landing on
        // Welcome fails at once with the screen described instead of timing out.
        host.runUntil(() -> !(host.current() instanceof SplashActivity), 20000);
        assertTrue(host.describe(), host.current() instanceof DiscoveryActivity);
    }

    /** Sign up with name and e-mail, to Check-email; the field errors; an e-mail already taken. */
    @Test
    public void signUpChecksFieldsAndOpensCheckEmail() throws Exception {
        startToWelcome();
        host.click(R.id.WELCOME_connectEmailBtn);
        host.runUntil(() -> host.fragment() instanceof SignUpFragment, 5000);

        // leaving a field empty, a name with symbols, a bad e-mail: each says so, and Sign up stays off
        host.type(R.id.SIGNUP_nameEdt, "");
        // Emptying both fields makes the form show its empty-field errors before the bad values
        // are typed.
        host.type(R.id.SIGNUP_emailEdt, "");
        assertEquals("Please enter your name", layoutError(R.id.SIGNUP_nameLayout));
        host.type(R.id.SIGNUP_nameEdt, "Ann#");
        host.type(R.id.SIGNUP_emailEdt, "ann@");
        // "Ann#" holds a symbol, so the name error changes from the empty message to the
        // special-character one.
        assertEquals("Name cannot contain special characters", layoutError(R.id.SIGNUP_nameLayout));
        host.type(R.id.SIGNUP_nameEdt, "Ann Lee");
        // With the name valid, the "ann@" e-mail still fails its check, so the button must stay
        // disabled.
        assertEquals("Please enter a valid email", layoutError(R.id.SIGNUP_emailLayout));
        assertFalse(host.current().findViewById(R.id.SIGNUP_createAccountBtn).isEnabled());

        String email = freshEmail("signup");
        host.type(R.id.SIGNUP_emailEdt, email);
        assertTrue(host.current().findViewById(R.id.SIGNUP_createAccountBtn).isEnabled());
        host.click(R.id.SIGNUP_createAccountBtn);
        host.runUntil(() -> host.fragment() instanceof CheckEmailFragment, 10000);
        assertTrue("no confirmation mail", mailFor(email).contains("source=signup"));

        // the person opens the mail app and comes back: still one Check-email screen
        host.leaveAndReturn();
        // Counts every CheckEmailFragment in the activity's manager, so a second one added on
        // return would make this 2.
        assertEquals(1, count(CheckEmailFragment.class));

        // Back to Sign up, and the same e-mail again: the server's "taken" message shows
        host.current().onBackPressed();
        host.runUntil(() -> host.fragment() instanceof SignUpFragment, 5000);
        // The fields still hold the same address, so this resends an e-mail the server has already
        // registered.
        host.click(R.id.SIGNUP_createAccountBtn);
        host.runUntil(() -> "Email already registered".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(host.fragment() instanceof SignUpFragment);
    }

    /**
     * The sign-up link reaches the open Welcome: cookies stored, GET /user, Home; a link
     * with no session opens nothing.
     */
    @Test
    public void signUpLinkSignsInAndOpensHome() throws Exception {
        String email = freshEmail("link");
        signUpToCheckEmail("Link Tester", email);

        // Links carrying only the source part, one with an extra parameter, must leave Welcome on
        // Check-email and store no user id; each gets 1.5 s to react.
        for (String link : new String[]{"btnow://source=signup", "btnow://source=signup&x"}) {
            host.deliver(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            host.runFor(1500);
            assertTrue(host.describe(), host.current() instanceof WelcomeActivity && host.fragment() instanceof CheckEmailFragment);
            assertEquals("", PrefsHelper.getUserId());
        }

        // The mailed link is the one that signs in, so delivering it must end on
        // DiscoveryActivity.
        host.deliver(new Intent(Intent.ACTION_VIEW, Uri.parse(mailFor(email))));
        host.runUntil(() -> host.current() instanceof DiscoveryActivity, 10000);
        // The stored e-mail and user id must match the server's own record of the user.
        JsonObject user = AppHost.apiGet("/user").getAsJsonObject();
        assertEquals(email, user.get("email").getAsString());
        assertEquals(user.get("_id").getAsString(), PrefsHelper.getUserId());
        assertEquals(email, PrefsHelper.getEmailId());
    }

    /** Sign in with e-mail and password; the follows and favourites land in the DB; Home. */
    @Test
    public void signInStoresFollowsAndFavourites() throws Exception {
        host.signIn("sam@example.com", "sam12345");
        assertEquals("sam@example.com", PrefsHelper.getEmailId());

        Set<String> follows = ids(AppHost.apiGet("/follows"), "_id");
        Set<String> favouriteBundles = ids(AppHost.apiGet("/favorites/bundles"), "bundle_id");
        // TreeSet equality ignores order, and polling lets the DB writes that follow sign-in
        // finish.
        host.runUntil(() -> followedInDb().equals(follows) && favouriteBundlesInDb().equals(favouriteBundles), 10000);
        // Non-empty checks keep the equality above from passing with nothing synced at all.
        assertFalse(follows.isEmpty());
        assertFalse(favouriteBundles.isEmpty());
    }

    /** Sign-in errors: empty fields, a bad e-mail, a wrong password. */
    @Test
    public void signInShowsInputAndPasswordErrors() {
        toSignIn();
        host.type(R.id.SIGNIN_emailEdt, "");
        host.type(R.id.SIGNIN_passwordEdt, "");
        host.type(R.id.SIGNIN_emailEdt, "demo@");
        assertEquals("Please enter your email", layoutError(R.id.SIGNIN_emailLayout));
        assertEquals("Please enter your password", layoutError(R.id.SIGNIN_passwordLayout));
        // The errors are read at each point in typing, so the e-mail message depends on when the
        // password field was filled.
        host.type(R.id.SIGNIN_passwordEdt, "wrong-one");
        assertEquals("Please enter a valid email", layoutError(R.id.SIGNIN_emailLayout));
        assertFalse(host.current().findViewById(R.id.SIGNIN_signInBtn).isEnabled());

        host.type(R.id.SIGNIN_emailEdt, "demo@example.com");
        host.click(R.id.SIGNIN_signInBtn);
        host.runUntil(() -> "Invalid email or password".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The extra half second lets any late navigation happen before checking the screen stayed
        // on Sign-in.
        host.runFor(500);
        assertTrue(host.describe(), host.fragment() instanceof SignInFragment);
        assertEquals("", PrefsHelper.getUserId());
    }

    /** Sign in with Facebook (the stand-in's sign-in screen), the app's own calls, Home. */
    @Test
    public void facebookSignInOpensHome() throws Exception {
        startToWelcome();
        host.click(R.id.WELCOME_connectFBBtn);
        host.runUntil(() -> host.current() instanceof DiscoveryActivity, 10000);
        assertEquals(LocalAccount.EMAIL, PrefsHelper.getEmailId());
        assertEquals(LocalAccount.TOKEN, PrefsHelper.getFacebookAccessToken());
        assertEquals(LocalAccount.EMAIL, AppHost.apiGet("/user").getAsJsonObject().get("email").getAsString());
    }

    /** Sign in with Google (the stand-in's sign-in screen), the token fetched, Home. */
    @Test
    public void googleSignInOpensHome() throws Exception {
        startToWelcome();
        host.click(R.id.WELCOME_connectGoogleBtn);
        host.runUntil(() -> host.current() instanceof DiscoveryActivity, 10000);
        assertEquals(LocalAccount.EMAIL, PrefsHelper.getEmailId());
        assertEquals(LocalAccount.TOKEN, PrefsHelper.getGoogleAccessToken());
        assertEquals(LocalAccount.EMAIL, AppHost.apiGet("/user").getAsJsonObject().get("email").getAsString());
    }

    /**
     * Forgot password: an unknown e-mail is refused; a known one gets the reset mail, whose
     * link opens Sign-in.
     */
    @Test
    public void forgotPasswordMailsLinkThatOpensSignIn() throws Exception {
        String email = freshEmail("reset");
        signUpToCheckEmail("Reset Tester", email);
        host.current().onBackPressed();
        host.runUntil(() -> host.fragment() instanceof SignUpFragment, 5000);
        host.click(R.id.SIGNUP_loginTxt);
        host.runUntil(() -> host.fragment() instanceof SignInFragment, 5000);
        host.click(R.id.SIGNIN_fogotPasswordBtn);
        host.runUntil(() -> host.fragment() instanceof ForgotPasswordFragment, 5000);

        // The "nobody-" prefix yields an address that was never registered.
        host.type(R.id.FORGOTPASSWORD_emailEdt, "nobody-" + email);
        host.click(R.id.FORGOTPASSWORD_sendBtn);
        host.runUntil(() -> "No account found with this email".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(host.fragment() instanceof ForgotPasswordFragment);

        host.type(R.id.FORGOTPASSWORD_emailEdt, email);
        host.click(R.id.FORGOTPASSWORD_sendBtn);
        host.runUntil(() -> host.fragment() instanceof CheckEmailFragment, 10000);
        String link = mailFor(email);
        assertTrue(link, link.contains("source=password_reset"));

        host.deliver(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        host.runUntil(() -> host.fragment() instanceof SignInFragment, 5000);
        String password = Uri.parse(link.replace("btnow://", "btnow://x?")).getQueryParameter("password");
        host.type(R.id.SIGNIN_emailEdt, email);
        host.type(R.id.SIGNIN_passwordEdt, password);
        host.click(R.id.SIGNIN_signInBtn);
        host.runUntil(() -> host.current() instanceof DiscoveryActivity, 10000);
        assertEquals(email, PrefsHelper.getEmailId());
    }

    /**
     * Signed out, Home's Following tab prompts to sign in; signing in from there returns to
     * the tab, which now shows the followed artists' bundles.
     */
    @Test
    public void followingTabPromptSignsInAndReturns() {
        startToWelcome();
        host.click(R.id.WELCOME_skipLoginBtn);
        host.runUntil(() -> host.fragment() instanceof HomePagerFragment, 10000);
        // Position 2, the third tab, is the Following tab.
        selectTab(2);
        host.runUntil(() -> visible(SignInPromptFragment.class), 5000);

        host.click(R.id.SIGINPROMPT_connectEmailBtn);
        host.runUntil(() -> host.current() instanceof WelcomeActivity && host.fragment() instanceof SignUpFragment, 5000);
        host.click(R.id.SIGNUP_loginTxt);
        host.runUntil(() -> host.fragment() instanceof SignInFragment, 5000);
        host.type(R.id.SIGNIN_emailEdt, "demo@example.com");
        host.type(R.id.SIGNIN_passwordEdt, "demo1234");
        host.click(R.id.SIGNIN_signInBtn);

        // Success means Home again with the Following fragment visible, and the prompt gone.
        host.runUntil(() -> host.current() instanceof DiscoveryActivity && visible(FollowingFragment.class), 10000);
        assertFalse(visible(SignInPromptFragment.class));
        TabLayout tabs = (TabLayout) host.current().findViewById(R.id.HOME_tab_layout);
        // Sign-in must return to the tab it started from, not Home's first tab.
        assertEquals(2, tabs.getSelectedTabPosition());
        assertEquals("demo@example.com", PrefsHelper.getEmailId());
    }

    // ---- the person's steps shared by several jobs ----

    private void startToWelcome() {
        host.launch(SplashActivity.class, launcherIntent());
        // 30 s allows for the splash delay before Welcome shows.
        host.runUntil(() -> host.fragment() instanceof WelcomeFragment, 30000);
    }

    private void toSignIn() {
        startToWelcome();
        host.click(R.id.WELCOME_connectEmailBtn);
        host.runUntil(() -> host.fragment() instanceof SignUpFragment, 5000);
        host.click(R.id.SIGNUP_loginTxt);
        host.runUntil(() -> host.fragment() instanceof SignInFragment, 5000);
    }

    private void signUpToCheckEmail(String name, String email) {
        startToWelcome();
        host.click(R.id.WELCOME_connectEmailBtn);
        host.runUntil(() -> host.fragment() instanceof SignUpFragment, 5000);
        host.type(R.id.SIGNUP_nameEdt, name);
        host.type(R.id.SIGNUP_emailEdt, email);
        host.click(R.id.SIGNUP_createAccountBtn);
        host.runUntil(() -> host.fragment() instanceof CheckEmailFragment, 10000);
    }

    private void selectTab(int position) {
        TabLayout tabs = (TabLayout) host.current().findViewById(R.id.HOME_tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(position).performClick();
        // Gives the tab change and its page time to settle.
        host.runFor(300);
    }

    // ---- what shows ----

    private String layoutError(int layoutId) {
        CharSequence error = ((TextInputLayout) host.current().findViewById(layoutId)).getError();
        // Null when the layout shows no error, so assertEquals against a message fails rather than
        // throwing.
        return error == null ? null : error.toString();
    }

    /**
     * True when any of the given texts appears in the screen description; false for an empty list.
     */
    private boolean showsAny(List<String> texts) {
        String screen = host.describe();
        for (String text : texts) {
            if (screen.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private boolean visible(Class<? extends Fragment> cls) {
        Activity activity = host.current();
        // False for activities without a support fragment manager.
        return activity instanceof android.support.v4.app.FragmentActivity
                && find(((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager(), cls) != null;
    }

    /**
     * Depth-first search: null and hidden fragments are skipped along with their children, and a
     * match also needs its view actually shown, which requires every ancestor view to be visible.
     * Returns the first match or null.
     */
    private static Fragment find(FragmentManager manager, Class<? extends Fragment> cls) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment == null || !fragment.isVisible()) {
                continue;
            }
            if (cls.isInstance(fragment) && fragment.getView() != null && fragment.getView().isShown()) {
                return fragment;
            }
            Fragment child = find(fragment.getChildFragmentManager(), cls);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private int count(Class<? extends Fragment> cls) {
        int n = 0;
        // Counts only the activity's top-level fragments, visible or not; null entries fail
        // isInstance and are not counted.
        for (Fragment fragment : ((android.support.v4.app.FragmentActivity) host.current()).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) {
                n++;
            }
        }
        return n;
    }

    // ---- the DB and the server ----

    private static Set<String> followedInDb() {
        Set<String> ids = new TreeSet<>();
        for (Artists artist : BTTApplication.getInstance().getArtistDao().loadAll()) {
            // Boolean.TRUE.equals treats a null follow flag as not followed.
            if (Boolean.TRUE.equals(artist.getIsFollowed())) {
                ids.add(artist.getArtistId());
            }
        }
        return ids;
    }

    private static Set<String> favouriteBundlesInDb() {
        Set<String> ids = new TreeSet<>();
        for (FavoriteBundle favourite : BTTApplication.getInstance().getFavBundleDao().loadAll()) {
            ids.add(favourite.getBundle_id());
        }
        return ids;
    }

    /**
     * Collects one field from each object of a JSON array; an element without that key makes
     * getAsString fail on null.
     */
    private static Set<String> ids(JsonElement list, String key) {
        Set<String> ids = new TreeSet<>();
        for (JsonElement element : list.getAsJsonArray()) {
            ids.add(element.getAsJsonObject().get(key).getAsString());
        }
        return ids;
    }

    /** The latest link the API stand-in mailed to this address. */
    private static String mailFor(String email) throws Exception {
        // The mailbox path can be set with a system property; each line is address, tab, link.
        Path mailbox = Paths.get(System.getProperty("bundle.api.mailbox", "target/api-stub/mailbox.txt"));
        String link = null;
        for (String line : Files.readAllLines(mailbox, StandardCharsets.UTF_8)) {
            // A limit of 2 keeps any tab inside the link in the link part.
            String[] parts = line.split("\t", 2);
            if (parts.length == 2 && parts[0].equals(email)) {
                // Later lines overwrite earlier ones, so the newest mail for the address wins.
                link = parts[1];
            }
        }
        assertNotNull("no mail for " + email, link);
        return link;
    }

    private static List<String> seedBundleTitles() {
        List<String> titles = new ArrayList<>();
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                apistub.ApiServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement bundle : seed.getAsJsonArray("bundles")) {
            titles.add(bundle.getAsJsonObject().get("title").getAsString());
        }
        return titles;
    }

    private static String freshEmail(String what) {
        // nanoTime makes the address differ on each call, so it is never already registered.
        return what + "-" + System.nanoTime() + "@example.com";
    }

    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }
}
