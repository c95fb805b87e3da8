/*
 * Empty data model marker, with no state, for a suggested-artist header.
 */
package com.brinodex.bundle.ui.models;

import com.brinodex.bundle.interfaces.IDataModel;

public class SuggestedArtistHeader implements IDataModel {
}
