/*
 * Integer codes for the states a bundle ad can be in.
 */
package com.brinodex.bundle.constants;

/**
 * Class includes the states of the a "bundle" ad.
 *
 */
public class AdStates {
    /**
     * UNKNOWN is -100, well outside the 0 to 6 run of real states, so it never equals any of them.
     */
    public static final int UNKNOWN = -100;
    public static final int STATE_IDLE = 0;
    public static final int STATE_AD_STARTED = 1;
    public static final int STATE_AD_LOADED = 2;
    public static final int STATE_AD_COMPLETED = 3;
    public static final int STATE_AD_EXPIRED = 4;
    public static final int STATE_AD_PLAYING = 5;
    public static final int STATE_AD_ERROR = 6;
}
