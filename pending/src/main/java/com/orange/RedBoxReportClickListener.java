/*
 * Click handler that starts a red box error report once, updating the content view's status
 * widgets before sending it.
 */
package com.orange;

import android.view.View;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.devsupport.RedBoxContentView;

public final class RedBoxReportClickListener implements View.OnClickListener {
    public final RedBoxContentView view;

    public RedBoxReportClickListener(RedBoxContentView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        RedBoxContentView redBoxContentView = this.view;
        // Continues only when a is non-null, reporting is enabled and h is still false. Setting h
        // first turns any later click into a no-op.
        if (redBoxContentView.a != null && redBoxContentView.a.isReportEnabled() && !redBoxContentView.h) {
            redBoxContentView.h = true;
            Assertions.assertNotNull(redBoxContentView.e).setText("Reporting...");
            Assertions.assertNotNull(redBoxContentView.e).setVisibility(0);
            Assertions.assertNotNull(redBoxContentView.f).setVisibility(0);
            Assertions.assertNotNull(redBoxContentView.g).setVisibility(0);
            Assertions.assertNotNull(redBoxContentView.d).setEnabled(false);
            // assertNotNull throws if the error title, the stack or field i is missing. The source
            // URL is passed on unchecked.
            redBoxContentView.a.reportRedbox(view.getContext(), Assertions.assertNotNull(redBoxContentView.b.getLastErrorTitle()), Assertions.assertNotNull(redBoxContentView.b.getLastErrorStack()), redBoxContentView.b.getSourceUrl(), Assertions.assertNotNull(redBoxContentView.i));
        }
    }
}
