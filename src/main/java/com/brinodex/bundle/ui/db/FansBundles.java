/*
 * Plain holder for one FANS_BUNDLES row, a similarId string and a bundleId string, which
 * FansBundlesDao fills through the two-argument constructor or the setters.
 */
package com.brinodex.bundle.ui.db;

public class FansBundles {
    public FansBundles() {
    };

    public FansBundles(String similarId, String bundleId) {
        this.similarId = similarId;
        this.bundleId = bundleId;
    }

    private String similarId;

    public String getSimilarId() {
        return similarId;
    }

    public void setSimilarId(String similarId) {
        this.similarId = similarId;
    }

    private String bundleId;

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

}
