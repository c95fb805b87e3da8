/*
 * Hosts a pager of home pages supplied by HomePagerAdapter and linked to a TabLayout, plus search
 * and profile header buttons that send a tracking event and then message the host activity.
 * Selecting a tab moves the pager and tells the page through IntrPageSelected.pageSelected.
 * Leaving a tab, or tapping a header button, dismisses the current page's tooltip. Activity
 * results and network changes are passed on to the adapter, which reaches the pages.
 */
package com.brinodex.bundle.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinodex.bundle.R;
import com.brinodex.bundle.global.AppConstants;
import com.brinodex.bundle.interfaces.IntrPageSelected;
import com.brinodex.bundle.ui.adapters.HomePagerAdapter;
import com.brinodex.bundle.ui.listeners.views.HomeView;
import com.brinodex.bundle.utils.Logger;
import com.brinodex.bundle.utils.UIUtils;
import com.brinodex.bundle.utils.Utils;

public class HomePagerFragment extends BaseFragment implements HomeView, ViewPager.OnPageChangeListener {

    public static final String TAG = HomePagerFragment.class.getSimpleName();
    private ViewPager viewPager;
    private HomePagerAdapter pagerAdapter;
    private TabLayout mTabLayout;
    private int currPagePos = 0;
    private boolean isOneItemClicked = false;

    /**
     * Acts on the page behind the selected tab if that page implements IntrPageSelected. It
     * returns early until both the adapter and the tab layout exist.
     */
    private void updateToolTipState() {
        if (pagerAdapter == null || mTabLayout == null) return;
        Fragment fragment = pagerAdapter.getItem(mTabLayout.getSelectedTabPosition());
        if (fragment instanceof IntrPageSelected)
            ((IntrPageSelected) fragment).dismissToolTip();
    }

    /**
     * Both buttons dismiss the current tooltip and send a tracking event before acting. Search
     * also needs the network and an added fragment, and shows an offline toast otherwise. Profile
     * opens without a network check.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.HOME_searchImg:
                    updateToolTipState();
                    Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_discovery),Utils.getString(R.string.GA_action_search));
                    if (getNetworkStatus() && isAdded()) {
                        getCurrActivity().handleMessage(Utils.getMessage(AppConstants.AllScreens.LAUNCH_SEARCH_SCREEN, null));
                    } else {
                        UIUtils.showToast(Utils.getString(R.string.ERROR_offline_msg));
                    }
                    break;
                case R.id.HOME_profileImg:
                    updateToolTipState();
                    Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_discovery),Utils.getString(R.string.GA_action_profile));
                    getCurrActivity().handleMessage(Utils.getMessage(AppConstants.AllScreens.LAUNCH_PROFILE_SCREEN));
                    break;
            }
        }
    };

    public static HomePagerFragment newInstance(int initialTabIndex) {
        HomePagerFragment fragment = new HomePagerFragment();
        Bundle bundle = new Bundle();
        // Stores the tab index in the arguments under the KEY_page_index string.
        bundle.putInt(Utils.getString(R.string.KEY_page_index), initialTabIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_pager, null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void callInitialApi() {

    }

    @Override
    protected void initialiseView(View view, Bundle savedInstanceState) {
        // setupViewPager must run first, because setupTabLayout binds the tabs to the viewPager
        // field that it assigns.
        setupViewPager(view);
        setupTabLayout(view);

        View viewProfileImg = view.findViewById(R.id.HOME_profileImg);
        View searchImg = view.findViewById(R.id.HOME_searchImg);

        viewProfileImg.setOnClickListener(onClickListener);
        searchImg.setOnClickListener(onClickListener);
    }

    private void setupViewPager(View view) {
        viewPager = view.findViewById(R.id.HOME_tabs_viewPager);
        // The adapter is kept across view recreation of the same fragment instance, so a new view
        // reuses it. It is built on the child fragment manager, so the pages belong to this
        // fragment.
        if (pagerAdapter == null) {
            Logger.i(TAG,"creating new PagerAdapter");
          pagerAdapter = new HomePagerAdapter(getChildFragmentManager());
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
    }

    private void setupTabLayout(View view) {
        mTabLayout = view.findViewById(R.id.HOME_tab_layout);
        mTabLayout.setupWithViewPager(viewPager);
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // An IllegalStateException from moving the pager is printed and ignored, so the
                // page callback and the tab coloring still run.
                try {
                    viewPager.setCurrentItem(mTabLayout.getSelectedTabPosition(), true);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                Fragment fragment = pagerAdapter.getItem(mTabLayout.getSelectedTabPosition());
                if (fragment instanceof IntrPageSelected) {
                    ((IntrPageSelected) fragment).pageSelected();
                }
                // Only tabs with a custom view are recolored: white when selected, gray when
                // unselected.
                if (tab.getCustomView() != null) {
                    ((TextView) tab.getCustomView().findViewById(R.id.TAB_title)).setTextColor(Utils.getColor(R.color.white));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab != null) {
                    // The page being left dismisses its tooltip, the same as the header buttons
                    // do.
                    Fragment fragmentUnselected = pagerAdapter.getItem(tab.getPosition());
                    if (fragmentUnselected instanceof IntrPageSelected) {
                        ((IntrPageSelected) fragmentUnselected).dismissToolTip();
                    }
                }
                if (tab.getCustomView() != null) {
                    ((TextView) tab.getCustomView().findViewById(R.id.TAB_title)).setTextColor(Utils.getColor(R.color.gray));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    protected void bindListeners(View view) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Handles only the title back button, and the method returns false in every case.
        switch (msg.what) {
            case R.id.TITLE_back_btn:
                getCurrActivity().onBackPressed();
                break;
        }
        return false;
    }

    @Override
    public void showProgress(boolean need2TouchBlock) {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void showMessage(String message) {
        if (isAdded())
            UIUtils.showToast(message);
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
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are dropped until setupViewPager has created the adapter.
        if (pagerAdapter != null) {
            pagerAdapter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onNetworkStatusChanged(boolean networkStatus) {
        // Network changes reach the pages through the adapter, and only while the fragment is
        // added.
        if (!isAdded()) return;
        if (pagerAdapter != null)
            pagerAdapter.updateNetworkStatus(networkStatus);
    }
}
