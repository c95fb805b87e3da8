/*
 * Plain holder of three private strings, each read and written through its own getter and setter.
 * No field is checked, and an unset one is null.
 */
package com.brinodex.bundle.ui.models.response.fansBundle;

/**
 * One social link of a similar bundle's artist.
 */
public class SocialLinks {

    private String _id;
    private String name;
    private String url;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
