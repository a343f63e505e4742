/*
 * Shows each Live as a row inflated from layout_title, with its channel name and sort number, and
 * reports clicks to the listener given at construction. The two TextViews are cached as facets on
 * the holder, so each holder looks them up by id only once.
 */
package com.evreno.deskx.live;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;

import com.evreno.deskx.R;

public class TitlePresenter extends Presenter {
    private OnItemViewClickedListener mOnItemViewClickedListener;

    TitlePresenter(OnItemViewClickedListener onItemViewClickedListener) {
        mOnItemViewClickedListener = onItemViewClickedListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_title, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final Object item) {
        // Set on every bind so the click carries the current item; the row holder and row are
        // passed as null.
        setOnClickListener(viewHolder, v -> {
            if (mOnItemViewClickedListener != null) {
                mOnItemViewClickedListener.onItemClicked(viewHolder, item, null, null);
            }
        });

        // Items that are not Live get no text but still report clicks.
        if (item instanceof Live) {
            Live live = (Live) item;
            // The title is stored under the facet key TextView.class and the number under
            // View.class, so the two cached views don't overwrite each other.
            TextView tv_title = (TextView) viewHolder.getFacet(TextView.class);
            if (null == tv_title) {
                tv_title = viewHolder.view.findViewById(R.id.item_tv_title);
                viewHolder.setFacet(TextView.class, tv_title);
            }
            tv_title.setText(live.getChannelname());
            TextView tv_num = (TextView) viewHolder.getFacet(View.class);
            if (null == tv_num) {
                tv_num = viewHolder.view.findViewById(R.id.item_tv_num);
                viewHolder.setFacet(View.class, tv_num);
            }
            tv_num.setText(String.valueOf(live.getSort()));
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }

}
