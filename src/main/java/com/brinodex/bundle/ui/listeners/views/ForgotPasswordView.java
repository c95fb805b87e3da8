/*
 * Adds a callback that opens the check-email screen after a reset request.
 */
package com.brinodex.bundle.ui.listeners.views;

public interface ForgotPasswordView extends AbsView{

    void openCheckEmailScreen();
}
