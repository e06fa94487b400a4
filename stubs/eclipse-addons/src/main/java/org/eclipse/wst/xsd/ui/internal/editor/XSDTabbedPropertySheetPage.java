// Stand-in for WST's XSD property sheet (org.eclipse.wst.xsd.ui), which no registry serves.
package org.eclipse.wst.xsd.ui.internal.editor;

import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class XSDTabbedPropertySheetPage extends TabbedPropertySheetPage {
	public XSDTabbedPropertySheetPage(ITabbedPropertySheetPageContributor contributor) {
		super(contributor);
	}
}
