package com.brinodex.bundle.custom;

import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brinodex.bundle.R;
import com.brinodex.bundle.utils.FontCache;
import com.brinodex.bundle.utils.Utils;

/**
 * This class is used to apply the custom font to the views.
 */
public class CustomFontHelper {

    /**
     * This method used to set custom font to views if attributes are given in xml file
     *
     * @param textview view which we want set custom font
     * @param attrs    attributes which load while parsing activity
     */
    public static void setCustomFont(TextView textview, AttributeSet attrs) {
        if (textview != null) {
            // Reads the CustomTypeFace styleable; index 0 is its first attribute.
            TypedArray a = textview.getContext().obtainStyledAttributes(attrs, R.styleable.CustomTypeFace);
            String font;
            // Two different defaults: Light when no TypedArray is returned, LightItalic when the
            // attribute is simply absent.
            if (a == null) {
                font = Utils.getString(R.string.openSans_Light);
            } else {
                font = a.getString(0);
                if (font == null) {
                    font = Utils.getString(R.string.openSans_LightItalic);
                }
            }
            setCustomFont(textview, font);
            // The TypedArray is recycled only after the font string has been read from it.
            a.recycle();
        }
    }

    /**
     * This method used to set custom font to views
     *
     * @param textview view which we want set custom font
     * @param font     font name
     */
    public static void setCustomFont(TextView textview, String font) {
        // A null font or view is ignored; an unresolvable font leaves the current typeface
        // unchanged.
        if (font != null && textview != null) {
            Typeface tf = FontCache.get(font, textview.getContext());
            if (tf != null) {
                textview.setTypeface(tf);
            }
        }
    }
}
