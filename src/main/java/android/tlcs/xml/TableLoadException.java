/*
 * A checked exception that, when it has a cause, carries the parser error beneath it.
 */
package android.tlcs.xml;

/**
 * Thrown when a data table's XML cannot be parsed.
 */
public class TableLoadException extends Exception {
	/**
	 * For failures that have no underlying exception.
	 */
	public TableLoadException() {
	}

	public TableLoadException(Throwable cause) {
		super(cause);
	}
}
