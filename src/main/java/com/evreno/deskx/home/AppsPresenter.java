/*
 * Leanback presenter that draws each apps-row tile as an icon with a name under it. Binding loads
 * the AppBean's icon through Glide and picks the Chinese or English name by the current app
 * language. Clicks are forwarded to the listener given to the constructor, with null row
 * arguments. Unbinding clears the image.
 */
package com.evreno.deskx.home;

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

public class AppsPresenter extends Presenter {
    private OnItemViewClickedListener mOnItemViewClickedListener;

    @Override public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_apps, parent, false);
        return new Presenter.ViewHolder(view);
    }

    public AppsPresenter(OnItemViewClickedListener mOnItemViewClickedListener) {
        this.mOnItemViewClickedListener = mOnItemViewClickedListener;
    }

    @Override public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // Set again on every bind so the click reports the item bound now, not the one a recycled
        // holder showed earlier.
        setOnClickListener(viewHolder, v -> {
            if (mOnItemViewClickedListener != null) {
                mOnItemViewClickedListener.onItemClicked(viewHolder, item, null, null);
            }
        });
        if (item instanceof AppBean) {
            AppBean appBean = (AppBean) item;

            // The views are cached as facets on the holder, so findViewById runs only on the first
            // bind of each holder.
            ImageView imageView = (ImageView) viewHolder.getFacet(ImageView.class);
            if (imageView == null) {
                imageView = viewHolder.view.findViewById(R.id.item_iv_icon);
                viewHolder.setFacet(ImageView.class, imageView);
            }

            // Loads with the application context, so the request is not tied to an activity's
            // lifecycle.
            Glide.with(App.getInstance().getContext())
                    .load(appBean.getIconimage())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.card)
                    .error(R.color.wheat)
                    .into(imageView);


            TextView textView = (TextView) viewHolder.getFacet(TextView.class);
            if (textView == null) {
                textView = viewHolder.view.findViewById(R.id.item_tv_name);
                viewHolder.setFacet(TextView.class, textView);
            }
            // Any language other than exactly "zh" falls back to the English name.
            if ("zh".equals(AppLanguageUtils.getCurrentLanguage())) {
                textView.setText(appBean.getNamech());//名称
            } else {
                textView.setText(appBean.getNameen());//名称
            }
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        // Drops the drawable so a recycled holder does not briefly show the previous app's icon.
        ImageView imageView = (ImageView) viewHolder.getFacet(ImageView.class);
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
    }
}
