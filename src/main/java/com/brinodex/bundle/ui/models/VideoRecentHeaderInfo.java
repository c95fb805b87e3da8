package com.brinodex.bundle.ui.models;

import com.brinodex.bundle.interfaces.IDataModel;

/**
 * Section heading row of the player list, holding the heading text. The text is shown as given;
 * a null header shows an empty heading.
 */
public class VideoRecentHeaderInfo implements IDataModel {

    private String header;

    public VideoRecentHeaderInfo(String header) {
        this.header = header;
    }

    public String getHeader() {
        return header;
    }
}
