/*
 * Read-only NavigableMap view over a backing map. Reads go through to that map, so later changes
 * to it show through. delegate serves the ForwardingSortedMap methods through
 * Collections.unmodifiableSortedMap, entry lookups are passed through Maps.b, key sets through
 * Sets.unmodifiableNavigableSet, and range views through Maps.unmodifiableNavigableMap.
 * pollFirstEntry and pollLastEntry always throw UnsupportedOperationException.
 */
package com.orange;

import com.google.common.collect.ForwardingSortedMap;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;
import java.util.NavigableMap;
import java.util.NavigableSet;
import java.util.Set;
import java.util.SortedMap;

public final class UnmodifiableNavigableMap extends ForwardingSortedMap implements NavigableMap, Serializable {
    /**
     * Cached descending view, built on the first descendingMap call; because it is transient it is
     * not serialized and is rebuilt when next asked for.
     */
    public transient UnmodifiableNavigableMap descendingView;
    public final NavigableMap map;

    public UnmodifiableNavigableMap(NavigableMap navigableMap) {
        this.map = navigableMap;
    }

    /**
     * Used for descending views: setting descendingView to the original makes descendingMap on the
     * view return that original instead of building another wrapper.
     */
    public UnmodifiableNavigableMap(NavigableMap navigableMap, UnmodifiableNavigableMap descendingView) {
        this.map = navigableMap;
        this.descendingView = descendingView;
    }

    @Override
    public final SortedMap headMap(Object toKey) {
        // The to-key is excluded, so keys 1, 2, 3 with headMap(2) leave only 1.
        return headMap(toKey, false);
    }

    @Override
    public final SortedMap subMap(Object fromKey, Object toKey) {
        // The from-key is included and the to-key excluded, matching the SortedMap contract.
        return subMap(fromKey, true, toKey, false);
    }

    @Override
    public final SortedMap tailMap(Object fromKey) {
        return tailMap(fromKey, true);
    }

    @Override
    public final SortedMap delegate() {
        // Every inherited ForwardingSortedMap method, including put and remove, goes through this
        // wrapper, which rejects changes with UnsupportedOperationException.
        return Collections.unmodifiableSortedMap(this.map);
    }

    @Override
    public final Map.Entry ceilingEntry(Object key) {
        return Maps.b(this.map.ceilingEntry(key));
    }

    @Override
    public final Object ceilingKey(Object key) {
        // Keys are returned as they are; only entries pass through Maps.b.
        return this.map.ceilingKey(key);
    }

    @Override
    public final NavigableSet descendingKeySet() {
        return Sets.unmodifiableNavigableSet(this.map.descendingKeySet());
    }

    @Override
    public final NavigableMap descendingMap() {
        UnmodifiableNavigableMap existing = this.descendingView;
        if (existing != null) {
            return existing;
        }
        // Passing this links the new view back to this map, so descendingMap().descendingMap()
        // returns this instance.
        UnmodifiableNavigableMap descending = new UnmodifiableNavigableMap(this.map.descendingMap(), this);
        this.descendingView = descending;
        return descending;
    }

    @Override
    public final Map.Entry firstEntry() {
        return Maps.b(this.map.firstEntry());
    }

    @Override
    public final Map.Entry floorEntry(Object key) {
        return Maps.b(this.map.floorEntry(key));
    }

    @Override
    public final Object floorKey(Object key) {
        return this.map.floorKey(key);
    }

    @Override
    public final NavigableMap headMap(Object toKey, boolean inclusive) {
        return Maps.unmodifiableNavigableMap(this.map.headMap(toKey, inclusive));
    }

    @Override
    public final Map.Entry higherEntry(Object key) {
        return Maps.b(this.map.higherEntry(key));
    }

    @Override
    public final Object higherKey(Object key) {
        return this.map.higherKey(key);
    }

    @Override
    public final Set keySet() {
        // Returns the read-only navigable key set, so the iteration order matches the map.
        return navigableKeySet();
    }

    @Override
    public final Map.Entry lastEntry() {
        return Maps.b(this.map.lastEntry());
    }

    @Override
    public final Map.Entry lowerEntry(Object key) {
        return Maps.b(this.map.lowerEntry(key));
    }

    @Override
    public final Object lowerKey(Object key) {
        return this.map.lowerKey(key);
    }

    @Override
    public final NavigableSet navigableKeySet() {
        return Sets.unmodifiableNavigableSet(this.map.navigableKeySet());
    }

    @Override
    public final Map.Entry pollFirstEntry() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Map.Entry pollLastEntry() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final NavigableMap subMap(Object fromKey, boolean fromInclusive, Object toKey, boolean toInclusive) {
        return Maps.unmodifiableNavigableMap(this.map.subMap(fromKey, fromInclusive, toKey, toInclusive));
    }

    @Override
    public final NavigableMap tailMap(Object fromKey, boolean inclusive) {
        return Maps.unmodifiableNavigableMap(this.map.tailMap(fromKey, inclusive));
    }
}
