/*
 * Plain holder of four private string fields, each behind its own getter and setter, with no
 * checks. A field that is never set stays null, and that includes id and photo.
 */
package com.brinodex.bundle.ui.models.response.User;

/**
 * The signed-in user as returned by GET /user.
 */
public class SignInUserResponse {

    private String id;
    private String email;
    private String name;
    private String photo;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
