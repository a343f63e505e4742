/*
 * Screen that shows one image whose address arrives in the start bundle. start builds the bundle
 * and launches the screen. onCreate reads the extra back and loads it with Glide, which keeps both
 * source and resized data in the disk cache and shows the bg drawable if the load fails.
 */
package com.evreno.deskx.about;

import android.os.Bundle;
import android.widget.ImageView;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evreno.deskx.R;
import com.evreno.deskx.base.BaseActivity;

/**
 * 全屏显示宣传图片
 */
public class AboutActivity extends BaseActivity {
    private static final String KEY_IMAGE = "image";

    public static void start(String image) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_IMAGE, image);
        ActivityUtils.startActivity(bundle, AboutActivity.class);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_about;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = findViewById(R.id.iv_about);
        Glide.with(this)
                .load(getIntent().getStringExtra(KEY_IMAGE))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.bg)
                .into(imageView);
    }
}
