/*
 * Adds a callback for a successful log-out request.
 */
package com.brinodex.bundle.ui.listeners.views;

public interface SettingsView extends AbsView {

    void onLogOutApiSuccess();

}
