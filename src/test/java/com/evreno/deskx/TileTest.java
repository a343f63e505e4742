/*
 * Opens each home tile by index: 0 an app, 1 an app group, 2 live TV, 3 products, 4 the about
 * image, 5 password-protected settings. installerGot scans TvBox.outside for a view intent with
 * the package-archive MIME type, the form handed to the system installer. Tests clear outside
 * before checking again so an earlier hand-off is not counted.
 */
package com.evreno.deskx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.leanback.widget.VerticalGridView;

import box.TvBox;

import com.evreno.deskx.about.AboutActivity;
import com.evreno.deskx.apps.AppsActivity;
import com.evreno.deskx.download.DownloadDialog;
import com.evreno.deskx.home.HomeActivity;
import com.evreno.deskx.live.LiveActivity;
import com.evreno.deskx.product.ProductActivity;
import com.evreno.deskx.set.SetActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class TileTest extends BoxTest {
    private static boolean installerGot() {
        return TvBox.outside.stream().anyMatch(i -> Intent.ACTION_VIEW.equals(i.getAction())
                && "application/vnd.android.package-archive".equals(i.getType()));
    }

    @Test
    public void anAppIsLaunchedWhenInstalledAndNotOlderElseDownloadedAndInstalled() throws IOException {
        home(HomeActivity.class);
        // With nothing installed, the tile opens the download dialog and then hands the package to
        // the installer.
        tile(0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DownloadDialog);
        assertTrue(TvBox.waitFor(TileTest::installerGot));
        // Only the owner may write where the package waits for its install.
        File apps = new File(TvBox.app().getCacheDir(), "app");
        assertFalse(Files.getPosixFilePermissions(apps.toPath()).contains(PosixFilePermission.OTHERS_WRITE));

        // An installed version 1 counts as older, so it is downloaded again and not launched. With
        // version 2 installed, the app launches and the installer gets nothing.
        TvBox.install("com.example.movies", 1);
        TvBox.outside.clear();
        tile(0);
        assertTrue(TvBox.waitFor(TileTest::installerGot));
        assertFalse(launched("com.example.movies"));

        TvBox.install("com.example.movies", 2);
        TvBox.outside.clear();
        tile(0);
        assertTrue(launched("com.example.movies"));
        assertFalse(installerGot());
    }

    @Test
    public void aDownloadWithTheWrongMd5IsNotInstalled() {
        // Replaces the first app's MD5 so the download fails. The failure must toast, close the
        // dialog and never reach the installer.
        server.data.getAsJsonObject("hotels").getAsJsonObject("1001").getAsJsonObject("home")
                .getAsJsonArray("appmenu").get(0).getAsJsonObject().addProperty("md5", "0123");
        home(HomeActivity.class);
        tile(0);
        assertTrue(TvBox.waitFor(() -> "Download failed".equals(toast())));
        // Settles so the dialog's dismissal runs before its state is checked.
        TvBox.settle();
        assertFalse(installerGot());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anAppGroupListsItsAppsWhichStartAsApps() {
        home(HomeActivity.class);
        tile(1);
        AppsActivity apps = reach(AppsActivity.class);
        VerticalGridView grid = apps.findViewById(R.id.vg_apps);
        assertTrue(TvBox.waitFor(() -> TvBox.texts(grid).equals(java.util.Arrays.asList("Music", "Games"))));
        // Clicking an app inside the group takes the same download path as tile 0.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        TvBox.settle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DownloadDialog);
    }

    @Test
    public void aLiveGroupOpensLiveTvOnItsChannels() {
        home(HomeActivity.class);
        tile(2);
        LiveActivity live = reach(LiveActivity.class);
        assertTrue(TvBox.waitFor(() -> TvBox.texts(live.findViewById(R.id.vg_live)).contains("电影频道")));
        assertTrue(server.requests.contains("/api/hotel/getChannelList.php"));
    }

    @Test
    public void aProductGroupOpensItsMenus() {
        home(HomeActivity.class);
        tile(3);
        ProductActivity products = reach(ProductActivity.class);
        assertTrue(TvBox.waitFor(() -> TvBox.texts(products.findViewById(R.id.vg_menu)).equals(
                java.util.Arrays.asList("Room service", "Laundry"))));
    }

    @Test
    public void theAboutTileShowsItsImage() {
        home(HomeActivity.class);
        tile(4);
        AboutActivity about = reach(AboutActivity.class);
        assertTrue(TvBox.waitFor(() -> ((ImageView) about.findViewById(R.id.iv_about)).getDrawable() != null));
        assertTrue(server.requests.contains("/files/about.png"));
    }

    /** Types the password into the settings tile's dialog and confirms it. */
    private static void password(String password) {
        tile(5);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Each tap on tile 5 must raise a new password dialog.
        assertNotNull(dialog);
        EditText input = (EditText) org.robolectric.Shadows.shadowOf(dialog).getView();
        input.setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TvBox.settle();
    }

    @Test
    public void theSettingsTileOpensSettingsOnlyWithItsPassword() {
        home(HomeActivity.class);
        // A wrong password toasts and stays home, an empty one also stays home, and only the
        // accepted one opens settings.
        password("1234");
        assertEquals("密码错误！", toast());
        assertTrue(TvBox.front() instanceof HomeActivity);
        password("");
        assertTrue(TvBox.front() instanceof HomeActivity);
        password("8888");
        reach(SetActivity.class);
    }
}
