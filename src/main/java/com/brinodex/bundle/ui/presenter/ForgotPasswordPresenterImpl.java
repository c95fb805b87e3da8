package com.brinodex.bundle.ui.presenter;

import com.brinodex.bundle.ui.interactor.ForgotPasswordInteractor;
import com.brinodex.bundle.ui.interactor.ForgotPasswordInteractorImpl;
import com.brinodex.bundle.ui.listeners.finished.ForgotPasswordFinishedListener;
import com.brinodex.bundle.ui.listeners.views.ForgotPasswordView;

/**
 * <p>
 * This is ForgotPassword presenter class. The class implements the ForgotPasswordPresenter interface which return different call for webservice call :
 * </p>
 */
public class ForgotPasswordPresenterImpl implements ForgotPasswordPresenter, ForgotPasswordFinishedListener {
    private ForgotPasswordView forgotPasswordView;
    private ForgotPasswordInteractor forgotPasswordInteractor;

    public ForgotPasswordPresenterImpl(ForgotPasswordView forgotPasswordView) {
        this.forgotPasswordView = forgotPasswordView;
        // One interactor is created per presenter, and with no setter it cannot be replaced from
        // outside.
        forgotPasswordInteractor = new ForgotPasswordInteractorImpl();
    }

    /**
     * This method return the callback when forgotpassword api successes
     */
    @Override
    public void onForgotPasswordSuccess() {
        forgotPasswordView.hideProgress();
        forgotPasswordView.openCheckEmailScreen();
    }

    /**
     * This method return the callback when forgotpassword api fails
     */
    @Override
    public void onFogotPasswordError(String error) {
        forgotPasswordView.hideProgress();
        forgotPasswordView.showMessage(error);
    }

    /**
     * This method return network is connected or not
     */
    @Override
    public boolean forgotPwdNetworkConnected() {
        // Delegates to the view, so the interactor's connectivity check needs the view to still be
        // usable.
        return forgotPasswordView.getNetworkStatus();
    }

    /**
     * This method return error when network is not available
     */
    @Override
    public void forgotPwdNetworkError(String error) {
        // Shows the message before hiding progress, the reverse order of the error callback; both
        // leave progress hidden.
        forgotPasswordView.showMessage(error);
        forgotPasswordView.hideProgress();
    }


    /**
     * This method return email id which we are going to pass on webservice call
     */
    @Override
    public void changePassword(String email) {
        // Progress is shown before the call, so a callback arriving during the call hides it and
        // is not undone afterwards.
        forgotPasswordView.showProgress(true);
        forgotPasswordInteractor.callForgotPasswordApi(email, this);
    }
}
