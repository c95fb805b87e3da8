/*
 * Drives email/password and social sign-in. Each request method stores the view it is given, shows
 * progress and hands the work to a SignInInteractor, with this presenter as the callback. The
 * callbacks then hide progress and either report success or show a message on that stored view.
 * Email/password results go to signInView, which only validateCredentials sets. Social, welcome
 * and signInPrompt results all go to welcomeView, which only getAccessToken sets. A callback
 * therefore needs its matching request method to have run first on this instance, or its view
 * field is still null.
 */
package com.brinodex.bundle.ui.presenter;

import com.brinodex.bundle.ui.interactor.SignInInteractor;
import com.brinodex.bundle.ui.interactor.SignInInteractorImpl;
import com.brinodex.bundle.ui.listeners.finished.SignInFinishedListener;
import com.brinodex.bundle.ui.listeners.views.SignInView;
import com.brinodex.bundle.ui.listeners.views.WelcomeView;

public class SignInPresenterImpl implements SignInPresenter, SignInFinishedListener
{
    private SignInView signInView;

    private WelcomeView welcomeView;

    private SignInInteractor signInInteractor;


    public SignInPresenterImpl()
    {
        // On a new instance the field is still null, so this check always passes and each
        // presenter creates its own interactor.
        if (signInInteractor == null)
        {
            signInInteractor = new SignInInteractorImpl();
        }
    }

    @Override
    public void onSignInSuccess()
    {
        signInView.hideProgress();
        signInView.onSignInSuccess();
    }

    @Override
    public void signInFailure(String statusMessage)
    {
        signInView.hideProgress();
        signInView.showMessage(statusMessage);
    }

    @Override
    public boolean signInNetworkConnected()
    {
        return signInView.getNetworkStatus();
    }

    @Override
    public void signInNetworkError(String message)
    {
        signInView.showMessage(message);
        signInView.hideProgress();
    }

    @Override
    public void validateCredentials(int screenId, String emailAddress, String password, SignInView signInView)
    {
        // Overwrites any earlier view, so callbacks from a previous request are delivered to the
        // most recently passed view.
        this.signInView = signInView;
        this.signInView.showProgress(true);
        signInInteractor.signIn(screenId, emailAddress, password, this);
    }

    @Override
    public void getAccessToken(String accessToken, WelcomeView welcomeView, boolean isGoogle, int screenId)
    {
        this.welcomeView = welcomeView;
        this.welcomeView.showProgress(true);
        signInInteractor.socialSignIn(screenId, accessToken, this, isGoogle);
    }


    @Override
    public boolean welcomeNetworkConnected()
    {
        return welcomeView.getNetworkStatus();
    }

    @Override
    public void welcomeNetworkError(String message)
    {
        welcomeView.showMessage(message);
        welcomeView.hideProgress();
    }


    /**
     * Reads welcomeView rather than signInView, so the prompt flow depends on getAccessToken
     * having stored it.
     */
    @Override
    public boolean signInPromptNetworkConnected()
    {
        return welcomeView.getNetworkStatus();
    }

    @Override
    public void signInPromptNetworkError(String message)
    {
        welcomeView.showMessage(message);
        welcomeView.hideProgress();
    }


    @Override
    public void welcomeViewSocialSuccess(boolean isFacebook)
    {
        welcomeView.hideProgress();
        welcomeView.openHomeScreen(isFacebook);
    }

    @Override
    public void signInPromptSocialSuccess(boolean isFacebook)
    {
        welcomeView.hideProgress();
        welcomeView.openHomeScreen(isFacebook);
    }

    @Override
    public void welcomeViewSocialFailure(String failureResponse)
    {
        welcomeView.hideProgress();
        welcomeView.showMessage(failureResponse);
    }

    @Override
    public void signInPromptSocialFailure(String failureResponse)
    {
        welcomeView.hideProgress();
        welcomeView.showMessage(failureResponse);

    }
}
