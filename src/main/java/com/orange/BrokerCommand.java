package com.orange;

/**
 * A command to a broker (a lock module) that a broker session prepares.
 */
public class BrokerCommand {
}
