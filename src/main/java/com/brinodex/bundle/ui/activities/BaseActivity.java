/*
 * Serves as the shared base for the app's screens: it shows or hides the toolbar and its child
 * views from a set of flags, runs fragment transactions inside R.id.frag_container, tracks network
 * status, and swallows input while a progress flag from BTTProgress is set. Subclasses change the
 * flags through updateTitleBar, which writes the flags and then re-runs setTitleBar. Toolbar
 * clicks are turned into messages and passed to handleMessage, which subclasses override to
 * dispatch them. setContentView must run before any add or replace, because it sets the container
 * id. The network listener is registered in onCreate and unregistered in onDestroy.
 */
package com.brinodex.bundle.ui.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinodex.bundle.R;
import com.brinodex.bundle.custom.BTTProgress;
import com.brinodex.bundle.global.BTTApplication;
import com.brinodex.bundle.receivers.NetworkStateReceiver;
import com.brinodex.bundle.ui.fragments.BaseFragment;
import com.brinodex.bundle.utils.Logger;
import com.brinodex.bundle.utils.NetworkUtils;
import com.brinodex.bundle.utils.UIUtils;
import com.brinodex.bundle.utils.Utils;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements Handler.Callback, NetworkStateReceiver.OnNetworkChangeListener {
    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * The flags below are read only by setTitleBar, so changing one has no visible effect until
     * setTitleBar or invalidateToolBar runs again.
     */
    protected boolean showTitleBar = true;
    protected boolean showTitleText;
    protected boolean showBackBtn;
    protected boolean showCloseBtn;
    protected boolean showRightText;
    protected boolean setFragmentMarginTop;
    /**
     * Refreshed in onCreate and onResume, and by the receiver callback in between.
     */
    protected boolean networkStatus;
    protected FrameLayout fragContainer;
    protected Toolbar toolbar;
    /**
     * Stays 0 until setContentView runs, so fragments must not be added before then.
     */
    protected int containerID;
    protected int fragEnterAnim;
    protected int fragExitAnim;
    protected int fragPopEnterAnim;
    protected int fragPopExitAnim;
    /**
     * Last fragment passed to add or replace; subclasses also overwrite it with the currently
     * visible fragment before forwarding messages.
     */
    protected BaseFragment displayedFragment;
    /**
     * Starts true and changes only through setHomeFirstLaunch.
     */
    private boolean homeFirstLaunch=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the current state once here, because the listener only reports later changes.
        networkStatus = NetworkUtils.isInternetConnected(getApplicationContext());

        NetworkStateReceiver.registerOnNetworkChangeListener(this);

        setFragmentAnimationValue();
    }

    /**
     * The first pair animates a forward transaction; the pop pair animates the reverse when a back
     * stack entry is popped.
     */
    private void setFragmentAnimationValue() {
        fragEnterAnim = R.anim.slide_in_right;
        fragExitAnim = R.anim.slide_out_left;
        fragPopEnterAnim = R.anim.slide_in_left;
        fragPopExitAnim = R.anim.slide_out_right;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Set after super.setContentView, so every layout used with this class is expected to
        // contain R.id.frag_container.
        containerID = R.id.frag_container;
        setTitleBar();
    }

    protected void setTitleBar() {
        // The toolbar is looked up once and then reused on later calls.
        if (toolbar == null) {
            toolbar = findViewById(R.id.toolbar);
        }

        if (toolbar != null) {
            if (showTitleBar) {
                toolbar.setVisibility(View.VISIBLE);

                if (fragContainer != null) {
                    // A top margin equal to the action bar height makes the fragment container
                    // start below the toolbar instead of under it.
                    if (setFragmentMarginTop) {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        params.setMargins(0, Utils.getActionBarSize(this), 0, 0);
                        fragContainer.setLayoutParams(params);
                    } else {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        params.setMargins(0, 0, 0, 0);
                        fragContainer.setLayoutParams(params);
                    }
                }

                final TextView mTitleText = findViewById(R.id.TITLE_text);
                if (showTitleText) {
                    mTitleText.setVisibility(View.VISIBLE);
                } else {
                    mTitleText.setVisibility(View.GONE);
                }

                final ImageView titleCloseBtnImg = findViewById(R.id.TITLE_back_btn);
                if (showBackBtn) {
                    titleCloseBtnImg.setVisibility(View.VISIBLE);
                    // The listener is set again on each call; the click reaches whichever
                    // handleMessage the subclass provides, carrying a message built from the view
                    // id.
                    titleCloseBtnImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleMessage(Utils.getMessage(R.id.TITLE_back_btn));
                        }
                    });
                } else {
                    titleCloseBtnImg.setVisibility(View.GONE);
                }

                ImageView rightImage = findViewById(R.id.TITLE_right_btn_img);
                if (showCloseBtn) {
                    rightImage.setVisibility(View.VISIBLE);
                    rightImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleMessage(Utils.getMessage(R.id.TITLE_right_btn_img));
                        }
                    });
                } else {
                    rightImage.setVisibility(View.GONE);
                }

                TextView rightText = findViewById(R.id.TITLE_rightTxt);
                if (showRightText) {
                    rightText.setVisibility(View.VISIBLE);
                    rightText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleMessage(Utils.getMessage(R.id.TITLE_rightTxt));
                        }
                    });
                } else {
                    rightText.setVisibility(View.GONE);
                }
            } else {
                // When the toolbar is hidden and setFragmentMarginTop is true, the container keeps
                // its current layout params, including any earlier top margin.
                if (fragContainer != null && !setFragmentMarginTop) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    params.setMargins(0, 0, 0, 0);
                    fragContainer.setLayoutParams(params);
                }

                toolbar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The base handling only hides the soft keyboard and reports the message as unhandled;
        // subclasses decide whether to call it.
        UIUtils.hideSoftKeyboard(this);
        return false;
    }

    public void removeAllFragmentsFromBackstack() {
        // Posting defers the pops to a later turn of the calling thread's looper, and new
        // Handler() requires that thread to have one. The loop pops one entry at a time until the
        // count reaches zero.
        new android.os.Handler().post(new Runnable() {
            public void run() {
                FragmentManager fm = getSupportFragmentManager();
                while (fm.getBackStackEntryCount() > 0) {
                    fm.popBackStackImmediate();
                }
            }
        });
    }

    protected void removeAllFragments() {
        // The list is checked for null and its null entries are skipped. Each fragment is removed
        // in its own transaction.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f != null) {
                    getSupportFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
                }
            }
        }
    }

    protected void addFragment(BaseFragment fragment, String tag) {
        // The short overloads use the default slide animations and skip the back stack unless the
        // flag is passed.
        addFragment(fragment, tag, false, fragEnterAnim, fragExitAnim, fragPopEnterAnim, fragPopExitAnim);
    }

    protected void replaceFragment(BaseFragment fragment, String tag) {
        replaceFragment(fragment, tag, false, fragEnterAnim, fragExitAnim, fragPopEnterAnim, fragPopExitAnim);
    }

    protected void addFragment(BaseFragment fragment, String tag, boolean isAddToBackstack) {
        addFragment(fragment, tag, isAddToBackstack, fragEnterAnim, fragExitAnim, fragPopEnterAnim, fragPopExitAnim);
    }

    protected void replaceFragment(BaseFragment fragment, String tag, boolean isAddToBackstack) {
        replaceFragment(fragment, tag, isAddToBackstack, fragEnterAnim, fragExitAnim, fragPopEnterAnim, fragPopExitAnim);
    }

    protected void addFragment(BaseFragment fragment, String tag, boolean addToBackstack, int enter, int exit, int popEnter, int popExit) {
        // The field is updated right away, but the commit is scheduled, so the fragment is not yet
        // attached when this method returns.
        displayedFragment = fragment;

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(enter, exit, popEnter, popExit).add(containerID, fragment, tag);
        if (addToBackstack) {
            // The tag also serves as the name of the back stack entry.
            fragmentTransaction.addToBackStack(tag);
        }

        // Allows committing after the activity state has been saved, at the cost of losing this
        // transaction if the activity is later recreated from that state.
        fragmentTransaction.commitAllowingStateLoss();
    }

    protected void replaceFragment(BaseFragment fragment, String tag, boolean addToBackstack, int enter, int exit, int popEnter, int popExit) {
        displayedFragment = fragment;

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(enter, exit, popEnter, popExit).replace(containerID, fragment, tag);
        if (addToBackstack) {
            fragmentTransaction.addToBackStack(tag);
        }

        fragmentTransaction.commitAllowingStateLoss();
    }

    public void invalidateToolBar() {
        setTitleBar();
    }

    @Override
    protected void onPause() {
        // The foreground flag is cleared before super.onPause and set after super.onResume.
        BTTApplication.IS_APP_FOREGROUND = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        networkStatus = NetworkUtils.isInternetConnected(getApplicationContext());
        BTTApplication.IS_APP_FOREGROUND = true;
    }

    @Override
    public void onNetworkStatusChanged(boolean isNetworkConnected) {
        Logger.d(TAG, "onNetworkStatusChanged : " + isNetworkConnected);
        // Subclasses call this first and then forward the new value to their visible fragment.
        networkStatus = isNetworkConnected;
    }

    public boolean getNetworkStatus() {
        return networkStatus;
    }

    @Override
    protected void onDestroy() {
        NetworkStateReceiver.unregisterOnNetworkChangeListener(this);
        // Both unregistrations run before super.onDestroy.
        UIUtils.unRegisterKeyboardListener(this);

        super.onDestroy();
    }

    /**
     * Integer.MIN_VALUE for a text id means keep the current text. For example, (true, true,
     * false, R.string.x, Integer.MIN_VALUE, false, false, true) sets the title to R.string.x,
     * leaves the right text untouched and hidden, and adds the top margin.
     */
    public void updateTitleBar(boolean titlebar, boolean title, boolean backbtn, int titleRId, int rightButtonRId, boolean closebtn, boolean right, boolean margintop) {
        showTitleBar = titlebar;
        showTitleText = title;
        showRightText = right;
        showBackBtn = backbtn;
        showCloseBtn = closebtn;
        setFragmentMarginTop = margintop;

        // A text is written only when its flag is on and the id is not the sentinel; visibility is
        // then applied by invalidateToolBar.
        if (showTitleText && titleRId != Integer.MIN_VALUE) {
            TextView mTitleText = findViewById(R.id.TITLE_text);
            mTitleText.setText(Utils.getString(titleRId));
        }

        if (showRightText && rightButtonRId != Integer.MIN_VALUE) {
            TextView titleRightBtnTxt = findViewById(R.id.TITLE_rightTxt);
            titleRightBtnTxt.setText(Utils.getString(rightButtonRId));
        }

        invalidateToolBar();
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * True if home activity is launched the first time else false.
     */
    public boolean getHomeFirstLaunch() {
        return homeFirstLaunch;
    }

    public void setHomeFirstLaunch(boolean homeFirstLaunch) {
        this.homeFirstLaunch = homeFirstLaunch;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Logger.d(TAG, "dispatchTouchEvent: isIsTouchBlock : " + BTTProgress.isIsIsTouchBlock());
        // While the block flag is true, this returns true, so the event counts as consumed and no
        // view receives it; otherwise dispatch proceeds as usual.
        return BTTProgress.isIsIsTouchBlock() ? BTTProgress.isIsIsTouchBlock() : super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is swallowed while blocked; other keys, and back when unblocked, go to
        // the default handling.
        return (keyCode == KeyEvent.KEYCODE_BACK && BTTProgress.isIsIsTouchBlock()) || super.onKeyDown(keyCode, event);
    }

    /**
     * Return the save text View
     */
    public TextView getSaveTextView() {
        // Looked up on every call rather than cached.
        return findViewById(R.id.TITLE_rightTxt);
    }

}
