package com.brinodex.bundle.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * This class is used as Custom TextView to parse
 * and apply the given speciﬁc font to the views.
 */
public class BTTTextView extends TextView {

    //=============================================================================
    // Constructor
    //=============================================================================

    /**
     * Constructors
     */
    public BTTTextView(Context context) {
        // No attributes here, so no custom font is applied; code-created instances keep the
        // default typeface unless the helper is called.
        super(context);
    }

    /**
     * The font is set after super so it replaces whatever the style or XML typeface chose.
     */
    public BTTTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomFontHelper.setCustomFont(this, attrs);
    }

    public BTTTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        CustomFontHelper.setCustomFont(this, attrs);
    }
}
