/*
 * VideoView that fills whatever size the parent's measure specs allow, ignoring the video's aspect
 * ratio. It never takes focus, so remote navigation passes over it.
 */
package com.evreno.deskx.widget.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 铺满父布局的 VideoView，作为背景不获取焦点
 */
public class FullVideoView extends VideoView {

    public FullVideoView(Context context) {
        this(context, null);
    }

    public FullVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with 0 returns the spec size for AT_MOST and EXACTLY specs and 0 for
        // UNSPECIFIED. This replaces VideoView's aspect-fitting measurement.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }

    public void setUrl(String url) {
        setVideoURI(Uri.parse(url));
    }
}
