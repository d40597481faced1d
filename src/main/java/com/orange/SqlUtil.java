package com.orange;

/**
 * Small helpers shared by several com.orange classes, among them the int-coded enumerations of the
 * device framework, whose values are numbered from 1.
 */
public class SqlUtil {

    /** A builder that holds the text followed by the separator. */
    public static StringBuilder joinBuilder(String text, String separator) {
        return new StringBuilder(text).append(separator);
    }

    /** A new array of the same component type as the given one, with the given length. */
    public static Object newArrayLike(Object[] array, int length) {
        return java.lang.reflect.Array.newInstance(array.getClass().getComponentType(), length);
    }

    /** Appends first and then second to builder and returns the whole text. */
    public static String appendAll(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    /** The values 1 to count. */
    public static int[] enumValues(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    /** The zero-based position of a value. */
    public static int ordinalOf(int value) {
        return value - 1;
    }

    /**
     * The index of an ISO-7816 packet type (1 GET_RESP, 2 SIMPLE_REQ, 3 MULTI_REQ) in the order
     * 0 GET_RESP, 1 SIMPLE_REQ, 2 MULTI_REQ.
     */
    public static int classifyRequest(int packetType) {
        return ordinalOf(packetType);
    }

    /** The name of a lock session's state (1 Disconnected ... 10 Disconnecting). */
    public static String toStatus(int state) {
        return EncoderBuilder.getStateName(state);
    }
}
