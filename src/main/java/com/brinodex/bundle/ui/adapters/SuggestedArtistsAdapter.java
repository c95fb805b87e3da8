/*
 * Shows a list of suggested artists with optional header rows, and turns taps on a row into
 * follow, unfollow or open-artist calls on a listener. getItemViewType marks SuggestedArtistHeader
 * models as headers and everything else as artist rows. onBindViewHolder fills artist rows and
 * stores the row position and the partner button in view tags. The click handlers in
 * ItemViewHolder read those tags and look the model up in the adapter's shared items list at click
 * time. updateItems swaps that list, so taps on rows bound earlier resolve against the new list.
 */
package com.brinodex.bundle.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinodex.bundle.R;
import com.brinodex.bundle.interfaces.IDataModel;
import com.brinodex.bundle.ui.db.Artists;
import com.brinodex.bundle.ui.models.SuggestedArtistFollow;
import com.brinodex.bundle.ui.models.SuggestedArtistHeader;
import com.brinodex.bundle.utils.CircleTransform;
import com.brinodex.bundle.utils.UIUtils;
import com.brinodex.bundle.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SuggestedArtistsAdapter extends RecyclerView.Adapter {

	/**
	 * View-type codes returned by getItemViewType and checked in onCreateViewHolder.
	 */
	public static final int TYPE_HEADER = 0;
	public static final int TYPE_ITEM = 1;
	private final SuggestedArtistsListener listener;
	/**
	 * Read both when binding and inside the holders' click handlers; positions stored in view tags
	 * index into this list.
	 */
	private List<IDataModel> items;
	/**
	 * Only written while binding a row that has no photo.
	 */
	private String artistName;
	/**
	 * Points at the title view of the most recently inflated header; each new header overwrites
	 * it.
	 */
	private TextView titleTxt;
	/**
	 * String resource id shown as the header title.
	 */
	private int stringId;

	/**
	 * The list may be null, in which case getItemCount reports 0 rows.
	 */
	public SuggestedArtistsAdapter(List<IDataModel> recommendedArtists,
			SuggestedArtistsListener listener, int stringId) {
		this.items = recommendedArtists;
		this.listener = listener;
		this.stringId = stringId;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		RecyclerView.ViewHolder viewHolder;
		if (viewType == TYPE_HEADER) {
			View v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.row_profile_following_header, parent, false);
			this.titleTxt = (TextView) v.findViewById(R.id.FOLLOWING_titleTxt);
			// The header title is set once, when the view is created, not on bind, so every header
			// shows the same text.
			this.titleTxt.setText(stringId);

			viewHolder = new SuggestedArtistsAdapter.HeaderViewHolder(v);
		} else {
			View v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.row_follow_artist_item, parent, false);
			viewHolder = new SuggestedArtistsAdapter.ItemViewHolder(v);
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		if (holder instanceof ItemViewHolder) {
			// Every position that is not a header must hold a SuggestedArtistFollow, or this cast
			// throws.
			SuggestedArtistFollow artistFollow = (SuggestedArtistFollow) items
					.get(position);

			Artists ar = artistFollow.getArtist();
			if (ar != null) {
				SuggestedArtistsAdapter.ItemViewHolder vh = (SuggestedArtistsAdapter.ItemViewHolder) holder;
				vh.userNameTxt.setText(ar.getName());
				// Null tags clear tagsTxt, so a recycled view doesn't show the previous artist's tags.
				if(ar.getTags() != null){
					vh.tagsTxt.setText(ar.getTags());
				} else {
					vh.tagsTxt.setText("");
				}

				// Exactly one of the two buttons is visible: "following" for artists already
				// followed, "follow" otherwise.
				if (ar.getIsFollowed()) {
					vh.followTxt.setVisibility(View.GONE);
					vh.followingTxt.setVisibility(View.VISIBLE);
				} else {
					vh.followTxt.setVisibility(View.VISIBLE);
					vh.followingTxt.setVisibility(View.GONE);
				}

				// Each button carries the row position under its plain tag and the other button
				// under a keyed tag. The click handlers use these to hand both views to the
				// listener. They are rewritten on every bind, so a recycled holder reports its
				// current row.
				vh.followTxt.setTag(position);
				vh.followTxt.setTag(R.id.PRF_FOLL_followingTxt, vh.followingTxt);
				vh.followingTxt.setTag(position);
				vh.followingTxt.setTag(R.id.PRF_FOLL_followTxt, vh.followTxt);

				// The root layout carries the artist object itself, which its click handler reads
				// back instead of a position.
				vh.rootRel.setTag(ar);

				// With no photo, the first letter of the name stands in for the image. If the name
				// is empty as well, the letter view is shown blank.
				if (TextUtils.isEmpty(ar.getPhoto())) {
					artistName = ar.getName();
					if (!TextUtils.isEmpty(artistName) && artistName.length() > 0) {
						// For example, the name "Nina" shows the letter "N".
						vh.userTxt.setText("" + artistName.charAt(0));
						vh.userTxt.setVisibility(View.VISIBLE);
						vh.userImg.setVisibility(View.GONE);
					} else {
						vh.userTxt.setText("");
						vh.userTxt.setVisibility(View.VISIBLE);
						vh.userImg.setVisibility(View.GONE);
					}
				} else {
					// The photo path is appended to the image base URL, cropped to a circle and
					// resized to a 50dp square. The placeholder shows while loading and on error.
					Picasso.with(vh.itemView.getContext())
							.load("http://cdn.example/"
									+ ar.getPhoto())
							.transform(new CircleTransform())
							.placeholder(R.drawable.ic_artist_placeholder)
							.resize(UIUtils.tagDpToPx(vh.itemView.getContext(), 50), UIUtils.tagDpToPx(vh.itemView.getContext(), 50))
							.error(R.drawable.ic_artist_placeholder).centerInside()
							.into(vh.userImg);
					vh.userTxt.setVisibility(View.GONE);
					vh.userImg.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public int getItemViewType(int position) {
		// For example, a list of [header, artist, artist] gives TYPE_HEADER, TYPE_ITEM, TYPE_ITEM.
		Object model = items.get(position);

		if (model instanceof SuggestedArtistHeader) {
			return TYPE_HEADER;
		}

		return TYPE_ITEM;
	}

	@Override
	public int getItemCount() {
		return this.items == null ? 0 : this.items.size();
	}

	/**
	 * Replaces the list reference and redraws every row.
	 */
	public void updateItems(List<IDataModel> items) {

		// Update list
		this.items = items;
		notifyDataSetChanged();
	}

	// Interfaces
	public interface SuggestedArtistsListener {
		void onSuggestedArtistFollowClick(String artId, TextView followTxt,
				TextView followingTxt, int position);

		void onSuggestedArtistUnFollowClick(String artId, TextView followTxt,
				TextView followingTxt, int position);

		void onFollowArtistLayoutClick(String artistId);
	}

	public class HeaderViewHolder extends RecyclerView.ViewHolder {

		public HeaderViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * An inner class, so its click handlers read the adapter's current items and listener fields.
	 */
	public class ItemViewHolder extends RecyclerView.ViewHolder {

		private ImageView userImg;
		private TextView userTxt, userNameTxt, tagsTxt, followTxt, followingTxt;
		private RelativeLayout rootRel;

		public ItemViewHolder(View itemView) {
			super(itemView);
			this.userImg = (ImageView) itemView
					.findViewById(R.id.PRF_FOLL_userImg);
			this.userTxt = (TextView) itemView
					.findViewById(R.id.PRF_FOLL_userTxt);
			this.userNameTxt = (TextView) itemView
					.findViewById(R.id.PRF_FOLL_userNameTxt);
			this.tagsTxt = (TextView) itemView
					.findViewById(R.id.PRF_FOLL_tagsTxt);
			this.followTxt = (TextView) itemView
					.findViewById(R.id.PRF_FOLL_followTxt);
			this.followingTxt = (TextView) itemView
					.findViewById(R.id.PRF_FOLL_followingTxt);
			this.rootRel = (RelativeLayout) itemView
					.findViewById(R.id.PRF_FOLL_rootRel);

			// Registered once per holder. The position comes from the view tag at click time, not
			// from a captured value.
			this.followTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// The tracking event is sent before any checks, so it is sent even when the
					// click goes no further.
					Utils.sendTrackingDetail(
							Utils.getString(R.string.GA_screen_following),
							Utils.getString(R.string.GA_action_artist_follow));

					int adapterPos = (Integer) view.getTag();
					// A position at or past the end of the current list, for example after
					// updateItems supplied a shorter list, drops the click.
					if (items != null && adapterPos < items.size()) {

						IDataModel model = items.get(adapterPos);
						if (model instanceof SuggestedArtistFollow) {
							SuggestedArtistFollow artistFollow = (SuggestedArtistFollow) model;
							Artists ar = artistFollow.getArtist();
							TextView followTxt = (TextView) view;
							TextView followingTxt = (TextView) view
									.getTag(R.id.PRF_FOLL_followingTxt);
							if (ar != null) {
								listener.onSuggestedArtistFollowClick(
										ar.getArtistId(), followTxt, followingTxt,
										adapterPos);

							}
						}
					}
				}
			});
			this.followingTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {

					Utils.sendTrackingDetail(
							Utils.getString(R.string.GA_screen_following),
							Utils.getString(R.string.GA_action_artist_following));

					int adapterPos = (Integer) view.getTag();
					if (items != null && adapterPos < items.size()) {

						IDataModel model = items.get(adapterPos);
						if (model instanceof SuggestedArtistFollow) {
							SuggestedArtistFollow artistFollow = (SuggestedArtistFollow) model;
							Artists ar = artistFollow.getArtist();

							if (ar != null) {
								final String artId = ar.getArtistId();
								TextView followingTxt = (TextView) view;
								TextView followTxt = (TextView) view
										.getTag(R.id.PRF_FOLL_followTxt);
								// Unfollow is forwarded only when the artist id is non-empty and a
								// listener is set.
								if (!TextUtils.isEmpty(artId)
										&& listener != null) {
									listener.onSuggestedArtistUnFollowClick(
											artId, followTxt, followingTxt,
											adapterPos);
								}

							}
						}
					}
				}
			});

			this.rootRel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {

					// The tag is null until the row is bound with an artist, and a null tag
					// ignores the click.
					Artists ar = (Artists) view.getTag();

					if (ar != null) {
						if (listener != null) {
							final String artId = ar.getArtistId();
							listener.onFollowArtistLayoutClick(artId);
						}
					}
				}
			});
		}
	}
}
