/*
 * Runs a sign-up request for a view bound at construction. validateCredentials shows progress and
 * passes the SignUpResponse to a SignUpFacebookInteractor, with this presenter as listener. Each
 * callback hides progress and then either opens the home screen or shows a message.
 */
package com.brinodex.bundle.ui.presenter;

import com.brinodex.bundle.R;
import com.brinodex.bundle.ui.interactor.SignUpFacebookInteractor;
import com.brinodex.bundle.ui.interactor.SignUpFacebookInteractorImpl;
import com.brinodex.bundle.ui.listeners.finished.SignUpFacebookFinishedListener;
import com.brinodex.bundle.ui.listeners.views.SignUpFacebookView;
import com.brinodex.bundle.ui.models.SignUpResponse;
import com.brinodex.bundle.utils.Utils;

public class SignUpFacebookPresenterImpl implements SignUpFacebookPresenter, SignUpFacebookFinishedListener
{
    private SignUpFacebookView signUpFacebookView;

    private SignUpFacebookInteractor signUpFacebookInteractor;


    public SignUpFacebookPresenterImpl(SignUpFacebookView signUpFacebookView)
    {
        this.signUpFacebookView = signUpFacebookView;
        signUpFacebookInteractor = new SignUpFacebookInteractorImpl();
    }

    @Override
    public void onSignUpSuccess()
    {
        signUpFacebookView.hideProgress();
        signUpFacebookView.openHomeScreen();
    }

    @Override
    public void onSignUpError(int errorCode)
    {
        signUpFacebookView.hideProgress();
        // errorCode is used as a string resource id and resolved to text through Utils.getString
        // before display.
        signUpFacebookView.showMessage(Utils.getString(errorCode));
    }

    @Override
    public void signUpFBFailure(String statusMessage)
    {
        signUpFacebookView.hideProgress();
        signUpFacebookView.showMessage(statusMessage);
    }

    @Override
    public boolean signUpFBNetworkConnected()
    {
        return signUpFacebookView.getNetworkStatus();
    }

    @Override
    public void signUpFBNetworkError()
    {
        // The offline text comes from a fixed resource, unlike signUpFBFailure, which shows the
        // string it receives unchanged.
        signUpFacebookView.showMessage(Utils.getString(R.string.ERROR_offline_msg));
        signUpFacebookView.hideProgress();
    }

    @Override
    public void validateCredentials(SignUpResponse signUpResponse)
    {
        // Progress is shown before the call so that each callback can hide it.
        signUpFacebookView.showProgress(true);
        signUpFacebookInteractor.signUp(signUpResponse, this);
    }
}
