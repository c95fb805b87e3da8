package com.brarevio.v3;

import android.support.annotation.NonNull;

import com.brarevio.internal.core.SPXContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The ads returned by one load, in play order, and the observers of their playback. Whoever sees
 * an event (the video controller, the ad view, the presentation controller) reports it through
 * {@link #trigger}, which passes it to every registered observer.
 */
public class SpotXAdGroup implements Iterable<SpotXAd> {
    private final SPXContext _ctx;
    private final List<SpotXAd> _ads;

    /**
     * Observers may register while an event is being passed on (a completed ad starts the next,
     * whose controllers register). They get the events that follow, not the current one.
     */
    private final List<Observer> _observers = new CopyOnWriteArrayList<>();

    /**
     * Passes each event to every registered observer, in the order they registered.
     */
    public final Observer trigger = new Observer() {
        @Override
        public void onGroupStart() {
            for (Observer o : _observers) {
                o.onGroupStart();
            }
        }

        @Override
        public void onStart(SpotXAd ad) {
            for (Observer o : _observers) {
                o.onStart(ad);
            }
        }

        @Override
        public void onTimeUpdate(SpotXAd ad, int elapsed) {
            for (Observer o : _observers) {
                o.onTimeUpdate(ad, elapsed);
            }
        }

        @Override
        public void onComplete(SpotXAd ad) {
            for (Observer o : _observers) {
                o.onComplete(ad);
            }
        }

        @Override
        public void onGroupComplete() {
            for (Observer o : _observers) {
                o.onGroupComplete();
            }
        }

        @Override
        public void onSkip(SpotXAd ad) {
            for (Observer o : _observers) {
                o.onSkip(ad);
            }
        }

        @Override
        public void onError(SpotXAd ad, Error error) {
            for (Observer o : _observers) {
                o.onError(ad, error);
            }
        }

        @Override
        public void onClick(SpotXAd ad) {
            for (Observer o : _observers) {
                o.onClick(ad);
            }
        }
    };

    public SpotXAdGroup(@NonNull SPXContext ctx, @NonNull List<SpotXAd> ads) {
        _ctx = ctx;
        _ads = Collections.unmodifiableList(new ArrayList<>(ads));
    }

    /**
     * The SDK core the ads were loaded with.
     */
    public SPXContext getContext() {
        return _ctx;
    }

    public void registerObserver(@NonNull Observer observer) {
        _observers.add(observer);
    }

    /**
     * Iterates the ads in play order. The group is empty when nothing could be loaded.
     */
    @Override
    public Iterator<SpotXAd> iterator() {
        return _ads.iterator();
    }

    /**
     * Playback events of a group and its ads. They arrive on the main thread.
     */
    public interface Observer {
        /**
         * Presentation of the group begins, before its first ad.
         */
        void onGroupStart();

        /**
         * The ad's video has begun playing.
         */
        void onStart(SpotXAd ad);

        /**
         * The ad's playback position, in milliseconds, reported a few times a second while it plays.
         */
        void onTimeUpdate(SpotXAd ad, int elapsed);

        /**
         * The ad played to its end.
         */
        void onComplete(SpotXAd ad);

        /**
         * Every ad of the group has been played (or has failed).
         */
        void onGroupComplete();

        /**
         * The ad was skipped.
         */
        void onSkip(SpotXAd ad);

        /**
         * The ad could not be played.
         */
        void onError(SpotXAd ad, Error error);

        /**
         * The user tapped the ad.
         */
        void onClick(SpotXAd ad);
    }
}
