/*
 * Scans the text once from the front, choosing at each offset the construct that starts there and
 * emitting one region per step through add, which also moves the shared offset to that region's
 * end. The regions thus cover the whole text in order, without gaps or overlap. The fields hold
 * the state of a single run, so an instance analyses one text at a time.
 */
package de.lanritro.x4frontend.ui.widget;

import de.lanritro.x4frontend.ui.widget.XmlRegion.XmlRegionType;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits XML text into regions for syntax colouring: processing instructions, comments, CDATA,
 * markup (tag names and brackets), attribute names and values, element content and whitespace
 * inside tags. Malformed text is split as far as it goes; the rest becomes element content.
 */
public class XmlRegionAnalyzer {

	private String xml;
	private int offset;
	private List<XmlRegion> regions;

	public List<XmlRegion> analyzeXml(String text) {
		xml = text;
		offset = 0;
		regions = new ArrayList<>();
		// Order matters: "<?", "<!--" and "<![CDATA[" are tested before the plain "<" of a tag, or
		// they would be split up as tag markup.
		while (offset < xml.length()) {
			if (xml.startsWith("<?", offset)) {
				addUpTo(XmlRegionType.INSTRUCTION, "?>");
			} else if (xml.startsWith("<!--", offset)) {
				addUpTo(XmlRegionType.COMMENT, "-->");
			} else if (xml.startsWith("<![CDATA[", offset)) {
				addUpTo(XmlRegionType.CDATA, "]]>");
			} else if (xml.charAt(offset) == '<') {
				analyzeTag();
			} else {
				int next = xml.indexOf('<', offset);
				// Text up to the next "<", or to the end when none follows, is element content.
				add(XmlRegionType.MARKUP_VALUE, next < 0 ? xml.length() : next);
			}
		}
		return regions;
	}

	private void analyzeTag() {
		// "<", "</" or "<!" and the name
		int end = offset + 1;
		// For "<a href='x'>" this stops at the space, so "<a" becomes markup; for "<br/>" it stops
		// before "/>".
		while (end < xml.length() && !Character.isWhitespace(xml.charAt(end)) && xml.charAt(end) != '>'
				&& !xml.startsWith("/>", end)) {
			end++;
		}
		add(XmlRegionType.MARKUP, end);
		while (offset < xml.length()) {
			char c = xml.charAt(offset);
			if (Character.isWhitespace(c)) {
				end = offset;
				while (end < xml.length() && Character.isWhitespace(xml.charAt(end))) {
					end++;
				}
				add(XmlRegionType.WHITESPACE, end);
			} else if (c == '>') {
				add(XmlRegionType.MARKUP, offset + 1);
				return;
			} else if (xml.startsWith("/>", offset)) {
				add(XmlRegionType.MARKUP, offset + 2);
				return;
			} else if (c == '"' || c == '\'') {
				int close = xml.indexOf(c, offset + 1);
				// An unclosed quote makes the value run to the end of the text.
				add(XmlRegionType.ATTRIBUTE_VALUE, close < 0 ? xml.length() : close + 1);
			} else if (c == '=') {
				add(XmlRegionType.MARKUP, offset + 1);
			} else if (c == '<') {
				// unclosed tag: the next one starts here
				return;
			} else {
				end = offset;
				// An attribute name stops at any character that starts another part; "href" in
				// "href='x'" ends at "=".
				while (end < xml.length() && "=>'\"<".indexOf(xml.charAt(end)) < 0
						&& !Character.isWhitespace(xml.charAt(end)) && !xml.startsWith("/>", end)) {
					end++;
				}
				add(XmlRegionType.ATTRIBUTE, end);
			}
		}
	}

	private void addUpTo(XmlRegionType type, String terminator) {
		int close = xml.indexOf(terminator, offset);
		// An unterminated instruction, comment or CDATA section runs to the end of the text;
		// otherwise the terminator belongs to the region.
		add(type, close < 0 ? xml.length() : close + terminator.length());
	}

	private void add(XmlRegionType type, int end) {
		regions.add(new XmlRegion(type, offset, end));
		offset = end;
	}
}
