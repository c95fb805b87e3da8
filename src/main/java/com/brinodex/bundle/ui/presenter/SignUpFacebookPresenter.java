/*
 * Declares the one call that starts sign-up from a SignUpResponse.
 */
package com.brinodex.bundle.ui.presenter;

import com.brinodex.bundle.ui.models.SignUpResponse;

public interface SignUpFacebookPresenter
{
    void validateCredentials(SignUpResponse signUpResponse);
}
