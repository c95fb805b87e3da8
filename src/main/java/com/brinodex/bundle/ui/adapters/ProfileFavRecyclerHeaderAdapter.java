/*
 * Shows one row per BundleDetailResponse with author, title, cover image and the author's initial,
 * using the profile bundle row layout. Each bind recomputes the cover address and sets a click
 * listener. The listener plays the bundle by hash when the device is online, or shows an offline
 * toast. The list is read directly by position with no header offset, and it must not be null,
 * since getItemCount calls size on it.
 */
package com.brinodex.bundle.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinodex.bundle.R;
import com.brinodex.bundle.ui.models.response.bundledetail.BundleDetailResponse;
import com.brinodex.bundle.utils.NetworkUtils;
import com.brinodex.bundle.utils.UIUtils;
import com.brinodex.bundle.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ProfileFavRecyclerHeaderAdapter extends RecyclerView.Adapter {
    private ArrayList<BundleDetailResponse> bundleDetailList;
    private FavoriteBundleClickListener bundleClickListener;
    private String coverImgUrl;

    public interface FavoriteBundleClickListener {
        void playFavoriteBundle(String hash);
    }

    public ProfileFavRecyclerHeaderAdapter(FavoriteBundleClickListener bundleClickListener, ArrayList<BundleDetailResponse> bundleDetailList) {
        this.bundleClickListener = bundleClickListener;
        this.bundleDetailList = bundleDetailList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one row type, so viewType is ignored.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_profile_bundle_options, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((ItemViewHolder) holder).profileTxt.setText(bundleDetailList.get(position).getAuthor());
        ((ItemViewHolder) holder).albumName.setText(bundleDetailList.get(position).getTitle());

        // The cover address is kept in a field but rewritten on every bind, so it only ever holds
        // the value for the row being bound.
        if (!TextUtils.isEmpty(bundleDetailList.get(position).getCover())) {
            coverImgUrl = "http://media.example/files/" + bundleDetailList.get(position).getCover();
        } else {
            // A null path makes Picasso skip the request and show the bg_cover placeholder, so
            // bundles without a cover still get an image.
            coverImgUrl = null;
        }

        final String bgImageUrl = "http://media.example/files/" + bundleDetailList.get(position).getBackground();
        // fit and centerCrop size the image to the view after layout and fill it, cropping what
        // overflows.
        Picasso.with(holder.itemView.getContext()).load(coverImgUrl).fit()
                .centerCrop()
                .placeholder(R.drawable.bg_cover)
                .error(R.drawable.bg_cover)
                .into(((ItemViewHolder) holder).albumImg);

        // With no author, initialTxt is cleared.
        if (!TextUtils.isEmpty(bundleDetailList.get(position).getAuthor()))
            ((ItemViewHolder) holder).initialTxt.setText("" + bundleDetailList.get(position).getAuthor().charAt(0));
        else
            ((ItemViewHolder) holder).initialTxt.setText("");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked at click time, not at bind time, so a row bound while
                // offline still plays once the network returns.
                if (NetworkUtils.isInternetConnected(view.getContext())) {
                    bundleClickListener.playFavoriteBundle(bundleDetailList.get(position).getHash());
                } else {
                    UIUtils.showToast(Utils.getString(R.string.ERROR_offline_msg));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return bundleDetailList.size();
    }

    /**
     * Looks up the four row views once per holder, so each bind only sets their content.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView profileTxt;
        private TextView albumName;
        private ImageView albumImg;
        private TextView initialTxt;


        public ItemViewHolder(View itemView) {
            super(itemView);

            profileTxt = (TextView) itemView.findViewById(R.id.PRF_FAV_txt_profile);
            albumName = (TextView) itemView.findViewById(R.id.PRF_FAV_bundleTxt);
            albumImg = (ImageView) itemView.findViewById(R.id.PRF_FOLL_img_foll);
            initialTxt = (TextView) itemView.findViewById(R.id.PRF_FAV_layout_img_fav);
        }
    }
}
