package de.lanritro.x4frontend.editor.processdesigner;

import org.eclipse.ui.views.properties.PropertySheetPage;

/**
 * Property sheet page of the process designer. The editor gives each page an undoable root entry
 * on its command stack, and dialogs that change a model behind the sheet's back refresh it.
 */
public class ProcessDesignerPropertySheetPage extends PropertySheetPage {
}
