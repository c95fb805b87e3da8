package com.brinodex.bundle.ui.models.response;

/**
 * Error body the API sends with a failed request, e.g. {"error": "Not following"}.
 */
public class ErrorResponse {

    private String error;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
