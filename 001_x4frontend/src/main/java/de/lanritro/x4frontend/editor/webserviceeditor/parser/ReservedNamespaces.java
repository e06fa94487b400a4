/*
 * Pairs each reserved prefix with its namespace URI. ParserWSDL uses the XSD entry's URI to
 * recognise schema, element and type declarations.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.parser;

/**
 * Namespaces whose prefix the web service editor reserves.
 */
public enum ReservedNamespaces {

	XSD("xsd", "http://www.w3.org/2001/XMLSchema"); //$NON-NLS-1$ //$NON-NLS-2$

	private final String prefix;
	private final String namespace;

	ReservedNamespaces(final String prefix, final String namespace) {
		this.prefix = prefix;
		this.namespace = namespace;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getNamespace() {
		return namespace;
	}
}
