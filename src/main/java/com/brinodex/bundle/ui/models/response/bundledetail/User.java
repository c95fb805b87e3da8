/*
 * Plain holder of five private strings exposed through getter and setter pairs with no logic.
 */
package com.brinodex.bundle.ui.models.response.bundledetail;

/**
 * The artist of a bundle. id and _id are separate fields; callers store id.
 */
public class User {

    /**
     * id and _id are never copied into each other here, so a value set on one leaves the other
     * null.
     */
    private String id;
    private String _id;
    private String name;
    private String email;
    private String photo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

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

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
