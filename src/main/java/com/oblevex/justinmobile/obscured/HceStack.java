/*
 * Each instance gets a tag built from a shared counter or a caller id, plus the runtime class's
 * simple name, and equality and hashing go by that tag. Send, trySend and getResults go through
 * owner, so setOwner must be called before them. Completion is one-way: finish sets the flag and
 * releases the latch, which unblocks awaitDone callers, and cancel marks cancellation before
 * finishing.
 */
package com.oblevex.justinmobile.obscured;

import au.com.ds.ef.StatefulContext;
import au.com.ds.ef.Transition;
import com.orange.ArrayUtils;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A processing stack that is attached to a session and driven by a state
 * machine. It tracks cancellation and completion and is identified by its tag.
 */
public class HceStack extends StatefulContext implements Serializable {
    private static final long serialVersionUID = 2324535129909715649L;
    /**
     * Shared by every instance and advanced only through nextId from the default constructor.
     */
    public static volatile long idCounter = 1L;

    public final AtomicBoolean finished = new AtomicBoolean(false);
    public final AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * A count of one means the first finish releases all waiters and later calls change nothing.
     */
    public final CountDownLatch doneLatch = new CountDownLatch(1);
    public HceMessage message;
    public final String tag;

    /**
     * The session this stack is attached to.
     */
    public NfcState session;

    /**
     * The state machine that drives this stack.
     */
    public StateMachine owner;

    public HceStack() {
        // Example: with idCounter at 3, a subclass Foo gets tag "3:Foo" and the counter becomes 4.
        tag = nextId() + ":" + getClass().getSimpleName();
    }

    public HceStack(String id) {
        // The counter is not advanced when a caller supplies the id.
        tag = ArrayUtils.startBuilder(id, ":").append(getClass().getSimpleName()).toString();
    }

    public String getTag() {
        return tag;
    }

    public void send(HceMessage message) throws NfcException {
        owner.send(message, this);
    }

    public void cancel() {
        // Set before finish, so a thread woken from awaitDone sees isCancelled as true.
        cancelled.set(true);
        finish();
    }

    public NfcState getSession() {
        return session;
    }
    public boolean hasSession() {
        return session != null;
    }
    public boolean isActive() {
        // False before setSession and after finish or cancel, even if a session is still set.
        return hasSession() && !finished.get();
    }
    public boolean isCancelled() {
        return cancelled.get();
    }
    public HceMessage getMessage() {
        return message;
    }
    public List<Transition> getResults() {
        return owner.getTransitions(session);
    }
    public void awaitDone() {
        try {
            // Blocks with no timeout until finish or cancel runs.
            doneLatch.await();
        } catch (InterruptedException ex) {
            // Restores the interrupt flag; the method then returns even though the stack may be
            // unfinished.
            Thread.currentThread().interrupt();
        }
    }
    public boolean isFinished() {
        return finished.get();
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (getClass() != obj.getClass()) {
            return false;
        } else {
            HceStack other = (HceStack) obj;
            return tag.equals(other.tag);
        }
    }

    @Override
    public int hashCode() {
        return tag.hashCode();
    }

    public String toString() {
        return tag;
    }

    public String nextId() {
        // Post-increment: a counter of 5 yields "5" and leaves 6.
        return Long.toString(idCounter++);
    }

    public void setSession(NfcState session) {
        this.session = session;
    }

    public void finish() {
        finished.set(true);
        doneLatch.countDown();
    }

    public boolean trySend(HceMessage message) {
        return owner.trySend(message, this);
    }

    public void setOwner(StateMachine<? extends HceStack> owner) {
        this.owner = owner;
    }

}
