package com.orange;

/**
 * One entry of an EntryBatch.
 */
public interface BatchEntry {
}
