/*
 * Checks that rows written through one DAO session come back intact through a second session over
 * the same database. The rows are linked by string keys: the bundle holds the artist id, the
 * articles and social links hold the bundle's hash, and an ArticleChannel row joins an article to
 * a channel. Each relation getter is then read from a freshly loaded entity and compared with what
 * was written.
 */
package com.brinodex.bundle.ui.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Stores a bundle with its artist, articles, their channels and the bundle's social links through
 * the app's DAOs, and reads them back through the relations in a fresh session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DaoRoundTripTest {

    @Test
    public void bundleArticlesChannelsAndSocialLinksRoundTrip() {
        SQLiteDatabase db = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "test-db", null)
                .getWritableDatabase();
        DaoMaster master = new DaoMaster(db);
        DaoSession session = master.newSession();

        session.getArtistsDao().insertOrReplace(new Artists("artist-1"));
        Bundles bundle = new Bundles("hash-1");
        bundle.setTitle("First bundle");
        bundle.setArtistId("artist-1");
        session.getBundlesDao().insertOrReplace(bundle);
        for (String fileId : new String[]{"file-1", "file-2"}) {
            Articles article = new Articles(fileId);
            article.setFilename(fileId + ".mp4");
            article.setHashId("hash-1");
            session.getArticlesDao().insertOrReplace(article);
        }
        Channels channel = new Channels();
        channel.set_id("ch-1");
        channel.setChannelId("85394");
        channel.setAdsPerFile(1f);
        session.getChannelsDao().insertOrReplace(channel);
        // This is the only join row, so file-1 gets one channel and file-2 gets none, as asserted
        // below.
        session.getArticleChannelDao().insert(new ArticleChannel(null, "file-1", "ch-1", null));
        session.getSocialLinksDao().insertOrReplace(new SocialLinks("link-1", "twitter", "https://t.example/a", "hash-1"));
        session.getSocialLinksDao().insertOrReplace(new SocialLinks("link-2", "facebook", "https://f.example/a", "hash-1"));
        RecentArticle recent = new RecentArticle(7L);
        recent.setTranscoded("file-1/playlist.m3u8");
        session.getRecentArticleDao().insertOrReplace(recent);

        // A new session has empty identity caches, so everything below is read from the tables.
        DaoSession readSession = master.newSession();
        Bundles loaded = readSession.getBundlesDao().load("hash-1");
        assertEquals("First bundle", loaded.getTitle());
        assertEquals("artist-1", loaded.getBundleArtist().getArtistId());
        // Both links were stored with hashId "hash-1", so the to-many relation finds 2.
        assertEquals(2, loaded.getSocialLinkBundle().size());
        assertEquals("https://t.example/a", readSession.getSocialLinksDao().load("link-1").getUrl());

        List<Articles> articles = loaded.getBundleArticles();
        // Matched by hashId "hash-1", so both file-1 and file-2 are listed.
        assertEquals(2, articles.size());
        Articles first = readSession.getArticlesDao().load("file-1");
        assertEquals(1, first.getArticleChannel().size());
        // Goes through the join row's "ch-1" reference to the channel row, whose channelId is
        // "85394".
        assertEquals("85394", first.getArticleChannel().get(0).getChannelInfo().getChannelId());
        assertEquals(0, readSession.getArticlesDao().load("file-2").getArticleChannel().size());

        // RecentArticle is keyed by a long id (7) rather than by a string.
        assertEquals("file-1/playlist.m3u8", readSession.getRecentArticleDao().load(7L).getTranscoded());
        // Only reached when every assertion passes, because a failed assertion throws before this
        // line.
        db.close();
    }
}
