/*
 * Adds a success callback for password changes to the shared view callbacks.
 */
package com.brinodex.bundle.ui.listeners.views;

public interface ChangePasswordView extends AbsView {

    void onPasswordChangeSuccess();
}
