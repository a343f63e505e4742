/*
 * Welcome screen that may first launch a saved app, jumps straight to the home screen when the
 * skip setting is on, and otherwise has a presenter supply its texts, logo and background video.
 * onCreate builds an IndexPresenter whose constructor calls setPresenter, so mPresenter is set
 * before getData runs. The presenter then calls setData and, once a local video file exists,
 * initVideo. onResume and onPause restart or stop playback and toggle a shade overlay. Clicking
 * either language label sets the app language, opens the home screen and finishes this screen.
 */
package com.evreno.deskx.index;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evreno.deskx.App;
import com.evreno.deskx.R;
import com.evreno.deskx.base.BaseActivity;
import com.evreno.deskx.home.HomeActivity;
import com.evreno.deskx.set.SetActivity;
import com.evreno.deskx.utils.AppLanguageUtils;
import com.evreno.deskx.widget.view.FullVideoView;

import java.io.File;

public class IndexActivity extends BaseActivity implements IndexContract.View, View.OnFocusChangeListener {
    @BindView(R.id.iv_index_logo)
    ImageView logo;

    @BindView(R.id.tv_index_ch)
    TextView tv_index_ch;
    @BindView(R.id.tv_index_en)
    TextView tv_index_en;
    @BindView(R.id.tv_index_ch_info)
    TextView ch_info;

    @BindView(R.id.tv_index_en_info)
    TextView en_info;
    @BindView(R.id.vv_index_bg)
    FullVideoView videoView;
    @BindView(R.id.iv_index_shade)
    ImageView shade;

    /**
     * Set by initVideo as soon as a usable file is passed; onResume restarts playback only when it
     * is non-null.
     */
    private File mVideoFile = null;

    private IndexPresenter mPresenter;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_index;
    }

    /**
     * Inserted between the greeting prefix and the two spaces in setData; when null or empty,
     * nothing is inserted.
     */
    public static String clientName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //如果正在开机，则启动应用

        String name = SPUtils.getInstance().getString(SetActivity.KEY_SAVE, "");
        LogUtils.e("启动:" + name+"---"+ App.isRuning);
        // The launch runs on a new thread after a one-second sleep, while App.isRuning is set at
        // once on the calling thread, so a second onCreate does not launch again while the flag
        // holds; a failed launch is only logged.
        if (!StringUtils.isEmpty(name)) {
            if (!App.isRuning) {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            sleep(1000);
                            AppUtils.launchApp(name);
                        } catch (Exception e) {
                            LogUtils.e("启动失败！");
                        }
                    }
                }.start();
                App.isRuning = true;
            }
        }


        //提前进入
        if (SPUtils.getInstance().getBoolean(SetActivity.KEY_SKIP, false)) {
            ActivityUtils.startActivity(HomeActivity.class);
            finish();
            return;
        }
        // The constructor stores itself through setPresenter, so the new object needs no local
        // variable.
        new IndexPresenter(this);
        mPresenter.getData(App.dataVersion);
        //电视需要添加焦点切换效果 0 可见；4 占位不可见；8 不可见且无占位
        if (en_info.getVisibility() == View.GONE) {
            tv_index_ch.setOnFocusChangeListener(this);
            tv_index_en.setOnFocusChangeListener(this);
        }
    }

    @Override
    protected void onResume() {
        //黑色阴影
        shade.setVisibility(View.INVISIBLE);
        super.onResume();
        // Nothing starts when no video file has reached initVideo yet.
        if (!videoView.isPlaying()) {
            if (mVideoFile != null) {
                videoView.start();
            }
        }
    }

    @Override
    protected void onPause() {
        //黑色阴影
        shade.setVisibility(View.VISIBLE);
        super.onPause();
        if (videoView.isPlaying()) {
            // onResume later calls start again on the same view.
            videoView.stopPlayback();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mPresenter != null)
            mPresenter.stopGet();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null)
            mPresenter.onDestroy();
    }

    @OnClick({R.id.tv_index_ch, R.id.tv_index_en})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_index_ch: {
                AppLanguageUtils.setAppLanguage("zh");
                ActivityUtils.startActivity(HomeActivity.class);
                break;
            }
            case R.id.tv_index_en: {
                AppLanguageUtils.setAppLanguage("en");
                ActivityUtils.startActivity(HomeActivity.class);
                break;
            }
        }
        // Reached after either label, so the welcome screen never stays on the back stack.
        finish();
    }


    @Override
    public void initView() {
    }

    @Override
    public void initVideo(File file) {
        // A missing file, such as a saved path whose file was deleted, returns quietly and the
        // presenter's download takes over.
        if (!FileUtils.isFileExists(file) || videoView == null) {
            return;
        }
        // initVideo can be called from the presenter's background EventBus thread, so all view
        // work is posted to the main looper.
        new Handler(Looper.getMainLooper()).post(() -> {
            videoView.setOnPreparedListener(mp -> {
                mp.setLooping(true);//循环播放
                mp.start();
            });

            // Returning true marks the error handled, so the view shows the fallback background
            // instead of the default error dialog.
            videoView.setOnErrorListener((mp, what, extra) -> {
                videoView.setBackgroundResource(R.drawable.bg);
                return true;
            });
            videoView.setOnInfoListener((mp, what, extra) -> {
                // Runs on every info event: with duration 10000 ms and position 9600 ms, 400 <=
                // 500, so playback seeks to the start.
                if (videoView.getDuration() - videoView.getCurrentPosition() <= 500) {
                    mp.seekTo(0);
                }
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    // The background is cleared only after the first frame renders, so the
                    // fallback stays visible until then.
                    videoView.setBackgroundColor(Color.TRANSPARENT);
                }
                return false;
            });
            videoView.setVideoPath(file.getAbsolutePath());
            videoView.start();
        });
        // Assigned right away, before the posted playback code has run.
        this.mVideoFile = file;
    }

    @Override
    public void setData(Index index) {
        if (index == null) {
            return;
        }
        if (null != index.getChinfo()) {
            // Text is the greeting string, then clientName, two spaces and the info; a null info
            // leaves the current text unchanged.
            String chtxt = getString(R.string.inform_ch) + (StringUtils.isEmpty(clientName) ? "" : clientName) + "  " + index.getChinfo();
            ch_info.setText(chtxt);
        }
        if (null != index.getEninfo()) {
            String entxt = getString(R.string.inform_en) + (StringUtils.isEmpty(clientName) ? "" : clientName) + "  " + index.getEninfo();
            en_info.setText(entxt);
        }
        Glide.with(this).load(index.getLogoimage())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(logo);
    }


    @Override
    public void setPresenter(IndexContract.Presenter presenter) {
        // Any presenter other than IndexPresenter would fail this cast with ClassCastException.
        mPresenter = (IndexPresenter) presenter;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Any view other than the Chinese label is handled as the English one; only these two get
        // this listener.
        if (v.getId() == R.id.tv_index_ch) {
            if (hasFocus) {
                ch_info.setVisibility(View.VISIBLE);
            } else {
                ch_info.setVisibility(View.GONE);
            }
        } else {
            if (hasFocus) {
                en_info.setVisibility(View.VISIBLE);
            } else {
                en_info.setVisibility(View.GONE);
            }
        }
    }


}
