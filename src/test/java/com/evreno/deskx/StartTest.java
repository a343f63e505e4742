/*
 * Checks the start-up path. With the server down, start shows an error screen with the MAC. With
 * it up, start reaches the welcome screen with the greeting and locked volume. The update check
 * either installs a newer build, toasts a bad MD5, or does nothing. offer switches the server's
 * update entry on with a version code and returns it for further changes.
 */
package com.evreno.deskx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import box.TvBox;

import com.blankj.utilcode.util.SPUtils;
import com.evreno.deskx.err.ErrActivity;
import com.evreno.deskx.index.IndexActivity;
import com.evreno.deskx.set.SetActivity;
import com.evreno.deskx.up.UpActivity;
import com.evreno.deskx.utils.MacUtils;
import com.google.gson.JsonObject;

import org.junit.Test;

public class StartTest extends BoxTest {
    @Test
    public void withoutServerTheErrorScreenShowsTheMac() {
        server.stop();
        TvBox.powerOn();
        TextView mac = reach(ErrActivity.class).findViewById(R.id.tv_err_mac);
        assertEquals(MacUtils.getMacAddressByFile(), mac.getText().toString());
    }

    @Test
    public void startReachesTheWelcomeScreenWithTheServersGreetingAndLockedVolume() {
        // A saved volume of 50 is a percentage: the music stream must equal the maximum divided by
        // 2 in integer arithmetic, for example 7 for a maximum of 15.
        SPUtils.getInstance().put(SetActivity.KEY_VOLUME, 50);
        TvBox.powerOn();
        IndexActivity index = reach(IndexActivity.class);
        // Version 3 is the data version the server reports for the default hotel.
        assertEquals(3, App.dataVersion);
        TextView info = index.findViewById(R.id.tv_index_ch_info);
        assertEquals("欢迎您  尊敬的客人：您好，欢迎入住海景酒店，请选择您需要的语言", info.getText().toString());
        AudioManager audio = (AudioManager) TvBox.app().getSystemService(Context.AUDIO_SERVICE);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    private JsonObject offer(int versionCode) {
        JsonObject update = server.data.getAsJsonObject("update");
        update.addProperty("on", true);
        update.addProperty("versioncode", versionCode);
        return update;
    }

    @Test
    public void aNewerVersionIsDownloadedCheckedAndHandedToTheInstaller() {
        // Version code 2 counts as newer and leads to the installer; code 1, in the last test,
        // does not.
        offer(2);
        TvBox.powerOn();
        UpActivity up = reach(UpActivity.class);
        assertTrue(TvBox.waitFor(() -> TvBox.outside.stream().anyMatch(
                i -> Intent.ACTION_VIEW.equals(i.getAction()) && "application/vnd.android.package-archive".equals(i.getType()))));
        // After the download completes, the text reads 100% and the bar is full.
        assertEquals("100%", ((TextView) up.findViewById(R.id.tv_up_progress)).getText().toString());
        assertEquals(100, ((ProgressBar) up.findViewById(R.id.pb_up)).getProgress());
    }

    @Test
    public void aWrongMd5ToastsAndOpensTheWelcomeScreen() {
        // The package is still fetched; only the MD5 check fails, which toasts and lets start
        // continue to the welcome screen.
        offer(2).addProperty("md5", "0123");
        TvBox.powerOn();
        reach(IndexActivity.class);
        assertEquals("下载文件MD5错误！", toast());
        assertTrue(server.requests.contains("/files/update.apk"));
    }

    @Test
    public void noNewerVersionGoesStraightToTheWelcomeScreen() {
        offer(1);
        TvBox.powerOn();
        reach(IndexActivity.class);
        assertFalse(server.requests.contains("/files/update.apk"));
    }
}
