/*
 * Covers the settings screen reached from home tile 5 after entering its password in the dialog.
 * click performs a click and then settles, so toasts and saved preferences can be checked right
 * away. The tests check the MAC label, listing and launching apps, choosing the auto-start app,
 * volume validation, the skip switch, and binding the box to a hotel and room.
 */
package com.evreno.deskx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;

import box.TvBox;

import com.blankj.utilcode.util.SPUtils;
import com.evreno.deskx.apps.AppsActivity;
import com.evreno.deskx.home.HomeActivity;
import com.evreno.deskx.set.SetActivity;
import com.evreno.deskx.utils.MacUtils;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

public class SetTest extends BoxTest {
    private SetActivity set;

    /** Opens the settings from the home screen's password tile. */
    private void open() {
        home(HomeActivity.class);
        tile(5);
        // The latest alert dialog is the password prompt, and its custom view is the text field.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) Shadows.shadowOf(dialog).getView()).setText("8888");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        set = reach(SetActivity.class);
    }

    private void click(int id) {
        set.findViewById(id).performClick();
        TvBox.settle();
    }

    /** Lists the apps installed on the box and clicks the first. */
    private void clickFirstApp() {
        AppsActivity apps = reach(AppsActivity.class);
        VerticalGridView grid = apps.findViewById(R.id.vg_apps);
        // The single installed package is listed under its activity name.
        assertTrue(TvBox.waitFor(() -> TvBox.texts(grid).equals(java.util.Collections.singletonList("com.example.music.Main"))));
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        TvBox.settle();
    }

    @Test
    public void settingsShowTheMacListTheAppsAndOpenTheSystemSettings() {
        TvBox.install("com.example.music", 1);
        open();
        // The label is a fixed prefix, a newline, then the MAC read the same way the test reads
        // it.
        assertEquals("MAC of this box：\n" + MacUtils.getMacAddressByFile(), ((TextView) set.findViewById(R.id.tv_set_mac)).getText().toString());
        click(R.id.btn_set_apps);
        clickFirstApp();
        assertTrue(launched("com.example.music"));
        TvBox.press(android.view.KeyEvent.KEYCODE_BACK);
        reach(SetActivity.class);
        click(R.id.btn_set_set);
        // Opening system settings leaves the app as an intent with ACTION_SETTINGS, recorded in
        // TvBox.outside.
        assertTrue(TvBox.outside.stream().anyMatch(i -> Settings.ACTION_SETTINGS.equals(i.getAction())));
    }

    @Test
    public void theAutoStartAppIsChosenFromTheInstalledApps() {
        TvBox.install("com.example.music", 1);
        open();
        // The auto-start button reuses the app list, but the pick is saved instead of launched.
        // Control returns to the same settings instance, which then names the package.
        click(R.id.btn_set_apps2);
        clickFirstApp();
        assertFalse(launched("com.example.music"));
        assertEquals("com.example.music", SPUtils.getInstance().getString(SetActivity.KEY_SAVE));
        assertEquals(set, reach(SetActivity.class));
        assertEquals("自启应用：com.example.music", ((TextView) set.findViewById(R.id.tv_set_apps2)).getText().toString());
    }

    @Test
    public void theVolumeIsRequiredAndAtMostOneHundred() {
        open();
        EditText volume = set.findViewById(R.id.et_volume);
        // Empty input only toasts a request for a value.
        click(R.id.btn_set_volume);
        assertEquals("请填写音量参数！", toast());
        volume.setText("101");
        click(R.id.btn_set_volume);
        assertEquals("音量参数范围为0-100", toast());
        assertEquals("", volume.getText().toString());
        // SPUtils.getInt returns -1 for a missing key, so the out-of-range 101 was cleared and
        // never saved.
        assertEquals(-1, SPUtils.getInstance().getInt(SetActivity.KEY_VOLUME));
        volume.setText("60");
        click(R.id.btn_set_volume);
        assertEquals("锁定音量为60%", toast());
        assertEquals(60, SPUtils.getInstance().getInt(SetActivity.KEY_VOLUME));
    }

    @Test
    public void theSkipSwitchIsSaved() {
        open();
        ((Switch) set.findViewById(R.id.s_set)).setChecked(true);
        // Checking the switch is enough to store KEY_SKIP as true; no save button is involved.
        assertTrue(SPUtils.getInstance().getBoolean(SetActivity.KEY_SKIP));
    }

    /**
     * Fills the hotel and room fields and confirms the binding.
     */
    private void bind(String hotel, String room) {
        ((EditText) set.findViewById(R.id.et_set_1)).setText(hotel);
        ((EditText) set.findViewById(R.id.et_set_2)).setText(room);
        click(R.id.btn_set_ok);
    }

    @Test
    public void anUnknownHotelIsRefusedAndBothFieldsAreRequired() {
        open();
        // An empty room is refused at once. An unknown hotel is refused only after the server
        // answers, hence the wait, and settings stay in front.
        bind("1001", "");
        assertEquals("请填写参数！", toast());
        bind("9999", "808");
        assertTrue(TvBox.waitFor(() -> "酒店不存在：9999".equals(toast())));
        TvBox.settle();
        assertEquals(set, TvBox.front());
    }

    @Test
    public void aBoundBoxRelaunchesWithItsNewHotel() {
        // stopExits returns the security manager in force before it; finally restores it so later
        // tests run as before.
        SecurityManager before = TvBox.stopExits();
        try {
            open();
            bind("1002", "808");
            assertTrue(TvBox.waitFor(() -> "绑定成功：1002 808".equals(toast())));
            // The relaunch is expected to load hotel 1002's data: version 5 and that hotel's
            // marquee greeting on the home screen.
            assertTrue(TvBox.waitFor(() -> App.dataVersion == 5 && TvBox.front() instanceof HomeActivity
                    && ((TextView) TvBox.front().findViewById(R.id.marquee_home)).getText().toString().equals("欢迎入住山景酒店")));
        } finally {
            System.setSecurityManager(before);
        }
    }
}
