/*
 * Shows the signed-in user's profile header above a pager of three tabs. initialiseView finds the
 * header views and attaches a pager whose adapter builds the tab pages as child fragments.
 * callInitialApi then fills the header from the locally stored user and asks the presenter for
 * fresh details, which come back through setData. Both paths draw the header through setHeader. A
 * network change can re-fetch the header, and the adapter passes it on to each tab page it holds.
 */
package com.brinodex.bundle.ui.fragments;

import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinodex.bundle.R;
import com.brinodex.bundle.custom.BTTProgress;
import com.brinodex.bundle.global.AppConstants;
import com.brinodex.bundle.global.BTTApplication;
import com.brinodex.bundle.ui.db.Users;
import com.brinodex.bundle.ui.listeners.views.ProfileView;
import com.brinodex.bundle.ui.models.response.users.UsersResponse;
import com.brinodex.bundle.ui.presenter.VideoActivityPresenter;
import com.brinodex.bundle.ui.presenter.VideoActivityPresenterImpl;
import com.brinodex.bundle.utils.CircleTransform;
import com.brinodex.bundle.utils.PrefsHelper;
import com.brinodex.bundle.utils.UIUtils;
import com.brinodex.bundle.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

/**
 * The signed-in user's profile: a header with the user's photo and name, loaded from
 * GET /users/{id}, and the tabs Recent, Favourites and Following. The settings button asks the
 * activity for the settings screen (message 16). Connectivity changes reach the tabs' pages.
 */
public class ProfilePagerFragment extends BaseFragment implements ProfileView {

    /**
     * Also the key under which this fragment shows and hides the busy indicator, so showProgress
     * and hideProgress must pass the same value.
     */
    public static final String TAG = ProfilePagerFragment.class.getSimpleName();

    /**
     * Created in callInitialApi and null before that; onNetworkStatusChanged checks for null, so
     * no re-fetch happens earlier.
     */
    private VideoActivityPresenter presenter;
    private ImageView userImg;
    private TextView userImgTxt;
    private TextView userNameTxt;
    private BTTProgress loadingProgressBar;
    private ProfilePagerAdapter pagerAdapter;

    /**
     * The tab index travels in the arguments so it survives re-creation, but initialiseView
     * applies it only on a fresh start.
     */
    public static ProfilePagerFragment newInstance(int initialTabIndex) {
        ProfilePagerFragment fragment = new ProfilePagerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(Utils.getString(R.string.KEY_page_index), initialTabIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_pager, container, false);
    }

    @Override
    protected void initialiseView(View view, Bundle savedInstanceState) {
        userImg = view.findViewById(R.id.PROFILE_userImg);
        userImgTxt = view.findViewById(R.id.PROFILE_userImgTxt);
        userNameTxt = view.findViewById(R.id.PROFILE_userNameTxt);
        loadingProgressBar = view.findViewById(R.id.PROFILE_loadingProgressBar);

        ViewPager viewPager = view.findViewById(R.id.PROFILE_viewPager);
        // Kept with the fragment and reused when the view is rebuilt; its pages are child
        // fragments of this one.
        if (pagerAdapter == null) {
            pagerAdapter = new ProfilePagerAdapter(getChildFragmentManager());
        }
        viewPager.setAdapter(pagerAdapter);
        TabLayout tabLayout = view.findViewById(R.id.PROFILE_tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        // Only on a fresh start, because after re-creation the pager restores the page the user
        // was on and the argument would override it. For example, if the screen opens on tab 2 and
        // the user moves to tab 0, a rotation keeps tab 0.
        if (savedInstanceState == null && getArguments() != null) {
            viewPager.setCurrentItem(getArguments().getInt(Utils.getString(R.string.KEY_page_index)));
        }
    }

    @Override
    protected void bindListeners(View view) {
        view.findViewById(R.id.PROFILE_settingsImg).setOnClickListener(this);
    }

    /**
     * Shows the user stored by the last load at once, then loads the header from the server.
     */
    @Override
    protected void callInitialApi() {
        presenter = new VideoActivityPresenterImpl();
        // With no stored user id nothing is shown or loaded, yet the presenter still exists for
        // later network changes to check.
        String userId = PrefsHelper.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            // The stored row is shown first so the header is not blank while the request runs.
            // This needs the views found in initialiseView, so it must run after that.
            Users user = BTTApplication.getInstance().getUserDao().load(userId);
            if (user != null) {
                setHeader(user.getName(), user.getPhoto());
            }
            presenter.getUserDetail(this, userId);
        }
    }

    @Override
    public void onClicked(View view) {
        switch (view.getId()) {
            case R.id.PROFILE_settingsImg:
                if (isAdded()) {
                    getCurrActivity().handleMessage(Utils.getMessage(AppConstants.AllScreens.LAUNCH_SETTINGS_SCREEN));
                }
                break;
        }
    }

    @Override
    public void setData(UsersResponse user) {
        // The reply can arrive after the fragment is detached. The view update is then skipped, as
        // it is for a null reply.
        if (isAdded() && user != null) {
            setHeader(user.getName(), user.getPhoto());
        }
    }

    /**
     * The photo is shown in a circle; with no photo, the first letter of the name stands in.
     */
    private void setHeader(String name, String photo) {
        userNameTxt.setText(name);
        if (TextUtils.isEmpty(photo)) {
            userImg.setVisibility(View.GONE);
            userImgTxt.setVisibility(View.VISIBLE);
            // For example, the name "anna" gives "A", while an empty or null name leaves the
            // letter blank.
            userImgTxt.setText(TextUtils.isEmpty(name) ? "" : name.substring(0, 1).toUpperCase());
        } else {
            userImgTxt.setVisibility(View.GONE);
            userImg.setVisibility(View.VISIBLE);
            // Spaces in the stored file name are escaped for the URL, so "my pic.jpg" becomes
            // "my%20pic.jpg". The placeholder shows while the photo loads and stays if the
            // download fails.
            Picasso.with(getContext())
                    .load("http://media.example/files/" + photo.replace(" ", "%20"))
                    .transform(new CircleTransform())
                    .placeholder(R.drawable.ic_artist_placeholder)
                    .error(R.drawable.ic_artist_placeholder)
                    .into(userImg);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false because this fragment handles no messages itself.
        return false;
    }

    /**
     * The header reloads when the network comes back, and every tab page is told.
     */
    @Override
    public void onNetworkStatusChanged(boolean networkStatus) {
        if (!isAdded()) {
            return;
        }
        // Only a reconnect re-fetches the header; a lost connection just updates the pages.
        if (networkStatus && presenter != null && !TextUtils.isEmpty(PrefsHelper.getUserId())) {
            presenter.getUserDetail(this, PrefsHelper.getUserId());
        }
        if (pagerAdapter != null) {
            pagerAdapter.updateNetworkStatus(networkStatus);
        }
    }

    @Override
    public void showProgress(boolean need2TouchBlock) {
        if (isAdded()) {
            loadingProgressBar.showGIFProgress(TAG, need2TouchBlock);
        }
    }

    @Override
    public void hideProgress() {
        loadingProgressBar.hideGIFProgress(TAG);
    }

    @Override
    public void showMessage(String message) {
        if (isAdded()) {
            UIUtils.showToast(message);
        }
    }

    @Override
    public boolean getNetworkStatus() {
        // Reports offline when detached, since there is then no activity to ask.
        return isAdded() ? getCurrActivity().getNetworkStatus() : false;
    }

    @Override
    public void showPaginationProgress() {
    }

    @Override
    public void hidePaginationProgress() {
    }

    /**
     * The three tabs. Each page is created on first request and kept by position, so network
     * changes can be passed to the pages that exist.
     */
    private static class ProfilePagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Titles are read by position from mPageTitles, so each of these constants must equal the
         * index of its matching title for the tab labels and pages to agree.
         */
        private static final int RECENT_POS = AppConstants.ProfileTabs.RECENT;
        private static final int FAVORITE_POS = AppConstants.ProfileTabs.FAVORITES;
        private static final int FOLLOWING_POS = AppConstants.ProfileTabs.FOLLOWING;
        private final String[] mPageTitles = {"RECENT", "FAVOURITES", "FOLLOWING"};
        /**
         * Maps each position to its page. getItem uses it to reuse pages, and updateNetworkStatus
         * uses it to reach the pages that exist.
         */
        private final HashMap<Integer, BaseFragment> mFragments = new HashMap<>();

        ProfilePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = mFragments.get(position);
            if (fragment == null) {
                switch (position) {
                    case RECENT_POS:
                        fragment = ProfileRecentFragment.newInstance();
                        break;
                    case FAVORITE_POS:
                        fragment = ProfileFavoriteFragment.newInstance();
                        break;
                    case FOLLOWING_POS:
                        fragment = ProfileFollowingFragment.newInstance();
                        break;
                }
                mFragments.put(position, fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mPageTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mPageTitles[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a state restore the base adapter can return a page the fragment manager
            // restored without calling getItem. Recording that page here as well keeps it from
            // missing network updates.
            Object item = super.instantiateItem(container, position);
            if (item instanceof BaseFragment) {
                mFragments.put(position, (BaseFragment) item);
            }
            return item;
        }

        void updateNetworkStatus(boolean networkStatus) {
            // Only pages created so far are told; a page made later does not receive an earlier
            // status.
            for (BaseFragment fragment : mFragments.values()) {
                if (fragment != null) {
                    fragment.onNetworkStatusChanged(networkStatus);
                }
            }
        }
    }
}
