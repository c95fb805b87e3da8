/*
 * Maps the lowercase names of social and store links to their drawable icon resources.
 * getALlSocialLinks builds a new HashMap on each call, keyed by these name constants, so changes a
 * caller makes to one returned map do not reach later calls.
 */
package com.brinodex.bundle.constants;

import com.brinodex.bundle.R;

import java.util.HashMap;

/**
 * The social link names and their icons.
 *
 */
public class SocialLinkNames {
    public static final String FACE_BOOK = "facebook";
    public static final String TWITTER = "twitter";
    public static final String YOUTUBE = "youtube";
    public static final String WEBSITE = "website";
    public static final String SOUND_CLOUD = "soundcloud";
    public static final String STORE = "store";
    /**
     * This key and APP_STORE contain spaces, so a lookup must use the exact spaced lowercase form.
     */
    public static final String GOOGLE_PLAY = "google play";
    public static final String KICKSTARTER = "kickstarter";
    public static final String I_TUNES = "itunes";
    public static final String APP_STORE = "apple app store";
    /**
     * Returns ten entries; HashMap.get on any other key, such as "Facebook" with a capital letter,
     * gives null.
     */
    public static HashMap<String, Integer> getALlSocialLinks(){
        final HashMap<String,Integer> links = new HashMap<String, Integer>();
        links.put(FACE_BOOK, R.drawable.facebook);
        links.put(TWITTER, R.drawable.twitter);
        links.put(YOUTUBE, R.drawable.youtube);
        links.put(WEBSITE, R.drawable.website);
        links.put(SOUND_CLOUD, R.drawable.sound_cloud);
        links.put(STORE, R.drawable.store);
        links.put(GOOGLE_PLAY, R.drawable.google_play);
        links.put(KICKSTARTER, R.drawable.kickstarter);
        links.put(I_TUNES, R.drawable.itunes);
        links.put(APP_STORE, R.drawable.app_store);
        return links;
    }
}
