/*
 * Wraps one RecommendedRecent item as an IDataModel, so it can share a collection typed as
 * IDataModel with the other models, such as RecommendedDataModel.
 */
package com.brinodex.bundle.ui.models;

import com.brinodex.bundle.interfaces.IDataModel;
import com.brinodex.bundle.ui.db.RecommendedRecent;

public class RecentDataModel implements IDataModel {

    private RecommendedRecent recentBundle;

    //=============================================================================
    // Constructor
    //=============================================================================

    private RecentDataModel() {
    }

    /**
     * Stores the given reference as is; null is not rejected, so readers of getRecentBundle must
     * allow for it.
     */
    public RecentDataModel(RecommendedRecent recentBundle) {
        this.recentBundle = recentBundle;
    }

    //=============================================================================
    // Getter / Setter
    //=============================================================================

    public RecommendedRecent getRecentBundle() {
        return recentBundle;
    }

    /**
     * Replaces the wrapped item in place, so any list holding this model sees the new item.
     */
    public void setRecentBundle(RecommendedRecent recentBundle) {
        this.recentBundle = recentBundle;
    }
}
