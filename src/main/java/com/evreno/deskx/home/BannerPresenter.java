/*
 * Leanback presenter for banner images in a horizontal grid, where each item's toString() is the
 * image URL. On the first holder it creates inside a HorizontalGridView, it hooks that grid once:
 * it records the selected position and watches unhandled key-down events. A D-pad left at the
 * first item or a right at the last item goes to an OnBorderKeyListener, whose return value tells
 * the grid whether the key was handled. Clicks go to an OnItemViewClickedListener, which can be
 * passed to a constructor or set later.
 */
package com.evreno.deskx.home;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evreno.deskx.App;
import com.evreno.deskx.R;

import java.util.Objects;

public class BannerPresenter extends Presenter {
    /**
     * Set after the grid listeners are installed, so a presenter hooks only the first grid it
     * creates a holder for.
     */
    private boolean init = false;
    /**
     * Last position reported by the grid's selection callback; the border checks compare against
     * it.
     */
    private int mPosition = 0;
    private int mSize;
    private OnItemViewClickedListener mOnItemViewClickedListener;

    private OnBorderKeyListener mOnBorderKeyListener;

    BannerPresenter() {
    }

    BannerPresenter(OnItemViewClickedListener mOnItemViewClickedListener) {
        this.mOnItemViewClickedListener = mOnItemViewClickedListener;
    }

    /**
     * Leaves the click listener null; setOnItemViewClickedListener can add one.
     */
    BannerPresenter(OnBorderKeyListener mOnBorderKeyListener) {
        this.mOnBorderKeyListener = mOnBorderKeyListener;
    }

    @Override public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        if (parent instanceof HorizontalGridView && !init) {
            HorizontalGridView horizontalGridView = (HorizontalGridView) parent;
            horizontalGridView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                @Override public void onChildViewHolderSelectedAndPositioned(RecyclerView parent
                        , RecyclerView.ViewHolder child, int position, int subposition) {
                    super.onChildViewHolderSelectedAndPositioned(parent, child, position, subposition);
                    mPosition = position;
                }
            });
            // The grid calls this for key events its own dispatch did not consume.
            horizontalGridView.setOnUnhandledKeyListener(event -> {
                // With no border listener, every key falls through to the grid's normal handling.
                if (mOnBorderKeyListener == null) {
                    return false;
                }
                // Only presses are checked, so a key-up cannot fire a border callback a second
                // time.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    int keyCode = event.getKeyCode();
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            //如果当前位于第一个,则调用左边界按键监听
                            if (mPosition == 0) {
                                return mOnBorderKeyListener.onLeft();
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            //如果当前位于最后一个,则调用右边界按键监听
                            // The item count is read at each press, so a refilled adapter is seen.
                            mSize = Objects.requireNonNull(horizontalGridView.getAdapter()).getItemCount();
                            // With 3 items the last position is 2, so a right press at position 2
                            // shows a toast and calls onRight; at positions 0 or 1 it falls
                            // through.
                            if (mPosition == mSize - 1) {
                                ToastUtils.showShort("qaq,到底了！");
                                return mOnBorderKeyListener.onRight();
                            }
                            break;
                        default:
                            break;
                    }
                }
                // Returning false leaves the key unhandled for the rest of the view tree.
                return false;
            });
            init = true;
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_banner, parent, false);
        return new Presenter.ViewHolder(view);
    }

    @Override public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        setOnClickListener(viewHolder, v -> {
            if (mOnItemViewClickedListener != null) {
                mOnItemViewClickedListener.onItemClicked(viewHolder, item, null, null);
            }
        });

        ImageView imageView = (ImageView) viewHolder.getFacet(ImageView.class);
        if (imageView == null) {
            imageView = viewHolder.view.findViewById(R.id.item_iv_icon);
            viewHolder.setFacet(ImageView.class, imageView);
        }

        // The item is used as the image source through toString(), which is why HomeActivity fills
        // this adapter with URL strings.
        Glide.with(App.getInstance().getContext())
                .load(item.toString())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.color.transparent)
                .error(R.color.wheat)
                .into(imageView);

    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        ImageView imageView = (ImageView) viewHolder.getFacet(ImageView.class);
        // Clears the image so a recycled holder does not show the old banner.
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
    }

    public void setOnItemViewClickedListener(OnItemViewClickedListener mOnItemViewClickedListener) {
        this.mOnItemViewClickedListener = mOnItemViewClickedListener;
    }

    /**
     * Each method returns true when it has handled the border key and false to let the grid handle
     * it.
     */
    public interface OnBorderKeyListener {
        boolean onLeft();

        boolean onRight();
    }
}
