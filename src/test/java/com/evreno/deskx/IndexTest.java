/*
 * Drives the welcome screen against the test server and checks what it downloaded, played, cached
 * or launched. Most tests power the box on and wait for IndexActivity first. The download helper
 * resolves where files land under the cache, and videoOf reads the path handed to the background
 * VideoView, so the two compare directly. Cache tests power on more than once and count server
 * requests to show that a later start reused stored data. Two tests post download tasks straight
 * on the default EventBus to check name checks and failure results.
 */
package com.evreno.deskx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import box.TvBox;

import com.blankj.utilcode.util.SPUtils;
import com.evreno.deskx.download.DownLoad;
import com.evreno.deskx.download.Task;
import com.evreno.deskx.home.HomeActivity;
import com.evreno.deskx.index.IndexActivity;
import com.evreno.deskx.set.SetActivity;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

public class IndexTest extends BoxTest {
    /**
     * Resolves a name inside the cache's download folder. For example, "index.mp4" becomes
     * <cacheDir>/download/index.mp4, where the app is expected to write it.
     */
    private static File download(String name) {
        return new File(TvBox.app().getCacheDir(), "download/" + name);
    }

    /**
     * Returns null while no path has been set on the background video; the tests read that as
     * nothing played.
     */
    private static String videoOf(Activity index) {
        return shadowOf((android.widget.VideoView) index.findViewById(R.id.vv_index_bg)).getVideoPath();
    }

    @Test
    public void welcomeShowsLogoGreetingsAndTheDownloadedVideoAndTriesTheBootVideo() {
        TvBox.powerOn();
        IndexActivity index = reach(IndexActivity.class);
        // Playback must use the downloaded copy, so the path has to equal the cached file's
        // absolute path rather than a server URL.
        assertTrue(TvBox.waitFor(() -> download("index.mp4").getAbsolutePath().equals(videoOf(index))));
        assertTrue(TvBox.waitFor(() -> ((ImageView) index.findViewById(R.id.iv_index_logo)).getDrawable() != null));
        // Focusing the English button is what switches the info text: English becomes visible and
        // Chinese is gone.
        index.findViewById(R.id.tv_index_en).requestFocus();
        TextView en = index.findViewById(R.id.tv_index_en_info);
        assertEquals(View.VISIBLE, en.getVisibility());
        assertEquals(View.GONE, index.findViewById(R.id.tv_index_ch_info).getVisibility());
        assertEquals("Welcome  Dear guest, welcome to the Seaview Hotel, please choose your language", en.getText().toString());
        // The boot video is downloaded, but the box's copy step fails here: its MD5 is not kept.
        assertTrue(TvBox.waitFor(() -> download("boot.mp4").length() > 0));
        // Lets the pending step after the download run, so the empty MD5 reflects its outcome and
        // not a step that has not run yet.
        TvBox.settle();
        assertEquals("", SPUtils.getInstance().getString("KEY_BOOT_MD5"));
    }

    @Test
    public void theSameDataVersionUsesTheCachedDataAndVideoAndANewOneAsksAgain() {
        TvBox.powerOn();
        Activity first = reach(IndexActivity.class);
        assertTrue(TvBox.waitFor(() -> videoOf(first) != null));
        TvBox.powerOn();
        // The old activity stays reachable as first, so the wait is for a different IndexActivity
        // instance in front.
        assertTrue(TvBox.waitFor(() -> TvBox.front() != first && TvBox.front() instanceof IndexActivity));
        Activity second = TvBox.front();
        assertTrue(TvBox.waitFor(() -> download("index.mp4").getAbsolutePath().equals(videoOf(second))));
        // One data request and one video request after two starts show that the unchanged version
        // reused both cached items.
        assertEquals(1, requested("/api/hotel/getIndex.php"));
        assertEquals(1, requested("/files/index.mp4"));

        // A kept video that was deleted is downloaded again.
        assertTrue(download("index.mp4").delete());
        TvBox.powerOn();
        assertTrue(TvBox.waitFor(() -> TvBox.front() != second && TvBox.front() instanceof IndexActivity
                && download("index.mp4").getAbsolutePath().equals(videoOf(TvBox.front()))));
        // Only the missing file caused this second video request; the data itself was not asked
        // for again.
        assertEquals(2, requested("/files/index.mp4"));

        // Raising the hotel's version on the server makes the next start fetch the index data
        // again, taking the count to 2.
        server.data.getAsJsonObject("hotels").getAsJsonObject("1001").addProperty("version", "4");
        TvBox.powerOn();
        assertTrue(TvBox.waitFor(() -> requested("/api/hotel/getIndex.php") == 2));
    }

    @Test
    public void aVideoWithTheWrongMd5IsNotKeptNorPlayed() {
        // Replaces the declared video MD5 so the downloaded bytes cannot match it.
        server.data.getAsJsonObject("hotels").getAsJsonObject("1001").getAsJsonObject("index").addProperty("videomd5", "0123");
        TvBox.powerOn();
        IndexActivity index = reach(IndexActivity.class);
        // The file is still written, so the test waits for bytes, then settles before checking
        // that nothing was stored or played.
        assertTrue(TvBox.waitFor(() -> download("index.mp4").length() > 0));
        TvBox.settle();
        assertEquals("", SPUtils.getInstance().getString("KEY_INDEX_VIDEO_MD5"));
        assertNull(videoOf(index));
    }

    @Test
    public void aDownloadNamedOutsideTheDownloadFolderIsRefused() {
        TvBox.powerOn();
        reach(IndexActivity.class);
        // The target name climbs out of the download folder with "..". The task must be refused
        // before any request is made, so neither the escaped file nor the server request may
        // exist.
        EventBus.getDefault().post(new Task("http://127.0.0.1:18080/files/ch1.mp4", "../escaped.mp4", "0"));
        TvBox.settle();
        assertFalse(new File(TvBox.app().getCacheDir(), "escaped.mp4").exists());
        assertFalse(server.requests.contains("/files/ch1.mp4"));
    }

    /** Keeps the download results posted to the app. */
    public static class Results {
        /**
         * The test thread reads this list while events are added from whatever thread posts them,
         * hence the copy-on-write list.
         */
        final List<DownLoad> got = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onDownLoad(DownLoad downLoad) {
            got.add(downLoad);
        }
    }

    @Test
    public void aFailedDownloadIsPostedAsFailed() {
        TvBox.powerOn();
        reach(IndexActivity.class);
        Results results = new Results();
        // Registered only for this test and unregistered in finally, so the shared default bus
        // does not keep delivering to it afterwards.
        EventBus.getDefault().register(results);
        try {
            String url = "http://127.0.0.1:18080/files/missing.mp4";
            EventBus.getDefault().post(new Task(url, "missing.mp4", "0"));
            // Any result for this URL with a nonzero code counts as failed; code 0 is taken as
            // success.
            assertTrue(TvBox.waitFor(() -> results.got.stream().anyMatch(d -> url.equals(d.getUrl()) && d.getCode() != 0)));
        } finally {
            EventBus.getDefault().unregister(results);
        }
    }

    @Test
    public void skipGoesStraightToTheHomeScreen() {
        // Starting straight at the home screen must never request the index data.
        home(HomeActivity.class);
        assertFalse(server.requests.contains("/api/hotel/getIndex.php"));
    }

    @Test
    public void theChosenLanguageIsTheOneTheNextScreensUse() {
        TvBox.powerOn();
        // Choosing Chinese on the welcome screen must carry into the home screen's resources and
        // its app names.
        reach(IndexActivity.class).findViewById(R.id.tv_index_ch).performClick();
        HomeActivity home = reach(HomeActivity.class);
        assertEquals("WiFi名称：", home.getString(R.string.wifi_ssid));
        assertTrue(TvBox.waitFor(() -> TvBox.texts(home.findViewById(R.id.hg_home_apps)).contains("影视")));
    }

    @Test
    public void theSavedAutoStartAppIsLaunchedOncePerProcess() {
        // Installs version 1 of a package and saves it as the auto-start app before the first
        // start.
        TvBox.install("com.example.music", 1);
        SPUtils.getInstance().put(SetActivity.KEY_SAVE, "com.example.music");
        TvBox.powerOn();
        reach(IndexActivity.class);
        assertTrue(TvBox.waitFor(() -> launched("com.example.music")));
        TvBox.powerOn();
        // The second start is detected by a second main-data request. The two settles then give
        // any relaunch time to happen before the test asserts that none did.
        assertTrue(TvBox.waitFor(() -> requested("/api/hotel/getMain.php") == 2));
        TvBox.settle();
        TvBox.settle();
        assertFalse(launched("com.example.music"));
    }
}
