package com.brivono.fs.trframework;

import com.google.protobuf.Internal;

/**
 * The protobuf-lite enumeration of the message types of the lock protocol in ECC mode: a command
 * type and the type of its response, which is one more.
 */
public enum NextGenProtocol$TypeMsg implements Internal.EnumLite {
    ProcessLegacyDeviceCommandTypeMsg(136),
    ProcessLegacyDeviceResponseTypeMsg(137);

    private final int number;

    NextGenProtocol$TypeMsg(int number) {
        this.number = number;
    }

    @Override
    public int getNumber() {
        return number;
    }
}
