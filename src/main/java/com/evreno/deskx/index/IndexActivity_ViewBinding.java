/*
 * Connects IndexActivity's view fields to the views with the matching ids and routes clicks on
 * both language labels to the activity's onClick. The constructor fills the fields and keeps the
 * two clickable views; unbind clears the fields and click listeners and may run only once.
 */
package com.evreno.deskx.index;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evreno.deskx.R;
import com.evreno.deskx.widget.view.FullVideoView;

public class IndexActivity_ViewBinding implements Unbinder {
  private IndexActivity target;

  private View tvIndexChView;

  private View tvIndexEnView;

  public IndexActivity_ViewBinding(IndexActivity target) {
    // The window's decor view is the search root, so any view in the activity's window can be
    // found by id.
    this(target, target.getWindow().getDecorView());
  }

  public IndexActivity_ViewBinding(final IndexActivity target, View source) {
    this.target = target;

    // A missing id or wrong view type throws with the description passed in.
    target.logo = Utils.findRequiredViewAsType(source, R.id.iv_index_logo, "field 'logo'", ImageView.class);
    View view = Utils.findRequiredView(source, R.id.tv_index_ch, "field 'tv_index_ch' and method 'onClick'");
    target.tv_index_ch = Utils.castView(view, R.id.tv_index_ch, "field 'tv_index_ch'", TextView.class);
    tvIndexChView = view;
    // Debouncing drops a second click that arrives before the previous one has been handled, so
    // one tap cannot open the home screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_index_en, "field 'tv_index_en' and method 'onClick'");
    target.tv_index_en = Utils.castView(view, R.id.tv_index_en, "field 'tv_index_en'", TextView.class);
    tvIndexEnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ch_info = Utils.findRequiredViewAsType(source, R.id.tv_index_ch_info, "field 'ch_info'", TextView.class);
    target.en_info = Utils.findRequiredViewAsType(source, R.id.tv_index_en_info, "field 'en_info'", TextView.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.vv_index_bg, "field 'videoView'", FullVideoView.class);
    target.shade = Utils.findRequiredViewAsType(source, R.id.iv_index_shade, "field 'shade'", ImageView.class);
  }

  @Override
  public void unbind() {
    IndexActivity target = this.target;
    // target is cleared first, so any second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logo = null;
    target.tv_index_ch = null;
    target.tv_index_en = null;
    target.ch_info = null;
    target.en_info = null;
    target.videoView = null;
    target.shade = null;

    // Removing the listeners stops the views from holding the activity through their click
    // handlers.
    tvIndexChView.setOnClickListener(null);
    tvIndexChView = null;
    tvIndexEnView.setOnClickListener(null);
    tvIndexEnView = null;
  }
}
