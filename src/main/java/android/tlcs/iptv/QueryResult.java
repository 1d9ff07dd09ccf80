/*
 * Holds a pair of strings, code and message, with getters.
 */
package android.tlcs.iptv;

public class QueryResult {
	public String code;

	public String message;

	public String getCode() {
		return this.code;
	}

	public String getMessage() {
		return this.message;
	}
}
