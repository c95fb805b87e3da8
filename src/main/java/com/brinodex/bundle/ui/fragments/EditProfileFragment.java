/*
 * Shows the signed-in user's profile for editing and sends every change through
 * VideoActivityPresenter, which answers through the EditProfileView callbacks. callInitialApi
 * creates the presenter and requests the user. setUserData fills the fields and stores userName,
 * userEmail and userPhoto as the saved baseline. A text watcher compares the fields with that
 * baseline after each edit and shows or hides the activity's save text. Saving, photo upload and
 * photo removal each go to the presenter, and onSavingData, photoUploaded and removedPhoto update
 * the baseline and the view.
 */
package com.brinodex.bundle.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinodex.bundle.R;
import com.brinodex.bundle.custom.BTTProgress;
import com.brinodex.bundle.global.AppConstants;
import com.brinodex.bundle.ui.listeners.views.EditProfileView;
import com.brinodex.bundle.ui.models.response.User.SignInUserResponse;
import com.brinodex.bundle.ui.presenter.VideoActivityPresenter;
import com.brinodex.bundle.ui.presenter.VideoActivityPresenterImpl;
import com.brinodex.bundle.utils.CircleTransform;
import com.brinodex.bundle.utils.UIUtils;
import com.brinodex.bundle.utils.Utils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Edit profile screen of EditProfileActivity. It loads the signed-in user (GET /user), lets the
 * user change the name and e-mail, upload a photo picked from the gallery or remove the photo, and
 * opens change password (message 19). Changed name or e-mail are saved with the title bar's save
 * text, or when leaving through back (saveData).
 */
public class EditProfileFragment extends BaseFragment implements EditProfileView {

    /**
     * Also the key under which this screen's loading progress is shown and hidden.
     */
    public static final String TAG = EditProfileFragment.class.getSimpleName();

    /**
     * The presenter routes this screen's user requests by this id.
     */
    private static final int SCREEN_ID = AppConstants.AllScreens.LAUNCH_EDIT_PROFILE_SCREEN;
    /**
     * Request code that onActivityResult matches for the gallery pick.
     */
    private static final int PICK_PHOTO_REQUEST = 1301;

    /**
     * Set in callInitialApi, which runs after bindListeners, so the bound clicks always find it.
     */
    private VideoActivityPresenter presenter;
    private ImageView userImg;
    private TextView userImgTxt;
    private TextView removePhotoTxt;
    private EditText nameEdt;
    private EditText emailEdt;
    private BTTProgress loadingProgressBar;

    /**
     * The values last loaded or saved; the fields count as changed while they differ.
     */
    private String userName;
    /**
     * A null userEmail means no user is loaded. isDataChanged then returns false, updateSaveText
     * does nothing, and onNetworkStatusChanged retries the load.
     */
    private String userEmail;
    /**
     * Cleared by removedPhoto; an upload leaves it unchanged.
     */
    private String userPhoto;
    /**
     * The picked photo while it is uploaded; shown once the upload succeeds.
     */
    private File uploadingPhotoFile;

    public static EditProfileFragment newInstance() {
        return new EditProfileFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_profile, container, false);
    }

    @Override
    protected void initialiseView(View view, Bundle savedInstanceState) {
        userImg = view.findViewById(R.id.EDIT_userImg);
        userImgTxt = view.findViewById(R.id.EDIT_userImgTxt);
        removePhotoTxt = view.findViewById(R.id.EDIT_removePhotoTxt);
        nameEdt = view.findViewById(R.id.EDIT_nameEdt);
        emailEdt = view.findViewById(R.id.EDIT_emailEdt);
        loadingProgressBar = view.findViewById(R.id.EDIT_loadingProgressBar);

        // One watcher serves both fields and only afterTextChanged acts. Each edit therefore
        // re-checks the save text, including the setText calls in setUserData.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSaveText();
            }
        };
        nameEdt.addTextChangedListener(textWatcher);
        emailEdt.addTextChangedListener(textWatcher);
    }

    @Override
    protected void bindListeners(View view) {
        view.findViewById(R.id.EDIT_changePhotoTxt).setOnClickListener(this);
        view.findViewById(R.id.EDIT_removePhotoTxt).setOnClickListener(this);
        view.findViewById(R.id.EDIT_changePasswordTxt).setOnClickListener(this);
    }

    @Override
    protected void callInitialApi() {
        // Created here, once the views it reports to exist, and just before the first request.
        presenter = new VideoActivityPresenterImpl();
        presenter.getUserDetail(this, SCREEN_ID);
    }

    @Override
    public void onClicked(View view) {
        switch (view.getId()) {
            case R.id.EDIT_changePhotoTxt:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_PHOTO_REQUEST);
                break;
            case R.id.EDIT_removePhotoTxt:
                if (getNetworkStatus()) {
                    // An empty photo clears it on the server; the name is sent unchanged.
                    presenter.removePhoto(this, userName, "", SCREEN_ID);
                } else {
                    showMessage(Utils.getString(R.string.ERROR_offline_msg));
                }
                break;
            case R.id.EDIT_changePasswordTxt:
                // The hosting activity opens change password from the screen id carried in the
                // message.
                getCurrActivity().handleMessage(Utils.getMessage(AppConstants.AllScreens.LAUNCH_CHANGEPASSWORD_SCREEN));
                break;
        }
    }

    /**
     * The picked image is uploaded as a file: a file URI as it is, other URIs copied to the cache
     * first.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a URI, changes nothing.
        if (requestCode == PICK_PHOTO_REQUEST && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null) {
            File photoFile = getPhotoFile(data.getData());
            if (photoFile == null) {
                showMessage(Utils.getString(R.string.ERROR_something_went_wrong));
            } else if (getNetworkStatus()) {
                // Kept so photoUploaded can show this file once the presenter reports success.
                uploadingPhotoFile = photoFile;
                presenter.uploadPhoto(this, photoFile, userName, SCREEN_ID);
            } else {
                showMessage(Utils.getString(R.string.ERROR_offline_msg));
            }
        }
    }

    private File getPhotoFile(Uri uri) {
        // A file URI already names a path, so it is used without copying.
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        // Every pick writes to this same cache file, so the previous copy is overwritten.
        File photoFile = new File(getCurrActivity().getCacheDir(), "profile_photo.jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getCurrActivity().getContentResolver().openInputStream(uri);
            // A null stream is returned as a null file, and the caller then shows the generic
            // error.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(photoFile);
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8192-byte chunks until read returns -1 at the end of the stream. Only the
            // bytes read in each pass are written, since a read may fill less than the buffer.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A failed copy returns null, even if part of the file was already written.
            photoFile = null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return photoFile;
    }

    @Override
    public void setUserData(SignInUserResponse userResponse) {
        // A response that arrives after the fragment has left its activity, or a null response,
        // changes nothing.
        if (!isAdded() || userResponse == null) {
            return;
        }
        userName = userResponse.getName();
        userEmail = userResponse.getEmail();
        userPhoto = userResponse.getPhoto();
        nameEdt.setText(userName);
        emailEdt.setText(userEmail);
        if (TextUtils.isEmpty(userPhoto)) {
            showNoPhoto();
        } else {
            userImgTxt.setVisibility(View.GONE);
            userImg.setVisibility(View.VISIBLE);
            removePhotoTxt.setVisibility(View.VISIBLE);
            // Spaces in the stored file name are escaped as %20 before it is added to the media
            // address. The placeholder shows while the image loads and if loading fails.
            Picasso.with(getContext())
                    .load("http://media.example/files/" + userPhoto.replace(" ", "%20"))
                    .transform(new CircleTransform())
                    .placeholder(R.drawable.ic_artist_placeholder)
                    .error(R.drawable.ic_artist_placeholder)
                    .into(userImg);
        }
        // The fields now equal the new baseline, so this hides any save text left from before the
        // load.
        updateSaveText();
    }

    private void showPhoto(File photoFile) {
        userImgTxt.setVisibility(View.GONE);
        userImg.setVisibility(View.VISIBLE);
        // The memory cache is skipped both ways: a cache copy always has the same path, so a
        // cached bitmap would show an earlier photo.
        Picasso.with(getContext())
                .load(photoFile)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .transform(new CircleTransform())
                .placeholder(R.drawable.ic_artist_placeholder)
                .error(R.drawable.ic_artist_placeholder)
                .into(userImg);
    }

    /**
     * With no photo, the first letter of the name stands in for it.
     */
    private void showNoPhoto() {
        userImg.setVisibility(View.GONE);
        removePhotoTxt.setVisibility(View.GONE);
        userImgTxt.setVisibility(View.VISIBLE);
        // A name such as "maria" shows "M"; an empty or null name shows nothing.
        userImgTxt.setText(TextUtils.isEmpty(userName) ? "" : userName.substring(0, 1).toUpperCase());
    }

    /**
     * The title bar's save text shows while the name or e-mail differ from the saved values.
     */
    private void updateSaveText() {
        // Before the first load there is no baseline to compare with, so the save text is left as
        // it is.
        if (!isAdded() || userEmail == null) {
            return;
        }
        TextView saveTxt = getCurrActivity().getSaveTextView();
        // Nothing is shown when the activity offers no save text view.
        if (saveTxt == null) {
            return;
        }
        if (isDataChanged()) {
            saveTxt.setText(Utils.getString(R.string.TITLE_save));
            saveTxt.setVisibility(View.VISIBLE);
            // Each change sets a new listener that replaces the last, so one tap saves once.
            saveTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveData();
                }
            });
        } else {
            saveTxt.setVisibility(View.GONE);
        }
    }

    private boolean isDataChanged() {
        // The fields are trimmed before comparing, and a null saved name counts as empty. With the
        // saved name "Ann", the field "Ann " is no change but "Anna" is.
        return userEmail != null
                && (!TextUtils.equals(nameEdt.getText().toString().trim(), userName == null ? "" : userName)
                || !TextUtils.equals(emailEdt.getText().toString().trim(), userEmail));
    }

    /**
     * Checks the fields the way sign-up does and marks the first wrong one.
     */
    private boolean isDataValid(String name, String email) {
        // Checks stop at the first failure, so only one error shows at a time, the name before the
        // e-mail.
        if (TextUtils.isEmpty(name)) {
            nameEdt.setError(Utils.getString(R.string.ERROR_name));
            return false;
        }
        if (Utils.containsSpecialCharacters(name, AppConstants.Validation.NAME)) {
            nameEdt.setError(Utils.getString(R.string.ERROR_cannot_contain_special_chars));
            return false;
        }
        if (TextUtils.isEmpty(email)) {
            emailEdt.setError(Utils.getString(R.string.ERROR_email));
            return false;
        }
        if (!Utils.validateEmail(email)) {
            emailEdt.setError(Utils.getString(R.string.ERROR_invalid_email));
            return false;
        }
        return true;
    }

    /**
     * Saves a changed, valid name and e-mail; unchanged or wrong input is not sent.
     */
    @Override
    public void saveData() {
        // Nothing is sent before callInitialApi has created the presenter, or when the trimmed
        // fields match the baseline.
        if (!isAdded() || presenter == null || !isDataChanged()) {
            return;
        }
        UIUtils.hideSoftKeyboard(getCurrActivity());
        String name = nameEdt.getText().toString().trim();
        String email = emailEdt.getText().toString().trim();
        if (isDataValid(name, email)) {
            // userName and userEmail are not updated here; onSavingData updates them when the
            // presenter reports back.
            presenter.saveUserData(name, email, this, SCREEN_ID);
        }
    }

    @Override
    public void onSavingData() {
        if (isAdded()) {
            // The baseline is read back from the trimmed fields, so isDataChanged becomes false
            // and the save text hides.
            userName = nameEdt.getText().toString().trim();
            userEmail = emailEdt.getText().toString().trim();
            updateSaveText();
        }
    }

    @Override
    public void photoUploaded() {
        if (isAdded() && uploadingPhotoFile != null) {
            showPhoto(uploadingPhotoFile);
            // The remove option appears only once there is a photo to remove.
            removePhotoTxt.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void removedPhoto() {
        if (isAdded()) {
            // Only the photo is cleared; showNoPhoto takes its initial from the unchanged
            // userName.
            userPhoto = null;
            showNoPhoto();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // The activity passes title bar clicks by view id, and the right text is this screen's
            // save.
            case R.id.TITLE_rightTxt:
                saveData();
                break;
        }
        return false;
    }

    @Override
    public void onNetworkStatusChanged(boolean networkStatus) {
        // The user is loaded again when the network comes back before it could be loaded.
        if (isAdded() && networkStatus && userEmail == null && presenter != null) {
            presenter.getUserDetail(this, SCREEN_ID);
        }
    }

    @Override
    public void showProgress(boolean need2TouchBlock) {
        if (isAdded()) {
            // Progress is shown under TAG, and hideProgress hides it under the same key.
            loadingProgressBar.showGIFProgress(TAG, need2TouchBlock);
        }
    }

    @Override
    public void hideProgress() {
        loadingProgressBar.hideGIFProgress(TAG);
    }

    @Override
    public void showMessage(String message) {
        UIUtils.showToast(message);
    }

    @Override
    public boolean getNetworkStatus() {
        // When detached, this reports offline instead of checking the connection, so no request
        // starts for a screen that is gone.
        return isAdded() ? getCurrActivity().getNetworkStatus() : false;
    }

    /**
     * This screen has no paged list, so both pagination callbacks do nothing.
     */
    @Override
    public void showPaginationProgress() {
    }

    @Override
    public void hidePaginationProgress() {
    }
}
