/*
 * Home screen view that adds nothing beyond the shared callbacks.
 */
package com.brinodex.bundle.ui.listeners.views;

public interface HomeView extends AbsView {

}
