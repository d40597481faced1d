package com.orange;

/**
 * Told by each key-block writer (KeyFileGenerator, SecretFileWriter, DeviceKeyTask) that it has
 * finished, with the writer's code.
 */
public interface GenThreadListener {
    void onGenThreadCompleted(int code);
}
