/*
 * Empty marker type that every finished-listener interface here extends.
 */
package com.brinodex.bundle.ui.listeners.finished;

public interface AbsFinishedListener {
}
