/*
 * Hosts one child in FOLLOWING_fragment_container: FollowingFragment when a user id is stored,
 * otherwise SignInPromptFragment. onResume and refreshScreen make the same choice. The tab
 * callbacks pageSelected and dismissToolTip record whether this page is current and forward to
 * FollowingFragment only when signed in. Both children are created in onActivityCreated and reused
 * on every swap.
 */
package com.brinodex.bundle.ui.fragments;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinodex.bundle.R;
import com.brinodex.bundle.interfaces.IntrPageSelected;
import com.brinodex.bundle.utils.PrefsHelper;

public class FollowingContainerFragment extends BaseFragment implements IntrPageSelected
{
    private FollowingFragment followingFragment;
    private SignInPromptFragment signInPromptFragment;
    /**
     * True between pageSelected and dismissToolTip; a later swap to FollowingFragment uses it to
     * tell that child the page is already selected.
     */
    private boolean isPageSelected;

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_following_container, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Created once here, so every replace reuses the same instances; before this runs
        // followingFragment is null, which pageSelected and dismissToolTip check before
        // forwarding.
        signInPromptFragment = SignInPromptFragment.newInstance();
        followingFragment = FollowingFragment.newInstance();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if(PrefsHelper.getUserId() != null && !PrefsHelper.getUserId().isEmpty())
        {
            // commitNow attaches FollowingFragment synchronously so the pageSelected call below
            // reaches an added fragment; the prompt path uses an ordinary commit because no call
            // follows it.
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.FOLLOWING_fragment_container, followingFragment, FollowingFragment.class.getSimpleName())
                    .commitNowAllowingStateLoss();

            if(isPageSelected)
                followingFragment.pageSelected();
        }
        else
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.FOLLOWING_fragment_container, signInPromptFragment, SignInPromptFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
    }

    /**
     * Repeats onResume's choice on demand, so a change in the stored user id shows without waiting
     * for a resume.
     */
    public void refreshScreen()
    {
        if(PrefsHelper.getUserId() != null && !PrefsHelper.getUserId().isEmpty())
        {
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.FOLLOWING_fragment_container, followingFragment, FollowingFragment.class.getSimpleName())
                    .commitNowAllowingStateLoss();

            if(isPageSelected)
                followingFragment.pageSelected();
        }
        else
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.FOLLOWING_fragment_container, signInPromptFragment, SignInPromptFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
    }

    @Override
    protected void initialiseView(View mView, Bundle savedInstanceState)
    {
    }

    @Override
    protected void bindListeners(View mView)
    {
    }

    @Override
    protected void callInitialApi()
    {

    }

    @Override
    public void onNetworkStatusChanged(boolean mNetworkStatus)
    {
    }

    @Override
    public boolean handleMessage(Message message)
    {
        return false;
    }

    @Override
    public void pageSelected()
    {
        isPageSelected = true;

        // When signed out the flag is still recorded, so a later swap to FollowingFragment
        // forwards the selection.
        if(PrefsHelper.getUserId() != null && !PrefsHelper.getUserId().isEmpty())
        {
            if(followingFragment != null)
                followingFragment.pageSelected();
        }
    }

    @Override
    public boolean isToolTipIsAvailable()
    {
        // This container never reports a tooltip.
        return false;
    }

    @Override
    public void dismissToolTip()
    {
        isPageSelected = false;

        if(PrefsHelper.getUserId() != null && !PrefsHelper.getUserId().isEmpty())
        {
            if(followingFragment != null)
                followingFragment.dismissToolTip();
        }
    }
}
