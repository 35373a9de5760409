/*
 * Runs PhoneIdentifier end to end against a local TagServer. Each test resets SDK state, points
 * caller.tag.url at the server and fakes a connected Wi-Fi network. The tests then check how
 * spam-list filter files, cloud tags and contacts decide a number's resolved tag. Background work
 * is awaited by polling three things: shared preferences for the stored filter file, the OkHttp
 * dispatcher for finished calls, and the download thread for finished tasks. Robolectric's clock
 * is moved forward to cross the filter refresh period and the sixty-second cloud limit.
 */
package com.cs.bd.caller.phone.identfy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.cs.bd.caller.api.CallerNetwork;
import com.cs.bd.caller.api.server.TagServer;
import com.cs.bd.caller.phone.CallerCategory;
import com.cs.bd.caller.phone.identfy.db.CloudTagDb;
import com.cs.bd.dyload.download.DownloadManager;
import com.cs.bd.dyload.download.DownloadTask;
import com.cs.bd.dyload.download.IDownloadListener;
import com.dalvodex.resources.TestSdk;

import okhttp3.Dispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Number identification against the tag server stand-in (its data: stubs/tag-server.json). */
@RunWith(RobolectricTestRunner.class)
// System.currentTimeMillis() of this package then follows Robolectric's clock, which the tests move on.
@Config(instrumentedPackages = "com.cs.bd.caller.phone.identfy")
public class PhoneIdentifierTest {
    private static final String SPAM = "+12025550143"; // in the spam list, cloud tag Spam
    private static final String EXPRESS = "+12025550111"; // not in the spam list, cloud tag Express x 9

    private Application app;
    private TagServer server;
    private String url;

    @Before
    public void setUp() throws Exception {
        // Resets shared SDK state, so getInstance below builds a new identifier as in a fresh
        // process.
        TestSdk.reset();
        app = RuntimeEnvironment.getApplication();
        server = new TagServer();
        url = server.start();
        // Set before any identifier is created, so its requests go to this server.
        System.setProperty("caller.tag.url", url);
        // Makes the ConnectivityManager report a connected Wi-Fi network as the active one.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
    }

    @After
    public void tearDown() throws Exception {
        // Waits for calls still in flight before stopping the server, so a late request does not
        // meet a closed port.
        awaitNetwork();
        server.stop();
    }

    @Test
    public void spamListAndCloudTagsIdentifyNumbers() throws Exception {
        PhoneIdentifier identifier = PhoneIdentifier.getInstance(app);
        // getInstance starts the spam-list fetch in the background. The stored file path in
        // preferences shows that it has finished.
        await(() -> prefs().contains("bloom_dat_file"));

        // With false, identify answers from local data. The spam list alone marks this number, and
        // its tag resolves to Spam.
        NumberInfo spam = identifier.identify(SPAM, false);
        assertTrue(spam.isBloomSpam());
        assertEquals(CallerCategory.Spam, spam.getResolvedTag());
        assertEquals("2025550143", identifier.toNationalNumber(SPAM));

        // This number is not in the spam list, so only the cloud answer gives Express with count
        // 9. That answer is also stored in CloudTagDb.
        NumberInfo express = lookUp(identifier, EXPRESS);
        assertFalse(express.isBloomSpam());
        assertEquals(CallerCategory.Express, express.getResolvedTag());
        assertTrue(express.toJson(), express.toJson().contains("\"CloudTagCount\":9"));
        assertEquals(9, CloudTagDb.getInstance().findCloudTag(express).getCount());
    }

    @Test
    public void badSignKeepsTheOldFilter() throws Exception {
        PhoneIdentifier.getInstance(app);
        await(() -> prefs().contains("bloom_dat_file"));
        // Keeps the path of the current filter, version 3, to compare against after the failed
        // update.
        String oldFile = prefs().getString("bloom_dat_file", null);

        // 16 days on, a new process asks again and is told of version 4 with a sign its file does not match
        ShadowSystemClock.advanceBy(Duration.ofDays(16));
        server.setBloom(4, "0123456789abcdef0123456789abcdef");
        TestSdk.reset();
        PhoneIdentifier identifier = PhoneIdentifier.getInstance(app);
        // Waits until the version-4 file lands in the spams directory. drainDownloads then makes
        // sure that task's handling is over before anything is asserted.
        await(() -> new File(app.getDir("spams", Context.MODE_PRIVATE), "4").isFile());
        drainDownloads();

        // The mismatching sign leaves the stored path, version 3 and the old file as they were,
        // and look-ups keep using that filter.
        assertEquals(oldFile, prefs().getString("bloom_dat_file", null));
        assertEquals(3, prefs().getLong("bloom_tag_ver", 0));
        assertTrue(new File(oldFile).isFile());
        assertTrue(identifier.identify(SPAM, false).isBloomSpam());
    }

    @Test
    public void missingBloomFileIsFetchedAgain() throws Exception {
        PhoneIdentifier.getInstance(app);
        await(() -> prefs().contains("bloom_dat_file"));
        File file = new File(prefs().getString("bloom_dat_file", null));
        // Removes the filter file while its path and sign stay in preferences.
        assertTrue(file.delete());

        TestSdk.reset(); // the next start has the sign stored but no file, and the server still announces that sign
        PhoneIdentifier identifier = PhoneIdentifier.getInstance(app);
        // The refetch writes back to the same stored path.
        await(file::isFile);
        drainDownloads();
        assertTrue(file.isFile());
        assertTrue(identifier.identify(SPAM, false).isBloomSpam());
    }

    @Test
    public void localLookUpAsksNoServer() throws Exception {
        // A number outside the spam list is looked up locally. awaitNetwork lets any just-queued
        // call finish before the query count is checked.
        NumberInfo info = PhoneIdentifier.getInstance(app).identify(EXPRESS, false);
        awaitNetwork();
        assertEquals(0, server.countQueries());
        assertEquals(CallerCategory.Unknown, info.getResolvedTag());
    }

    @Test
    public void cloudIsAskedAgainOnlySixtySecondsAfterTheLastAnswer() throws Exception {
        PhoneIdentifier identifier = PhoneIdentifier.getInstance(app);
        lookUp(identifier, EXPRESS);
        assertEquals(1, server.countQueries());

        // Within sixty seconds of the last answer, identifyWithCloud answers at once and sends no
        // new query.
        NumberInfo cached = identifier.identifyWithCloud(EXPRESS);
        awaitNetwork();
        assertEquals(1, server.countQueries());
        assertEquals(CallerCategory.Express, cached.getResolvedTag()); // from CloudTagDb

        // 61 seconds puts the clock just past the sixty-second limit, so the next lookUp queries
        // again and the count becomes 2.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        lookUp(identifier, EXPRESS);
        assertEquals(2, server.countQueries());
    }

    @Test
    public void serverDownLeavesNumberUnknownAndAsksAgainLater() throws Exception {
        // With the server down the cloud query fails and the number stays Unknown. A later look-up
        // must still be allowed to retry.
        server.stop();
        PhoneIdentifier identifier = PhoneIdentifier.getInstance(app);
        NumberInfo info = identifier.identifyWithCloud(EXPRESS);
        awaitNetwork();
        assertEquals(CallerCategory.Unknown, info.getResolvedTag());

        // Restarts on the old port, so the URL already set in the property still reaches it.
        server = new TagServer(Uri.parse(url).getPort());
        server.start();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        assertEquals(CallerCategory.Express, lookUp(identifier, EXPRESS).getResolvedTag());
    }

    @Test
    public void contactComesFirst() throws Exception {
        TestSdk.contacts(null);
        PhoneIdentifier identifier = PhoneIdentifier.getInstance(app);
        await(() -> prefs().contains("bloom_dat_file"));
        awaitNetwork();

        // A contact match wins over the spam list and the server: the tag is Contact, bloomSpam is
        // false and no query is sent.
        NumberInfo info = identifier.identifyWithCloud(SPAM);
        awaitNetwork();
        assertEquals(CallerCategory.Contact, info.getResolvedTag());
        assertEquals("Alice", info.getFirstContact().getDisplayName());
        assertFalse(info.isBloomSpam());
        assertEquals(0, server.countQueries());

        info = identifier.identify("+12025550178", false); // local look-up: spam list checked, contact wins
        assertTrue(info.isBloomSpam());
        assertEquals(CallerCategory.Contact, info.getResolvedTag());
    }


    /**
     * Turns the asynchronous identifyWithCallback into a return value. The callback stores its
     * answer in a one-element array and releases the latch, and the test fails if no answer comes
     * within 10 seconds.
     */
    private NumberInfo lookUp(PhoneIdentifier identifier, String number) throws Exception {
        final NumberInfo[] answer = new NumberInfo[1];
        final CountDownLatch latch = new CountDownLatch(1);
        identifier.identifyWithCallback(number, 2, info -> {
            answer[0] = info;
            latch.countDown();
        });
        assertTrue("no answer for " + number, latch.await(10, TimeUnit.SECONDS));
        return answer[0];
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("phone_identifier_pref", Context.MODE_PRIVATE);
    }

    private void awaitNetwork() throws Exception {
        // Polls the SDK's HTTP client until no call is running or queued, so query counts include
        // every request already started.
        Dispatcher dispatcher = CallerNetwork.getInstance(app).getHttpClient().dispatcher();
        await(() -> dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0);
    }

    /** The download thread runs one task at a time: one more task ends after those before it. */
    private void drainDownloads() throws Exception {
        final CountDownLatch latch = new CountDownLatch(1);
        // The drain download writes into the cache directory, away from the spams directory and
        // the stored filter path.
        DownloadManager.getsInstance(app).create(url + "tag/file")
                .setFilePath(new File(app.getCacheDir(), "drain").getPath())
                .addListener(new IDownloadListener.SimpleDownloadListener() {
                    @Override
                    public void onDownloadComplete(DownloadTask task) {
                        latch.countDown();
                    }
                }).start(app);
        assertTrue(latch.await(10, TimeUnit.SECONDS));
    }

    /**
     * Polls every 20 ms for up to 10 seconds and fails with "timed out" if the condition never
     * holds.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            Thread.sleep(20);
        }
    }
}
