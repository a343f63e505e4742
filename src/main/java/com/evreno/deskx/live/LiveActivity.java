/*
 * Plays live channels full screen with a channel list overlaid on top. Channels come from the
 * static list given to start(List), or, when there is none, LivePresenter loads them for the id
 * given to start(int). setData fills the adapter and resumes at the channel index saved in
 * SPUtils. play(Live) keeps the playing channel, the list selection and the saved index in step.
 * While the list is hidden, remote keys change channel; while it is shown, they move the selection
 * with wraparound, and the list hides itself five seconds after the last key release.
 */
package com.evreno.deskx.live;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridView;

import butterknife.BindView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.evreno.deskx.App;
import com.evreno.deskx.R;
import com.evreno.deskx.base.BaseActivity;
import com.evreno.deskx.widget.view.FullVideoView;
import com.evreno.deskx.widget.view.MarqueeView;

import java.util.List;

public class LiveActivity extends BaseActivity implements LiveContract.View, OnItemViewClickedListener {
    /**
     * Static so a caller can hand over data before the activity exists. onCreate uses mList when
     * it is non-null and mId otherwise; onDestroy resets mList, but mId keeps its last value.
     */
    private static List<Live> mList = null;
    private static int mId = 0;
    private static final String KEY_LIVE_INDEX = "KEY_LIVE_INDEX";
    /**
     * A null list is ignored and the screen is not opened.
     */
    public static void start(List<Live> lives) {
        if (null == lives) return;
        mList = lives;
        ActivityUtils.startActivity(LiveActivity.class);
    }
    /**
     * Only records the id; onCreate then asks the presenter for that id's channels, provided mList
     * is null.
     */
    public static void start(int id) {
        mId = id;
        ActivityUtils.startActivity(LiveActivity.class);
    }

    @BindView(R.id.vg_live) VerticalGridView vg_live;
    @BindView(R.id.fv_live) FullVideoView videoView;
    @BindView(R.id.mv_live) MarqueeView marqueeView;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_live;
    }

    private LivePresenter mPresenter;
    private ArrayObjectAdapter mAdapter;
    private ItemBridgeAdapter mItemBridgeAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The LivePresenter constructor calls setPresenter on this activity, which assigns the
        // same object to mPresenter again.
        mPresenter = new LivePresenter(this);
        // Must run before setData, which relies on mAdapter.
        initView();
        if (null != mList) {
            setData(mList);
        } else {
            mPresenter.getData(App.dataVersion, mId);
        }
    }

    private static final long AUTO_HIDE_TIME = 5 * 1000L;//自动隐藏频道列表时长
    /**
     * Created in setData, so it stays null until channel data first arrives; the key handlers and
     * onDestroy check for that.
     */
    private Runnable autoHide;
    @Override
    protected void onDestroy() {
        if (null != autoHide) {
            // Drops a pending hide so it cannot run against a destroyed view.
            vg_live.removeCallbacks(autoHide);
        }
        super.onDestroy();
        // Clearing the static list makes the next start(int) load data instead of reusing these
        // channels.
        mList = null;
        mAdapter = null;
        mItemBridgeAdapter = null;
    }

    @Override
    public void initView() {
        // Without clipping, a zoomed focused item can draw beyond the grid's padding.
        vg_live.setClipToPadding(false);
        vg_live.setVerticalSpacing(AdaptScreenUtils.pt2Px(10));

        // The activity is the click listener, so TitlePresenter routes item clicks to
        // onItemClicked.
        mAdapter = new ArrayObjectAdapter(new TitlePresenter(this));
        mItemBridgeAdapter = new ItemBridgeAdapter(mAdapter);
        // Focused items zoom by the medium factor, and no dimmer is applied.
        FocusHighlightHelper.setupBrowseItemFocusHighlight(mItemBridgeAdapter, FocusHighlight.ZOOM_FACTOR_MEDIUM, false);
        vg_live.setAdapter(mItemBridgeAdapter);
        // On a playback error it moves on to the next channel, and play(int) wraps an index past
        // the end to 0. Returning true marks the error as handled, and the background drawable
        // stays until rendering restarts.
        videoView.setOnErrorListener((mp, what, extra) -> {
            ToastUtils.showShort("播放错误,自动播放下个节目");
            if (mAdapter.size() == (mAdapter.size() - 1)) {
                play(0);
            } else {
                play(mIndex + 1);
            }
            videoView.setBackgroundResource(R.drawable.bg);
            return true;
        });
        videoView.setOnInfoListener((mp, what, extra) -> {
            // Removes the background once the first video frame renders; returning false leaves
            // the event to other handling.
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                videoView.setBackgroundColor(Color.TRANSPARENT);
            }
            return false;
        });
    }

    @Override
    public void setData(List<?> list) {
        // A null or empty list leaves the current channels untouched.
        if (null == list || list.size() <= 0) return;
        autoHide = () -> {
            if (vg_live.getVisibility() == View.VISIBLE) {
                vg_live.setVisibility(View.INVISIBLE);
            }
        };
        mAdapter.clear();
        // Filling is posted to the grid's UI-thread queue, because the presenter can call setData
        // from an io thread.
        vg_live.post(() -> {
            for (int i = 0; i < list.size(); i++) {
                Live live = (Live) list.get(i);
                // Numbers are 1-based for display, so the channel at index 0 shows "1".
                live.setSort(i + 1);
                mAdapter.add(live);
            }
            // The saved index may not fit the new list; with 10 channels a saved value of 12 makes
            // play(int) start at index 0.
            mIndex = SPUtils.getInstance().getInt(KEY_LIVE_INDEX, 0);
            play(mIndex);
            vg_live.postDelayed(autoHide, AUTO_HIDE_TIME);
        });
    }

    @Override
    public void setPresenter(LiveContract.Presenter presenter) {
        mPresenter = (LivePresenter) presenter;
    }

    @Override
    public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        // Clicking the channel already playing while the list is hidden only shows the list again.
        if (mIndex == mAdapter.indexOf(item) && vg_live.getVisibility() == View.INVISIBLE) {
            vg_live.setVisibility(View.VISIBLE);
            return;
        }
        play((Live) item);
        // play(Live) has already set mIndex to the item's adapter index; here it takes the grid's
        // selected position instead.
        mIndex = vg_live.getSelectedPosition();
        ToastUtils.showShort("开始播放：" + ((Live) item).getChannelname());
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // onKeyDown removed any pending hide, so the list hides AUTO_HIDE_TIME after the last key
        // is released.
        if (null != autoHide) vg_live.postDelayed(autoHide, AUTO_HIDE_TIME);
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Time of the back press that showed the exit hint; a second press within 2000 ms reaches
     * super.onKeyDown.
     */
    private long backTime;
    /**
     * Adapter index of the channel now playing; play(Live) persists it.
     */
    private int mIndex = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (null != autoHide) vg_live.removeCallbacks(autoHide);
        // List hidden: Up goes to the next channel and Down to the previous one, wrapping at both
        // ends. For example, with 5 channels and mIndex 4, Up sets -1 and then plays 0.
        if (vg_live.getVisibility() == View.INVISIBLE && KeyEvent.KEYCODE_BACK != keyCode) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_CHANNEL_UP:
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (mIndex == mAdapter.size() - 1) {
                        mIndex = -1;
                    }
                    play(mIndex + 1);
                    return true;
                case KeyEvent.KEYCODE_CHANNEL_DOWN:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (mIndex == 0) {
                        mIndex = mAdapter.size();
                    }
                    play(mIndex - 1);
                    return true;
            }
            // Any other non-back key shows the list on the current channel and is consumed.
            vg_live.setVisibility(View.VISIBLE);
            vg_live.setSelectedPosition(mIndex);
            return true;
        } else {
            switch (keyCode) {
                // While the list is shown, the channel keys still change channel, and other keys
                // fall through to super.
                case KeyEvent.KEYCODE_CHANNEL_UP:
                    if (mIndex == mAdapter.size() - 1) {
                        mIndex = -1;
                    }
                    play(mIndex + 1);
                    break;
                case KeyEvent.KEYCODE_CHANNEL_DOWN:
                    if (mIndex == 0) {
                        mIndex = mAdapter.size();
                    }
                    play(mIndex - 1);
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // List shown: at either end the selection jumps to the opposite end and the
                    // key is consumed, so the focus does not move on by one more.
                    if (vg_live.getSelectedPosition() == mAdapter.size() - 1) {
                        vg_live.setSelectedPosition(0);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (vg_live.getSelectedPosition() == 0) {
                        vg_live.setSelectedPosition(mAdapter.size() - 1);
                        return true;
                    }
                    break;
            }
            // Back first hides a visible list. With the list hidden, the first press shows a hint
            // and records the time, and a press within 2000 ms passes to super.
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                if (vg_live.getVisibility() == View.VISIBLE) {
                    vg_live.setVisibility(View.INVISIBLE);
                    return true;
                } else {
                    if (System.currentTimeMillis() >= (backTime + 2000L)) {
                        backTime = System.currentTimeMillis();
                        ToastUtils.showShort("再按一次返回键退出直播");
                        return true;
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void play(int index) {
        // An out-of-range index such as -1 or size falls back to 0. If an exception is thrown, it
        // is printed and mIndex is left as it was.
        if (index < 0 || index + 1 > mAdapter.size()) index = 0;
        try {
            Live live = (Live) mAdapter.get(index);
            sendMsg(live.getSubtitle());
            play(live);
            // Set even when play(Live) returned early for an empty URL, so changing channel still
            // moves past that channel.
            mIndex = index;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void play(Live live) {
        // Returns without touching mIndex or the saved index when there is no view or URL.
        if (null == live) return;
        if (null == videoView) return;
        if (StringUtils.isEmpty(live.getChannelurl())) return;
        mIndex = mAdapter.indexOf(live);
        // Saved so the next setData resumes on this channel.
        SPUtils.getInstance().put(KEY_LIVE_INDEX, mIndex);
        vg_live.setSelectedPosition(mIndex);
        videoView.setUrl(live.getChannelurl());
        videoView.start();
    }

    private void sendMsg(String msg) {
        // A null subtitle leaves the marquee text as it is; otherwise the text changes 250 ms
        // later on the marquee's queue.
        if (null == msg) return;
        marqueeView.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        marqueeView.setText(msg);
                    }
                },
                250L);
    }
}
