package com.orange;

import android.view.View;

/** Handles a click on a navigation menu row. */
public interface NavigationItemClickListener extends View.OnClickListener {
}
