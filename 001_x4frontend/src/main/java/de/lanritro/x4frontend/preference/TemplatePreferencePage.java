/*
 * Shows the templates from TemplateRepository in a sortable two-column table, with a read-only
 * description box and buttons to edit, remove, import, export the selection or export all. Each
 * button delegates to a TemplateAction created in init. Content is built only while FrontEnd
 * reports a connection; otherwise the page shows just its description text. Selection changes go
 * through selectionChanged, which fills the description box from a single selected template and
 * enables the edit, remove and export buttons by selection count. After an action changes
 * templates, the table is either refreshed or reloaded from the repository.
 */
package de.lanritro.x4frontend.preference;

import de.lanritro.x4.server.shared.template.create.Template;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.template.TemplateAction;
import de.lanritro.x4frontend.template.TemplateLabelProvider;
import de.lanritro.x4frontend.template.TemplateRepository;
import de.lanritro.x4frontend.template.TemplateSortListener;
import de.lanritro.x4frontend.ui.DialogFactory;

import java.text.Collator;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preferences for templates
 * Lists all configured templates, offers possibility to edit, remove,
 * import and export templates.
 *
 */
public class TemplatePreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	/**
	 * Set only when connected. Every method that reads these fields is reached from createContents
	 * after they are created, or from listeners attached in createTemplateTab.
	 */
	private TableViewer tableViewer;
	private Text descriptionViewer;
	private Button editTemplateButton;
	private Button removeTemplateButton;
	private Button exportButton;
	/**
	 * Built in init with the active workbench shell and used by every template operation.
	 */
	private TemplateAction templateAction;
	
	public TemplatePreferencePage() {
		// Checked once at construction: when disconnected, the page carries an explanatory
		// description instead of a table.
		if (!FrontEnd.getDefault().isConnected())
			setDescription(Messages.TemplatePreferencePage_description);
		// Hides Restore Defaults and Apply; the page defines no performDefaults or performOk of
		// its own.
		noDefaultAndApplyButton();
	}
	
	@Override
	protected Control createContents(Composite parent) {
		FrontEnd.getDefault().getHelpSystem().setHelp(parent, "de.lanritro.x4frontend.help.designer.help_TemplatePreferencePage");

		// When not connected, parent itself is returned holding no controls from this class.
		if (FrontEnd.getDefault().isConnected()) {
			createTemplateTab(parent);
			// Runs after the table exists with nothing selected, so edit, remove and export start
			// disabled.
			updateTemplateButtons();
			Dialog.applyDialogFont(parent);
		}
		return parent;
	}

	@Override
	public void init(IWorkbench workbench) {
		templateAction = new TemplateAction(FrontEnd.getDefault().getActiveWorkbenchShell());
	}
	
	private Composite createTemplateTab(Composite tabs) {
		Composite innerParent = new Composite(tabs, SWT.NONE);
		GridLayout innerLayout = new GridLayout();
		// Two columns: the table and the button stack share the first row, and the warning label,
		// description label and description box below each span both.
		innerLayout.numColumns = 2;
		innerLayout.marginHeight = 0;
		innerLayout.marginWidth = 0;
		innerParent.setLayout(innerLayout);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 2;
		innerParent.setLayoutData(gd);
		Composite tableComposite = new Composite(innerParent, SWT.NONE);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.widthHint = 360;
		// Ten character rows of height, while widthHint is a fixed 360 pixels.
		data.heightHint = convertHeightInCharsToPixels(10);
		tableComposite.setLayoutData(data);
		TableColumnLayout columnLayout = new TableColumnLayout();
		tableComposite.setLayout(columnLayout);
		Table table = new Table(tableComposite, SWT.BORDER | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL
				| SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		GC gc = new GC(getShell());
		gc.setFont(JFaceResources.getDialogFont());
		TableColumn column1 = new TableColumn(table, SWT.NONE);
		column1.setText(Messages.TemplatePreferencePage_table_filename);
		// Minimum width is the header text width in the dialog font plus 10 pixels. The weights 2
		// and 1 give the file name column two thirds of any extra width.
		int minWidth = gc.stringExtent(Messages.TemplatePreferencePage_table_filename).x+10;
		columnLayout.setColumnData(column1, new ColumnWeightData(2, minWidth, true));
		TableColumn column2 = new TableColumn(table, SWT.NONE);
		column2.setText(Messages.TemplatePreferencePage_table_category);
		minWidth = gc.stringExtent(Messages.TemplatePreferencePage_table_category).x+10;
		columnLayout.setColumnData(column2, new ColumnWeightData(1, minWidth, true));
		
		// Add sorter for each column
		Listener sortListener = new TemplateSortListener(table);
		column1.addListener(SWT.Selection, sortListener);
		column2.addListener(SWT.Selection, sortListener);
		// Only sets the initial sort indicator on the file name column; the row ordering itself
		// comes from the comparator below.
		table.setSortColumn(column1);
		table.setSortDirection(SWT.UP);
		
		// The GC is a native resource needed only to measure header text, so it is released once
		// both widths are taken.
		gc.dispose();
		tableViewer = new TableViewer(table);
		tableViewer.setLabelProvider(new TemplateLabelProvider());
		// set the contentprovider, will not change!
		tableViewer.setContentProvider(ArrayContentProvider.getInstance());
		
		// sort by filename, then by description
		tableViewer.setComparator(new ViewerComparator() {
			@Override
			public int compare(Viewer viewer, Object object1, Object object2) {
				if (object1 instanceof Template && object2 instanceof Template) {
					// Collator compares by the default locale's rules rather than by raw char
					// codes; equal file names fall back to comparing descriptions.
					int result = Collator.getInstance().compare(
							((Template) object1).getFileName(),
							((Template) object2).getFileName());
					if (result != 0) 
						return result;
					return Collator.getInstance().compare(
							((Template) object1).getDescription(),
							((Template) object2).getDescription());
				}
				// Elements that are not templates fall back to the base comparator's label-based
				// order.
				return super.compare(viewer, object1, object2);
			}

			public boolean isSorterProperty(Object element, String property) {
				// Any changed property counts as affecting order, so property updates re-sort the
				// table.
				return true;
			}
		});

		// add doubleclicklistener to automatically call action editTemplate
		tableViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent e) {
				// Goes through editTemplate, which ignores the double-click unless exactly one row
				// is selected.
				editTemplate();
			}
		});

		// add listener to change visibility of buttons/text etc. on selection change
		tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent e) {
				TemplatePreferencePage.this.selectionChanged();
			}
		});

		Composite buttons = new Composite(innerParent, SWT.NONE);
		buttons.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		buttons.setLayout(layout);
		
		// edit template button
		editTemplateButton = new Button(buttons, SWT.PUSH);
		editTemplateButton.setText(Messages.TemplatePreferencePage_edit);
		editTemplateButton.setLayoutData(getButtonGridData());
		editTemplateButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				TemplatePreferencePage.this.editTemplate();
			}
		});

		removeTemplateButton = new Button(buttons, SWT.PUSH);
		// The ellipsis marks that a confirmation dialog follows.
		removeTemplateButton.setText(Messages.REMOVE + "...");
		removeTemplateButton.setLayoutData(getButtonGridData());
		removeTemplateButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				TemplatePreferencePage.this.removeTemplate();
			}
		});

		// Invisible 4-pixel-high label that only opens a gap between the edit/remove buttons and
		// the import/export buttons.
		createSeparator(buttons);
		
        // import button
		Button importButton = new Button(buttons, SWT.PUSH);
		importButton.setText(Messages.TemplatePreferencePage_import);
		importButton.setToolTipText(Messages.TemplatePreferencePage_importButton_tooltip);
		importButton.setLayoutData(getButtonGridData());
		importButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				TemplatePreferencePage.this.importTemplates();
			}
		});
		
		// export button
		exportButton = new Button(buttons, SWT.PUSH);
		exportButton.setText(Messages.TemplatePreferencePage_export);
		exportButton.setToolTipText(Messages.TemplatePreferencePage_exportButton_tooltip);
		exportButton.setLayoutData(getButtonGridData());
		exportButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				TemplatePreferencePage.this.exportTemplates();
			}
		});
		
		// export all button
		Button exportAllButton = new Button(buttons, SWT.PUSH);
		exportAllButton.setText(Messages.TemplatePreferencePage_exportall);
		exportAllButton.setToolTipText(Messages.TemplatePreferencePage_exportAllButton_tooltip);
		exportAllButton.setLayoutData(getButtonGridData());
		exportAllButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				TemplatePreferencePage.this.exportAll();
			}
		});
		
		// hidden warning label
		Label warningLabel = new Label(innerParent, SWT.NONE);
		warningLabel.setText(Messages.TemplatePreferencePage_warning);
		// Created hidden and never made visible by this class.
		warningLabel.setVisible(false);
		data = new GridData(1808);
		data.horizontalSpan = 2;
		warningLabel.setLayoutData(data);
		
		// insert description viewer
		descriptionViewer = doCreateViewer(innerParent);

		// ArrayContentProvider takes the array or collection the repository returns; rows are then
		// ordered by the comparator.
		tableViewer.setInput(TemplateRepository.INSTANCE.getTemplates());
		return innerParent;
	}

	private Label createSeparator(Composite parent) {
		Label separator = new Label(parent, SWT.NONE);
		separator.setVisible(false);
		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.verticalAlignment = GridData.BEGINNING;
		gd.heightHint = 4;
		separator.setLayoutData(gd);
		return separator;
	}

	private Text createViewer(Composite parent) {
		Text viewer = new Text(parent, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.setBackground(ColorConstants.white);
		// The scroll bar starts hidden; updateViewerInput shows it only when the text outgrows the
		// box.
		viewer.getVerticalBar().setVisible(false);
		return viewer;
	}
	
	/**
	 * Creates a label to describe the purpose of the viewer below.
	 * Creates the viewer below the label.
	 * @param parent the parent of the tab.
	 * @return the textviewer which is the viewer.
	 */
	private Text doCreateViewer(Composite parent) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(Messages.DESCRIPTION + ":");
		GridData data = new GridData();
		data.horizontalSpan = 2;
		label.setLayoutData(data);
		Text viewer = createViewer(parent);
		// Read-only, because the box only mirrors the selected template's description.
		viewer.setEditable(false);
		data = new GridData(1808);
		data.horizontalSpan = 2;
		// Five character rows; updateViewerInput compares the text height against this same
		// heightHint.
		data.heightHint = convertHeightInCharsToPixels(5);
		viewer.setLayoutData(data);

		return viewer;
	}
	
	/**
	 * Updates the description viewer and the template buttons.
	 */
	private void selectionChanged() {
		updateViewerInput();
		updateTemplateButtons();
	}
	
	private GridData getButtonGridData() {
		return new GridData(GridData.FILL_HORIZONTAL);
	}
	
	/**
	 * Enables or disables the export, edit and remove buttons.
	 */
	private void updateTemplateButtons() {
		IStructuredSelection selection = (IStructuredSelection)tableViewer.getSelection();
		int selectionCount = selection.size();
		int itemCount = tableViewer.getTable().getItemCount();
		
		// Export and remove need at least one selected row. For example, 2 of 5 rows selected
		// enables both, and 0 selected disables them.
		exportButton.setEnabled(selectionCount > 0 && selectionCount <= itemCount);
		// Edit is enabled only for exactly one row, matching the guard in editTemplate.
		editTemplateButton.setEnabled(selectionCount == 1);
		removeTemplateButton.setEnabled(selectionCount > 0 && selectionCount <= itemCount);
	}
	
	private void updateViewerInput() {
		IStructuredSelection selection = (IStructuredSelection)tableViewer.getSelection();
		// Zero or several selected rows clear the box.
		if (selection.size() == 1) {
			Template template = (Template)selection.getFirstElement();
			descriptionViewer.setText(template.getDescription());
		} else {
			descriptionViewer.setText("");
		}
		
		// set the vertical scroll bar visible if necessary
		int contentHeight = descriptionViewer.getLineCount()*descriptionViewer.getLineHeight();
		// For example, 8 lines at 15 pixels give 120, so the bar appears if the five-row height
		// hint is below 120. The cast relies on doCreateViewer having set GridData on the box.
		descriptionViewer.getVerticalBar().setVisible(contentHeight>((GridData)descriptionViewer.getLayoutData()).heightHint);
	}

	/**
	 * Edits the single selected template and reselects the edited template.
	 */
	@SuppressWarnings("rawtypes")
	private void editTemplate() {
		IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
		Object[] objects = selection.toArray();
		// A double-click can arrive with any selection, so the count is checked here as well.
		if (objects == null || objects.length != 1) {
			return; // edit button enabled/disabled for exactly one selection
		}
		Template template = (Template)selection.getFirstElement();
		// On a null result nothing below runs, and the table and selection are left untouched.
		Template edittedTemplate = templateAction.editTemplate(template);
		if (edittedTemplate != null) {
			tableViewer.setInput(TemplateRepository.INSTANCE.getTemplates());
			// After the reload, this brings the description and buttons in line with whatever
			// selection survived. setSelection then selects the edited template if it is found
			// among the reloaded elements, which fires the selection listener again.
			selectionChanged();
			tableViewer.setSelection(new StructuredSelection(edittedTemplate));
			DialogFactory.openInformation(getShell(), Messages.TemplatePreferencePage_template_saved_title, 
					NLS.bind(Messages.TemplatePreferencePage_template_saved_description, edittedTemplate.getFileName()));
		}
	}
	
	private void removeTemplate() {
		// Nothing is removed unless the user confirms.
		boolean result = DialogFactory.openConfirm(getShell(), 
				Messages.TemplatePreferencePage_remove_template_title, 
				Messages.TemplatePreferencePage_remove_template_confirmation);
		if (result) {
			// The selection is captured before refresh, so its size still counts the templates
			// passed for removal; 3 selected shows 3 followed by the removed message.
			IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
			List<Template> selectedTemplates = selection.toList();
			templateAction.removeTemplates(selectedTemplates);
			// Refresh re-reads the existing input instead of calling setInput with a fresh
			// repository list, as editTemplate does.
			tableViewer.refresh();
			DialogFactory.openInformation(FrontEnd.getDefault().getActiveWorkbenchShell(), 
					Messages.TemplatePreferencePage_template_removed_title, 
					selection.size()+Messages.TemplatePreferencePage_template_removed_description);
		}
	}
	
	/**
	 * This method imports new templates and changes the tableviewer.
	 */
	private void importTemplates() {
		boolean imported = templateAction.importTemplates();
		if (imported) {
			// The table is refreshed only when the action reports that something was imported.
			tableViewer.refresh();
		}
	}
	
	/**
	 * This method calls from the selected items the export-method.
	 */
	@SuppressWarnings("rawtypes")
	private void exportTemplates() {
		IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
		// toList is untyped, so the selected rows are passed on as an unchecked list of templates.
		List<Template> templates = selection.toList();
		templateAction.exportTemplates(templates);
	}
	
	/**
	 * This method calls the export-method for all templates.
	 */
	private void exportAll() {
		// Exports every template through the action, regardless of the table selection.
		templateAction.exportAllTemplates();
	}

}
