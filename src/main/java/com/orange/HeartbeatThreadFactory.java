/*
 * Every thread it creates gets the same fixed name, heartbeat-information-executor.
 */
package com.orange;

import java.util.concurrent.ThreadFactory;

public final class HeartbeatThreadFactory implements ThreadFactory {
  public final Thread newThread(Runnable runnable) {
    return new Thread(runnable, "heartbeat-information-executor");
  }
}
