/*
 * Keeps a list of FadingText items: draw paints each unfinished one and removes those already
 * done, calling their finish first.
 */
package android.tlcs.dialog;

import engine.ui.graphics.Graphics;
import java.util.Vector;

public class FadingTextList {
    public Vector items;

    public FadingTextList() {
        this.items = new Vector();
    }

    public void clear() {
        while (items.size() > 0) {
            ((FadingText) items.elementAt(0)).finish();
            items.removeElementAt(0);
        }
        items.removeAllElements();
    }

    public void draw(Graphics g) {
        for (int i = 0; i < items.size(); i++) {
            FadingText fadingText = (FadingText) items.elementAt(i);
            if (fadingText.getDone()) {
                fadingText.finish();
                items.removeElementAt(i);
                // Step back so the element that shifted into slot i is not skipped.
                i--;
            } else {
                fadingText.draw(g);
            }
        }
    }

    public void add(String text) {
        // With no callback, finish only releases the text and paint.
        items.addElement(new FadingText(text, null));
    }
}
