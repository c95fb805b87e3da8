/*
 * MIME type prefixes and integer codes for the audio and video streams supported.
 */
package com.brinodex.bundle.constants;

/**
 * The class includes the types of the supporting streams.
 *
 */
public class StreamTypes {

    public static final String MIME_TYPE_AUDIO = "audio/";
    public static final String MIME_TYPE_VIDEO = "video/";

    public static final int VIDEO = 1;
    public static final int AUDIO = 2;

    public static final int UNKNOWN = -1;

    /**
     * Builds a new array on each call, with the audio prefix first.
     */
    public static String[] getSupportingStremTypes() {
        return new String[] {MIME_TYPE_AUDIO, MIME_TYPE_VIDEO};
    }
}
