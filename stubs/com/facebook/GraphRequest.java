// Stand-in for the Facebook SDK's GraphRequest: a "me" request answers, on the main thread, with
// the local account (standin.LocalAccount): its id and the requested "fields" (name, email).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import standin.LocalAccount;

/**
 * Makes no Graph API call, unlike the real SDK; the answer is built only from fixed local values.
 */
public class GraphRequest {

    private static final String LOCAL_USER_ID = "100000000000001";

    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(GraphJSONObjectCallback callback) {
        this.callback = callback;
    }

    /**
     * The token is ignored here, unlike the real SDK, which sends it with the request.
     */
    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        final JSONObject me = new JSONObject();
        try {
            me.put("id", LOCAL_USER_ID);
            for (String field : parameters.getString("fields", "name,email").split(",")) {
                if (field.trim().equals("name")) {
                    me.put("name", LocalAccount.NAME);
                } else if (field.trim().equals("email")) {
                    me.put("email", LocalAccount.EMAIL);
                }
            }
        } catch (JSONException e) {
            throw new FacebookException(e.toString());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(me, new GraphResponse());
            }
        });
    }
}
