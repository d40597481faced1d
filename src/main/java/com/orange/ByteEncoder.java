/*
 * Plays one of several unrelated roles, chosen by mode, and keeps its state in four untyped slots
 * whose contents depend on that mode. Mode 0 is a Gson ObjectConstructor that allocates instances
 * without running a constructor. Mode 5 is a record of a parent name, a child name and a reference
 * id. Mode 2, and the default branch of deriveKey, start two PacketTask threads, wait on a latch
 * that onResult counts down, and join slices of the two packets into key material. Mode 7 holds
 * four X25519 field elements, and other modes track activities on the main thread. Methods cast
 * the slots without checking mode.
 */
package com.orange;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.UnsafeAllocator;
import com.evrivo.developmentkit.Util;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.bouncycastle.math.ec.rfc7748.X25519Field;

public final class ByteEncoder implements ObjectConstructor
{
    // Selects which role this instance plays; the meaning of the slots below depends on it.
    public int mode;
    public Object first;
    public Object second;
    public Object third;
    public Object fourth;

    /**
     * Modes 2 and 3 start with a 32-byte array in the first slot, which deriveKey later replaces
     * with the combined key material. Any mode not listed here gets the activity-tracking slots:
     * an activity set, a Handler, a spec map and a binding set.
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
            case 7:
                first = X25519Field.create();
                second = X25519Field.create();
                third = X25519Field.create();
                fourth = X25519Field.create();
                break;
            default:
                first = new HashSet<>();
                // The Handler is tied to the main looper, so anything posted through it runs on
                // the UI thread.
                second = new Handler(Looper.getMainLooper());
                third = new HashMap<>();
                fourth = new HashSet<>();
                break;
        }
    }

    /**
     * The slots hold the allocator, the raw class to instantiate, the full type (read only for the
     * error message) and the ConstructorConstructor.
     */
    public ByteEncoder(ConstructorConstructor constructorConstructor, Class<?> rawType, Type type)
    {
        mode = 0;
        first = UnsafeAllocator.INSTANCE;
        fourth = constructorConstructor;
        second = rawType;
        third = type;
    }

    /**
     * This overload only reorders its arguments, so both constructors build the same mode 5
     * record.
     */
    public ByteEncoder(Object owner, String parentName, String childName, String refId)
    {
        this(parentName, childName, refId, owner);
    }

    public ByteEncoder(String parentName, String childName, String refId, Object owner)
    {
        mode = 5;
        first = owner;
        second = parentName;
        third = childName;
        fourth = refId;
    }

    /**
     * code and result are ignored; each call counts down the latch that deriveKey stores in the
     * second slot, so it must come after deriveKey has created that latch. After two calls,
     * deriveKey's await returns.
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

    /**
     * A null context returns 16 zero bytes and starts no threads.
     */
    public final byte[] deriveKey(Context context)
    {
        switch(mode)
        {
            case 2:
            {
                if (context == null)
                {
                    return new byte[16];
                }

                // The count of 2 matches the two PacketTask workers. Each callback is set before
                // its thread starts so that the worker can report back.
                this.second = new CountDownLatch(2);
                this.third = new PacketTask(0);
                this.fourth = new PacketTask(1);

                PacketTask.workerA = this;
                new Thread((PacketTask) this.third).start();

                PacketTask.workerB = this;
                new Thread((PacketTask) this.fourth).start();

                try
                {
                    ((CountDownLatch) this.second).await();
                }
                catch (InterruptedException e)
                {
                    // An interrupt is only logged, and the method goes on to read both packets.
                    e.printStackTrace();
                }

                // First 8 bytes of each worker's packet are joined into the key material.
                byte[] combined = Util.concatBytes(
                        Util.copyRange(((PacketTask) this.third).packet, 0, 8),
                        Util.copyRange(((PacketTask) this.fourth).packet, 0, 8));
                // The combined material replaces whatever the first slot held before. The returned
                // value is a separate copy of its first 16 bytes.
                this.first = combined;

                return Util.copyRange(combined, 0, 16);
            }
            // Every mode other than 2 uses PacketTask ids 2 and 3 and the third and fourth
            // static callbacks. Otherwise it matches mode 2.
            default:
            {
                if (context == null)
                {
                    return new byte[16];
                }

                this.second = new CountDownLatch(2);
                this.third = new PacketTask(2);
                this.fourth = new PacketTask(3);

                PacketTask.workerC = this;
                new Thread((PacketTask) this.third).start();

                PacketTask.workerD = this;
                new Thread((PacketTask) this.fourth).start();

                try
                {
                    ((CountDownLatch) this.second).await();
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }

                byte[] combined = Util.concatBytes(
                        Util.copyRange(((PacketTask) this.third).packet, 0, 8),
                        Util.copyRange(((PacketTask) this.fourth).packet, 0, 8));
                this.first = combined;

                return Util.copyRange(combined, 0, 16);
            }
        }
    }

    @Override
    public final Object construct()
    {
        try
        {
            // The instance of the raw class is created without running any constructor. A failure
            // is wrapped together with the type's name.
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
        // The returned set is an unmodifiable view: later adds and removes show through it, but
        // callers cannot change it.
        if (Thread.currentThread() != Looper.getMainLooper().getThread())
        {
            throw new RuntimeException("Can't remove an activity when not on the UI thread");
        }

        return Collections.unmodifiableSet((Set<Activity>) first);
    }

    public final void addActivity(Object activity)
    {
        // The backing HashSet has no locking of its own, so add, remove and read are all
        // restricted to the main thread.
        if (Thread.currentThread() != Looper.getMainLooper().getThread())
        {
            throw new RuntimeException("Can't add an activity when not on the UI thread");
        }

        ((Set<Object>) first).add(activity);
    }

    public final void removeActivity(Object activity)
    {
        // Removing an activity that is not in the set does nothing.
        if (Thread.currentThread() != Looper.getMainLooper().getThread())
        {
            throw new RuntimeException("Can't remove an activity when not on the UI thread");
        }

        ((Set<?>) first).remove(activity);
    }

    @Override
    public final String toString() {
        switch (mode) {
            case 5:
                // Only mode 5 has its own text form; every other mode falls back to
                // Object.toString.
                return "[parentName=" + (String) second + ", childName=" + (String) third + ", refId=" + (String) fourth + "]";
        }
        return super.toString();
    }

}
