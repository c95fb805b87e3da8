/*
 * Shows one selected tag in the video detail list from a BundleTagInfo: the constructor makes the
 * title and tag text visible once, and bindData sets only the tag text, leaving the title as it is
 * in the layout.
 */
package com.brinodex.bundle.ui.viewholders.video_detail_view_holders;

import android.view.View;
import android.widget.TextView;

import com.brinodex.bundle.R;
import com.brinodex.bundle.interfaces.IDataModel;
import com.brinodex.bundle.ui.models.BundleTagInfo;

public class TagViewHolder  extends BaseVideoDetailViewHolder {

    private TextView tagTitleText;

    private TextView selectedTagText;

    private BundleTagInfo bundleTagInfo;

    public TagViewHolder(View itemView) {
        super(itemView);

        tagTitleText = (TextView) itemView.findViewById(R.id.BUNDLE_tag_title_text);
        selectedTagText = (TextView) itemView.findViewById(R.id.SEARCH_tagTxt);

        // Both views are made visible when the holder is created, whatever the layout declares, so
        // binding only has to set text.
        selectedTagText.setVisibility(View.VISIBLE);
        tagTitleText.setVisibility(View.VISIBLE);
    }

    @Override
    public void bindData(IDataModel dataModel) {
        bundleTagInfo = (BundleTagInfo) dataModel;

        selectedTagText.setText(bundleTagInfo.getTagText());
    }
}
