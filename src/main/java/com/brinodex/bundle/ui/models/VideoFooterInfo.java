/*
 * Adapts one fans bundle response for display as a footer item on a video screen, and each getter
 * returns an empty string when the response is null. Otherwise the getters pass the author, title,
 * background, cover and hash values through as the response holds them.
 */
package com.brinodex.bundle.ui.models;

import com.brinodex.bundle.interfaces.IDataModel;
import com.brinodex.bundle.ui.models.response.fansBundle.FansBundleResponse;

public class VideoFooterInfo implements IDataModel {

    private FansBundleResponse fansBundles;

    public VideoFooterInfo(FansBundleResponse fansBundle) {
        this.fansBundles = fansBundle;
    }

    public String getAuthor() {
        String author = "";
        if (fansBundles != null) {
            author = fansBundles.getAuthor();
        }
        return author;
    }

    public String getTitle() {
        String title = "";
        if (fansBundles != null) {
            title = fansBundles.getTitle();
        }
        return title;
    }

    public String getBgImageUrl() {
        String bgImageUrl = "";
        if (fansBundles != null) {
            bgImageUrl = fansBundles.getBackground();
        }
        return bgImageUrl;
    }

    public String getCoverImageUrl() {
        String coverImageUrl = "";
        if (fansBundles != null) {
            coverImageUrl = fansBundles.getCover();
        }
        return coverImageUrl;
    }

    /**
     * Reads the response's hash value under the name hashId.
     */
    public String getHashId() {
        String hashId = "";
        if (fansBundles != null) {
            hashId = fansBundles.getHash();
        }
        return hashId;
    }
}
