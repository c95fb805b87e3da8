/*
 * Wraps one stored article as an item for bundle screens and derives display values from it, with
 * empty-string fallbacks when the article is null. setImageUrl copies the cover image key from the
 * article's stored bundle. getImageDownloadUrl later turns that key into a download path, so
 * setImageUrl must be called first or the placeholder is returned. Swipe and playing flags hold
 * per-item UI state, and equality is decided by article id.
 */
package com.brinodex.bundle.ui.models;

import android.text.TextUtils;

import com.brinodex.bundle.R;
import com.brinodex.bundle.constants.StreamTypes;
import com.brinodex.bundle.global.BTTApplication;
import com.brinodex.bundle.interfaces.IDataModel;
import com.brinodex.bundle.ui.db.Articles;
import com.brinodex.bundle.ui.db.Bundles;
import com.brinodex.bundle.utils.Logger;
import com.brinodex.bundle.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BundleItemInfo implements IDataModel {
    private final String PLAY_COUNT_FORMAT = "#,###,###";
    private Articles article;
    private String imageUrl = "";
    private boolean isSwiped,isPlaying;

    private BundleItemInfo() {
        //Do not allow to create anonymous object of this class.
    }

    public String getImageDownloadUrl() {
        String url = "";
        try {
            // The stored image key is URL-encoded onto the bucket path. An empty key leaves the
            // url empty.
            if (!TextUtils.isEmpty(imageUrl)) {
                // Spaces, which the encoder turns into plus signs, become %20, and encoded slashes
                // are restored so folder separators survive; for example, a key of covers/my
                // art.jpg yields covers/my%20art.jpg after the bucket path.
                url = "http://s3.amazonaws.com/content-bundles/" +URLEncoder.encode(imageUrl,"UTF-8").replace("+", "%20").replace("%2F", "/");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The url is empty if the key is empty or encoding threw. In that case the placeholder drawable's
        // resource id is returned as a string.
        if (url.isEmpty()) {
            url = String.valueOf(R.drawable.play_list_placeholder);
        }
        Logger.d("Url","ImageDownloadUrl:"+url);
        return url;
    }


    public String getArtcileImageUrl() {
        return "";
    }


    public BundleItemInfo(Articles article) {
        this.article = article;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setIsPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    /**
     * Drops only the last extension: song.live.mp3 gives song.live, and a name without a dot is
     * returned whole.
     */
    public String getArticleName() {
        String name = "";
        if (article != null) {
            name = article.getFilename();
            if (!TextUtils.isEmpty(name)) {
                if (name.contains(".")) {
                    name = name.substring(0, name.lastIndexOf("."));
                }
            }
        }
        return name;
    }
    
    /**
     * Callers must check the article first; a null play count is read as zero.
     */
    private long getPlayCount() {
        long playCount = 0;
        if (article.getPlays() != null)
            playCount = article.getPlays();
        return playCount;
    }

    public String getPlayCountString() {
        String playCount = "";
        if (article != null) {
            // Prefixes a dot symbol and two spaces to the play count as formatted by Utils.
            playCount += Utils.getString(R.string.WELCOME_unicode_dot) + "  " + Utils.getPlaysInUSFormat(getPlayCount());
        }
        return playCount;
    }

    public int getArticleTypeIcon() {
        // Maps the mime type to a stream type; any type other than video or audio returns 0.
        int streamType = Utils.getArticleType(article.getMimetype());
        int id = 0;
        if (StreamTypes.VIDEO == streamType) {
            id = R.drawable.video;
        }
        else if (StreamTypes.AUDIO == streamType) {
            id = R.drawable.music;
        }
        return id;
    }

    public String getArticleId() {
        String articleId = "";
        if (article != null) {
            articleId = article.getArticleId();
        }
        return articleId;
    }

    /**
     * Returns the article's hash id, the same key setImageUrl uses to load the bundle;
     * getArticleBundleid below returns the separate bundle id field.
     */
    public String getBundleId() {
        String bundleId = "";
        if (article != null) {
            bundleId = article.getHashId();
        }
        return bundleId;
    }

    public String getArticleBundleid() {
        String bundleId = "";
        if (article != null) {
            bundleId = article.getBundleId();
        }
        return bundleId;
    }

    public boolean isSwiped() {
        return isSwiped;
    }

    public void setIsSwiped(boolean isSwiped) {
        this.isSwiped = isSwiped;
    }

    /**
     * Check for duplicate item. Uses articles Id for comparison
     * @param object - BundleItemInfo object to compare
     * @return true if it is same item or else return false
     */
    @Override
    public boolean equals(Object object) {
        if (object instanceof BundleItemInfo) {
            BundleItemInfo inst = (BundleItemInfo)object;
            if (TextUtils.equals(getArticleId(), inst.getArticleId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same article id that equals compares, so equal items share a hash.
        return getArticleId().hashCode();
    }

    /**
     * Loads the article's bundle from the database by hash id and keeps its cover image url; if
     * any step yields null or empty, the previous imageUrl stays.
     */
    public void setImageUrl(String tempImageUrl) {
        if (article != null ) {
            String bundleId = article.getHashId();
            if (!TextUtils.isEmpty(bundleId)) {
                Bundles bundles = BTTApplication.getInstance().getBundleDao().load(bundleId);
                if (bundles != null ) {
                    String coverImageUrl = bundles.getCoverImgUrl();
                    if (!TextUtils.isEmpty(coverImageUrl)) {
                        imageUrl = coverImageUrl;
                    }
                }
            }
        }
    }

    public Articles getArticle() {
        return article;
    }
}
