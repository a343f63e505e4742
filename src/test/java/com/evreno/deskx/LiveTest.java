/*
 * Checks live TV opened from home tile 2: the channel list, playback, and remote keys sent through
 * TvBox.press. open records each row's number and title into shown, then waits for the list to
 * hide, so each test begins with a channel playing and the list hidden. playing reduces the
 * VideoView URI to its last path segment, so channels compare as file names such as "ch2.mp4".
 */
package com.evreno.deskx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.leanback.widget.VerticalGridView;

import box.TvBox;

import com.blankj.utilcode.util.SPUtils;
import com.evreno.deskx.home.HomeActivity;
import com.evreno.deskx.live.LiveActivity;

import java.util.Arrays;

import org.junit.Test;

public class LiveTest extends BoxTest {
    private LiveActivity live;
    private VerticalGridView list;
    /**
     * Number then title of each of the three rows, in row order, filled by open.
     */
    private java.util.List<String> shown;

    /** Opens live TV from its home tile and waits until the list hides. */
    private void open() {
        home(HomeActivity.class);
        tile(2);
        live = reach(LiveActivity.class);
        list = live.findViewById(R.id.vg_live);
        // Waits for both playback and three bound rows; reading children earlier could find them
        // missing.
        assertTrue(TvBox.waitFor(() -> playing() != null && list.getChildCount() == 3));
        shown = new java.util.ArrayList<>();
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            shown.add(((TextView) row.findViewById(R.id.item_tv_num)).getText().toString());
            shown.add(((TextView) row.findViewById(R.id.item_tv_title)).getText().toString());
        }
        // The list hides on its own after opening, and the key tests rely on it starting hidden.
        assertTrue(TvBox.waitFor(() -> list.getVisibility() == View.INVISIBLE));
    }

    private String playing() {
        String uri = shadowOf((VideoView) live.findViewById(R.id.fv_live)).getVideoURIString();
        // Keeps the text after the last '/', so a URI ending in /ch1.mp4 gives "ch1.mp4"; with no
        // '/', lastIndexOf gives -1 and the whole URI is returned.
        return uri == null ? null : uri.substring(uri.lastIndexOf('/') + 1);
    }

    @Test
    public void channelsAreListedPlayedAndSwitched() {
        open();
        assertEquals(Arrays.asList("1", "新闻频道", "2", "体育频道", "3", "电影频道"), shown);
        assertEquals("ch1.mp4", playing());
        assertEquals("新闻频道：整点新闻", ((TextView) live.findViewById(R.id.mv_live)).getText().toString());
        // With the list hidden, up plays the next channel and saves its index, 1 for the second
        // channel.
        TvBox.press(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("ch2.mp4", playing());
        assertEquals(1, SPUtils.getInstance().getInt("KEY_LIVE_INDEX"));
        // Right shows the list. Down then moves only the selection, and center plays the selected
        // channel with a toast.
        TvBox.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(View.VISIBLE, list.getVisibility());
        TvBox.press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(2, list.getSelectedPosition());
        TvBox.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("ch3.mp4", playing());
        assertEquals("开始播放：电影频道", toast());
        TvBox.press(KeyEvent.KEYCODE_BACK);
        assertEquals(View.INVISIBLE, list.getVisibility());
    }

    @Test
    public void channelsAndTheListWrapAroundAtBothEnds() {
        open();
        // Down from the first channel wraps to the last (ch3), and channel up from the last wraps
        // back to ch1.
        TvBox.press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("ch3.mp4", playing());
        TvBox.press(KeyEvent.KEYCODE_CHANNEL_UP);
        assertEquals("ch1.mp4", playing());
        // Menu opens the list on the playing channel. Up and down there wrap the selection (0 to 2
        // and back) without changing playback.
        TvBox.press(KeyEvent.KEYCODE_MENU);
        assertEquals(0, list.getSelectedPosition());
        TvBox.press(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(2, list.getSelectedPosition());
        TvBox.press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(0, list.getSelectedPosition());
        assertEquals("ch1.mp4", playing());
    }

    @Test
    public void backLeavesOnlyWhenPressedTwiceWithinTwoSeconds() {
        open();
        // The first back only toasts; a second one within the window finishes the activity.
        TvBox.press(KeyEvent.KEYCODE_BACK);
        assertEquals("再按一次返回键退出直播", toast());
        assertFalse(live.isFinishing());
        TvBox.press(KeyEvent.KEYCODE_BACK);
        assertTrue(live.isFinishing());
    }

    @Test
    public void aSavedIndexOutOfRangePlaysTheFirstChannelAndTheListIsCached() {
        // Index 7 is past the three channels, so playback falls back to the first.
        SPUtils.getInstance().put("KEY_LIVE_INDEX", 7);
        open();
        assertEquals("ch1.mp4", playing());
        // Two backs leave live TV. Reopening it must not request the channel list a second time.
        TvBox.press(KeyEvent.KEYCODE_BACK);
        TvBox.press(KeyEvent.KEYCODE_BACK);
        tile(2);
        assertTrue(TvBox.waitFor(() -> TvBox.front() != live && TvBox.front() instanceof LiveActivity));
        assertEquals(1, requested("/api/hotel/getChannelList.php"));
    }

    @Test
    public void aChannelWithoutUrlIsSkippedAndAnErrorMovesToTheNextChannel() {
        // Empties the second channel's URL, so moving up onto it leaves ch1 playing.
        server.data.getAsJsonObject("channelGroups").getAsJsonArray("1").get(1).getAsJsonObject().addProperty("channelurl", "");
        open();
        TvBox.press(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("ch1.mp4", playing());
        // Calls the registered error listener directly, as the player would on failure. After
        // settling, playback ends on ch3, past the empty channel.
        shadowOf((VideoView) live.findViewById(R.id.fv_live)).getOnErrorListener().onError(null, 1, 0);
        TvBox.settle();
        assertEquals("ch3.mp4", playing());
    }
}
