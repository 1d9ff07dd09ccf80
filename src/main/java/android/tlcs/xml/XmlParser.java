/*
 * Creates one parser through XmlPullParserFactory in the constructor and forwards every call to
 * it, so setInput must come before any event is read. Each XmlPullParserException is wrapped in
 * TableLoadException, so callers catch one type for parse errors. IOException from next, nextTag
 * and nextText passes through unchanged.
 */
package android.tlcs.xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Thin wrapper over the platform's pull parser for the data tables. Event codes are those of
 * XmlPullParser (1 end of document, 2 start tag); parse errors come out as TableLoadException.
 */
public class XmlParser {
	private XmlPullParser parser;

	public XmlParser() throws TableLoadException {
		try {
			parser = XmlPullParserFactory.newInstance().newPullParser();
		} catch (XmlPullParserException e) {
			throw new TableLoadException(e);
		}
	}

	public void setInput(InputStream in, String encoding) throws TableLoadException {
		try {
			parser.setInput(in, encoding);
		} catch (XmlPullParserException e) {
			throw new TableLoadException(e);
		}
	}

	public int getEventType() throws TableLoadException {
		try {
			return parser.getEventType();
		} catch (XmlPullParserException e) {
			throw new TableLoadException(e);
		}
	}

	/**
	 * The tag name of the current start or end tag; it never throws.
	 */
	public String getName() {
		return parser.getName();
	}

	public int next() throws TableLoadException, IOException {
		try {
			return parser.next();
		} catch (XmlPullParserException e) {
			throw new TableLoadException(e);
		}
	}

	/**
	 * Skips whitespace-only text to the next start or end tag; any other content fails, and the
	 * failure surfaces as TableLoadException.
	 */
	public int nextTag() throws TableLoadException, IOException {
		try {
			return parser.nextTag();
		} catch (XmlPullParserException e) {
			throw new TableLoadException(e);
		}
	}

	/**
	 * Called on a start tag, it returns the element's text and leaves the parser on the matching
	 * end tag.
	 */
	public String nextText() throws TableLoadException, IOException {
		try {
			return parser.nextText();
		} catch (XmlPullParserException e) {
			throw new TableLoadException(e);
		}
	}
}
