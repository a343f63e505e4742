/*
 * Binds the home screen's views onto fields of a HomeActivity and routes clicks on the main frame
 * to its onClick method, in the Butter Knife binder style. The constructor looks up each required
 * view by id under the given root and fails if one is missing or has the wrong type. It keeps the
 * main frame so that unbind can later detach its listener. unbind clears every bound field and may
 * run only once per binder.
 */
package com.evreno.deskx.home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evreno.deskx.R;
import com.evreno.deskx.widget.view.FullVideoView;
import com.evreno.deskx.widget.view.MarqueeView;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  private View flHomeMainView;

  /**
   * Uses the activity window's decor view as the root, so the content view must already be set
   * before this constructor runs.
   */
  public HomeActivity_ViewBinding(HomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    target.logo = Utils.findRequiredViewAsType(source, R.id.iv_home_logo, "field 'logo'", ImageView.class);
    target.marqueeView = Utils.findRequiredViewAsType(source, R.id.marquee_home, "field 'marqueeView'", MarqueeView.class);
    View view;
    // Fetched as a plain View first so the same instance can be cast into the field and also kept
    // in flHomeMainView for listener removal in unbind.
    view = Utils.findRequiredView(source, R.id.fl_home_main, "field 'fl_home_main' and method 'onClick'");
    target.fl_home_main = Utils.castView(view, R.id.fl_home_main, "field 'fl_home_main'", FrameLayout.class);
    flHomeMainView = view;
    // The debouncing listener filters quick repeat clicks before forwarding to target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.videoView = Utils.findRequiredViewAsType(source, R.id.fv_home, "field 'videoView'", FullVideoView.class);
    target.hg_banner = Utils.findRequiredViewAsType(source, R.id.hg_home_banner, "field 'hg_banner'", HorizontalGridView.class);
    target.hg_apps = Utils.findRequiredViewAsType(source, R.id.hg_home_apps, "field 'hg_apps'", HorizontalGridView.class);
    target.ic_wifi = Utils.findRequiredViewAsType(source, R.id.ic_wifi, "field 'ic_wifi'", ImageView.class);
    target.ll_wifi = Utils.findRequiredViewAsType(source, R.id.ll_wifi, "field 'll_wifi'", LinearLayout.class);
    target.tv_wifi_ssid = Utils.findRequiredViewAsType(source, R.id.tv_wifi_ssid, "field 'tv_wifi_ssid'", TextView.class);
    target.tv_wifi_pwd = Utils.findRequiredViewAsType(source, R.id.tv_wifi_pwd, "field 'tv_wifi_pwd'", TextView.class);
    target.v_wifi = Utils.findRequiredView(source, R.id.v_wifi, "field 'v_wifi'");
    target.iv_weather = Utils.findRequiredViewAsType(source, R.id.iv_weather, "field 'iv_weather'", ImageView.class);
    target.tv_weather = Utils.findRequiredViewAsType(source, R.id.tv_weather, "field 'tv_weather'", TextView.class);
    target.v_weather = Utils.findRequiredView(source, R.id.v_weather, "field 'v_weather'");
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    // Because target is nulled right after this check, a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logo = null;
    target.marqueeView = null;
    target.fl_home_main = null;
    target.videoView = null;
    target.hg_banner = null;
    target.hg_apps = null;
    target.ic_wifi = null;
    target.ll_wifi = null;
    target.tv_wifi_ssid = null;
    target.tv_wifi_pwd = null;
    target.v_wifi = null;
    target.iv_weather = null;
    target.tv_weather = null;
    target.v_weather = null;

    // Clearing the listener drops the anonymous listener's reference to the activity.
    flHomeMainView.setOnClickListener(null);
    flHomeMainView = null;
  }
}
