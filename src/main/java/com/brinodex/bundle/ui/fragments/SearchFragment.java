/*
 * Runs a search screen with two modes: a tag picker, and a free-text query typed into the platform
 * SearchView. Typing a query or tapping a tag asks SearchPresenter for results. Each result list
 * comes back to setSearchList, setSearchRecommendedList or setTagsList, which draw it into one
 * shared adapter. If a search returns nothing, a paged list of recommendations is requested and
 * shown in its place. The fields offset, apiCalled, apiEndReached, loadMorePending and
 * isSearchPagination are shared between the two scroll listeners and these callbacks, and they
 * keep to one request in flight at a time. Each callback drops any response whose query no longer
 * matches the visible tag label or the last typed text.
 */
package com.brinodex.bundle.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.apptentive.android.sdk.Apptentive;
import com.brinodex.bundle.R;
import com.brinodex.bundle.custom.BTTProgress;
import com.brinodex.bundle.global.AppConstants;
import com.brinodex.bundle.global.BTTApplication;
import com.brinodex.bundle.manager.ToolTipViewManager;
import com.brinodex.bundle.retrofit.BTTNetworkService;
import com.brinodex.bundle.ui.activities.DiscoveryActivity;
import com.brinodex.bundle.ui.adapters.SearchAdapter;
import com.brinodex.bundle.ui.listeners.OnItemClickListener;
import com.brinodex.bundle.ui.listeners.views.SearchView;
import com.brinodex.bundle.ui.models.TagItem;
import com.brinodex.bundle.ui.models.response.Search.SearchResponse;
import com.brinodex.bundle.ui.models.response.Search.TagsResponse;
import com.brinodex.bundle.ui.models.response.ShufflePlay.ShufflePlay;
import com.brinodex.bundle.ui.presenter.SearchPresenter;
import com.brinodex.bundle.ui.presenter.SearchPresenterImpl;
import com.brinodex.bundle.ui.view.GifView;
import com.brinodex.bundle.utils.Logger;
import com.brinodex.bundle.utils.TagPicker;
import com.brinodex.bundle.utils.ToolTipPrefManager;
import com.brinodex.bundle.utils.UIUtils;
import com.brinodex.bundle.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * class {@link SearchFragment}
 * <p/>
 * Search, choose search types(searching by tags or titles) and shows search results from API
 * <p/>
 */

public class SearchFragment extends BaseFragment implements SearchView, SearchAdapter.SearchAdapterListener,
        OnItemClickListener {

    /**
     * Used as the key for showing and hiding the loading progress, and as a log tag.
     */
    public static final String TAG = SearchFragment.class.getSimpleName();

    /**
     * Backs the shared adapter when it is created, and holds the pages of recommendations. It is
     * replaced when a page at offset 0 arrives, and cleared by clearSearch.
     */
    private List<SearchResponse> recommendedResponseList = new ArrayList<>();
    /**
     * Collects search result pages in the order they arrive. getHashId reads it to build the
     * shuffle play request.
     */
    private ArrayList<SearchResponse> searchResponseList = new ArrayList<>();

    private LinearLayoutManager layoutManager;
    private LinearLayoutManager searchLayoutManager;
    private RecyclerView searchRV;
    private RecyclerView searchRecommendedRV;
    private SearchAdapter searchAdapter;
    private Button shufflePlayBtn;
    private ScrollView scrollView;
    private String tagSelected;
    private SearchPresenter presenter;
    private TextView selectedTagTxt;
    private RelativeLayout searchErrorLayout;
    private RelativeLayout noResultlayout;


    private TextView emptyResultTxt;
    private View overlayView;
    /**
     * The last non-blank typed query, trimmed. It serves as the search string whenever the tag
     * label is not VISIBLE, and stays null until something is typed.
     */
    private String text;
    /**
     * True once non-blank text has been typed, and false again when the text goes blank. While it
     * is true, touches and focus keep the overlay hidden so the results stay in view.
     */
    private boolean isTextChanged = false;
    /**
     * True only from a keyboard submit until the next text change or the next focus gain with no
     * typed text. It makes showRecommendedResults show the error views instead of the "No results"
     * text.
     */
    private boolean isQuerySubmitted = false;
    private BTTProgress loadingProgressBar;
    private BTTProgress paginationProgressBar;
    /**
     * Set when a recommendations page comes back empty. Both scroll listeners stop paging until a
     * new search resets it.
     */
    private boolean apiEndReached;
    /**
     * Stops requests from overlapping. It is set before each request and cleared by the list
     * callbacks and by showMessage.
     */
    private boolean apiCalled;
    /**
     * True while a next-page request is out. It lets showMessage take back that page's offset step
     * if the request fails.
     */
    private boolean loadMorePending;
    /**
     * True while search results are being paged by scrolling. In that state an empty page means
     * the end of the results, not "no results".
     */
    private boolean isSearchPagination = false;
    /**
     * Offset of the last requested page. Search paging and recommendation paging share it.
     */
    private int offset = 0;
    private ImageView errorImg;
    private TextView errorMsgTxt;
    private View errorView;
    private View dummyView;
    private ImageView searchImg;
    private RelativeLayout recommendedRL;
    /**
     * Handed to the adapter. It is true during a tag search and is reset whenever the search
     * results are hidden.
     */
    private boolean isShuffleplay = false;
    private android.widget.SearchView searchView;
    private TextView searchTextView;
    private TagPicker picker;
    private ImageView searchIconImg;
    /**
     * Cache of default tags. setTagsList appends to it, so each reload clears it first.
     */
    private List<TagItem> tagList = new ArrayList<>();
    /**
     * Read by launchSearchByTag. searchSelectedTag turns it off, so a search started from the tag
     * animation leaves the overlay hidden.
     */
    private boolean shouldShowOverlay = true;
    /**
     * Tells loadMoreSearchItems whether to page by the tag label or by the typed text.
     */
    private boolean isFromTagSearch;
    private TextView noErrorTxt;

    private LinearLayout toolTipContainer;
    private LinearLayout toolTipContainerTag;
    /**
     * Set when a tag animation ends, so the first non-empty page of that search replaces the
     * earlier results.
     */
    private boolean newTagSearch;
    /**
     * Reused buffer that receives the on-screen position of selectedTagTxt in animateView.
     */
    private int[] toLoc = new int[2];

    private View searchPlateView;//search grey line

    /**
     * The arguments may carry a "tag" string. callInitialApi reads it to open the screen directly
     * on a tag search.
     */
    public static SearchFragment newInstance(Bundle args) {
        SearchFragment searchFragment = new SearchFragment();
        searchFragment.setArguments(args);
        return searchFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    /**
     * Sends the launch tracking event, finds the views, attaches both lists to one adapter and
     * registers every listener. The presenter is created here, so any presenter call must come
     * after this method.
     */
    @Override
    protected void initialiseView(View view, Bundle savedInstance) {

        Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_search), Utils.getString(R.string.GA_action_launch));

        toolTipContainer = view.findViewById(R.id.SEARCH_tool_tip_container);
        toolTipContainerTag = view.findViewById(R.id.SEARCH_tag_tool_tip_container);
        searchView = view.findViewById(R.id.SEARCH_searchView);
        scrollView = view.findViewById(R.id.SEARCH_scroll);
        picker = view.findViewById(R.id.SEARCH_tagPicker);
        noErrorTxt = view.findViewById(R.id.SEARCH_noErrorTxt);
        errorMsgTxt = view.findViewById(R.id.SEARCH_errorMsgTxt);
        errorView = view.findViewById(R.id.SEARCH_errorView);
        errorImg = view.findViewById(R.id.SEARCH_errorImg);
        recommendedRL = view.findViewById(R.id.SEARCH_recommendedRL);

        // The platform SearchView has no public accessors for its inner views, so their ids are
        // looked up by name at runtime. getIdentifier returns 0 for a name it does not know.
        int searchTextId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);

        int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        searchPlateView = searchView.findViewById(searchPlateId);

        // The plate view may not be found, so it is only recoloured when it exists.
        if (searchPlateView!=null)//grey line
            searchPlateView.setBackgroundColor(Utils.getColor(R.color.colorPrimary));

        // The hint gets a fixed grey through an HTML font tag parsed by Html.fromHtml. The same
        // hint is set again wherever tag mode is left.
        searchView.setQueryHint(Html.fromHtml("<font color = #9fa0a1>" + getResources().getString(R.string.SEARCH_searchhint) + "</font>"));
        int searchIconId = searchView.getResources().getIdentifier("android:id/search_mag_icon", null, null);
        searchIconImg = view.findViewById(searchIconId);
        searchTextView = searchView.findViewById(searchTextId);
        searchTextView.setTextColor(Color.GRAY);
        searchTextView.setTextSize(14f);
        Utils.setCustomFont(searchTextView, Utils.getString(R.string.opensans_Light), getCurrActivity());

        selectedTagTxt = view.findViewById(R.id.SEARCH_tagTxt);

        searchErrorLayout = view.findViewById(R.id.SEARCH_searchErrorRL);
        noResultlayout = view.findViewById(R.id.SEARCH_noResultLayout);
        overlayView = view.findViewById(R.id.SEARCH_overlayView);

        searchRV = view.findViewById(R.id.SEARCH_searchRV);
        // recyclerview to display recommended results(titles)
        searchRecommendedRV = view.findViewById(R.id.SEARCH_searchRecommendedRV);
        // Each RecyclerView needs its own layout manager. The two scroll listeners read these
        // managers to decide when to load the next page.
        searchLayoutManager = new LinearLayoutManager(BTTApplication.getAppContext());
        searchRV.setLayoutManager(searchLayoutManager);
        layoutManager = new LinearLayoutManager(BTTApplication.getAppContext());

        searchRecommendedRV.setLayoutManager(layoutManager);
        searchRV.addOnScrollListener(new SearchScrollListener());
        searchRecommendedRV.addOnScrollListener(new ScrollListener());

        // One adapter serves both lists. updateSearchList changes which list it shows, and
        // showSearchResults or showRecommendedResults makes the matching RecyclerView visible.
        searchAdapter = new SearchAdapter(recommendedResponseList, this, isShuffleplay);
        searchRV.setAdapter(searchAdapter);
        searchRecommendedRV.setAdapter(searchAdapter);

        presenter = new SearchPresenterImpl(this);
        paginationProgressBar = view.findViewById(R.id.SEARCH_paginationProgressBar);

        dummyView = view.findViewById(R.id.dummy_view);
        emptyResultTxt = view.findViewById(R.id.SEARCH_emptyResultTxt);
        searchImg = view.findViewById(R.id.SEARCH_searchImg);
        dummyView.setVisibility(View.GONE);

        loadingProgressBar = view.findViewById(R.id.SEARCH_loadingProgressBar);

        int searchCloseButtonId = searchView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);
        final ImageView closeButton = searchView.findViewById(searchCloseButtonId);
        // Only the icon is replaced here. The click handler below takes over what the button does.
        closeButton.setImageResource(R.drawable.ic_searchclose);

        // Tapping the search view returns to the tag picker. It also re-enables typing that a tag
        // search disabled, restores the colours and hint, and may show the search tool tip.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSearch();
                searchTextView.setEnabled(true);
                searchPlateView.setBackgroundColor(Utils.getColor(R.color.colorPrimary));
                searchView.setBackgroundColor(Utils.getColor(R.color.colorPrimary));
                selectedTagTxt.setVisibility(View.GONE);
                searchView.setIconifiedByDefault(false);
                searchView.setQueryHint(Html.fromHtml("<font color = #9fa0a1>" + getResources().getString(R.string.SEARCH_searchhint) + "</font>"));
                initToolTipView();
            }
        });

        // Any touch on the text field closes the tool tips and shows the overlay, unless text has
        // already been typed. Returning false lets the field still handle the touch itself, for
        // focus and the cursor.
        searchTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                overlayView.setVisibility(View.VISIBLE);
                dismissToolTip();
                if (isTextChanged)
                    overlayView.setVisibility(View.INVISIBLE);
                return false;
            }
        });

        searchTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    overlayView.setVisibility(View.INVISIBLE);
                    // A single-tick timer puts the mini player padding back 100 ms after the field
                    // loses focus. Gaining focus removes the padding at once.
                    new CountDownTimer(100, 100) {
                        @Override
                        public void onTick(long l) {
                        }

                        @Override
                        public void onFinish() {
                            addPaddingToPlayer();
                        }
                    }.start();
                } else {
                    removePaddingToPlayer();
                }
            }
        });

        // The close button does the same as a tap on the search view's reset step: back to the tag
        // picker with the lists and text cleared.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSearch();
            }
        });
        // Only gaining focus is handled. With no typed text it shows the overlay and the active
        // icon. With typed text it hides the overlay so the results stay visible.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !isTextChanged) {
                    isQuerySubmitted = false;
                    searchTextView.setTextColor(Color.WHITE);
                    overlayView.setVisibility(View.VISIBLE);
                    searchIconImg.setImageResource(R.drawable.search_active);
                } else if (hasFocus && isTextChanged) {
                    overlayView.setVisibility(View.INVISIBLE);
                    searchIconImg.setImageResource(R.drawable.search_inactive);
                }
            }
        });

        // Tapping the overlay hides it and clears focus, which also makes the focus listeners
        // above run.
        overlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overlayView.setVisibility(View.GONE);
                searchIconImg.setImageResource(R.drawable.search_inactive);
                searchView.clearFocus();
            }
        });

        searchView.setOnQueryTextListener(new android.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                overlayView.setVisibility(View.GONE);
                isQuerySubmitted = true;
                if (query.length() >= 1) {
                    apiCalled = true;
                    if (getNetworkStatus()) {
                        searchResponseList.clear();
                        offset = 0;
                        isSearchPagination = false;
                        apiEndReached = false;
                        presenter.searchTag(query, offset, false);
                    } else {
                        showMessage(Utils.getString(R.string.ERROR_offline_msg));
                    }
                    isFromTagSearch = false;
                }
                searchView.clearFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                isQuerySubmitted = false;
                if (!newText.trim().equalsIgnoreCase("")) {
                    // The trimmed text is kept here and later compared with the query of each
                    // response, which the request also sends trimmed.
                    text = newText.trim();
                    overlayView.setVisibility(View.GONE);
                    selectedTagTxt.setVisibility(View.GONE);
                    if (newText.length() >= 1) {
                        isTextChanged = true;
                        BTTNetworkService.getExecutor().shutdownNow();
                        searchResponseList.clear();
                        isSearchPagination = false;
                        apiCalled = true;
                        if (getNetworkStatus()) {
                            offset = 0;
                            apiEndReached = false;
                            presenter.searchTag(newText.trim(), offset, false);
                        } else {
                            showMessage(Utils.getString(R.string.ERROR_offline_msg));
                        }
                        isFromTagSearch = false;
                    } else if (newText.length() == 0) {
                        overlayView.setVisibility(View.VISIBLE);
                        isTextChanged = false;
                    }

                } else {
                    // Blank or whitespace-only text shows the overlay again, marks the text as not
                    // typed and sends no request.
                    overlayView.setVisibility(View.VISIBLE);
                    isTextChanged = false;
                }
                return false;
            }
        });

        // Taps on tags in the picker arrive in onClick(TagItem, int, View).
        picker.setOnItemClickListener(this);
    }
    /**
     * Shows the search tool tip only while the preference says it has not been shown. The
     * container is emptied first so repeated calls do not pile up views. The tip removes itself
     * after 10000 ms, and dismissing it records the preference, so it appears once.
     */
    private void initToolTipView() {
        boolean isShowedToolTip = ToolTipPrefManager.getSearchToolTip();
        if (!isShowedToolTip) {
            final View view = ToolTipViewManager.getSearchToolTip(getActivity());
            toolTipContainer.removeAllViews();
            toolTipContainer.addView(view);
            toolTipContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissToolTip();
                }
            }, 10000);
            AnimatorSet animation = ToolTipViewManager.getToolTipAnimation(view);
            animation.start();

            toolTipContainer.setVisibility(View.VISIBLE);

            Drawable drawable = getActivity().getDrawable(R.drawable.animator_search);
            GifView toolTipGif = view.findViewById(R.id.tool_tip_gifview);
            toolTipGif.setVisibility(View.VISIBLE);
            toolTipGif.setMovieResource(R.drawable.gif_search);
            if(drawable instanceof Animatable){
                Logger.d("test","Animatable");
                ((Animatable) drawable).start();
            }else{
                Logger.d("test", "Not Animatable");
            }
            // After this, a touch anywhere on the touch container closes the tool tip early.
            initSearchTouchContainer();
        } else {
            toolTipContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Works like initToolTipView, but for the tag tool tip, keyed by the "searchTagToolTip"
     * preference. setDefaultTagPicker calls it only when there are tags to show.
     */
    private void initToolTipTagView() {
        boolean isShowedToolTip = ToolTipPrefManager.getInstance(getContext()).readPreference("searchTagToolTip", false);
        if (!isShowedToolTip) {
            final View view = ToolTipViewManager.getSearchTagToolTipView(getActivity());
            toolTipContainerTag.removeAllViews();
            toolTipContainerTag.addView(view);
            toolTipContainerTag.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissToolTipTag();
                }
            }, 10000);
            AnimatorSet animation = ToolTipViewManager.getToolTipAnimation(view);
            animation.start();
            toolTipContainerTag.setVisibility(View.VISIBLE);

            Drawable drawable = getActivity().getDrawable(R.drawable.animator_compass);
            GifView toolTipGif = view.findViewById(R.id.tool_tip_gifview);
            toolTipGif.setVisibility(View.VISIBLE);
            toolTipGif.setMovieResource(R.drawable.gif_searchbytag);
            if(drawable instanceof Animatable){
                Logger.d("test","Animatable");
                ((Animatable) drawable).start();
            }else{
                Logger.d("test", "Not Animatable");
            }
            initSearchTouchContainer();
        } else {
            toolTipContainerTag.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only on a visible tip. Calling it twice, or when no tip is shown, leaves the preference
     * as it is.
     */
    private void dismissToolTipTag() {
        if (toolTipContainerTag != null && toolTipContainerTag.getVisibility() == View.VISIBLE) {
            ToolTipViewManager.dismissToolTip(toolTipContainerTag);
            ToolTipPrefManager.setSearchTagToolTip();
        }
    }
    private void dismissToolTipSearch() {
        if (toolTipContainer != null && toolTipContainer.getVisibility() == View.VISIBLE) {
            ToolTipViewManager.dismissToolTip(toolTipContainer);
            ToolTipPrefManager.setSearchToolTip();
        }
    }
    /**
     * Closes both tool tips. Each helper checks its own visibility, so calling this is harmless
     * when none are showing.
     */
    public void dismissToolTip() {
        dismissToolTipSearch();
        dismissToolTipTag();
    }

    @Override
    protected void callInitialApi() {

        if (getArguments() != null) {
            tagSelected = getArguments().getString("tag");
            if (TextUtils.isEmpty(tagSelected)) {
                initToolTipView();
            }
            if (tagSelected != null) {
                launchSearchByTag(tagSelected);
            } else {
                // api call to get default tags
                if (getNetworkStatus()) {
                    if (!tagList.isEmpty()) {
                        tagList.clear();
                    }
                    presenter.getDefaultTags();
                } else {
                    showMessage(Utils.getString(R.string.ERROR_offline_msg));
                }
            }
        }
    }

    /**
     * Puts the screen into tag-search mode. The label shows the tag, the text field is cleared and
     * disabled, the bar turns black and the adapter switches to shuffle play. Then the first page
     * is requested with the tag flag set to true. The label's right-hand drawable works as a
     * button that leaves this mode.
     */
    private void launchSearchByTag(String tagSelected) {
        searchTextView.setText("");
        searchView.setQuery("", false);
        selectedTagTxt.setVisibility(View.VISIBLE);
        selectedTagTxt.setText(tagSelected);
        selectedTagTxt.setBackgroundColor(Utils.getColor(R.color.colorPrimary));
        isShuffleplay = true;
        searchAdapter.updateShufflePlay(isShuffleplay);
        overlayView.setVisibility(shouldShowOverlay ? View.VISIBLE : View.GONE);
        searchView.setQueryHint("");
        searchView.setEnabled(true);
        searchView.setFocusable(false);
        searchPlateView.setBackgroundColor(Utils.getColor(R.color.black));
        searchView.setBackgroundColor(Color.BLACK);
        searchTextView.setEnabled(false);
        selectedTagTxt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;//left : 0, top : 1, right  : 2, bottom : : 3

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A tap counts as hitting the close icon when rawX is at or beyond the label's
                    // right edge minus the icon's width. For example, with a right edge of 600 and
                    // an icon 48 wide, touches at x of 552 or more leave tag mode.
                    if (event.getRawX() >= (selectedTagTxt.getRight() - selectedTagTxt.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        selectedTagTxt.setVisibility(View.GONE);

                        // api call to get default tags
                        if(tagList.isEmpty()){
                            if (getNetworkStatus()) {
                                if (!tagList.isEmpty()) {
                                    tagList.clear();
                                }
                                presenter.getDefaultTags();
                            } else {
                                showMessage(Utils.getString(R.string.ERROR_offline_msg));
                            }
                        }else{
                            setDefaultTagPicker(tagList);
                        }

                        isShuffleplay = false;
                        searchAdapter.updateShufflePlay(isShuffleplay);
                        searchTextView.setEnabled(true);
                        searchView.setBackgroundColor(Utils.getColor(R.color.colorPrimary));
                        searchView.setQueryHint(Html.fromHtml("<font color = #9fa0a1>" + getResources().getString(R.string.SEARCH_searchhint) + "</font>"));
                        searchPlateView.setBackgroundColor(Utils.getColor(R.color.colorPrimary));
                        initToolTipView();


                        // Consuming the event stops the label from handling the close tap any
                        // further.
                        return true;
                    }
                }
                return false;
            }
        });
        // Paging state is reset so the tag results start from the first page and paging is allowed
        // again.
        offset = 0;
        apiEndReached = false;
        isSearchPagination = false;
        apiCalled = true;
        if (getNetworkStatus()) {
            presenter.searchTag(tagSelected, offset, true);
        } else {
            showMessage(Utils.getString(R.string.ERROR_offline_msg));
        }
        // Set after the request so that a later loadMoreSearchItems pages by the label text.
        isFromTagSearch = true;
    }

    /**
     * Runs when the text field gains focus.
     */
    private void removePaddingToPlayer() {
        // Remove padding from container, if mini player is not null.
        if (getActivity() instanceof DiscoveryActivity) {
            if (((DiscoveryActivity) getActivity()).isPrimaryPlayerExisting())
                ((DiscoveryActivity) getActivity()).removedPaddingToContainer();
        }
    }

    /**
     * Runs 100 ms after the text field loses focus.
     */
    private void addPaddingToPlayer() {
        // Add padding to container, if mini player is not null.
        if (getActivity() instanceof DiscoveryActivity) {
            if (((DiscoveryActivity) getActivity()).isPrimaryPlayerExisting())
                ((DiscoveryActivity) getActivity()).settingPaddingToContainer();
        }
    }

    @Override
    protected void bindListeners(View view) {
        view.findViewById(R.id.SEARCH_cancelBtn).setOnClickListener(this);
    }

    @Override
    public void onNetworkStatusChanged(boolean mNetworkStatus) {
        if (!isAdded())
            return;

        if (mNetworkStatus) {
            if (!tagList.isEmpty()) {
                tagList.clear();
            }
            presenter.getDefaultTags();
        }
    }

    @Override
    public void onClicked(View v) {
        switch (v.getId()) {
            case R.id.SEARCH_cancelBtn:
                Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_search), Utils.getString(R.string.GA_action_cancel_search));
                UIUtils.hideSoftKeyboard(getCurrActivity());
                dismissToolTip();
                if (isAdded())
                    getCurrActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void launchBundleDetailSceen() {
        if (getNetworkStatus()) {
            presenter.getShufflePlay(this, getHashId());
        } else {
            showMessage(Utils.getString(R.string.ERROR_offline_msg));
        }

    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    @Override
    public void showProgress(boolean touchBlock) {
        loadingProgressBar.showGIFProgress(TAG, touchBlock);
    }

    @Override
    public void hideProgress() {
        loadingProgressBar.hideGIFProgress(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void showMessage(String msg) {
        // Only clears apiCalled so paging can retry, and rolls back the offset of a failed page;
        // msg is not shown here.
        apiCalled = false;
        if (loadMorePending) {
            loadMorePending = false;
            // For example, a failed page at offset 40, with a step of 20, moves offset back to 20,
            // so the next scroll asks for 40 again.
            offset -= AppConstants.PAGINATION_LIMIT;
        }
    }

    @Override
    public boolean getNetworkStatus() {
        return getCurrActivity().getNetworkStatus();
    }

    @Override
    public void showPaginationProgress() {
    }

    @Override
    public void hidePaginationProgress() {
    }

    @Override
    public void setSearchList(SearchResponse[] searchList, String query) {
        loadMorePending = false;
        if (!isAdded())
            return;

        //remove gray backg view
        overlayView.setVisibility(View.GONE);

        String searchString;
        if (selectedTagTxt.getVisibility() == View.VISIBLE) {
            searchString = selectedTagTxt.getText().toString();
        } else {
            searchString = text;
        }

        // query is compared with the current search string: the tag label when it is VISIBLE,
        // otherwise the last typed text.
        if (query.equals(searchString)) {
            // isSearchPagination is set by SearchScrollListener and cleared by a new search and in
            // clearSearch. While paging, an empty page does not fetch recommendations.
            if (searchList.length == 0 && !isSearchPagination) {
                recommendedResponseList.clear();
                // api call to get recommended bundles
                if (getNetworkStatus()) {
                    presenter.getRecommendedList(offset, false);
                } else {
                    showMessage(Utils.getString(R.string.ERROR_offline_msg));
                }
            } else if (searchList.length > 0) {
                showSearchResults();
                // The first page of a tag search started from the picker animation replaces the
                // earlier results and sends the Apptentive "Searched" event once.
                if (newTagSearch) {
                    newTagSearch = false;
                    searchResponseList.clear();
                    Apptentive.engage(getCurrActivity(), "Searched");
                }
                // Pages are appended, and the adapter is given the whole accumulated list each
                // time.
                searchResponseList.addAll(Arrays.asList(searchList));
                searchAdapter.updateSearchList(searchResponseList);
            }
        } else if (query.trim().equals(searchString)) {
            // For the same query with surrounding whitespace, a non-empty first page replaces the
            // list; otherwise the results are appended as a further page.
            if (searchList != null && searchList.length > 0 && !isSearchPagination) {
                searchResponseList.clear();
                searchResponseList.addAll(Arrays.asList(searchList));
                searchAdapter.updateSearchList(searchResponseList);
            } else {
                searchResponseList.addAll(Arrays.asList(searchList));
                searchAdapter.updateSearchList(searchResponseList);
            }
            if (searchList != null && searchList.length == 0 && !isSearchPagination) {
                recommendedResponseList.clear();
                //  api call to get recommended bundles
                if (getNetworkStatus()) {
                    presenter.getRecommendedList(offset, false);
                } else {
                    showMessage(Utils.getString(R.string.ERROR_offline_msg));
                }
            }
        }
        // Cleared even when the response was dropped, so scrolling can ask for a page again.
        apiCalled = false;
    }

    @Override
    public void setSearchRecommendedList(SearchResponse[] searchRecommendedList, String query) {
        loadMorePending = false;
        if (!isAdded())
            return;

        String searchString;
        if (selectedTagTxt.getVisibility() == View.VISIBLE) {
            searchString = selectedTagTxt.getText().toString();
        } else {
            searchString = text;
        }
        // Recommendations for an outdated query are ignored. An empty page sets apiEndReached,
        // which stops paging in both scroll listeners until a new search starts.
        if (query.equals(searchString)) {
            apiCalled = false;
            if (searchRecommendedList.length > 0) {
                apiEndReached = false;
                showRecommendedResults();
                // Offset 0 marks a first page, which replaces the list. For example, a first page
                // of 20 replaces the list, and the page at offset 20 appends to make 40.
                if (offset == 0) {
                    recommendedResponseList.clear();
                }

                recommendedResponseList.addAll(Arrays.asList(searchRecommendedList));
                searchAdapter.updateSearchList(recommendedResponseList);
            } else {
                apiEndReached = true;
            }
        }
    }

    @Override
    public void setTagsList(TagsResponse[] tagsList) {

        if (!isAdded())
            return;

        for (TagsResponse tagsResponse : tagsList) {
            TagItem item = new TagItem(tagsResponse.getCount(), tagsResponse.getName());
            tagList.add(item);
        }
        searchView.setClickable(true);
        setDefaultTagPicker(tagList);
    }

    private void setDefaultTagPicker(List<TagItem> tagList) {
        showTagLayout();
        // Sorts in place. The list passed in is the field itself, so the sorted order stays for
        // later reuse.
        Collections.sort(tagList, Utils.TagComparator);
        picker.setItems(tagList);
        picker.setSelectionEnabled(false);
        picker.drawItemView(true);
        if (tagList != null && !tagList.isEmpty()) {
            initToolTipTagView();
        }
        // The label ends up INVISIBLE with empty text. Because it is not VISIBLE, later responses
        // are compared with the typed text instead.
        selectedTagTxt.setVisibility(View.VISIBLE);
        selectedTagTxt.setText("");
        selectedTagTxt.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setBundleDetail(String bundleId, int playerType) {
        if (!isAdded()) {
            Logger.d(TAG, "Fragment not alive in setBundleDetail()");
            return;
        }
        // playerType 0 opens a plain bundle; any other type also passes the current tag label.
        if (bundleId != null) {
            if (playerType == AppConstants.PLAYER_TYPE_BUNDLE)
                ((DiscoveryActivity) getActivity()).setSelectedBundle(bundleId, AppConstants.PLAYER_TYPE_BUNDLE, "");
            else
                ((DiscoveryActivity) getActivity()).setSelectedBundle(bundleId, AppConstants.PLAYER_TYPE_TAG_SHUFFLE_PLAY, selectedTagTxt.getText().toString());
        }
    }

    /**
     * Pages the search results as the user scrolls down through searchRV.
     */
    private class SearchScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = searchLayoutManager.getChildCount();
            int totalItemCount = searchLayoutManager.getItemCount();
            int firstVisibleItemPosition = searchLayoutManager.findFirstVisibleItemPosition();
            // Only downward scrolls count. With 20 items, first visible at 12 and 8 visible, 12 +
            // 8 is 20, which is at least 20, so the next page is requested. The check
            // firstVisibleItemPosition >= 0 skips NO_POSITION (-1), which is returned for an empty
            // list.
            if (dy > 0) { //check for scroll down
                if (!apiEndReached) {
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                            && firstVisibleItemPosition >= 0) {
                        // apiCalled blocks further requests until this page's callback or
                        // showMessage clears it.
                        if (!apiCalled) {
                            apiCalled = true;
                            isSearchPagination = true;
                            loadMoreSearchItems();
                        }
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    }

    // Scroll listener for recommended search results
    private class ScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Unlike SearchScrollListener, there is no direction check. Any onScrolled callback that
         * finds the end of the list in view can request the next recommendations page.
         */
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

            if (!apiEndReached) {
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0) {
                    if (!apiCalled) {
                        apiCalled = true;
                        loadMoreItems();
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    }

    /**
     * Shows the tag picker, hides both result lists and hides the loading progress.
     */
    private void showTagLayout() {
        hideSearchResults();
        hideRecommendedResults();
        scrollView.setVisibility(View.VISIBLE);
        picker.setVisibility(View.VISIBLE);
        hideProgress();
    }

    private void hideTagLayout() {
        scrollView.setVisibility(View.GONE);
        picker.setVisibility(View.GONE);
    }

    // layout that has search results
    private void showSearchResults() {
        // Shows search results and hides the picker and the recommendations.
        hideTagLayout();
        hideRecommendedResults();
        searchRV.setVisibility(View.VISIBLE);
    }

    private void hideSearchResults() {
        // Hiding the search results also turns shuffle play off. So showTagLayout and
        // showRecommendedResults always leave the adapter in plain mode.
        isShuffleplay = false;
        searchAdapter.updateShufflePlay(isShuffleplay);
        searchRV.setVisibility(View.GONE);
    }

    // layout that has recommended results
    private void showRecommendedResults() {
        // There are two looks. After typing, the "No results for : " text appears over the
        // recommendations. After a submit, recommendedRL, the no-results text and the no-results
        // layout are hidden, and the error image, message and view are shown instead.
        hideTagLayout();
        hideSearchResults();
        searchErrorLayout.setVisibility(View.VISIBLE);
        recommendedRL.setVisibility(View.VISIBLE);
        searchRecommendedRV.setVisibility(View.VISIBLE);
        noErrorTxt.setVisibility(View.VISIBLE);
        noResultlayout.setVisibility(View.VISIBLE);

        String searchString;
        if (selectedTagTxt.getVisibility() == View.VISIBLE) {
            searchString = selectedTagTxt.getText().toString();
        } else {
            searchString = text;
        }
        noErrorTxt.setText("No results for : " + searchString);
        errorMsgTxt.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        errorImg.setVisibility(View.GONE);

        if (isQuerySubmitted) {
            recommendedRL.setVisibility(View.GONE);
            noErrorTxt.setVisibility(View.GONE);
            noResultlayout.setVisibility(View.GONE);
            noErrorTxt.setText("");
            errorImg.setVisibility(View.VISIBLE);
            errorMsgTxt.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    private void hideRecommendedResults() {
        // Hides every view that showRecommendedResults may have shown.
        searchErrorLayout.setVisibility(View.GONE);
        recommendedRL.setVisibility(View.GONE);
        searchRecommendedRV.setVisibility(View.GONE);
        errorMsgTxt.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        errorImg.setVisibility(View.GONE);
        noErrorTxt.setVisibility(View.GONE);
        noResultlayout.setVisibility(View.GONE);

    }

    /**
     * Returns to the tag picker and clears both lists, the offset and the text. If no tags are
     * cached, the search view is made unclickable until setTagsList re-enables it.
     */
    private void clearSearch() {

        if(tagList.isEmpty()){
            searchView.setClickable(false);
            if (getNetworkStatus()) {
                if (!tagList.isEmpty()) {
                    tagList.clear();
                }
                presenter.getDefaultTags();
            } else {
                showMessage(Utils.getString(R.string.ERROR_offline_msg));
            }
        }else{
            setDefaultTagPicker(tagList);
        }

        recommendedResponseList.clear();
        searchResponseList.clear();
        offset = 0;
        // Clearing the text makes onQueryTextChange run with blank text, which shows the overlay
        // and resets isTextChanged.
        searchTextView.setText("");
        searchView.setQuery("", false);
        isSearchPagination = false;
    }

    /**
     * The offset steps 0 → 20 → 40 → 60. offset is shared with search paging and is reset to 0 by
     * each new search and by clearSearch.
     */
    private void loadMoreItems() {
        if (offset == 0) {
            offset += AppConstants.PAGINATION_LIMIT;
        } else {
            offset += AppConstants.PAGINATION_LIMIT;
        }
        // Marks the page as in flight. The list callbacks clear the mark, and showMessage uses it
        // to undo the offset step.
        loadMorePending = true;
        // The true flag marks this as a paging request for recommendations.
        presenter.getRecommendedList(offset, true);
    }

    @Override
    public void shufflePlay(ShufflePlay[] shufflePlaysResponse) {
        if (!isAdded()) {
            Logger.d(TAG, "Fragment not alive in search fragment");
            return;
        }
        if (shufflePlaysResponse != null && shufflePlaysResponse.length >= 1) {
            ((DiscoveryActivity) getActivity()).setSelectedBundle(shufflePlaysResponse, AppConstants.PLAYER_TYPE_TAG_SHUFFLE_PLAY, selectedTagTxt.getText().toString());
        } else {
            showMessage("No file");
        }
    }

    /**
     * The hashes keep the order of searchResponseList. The result is an empty list when there are
     * no search results.
     */
    private ArrayList<String> getHashId() {
        ArrayList<String> hashIdList = new ArrayList<>();
        for (SearchResponse searchResponse : searchResponseList) {
            hashIdList.add(searchResponse.getHash());
        }
        return hashIdList;
    }

    @Override
    public void searchSelectedTag(final String text) {

        Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_search), Utils.getString(R.string.GA_action_tag));

        shouldShowOverlay = false;
        tagSelected = text;

    }

    @Override
    public void openPlayerWithHashId(String hashId) {

        // to hide the softkeyboard
        searchView.setFocusable(false);
        UIUtils.hideSoftKeyboard(getCurrActivity());

        if (!TextUtils.isEmpty(hashId)) {
            // calling search bundledetails api
            if (getNetworkStatus()) {
                presenter.getBundleDetails(hashId, this, AppConstants.PLAYER_TYPE_BUNDLE);
            } else {
                showMessage(Utils.getString(R.string.ERROR_offline_msg));
            }
        }

    }

    /**
     * Requests the next page of the current search. offset moves one step forward, and the query
     * is read again from the label for a tag search or from the text field otherwise. The text
     * field's content is sent untrimmed.
     */
    private void loadMoreSearchItems() {

        if (offset == 0) {
            offset += AppConstants.PAGINATION_LIMIT;
        } else {
            offset += AppConstants.PAGINATION_LIMIT;
        }
        loadMorePending = true;

        if (isFromTagSearch) {
            tagSelected = selectedTagTxt.getText().toString();
            presenter.searchTag(tagSelected, offset, true);
        } else {
            tagSelected = searchTextView.getText().toString();
            presenter.searchTag(tagSelected, offset, false);
        }

    }

    @Override
    public void showError(int status) {
        if (status == 400) {
            presenter.getRecommendedList(offset, false);
        }
    }

    // tags animation
    @Override
    public void onClick(final TagItem item, final int position, View view) {
        dismissToolTip();//to clear old tool tip
        animateView(view, item);
    }

    //to get default view
    private StateListDrawable getSelectorNormal() {
        StateListDrawable states = new StateListDrawable();

        // Pressed state
        GradientDrawable shapeDrawablePressed = new GradientDrawable();
        shapeDrawablePressed.setColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
        shapeDrawablePressed.setCornerRadius(mRadius);
        states.addState(new int[]{android.R.attr.state_pressed}, shapeDrawablePressed);

        // Default state
        shapeDrawablePressed = new GradientDrawable();
        shapeDrawablePressed.setColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
        shapeDrawablePressed.setCornerRadius(mRadius);
        states.addState(new int[]{}, shapeDrawablePressed);
        return states;
    }

    private int mLayoutBackgroundColorNormal = R.color.grayishblue;
    private int mLayoutBackgroundColorPressed = R.color.blue;
    private int mRadius = 10;

    /**
     * Takes a snapshot of the view, with bounds set to the view's size and position inside its
     * parent. Its intrinsic size then sets the size of dummyView.
     */
    private BitmapDrawable getDragDrawable(View v) {
        int top = v.getTop();
        int left = v.getLeft();
        Bitmap bitmap = getBitmapFromView(v);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        drawable.setBounds(new Rect(left, top, left + v.getWidth(), top + v.getHeight()));
        return drawable;
    }

    /**
     * The view must have a non-zero width and height, because Bitmap.createBitmap throws for a
     * zero size. The view is drawn as it currently looks.
     */
    private static Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * A snapshot of the tag flies from the tag's position to the label, growing to 1.2 times its
     * size about its centre, while the real tag is hidden. The tags in the picker shrink away
     * during the flight, and the tag search starts when the flight ends.
     */
    public void animateView(final View view, final TagItem item) {
        int fromLoc[] = new int[2];
        view.getLocationOnScreen(fromLoc);
        float fromX = fromLoc[0];
        // The same status bar height is taken off both Y values, so toY − fromY stays the raw
        // screen difference. fromY also places dummyView.
        float fromY = fromLoc[1] - Utils.getStatusBarHeight(BTTApplication.getAppContext());

        selectedTagTxt.getLocationOnScreen(toLoc);
        float toX = toLoc[0];
        float toY = toLoc[1] - Utils.getStatusBarHeight(BTTApplication.getAppContext());

        view.setBackground(getSelectorNormal());//backg color change
        final BitmapDrawable drawable = getDragDrawable(view);
        dummyView.setVisibility(View.VISIBLE);
        dummyView.setBackground(drawable);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dummyView.getLayoutParams();
        params.width = drawable.getIntrinsicWidth();
        params.height = drawable.getIntrinsicHeight();
        dummyView.setLayoutParams(params);
        dummyView.setX(fromX);
        dummyView.setY(fromY);
        view.setVisibility(View.INVISIBLE);

        Animation scaleAnim = new ScaleAnimation(1.f, 1.2f, 1.f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AnimationSet animationSet = new AnimationSet(false);
        // The flight moves by the difference of the two positions. For example, from (100, 500) to
        // (40, 200) the snapshot moves by (−60, −300). Passing false to AnimationSet lets each
        // animation keep its own interpolator.
        TranslateAnimation fromAtoB = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f
                , Animation.ABSOLUTE, toX - fromX
                , Animation.RELATIVE_TO_SELF, 0.0f
                , Animation.ABSOLUTE, toY - fromY);
        animationSet.addAnimation(fromAtoB);
        animationSet.addAnimation(scaleAnim);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                selectedTagTxt.setVisibility(View.GONE);//initially hide
                Logger.d("animation", "started");
                // counter runs from 1 across all rows, so each tag in the picker starts shrinking
                // 20 ms after the one before it.
                if (picker.getVisibility() == View.VISIBLE) {
                    int counter = 0;
                    for (int i = 0; i < picker.getChildCount(); i++) {
                        Log.d("i: ", "" + i);
                        LinearLayout tagRow = (LinearLayout) picker.getChildAt(i);
                        for (int j = 0; j < tagRow.getChildCount(); j++) {
                            counter++;
                            Log.d("j: ", "" + j);
                            reverseItemAnimation(tagRow.getChildAt(j), counter, item);
                        }
                    }
                }

            }

            @Override
            public void onAnimationEnd(Animation animation) {//to end the anim
                // Set before the search is launched, so its first page replaces any old results.
                newTagSearch = true;
                dummyView.setVisibility(View.GONE);
                searchRV.setVisibility(View.VISIBLE);

                searchErrorLayout.setVisibility(View.GONE);

                // The search starts only once reverseItemAnimation has hidden the picker. For
                // example, with 3 rows, the third tag ends at 60 + 200 = 260 ms and hides the
                // picker, which is well before the 600 ms flight ends.
                if (picker.getVisibility() != View.VISIBLE) {
                    picker.setVisibility(View.GONE);
                    launchSearchByTag(item.text);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The flight lasts 600 ms instead of 500 ms when the picker is shown, which leaves time
        // for the shrink cascade.
        int dur = 500;
        if(picker.getVisibility() == View.VISIBLE){
            dur = 600;
        }

        animationSet.setDuration(dur);
        dummyView.startAnimation(animationSet);

    }

    /**
     * Shrinks one tag to nothing over 200 ms, after a delay of position × 20 ms. For position 5
     * that is a 100 ms delay and an end at 300 ms. The scale is reset first so a reused view
     * starts at full size.
     */
    private void reverseItemAnimation(final View v, final int position, final TagItem item) {
        long duration = 0;
        duration = duration + position * 20;
        v.setScaleY(1f);
        v.setScaleX(1f);
        v.animate()
                .scaleY(0f)
                .scaleX(0f)
                .setDuration(200)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                        v.setVisibility(View.INVISIBLE);
                        // position is the running tag count and getChildCount counts rows. So the
                        // picker is hidden when the tag whose count equals the number of rows
                        // finishes shrinking.
                        if (position == picker.getChildCount()) {
                            picker.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .setStartDelay(duration)
                .start();
    }

    /**
     * Does nothing before the fragment's view exists. Returning false lets touches reach the
     * container's normal handling after the tool tips are closed.
     */
    private void initSearchTouchContainer() {
        if (getView() == null) return;
        View view = getView().findViewById(R.id.SEARCH_touchContainer);
        if (view != null) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    dismissToolTip();
                    return false;
                }
            });
        }
    }
}
