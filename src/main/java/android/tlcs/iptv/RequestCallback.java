package android.tlcs.iptv;

/**
 * Callbacks for a GameView request; ResultHandler routes each into IptvManager's static result
 * fields.
 */
public interface RequestCallback {
	public void onResult(String paramString);

	public void onResultWithCode(String paramString, int paramInt);

	public void onRetry(String paramString);
}
