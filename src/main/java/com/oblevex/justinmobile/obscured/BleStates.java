package com.oblevex.justinmobile.obscured;

/** The phases and events of a BLE connection and of the version handlers' handshakes. */
public final class BleStates {
    private BleStates() {
    }

    public enum ConnectionPhase implements NfcState {
        IDLE,
        CONNECTING,
        CONNECTED_WITH_SERVICES,
        WRITE_APP_PROTOCOL,
        READ_PROTOCOL_INFO,
        HANDLE_PROTOCOL_VERSION,
        ENABLE_INDICATION,
        WRITE_IDD_AND_AT,
        READ_RANDOM_NONCE,
        WRITE_SIGNED_RANDOM,
        PROCESS_OK;

        public String getStateName() {
            return name();
        }

        public String describe() {
            return name();
        }

        public String getLabel() {
            return name();
        }
    }

    public enum ConnectionEvent implements HceMessage {
        connectedWithServices,
        writeAppProtocol,
        readProtocolInfo,
        receivedProtocolInfo,
        unexpectedResponse,
        disconnect,
        enableIndication,
        writeIddAndAt,
        writeIddAndAtAck,
        writeRandomSignedAck
    }
}
