/*
 * Holds one tag's text as a data model item; the text is fixed at construction.
 */
package com.brinodex.bundle.ui.models;

import com.brinodex.bundle.interfaces.IDataModel;

public class BundleTagInfo implements IDataModel {

    private String tagText;

    public BundleTagInfo(String tagText ) {
        this.tagText = tagText;
    }

    public String getTagText() {
        return tagText;
    }
}
