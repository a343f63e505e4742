/*
 * Butter Knife view binding for UpActivity that finds the progress bar and two text views in the
 * given root and stores them in the activity's fields. The layout has no click handlers, so unbind
 * only nulls the fields, and a second call throws.
 */
package com.evreno.deskx.up;

import android.view.View;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evreno.deskx.R;

public class UpActivity_ViewBinding implements Unbinder {
  private UpActivity target;

  public UpActivity_ViewBinding(UpActivity target) {
    // The decor view is the search root, so the content view must be set before this constructor
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  public UpActivity_ViewBinding(UpActivity target, View source) {
    this.target = target;

    target.pb_up = Utils.findRequiredViewAsType(source, R.id.pb_up, "field 'pb_up'", ContentLoadingProgressBar.class);
    target.tv_up_title = Utils.findRequiredViewAsType(source, R.id.tv_up_title, "field 'tv_up_title'", TextView.class);
    target.tv_up_progress = Utils.findRequiredViewAsType(source, R.id.tv_up_progress, "field 'tv_up_progress'", TextView.class);
  }

  @Override
  public void unbind() {
    UpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pb_up = null;
    target.tv_up_title = null;
    target.tv_up_progress = null;
  }
}
