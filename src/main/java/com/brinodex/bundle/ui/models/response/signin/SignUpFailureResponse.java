package com.brinodex.bundle.ui.models.response.signin;

/**
 * Error body of a failed sign-up. error holds one message per rejected field, e.g.
 * {"error": {"email": "Email already registered"}}; only email is read.
 */
public class SignUpFailureResponse {

    private SignUpError error;

    public SignUpError getError() {
        return error;
    }

    public void setError(SignUpError error) {
        this.error = error;
    }

    /**
     * The per-field messages of a failed sign-up. email stays null when the email was accepted.
     */
    public static class SignUpError {

        private String email;

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }
    }
}
