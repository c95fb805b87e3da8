package com.brinodex.bundle.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * This class is used as Custom EditText to parse
 * and apply the given speciﬁc font to the views.
 */
public class BTTEditText extends EditText {

    //=============================================================================
    // Constructor
    //=============================================================================

    /**
     * Constructors
     */
    public BTTEditText(Context context) {
        // Without attributes no custom font is applied here; code-created instances keep the
        // default typeface unless CustomFontHelper.setCustomFont is called with a font name.
        super(context);
    }

    /**
     * The font is applied after super so the TextView typeface is initialised before it is
     * replaced.
     */
    public BTTEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomFontHelper.setCustomFont(this, attrs);
    }

    public BTTEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        CustomFontHelper.setCustomFont(this, attrs);
    }
}
