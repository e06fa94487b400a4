/*
 * Text cell editor that offers placeholder completion. At construction it gathers every custom
 * placeholder, each wrapped in '%' signs, together with the built-in X4Placeholders list. It then
 * attaches a ContentProposalAdapter to the editor's text control. A popup listener keeps a flag so
 * the editor does not lose focus while the popup is open.
 */
package de.lanritro.x4frontend.model.propertydescriptor;

import de.lanritro.x4frontend.editor.customplaceholders.CustomPlaceholderRepository;
import de.lanritro.x4frontend.util.X4Placeholders;

import java.util.stream.Stream;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.IContentProposalListener2;
import org.eclipse.jface.fieldassist.SimpleContentProposalProvider;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Content Assist for placeholders
 */
public class PlaceholderContentAssistCellEditor extends TextCellEditor {

		/**
		 * True while the proposal popup is shown; focusLost checks it so that picking a proposal
		 * does not end the edit.
		 */
		private boolean contentProposalPopupOpen = false;
		

		public PlaceholderContentAssistCellEditor(Composite parent)  {
			super(parent);
		
			// Each custom placeholder becomes "%name%" from its fully qualified name; for example
			// "a.b" becomes "%a.b%". The list is built once, so placeholders added later are not
			// offered by this editor.
			String[] proposals = CustomPlaceholderRepository.INSTANCE.get().getGroups().stream().flatMap(g->g.getPlaceholders().stream()).map(k->'%' + k.getFullQualifiedName() + '%').toArray(String[]::new);
			proposals = Stream.of(proposals, X4Placeholders.PLACEHOLDERS).flatMap(ss->Stream.of(ss)).toArray(String[]::new);
			
			ContentProposalAdapter contentProposalAdapter = new ContentProposalAdapter( text,new TextContentAdapter(),
					new SimpleContentProposalProvider(proposals), KeyStroke.getInstance(SWT.CTRL, 32), null);
			// Insert style puts the chosen proposal at the cursor instead of replacing the whole
			// text.
			contentProposalAdapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_INSERT);
			contentProposalAdapter.addContentProposalListener(new IContentProposalListener2() {

				@Override
				public void proposalPopupClosed(ContentProposalAdapter adapter) {
					contentProposalPopupOpen = false;
				}

				@Override
				public void proposalPopupOpened(ContentProposalAdapter adapter) {
					contentProposalPopupOpen = true;
				}
			});
			
		}
		
		@Override
		protected void focusLost() {
			// Focus moving into the popup would otherwise apply the value and close the editor
			// before the proposal is inserted.
			if (!contentProposalPopupOpen)
				super.focusLost();
		}
		
		@Override
		protected boolean dependsOnExternalFocusListener() {
			// Keeps the viewer from adding its own focus listener, so the focusLost override above
			// decides when editing ends.
			return false;
		}
		
	}
