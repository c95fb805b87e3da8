package com.brinodex.bundle.ui.models.response.ArtistResponse;

/**
 * One bundle of an artist, as returned by the bundle search on the author name.
 */
public class ArtistDetailResponse {

    private String hash;
    private String title;
    private String background;

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }
}
