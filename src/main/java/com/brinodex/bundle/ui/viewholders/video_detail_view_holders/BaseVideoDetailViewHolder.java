/*
 * Gives video-detail list rows a common base: it keeps the row view and its Context for
 * subclasses, plus a list position the adapter sets through setListPosition. Each row type fills
 * itself from an IDataModel in the abstract bindData.
 */
package com.brinodex.bundle.ui.viewholders.video_detail_view_holders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brinodex.bundle.interfaces.IDataModel;

public abstract class BaseVideoDetailViewHolder extends RecyclerView.ViewHolder {
     protected View view;
     protected Context context;

    public int getListPosition() {
        return listPosition;
    }

    public void setListPosition(int listPosition) {
        this.listPosition = listPosition;
    }

    private int listPosition;

    public BaseVideoDetailViewHolder(View itemView) {
        super(itemView);
        view = itemView;
        context = itemView.getContext();
    }

    public abstract void bindData(IDataModel dataModel);
}
