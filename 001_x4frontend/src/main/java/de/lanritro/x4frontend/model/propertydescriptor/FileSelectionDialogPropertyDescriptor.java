/*
 * Describes a repository file property edited through a dialog cell editor with two ways in. The
 * browse button opens FileSelectionDialog with this descriptor's title, file filter and name
 * validator, rooted at showablePath when one was set. Clicking the cell's label instead opens a
 * text input dialog for typing the path. Both ways check the chosen IPath with the cell editor's
 * validator, then either store it directly or show the validator's message formatted with the
 * path. Null or empty values are marked with the adjust icon.
 */
package de.lanritro.x4frontend.model.propertydescriptor;

import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.ui.FileNameValidator;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.ui.dialog.filedialogs.FileSelectionDialog;
import de.lanritro.x4frontend.ui.filter.FileFilter;

import java.net.URI;
import java.text.MessageFormat;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class FileSelectionDialogPropertyDescriptor extends PropertyDescriptor
{

	final FileFilter filter;
	final IInputValidator nameValidator;
	final String title;
	/**
	 * Optional; set through setShowablePath and read each time the browse dialog opens, so it
	 * takes effect on the next click.
	 */
	RepositoryPath showablePath;

	public FileSelectionDialogPropertyDescriptor(Object id, String displayName, String title, FileFilter filter,
			FileNameValidator nameValidator)
	{
		super(id, displayName);
		this.filter = filter;
		this.nameValidator = nameValidator;
		this.title = title;

		setLabelProvider(new LabelProvider()
		{
			@Override
			public Image getImage(Object element)
			{
				if ((element == null) || element.toString().isEmpty())
				{
					return Icons.ADJUST.getImage();
				}
				else
				{
					return super.getImage(element);
				}
			}
		});
	}

	public void setShowablePath(RepositoryPath path)
	{
		this.showablePath = path;
	}

	@Override
	public CellEditor createPropertyEditor(Composite parent)
	{
		return new DialogCellEditor(parent)
		{
			protected Label l;

			@Override
			protected Control createContents(Composite cell)
			{
				// The base class creates a Label showing the current value, and the cast relies on
				// that.
				l = (Label) super.createContents(cell);
				// clicking the label allows entering the path as text
				l.addMouseListener(new MouseListener()
				{

					@Override
					public void mouseDoubleClick(MouseEvent e)
					{
					}

					@Override
					public void mouseDown(MouseEvent e)
					{
					}

					@Override
					public void mouseUp(MouseEvent e)
					{
						InputDialog dialog = new InputDialog(getControl().getShell(),
								Messages.FileSelectionDialogPropertyDescriptor_dialog_title, Messages.FileSelectionDialogPropertyDescriptor_dialog_message,
										l.getText(), new IInputValidator()
								{
									@Override
									public String isValid(final String newText)
									{
										try {
											// Text is accepted only if URI.create parses it. For
											// example, a path containing a space is rejected,
											// while "src/a.xml" passes.
											URI.create(newText);
											return null;
										}
										catch(Exception ex) {
											return Messages.FileSelectionDialogPropertyDescriptor_invalid_path;
										}
									}

								});

						dialog.create();
						if (dialog.open() == Window.OK)
						{
							IPath newDoc = new Path(dialog.getValue());
							// isCorrect runs the descriptor's validator and records its message.
							// On failure that message is used as a pattern with the path as its
							// first argument.
							boolean newValidState = isCorrect(newDoc);
							if (newValidState)
							{
								doSetValue(newDoc);
							}
							else
							{
								setErrorMessage(MessageFormat.format(getErrorMessage(),
										new Object[]{newDoc.toString()}));
							}
						}

					}
				});
				return l;
			}

			@Override
			protected Object openDialogBox(Control cellEditorWindow)
			{
					FileSelectionDialog dialog;

					// Without a showable path, the dialog is opened through its other constructor
					// with true.
					if(showablePath != null)
						dialog = new FileSelectionDialog(cellEditorWindow.getShell(), showablePath);
					else
						dialog = new FileSelectionDialog(cellEditorWindow.getShell(), true);

					dialog.setMessageTitle(title);
					dialog.setFilter(filter);
					dialog.setNameValidator(nameValidator);

					if (dialog.open() == Window.OK)
					{
						IPath newDoc = dialog.getResult();
						boolean newValidState = isCorrect(newDoc);
						if (newValidState)
						{
							doSetValue(newDoc);
						}
						else
						{
							setErrorMessage(MessageFormat.format(getErrorMessage(), newDoc.toString()));
						}
					}

				// Any accepted value has already been set through doSetValue, so null is returned
				// and the base editor does not apply a value of its own.
				return null;
			}

		};
	}

}
