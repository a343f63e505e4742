/*
 * Robolectric tests of the home screen, driven through the box and the local hotel server set up
 * by BoxTest. Each test powers on, waits for a HomeActivity and checks what it shows or requests:
 * the video, logo, tiles, marquee and weather; live channel mode; cached home data under an
 * unchanged data version; the Wi-Fi panel; weather lookup retries; and Chinese weather labels.
 * Tests that boot again use waitForNewHome so the previous screen is not mistaken for the new one.
 */
package com.evreno.deskx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.IWifiManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.leanback.widget.HorizontalGridView;

import box.TvBox;

import com.evreno.deskx.home.HomeActivity;
import com.evreno.deskx.index.IndexActivity;
import com.google.gson.JsonObject;

import java.io.File;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class HomeTest extends BoxTest {
    /**
     * Home section of hotel 1001 in the server data. Tests edit it before powering on to change
     * the home reply.
     */
    private JsonObject homeData() {
        return server.data.getAsJsonObject("hotels").getAsJsonObject("1001").getAsJsonObject("home");
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static VideoView video(HomeActivity home) {
        return home.findViewById(R.id.fv_home);
    }

    @Test
    public void homeShowsLogoBannersTilesMarqueeWeatherAndTheDownloadedVideo() {
        HomeActivity home = home(HomeActivity.class);
        // The video is expected under download in the cache directory. Waiting for the view's path
        // to match shows it was downloaded and then played from disk.
        File video = new File(TvBox.app().getCacheDir(), "download/home.mp4");
        assertTrue(TvBox.waitFor(() -> video.getAbsolutePath().equals(shadowOf(video(home)).getVideoPath())));
        assertTrue(TvBox.waitFor(() -> ((ImageView) home.findViewById(R.id.iv_home_logo)).getDrawable() != null));
        assertTrue(TvBox.waitFor(() -> TvBox.texts(home.findViewById(R.id.hg_home_apps)).size() == 6));
        assertEquals("Movies", TvBox.texts(home.findViewById(R.id.hg_home_apps)).get(0));
        assertTrue(TvBox.waitFor(() -> text(home, R.id.marquee_home).startsWith("欢迎入住海景酒店")));
        // The weather text is the temperature, a newline, then the label, and overcast selects the
        // overcast icon.
        assertTrue(TvBox.waitFor(() -> text(home, R.id.tv_weather).equals("18℃\novercast")));
        ImageView weather = home.findViewById(R.id.iv_weather);
        assertEquals(R.drawable.ic_weather_overcast, shadowOf(weather.getDrawable()).getCreatedFromResId());

        // The banners advance every 5 s while the banner row has no focus, and wrap at the end.
        HorizontalGridView banner = home.findViewById(R.id.hg_home_banner);
        assertEquals(3, banner.getAdapter().getItemCount());
        assertTrue(TvBox.waitFor(() -> banner.getSelectedPosition() == 1));
        banner.setSelectedPosition(2);
        assertTrue(TvBox.waitFor(() -> banner.getSelectedPosition() == 0));

        // With a local video the centre frame opens nothing.
        TvBox.install("com.whiner.live", 1);
        home.findViewById(R.id.fl_home_main).performClick();
        TvBox.settle();
        assertFalse(launched("com.whiner.live"));
    }

    @Test
    public void anotherTypePlaysTheFirstChannelAndTheCentreFrameOpensTheLiveApp() {
        // Type 2 switches the centre frame to the channel list. The first channel plays by URL,
        // and the local video is never fetched.
        homeData().addProperty("type", 2);
        TvBox.install("com.whiner.live", 1);
        HomeActivity home = home(HomeActivity.class);
        assertTrue(TvBox.waitFor(() -> "http://127.0.0.1:18080/files/ch1.mp4".equals(shadowOf(video(home)).getVideoURIString())));
        assertEquals(3, HomeActivity.mList.size());
        assertFalse(server.requests.contains("/files/home.mp4"));
        home.findViewById(R.id.fl_home_main).performClick();
        TvBox.settle();
        assertTrue(launched("com.whiner.live"));
    }

    @Test
    public void theSameDataVersionUsesTheCachedHomeDataAndDownloadsAVideoThatWasDeleted() {
        // The first boot stores the home data and data version. Deleting the video afterwards
        // makes the next boot fetch it again even though the data itself is cached.
        HomeActivity first = home(HomeActivity.class);
        File video = new File(TvBox.app().getCacheDir(), "download/home.mp4");
        assertTrue(TvBox.waitFor(() -> video.getAbsolutePath().equals(shadowOf(video(first)).getVideoPath())));
        assertTrue(video.delete());
        TvBox.powerOn();
        // Waiting for the second getMain request ensures the new boot has started before looking
        // for its home screen.
        assertTrue(TvBox.waitFor(() -> requested("/api/hotel/getMain.php") == 2));
        HomeActivity home = (HomeActivity) waitForNewHome(first);
        assertTrue(TvBox.waitFor(() -> text(home, R.id.marquee_home).startsWith("欢迎入住海景酒店")));
        // A single getHome request in total shows the second boot reused the cached home data,
        // since the data version did not change.
        assertEquals(1, requested("/api/hotel/getHome.php"));
        assertTrue(TvBox.waitFor(() -> video.getAbsolutePath().equals(shadowOf(video(home)).getVideoPath())));
        // Two video requests: the first download and the re-download of the deleted file.
        assertEquals(2, requested("/files/home.mp4"));
    }

    @Test
    public void wifiShowsTheHotspotElseTheConnectedWifiElseNothing() throws Exception {
        WifiManager wifi = (WifiManager) TvBox.app().getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager connectivity = (ConnectivityManager) TvBox.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network and no hotspot, both Wi-Fi views must be hidden.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        HomeActivity home = home(HomeActivity.class);
        assertEquals(View.GONE, home.findViewById(R.id.ll_wifi).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.v_wifi).getVisibility());

        TvBox.connectWifi("Lobby", "lobby-pass");
        TvBox.powerOn();
        HomeActivity connected = (HomeActivity) waitForNewHome(home);
        assertEquals(View.VISIBLE, connected.findViewById(R.id.ll_wifi).getVisibility());
        assertEquals("WiFi: Lobby", text(connected, R.id.tv_wifi_ssid));
        assertEquals("Password: lobby-pass", text(connected, R.id.tv_wifi_pwd));

        // The WifiManager's binder service is wrapped in a proxy that reports the hotspot as
        // enabled and forwards every other call. The third boot therefore takes the hotspot branch
        // and shows its configuration instead of the connected network.
        IWifiManager service = ReflectionHelpers.getField(wifi, "mService");
        ReflectionHelpers.setField(wifi, "mService", Proxy.newProxyInstance(IWifiManager.class.getClassLoader(),
                new Class<?>[]{IWifiManager.class}, (proxy, method, args) -> method.getName().equals("getWifiApEnabledState")
                        ? WifiManager.WIFI_AP_STATE_ENABLED : method.invoke(service, args)));
        WifiConfiguration hotspot = new WifiConfiguration();
        hotspot.SSID = "Room 808";
        hotspot.preSharedKey = "room-pass";
        wifi.setWifiApConfiguration(hotspot);
        TvBox.powerOn();
        HomeActivity ap = (HomeActivity) waitForNewHome(connected);
        assertEquals("WiFi: Room 808", text(ap, R.id.tv_wifi_ssid));
        assertEquals("Password: room-pass", text(ap, R.id.tv_wifi_pwd));
    }

    @Test
    public void anUnreadableCityIsAskedForThreeTimesMoreThenLeft() throws InterruptedException {
        // A city value with an embedded double quote must make the app ask for the IP location
        // four times, the first request plus three retries.
        server.data.addProperty("city", "上\"海");
        home(HomeActivity.class);
        assertTrue(TvBox.waitFor(() -> requested("/ipquery") >= 4));
        // The four-second pause gives any further retry time to arrive before the count is checked
        // again.
        Thread.sleep(4000);
        assertEquals(4, requested("/ipquery"));
    }

    /**
     * Waits until the front activity is a HomeActivity other than the old one, so a test cannot
     * pass on the screen from the previous boot.
     */
    private static Object waitForNewHome(HomeActivity old) {
        assertTrue(TvBox.waitFor(() -> TvBox.front() != old && TvBox.front() instanceof HomeActivity));
        return TvBox.front();
    }

    @Test
    public void aChineseWeatherTypeGetsItsLabelAndIcon() {
        // The first forecast entry's type decides the label and icon, and this Chinese type maps
        // to its own label text and thunder icon.
        server.data.getAsJsonObject("weather").getAsJsonObject("上海").getAsJsonArray("forecast")
                .get(0).getAsJsonObject().addProperty("type", "雷阵雨");
        TvBox.powerOn();
        // This boot sets no skip flag, so it stops at the welcome screen, where choosing Chinese
        // makes the label Chinese.
        reach(IndexActivity.class).findViewById(R.id.tv_index_ch).performClick();
        HomeActivity home = reach(HomeActivity.class);
        assertTrue(TvBox.waitFor(() -> text(home, R.id.tv_weather).equals("18℃\n雷雨天")));
        ImageView weather = home.findViewById(R.id.iv_weather);
        assertEquals(R.drawable.ic_weather_thundery, shadowOf(weather.getDrawable()).getCreatedFromResId());
    }
}
