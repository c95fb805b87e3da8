/*
 * Builds the Retrofit client for BTTNetworkAPIs against the production URL, with an interceptor
 * that copies stored session cookies into every request. Each getService call makes a fresh thread
 * pool for the HTTP work and posts callbacks to the Android main thread.
 */
package com.brinodex.bundle.retrofit;

import com.brinodex.bundle.utils.PrefsHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.android.MainThreadExecutor;

public class BTTNetworkService {
    /**
     * Replaced on every getService call, and getExecutor returns null until the first call.
     */
    private static ExecutorService executorService;

    // Attaches the stored session cookies to every request
    private static RequestInterceptor requestInterceptor = new RequestInterceptor() {
        @Override
        public void intercept(RequestFacade request) {

            // Headers are added only when a connect.sid value is stored. Otherwise requests go out
            // without cookies.
            if (PrefsHelper.getCookiesConnectSid() != null) {
                String cookieStrConnectSid = "connect.sid=" + PrefsHelper.getCookiesConnectSid() + "; ";
                String cookieStrConnectSidSig = "connect.sid.sig=" + PrefsHelper.getCookiesConnectSidSig() + "; ";

                // Two separate Cookie headers are added, one per cookie, each ending in "; ".
                request.addHeader("Cookie", cookieStrConnectSid);
                request.addHeader("Cookie", cookieStrConnectSidSig);
            }
        }
    };

    public static BTTNetworkAPIs getService() {
        executorService = Executors.newCachedThreadPool();
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setRequestInterceptor(requestInterceptor)
                .setExecutors(executorService, new MainThreadExecutor())
                .setEndpoint(APIConstants.productionURL)
                .build();
        return restAdapter.create(BTTNetworkAPIs.class);
    }

    public static ExecutorService getExecutor() {
        return executorService;
    }
}
