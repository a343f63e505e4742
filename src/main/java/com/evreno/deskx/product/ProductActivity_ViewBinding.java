/*
 * Binds ProductActivity's nine view fields to the views with matching ids and clears them again on
 * unbind. The one-argument constructor looks them up under the window's decor view. Each lookup
 * throws an exception naming the field when the id is missing or the view has another type.
 */
package com.evreno.deskx.product;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evreno.deskx.R;

public class ProductActivity_ViewBinding implements Unbinder {
  private ProductActivity target;

  public ProductActivity_ViewBinding(ProductActivity target) {
    // The decor view spans the whole window, so views anywhere in the content layout are found.
    this(target, target.getWindow().getDecorView());
  }

  public ProductActivity_ViewBinding(ProductActivity target, View source) {
    this.target = target;

    target.vg_menu = Utils.findRequiredViewAsType(source, R.id.vg_menu, "field 'vg_menu'", VerticalGridView.class);
    target.vg_product = Utils.findRequiredViewAsType(source, R.id.vg_product, "field 'vg_product'", VerticalGridView.class);
    target.tv_product_title = Utils.findRequiredViewAsType(source, R.id.tv_product_title, "field 'tv_product_title'", TextView.class);
    target.tv_product_phone = Utils.findRequiredViewAsType(source, R.id.tv_product_phone, "field 'tv_product_phone'", TextView.class);
    target.fl_product_content = Utils.findRequiredViewAsType(source, R.id.fl_product_content, "field 'fl_product_content'", FrameLayout.class);
    target.iv_product_c = Utils.findRequiredViewAsType(source, R.id.iv_product_c, "field 'iv_product_c'", ImageView.class);
    target.tv_product_c = Utils.findRequiredViewAsType(source, R.id.tv_product_c, "field 'tv_product_c'", TextView.class);
    target.tv_product_price = Utils.findRequiredViewAsType(source, R.id.tv_product_price, "field 'tv_product_price'", TextView.class);
    target.tv_product_content = Utils.findRequiredViewAsType(source, R.id.tv_product_content, "field 'tv_product_content'", TextView.class);
  }

  @Override
  public void unbind() {
    ProductActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on, any code that reads these fields, such as the delayed selection in
    // setMenuList, sees null.
    target.vg_menu = null;
    target.vg_product = null;
    target.tv_product_title = null;
    target.tv_product_phone = null;
    target.fl_product_content = null;
    target.iv_product_c = null;
    target.tv_product_c = null;
    target.tv_product_price = null;
    target.tv_product_content = null;
  }
}
