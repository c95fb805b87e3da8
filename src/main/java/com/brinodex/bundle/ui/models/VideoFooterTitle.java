/*
 * Empty data model marker, with no state, for a video footer title.
 */
package com.brinodex.bundle.ui.models;

import com.brinodex.bundle.interfaces.IDataModel;

public class VideoFooterTitle implements IDataModel {
}
