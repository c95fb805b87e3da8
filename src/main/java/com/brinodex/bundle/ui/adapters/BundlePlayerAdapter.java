/*
 * Supplies a pager with one BundlePlayerFragment per article and keeps a position-to-fragment map
 * so callers can reach a live player page. getItem builds each fragment from its article, the
 * shared surface listener, the bundle id and the position, and records it in the map; destroyItem
 * removes the entry, and getPlayerFragment reads it.
 */
package com.brinodex.bundle.ui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.brinodex.bundle.ui.db.Articles;
import com.brinodex.bundle.ui.fragments.BundlePlayerFragment;

import java.util.HashMap;
import java.util.List;

public class BundlePlayerAdapter extends FragmentStatePagerAdapter {

    private List<Articles> articleList;
    private BundlePlayerFragment.IntrSurfaceListener surfaceListener;
    private String bundleId;
    /**
     * Holds only pages that getItem has created and destroyItem has not yet removed.
     */
    private HashMap<Integer,BundlePlayerFragment> bundlePlayerFragmentList = new HashMap<>();

    public BundlePlayerAdapter(FragmentManager fm, String bundleId, List<Articles> list, BundlePlayerFragment.IntrSurfaceListener listener) {
        super(fm);
        this.articleList = list;
        this.bundleId = bundleId;
        this.surfaceListener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        BundlePlayerFragment bundlePlayerFragment = BundlePlayerFragment.getBundlePlayerIntsance(articleList.get(position),surfaceListener, bundleId, position);
        bundlePlayerFragmentList.put(position,bundlePlayerFragment);
        return  bundlePlayerFragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the entry only when it is the very fragment being destroyed, so a newer fragment
        // already stored at that position is kept.
        if (bundlePlayerFragmentList.get(position) == object) {
            bundlePlayerFragmentList.remove(position);
        }
        super.destroyItem(container, position, object);
    }

    public BundlePlayerFragment getPlayerFragment(int pos){
        // Returns null for a position whose page has not been created yet or has been destroyed.
        return bundlePlayerFragmentList.get(pos);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages.
        return articleList == null ? 0 : articleList.size();
    }
}
