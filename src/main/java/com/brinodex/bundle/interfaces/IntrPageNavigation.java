/*
 * One-method callback that hands the implementer an int position after page navigation.
 */
package com.brinodex.bundle.interfaces;

public interface IntrPageNavigation {
    void onPageNavigated(int intpos);
}
