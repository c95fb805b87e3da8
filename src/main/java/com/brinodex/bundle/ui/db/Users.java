/*
 * Holds a user's id, name, e-mail and photo as a bean that UsersDao writes to and reads from the
 * USERS table, with the id as the text primary key. Any field may be null in the object, but the
 * table refuses a null id.
 */
package com.brinodex.bundle.ui.db;

/**
 * The signed-in user's profile as last fetched, keyed by the user id.
 */
public class Users {

    private String id;
    private String name;
    private String email;
    private String photo;

    public Users() {
    }

    /**
     * The arguments follow the column order of USERS: id, name, email, photo.
     */
    public Users(String id, String name, String email, String photo) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.photo = photo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
