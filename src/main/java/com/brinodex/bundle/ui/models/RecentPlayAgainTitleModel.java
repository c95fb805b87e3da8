/*
 * IDataModel holding only a fixed private string, with no accessors.
 */
package com.brinodex.bundle.ui.models;

import com.brinodex.bundle.interfaces.IDataModel;

public class RecentPlayAgainTitleModel implements IDataModel {

    private String name = "title";
}
