/*
 * Shows an XML result document as a table and can save that document as a new file in the project.
 * Rows are the root's child elements: those named by the result tag, or all of them when no tag is
 * given. Columns come from the first row's child element names. Saving writes the whole document
 * to a path picked in a filename dialog, then opens the new file and closes this dialog.
 */
package de.lanritro.x4frontend.editor.databaseeditor.ui;

import de.lanritro.x4.server.shared.project.RepositoryPaths;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.databaseeditor.provider.SQLResultTableLabelProvider;
import de.lanritro.x4frontend.editor.databaseeditor.ui.dialog.NewFilenameDialog;
import de.lanritro.x4frontend.job.OpenX4FileJob;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

public class StatementResultDialog extends Dialog {

	/**
	 * CLIENT_ID + 1 keeps this id apart from the standard button ids, so the base buttonPressed,
	 * which only handles OK and Cancel, ignores it.
	 */
	private static final int SAVE_AS_XML_ID = IDialogConstants.CLIENT_ID+1;
	
	private Document doc;
	private TableViewer tableViewer;
	private Optional<String> resultTag;
	/**
	 * Its project and name decide where the result is saved and what default file name is offered.
	 */
	private RepositoryFile stmFile;
	
	public StatementResultDialog(Shell parentShell, Document doc, Optional<String> resultTag, RepositoryFile stmFile) {
		super(parentShell);
		this.doc = doc;
		this.resultTag = resultTag;
		this.stmFile = stmFile;
	}

	@Override
	protected void configureShell(Shell newShell) {
		newShell.setText(Messages.StatementResultDialog_Titel);
		super.configureShell(newShell);
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.minimumWidth = 480;
		gridData.minimumHeight = 270;
		
		composite.setLayoutData(gridData);
		composite.setLayout(new GridLayout(1,false));
		
		tableViewer = new TableViewer(composite);
		tableViewer.getTable().setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
		tableViewer.setContentProvider(new ArrayContentProvider());
		tableViewer.setLabelProvider(new SQLResultTableLabelProvider());
		
		// get all result elements 
		List<Element> resultElements = new ArrayList<>();
		if (resultTag.isPresent()) {
			doc.getRootElement().elements(resultTag.get()).stream().forEachOrdered(o->resultElements.add((Element) o));
		} else {
			doc.getRootElement().elements().stream().forEachOrdered(o->resultElements.add((Element) o));
		}
		
		// create columns
		Optional<Element> firstResultElement = resultElements.stream().findFirst();
		// A first row with no child elements gets one column named after the result, e.g.
		// <row>42</row>. With no rows at all the Optional is empty, so this test fails and the
		// other branch adds no columns.
		if ( firstResultElement.filter(e->e.elements().isEmpty()).isPresent() ) {
			createColumn(Messages.StatementResultDialog_ResultColumnName);
		} else {
			// Each child element name of the first row becomes a column, in order; e.g.
			// <row><id>1</id><name>a</name></row> gives columns id and name. Later rows add no
			// columns.
			firstResultElement
			.map(Element::elements)
			.map(list -> Utils.castStream(Element.class, list.stream()))
			.orElse(Stream.empty())
			.map(Node::getName)
			.forEach(this::createColumn);
		}
		
		// add values
		tableViewer.getTable().setHeaderVisible(true);
		tableViewer.getTable().setLinesVisible(true);
		
		tableViewer.setInput(resultElements);
		
		// Columns are packed after the input is set, so their widths fit the loaded values as well
		// as the headers.
		for (TableColumn column : tableViewer.getTable().getColumns()) {
			column.pack();
		}
		
		return super.createDialogArea(parent);
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		
		createButton(parent, SAVE_AS_XML_ID, Messages.StatementResultDialog_SaveAsXMLButtonText, false);
		createButton(parent, CANCEL, IDialogConstants.CANCEL_LABEL, true);
	}
	
	@Override
	protected void buttonPressed(int buttonId) {
		super.buttonPressed(buttonId);
		if (buttonId == SAVE_AS_XML_ID) {
			saveAsXmlPressed();
		}
	}
	
	private void saveAsXmlPressed() {
		
		RepositoryPath targetPath = new RepositoryPaths().getTemporaryFilesPath(stmFile.getProject().getProjectType(), stmFile.getProject().getRepository(), stmFile.getProject().getName());
		// The default name replaces every literal .stm with .xml (the dot is escaped in the
		// regex), e.g. query.stm becomes query.xml.
		NewFilenameDialog dialog = new NewFilenameDialog(getShell(), stmFile.getProject(), stmFile.getName().replaceAll("\\.stm", ".xml"), ".xml", targetPath, "Statement Result");  //$NON-NLS-1$ //$NON-NLS-2$
		// Cancelling the filename dialog writes nothing and leaves this dialog open.
		if (dialog.open() == Window.OK) {
			RepositoryPath newPath = dialog.getSelectedPath();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Utils.writeXML(doc, out);
			
			try {
				ProjectRepository.INSTANCE.createFile(newPath, new ByteArrayInputStream(out.toByteArray()));
				new OpenX4FileJob(new RepositoryFile(stmFile.getProject(), newPath)).schedule();
				setReturnCode(OK);
				close();
			} catch (ServiceException e) {
				FrontEnd.getDefault().logException(e);
			}
		}
	}
	
	private void createColumn(String columnName) {
		TableColumn tc = new TableColumn(tableViewer.getTable(), SWT.LEFT);
		tc.setText(columnName);
	}
	
    protected boolean isResizable() {
        return true;
    }
}
