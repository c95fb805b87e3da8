/*
 * Callbacks for three sign-in paths (plain sign-in, a welcome view and a sign-in prompt), each
 * with its own success, failure, boolean connectivity query and network-error method.
 */
package com.brinodex.bundle.ui.listeners.finished;

public interface SignInFinishedListener extends AbsFinishedListener {
    void onSignInSuccess();

    void signInFailure(String error);

    boolean signInNetworkConnected();

    void signInNetworkError(String error);

    /**
     * The two social paths pass a signup flag on success, while plain sign-in success carries
     * none.
     */
    void welcomeViewSocialSuccess(boolean signup);

    void welcomeViewSocialFailure(String socialError);

    boolean welcomeNetworkConnected();

    void welcomeNetworkError(String error);

    void signInPromptSocialSuccess(boolean signup);

    void signInPromptSocialFailure(String socialError);

    boolean signInPromptNetworkConnected();

    void signInPromptNetworkError(String error);
}
