package com.brarevio.internal.core;

import android.support.annotation.NonNull;

import java.util.concurrent.Future;

/**
 * Runs NetworkRequest tasks asynchronously; each call returns its own Future for that one request.
 */
public interface NetworkManager {
    /**
     * Executes a NetworkRequest asynchronously.
     * @param request The request to execute
     * @return The `Future<T>` object that represents the task
     */
    @NonNull
    <T> Future<T> execute(@NonNull NetworkRequest<T> request);
}
