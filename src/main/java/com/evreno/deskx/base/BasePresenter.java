/*
 * Presenter contract: lifecycle hooks plus data loading keyed by an int version.
 */
package com.evreno.deskx.base;

public interface BasePresenter {
    void onCreate();
    void onDestroy();
    void getData(int version);
}
