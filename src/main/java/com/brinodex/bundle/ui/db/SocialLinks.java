package com.brinodex.bundle.ui.db;

/**
 * One social link of a bundle, keyed by the link's own id; hashId names the bundle it belongs to.
 */
public class SocialLinks {

    private String id;
    private String name;
    private String url;
    private String hashId;

    public SocialLinks() {
    }

    public SocialLinks(String id, String name, String url, String hashId) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.hashId = hashId;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHashId() {
        return hashId;
    }

    public void setHashId(String hashId) {
        this.hashId = hashId;
    }
}
