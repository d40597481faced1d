/*
 * Passes menu close and submenu-open events on to the wrapped g instance. A close dismisses popup
 * menus through its a field, and both kinds of event reach its b field with panel id 108.
 */
package com.orange;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;

public final class AppMenuPresenterCallback implements MenuPresenter.Callback {
  public final androidx.appcompat.app.g activity;
  /**
   * This guard is true while onCloseMenu runs, so a close set off by that same dismissal returns
   * at once instead of recursing.
   */
  public boolean closing;
  public AppMenuPresenterCallback(androidx.appcompat.app.g activity) {
    this.activity = activity;
  }

  @Override
  public final void onCloseMenu(MenuBuilder menuBuilder, boolean z) {
    if (!this.closing) {
      this.closing = true;
      androidx.appcompat.app.g activity = this.activity;
      activity.a.dismissPopupMenus();
      activity.b.onPanelClosed(108, menuBuilder);
      this.closing = false;
    }
  }

  @Override
  public final boolean onOpenSubMenu(MenuBuilder menuBuilder) {
    this.activity.b.onMenuOpened(108, menuBuilder);
    return true;
  }
}
