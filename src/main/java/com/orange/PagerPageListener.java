/*
 * Forwards ViewPager2 page events to the owner: a scroll-state change and a page selection each
 * trigger update(false), and the other callbacks keep the base class's empty behaviour.
 */
package com.orange;

import androidx.viewpager2.widget.ViewPager2;

public final class PagerPageListener extends ViewPager2.OnPageChangeCallback {

    public final PageLifecycleUpdater owner;

    public PagerPageListener(final PageLifecycleUpdater owner) {
        this.owner = owner;
    }

    @Override
    public final void onPageScrollStateChanged(final int state) {
        this.owner.update(false);
    }

    @Override
    public final void onPageSelected(final int pos) {
        this.owner.update(false);
    }
}
