/*
 * Defines the home screen's view and presenter roles: the presenter loads configuration and pushes
 * video, banner, marquee, logo and app list into the view.
 */
package com.evreno.deskx.home;

import com.evreno.deskx.base.BasePresenter;
import com.evreno.deskx.base.BaseView;

import java.io.File;
import java.util.List;

public interface HomeContract {
    interface View extends BaseView<Presenter> {

        @Override
        void setPresenter(Presenter presenter);

        @Override
        void initView();

        /**
         * Two forms: a stream URL for live channels, or a local file for the downloaded home
         * video.
         */
        void initVideo(String url);

        void initVideo(File file);

        void initApps(List<?> list);

        void initBanner(String images);

        void setMarquee(String text);

        void setLogo(String logo);
    }

    interface Presenter extends BasePresenter {

        @Override
        void onCreate();

        @Override
        void getData(int version);

        void stopGet();

        @Override
        void onDestroy();

    }
}
