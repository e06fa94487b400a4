/*
 * Web app translation text editor that installs TranslationSourceViewerConfiguration during init,
 * giving its content comment and translation highlighting.
 */
package de.lanritro.x4frontend.editor.webapp.translation;

import de.lanritro.x4frontend.editor.FETextEditor;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;

public class WebappTranslationEditor extends FETextEditor {

	public static final String ID = "de.lanritro.x4frontend.editor.webapp.translation.WebappTranslationEditor";

	public static final String NAME = "Web App Translation Editor";

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		super.init(site, input);
		// Set after super.init but before createPartControl builds the viewer, which is when a
		// text editor reads its configuration.
		setSourceViewerConfiguration(new TranslationSourceViewerConfiguration());
	}
}
