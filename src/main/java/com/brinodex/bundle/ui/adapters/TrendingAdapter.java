/*
 * Binds a list of Bundles into trend rows, each showing the title, author, play count, cover
 * image, a blurred background and a one-line strip of tags. A tap on a tag notifies the optional
 * navigation callback, then asks the activity to open the search screen for that tag under the
 * trending tab. A tap anywhere else on the row hands the row position to an AdapterView-style item
 * listener. updateTrends swaps in a new list and redraws everything.
 */
package com.brinodex.bundle.ui.adapters;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinodex.bundle.R;
import com.brinodex.bundle.global.AppConstants;
import com.brinodex.bundle.interfaces.IntrPageNavigation;
import com.brinodex.bundle.ui.activities.BaseActivity;
import com.brinodex.bundle.ui.db.Bundles;
import com.brinodex.bundle.ui.listeners.OnItemClickListener;
import com.brinodex.bundle.ui.models.TagItem;
import com.brinodex.bundle.utils.BlurBuilder;
import com.brinodex.bundle.utils.Logger;
import com.brinodex.bundle.utils.TagPicker;
import com.brinodex.bundle.utils.UIUtils;
import com.brinodex.bundle.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TrendingAdapter extends RecyclerView.Adapter<TrendingAdapter.MenuViewHolder> {
    private static final String TAG = TrendingAdapter.class.getSimpleName();
    /**
     * Must not be null: getItemCount calls size() on it without a check.
     */
    private List<Bundles> trendsList;
    /**
     * An AdapterView listener reused for a RecyclerView; it is called with a null parent view and
     * an id of -1.
     */
    private final AdapterView.OnItemClickListener listener;
    private final BaseActivity baseActivity;
    /**
     * Optional; may be null, and tag clicks still reach the activity without it.
     */
    private IntrPageNavigation intrPageNavigation;

    public TrendingAdapter(List<Bundles> trendsResponses, BaseActivity activity, AdapterView.OnItemClickListener listener, IntrPageNavigation intrPageNavigation) {
        this.baseActivity = activity;
        this.trendsList = trendsResponses;
        this.listener = listener;
        this.intrPageNavigation = intrPageNavigation;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_trends_list, parent, false);

        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        final Bundles bundle = trendsList.get(position);
        holder.titleTxt.setText(bundle.getTitle());
        holder.authorNameTxt.setText(bundle.getAuthor());
        // The row click handler reads this tag to learn which position was tapped.
        holder.itemView.setTag(position);
        holder.playsTxt.setText(Utils.getPlaysInUSFormat(bundle.getPlay()));
        holder.playlistTxt.setVisibility(View.GONE);
        holder.playlistTxt.setText("" + bundle.getType());
        // The cover is fitted and center-cropped into its view, with the launcher icon shown while
        // loading and on error.
        String coverImgUrl = "http://cdn.example/" + bundle.getCoverImgUrl();
        Picasso.with(holder.itemView.getContext())
                .load(coverImgUrl)
                .fit()
                .centerCrop()
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .into(holder.coverImg);

        // Blurred background sized to the screen width and the row height
        int width = UIUtils.getScreenSize().x;
        // Uses the height declared in the row's layout params rather than a measured height, so a
        // value is available before the row is laid out.
        int height = holder.itemView.getLayoutParams().height;
        String backgroundImgUrl = "http://cdn.example/" + bundle.getBgImgUrl();
        // The blur is given the same width and height as the resize, so it works on an image of
        // the final size.
        Picasso.with(holder.itemView.getContext())
                .load(backgroundImgUrl)
                .transform(new BlurBuilder.BlurTransformation(width, height))
                .resize(width, height)
                .centerInside()
                .into(holder.backgroundImg);

        Logger.i(TAG, position + " Items: " + bundle.getTags());
        List<TagItem> items = bundle.getTagList();
        // The tag strip is hidden when the bundle has no tags; getTagList must return a non-null
        // list.
        holder.picker.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        holder.picker.setItems(items);
        holder.picker.drawItemView(false);
        // A new tag listener is attached on each bind, replacing the one from the row's previous
        // use.
        holder.picker.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(final TagItem item, int position, View itemLayout) {
                Logger.i(TAG, "Tag clicked: " + item.text);
                // The search screen receives the tapped tag's text and the trending tab id.
                Bundle argsBundle = new Bundle();
                argsBundle.putString(Utils.getString(R.string.KEY_tag_text), item.text);
                argsBundle.putInt(Utils.getString(R.string.KEY_home_tab), AppConstants.DiscoveryTabs.TRENDING);
                // The navigation callback is told first, then the activity gets LAUNCH_SEARCH_SCREEN
                // with the tag text and home tab TRENDING.
                if (intrPageNavigation != null) {
                    intrPageNavigation.onPageNavigated(AppConstants.AllScreens.LAUNCH_SEARCH_SCREEN);
                }
                baseActivity.handleMessage(Utils.getMessage(AppConstants.AllScreens.LAUNCH_SEARCH_SCREEN, argsBundle));
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle argBundle = new Bundle();
                argBundle.putString(Utils.getString(R.string.KEY_bundle_id), bundle.getHashId());

                // The position comes from the tag set during bind, so a recycled row reports its
                // current position.
                int pos = (Integer) view.getTag();
                listener.onItemClick(null, view, pos, -1);
            }
        });
    }

    @Override
    public int getItemCount() {
        return trendsList.size();
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void updateTrends(List<Bundles> list) {
        this.trendsList = list;
        notifyDataSetChanged();
    }


    /**
     * The tag picker is configured once per holder: rows align to the start, tags stay on a single
     * line, and tags cannot be selected.
     */
    public class MenuViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleTxt;
        private final TextView authorNameTxt;
        private final TextView playsTxt;
        private final TextView playlistTxt;
        private final ImageView coverImg;
        private final ImageView backgroundImg;
        final TagPicker picker;
        private RelativeLayout rootRelative;

        public MenuViewHolder(View itemView) {
            super(itemView);
            titleTxt = (TextView) itemView.findViewById(R.id.TREND_titleTxt);
            authorNameTxt = (TextView) itemView.findViewById(R.id.TREND_authorNameTxt);
            playsTxt = (TextView) itemView.findViewById(R.id.TREND_playsTxt);
            playlistTxt = (TextView) itemView.findViewById(R.id.TREND_playlist_txt);
            coverImg = (ImageView) itemView.findViewById(R.id.TREND_coverImg);
            backgroundImg = (ImageView) itemView.findViewById(R.id.TREND_backgroundImg);
            picker = (TagPicker) itemView.findViewById(R.id.TREND_tags_layout);
            rootRelative = (RelativeLayout)itemView.findViewById(R.id.TREND_rootRelative);
            picker.setRowGravity(Gravity.START);
            picker.setSingleLine(true);
            picker.setSelectionEnabled(false);
        }
    }
}
