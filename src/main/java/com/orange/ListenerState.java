package com.orange;

import java.util.ArrayList;

/**
 * A simple struct for moving state around.
 */
public final class ListenerState {
  /**
   * The fields are plain and not volatile; callers coordinate access themselves.
   */
  public boolean done;
  public boolean interrupted;
  public final ArrayList listeners = new ArrayList();
  public boolean cancelled;
  public Object value;
  public TaskCallback owner;
}
