/*
 * Listener contract of three no-argument callbacks for an ad's init, start and completion.
 */
package com.brinodex.bundle.interfaces;

public interface IntrAdListener {
    void adInit();
    void adStarted();
    void adCompleted();
}
