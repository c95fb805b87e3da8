/*
 * Callback for a tapped tag item, with its position and view.
 */
package com.brinodex.bundle.ui.listeners;

import android.view.View;

import com.brinodex.bundle.ui.models.TagItem;

public interface OnItemClickListener {
    void onClick(TagItem item, int position, View view);
}
