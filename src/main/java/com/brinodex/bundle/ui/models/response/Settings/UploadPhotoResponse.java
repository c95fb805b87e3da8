package com.brinodex.bundle.ui.models.response.Settings;

/**
 * Answer to a photo upload. Callers only look at success, so no field is read.
 */
public class UploadPhotoResponse {

}
