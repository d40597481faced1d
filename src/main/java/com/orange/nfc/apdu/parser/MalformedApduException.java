/*
 * Checked exception for malformed APDU input; the message-and-buffer constructor puts the
 * offending bytes into the message, while the other constructors pass straight to Exception.
 */
package com.orange.nfc.apdu.parser;

import com.orange.SqlUtil;

import fr.welnetra.binary.Octets;

public class MalformedApduException extends Exception {

	private static final long serialVersionUID = -7675762368919004727L;

	/**
	 * {@inheritDoc}
	 */
	public MalformedApduException(String message, Octets buffer) {
		// The text reads as the message, then ": ", then the buffer's string form.
		super(SqlUtil.joinBuilder(message, ": ")
				.append(buffer.toString())
				.toString());
	}

	/**
	 * {@inheritDoc}
	 */
	public MalformedApduException() {
		super();
	}

	/**
	 * {@inheritDoc}
	 */
	public MalformedApduException(Throwable cause) {
		super(cause);
	}

	/**
	 * {@inheritDoc}
	 */
	public MalformedApduException(String message) {
		super(message);
	}

}
