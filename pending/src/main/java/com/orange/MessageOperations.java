/*
 * Declares operations on messages passed as plain Object rather than as typed receivers: creating,
 * freezing, validating, merging from a message, a byte range or a reader, writing, sizing and
 * comparing.
 */
package com.orange;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public interface MessageOperations {
    Object newInstance();
    void makeImmutable(Object message);
    boolean isInitialized(Object message);
    void mergeFrom(Object message, Object other);
    /**
     * The offset and length select the slice of data to parse, and the DecodeState travels with
     * it.
     */
    void mergeFromBytes(Object message, byte[] data, int offset, int length, DecodeState state) throws InvalidProtocolBufferException;
    void writeTo(Object message, com.google.protobuf.x1 writer);
    int getSerializedSize(Object message);
    int getSerializedSizeLite(Object message);
    void mergeFromReader(Object message, MessageReader reader, ExtensionRegistryLite registry) throws IOException;
    boolean isEqual(Object a, Object b);
}
