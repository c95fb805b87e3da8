package com.brinodex.bundle.ui.models.response.signin;

/**
 * The user an email, Google or Facebook login signed in.
 */
public class SignInResponse {

    private String id;
    private String email;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
