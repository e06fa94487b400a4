/*
 * Immutable record of one region found by XmlRegionAnalyzer: its type and the half-open range it
 * covers.
 */
package de.lanritro.x4frontend.ui.widget;

/**
 * A stretch of XML text of one kind, from start (inclusive) to end (exclusive).
 */
public class XmlRegion {

	/**
	 * WHITESPACE is only whitespace inside a tag; text between tags, whitespace included, is
	 * MARKUP_VALUE.
	 */
	public enum XmlRegionType {
		INSTRUCTION, COMMENT, CDATA, MARKUP, ATTRIBUTE, MARKUP_VALUE, ATTRIBUTE_VALUE, WHITESPACE
	}

	private final XmlRegionType xmlRegionType;
	private final int start;
	private final int end;

	public XmlRegion(XmlRegionType xmlRegionType, int start, int end) {
		this.xmlRegionType = xmlRegionType;
		this.start = start;
		this.end = end;
	}

	public XmlRegionType getXmlRegionType() {
		return xmlRegionType;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}
}
