/*
 * Runs sign-up for a view bound at construction. validateCredentials shows progress and forwards
 * the SignUpResponse to a SignUpInteractor, with this presenter as listener. Every callback first
 * hides progress. Field errors go to the matching name, email or password setter, and general
 * failures and error codes become messages. Success opens the check-email screen.
 */
package com.brinodex.bundle.ui.presenter;

import com.brinodex.bundle.R;
import com.brinodex.bundle.ui.interactor.SignUpInteractor;
import com.brinodex.bundle.ui.interactor.SignUpInteractorImpl;
import com.brinodex.bundle.ui.listeners.finished.SignUpFinishedListener;
import com.brinodex.bundle.ui.listeners.views.SignUpView;
import com.brinodex.bundle.ui.models.SignUpResponse;
import com.brinodex.bundle.utils.Utils;

public class SignUpPresenterImpl implements SignUpPresenter, SignUpFinishedListener
{
    private SignUpView signUpView;

    private SignUpInteractor signUpInteractor;

    public SignUpPresenterImpl(SignUpView signUpView)
    {
        this.signUpView = signUpView;
        signUpInteractor = new SignUpInteractorImpl();
    }

    @Override
    public void validateCredentials(SignUpResponse signUpResponse)
    {
        signUpView.showProgress(true);
        signUpInteractor.signUp(signUpResponse, this);
    }

    @Override
    public void onNameError(int error)
    {
        signUpView.hideProgress();
        // The int is handed to the view unchanged. Unlike onSignUpError, no string lookup happens
        // here, so the view decides how to render it.
        signUpView.setNameError(error);
    }

    @Override
    public void onEmailError(int error)
    {
        signUpView.hideProgress();
        signUpView.setEmailError(error);
    }

    @Override
    public void onPasswordError(int error)
    {
        signUpView.hideProgress();
        signUpView.setPasswordError(error);
    }

    @Override
    public void signUpFailure(String statusMessage)
    {
        signUpView.hideProgress();
        signUpView.showMessage(statusMessage);
    }

    @Override
    public boolean signUpNetworkConnected()
    {
        return signUpView.getNetworkStatus();
    }

    @Override
    public void signUpNetworkError()
    {
        signUpView.showMessage(Utils.getString(R.string.ERROR_offline_msg));
        signUpView.hideProgress();
    }

    @Override
    public void onSignUpSuccess()
    {
        signUpView.hideProgress();
        // Success leads to the check-email screen, not straight to the home screen as in the
        // Facebook sign-up presenter.
        signUpView.openCheckEmailScreen();
    }

    @Override
    public void onSignUpError(int errorCode)
    {
        signUpView.hideProgress();
        // errorCode is a string resource id resolved through Utils.getString.
        signUpView.showMessage(Utils.getString(errorCode));
    }
}
