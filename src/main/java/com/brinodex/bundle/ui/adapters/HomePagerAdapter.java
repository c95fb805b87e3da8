/*
 * Supplies three fixed home pages to a ViewPager and keeps a position-keyed map of the page
 * fragments currently in use. getItem fills the map when it builds a page. instantiateItem then
 * overwrites the entry with whatever fragment FragmentStatePagerAdapter actually returns,
 * including one restored from saved state. updateNetworkStatus walks that map to pass connectivity
 * changes to live pages. Because getItemPosition returns POSITION_NONE, a data-set change makes
 * the pager rebuild every page.
 */
package com.brinodex.bundle.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.brinodex.bundle.ui.fragments.BaseFragment;
import com.brinodex.bundle.ui.fragments.FollowingContainerFragment;
import com.brinodex.bundle.ui.fragments.FollowingFragment;
import com.brinodex.bundle.ui.fragments.RecommendedFragment;
import com.brinodex.bundle.ui.fragments.SignInPromptFragment;
import com.brinodex.bundle.ui.fragments.TrendingFragment;

import java.util.HashMap;

public class HomePagerAdapter extends FragmentStatePagerAdapter {

    private final HashMap<Integer, BaseFragment> mFragments = new HashMap<Integer, BaseFragment>();
    /**
     * Titles are indexed by page position, so their order must match the position constants below
     * and the count of three from getCount.
     */
    private final String[] mPageTitles = {"RECOMMENDED", "TRENDING", "FOLLOWING"};
    private Context context;
    private final int RecommendedFragment_POS = 0;
    private final int TrendingFragment_POS = 1;
    private final int FollowingFragment_POS = 2;
    private final RecommendedFragment recommendedFragment;
    private final TrendingFragment trendingFragment;
    private final FollowingFragment followingFragment;
    private final SignInPromptFragment signInPromptFragment;

    public HomePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        recommendedFragment = RecommendedFragment.newInstance();
        trendingFragment = TrendingFragment.newInstance();
        followingFragment = FollowingFragment.newInstance();
        signInPromptFragment = SignInPromptFragment.newInstance();
        mFragments.clear();
    }

    @Override
    public Fragment getItem(int position) {
        // A cached fragment for the position is returned as is. Otherwise one is built for
        // positions 0 to 2, and any other position yields null.
        BaseFragment fragment = mFragments.get(position);
        if (fragment == null) {
            switch (position) {
                case RecommendedFragment_POS:
                    fragment = RecommendedFragment.newInstance();
                    mFragments.put(position, fragment);
                    break;
                case TrendingFragment_POS:
                    fragment = TrendingFragment.newInstance();
                    mFragments.put(position, fragment);
                    break;
                case FollowingFragment_POS:
                    fragment = new FollowingContainerFragment();
                    mFragments.put(position, fragment);
            }
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may hand back a fragment restored by the FragmentManager rather than one
        // from getItem, so storing it keeps the map pointing at the instance actually attached.
        Object item = super.instantiateItem(container, position);
        if (item instanceof BaseFragment) {
            mFragments.put(position, (BaseFragment) item);
        }
        return item;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mPageTitles[position];
    }

    public void updateNetworkStatus(final boolean networkStatus) {

        // Only pages created or restored since the last clear get the status.
        for (int position : mFragments.keySet()) {
            BaseFragment fragment = mFragments.get(position);
            if (fragment != null) {
                fragment.onNetworkStatusChanged(networkStatus);
            }
        }
    }

    @Override
    public int getItemPosition(final Object object) {
        // POSITION_NONE tells the pager that every page is gone, so after notifyDataSetChanged
        // each page is destroyed and instantiated again.
        return POSITION_NONE;
    }


    /**
     * Drops the cached fragments so they are created again.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request, result and data arguments are not read. Until pages are instantiated again,
        // updateNetworkStatus reaches no fragment.
        mFragments.clear();
    }
}
