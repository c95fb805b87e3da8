/*
 * Shows the heading text of a VideoRecentHeaderInfo row in the video detail list: the constructor
 * finds the heading view, and bindData copies the model's header into it.
 */
package com.brinodex.bundle.ui.viewholders.video_detail_view_holders;

import android.view.View;
import android.widget.TextView;

import com.brinodex.bundle.R;
import com.brinodex.bundle.interfaces.IDataModel;
import com.brinodex.bundle.ui.models.VideoRecentHeaderInfo;

public class RecentHeaderViewHolder extends BaseVideoDetailViewHolder {

    private TextView heading;
    private VideoRecentHeaderInfo videoRecentHeaderInfo;

    public RecentHeaderViewHolder(View itemView) {
        super(itemView);

        heading = (TextView) itemView.findViewById(R.id.BUNDLE_recommendationTxt);
    }

    @Override
    public void bindData(IDataModel dataModel) {

        // The model has to be a VideoRecentHeaderInfo; any other IDataModel fails this cast with a
        // ClassCastException.
        videoRecentHeaderInfo = (VideoRecentHeaderInfo) dataModel;
        heading.setText(videoRecentHeaderInfo.getHeader());
    }
}
