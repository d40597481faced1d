package com.orange;

/** Small helpers shared by several com.orange classes. */
public class SqlUtil {

  /** A builder that holds the text followed by the separator. */
  public static StringBuilder joinBuilder(String text, String separator) {
    return new StringBuilder(text).append(separator);
  }

  /**
   * The index of an ISO-7816 packet type (1 GET_RESP, 2 SIMPLE_REQ, 3 MULTI_REQ) in the order
   * 0 GET_RESP, 1 SIMPLE_REQ, 2 MULTI_REQ.
   */
  public static int classifyRequest(int packetType) {
    return packetType - 1;
  }
}
