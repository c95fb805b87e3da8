package com.brinodex.bundle.ui.models.response.bundledetail;

/**
 * Bundle counters. Boxed Longs, so each is null when the response leaves it out.
 */
public class Stats {

    private Long play;
    private Long download;
    private Long pageview;

    public Long getPlay() {
        return play;
    }

    public void setPlay(Long play) {
        this.play = play;
    }

    public Long getDownload() {
        return download;
    }

    public void setDownload(Long download) {
        this.download = download;
    }

    public Long getPageview() {
        return pageview;
    }

    public void setPageview(Long pageview) {
        this.pageview = pageview;
    }
}
