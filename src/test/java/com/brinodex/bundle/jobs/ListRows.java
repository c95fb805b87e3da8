package com.brinodex.bundle.jobs;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.brinodex.bundle.AppHost;

/** A person's use of a scrolling list: reading its rows and tapping one. */
final class ListRows {

    private ListRows() {
    }

    /**
     * Scrolls a list to the first row showing the text and taps it once the list is still (a page
     * that the scrolling asked for has come).
     */
    static void tapRow(AppHost host, RecyclerView list, String text) {
        host.runUntil(() -> list.getAdapter() != null && texts(list).contains(text), 20000);
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            View row = row(list, position);
            if (row != null && AppHost.texts(row).contains(text)) {
                host.runFor(500);
                tappable(row(list, position), text).performClick();
                host.runFor(300);
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** Scrolls a list to the first row holding the view and taps that view. */
    static void tapInRows(AppHost host, RecyclerView list, int id) {
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            View row = row(list, position);
            if (row != null && row.findViewById(id) != null) {
                host.runFor(500);
                row(list, position).findViewById(id).performClick();
                host.runFor(300);
                return;
            }
        }
        throw new AssertionError("no view " + id + " in " + texts(list));
    }

    /** The innermost view that takes taps and shows the text, as a finger on the text hits it. */
    private static View tappable(View view, String text) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.isShown() && AppHost.texts(child).contains(text)) {
                    View found = tappable(child, text);
                    if (found.hasOnClickListeners()) {
                        return found;
                    }
                }
            }
        }
        return view;
    }

    /** The row at an adapter position, scrolled into view. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The texts of every row of a list, as a person scrolling through it reads them. */
    static String texts(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        if (list.getAdapter() != null) {
            for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
                View row = row(list, position);
                out.append(row == null ? "" : AppHost.texts(row)).append("|");
            }
            list.scrollToPosition(0);
        }
        return out.toString();
    }

}
