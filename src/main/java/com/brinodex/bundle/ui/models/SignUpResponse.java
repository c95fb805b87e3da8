package com.brinodex.bundle.ui.models;

/**
 * Name and email typed on the sign-up screen, handed to the sign-up presenter and interactor.
 */
public class SignUpResponse {

    private String name;
    private String email;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
