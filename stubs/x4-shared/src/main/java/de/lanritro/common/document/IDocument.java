// Stand-in for the server's shared library: a document an editor of the common library works on.
package de.lanritro.common.document;

public interface IDocument {

    /** The document's model, such as the parsed stylesheet of the XSLT editor. */
    Object getContent();
}
