/*
 * View contract: takes a presenter of type T and sets up its views.
 */
package com.evreno.deskx.base;

public interface BaseView<T> {
    void setPresenter(T presenter);
    void initView();
}
