/*
 * Home screen of a TV launcher with a banner grid, an apps grid, a main video frame, a marquee, a
 * logo, and Wi-Fi and weather indicators. onCreate builds the two grid adapters and asks the
 * presenter for data. Content then arrives through the HomeContract.View callbacks, which post
 * their UI work to the views or the main looper. Resume and pause start and stop the video and
 * switch banner auto-advance on and off, stop halts fetching, and destroy removes the auto-advance
 * loop and drops the adapters. Clicks on app tiles go through onItemClicked to actionAppBean,
 * which acts on the bean's type.
 */
package com.evreno.deskx.home;

import android.app.AlertDialog;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evreno.deskx.App;
import com.evreno.deskx.R;
import com.evreno.deskx.about.AboutActivity;
import com.evreno.deskx.apps.AppsActivity;
import com.evreno.deskx.base.BaseActivity;
import com.evreno.deskx.live.Live;
import com.evreno.deskx.live.LiveActivity;
import com.evreno.deskx.product.ProductActivity;
import com.evreno.deskx.set.SetActivity;
import com.evreno.deskx.utils.Utils;
import com.evreno.deskx.utils.WifiApUtils;
import com.evreno.deskx.weather.WeatherUtils;
import com.evreno.deskx.widget.view.FullVideoView;
import com.evreno.deskx.widget.view.MarqueeView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class HomeActivity extends BaseActivity implements HomeContract.View, OnItemViewClickedListener {
    @BindView(R.id.iv_home_logo)
    ImageView logo;
    @BindView(R.id.fv_home)
    FullVideoView videoView;
    @BindView(R.id.fl_home_main)
    FrameLayout fl_home_main;
    @BindView(R.id.hg_home_banner)
    HorizontalGridView hg_banner;
    @BindView(R.id.hg_home_apps)
    HorizontalGridView hg_apps;
    @BindView(R.id.marquee_home)
    MarqueeView marqueeView;

    @BindView(R.id.v_wifi)
    View v_wifi;
    @BindView(R.id.ic_wifi)
    ImageView ic_wifi;
    @BindView(R.id.ll_wifi)
    LinearLayout ll_wifi;
    @BindView(R.id.tv_wifi_ssid)
    TextView tv_wifi_ssid;
    @BindView(R.id.tv_wifi_pwd)
    TextView tv_wifi_pwd;

    @BindView(R.id.v_weather)
    View v_weather;
    @BindView(R.id.iv_weather)
    ImageView iv_weather;
    @BindView(R.id.tv_weather)
    TextView tv_weather;

    private ArrayObjectAdapter bannerAdapter;
    private ItemBridgeAdapter bannerItemBridgeAdapter;

    private ArrayObjectAdapter appsAdapter;
    private ItemBridgeAdapter appsItemBridgeAdapter;

    private HomePresenter mPresenter;
    /**
     * Stays true until initVideo has started a video, so onResume does not call start on a view
     * that has no source yet.
     */
    private boolean isFirst = true;//是第一次进入
    /**
     * Allows the banner to auto-advance; true from onResume to onPause, and also set when a banner
     * is initialised.
     */
    private boolean isAuto = false;//自动播放
    /**
     * Delay in milliseconds between banner auto-advances.
     */
    private static final long AUTO_PLAY_TIME = 5000;
    private Runnable mAutoPlayBanner; //自动换第一视图
    /**
     * Static, so every instance shares it; onDestroy sets it to null.
     */
    public static List<Live> mList = null;            //直播多源数据

    /**
     * Non-null when a local file was given to initVideo; the main-frame click launches the
     * external app only while this is null.
     */
    private File mVideoFile;

    @Override protected int getLayoutResID() {
        return R.layout.activity_home;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The created instance is not kept here; mPresenter is assigned only in setPresenter,
        // which must have run before getData on the next line.
        new HomePresenter(this);
        initView();
        mPresenter.getData(App.dataVersion);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the Wi-Fi panel follows hotspot or connection changes made
        // while away.
        autoShowAp();

        showWeather();

        //无法播放视频，重新播放
        if (!videoView.isPlaying() && !isFirst) {
            videoView.start();
        }
        isAuto = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView.isPlaying()) {
            // The bg drawable covers the view while it is stopped; the info listeners set it back
            // to transparent once rendering starts again.
            videoView.setBackgroundResource(R.drawable.bg);
            videoView.stopPlayback();
        }
        isAuto = false;
    }

    @Override protected void onStop() {
        super.onStop();
        mPresenter.stopGet();
    }

    @Override protected void onDestroy() {
        // The runnable re-posts itself every 5 s, so removing it here is what ends the loop.
        if (mAutoPlayBanner != null) {
            hg_banner.removeCallbacks(mAutoPlayBanner);
            mAutoPlayBanner = null;
        }
        WeatherUtils.getInstance().clear();
        super.onDestroy();
        mPresenter.onDestroy();
        bannerAdapter = null;
        bannerItemBridgeAdapter = null;
        appsAdapter = null;
        appsItemBridgeAdapter = null;
        mList = null;
    }

    @Override public void initView() {
        // At the first banner a left press moves focus to the main video frame and counts as
        // handled; a right press at the last banner returns false and the grid handles it as
        // usual.
        bannerAdapter = new ArrayObjectAdapter(new BannerPresenter(new BannerPresenter.OnBorderKeyListener() {
            @Override public boolean onLeft() {
                fl_home_main.requestFocus();
                return true;
            }

            @Override public boolean onRight() {
                return false;
            }
        }));
        bannerItemBridgeAdapter = new ItemBridgeAdapter(bannerAdapter);
        hg_banner.setAdapter(bannerItemBridgeAdapter);


        // Lets zoomed edge tiles draw into the grid's padding instead of being cut off.
        hg_apps.setClipToPadding(false);
        appsAdapter = new ArrayObjectAdapter(new AppsPresenter(this));
        appsItemBridgeAdapter = new ItemBridgeAdapter(appsAdapter);
        // Focused tiles zoom by the medium factor, and false turns off the dimming of unfocused
        // tiles.
        FocusHighlightHelper.setupBrowseItemFocusHighlight(appsItemBridgeAdapter, FocusHighlight.ZOOM_FACTOR_MEDIUM, false);
        hg_apps.setAdapter(appsItemBridgeAdapter);
    }

    @Override
    public void setLogo(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }

        Glide.with(this)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.color.transparent)
                .into(logo);
    }

    //初始化第一个视图
    @Override public void initBanner(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }

        // Full-width commas are mapped to ASCII ones so both separators split, e.g.
        // "a.jpg，b.jpg,c.jpg" gives 3 URLs.
        url = url.replace("，", ",");
        String[] strings = url.split(",");
        List<String> list = Arrays.asList(strings);

        if (list == null || list.size() <= 0) {
            return;
        }

        // The adapter is refilled on the grid's message queue, after any layout pass already
        // queued.
        hg_banner.post(() -> {
            bannerAdapter.clear();
            bannerAdapter.addAll(0, list);
        });

        mAutoPlayBanner = new Runnable() {
            @Override public void run() {
                if (hg_banner == null) {
                    return;
                }
                // Advances only while the user is not focused on the banner and the screen is
                // resumed, but it reschedules itself every time either way.
                if (!hg_banner.hasFocus() && isAuto) {
                    //自动播放下一个视图
                    LogUtils.e("mAutoPlayBanner");

                    // With 3 banners and position 2 selected, 3 >= 3 jumps straight back to 0;
                    // otherwise it scrolls smoothly to the next one.
                    if ((hg_banner.getSelectedPosition() + 1) >= bannerAdapter.size()) {
                        hg_banner.setSelectedPosition(0);
                    } else {
                        hg_banner.setSelectedPositionSmooth(hg_banner.getSelectedPosition() + 1);
                    }
                }
                hg_banner.postDelayed(this, AUTO_PLAY_TIME);
            }
        };
        hg_banner.postDelayed(mAutoPlayBanner, AUTO_PLAY_TIME);
        fl_home_main.requestFocus();
        isAuto = true;
    }

    @Override
    public void initApps(List<?> list) {
        // An empty or null list keeps the current tiles.
        if (list == null || list.size() <= 0) {
            return;
        }

        hg_apps.post(() -> {
            appsAdapter.clear();
            appsAdapter.addAll(0, list);

            // Focus moves back to the main frame after each refill, so the screen starts there.
            fl_home_main.requestFocus();
        });
    }

    @OnClick(R.id.fl_home_main)
    void onClick() {
        // Only while the frame shows a stream or nothing, a tap launches a fixed package by name;
        // a launch failure is only logged.
        if (mVideoFile == null) {
            try {
                AppUtils.launchApp("com.whiner.live");
            } catch (Exception e) {
                LogUtils.e("启动失败！");
            }
        }
    }

    @Override public void initVideo(String url) {
        // Clearing the file marks stream mode, so the main frame becomes tappable again.
        mVideoFile = null;
        LogUtils.d(url);
        // Posted to the main looper so it can be called from a worker thread; the empty-URL and
        // null-view checks run inside the post.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (StringUtils.isEmpty(url) || videoView == null) {
                return;
            }

            // Returning true marks the error as handled, so the player does not raise its own
            // error dialog; the bg drawable is shown instead.
            videoView.setOnErrorListener((mp, what, extra) -> {
                ToastUtils.showShort("播放错误");
                videoView.setBackgroundResource(R.drawable.bg);
                return true;
            });
            videoView.setOnInfoListener((mp, what, extra) -> {
                // When the first frame renders, the background is cleared so the video is visible.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    //隐藏背景图片
                    videoView.setBackgroundColor(Color.TRANSPARENT);
                }
                return false;
            });

            videoView.setUrl(url);
            videoView.start();

            isFirst = false;
        });
    }

    @Override
    public void initVideo(File file) {
        // Same main-looper posting as the URL version; a missing file ends the post without
        // touching the player.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!FileUtils.isFileExists(file) || videoView == null) {
                return;
            }
            videoView.setOnPreparedListener(mp -> {
                // Loops the local file, unlike the stream version.
                mp.setLooping(true);
                mp.start();
            });
            videoView.setOnErrorListener((mp, what, extra) -> {
                videoView.setBackgroundResource(R.drawable.bg);
                return true;
            });
            videoView.setOnInfoListener((mp, what, extra) -> {
                // On any info event within 500 ms of the end, playback seeks to the start, e.g.
                // duration 10000 and position 9600 leave 400, so it seeks to 0.
                if ((videoView.getDuration() - videoView.getCurrentPosition()) <= 500) {
                    mp.seekTo(0);
                }

                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    //隐藏背景图片
                    videoView.setBackgroundColor(Color.TRANSPARENT);
                }

                return false;
            });


            videoView.setVideoPath(file.getAbsolutePath());
            videoView.start();
            isFirst = false;
        });

        // Assigned outside the post, before the existence check runs, so any call here turns off
        // the main-frame launch.
        mVideoFile = file;
    }

    @Override public void setMarquee(String marquee) {
        if (StringUtils.isEmpty(marquee)) {
            return;
        }

        // The text is set 250 ms later, on the marquee's own queue.
        marqueeView.postDelayed(() -> marqueeView.setText(marquee), 250);
    }

    @Override
    public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        // Only the apps grid passes this activity as its click listener, and initApps fills that
        // grid, so the item is cast straight to AppBean.
        actionAppBean((AppBean) item);
    }


    @Override public void setPresenter(HomeContract.Presenter presenter) {
        this.mPresenter = (HomePresenter) presenter;
    }

    /**
     * 自动显示wifi信息
     */
    private void autoShowAp() {
        // Hotspot on: shows the hotspot's SSID and key. Else, if connected to Wi-Fi: shows the
        // current SSID and the password looked up by that SSID. Else: hides all three views.
        if (WifiApUtils.isWifiApEnabled()) {// wifi热点已打开
            v_wifi.setVisibility(View.VISIBLE);
            ic_wifi.setVisibility(View.VISIBLE);
            ll_wifi.setVisibility(View.VISIBLE);

            String ssid = getString(R.string.wifi_ssid) + WifiApUtils.getWifiApSSID();
            String pwd = getString(R.string.wifi_pwd) + WifiApUtils.getWifiApKey();

            tv_wifi_ssid.setText(ssid);
            tv_wifi_pwd.setText(pwd);
        } else if (NetworkUtils.isWifiConnected()) {//WiFi连接
            v_wifi.setVisibility(View.VISIBLE);
            ic_wifi.setVisibility(View.VISIBLE);
            ll_wifi.setVisibility(View.VISIBLE);

            String ssid = getString(R.string.wifi_ssid) + WifiApUtils.getWifiSSID();
            String pwd = getString(R.string.wifi_pwd) + WifiApUtils.getWifiPSW(WifiApUtils.getWifiSSID());

            tv_wifi_ssid.setText(ssid);
            tv_wifi_pwd.setText(pwd);
        } else {//wifi热点未打开
            v_wifi.setVisibility(View.GONE);
            ic_wifi.setVisibility(View.GONE);
            ll_wifi.setVisibility(View.GONE);
        }
    }

    /**
     * 根据通知更新天气视图
     */
    private void showWeather() {
        // The callback shows the weather views and sets the icon resource id and the text it is
        // given; it is requested again on each resume.
        WeatherUtils.WeatherListener weatherListener = (text, rid) -> {
            v_weather.setVisibility(View.VISIBLE);
            iv_weather.setVisibility(View.VISIBLE);
            tv_weather.setVisibility(View.VISIBLE);

            iv_weather.setImageResource(rid);
            tv_weather.setText(text);
        };

        WeatherUtils.getInstance().getWeather(weatherListener);
    }

    /**
     * 根据Type传递不同参数
     */
    private void actionAppBean(AppBean appBean) {
        // A null bean does nothing.
        if (appBean == null) {
            return;
        }

        switch (appBean.getType()) {
            case 1://应用
                Utils.startApp(this, appBean);
                break;
            case 2://应用合集
                AppsActivity.start(appBean.getAppgroup_id(), false);
                break;
            case 3://直播合集
                LiveActivity.start(appBean.getChannelgroup_id());
                break;
            case 4://产品合集
                ProductActivity.start(appBean.getProductgroup_ids());
                break;
            case 5://宣传视频展示页面
                AboutActivity.start(appBean.getAboutimage());
                break;
            case 6://设置子页面
                final EditText et = new EditText(this);
                // Number-only input; the length filter below caps the entry at six characters.
                et.setInputType(InputType.TYPE_CLASS_NUMBER);
                // 设置EditText最大输入长度
                et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                // 设置EditText输入文本为隐藏模式
                et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                new AlertDialog.Builder(this)
                        .setTitle("请输入密码")
                        .setIcon(android.R.drawable.sym_def_app_icon)
                        .setView(et)
                        .setPositiveButton("确定", (dialogInterface, i) -> {
                            String input = et.getText().toString();
                            // The typed text must equal the int password's decimal form, e.g. 4321
                            // matches "4321" but not "04321"; a match opens settings and a
                            // mismatch shows a toast.
                            if (input.equals(appBean.getPassword() + "")) {
                                ActivityUtils.startActivity(SetActivity.class);
                            } else {
                                ToastUtils.showShort("密码错误！");
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                break;
            default:
                break;
        }
    }
}
