/*
 * Assigns LiveActivity's grid, video and marquee fields from views found by id in a source view,
 * by default the window's decor view. Utils.findRequiredViewAsType fails when a view is missing or
 * has the wrong type. unbind nulls the fields and clears the target, so it works only once.
 */
package com.evreno.deskx.live;

import android.view.View;

import androidx.leanback.widget.VerticalGridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evreno.deskx.R;
import com.evreno.deskx.widget.view.FullVideoView;
import com.evreno.deskx.widget.view.MarqueeView;

public class LiveActivity_ViewBinding implements Unbinder {
  private LiveActivity target;

  public LiveActivity_ViewBinding(LiveActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LiveActivity_ViewBinding(LiveActivity target, View source) {
    this.target = target;

    target.vg_live = Utils.findRequiredViewAsType(source, R.id.vg_live, "field 'vg_live'", VerticalGridView.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.fv_live, "field 'videoView'", FullVideoView.class);
    target.marqueeView = Utils.findRequiredViewAsType(source, R.id.mv_live, "field 'marqueeView'", MarqueeView.class);
  }

  @Override
  public void unbind() {
    LiveActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vg_live = null;
    target.videoView = null;
    target.marqueeView = null;
  }
}
