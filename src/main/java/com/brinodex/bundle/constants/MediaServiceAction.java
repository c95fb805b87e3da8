/*
 * Action strings for the intents that control the media service; every value is distinct and
 * shares one package-style prefix.
 */
package com.brinodex.bundle.constants;

/**
 * All the actions are needed for controlling the service
 *
 */
public class MediaServiceAction {
    public static final String CLOSE_ACTION = "com.brinodex.bundle.media.action.close";
    public static final String PLAY_ACTION = "com.brinodex.bundle.media.action.play";
    public static final String PAUSE_ACTION = "com.brinodex.bundle.media.action.pause";
    public static final String PREV_ACTION = "com.brinodex.bundle.media.action.prev";
    public static final String NEXT_ACTION = "com.brinodex.bundle.media.action.next";
    public static final String MAIN_ACTION = "com.brinodex.bundle.media.action.main";
    /**
     * A separate toggle command, distinct from both PLAY_ACTION and PAUSE_ACTION, so matching
     * either of those never matches it.
     */
    public static final String PLAY_PAUSE_ACTION  = "com.brinodex.bundle.media.action.play_pause";
    public static final String STOPFOREGROUND_ACTION  = "com.brinodex.bundle.media.action.stopforeground";
    public static final String STARTFOREGROUND_ACTION = "com.brinodex.bundle.media.action.startforeground";
    /**
     * Unlike the others, this name lacks the _ACTION suffix, but its value uses the same prefix.
     */
    public static final String STOP_SERVICE = "com.brinodex.bundle.media.action.stop_service";
}
