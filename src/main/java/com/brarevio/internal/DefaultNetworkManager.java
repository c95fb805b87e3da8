/*
 * Runs network requests on a fixed pool of seven threads. execute() submits each request as a task
 * and returns at once, and the caller reads the typed result, or the exception the request threw,
 * from the returned Future.
 */
package com.brarevio.internal;

import com.brarevio.internal.core.NetworkManager;
import com.brarevio.internal.core.NetworkRequest;
import com.brarevio.internal.core.SPXContext;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The default network manager.
 *
 * The network manager uses a basic executor for call requests.
 */
public class DefaultNetworkManager implements NetworkManager {
    private final String TAG = DefaultNetworkManager.class.getSimpleName();

    private final ExecutorService _queue;
    private SPXContext _ctx;

    /**
     * Basic constructor.
     */
    public DefaultNetworkManager(SPXContext ctx) {
        _queue = Executors.newFixedThreadPool(7);
        _ctx = ctx;
    }

    @Override
    public <T> Future<T> execute(NetworkRequest<T> request) {
        return _queue.submit(request);
    }
}
