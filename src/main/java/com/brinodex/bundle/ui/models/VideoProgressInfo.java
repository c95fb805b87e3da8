/*
 * Empty data model marker, with no state, for a video progress item.
 */
package com.brinodex.bundle.ui.models;

import com.brinodex.bundle.interfaces.IDataModel;

public class VideoProgressInfo implements IDataModel {
}
