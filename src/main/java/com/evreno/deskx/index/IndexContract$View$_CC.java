/*
 * Static helper forwarding setPresenter to a view, casting to Presenter.
 */
package com.evreno.deskx.index;

public final class IndexContract$View$_CC {
  public static void $default$setPresenter(IndexContract.View view, Object presenter) {
    view.setPresenter((IndexContract.Presenter) presenter);
  }
}
