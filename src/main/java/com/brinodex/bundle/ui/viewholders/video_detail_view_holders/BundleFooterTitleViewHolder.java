/*
 * Holds a footer title row whose content comes wholly from its layout; bindData ignores the model.
 */
package com.brinodex.bundle.ui.viewholders.video_detail_view_holders;

import android.view.View;

import com.brinodex.bundle.interfaces.IDataModel;

public class BundleFooterTitleViewHolder extends BaseVideoDetailViewHolder {
    public BundleFooterTitleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(IDataModel dataModel) {

    }
}
