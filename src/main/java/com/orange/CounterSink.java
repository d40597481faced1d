package com.orange;

/**
 * A long counter that can be added to and read back.
 */
public interface CounterSink {
    long sum();

    void increment();

    void add(long n);
}
