package com.brinodex.bundle.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tag rows of the Following list (a followed artist's bundle and its suggestion). Tags are laid
 * out and tapped as in TagPicker.
 */
public class FollowingTagPicker extends TagPicker {

    public FollowingTagPicker(Context context) {
        super(context);
    }

    public FollowingTagPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
