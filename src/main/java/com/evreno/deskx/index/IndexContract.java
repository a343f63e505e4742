/*
 * Pairs the welcome screen with its presenter: the view asks for data by version and stops or
 * tears down requests, and the presenter pushes parsed welcome data and local video files back.
 */
package com.evreno.deskx.index;

import com.evreno.deskx.base.BasePresenter;
import com.evreno.deskx.base.BaseView;

import java.io.File;

/**
 * Contract between the welcome screen and its presenter.
 */
public interface IndexContract {


    interface View extends BaseView<Presenter> {

        void initView();

        void initVideo(File file);

        void setData(Index index);

        @Override
        void setPresenter(Presenter presenter);
    }

    interface Presenter extends BasePresenter {

        void getData(int version);

        void stopGet();

        void onDestroy();
    }
}
