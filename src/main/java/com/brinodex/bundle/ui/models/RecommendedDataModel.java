/*
 * Wraps one Bundles item as an IDataModel so it can sit in the same IDataModel collections as
 * RecentDataModel.
 */
package com.brinodex.bundle.ui.models;

import com.brinodex.bundle.interfaces.IDataModel;
import com.brinodex.bundle.ui.db.Bundles;

public class RecommendedDataModel implements IDataModel {

    private Bundles bundle;

    //=============================================================================
    // Constructor
    //=============================================================================

    private RecommendedDataModel() {
    }

    /**
     * Keeps the reference as given, without copying or a null check; getBundle returns that same
     * object.
     */
    public RecommendedDataModel(Bundles bundle) {
        this.bundle = bundle;
    }

    //=============================================================================
    // Getter / Setter
    //=============================================================================

    public Bundles getBundle() {
        return bundle;
    }

    /**
     * Swaps the wrapped bundle in place for every holder of this model.
     */
    public void setBundle(Bundles bundle) {
        this.bundle = bundle;
    }

}
