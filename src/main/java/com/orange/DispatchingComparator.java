/*
 * One Comparator that serves many unrelated element types, with sortKind choosing the ordering on
 * every call. The kinds cover views by elevation, int pairs, RecyclerView prefetch tasks, ranked
 * entries, Volley request runnables, byte arrays, image-pipeline items, React views and events,
 * OAuth scopes, natural ordering, ANTLR configs, reflected methods and fields, Groovy method
 * nodes, JUnit descriptions, scored indices and, by default, JUnit framework methods. Each branch
 * casts its arguments without checking, so passing the wrong type for the current kind throws
 * ClassCastException. compareMethods and compareMethodNodes are helpers used by the method-related
 * kinds.
 */
package com.orange;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestTask;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.react.uimanager.ViewAtIndex;
import com.facebook.react.uimanager.events.Event;
import com.google.android.gms.common.api.Scope;

import groovyjarjarantlr4.v4.runtime.atn.ATNConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Comparator;

import org.codehaus.groovy.ast.MethodNode;
import org.codehaus.groovy.ast.Parameter;
import org.codehaus.groovy.transform.stc.ExtensionMethodNode;
import org.junit.internal.MethodSorter;
import org.junit.runner.Description;
import org.junit.runners.model.FrameworkMethod;

public final class DispatchingComparator implements Comparator {
    /**
     * Public and mutable; changing it while a sort is running changes the ordering mid-sort.
     */
    public int sortKind;

    public DispatchingComparator(int i) {
        this.sortKind = i;
    }

    /**
     * The second argument is ignored: a first argument of 23 gives kind 23, which reaches the
     * default FrameworkMethod branch, and any other value gives kind 22, which orders Fields by
     * name.
     */
    public DispatchingComparator(int i, int i2) {
        this(i != 23 ? 22 : 23);
    }

    /**
     * Returns 0 only when the names match, the parameter counts and types all match, and, for two
     * extension nodes, their wrapped nodes also match. A name or type mismatch gives 1 whatever
     * the argument order, so only zero versus non-zero is meaningful, as a same-signature test.
     */
    public static int compareMethodNodes(MethodNode methodNode1, MethodNode methodNode2) {
        if (!methodNode1.getName().equals(methodNode2.getName())) {
            return 1;
        }
        Parameter[] parameters1 = methodNode1.getParameters();
        Parameter[] parameters2 = methodNode2.getParameters();
        if (parameters1.length != parameters2.length) {
            // Different parameter counts give their difference; for example, 3 parameters against
            // 1 returns 2.
            return parameters1.length - parameters2.length;
        }
        int i = 0;
        boolean z = true;
        // Stops at the first parameter whose types differ, leaving z false.
        while (i < parameters1.length && z) {
            z = parameters1[i].getType().equals(parameters2[i].getType());
            i++;
        }
        if (!z) {
            return 1;
        }
        // Only when both nodes are extension nodes does the comparison recurse into the nodes they
        // wrap.
        if ((methodNode1 instanceof ExtensionMethodNode) && (methodNode2 instanceof ExtensionMethodNode)) {
            return compareMethodNodes(((ExtensionMethodNode) methodNode1).getExtensionMethodNode(), ((ExtensionMethodNode) methodNode2).getExtensionMethodNode());
        }
        return 0;
    }

    /**
     * Kind 13 compares names only. Kind 17 compares name hash codes and falls back to
     * NAME_ASCENDING on equal hashes. Every other kind, including 18, compares names and then the
     * full toString to separate overloads; for example, foo(int) and foo(java.lang.String) tie on
     * name and are ordered by their signature strings.
     */
    public final int compareMethods(Method method1, Method method2) {
        int compareTo;
        switch (this.sortKind) {
            case 13:
                return method1.getName().compareTo(method2.getName());
            case 17:
                int hashCode = method1.getName().hashCode();
                int hashCode2 = method2.getName().hashCode();
                // Uses explicit -1 and 1 instead of subtracting the hashes, because subtracting
                // two arbitrary ints can overflow and flip the sign.
                if (hashCode != hashCode2) {
                    if (hashCode < hashCode2) {
                        return -1;
                    }
                    return 1;
                }
                return MethodSorter.NAME_ASCENDING.compare(method1, method2);
            default:
                compareTo = method1.getName().compareTo(method2.getName());
                if (compareTo == 0) {
                    return method1.toString().compareTo(method2.toString());
                }
                break;
        }
        return compareTo;
    }

    @Override
    public final int compare(Object obj1, Object obj2) {
        int i = this.sortKind;
        int i2 = 1;
        switch (i) {
            // Descending elevation: the view with the larger Z comes first.
            case 0:
                View view = (View) obj1;
                View view2 = (View) obj2;
                float z = ViewCompat.getZ(view);
                float z2 = ViewCompat.getZ(view2);
                if (z > z2) {
                    return -1;
                }
                if (z < z2) {
                    return 1;
                }
                return 0;
            case 1:
                // Ascending by first, then by second; subtraction assumes the differences fit in
                // an int.
                IntPair pair = (IntPair) obj1;
                IntPair pair2 = (IntPair) obj2;
                int i3 = pair.first - pair2.first;
                return i3 == 0 ? pair.second - pair2.second : i3;
            case 2:
                // Tasks with a view come before tasks without one, and then immediate tasks come
                // first. Ties are then ordered by larger viewVelocity first and smaller
                // distanceToItem next. For example, velocities 5 and 9 give 9 - 5 = 4, so the
                // second task comes first.
                RecyclerView recyclerView = ((PrefetchTask) obj1).view;
                if ((recyclerView == null) != (((PrefetchTask) obj2).view == null)) {
                    if (recyclerView != null) {
                        i2 = -1;
                    }
                    return i2;
                }
                boolean immediate = ((PrefetchTask) obj1).immediate;
                if (immediate == ((PrefetchTask) obj2).immediate) {
                    int i5 = ((PrefetchTask) obj2).viewVelocity - ((PrefetchTask) obj1).viewVelocity;
                    if (i5 != 0) {
                        return i5;
                    }
                    int i6 = ((PrefetchTask) obj1).distanceToItem - ((PrefetchTask) obj2).distanceToItem;
                    if (i6 != 0) {
                        return i6;
                    }
                    return 0;
                }
                if (immediate) {
                    i2 = -1;
                }
                return i2;
            case 3:
                return ((RankedEntry) obj1).rank - ((RankedEntry) obj2).rank;
            case 4:
                // Non-RequestTask runnables come before RequestTasks; two RequestTasks use their
                // own ordering, and two other runnables compare equal.
                Runnable runnable = (Runnable) obj1;
                Runnable runnable2 = (Runnable) obj2;
                if (runnable instanceof RequestTask) {
                    if (runnable2 instanceof RequestTask) {
                        return ((RequestTask) runnable).compareTo((RequestTask) runnable2);
                    }
                    return 1;
                } else if (runnable2 instanceof RequestTask) {
                    return -1;
                } else {
                    return 0;
                }
            case 5:
                // Only the lengths are compared, so arrays of equal length compare equal whatever
                // their contents.
                byte[] bArr = (byte[]) obj1;
                byte[] bArr2 = (byte[]) obj2;
                int length = bArr.length;
                int length2 = bArr2.length;
                return length - length2;
            case 6:
                PrioritizedItem item = (PrioritizedItem) obj1;
                PrioritizedItem item2 = (PrioritizedItem) obj2;
                // A higher priority ordinal comes first; equal priorities fall back to ascending
                // order via Double.compare. The <= test can only see differing priorities here, so
                // it returns 1 when the first ordinal is smaller.
                Priority priority = item.source.getPriority();
                Priority priority2 = item2.source.getPriority();
                if (priority == priority2) {
                    return Double.compare(item.order, item2.order);
                }
                if (priority.ordinal() <= priority2.ordinal()) {
                    return 1;
                }
                return -1;
            case 7:
                return ((ViewAtIndex) obj1).mIndex - ((ViewAtIndex) obj2).mIndex;
            case 8:
                Event event = (Event) obj1;
                Event event2 = (Event) obj2;
                // A null event comes before a non-null one; otherwise events are ascending by
                // timestamp, using the sign of the long difference so it is never truncated to
                // int.
                if (event == null && event2 == null) {
                    return 0;
                }
                if (event != null) {
                    if (event2 == null) {
                        return 1;
                    }
                    long timestampMs = event.getTimestampMs() - event2.getTimestampMs();
                    if (timestampMs == 0) {
                        return 0;
                    }
                    if (timestampMs < 0) {
                        return -1;
                    }
                    return 1;
                }
                return -1;
            case 9:
                return ((Scope) obj1).getScopeUri().compareTo(((Scope) obj2).getScopeUri());
            case 10:
                // Kinds 10 and 11 both use natural ordering; each inner switch runs the same call
                // on both branches.
                Comparable comparable = (Comparable) obj1;
                Comparable comparable2 = (Comparable) obj2;
                int compareTo;
                switch (i) {
                    case 10:
                        compareTo = comparable.compareTo(comparable2);
                        break;
                    default:
                        compareTo = comparable.compareTo(comparable2);
                        break;
                }
                return compareTo;
            case 11:
                Comparable comparable3 = (Comparable) obj1;
                Comparable comparable4 = (Comparable) obj2;
                int compareTo2;
                switch (i) {
                    case 10:
                        compareTo2 = comparable3.compareTo(comparable4);
                        break;
                    default:
                        compareTo2 = comparable3.compareTo(comparable4);
                        break;
                }
                return compareTo2;
            case 12:
                ATNConfig config = (ATNConfig) obj1;
                ATNConfig config2 = (ATNConfig) obj2;
                // Ascending by non-stop state number, then by alternative number.
                int nonStopStateNumber = config.getState().getNonStopStateNumber() - config2.getState().getNonStopStateNumber();
                if (nonStopStateNumber != 0) {
                    return nonStopStateNumber;
                }
                int alt = config.getAlt() - config2.getAlt();
                return alt != 0 ? alt : 0;
            case 13:
                return compareMethods((Method) obj1, (Method) obj2);
            case 14:
                return ((Comparable) obj1).compareTo(obj2);
            case 15:
                // Descending by text length, because the first argument's length is subtracted
                // from the second's; for example, "abc" against "a" gives 1 - 3 = -2, so "abc"
                // comes first.
                return ((TextEntry) obj2).text.length() - ((TextEntry) obj1).text.length();
            case 16:
                return compareMethodNodes((MethodNode) obj1, (MethodNode) obj2);
            case 17:
                return compareMethods((Method) obj1, (Method) obj2);
            case 18:
                return compareMethods((Method) obj1, (Method) obj2);
            case 19:
                Description description = (Description) obj1;
                Description description2 = (Description) obj2;
                switch (i) {
                    case 19:
                        // Ascending by display name.
                        return description.getDisplayName().compareTo(description2.getDisplayName());
                    default:
                        return 0;
                }
            case 20:
                Description description3 = (Description) obj1;
                Description description4 = (Description) obj2;
                switch (i) {
                    case 19:
                        return description3.getDisplayName().compareTo(description4.getDisplayName());
                    default:
                        return 0;
                }
            case 21:
                ScoredIndex scored = (ScoredIndex) obj1;
                ScoredIndex scored2 = (ScoredIndex) obj2;
                // Higher score comes first and equal scores fall back to ascending index. For
                // example, scores 5 and 3 give -1; scores 3 and 5 leave i2 at 1; equal scores with
                // indices 2 and 7 give -5.
                int i7 = scored.score;
                int i8 = scored2.score;
                if (i7 >= i8) {
                    i2 = i7 == i8 ? 0 : -1;
                }
                return i2 == 0 ? scored.index - scored2.index : i2;
            case 22:
                Field field = (Field) obj1;
                Field field2 = (Field) obj2;
                // Ascending by field name; kind 22 is also what the two-argument constructor gives
                // for any first argument other than 23.
                return field.getName().compareTo(field2.getName());
            default:
                // Reached by kind 23 and by any kind not listed above; it orders framework methods
                // by their underlying reflected Method.
                return MethodSorter.NAME_ASCENDING.compare(((FrameworkMethod) obj1).getMethod(), ((FrameworkMethod) obj2).getMethod());
        }
    }
}
