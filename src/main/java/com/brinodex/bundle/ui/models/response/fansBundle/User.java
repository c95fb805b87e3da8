/*
 * Plain holder of three private strings with getter and setter pairs. Unlike the bundledetail
 * User, it has no _id or photo field, and unset fields are null.
 */
package com.brinodex.bundle.ui.models.response.fansBundle;

/**
 * The artist of a similar bundle.
 */
public class User {

    private String id;
    private String name;
    private String email;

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
}
