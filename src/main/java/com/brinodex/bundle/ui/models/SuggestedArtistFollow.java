/*
 * Wraps a stored artist as a data model item for a suggested-artist list; the artist can be
 * replaced after construction through its setter.
 */
package com.brinodex.bundle.ui.models;

import com.brinodex.bundle.interfaces.IDataModel;
import com.brinodex.bundle.ui.db.Artists;

public class SuggestedArtistFollow implements IDataModel {
    private Artists artist;

    public SuggestedArtistFollow(Artists artist) {
        this.artist = artist;
    }

    public Artists getArtist() {
        return artist;
    }

    public void setArtist(Artists artist) {
        this.artist = artist;
    }
}
