/*
 * Shows a two-pane product screen: a menu list, a grid of product cards that follows the selected
 * menu, and a detail panel opened by clicking a card. start() stores the menu ids and launches the
 * screen; onCreate builds the grids, creates ProductPresenter, which registers itself through
 * setPresenter, and asks it for the menus. setMenuList fills the menu list and selects the first
 * row, and that row's selection listener sets the title and phone and requests its products for
 * setProductList. The okKey flag decides whether keys reach the grids or only close the detail
 * panel.
 */
package com.evreno.deskx.product;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evreno.deskx.App;
import com.evreno.deskx.R;
import com.evreno.deskx.base.BaseActivity;
import com.evreno.deskx.utils.AppLanguageUtils;

import java.util.List;

public class ProductActivity extends BaseActivity implements ProductContract.View, OnItemViewClickedListener {
    /**
     * Static because start() gets no Intent extras; it is cleared when the screen finishes, so
     * starting the screen again needs a fresh call to start(), while a recreated screen keeps it.
     */
    private static String menuIds;
    /**
     * Set when ProductPresenter's constructor calls setPresenter, so it stays null until onCreate
     * has created the presenter.
     */
    private ProductPresenter mPresenter;

    @BindView(R.id.vg_menu)
    VerticalGridView vg_menu;

    @BindView(R.id.vg_product)
    VerticalGridView vg_product;

    @BindView(R.id.tv_product_title)
    TextView tv_product_title;

    @BindView(R.id.tv_product_phone)
    TextView tv_product_phone;

    @BindView(R.id.fl_product_content)
    FrameLayout fl_product_content;

    @BindView(R.id.iv_product_c)
    ImageView iv_product_c;

    @BindView(R.id.tv_product_c)
    TextView tv_product_c;

    @BindView(R.id.tv_product_price)
    TextView tv_product_price;

    @BindView(R.id.tv_product_content)
    TextView tv_product_content;

    /**
     * The ArrayObjectAdapters hold the data; the ItemBridgeAdapters wrap them so the leanback
     * presenters can feed the VerticalGridViews.
     */
    private ArrayObjectAdapter mMenuAdapter;
    private ItemBridgeAdapter mMenuItemBridgeAdapter;
    private ArrayObjectAdapter mProductAdapter;
    private ItemBridgeAdapter mProductItemBridgeAdapter;

    /**
     * True while the lists are in control; false while the detail panel is open, which routes key
     * presses to onKeyDown.
     */
    private boolean okKey = true;

    /**
     * ids is passed on as given to getMenuList; an empty or null value makes onCreate request
     * nothing.
     */
    public static void start(String ids) {
        ProductActivity.menuIds = ids;
        ActivityUtils.startActivity(ProductActivity.class);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_product;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before the presenter is created and any data arrives, since
        // setMenuList and setProductList write into the adapters it builds.
        initView();

        // The constructor calls setPresenter(this), which assigns mPresenter; the instance needs
        // no other reference.
        new ProductPresenter(this);

        if (!StringUtils.isEmpty(menuIds)) {
            mPresenter.getMenuList(App.dataVersion, menuIds);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disposes any menu or product request still running once the screen is no longer visible.
        mPresenter.stopGet();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
        mMenuAdapter = null;
        mMenuItemBridgeAdapter = null;
        mProductAdapter = null;
        mProductItemBridgeAdapter = null;
        if (isFinishing()) {
            menuIds = null;
        }
    }

    @Override
    public void initView() {
        vg_menu.setClipToPadding(false);
        vg_menu.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);

                // Checked so that a selection change before any menus arrive does nothing.
                if (mMenuAdapter.size() > 0) {
                    vg_menu.post(() -> {
                        // Assumes every item in mMenuAdapter is a Menu; the product list follows the
                        // selected menu's product_ids.
                        Menu menu = (Menu) mMenuAdapter.get(position);
                        if (menu == null) {
                            return;
                        }

                        String title;
                        if ("zh".equals(AppLanguageUtils.getCurrentLanguage())) {
                            title = menu.getNamech();
                        } else {
                            title = menu.getNameen();
                        }

                        // With a phone set, the line reads the hotline string followed by the
                        // number; without one it is blanked so the previous menu's number does not
                        // remain.
                        if (!StringUtils.isEmpty(menu.getPhone())) {
                            String phone = getString(R.string.hotline) + menu.getPhone();
                            tv_product_phone.setText(phone);
                        } else {
                            tv_product_phone.setText("");
                        }

                        tv_product_title.setText(title);

                        // Disposing the running request and clearing the grid first keeps a late
                        // reply for the previously selected menu out of the new list.
                        mPresenter.stopGet();
                        mProductAdapter.clear();
                        mPresenter.getProductList(App.dataVersion, menu.getProduct_ids());
                    });
                }
            }
        });
        // A null listener: menu rows are only selected, never clicked through.
        mMenuAdapter = new ArrayObjectAdapter(new MenuPresenter(null));
        mMenuItemBridgeAdapter = new ItemBridgeAdapter(mMenuAdapter);
        vg_menu.setAdapter(mMenuItemBridgeAdapter);

        vg_product.setClipToPadding(false);
        // 30 pt in both directions, turned into pixels for the current screen by AdaptScreenUtils.
        vg_product.setVerticalSpacing(AdaptScreenUtils.pt2Px(30));
        vg_product.setHorizontalSpacing(AdaptScreenUtils.pt2Px(30));
        // This activity is the card click listener, so card clicks arrive at onItemClicked.
        mProductAdapter = new ArrayObjectAdapter(new CardPresenter(this));
        mProductItemBridgeAdapter = new ItemBridgeAdapter(mProductAdapter);
        // Focused cards zoom by the medium factor; false turns off dimming of unfocused cards.
        FocusHighlightHelper.setupBrowseItemFocusHighlight(mProductItemBridgeAdapter,
                FocusHighlight.ZOOM_FACTOR_MEDIUM, false);
        vg_product.setAdapter(mProductItemBridgeAdapter);
    }

    @Override
    public void setMenuList(List<?> entities) {
        // An empty or null result keeps the old menu list, but the first row is still selected.
        // Posted, as the presenter delivers on an io thread.
        vg_menu.post(() -> {
            if (entities != null && entities.size() > 0) {
                mMenuAdapter.clear();
                mMenuAdapter.addAll(0, entities);
            }
        });
        // The delay gives the grid time to lay out the new rows before the first one is selected;
        // selecting it loads that menu's products, unless the screen is gone by then.
        vg_menu.postDelayed(() -> {
            if (vg_menu != null) {
                vg_menu.setSelectedPositionSmooth(0);
            }
        }, 250);
    }

    @Override
    public void setProductList(List<?> entities) {
        // The grid was cleared when the menu was chosen, so an empty result leaves it empty.
        if (entities != null && entities.size() > 0) {
            // Replacing rather than appending means a second reply for the same menu does not
            // double the cards.
            vg_product.post(() -> {
                mProductAdapter.clear();
                mProductAdapter.addAll(0, entities);
            });
        }
    }

    @Override
    public void onClickProduct(Object item) {
        if (item instanceof Product) {
            // Once shown, the panel stays open until backListView hides it.
            if (fl_product_content.getVisibility() == View.INVISIBLE) {
                fl_product_content.setVisibility(View.VISIBLE);
            }

            Product product = (Product) item;

            if ("zh".equals(AppLanguageUtils.getCurrentLanguage())) {
                tv_product_c.setText(product.getNamech());
                tv_product_content.setText(product.getContentch());
            } else {
                tv_product_c.setText(product.getNameen());
                tv_product_content.setText(product.getContenten());
            }

            // For a price of 12 this reads the price string followed by "12".
            String price = getString(R.string.price) + product.getPrice();
            tv_product_price.setText(price);

            // Bound to this activity, so Glide cancels the load when the screen is destroyed.
            Glide.with(this)
                    .load(product.getContentimage())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.card)
                    .error(R.color.wheat)
                    .into(iv_product_c);

            // From here on dispatchKeyEvent sends every key-down to onKeyDown.
            okKey = false;
        }
    }

    @Override
    public void backListView() {
        // Restores okKey only when the panel was open, handing keys back to the grids.
        if (fl_product_content.getVisibility() == View.VISIBLE) {
            fl_product_content.setVisibility(View.INVISIBLE);
            okKey = true;
        }
    }

    @Override
    public void setPresenter(ProductContract.Presenter presenter) {
        mPresenter = (ProductPresenter) presenter;
    }

    @Override
    public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        // The row arguments are ignored; CardPresenter passes null for both.
        onClickProduct(item);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the detail panel is open, keys go to onKeyDown before the focused card behind it
        // can take them and be clicked.
        if (!okKey && event.getAction() == KeyEvent.ACTION_DOWN) {
            return onKeyDown(event.getKeyCode(), event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While okKey is true, keys take their normal course; while it is false, back closes the
        // panel and every other key is consumed with a hint toast.
        if (okKey) {
            return super.onKeyDown(keyCode, event);
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                backListView();
                return true;
            } else {
                ToastUtils.showShort(R.string.back_tip);
                return true;
            }
        }
    }
}
