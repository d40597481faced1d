/*
 * Connects a popup menu to a React Native callback that fires at most once, with either
 * "dismissed" or "itemSelected" and the chosen item's order. The invoked flag lets only the first
 * event report, because a click can be followed by a dismiss.
 */
package com.orange;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.facebook.react.bridge.Callback;

public final class PopupMenuCallback implements PopupMenu.OnMenuItemClickListener, PopupMenu.OnDismissListener {
  public boolean invoked = false;
  public final Callback callback;

  public PopupMenuCallback(Callback callback) {
    this.callback = callback;
  }

  @Override
  public void onDismiss(PopupMenu menu) {
    if (!invoked) {
      callback.invoke("dismissed");
      invoked = true;
    }
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    if (!invoked) {
      // Sends the item's position order, not its id or title.
      callback.invoke("itemSelected", item.getOrder());
      invoked = true;
      return true;
    }
    // After the first report the click is returned unhandled.
    return false;
  }
}
