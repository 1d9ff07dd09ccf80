/*
 * Receives a request's outcome as a message, a message with code, or a retry.
 */
package android.tlcs.iptv;

public interface RequestCallback {
	public void onResult(String message);

	public void onResultWithCode(String message, int code);

	public void onRetry(String message);
}
