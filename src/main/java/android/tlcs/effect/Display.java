/*
 * Declares setting an element's text and toggling its visibility.
 */
package android.tlcs.effect;

public interface Display {
	
	public void setText(String text);
	
	public void setVisible(boolean visible);
}
