// Stand-in for the mapping editor library's document kinds (de.lanritro.xslteditor).
package de.lanritro.xslteditor.core.model;

/** What a file offered as a schema holds. */
public enum DocType {
	XML, XSD, NON_XML
}
