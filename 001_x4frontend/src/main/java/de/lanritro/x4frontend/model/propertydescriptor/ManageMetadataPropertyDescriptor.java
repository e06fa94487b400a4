/*
 * Edits a list of metadata Parameters in a CustomParamsDialog while forbidding names that are
 * reserved as default metadata. The dialog is seeded with the cell's current value, cast to a list
 * of Parameter. Its OK handler checks every entered name against the reserved list; if any match,
 * it shows an error and keeps the dialog open. On OK the dialog's result array becomes the new
 * value; on cancel null is returned, so the value stays as it was.
 */
package de.lanritro.x4frontend.model.propertydescriptor;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.data.Parameter;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.dialog.CustomParamsDialog;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ManageMetadataPropertyDescriptor extends DefaultDialogBoxPropertyDescriptor {
	/**
	 * Reserved names; entries the user adds with any of these names block OK.
	 */
	private List<String> defaultMetadata;

	public ManageMetadataPropertyDescriptor(String id, String displayName, List<String> defaultmetaData) {
		super(id, displayName);
		this.defaultMetadata = defaultmetaData;
	}

	@Override
	protected CellEditor getDialogCellEditor(Composite parent) {
		return new DialogCellEditor(parent) {

			@Override
			protected Object openDialogBox(Control cellEditorWindow) {
				CustomParamsDialog dialog = new CustomParamsDialog(cellEditorWindow.getShell()) {

					@Override
					protected String getTitle() {
						return Messages.ManageMetadataPropertyDescriptor_Title;
					}

					@Override
					protected String getLeftSideText() {
						return Messages.ManageMetadataPropertyDescriptor_LeftSideText;
					}

					@Override
					protected String getRightGroupText() {
						return Messages.ManageMetadataPropertyDescriptor_RightSidetext;
					}

					@Override
					protected String getDefaultNameText() {
						return Messages.ManageMetadataPropertyDescriptor_DefaultNameText;
					}

					@Override
					protected String getDefaultValueText() {
						return Messages.ManageMetadataPropertyDescriptor_DefaultValueText;
					}

					@Override
					protected void okPressed() {
						// Builds one " - name" line per reserved name found, joined by newlines.
						// For example, with reserved [id, owner] and entered names [owner, foo],
						// the result is " - owner" and OK is refused.
						String reservedEntries = getElements().stream().map(t -> t.getName()).filter(s -> defaultMetadata.contains(s)).map(s -> " - " + s) //$NON-NLS-1$
								.collect(Collectors.joining("\n")); //$NON-NLS-1$

						if (!reservedEntries.isEmpty()) {
							DialogFactory.openError(Messages.ManageMetadataPropertyDescriptor_ErrorTitel, Messages.ManageMetadataPropertyDescriptor_ErrorMessage_1 + Messages.ManageMetadataPropertyDescriptor_ErrorMessage_2 + reservedEntries);
						} else {
							// Only reached when no reserved name was found, so the dialog closes
							// with OK.
							super.okPressed();
						}
					}
				};

				@SuppressWarnings("unchecked")
				List<Parameter> initialValue = (List<Parameter>) getValue();
				dialog.setInput(initialValue);

				dialog.open();
				if (dialog.getReturnCode() == CustomParamsDialog.OK) {
					// Arrays.asList wraps the result array in a fixed-size list, so callers cannot
					// add or remove entries from the returned value.
					return Arrays.asList(dialog.getResult());
				}
				return null;
			}

		};
	}

}
