package com.evreno.deskx;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;
import android.widget.Toast;

import androidx.leanback.widget.HorizontalGridView;

import box.TvBox;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.evreno.deskx.home.HomeActivity;

import hotel.HotelServer;

import java.io.IOException;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each test gets the hotel server stand-in and a box with nothing kept from the test before.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BoxTest {
    protected HotelServer server;

    @Before
    public void startServer() throws IOException {
        // SPUtils caches instances in a static map. Clearing it makes each test read preferences
        // afresh instead of reusing the previous test's instance.
        ReflectionHelpers.<Map<?, ?>>getStaticField(SPUtils.class, "SP_UTILS_MAP").clear();
        TvBox.newProcess();
        server = HotelServer.start();
    }

    @After
    public void stopServer() {
        TvBox.powerOff();
        // Glide is a process-wide singleton; tearing it down keeps its caches and threads from
        // reaching the next test.
        Glide.tearDown();
        server.stop();
    }

    /** Runs the box until the screen is in front, and gives it. */
    protected static <T extends Activity> T reach(Class<T> screen) {
        // Fails with the screen's name if it never comes to the front.
        assertTrue("never reached " + screen.getSimpleName(), TvBox.waitFor(() -> screen.isInstance(TvBox.front())));
        return screen.cast(TvBox.front());
    }

    /** Powers on with the welcome screen skipped and gives the home screen. */
    protected static <T extends Activity> T home(Class<T> home) {
        // Stored before power-on so startup reads it and goes past the welcome screen.
        SPUtils.getInstance().put("KEY_SKIP", true);
        TvBox.powerOn();
        return reach(home);
    }

    /** Clicks the home screen's tile at that position. */
    protected static void tile(int tile) {
        HomeActivity home = reach(HomeActivity.class);
        HorizontalGridView apps = home.findViewById(R.id.hg_home_apps);
        // Waits until the row has bound that position; clicking earlier would hit a null holder.
        assertTrue(TvBox.waitFor(() -> apps.findViewHolderForAdapterPosition(tile) != null));
        apps.findViewHolderForAdapterPosition(tile).itemView.performClick();
        TvBox.settle();
    }

    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Null when no toast was shown in this test.
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** How often the server was asked for that path. */
    protected long requested(String path) {
        // Counts exact matches only, so path must match a recorded request exactly.
        return server.requests.stream().filter(path::equals).count();
    }

    /** Whether the app asked the box to start that package. */
    protected static boolean launched(String packageName) {
        // Intents without a component are not counted.
        return TvBox.outside.stream().anyMatch(i -> i.getComponent() != null && packageName.equals(i.getComponent().getPackageName()));
    }
}
