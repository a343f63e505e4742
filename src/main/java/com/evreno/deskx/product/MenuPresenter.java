/*
 * Builds the text rows of the menu list, showing each Menu's getNamech when the language is "zh"
 * and getNameen otherwise. Clicks go to the constructor's listener when it is not null, and the
 * text view is cached as a facet after the first bind.
 */
package com.evreno.deskx.product;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;

import com.evreno.deskx.R;
import com.evreno.deskx.utils.AppLanguageUtils;

public class MenuPresenter extends Presenter {

    private OnItemViewClickedListener mOnItemViewClickedListener;

    MenuPresenter(OnItemViewClickedListener onItemViewClickedListener) {
        this.mOnItemViewClickedListener = onItemViewClickedListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_menu, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // Rebound on each bind so the click reports the item now shown; ProductActivity passes a
        // null listener, so there a click does nothing and selection drives the screen instead.
        setOnClickListener(viewHolder, v -> {
            if (this.mOnItemViewClickedListener != null) {
                this.mOnItemViewClickedListener.onItemClicked(viewHolder, item, null, null);
            }
        });

        if (item instanceof Menu) {
            Menu menu = (Menu) item;

            TextView textView = (TextView) viewHolder.getFacet(TextView.class);
            if (textView == null) {
                textView = viewHolder.view.findViewById(R.id.item_tv_menu);
                viewHolder.setFacet(TextView.class, textView);
            }

            if ("zh".equals(AppLanguageUtils.getCurrentLanguage())) {
                textView.setText(menu.getNamech());
            } else {
                textView.setText(menu.getNameen());
            }
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }
}
