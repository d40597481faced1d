package com.mellarel.app.mysanofi_workplace.BackgroundUpdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.mellarel.app.mysanofi_workplace.MainActivity;
import com.mellarel.app.mysanofi_workplace.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BackgroundUpdateModuleTest {

    @Test
    public void setBackgroundShowsTheMessageUntilClearBackground() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        BackgroundUpdateModule module =
                (BackgroundUpdateModule) new BackgroundUpdatePackage().createNativeModules(context).get(0);
        context.onHostResume(Robolectric.buildActivity(MainActivity.class).setup().get());

        module.setBackground("Updating your badges");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Updating your badges", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());

        module.clearBackground();
        assertFalse(dialog.isShowing());
    }
}
