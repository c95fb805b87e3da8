/*
 * Button that applies a custom typeface from its XML attributes through CustomFontHelper. The
 * context-only constructor, used when the view is built in code, has no attributes and keeps the
 * default typeface.
 */
package com.brinodex.bundle.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class BTTButton extends Button {

    //=============================================================================
    // Constructor
    //=============================================================================

    public BTTButton(Context context) {
        super(context);
    }

    public BTTButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomFontHelper.setCustomFont(this, attrs);
    }

    public BTTButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        CustomFontHelper.setCustomFont(this, attrs);
    }
}
