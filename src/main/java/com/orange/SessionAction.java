package com.orange;

import com.brivono.fs.trframework.BleConnectionSession;

/**
 * One step a session runs once connected; it tells the completion when done.
 */
public interface SessionAction {
    void run(BleConnectionSession session, StepCompletion completion);
}
