/*
 * Callbacks for sign-up: field errors come as string resource ids, and success opens the
 * check-email screen.
 */
package com.brinodex.bundle.ui.listeners.views;

public interface SignUpView extends AbsView {

    void setNameError(int stringResId);

    void setEmailError(int stringResId);

    void setPasswordError(int stringResId);

    void openCheckEmailScreen();
}
