/*
 * Holds a list row that shows a GIF progress indicator; the view is looked up in the constructor,
 * and bindData fills nothing, so the row looks the same for any model.
 */
package com.brinodex.bundle.ui.viewholders.video_detail_view_holders;

import android.view.View;

import com.brinodex.bundle.R;
import com.brinodex.bundle.interfaces.IDataModel;
import com.brinodex.bundle.ui.view.GifView;

public class ProgressViewHolder extends BaseVideoDetailViewHolder {


    private final GifView progressBar;

    public ProgressViewHolder(View itemView) {
        super(itemView);
        progressBar = (GifView) view.findViewById(R.id.PLAYER_progressBar);
    }

    @Override
    public void bindData(IDataModel dataModel) {

    }
}
