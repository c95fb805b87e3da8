/*
 * Single callback for a successful API call in the home flow.
 */
package com.brinodex.bundle.ui.listeners.finished;

public interface HomeFinishedListener extends AbsFinishedListener{
    void onAPISuccess();
}
