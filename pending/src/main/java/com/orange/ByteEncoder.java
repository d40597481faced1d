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

/**
 * Multi-role holder: mode decides which of first to fourth are filled and what they hold. Each
 * method casts the slots for one role, so calling it on an instance of another mode fails with
 * ClassCastException.
 */
public final class ByteEncoder implements ObjectConstructor
{
    // Selects which role this instance plays; the meaning of the slots below depends on it.
    public int mode;
    public Object first;
    public Object second;
    public Object third;
    public Object fourth;

    /**
     * Builds a mode 7 instance with four fresh X25519Field elements; the argument is not kept.
     */
    public ByteEncoder(CurveContext curveContext)
    {
        this(7);
    }

    /**
     * Builds a mode 6 instance with four TaskCallbackHolder slots; the argument is not kept.
     */
    public ByteEncoder(Object value)
    {
        this(6);
    }

    /**
     * Modes 2 and 3 start with a 32-byte buffer. Any mode other than 2, 3, 6 or 7 gets the
     * activity layout: activity set, main-thread Handler, spec map keyed by activity name, and
     * binding set.
     */
    public ByteEncoder(int mode)
    {
        this.mode = mode;
        switch (mode)
        {
            case 2:
            case 3:
                first = new byte[32];
                break;
            case 6:
                first = new TaskCallbackHolder();
                second = new TaskCallbackHolder();
                third = new TaskCallbackHolder();
                fourth = new TaskCallbackHolder();
                break;
            case 7:
                first = X25519Field.create();
                second = X25519Field.create();
                third = X25519Field.create();
                fourth = X25519Field.create();
                break;
            default:
                first = new HashSet<>();
                second = new Handler(Looper.getMainLooper());
                third = new HashMap<>();
                fourth = new HashSet<>();
                break;
        }
    }

    /**
     * Mode 0 is a Gson fallback constructor that allocates rawType without running any
     * constructor. type is kept only for the error message.
     */
    public ByteEncoder(ConstructorConstructor constructorConstructor, Class<?> rawType, Type type)
    {
        mode = 0;
        first = UnsafeAllocator.create();
        fourth = constructorConstructor;
        second = rawType;
        third = type;
    }

    public ByteEncoder(Object owner, String parentName, String childName, String refId)
    {
        this(parentName, childName, refId, owner);
    }

    /**
     * Mode 5 record of a parent/child name pair and reference id, printed by toString.
     */
    public ByteEncoder(String parentName, String childName, String refId, Object owner)
    {
        mode = 5;
        first = owner;
        second = parentName;
        third = childName;
        fourth = refId;
    }

    /**
     * Both branches count down the latch in second, so deriveKey's await returns once both workers
     * have reported. code and result are ignored.
     */
    public final void onResult(int code, byte[] result)
    {
        switch(mode)
        {
            case 2:
                ((CountDownLatch) second).countDown();
                return;
            default:
                ((CountDownLatch) second).countDown();
                return;
        }
    }

    public final byte[] deriveKey(Context context)
    {
        switch(mode)
        {
            case 2:
            {
                // With a null context, a fresh 16-byte array is returned and no worker is started.
                if (context == null)
                {
                    return new byte[16];
                }

                // The count of 2 matches the two PacketSource workers. Each callback is set before
                // its thread starts so that the worker can report back.
                this.second = new CountDownLatch(2);
                this.third = new PacketSource(0);
                this.fourth = new PacketSource(1);

                // These callbacks are static, so they point at whichever instance set them last.
                PacketSource.firstCallback = this;
                new Thread((PacketSource) this.third).start();

                PacketSource.secondCallback = this;
                new Thread((PacketSource) this.fourth).start();

                try
                {
                    ((CountDownLatch) this.second).await();
                }
                catch (InterruptedException e)
                {
                    // On interrupt the wait ends before both workers have counted down.
                    e.printStackTrace();
                }

                // First 8 bytes of each worker's packet are joined into the key material.
                byte[] combined = Util.concatBytes(
                        Util.copyRange(((PacketSource) this.third).packet, 0, 8),
                        Util.copyRange(((PacketSource) this.fourth).packet, 0, 8));
                this.first = combined;

                // 8 + 8 = 16, so this is a copy of the whole combined array; first keeps the
                // original.
                return Util.copyRange(combined, 0, 16);
            }
            // Every mode other than 2 uses PacketSource ids 2 and 3 and the third and fourth
            // static callbacks. Otherwise it matches mode 2.
            default:
            {
                if (context == null)
                {
                    return new byte[16];
                }

                this.second = new CountDownLatch(2);
                this.third = new PacketSource(2);
                this.fourth = new PacketSource(3);

                PacketSource.thirdCallback = this;
                new Thread((PacketSource) this.third).start();

                PacketSource.fourthCallback = this;
                new Thread((PacketSource) this.fourth).start();

                try
                {
                    ((CountDownLatch) this.second).await();
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }

                byte[] combined = Util.concatBytes(
                        Util.copyRange(((PacketSource) this.third).packet, 0, 8),
                        Util.copyRange(((PacketSource) this.fourth).packet, 0, 8));
                this.first = combined;

                return Util.copyRange(combined, 0, 16);
            }
        }
    }

    /**
     * Binding must run on the Handler's looper thread. Off that thread, a ReloadTask is posted to
     * run it there.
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

    /**
     * Main thread only, because getActivities throws elsewhere. Specs stored under an activity's
     * canonical class name apply to that activity; specs under the null key apply to every
     * activity.
     */
    public final void rebindActivities()
    {
        Set<Activity> activities = getActivities();
        for (Activity activity : activities)
        {
            String activityName = activity.getClass().getCanonicalName();
            View clientView = activity.getWindow().getDecorView().getRootView();

            List<BindingSpec> activitySpecs;
            List<BindingSpec> globalSpecs;
            // Only the lookups hold the map's lock; binding happens outside it.
            synchronized ((Map) third)
            {
                activitySpecs = (List<BindingSpec>) ((Map) this.third).get(activityName);
                globalSpecs = (List<BindingSpec>) ((Map) this.third).get(null);
            }

            if (activitySpecs != null) this.attachBindings(clientView, activitySpecs);
            if (globalSpecs != null) this.attachBindings(clientView, globalSpecs);
        }
    }

    /**
     * Each spec becomes a new ViewBinding that shares the Handler. The set stays locked while they
     * are added.
     */
    public final void attachBindings(View viewToBind, List<BindingSpec> bindingSpecs)
    {
        synchronized ((Set) fourth) {
            for (BindingSpec bindingSpec : bindingSpecs) {
                ViewBinding viewBinding = new ViewBinding(viewToBind, bindingSpec, (Handler) second);
                ((Set) fourth).add(viewBinding);
            }
        }
    }

    @Override
    public final Object construct()
    {
        try
        {
            // UnsafeAllocator skips constructors, so fields keep default values and not their
            // initializers.
            return ((UnsafeAllocator) first).newInstance((Class<?>) second);
        }
        catch (Exception e)
        {
            throw new RuntimeException("Unable to invoke no-args constructor for " + third + ". "
                    + "Registering an InstanceCreator with Gson for this type may fix this problem.", e);
        }
    }

    public final Set<Activity> getActivities()
    {
        if (Thread.currentThread() != Looper.getMainLooper().getThread())
        {
            throw new RuntimeException("Can't remove an activity when not on the UI thread");
        }

        // A read-only view, not a copy, so later add and remove calls show through it.
        return Collections.unmodifiableSet((Set<Activity>) first);
    }

    public final void addActivity(Object activity)
    {
        if (Thread.currentThread() != Looper.getMainLooper().getThread())
        {
            throw new RuntimeException("Can't add an activity when not on the UI thread");
        }

        ((Set<Object>) first).add(activity);
    }

    public final void removeActivity(Object activity)
    {
        if (Thread.currentThread() != Looper.getMainLooper().getThread())
        {
            throw new RuntimeException("Can't remove an activity when not on the UI thread");
        }

        ((Set<?>) first).remove(activity);
    }

    // Applies the round function to each row of the block, then to each column pair.
    public final void mixBlocks()
    {
        int i;
        for (i = 0; i < 8; i++)
        {
            // Rows: i = 1 covers indices 16 to 31. The eight rows cover 0 to 127 once.
            int j = 16 * i;
            Argon2BytesGenerator.roundFunction((TaskCallbackHolder) second, j, j + 1, j + 2, j + 3, j + 4, j + 5, j + 6, j + 7, j + 8, j + 9, j + 10, j + 11, j + 12, j + 13, j + 14, j + 15);
        }

        for (i = 0; i < 8; i++)
        {
            // Column pairs: i = 1 gives 2, 3, 18, 19 and so on up to 114, 115. The eight passes
            // cover all 128 indices once more.
            int j = 2 * i;
            Argon2BytesGenerator.roundFunction((TaskCallbackHolder) second, j, j + 1, j + 16, j + 17, j + 32, j + 33, j + 48, j + 49, j + 64, j + 65, j + 80, j + 81, j + 96, j + 97, j + 112, j + 113);
        }
    }

    @Override
    public final String toString() {
        switch (mode) {
            case 5:
                // Only mode 5 has a custom form; every other mode uses Object.toString.
                return "[parentName=" + (String) second + ", childName=" + (String) third + ", refId=" + (String) fourth + "]";
        }
        return super.toString();
    }

}
