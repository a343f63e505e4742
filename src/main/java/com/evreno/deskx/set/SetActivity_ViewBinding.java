/*
 * Butter Knife view binding for SetActivity: the constructor finds each view in the given root,
 * stores it in the activity's package-private fields and attaches click listeners that call the
 * matching activity methods. Clickable views are also kept in this object so that unbind can
 * detach their listeners. unbind nulls every reference and may be called only once.
 */
package com.evreno.deskx.set;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evreno.deskx.R;

public class SetActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; unbind uses this to detect a second call.
   */
  private SetActivity target;

  /**
   * Views with click listeners, kept only so unbind can remove them.
   */
  private View chooseStartAppView;
  private View openAppsView;
  private View saveVolumeView;
  private View openSetView;
  private View setDataView;

  public SetActivity_ViewBinding(SetActivity target) {
    // Uses the window's decor view as the search root, so the layout must already be set on the
    // activity when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public SetActivity_ViewBinding(final SetActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // description goes into that error message.
    target.tv_set_mac = Utils.findRequiredViewAsType(source, R.id.tv_set_mac, "field 'tv_set_mac'", TextView.class);
    target.et_set_1 = Utils.findRequiredViewAsType(source, R.id.et_set_1, "field 'et_set_1'", EditText.class);
    target.et_set_2 = Utils.findRequiredViewAsType(source, R.id.et_set_2, "field 'et_set_2'", EditText.class);
    target.et_volume = Utils.findRequiredViewAsType(source, R.id.et_volume, "field 'et_volume'", EditText.class);
    target.s_set = Utils.findRequiredViewAsType(source, R.id.s_set, "field 's_set'", Switch.class);
    target.tv_set_apps2 = Utils.findRequiredViewAsType(source, R.id.tv_set_apps2, "field 'tv_set_apps2'", TextView.class);
    // btn_set_apps2 is both a bound field and a click target, so it is looked up once, then cast
    // for the field and given a listener.
    view = Utils.findRequiredView(source, R.id.btn_set_apps2, "field 'btn_set_apps2' and method 'chooseStartApp'");
    target.btn_set_apps2 = Utils.castView(view, R.id.btn_set_apps2, "field 'btn_set_apps2'", Button.class);
    chooseStartAppView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so rapid taps call chooseStartApp once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseStartApp();
      }
    });
    // btn_set_apps, like the other buttons below, has a click method but no field.
    view = Utils.findRequiredView(source, R.id.btn_set_apps, "method 'openApps'");
    openAppsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openApps();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_set_volume, "method 'saveVolume'");
    saveVolumeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveVolume();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_set_set, "method 'openSet'");
    openSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSet();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_set_ok, "method 'setData'");
    setDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setData();
      }
    });
  }

  @Override
  public void unbind() {
    SetActivity target = this.target;
    // A second unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from holding its views after unbinding.
    target.tv_set_mac = null;
    target.et_set_1 = null;
    target.et_set_2 = null;
    target.et_volume = null;
    target.s_set = null;
    target.tv_set_apps2 = null;
    target.btn_set_apps2 = null;

    // Each listener references target, so removing it drops the view's link back to the activity.
    chooseStartAppView.setOnClickListener(null);
    chooseStartAppView = null;
    openAppsView.setOnClickListener(null);
    openAppsView = null;
    saveVolumeView.setOnClickListener(null);
    saveVolumeView = null;
    openSetView.setOnClickListener(null);
    openSetView = null;
    setDataView.setOnClickListener(null);
    setDataView = null;
  }
}
