package com.brinodex.bundle.interfaces;

/**
 * Implemented by the home pager's pages: told when their page is selected, and asked about and
 * told to close the tool tip they may show when the pager moves away from them.
 */
public interface IntrPageSelected {
    void pageSelected();

    boolean isToolTipIsAvailable();

    void dismissToolTip();
}
