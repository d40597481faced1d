/*
 * Fixed set of seven metric names: image, state, four timing metrics and transmit progress.
 */
package com.orange;

public enum TransferMetric {
    image, state, transmitTimeMetric, rebootTimeMetric, verifyTimeMetric, totalTimeMetric, transmitProgress
}
