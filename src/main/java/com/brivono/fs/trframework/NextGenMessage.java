package com.brivono.fs.trframework;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What protobuf-lite asks of every NextGenProtocol message: each has no field, or one bytes field
 * numbered 1 (bytesField names it).
 */
abstract class NextGenMessage<M extends NextGenMessage<M, B>, B extends GeneratedMessageLite.Builder<M, B>> extends GeneratedMessageLite<M, B> {
    private static final Map<Class<?>, Parser<?>> parsers = new ConcurrentHashMap<>();

    abstract M defaultInstance();

    abstract M newInstance();

    abstract B newBuilderInstance();

    /** The name of the bytes field, or null for a message with no field. */
    String bytesField() {
        return null;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return newInstance();
            case NEW_BUILDER:
                return newBuilderInstance();
            case BUILD_MESSAGE_INFO:
                // proto3: no field, or one field numbered 1 of type bytes
                return bytesField() == null ? newMessageInfo(defaultInstance(), "\u0000\u0000", null)
                        : newMessageInfo(defaultInstance(), "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\n",
                                new Object[] {bytesField()});
            case GET_DEFAULT_INSTANCE:
                return defaultInstance();
            case GET_PARSER:
                return parsers.computeIfAbsent(getClass(), type -> new DefaultInstanceBasedParser<>(defaultInstance()));
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            default:
                return null;
        }
    }
}
