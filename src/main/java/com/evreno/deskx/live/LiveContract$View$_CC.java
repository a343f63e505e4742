/*
 * Forwards an untyped presenter to the view's setPresenter after casting it to
 * LiveContract.Presenter; any other type throws ClassCastException.
 */
package com.evreno.deskx.live;

@SuppressWarnings("ALL")
public final class LiveContract$View$_CC {
    public static void $default$setPresenter(LiveContract.View _this, Object presenter) {
        _this.setPresenter((com.evreno.deskx.live.LiveContract.Presenter) presenter);
    }
}
