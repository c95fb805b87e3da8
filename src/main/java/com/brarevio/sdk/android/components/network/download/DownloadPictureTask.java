package com.brarevio.sdk.android.components.network.download;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * {@link DownloadPictureTask} is used to quickly download picture in background task and pass
 * the file path of downloaded picture to post execute method.
 * This class extends {@link AsyncTask}, therefore any call to {@link #execute(Object[])} would
 * trigger download task.
 * <b>Note: </b> The picture is stored in the {@link #PICS_DIR} folder of the external storage,
 * named after the last segment of the url path.
 */
public class DownloadPictureTask extends AsyncTask<String, Integer, String> {
    /**
     * Tag for debug logs, taken from the simple class name.
     */
    private static final String LOGTAG = DownloadPictureTask.class.getSimpleName();
    public static final String PICS_DIR = "Pictures";

    /**
     * Optional listener. It is called on the UI thread with the saved file path, or with null if
     * the download did not produce a file.
     */
    public DownloadTaskResponse delegate = null;

    @Override
    protected String doInBackground(String... params) {
        String filePath = null;
        if (params.length > 0) {
            try {
                URL url = new URL(params[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                int responseCode = connection.getResponseCode();
                // Any status below 300 counts as success and its body is saved. A status of 300 or
                // above is only logged and leaves the path null.
                if (responseCode < 300) {
                    // A URL ending in "/img/logo.png" saves as "logo.png". Two URLs with the same
                    // last segment write to the same file, and the later one overwrites the
                    // earlier.
                    String picFileName = createFileNameFromUrl(url);
                    File picturesDir = new File(Environment.getExternalStorageDirectory(), PICS_DIR);
                    File picFile = new File(picturesDir, picFileName);
                    FileOutputStream fileOutput = new FileOutputStream(picFile);
                    InputStream inputStream = null;
                    try {
                        inputStream = connection.getInputStream();

                        byte[] buffer = new byte[1024];
                        int bufferLength;

                        // read() returns -1 at end of stream, which ends the loop. A read of 0 bytes
                        // would end it as well.
                        while ((bufferLength = inputStream.read(buffer)) > 0) {
                            fileOutput.write(buffer, 0, bufferLength);
                        }

                    } finally {
                        try {
                            if (inputStream != null) inputStream.close();
                        } finally {
                            connection.disconnect();
                            fileOutput.close();
                        }
                    }
                    filePath = picFile.getPath();
                } else {
                    Log.d(LOGTAG, "Response: " + connection.getResponseCode());
                    connection.disconnect();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Null when no URL was passed, the status was 300 or above, or an exception was thrown.
        return filePath;
    }

    /**
     * Uses the last segment of the URL path as the file name, or the current time in milliseconds
     * when the path has no last segment.
     */
    private String createFileNameFromUrl(URL url) {
        String fileName;

        String path = url.getPath();
        if (path == null || new File(path).getName().length() == 0) {
            fileName = String.valueOf(System.currentTimeMillis());

        } else {
            fileName = new File(url.getPath()).getName();
        }

        return fileName;
    }

    /**
     * Runs on the UI thread after doInBackground. If no delegate is set, the result is dropped.
     */
    @Override
    protected void onPostExecute(String filePath) {
        if (delegate != null)
            delegate.downloadDone(filePath);
    }
}
