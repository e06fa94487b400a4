// Stand-in for WST's XSL source editor (org.eclipse.wst.xsl.ui), which no registry serves: the
// structured text editor on the XSL content type.
package org.eclipse.wst.xsl.ui.internal.editor;

import org.eclipse.wst.sse.ui.StructuredTextEditor;

public class XSLEditor extends StructuredTextEditor {
}
