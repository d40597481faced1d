/*
 * Keeps signals in a singly linked list of ReplayNode: the AtomicReference value is the head, an
 * empty node before the first live entry, and tail is the last node appended. next, error and
 * complete each append a node with the next sequence number. replay walks a subscriber from its
 * saved node toward the tail as far as its request allows. Subclasses supply evictOverflow and may
 * override wrapValue and unwrapValue, which are applied when a value is stored and read.
 */
package com.orange;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.util.BackpressureHelper;
import io.reactivex.internal.util.NotificationLite;

import java.util.concurrent.atomic.AtomicReference;

public abstract class ReplaySubjectBuffer extends AtomicReference implements ReplayBuffer {
    private static final long serialVersionUID = 2346567790059478686L;
    /**
     * Raised on every append; nothing in this class lowers it.
     */
    public int size;
    public long sequence;
    public ReplayNode tail;

    public ReplaySubjectBuffer() {
        // Starts with one empty node of index 0 as both head and tail, so every append has a node
        // to link after.
        ReplayNode replayNode = new ReplayNode(0L, null);
        this.tail = replayNode;
        set(replayNode);
    }

    /**
     * Called after each next; error and complete call trimHead instead.
     */
    public abstract void evictOverflow();

    @Override
    public final void error(Throwable arg) {
        Object value = this.wrapValue(NotificationLite.error(arg));
        long v = this.sequence + 1;
        this.sequence = v;
        ReplayNode node = new ReplayNode(v, value);
        // The new node is linked through the old tail's reference before tail moves, so a replay
        // that reaches the old tail finds it.
        this.tail.set(node);
        this.tail = node;
        this.size++;
        this.trimHead();
    }

    public Object wrapValue(Object obj) {
        return obj;
    }

    public ReplayNode getHead() {
        return (ReplayNode) this.get();
    }

    @Override
    public final void complete() {
        Object value = this.wrapValue(NotificationLite.complete());
        long v = this.sequence + 1;
        this.sequence = v;
        ReplayNode node = new ReplayNode(v, value);
        this.tail.set(node);
        this.tail = node;
        this.size++;
        this.trimHead();
    }

    @Override
    public final void next(Object obj) {
        Object value = this.wrapValue(NotificationLite.next(obj));
        long v = this.sequence + 1;
        this.sequence = v;
        ReplayNode node = new ReplayNode(v, value);
        this.tail.set(node);
        this.tail = node;
        this.size++;
        this.evictOverflow();
    }

    @Override
    public final void replay(ReplaySubscription rs) {
        // Only one thread drains a subscription at a time: a call arriving while another is
        // emitting sets missed and returns, and the draining thread then loops once more.
        synchronized (rs) {
            if (!rs.emitting) {
                rs.emitting = true;
            } else {
                rs.missed = true;
                return;
            }
        }
        while (!rs.isDisposed()) {
            long emitted = rs.get();
            boolean unbounded = emitted == Long.MAX_VALUE;
            ReplayNode node = (ReplayNode) rs.index;
            if (node == null) {
                node = this.getHead();
                rs.index = node;
                BackpressureHelper.add(rs.totalRequested, node.index);
            }
            long delivered = 0L;
            while (emitted != 0) {
                ReplayNode next = (ReplayNode) node.get();
                if (next == null) break;
                Object value = this.unwrapValue(next.value);
                try {
                    // A terminal notification makes accept return true; the saved position is
                    // cleared and the drain ends for good.
                    if (NotificationLite.accept(value, rs.downstream)) {
                        rs.index = null;
                        return;
                    }
                } catch (Throwable e) {
                    Exceptions.throwIfFatal(e);
                    rs.index = null;
                    rs.dispose();
                    // The error goes downstream only when the value was not itself a terminal
                    // signal.
                    if (!NotificationLite.isError(value) && !NotificationLite.isComplete(value)) {
                        rs.downstream.onError(e);
                    }
                    return;
                }
                delivered++;
                emitted--;
                if (rs.isDisposed()) {
                    rs.index = null;
                    return;
                }
                node = next;
            }
            // For example, with 5 requested and 3 nodes waiting, 3 are delivered, the third node
            // is saved and the request drops to 2.
            if (delivered != 0L) {
                rs.index = node;
                if (!unbounded) {
                    BackpressureHelper.producedCancel(rs, delivered);
                }
            }
            synchronized (rs) {
                if (!rs.missed) {
                    rs.emitting = false;
                    return;
                } else {
                    rs.missed = false;
                }
            }
        }
        rs.index = null;
    }

    public Object unwrapValue(Object obj) {
        return obj;
    }

    // Replaces a head that still holds a value with an empty node linked to the same successor.
    public void trimHead() {
        ReplayNode head = (ReplayNode) this.get();
        // The successor is linked with lazySet before the new head is published with set, so
        // readers starting from the head see the link.
        if (head.value != null) {
            ReplayNode newHead = new ReplayNode(0L, null);
            newHead.lazySet(head.get());
            this.set(newHead);
        }
    }
}
