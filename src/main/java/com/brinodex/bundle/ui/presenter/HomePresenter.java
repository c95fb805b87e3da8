/*
 * Declares a single operation, getAllTestsDetail, with no arguments and no result.
 */
package com.brinodex.bundle.ui.presenter;

public interface HomePresenter {

    void getAllTestsDetail();

}
