/*
 * A title-less dialog with optional title, body, positive button and negative button, each set
 * through a setter before the dialog is shown. onCreate reads the four values once, showing each
 * text view or button whose text is non-null and hiding it otherwise. Each shown button dismisses
 * the dialog and then reports its click to the listener.
 */
package com.brinodex.bundle.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brinodex.bundle.R;

public class NormalDialog extends Dialog {
	private String mTitleTxt;
	private String mBodyTxt;
	private String mPosBtnTxt;
	private String mNegBtnTxt;
	/**
	 * Needs to be non-null whenever a button text is set, since the click handlers call it without
	 * a check.
	 */
	private final NormalDialogClickListener mListener;

	public interface NormalDialogClickListener {
		public void onKeyboardGoBtnClick();
		public void onPosBtnClick();
		public void onNegBtnClick();
	}

	public NormalDialog(Context context, NormalDialogClickListener listener) {
		super(context);
		mListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_normal);

		// The animation style is set on the window attributes before the dialog appears.
		getWindow().getAttributes().windowAnimations = R.style.NormalDialogAnimation;

		// A null text hides the view, so leaving a setter uncalled removes that part of the
		// dialog.
		if (mTitleTxt != null){
			((TextView)findViewById(R.id.DIALOG_title_txt)).setText(mTitleTxt);
			findViewById(R.id.DIALOG_title_txt).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.DIALOG_title_txt).setVisibility(View.GONE);
		}

		if (mBodyTxt != null){
			((TextView)findViewById(R.id.DIALOG_body_txt)).setText(mBodyTxt);
			findViewById(R.id.DIALOG_body_txt).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.DIALOG_body_txt).setVisibility(View.GONE);
		}

		if (mNegBtnTxt != null){
			((Button)findViewById(R.id.DIALOG_negative_btn)).setText(mNegBtnTxt);
			findViewById(R.id.DIALOG_negative_btn).setVisibility(View.VISIBLE);
			findViewById(R.id.DIALOG_negative_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The dialog is dismissed before the callback, so the listener can open
					// another dialog.
					dismiss();
					mListener.onNegBtnClick();
				}
			});
		}else 
			findViewById(R.id.DIALOG_negative_btn).setVisibility(View.GONE);

		if (mPosBtnTxt != null){
			((Button)findViewById(R.id.DIALOG_positive_btn)).setText(mPosBtnTxt);
			findViewById(R.id.DIALOG_positive_btn).setVisibility(View.VISIBLE);
			findViewById(R.id.DIALOG_positive_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dismiss();
					mListener.onPosBtnClick();
				}
			});
		}else{
			findViewById(R.id.DIALOG_positive_btn).setVisibility(View.GONE);
		}

	}

	/**
	 * Stores the text only; it appears when onCreate runs, so the setters must be called before
	 * the first show.
	 */
	public void setTitle(String title) {
		mTitleTxt = title;
	}

	public void setBody(String body) {
		mBodyTxt = body;
	}

	public void setPosBtn(String posBtn) {
		mPosBtnTxt = posBtn;
	}

	public void setNegBtn(String negBtn) {
		mNegBtnTxt = negBtn;
	}
}
