package fr.welnetra.exception;

/** More octets were asked of a run than it holds. */
public class LengthTooLongException extends Exception {

	private static final long serialVersionUID = 1L;

	public LengthTooLongException(int expected, int actual) {
		super("expecting " + expected + " octets / actual " + actual + " octets");
	}
}
