/*
 * Builds and fills the product cards in the product grid: each card shows a cover image loaded
 * with Glide, and under it the product name with a red price. Views found on the first bind are
 * stored as facets on the holder, so later binds reuse them. Unbinding clears the image. Clicks
 * are forwarded to the listener given to the constructor.
 */
package com.evreno.deskx.product;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evreno.deskx.App;
import com.evreno.deskx.R;
import com.evreno.deskx.utils.AppLanguageUtils;

public class CardPresenter extends Presenter {

    /**
     * May be null, in which case card clicks do nothing.
     */
    private OnItemViewClickedListener mOnItemViewClickedListener;

    CardPresenter(OnItemViewClickedListener onItemViewClickedListener) {
        this.mOnItemViewClickedListener = onItemViewClickedListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // Set again on every bind, including items that are not Product, so a click always reports
        // the item now bound to this holder.
        setOnClickListener(viewHolder, v -> {
            if (this.mOnItemViewClickedListener != null) {
                this.mOnItemViewClickedListener.onItemClicked(viewHolder, item, null, null);
            }
        });

        if (item instanceof Product) {
            Product product = (Product) item;
            // Facets cache the child views per holder, so findViewById runs only on the first bind
            // of each recycled card.
            ImageView imageView = (ImageView) viewHolder.getFacet(ImageView.class);
            if (imageView == null) {
                imageView = viewHolder.view.findViewById(R.id.item_iv_icon);
                viewHolder.setFacet(ImageView.class, imageView);
            }

            // Loaded with the application context, so the request follows the app lifecycle rather
            // than the screen's; the card drawable shows while loading and the wheat color on
            // failure.
            Glide.with(App.getInstance().getContext())
                    .asDrawable()
                    .load(product.getCoverimage())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.card)
                    .error(R.color.wheat)
                    .into(imageView);

            TextView textView = (TextView) viewHolder.getFacet(TextView.class);
            if (textView == null) {
                textView = viewHolder.view.findViewById(R.id.item_tv_title);
                viewHolder.setFacet(TextView.class, textView);
            }

            // For name "Tea" and price 12 this builds "Tea<br><font color='#FF0000'>¥12</font>",
            // shown as "Tea" with a red "¥12" on the next line; the "zh" language picks getNamech,
            // any other picks getNameen.
            String html;
            if ("zh".equals(AppLanguageUtils.getCurrentLanguage())) {
                html = product.getNamech() + "<br><font color='#FF0000'>¥" + product.getPrice() + "</font>";
            } else {
                html = product.getNameen() + "<br><font color='#FF0000'>¥" + product.getPrice() + "</font>";
            }

            textView.setText(Html.fromHtml(html));
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        // Clearing the drawable keeps a recycled card from showing the previous cover before its
        // next load.
        ImageView imageView = (ImageView) viewHolder.getFacet(ImageView.class);
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
    }
}
