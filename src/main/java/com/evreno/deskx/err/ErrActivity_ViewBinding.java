/*
 * Connects ErrActivity's views: it finds the MAC text view, wires the two buttons to relaunch()
 * and exit(), and unbind() removes those links. Each lookup uses the required variant, which fails
 * if the id is missing from the layout.
 */
package com.evreno.deskx.err;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evreno.deskx.R;

public class ErrActivity_ViewBinding implements Unbinder {
  private ErrActivity target;

  private View relaunchView;
  private View exitView;

  public ErrActivity_ViewBinding(ErrActivity target) {
    // When no view is given, lookups search the activity's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ErrActivity_ViewBinding(final ErrActivity target, View source) {
    this.target = target;

    target.tv_err_mac = Utils.findRequiredViewAsType(source, R.id.tv_err_mac, "field 'tv_err_mac'", TextView.class);

    View view;
    view = Utils.findRequiredView(source, R.id.btn_err_1, "method 'relaunch'");
    relaunchView = view;
    // Debouncing ignores clicks that come in quick succession, so one tap triggers one relaunch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.relaunch();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_err_2, "method 'exit'");
    exitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exit();
      }
    });
  }

  @Override
  public void unbind() {
    ErrActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tv_err_mac = null;

    // Listeners are cleared before the references are dropped, so the views no longer call into
    // the activity.
    relaunchView.setOnClickListener(null);
    relaunchView = null;
    exitView.setOnClickListener(null);
    exitView = null;
  }
}
