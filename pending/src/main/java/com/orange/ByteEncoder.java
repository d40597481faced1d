/*
 * Adds mode 6 and mode 7 constructors, a view-binding refresh path and a block-mixing step to the
 * same four-slot holder. refreshOnMainThread makes sure rebindActivities runs on the thread of the
 * Handler in the second slot. rebindActivities reads each tracked activity's root view, looks up
 * its own binding specs and the global ones in the third slot's map, and passes both to
 * attachBindings. attachBindings adds one ViewBinding per spec to the fourth slot's set. mixBlocks
 * runs the round function over 128 indices, first by rows of 16 and then by column pairs.
 */
package com.orange;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.UnsafeAllocator;
import com.evrivo.developmentkit.Util;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.bouncycastle.crypto.generators.Argon2BytesGenerator;
import org.bouncycastle.math.ec.rfc7748.X25519Field;

public final class ByteEncoder implements ObjectConstructor
{
    // The rest of this class (the key-material modes 2 and 3, the Gson constructor, the record and
    // activity roles) is in src/main/java/com/orange/ByteEncoder.java. The parts below need
    // TaskCallbackHolder and the private Argon2BytesGenerator.roundFunction, or Mixpanel's
    // BindingSpec and ViewBinding, which are not in the build.
    public ByteEncoder(CurveContext curveContext)
    {
        // The curveContext argument is not stored; the constructor only selects mode 7.
        this(7);
    }

    public ByteEncoder(Object value)
    {
        // The value argument is not stored; the constructor only selects mode 6.
        this(6);
    }


    /**
     * The direct call happens only when the caller is already on the Handler's looper thread;
     * otherwise a ReloadTask with id 9 is posted to run it there. This matters because
     * getActivities throws when it is not on the main thread.
     */
    public final void refreshOnMainThread()
    {
        if (Thread.currentThread() == ((Handler) this.second).getLooper().getThread())
        {
            this.rebindActivities();
        } else
        {
            ((Handler) this.second).post(new ReloadTask(this, 9));
        }
    }

    public final void rebindActivities()
    {
        Set<Activity> activities = getActivities();
        for (Activity activity : activities)
        {
            String activityName = activity.getClass().getCanonicalName();
            View clientView = activity.getWindow().getDecorView().getRootView();

            List<BindingSpec> activitySpecs;
            List<BindingSpec> globalSpecs;
            // The map lock is held only for the two lookups, so the binding work below runs
            // without it.
            synchronized ((Map) third)
            {
                activitySpecs = (List<BindingSpec>) ((Map) this.third).get(activityName);
                // The null key holds specs that apply to every activity; HashMap accepts a null
                // key.
                globalSpecs = (List<BindingSpec>) ((Map) this.third).get(null);
            }

            if (activitySpecs != null) this.attachBindings(clientView, activitySpecs);
            // Activity-specific bindings are attached before the global ones, both against the
            // decor view's root view.
            if (globalSpecs != null) this.attachBindings(clientView, globalSpecs);
        }
    }

    public final void attachBindings(View viewToBind, List<BindingSpec> bindingSpecs)
    {
        // The set lock is held for the whole loop, so one spec list is added as a group with
        // respect to other code that locks the same set.
        synchronized ((Set) fourth) {
            for (BindingSpec bindingSpec : bindingSpecs) {
                ViewBinding viewBinding = new ViewBinding(viewToBind, bindingSpec, (Handler) second);
                ((Set) fourth).add(viewBinding);
            }
        }
    }

    // Applies the round function to each row of the block, then to each column pair.
    public final void mixBlocks()
    {
        int i;
        for (i = 0; i < 8; i++)
        {
            // Row i covers sixteen consecutive indices, 16i to 16i+15; for example, i = 2 gives 32
            // to 47.
            int j = 16 * i;
            Argon2BytesGenerator.roundFunction((TaskCallbackHolder) second, j, j + 1, j + 2, j + 3, j + 4, j + 5, j + 6, j + 7, j + 8, j + 9, j + 10, j + 11, j + 12, j + 13, j + 14, j + 15);
        }

        for (i = 0; i < 8; i++)
        {
            // Column pair i takes indices 2i and 2i+1 from each of the eight rows; for example, i
            // = 1 gives 2, 3, 18, 19, and so on up to 114, 115.
            int j = 2 * i;
            Argon2BytesGenerator.roundFunction((TaskCallbackHolder) second, j, j + 1, j + 16, j + 17, j + 32, j + 33, j + 48, j + 49, j + 64, j + 65, j + 80, j + 81, j + 96, j + 97, j + 112, j + 113);
        }
    }


    public ByteEncoder(int mode)
    {
        this.mode = mode;
        switch (mode)
        {
            // Mode 6 fills all four slots with TaskCallbackHolder instances.
            case 6:
                first = new TaskCallbackHolder();
                second = new TaskCallbackHolder();
                third = new TaskCallbackHolder();
                fourth = new TaskCallbackHolder();
                break;
        }
    }
}
