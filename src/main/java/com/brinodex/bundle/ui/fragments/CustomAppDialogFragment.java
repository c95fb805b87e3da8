/*
 * Builds a two-button dialog whose image, description and button labels come from its arguments
 * bundle, and reports which button was pressed through OnDialogActionListener. newInstance packs
 * the values under the public keys, and onCreate applies a no-title style. onViewCreated copies
 * the values into the views and wires the two clicks.
 */
package com.brinodex.bundle.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinodex.bundle.R;

public class CustomAppDialogFragment extends DialogFragment
{
    public static final String RES_ID = "resId";
    public static final String DESCRIPTION = "description";
    public static final String BUTTON_TXT_1 = "buttonTxt1";
    public static final String BUTTON_TXT_2 = "buttonTxt2";

    private OnDialogActionListener listener;

    public static final CustomAppDialogFragment newInstance(int resId, String description, String buttonTxt1, String buttonTxt2, OnDialogActionListener listener)
    {
        Bundle args = new Bundle();
        args.putInt(RES_ID, resId);
        args.putString(DESCRIPTION, description);
        args.putString(BUTTON_TXT_1, buttonTxt1);
        args.putString(BUTTON_TXT_2, buttonTxt2);

        CustomAppDialogFragment dialog = new CustomAppDialogFragment();
        dialog.setArguments(args);
        // The listener is kept only in this field, not in the arguments, so an instance recreated
        // by the system has a null listener and its buttons only dismiss.
        dialog.listener = listener;

        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the dialog's title area, and CustomDialogTheme supplies the rest of
        // its look.
        setStyle(STYLE_NO_TITLE, R.style.CustomDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_custom_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        ImageView dialogImage = view.findViewById(R.id.CUST_DIA_image);
        TextView descriptionTxt = view.findViewById(R.id.CUST_DIA_description_txt);
        Button dialogFirstButton = view.findViewById(R.id.CUST_DIA_button_1);
        Button dialogSecondButton = view.findViewById(R.id.CUST_DIA_button_2);

        Bundle args = getArguments();
        // Without arguments the views keep what the layout defines; a missing RES_ID reads as 0
        // from getInt.
        if(args != null)
        {
            dialogImage.setImageResource(args.getInt(RES_ID));
            descriptionTxt.setText(args.getString(DESCRIPTION));
            dialogFirstButton.setText(args.getString(BUTTON_TXT_1));
            dialogSecondButton.setText(args.getString(BUTTON_TXT_2));
        }

        dialogFirstButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each button dismisses the dialog first, then notifies the listener if one was
                // given.
                dismiss();
                if(listener != null)
                {
                    listener.onFirstButtonClicked();
                }
            }
        });

        dialogSecondButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
                if(listener != null)
                {
                    listener.onSecondButtonClicked();
                }
            }
        });
    }

    /**
     * One callback per button, matching BUTTON_TXT_1 and BUTTON_TXT_2 in order.
     */
    public interface OnDialogActionListener
    {
        void onFirstButtonClicked();
        void onSecondButtonClicked();
    }
}
