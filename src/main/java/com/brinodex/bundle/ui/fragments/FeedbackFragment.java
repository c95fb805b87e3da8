/*
 * Collects a subject and a message and hands them to the Apptentive message center. Two text
 * watchers keep isSubjectCorrect and isMessageCorrect in step with whether each field holds
 * non-blank text. After every change, enableSendBtn restyles the send button from those two flags.
 * The button's click opens the message center with the trimmed texts as custom data, and the
 * button is hidden when Apptentive reports it cannot show the center.
 */
package com.brinodex.bundle.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.apptentive.android.sdk.Apptentive;
import com.brinodex.bundle.R;
import com.brinodex.bundle.utils.Logger;
import com.brinodex.bundle.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class FeedbackFragment extends BaseFragment
{
    public static final String TAG = FeedbackFragment.class.getSimpleName();
    private EditText subjectEdt, messageEdt;
    private Button sendBtn;
    /**
     * Boxed Booleans both start at false, so the && in enableSendBtn never unboxes null; each is
     * true only while its field has text after trimming.
     */
    private Boolean isSubjectCorrect = false, isMessageCorrect = false;

    public static FeedbackFragment newInstance()
    {
        return new FeedbackFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_feedback, container, false);
    }

    @Override
    protected void initialiseView(View mView, Bundle savedInstanceState)
    {
        subjectEdt = mView.findViewById(R.id.FEEDBACK_subjectEdt);
        messageEdt = mView.findViewById(R.id.FEEDBACK_messageEdt);
        sendBtn = mView.findViewById(R.id.FEEDBACK_sendBtn);
        // Watchers are attached as soon as the views are found, so all later typing updates the
        // button state.
        editTextWatcher();

        // This looks up the same view id as sendBtn, so the watcher-driven enabled state and this
        // click listener act on one button.
        Button messageCenter = mView.findViewById(R.id.FEEDBACK_sendBtn);
        // When the message center cannot be shown the button is GONE, so the enabled and disabled
        // styling is not visible.
        if(Apptentive.canShowMessageCenter())
        {
            messageCenter.setVisibility(View.VISIBLE);
            messageCenter.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Map<String, Object> customData = new HashMap<String, Object>();
                    // Title and Body are the custom-data keys passed to the message center; both
                    // texts are trimmed, so surrounding spaces are dropped.
                    customData.put("Title", subjectEdt.getText().toString().trim());
                    customData.put("Body", messageEdt.getText().toString().trim());
                    Logger.d(TAG, String.valueOf(customData.get("Title")));
                    Apptentive.showMessageCenter(getCurrActivity(), customData);
                }
            });
        }
        else
            messageCenter.setVisibility(View.GONE);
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

    private void editTextWatcher()
    {
        subjectEdt.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Trimming makes a field of only spaces count as empty, e.g. "  " sets the flag to
                // false.
                if(TextUtils.isEmpty(subjectEdt.getText().toString().trim()))
                    isSubjectCorrect = false;
                else
                    isSubjectCorrect = true;

                enableSendBtn();

            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        messageEdt.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if(TextUtils.isEmpty(messageEdt.getText().toString().trim()))
                    isMessageCorrect = false;
                else
                    isMessageCorrect = true;

                enableSendBtn();

            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
    }

    private void enableSendBtn()
    {
        // The button is enabled only when both flags are true; e.g. subject "Bug" with an empty
        // message keeps the gray, disabled style.
        if(isSubjectCorrect && isMessageCorrect)
        {
            sendBtn.setEnabled(true);
            sendBtn.setTextColor(Utils.getColor(R.color.white));
            sendBtn.setBackground(Utils.getDrawable(R.drawable.button_white_bg));
            // The editor listener is set on each call while both fields are filled, and it stays
            // in place after either field is cleared.
            messageEdt.setOnEditorActionListener(new TextView.OnEditorActionListener()
            {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
                {
                    // The GO key only hides the soft keyboard; returning false lets the editor's
                    // default handling of the action still run.
                    if(actionId == EditorInfo.IME_ACTION_GO)
                    {
                        InputMethodManager imm = (InputMethodManager) getCurrActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(messageEdt.getWindowToken(), 0);
                    }
                    return false;
                }
            });
        }
        else
        {
            sendBtn.setEnabled(false);
            sendBtn.setTextColor(Utils.getColor(R.color.gray));
            sendBtn.setBackground(Utils.getDrawable(R.drawable.button_gray_bg));
        }
    }
}
