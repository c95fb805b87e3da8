/*
 * Sends beacons over HTTP one after another on an AsyncTask background thread and reports each
 * outcome to the delegate. fireBeaconHttp repeats a request while its status is 400 or above, up
 * to the beacon's retry count. It then calls the delegate's success or failure method from that
 * background thread, so delegate must be set before execute.
 */
package com.brarevio.sdk.android.components.network.beacons;

import android.os.AsyncTask;
import android.util.Log;

import com.brarevio.sdk.android.components.log.SpotxLog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;

public class BeaconFireTask extends AsyncTask<Beacon, Integer, String> {
    private static final String LOGTAG = BeaconFireTask.class.getSimpleName();

    public BeaconFireResponse delegate = null;

    @Override
    protected String doInBackground(Beacon... beacons) {
        String responseString = null;

        if (beacons.length > 0) {
            for (Beacon b : beacons) {
                fireBeaconHttp(b);
            }
        }

        // Always null, so onPostExecute receives no response text.
        return responseString;
    }

    protected void fireBeaconHttp(Beacon beacon) {
        int retries = beacon._retries;
        int resCode;

        try {
            do {
                HttpURLConnection connection = (HttpURLConnection) beacon.getURL().openConnection();
                try {
                    // Other methods send no body and use HttpURLConnection's default GET.
                    if (beacon._method.equals("POST")) {
                        connection.setDoOutput(true);
                        connection.setRequestMethod("POST");
                        OutputStream os = connection.getOutputStream();
                        try {
                            os.write(beacon._data.getBytes());
                        } finally {
                            os.close();
                        }
                    }

                    resCode = connection.getResponseCode();
                } finally {
                    connection.disconnect();
                }
                if (resCode >= 400) {
                    SpotxLog.d(LOGTAG, "retrying request, last status code: " + resCode);
                    // Example with _retries 1: a first 500 leaves retries at 0 and loops, a second
                    // 500 leaves -1 and ends the loop, so a persistent error makes two attempts.
                    retries -= 1;
                }
            } while (resCode >= 400 && retries >= 0);

        } catch (MalformedURLException e) {
            e.printStackTrace();
            // 999 marks a connection or I/O failure, which ends the attempts at once without
            // retrying.
            resCode = 999;
        } catch (IOException e) {
            e.printStackTrace();
            resCode = 999;
        }

        if (resCode < 400 && resCode != 999) {
            delegate.beaconFiredSuccess(beacon._id, beacon._url);
        } else {
            delegate.beaconFiredFailed(beacon._id, beacon._url);
        }
    }

    @Override
    protected void onPostExecute(String response) {
        Log.d(LOGTAG, "Beacon firing finished. \n");
    }
}
