/*
 * Builds a dialog section with an Input group and an Output group for a schema declaration and
 * keeps each group's widgets in sync with the public inputEntry and outputEntry objects. Each
 * group has a document type combo, a schema type combo, a URL text field and a Browse button. A
 * selection listener on the document type combo enables or disables the other three widgets and
 * fills the schema type combo from the chosen Record. createUi builds the widgets, binds them and
 * registers those listeners before it calls initialize, because initialize restores an earlier
 * declaration by driving the same selection path.
 */
package de.lanritro.x4frontend.ui;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.model.process.SchemaDeclaration;
import de.lanritro.x4frontend.ui.dialog.filedialogs.FileSelectionDialog;
import de.lanritro.x4frontend.ui.filter.FileFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.typed.PojoProperties;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.databinding.swt.typed.WidgetProperties;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Holds the document type table in records, which the input and output combos share, and the two
 * entries that the bindings fill.
 */
public class SchemaDeclarationUi
{

	private static final String HELP_ID = "de.lanritro.x4frontend.help.designer.help_SchemaDeclaration";
	/**
	 * These public ids are stored under SWTBOT_WIDGET_KEY on the matching widgets, so tests can
	 * look the widgets up by id instead of by label or position.
	 */
	public static final String OUTPUT_BROWSE_BUTTON = "outputBrowseButton";
	public static final String OUTPUT_SCHEMA_URL_TEXT = "outputSchemaUrlText";
	public static final String OUTPUT_SCHEMA_TYPE_COMBO = "outputSchemaTypeCombo";
	public static final String OUTPUT_DOCUMENT_TYPE_COMBO = "outputDocumentTypeCombo";
	public static final String INPUT_BROWSE_BUTTON = "inputBrowseButton";
	public static final String INPUT_SCHEMA_URL_TEXT = "inputSchemaUrlText";
	public static final String INPUT_SCHEMA_TYPE_COMBO = "inputSchemaTypeCombo";
	public static final String INPUT_DOCUMENT_TYPE_COMBO = "inputDocumentTypeCombo";
	/**
	 * Written by the data bindings set up in createUi, so it reflects the input widgets once
	 * createUi has run.
	 */
	public final SchemaDeclaration.Entry inputEntry = new SchemaDeclaration.Entry();
	public final SchemaDeclaration.Entry outputEntry = new SchemaDeclaration.Entry();
	/**
	 * Each document type with the schema types offered for it, filled by the constructor;
	 * initialize may append schema types to these records later.
	 */
	public final List<Record> records = new  ArrayList<>();

	private static final String SWTBOT_WIDGET_KEY = "org.eclipse.swtbot.widget.key";

	/**
	 * The first record has an empty value and no schema types, which gives the document type
	 * combos a blank choice that disables the rest of the group. Every other record starts its
	 * schema list with "", so a blank schema type can always be picked.
	 */
	public SchemaDeclarationUi(){

		// document types with their selectable schema types
		records.add(new Record("", new String[0]));
		records.add(new Record("XML", "", "XSD", "DTD", "Undefined"));
		records.add(new Record("JSON", "", "JSON Schema", "Undefined"));
		records.add(new Record("Text", "", "Undefined"));
		records.add(new Record("HTML", "", "Undefined"));
		records.add(new Record("PDF", "", "Undefined"));
		records.add(new Record("Binary", "", "Undefined"));
		records.add(new Record("NULL", "", "Undefined"));
	}


	/**
	 * oldSchemaDeclaration may be null, and then all widgets start empty, with everything after
	 * each document type combo disabled.
	 */
	public void createUi(Composite container, final SchemaDeclaration oldSchemaDeclaration) {

		Group inputGroup = new Group(container, SWT.NONE);
		inputGroup.setLayout(new GridLayout(3, false));
		inputGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		inputGroup.setText ("Input");

		// SCHEMA DECLARATION INPUT

		Label inputDocumentTypeLabel = new Label(inputGroup, SWT.NONE);
		inputDocumentTypeLabel.setText("Document Type:");
		inputDocumentTypeLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

		// Shows Record objects, with the label provider turning each into its value; the combo
		// text bound below is therefore the record value, such as "XML".
		final ComboViewer inputDocumentTypeCombo = new ComboViewer(inputGroup, SWT.READ_ONLY);
		inputDocumentTypeCombo.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2,1));
		inputDocumentTypeCombo.getCombo().setData(SWTBOT_WIDGET_KEY, INPUT_DOCUMENT_TYPE_COMBO);
		inputDocumentTypeCombo.setContentProvider(ArrayContentProvider.getInstance());
		inputDocumentTypeCombo.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof Record) {
					Record record = (Record) element;
					return record.value;
				}
				return super.getText(element);
			}
		});
		inputDocumentTypeCombo.setInput(records);


		Label inputSchemaTypeLabel = new Label(inputGroup, SWT.NONE);
		inputSchemaTypeLabel.setText("Schema Type:");
		inputSchemaTypeLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

		// No label provider is set because its input is the String array of the selected Record,
		// so the default labels are the strings themselves.
		final ComboViewer inputSchemaTypeCombo = new ComboViewer(inputGroup, SWT.READ_ONLY);
		inputSchemaTypeCombo.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2,1));
		// Starts disabled and stays so until the document type listener sees a record with a
		// non-empty value.
		inputSchemaTypeCombo.getCombo().setEnabled(false);
		inputSchemaTypeCombo.getCombo().setData(SWTBOT_WIDGET_KEY, INPUT_SCHEMA_TYPE_COMBO);
		inputSchemaTypeCombo.setContentProvider(ArrayContentProvider.getInstance());

		Label inputSchemaUrlLabel = new Label(inputGroup, SWT.NONE);
		inputSchemaUrlLabel.setText("Schema URL:");
		inputSchemaUrlLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

		final Text inputSchemaUrlText = new Text(inputGroup, SWT.SINGLE | SWT.BORDER);
		inputSchemaUrlText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		inputSchemaUrlText.setEnabled(false);
		inputSchemaUrlText.setData(SWTBOT_WIDGET_KEY, INPUT_SCHEMA_URL_TEXT);

		final Button inputBrowseButton = new Button(inputGroup, SWT.PUSH);
		inputBrowseButton.setText("Browse");
		inputBrowseButton.setEnabled(false);
		inputBrowseButton.setData(SWTBOT_WIDGET_KEY, INPUT_BROWSE_BUTTON);
		// Only a dialog return of 0 is taken as a confirmed choice; any other return leaves the
		// URL text as it was.
		inputBrowseButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileSelectionDialog dialog = new FileSelectionDialog(container.getShell(), true);
				dialog.setMessageTitle("Choose a schema file");
				dialog.setFilter(FileFilter.ALL_FILES);
				if (dialog.open() == 0) {
					IPath result = dialog.getResult();
					inputSchemaUrlText.setText("xstore:/" + result.toString());
				}
			}
		});

		Group outputGroup = new Group(container, SWT.NONE);
		outputGroup.setLayout(new GridLayout(3, false));
		outputGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		outputGroup.setText ("Output");

		// SCHEMA DECLARATION OUTPUT

		Label outputDocumentTypeLabel = new Label(outputGroup, SWT.NONE);
		outputDocumentTypeLabel.setText("Document Type:");
		outputDocumentTypeLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

		final ComboViewer outputDocumentTypeCombo = new ComboViewer(outputGroup, SWT.READ_ONLY);
		outputDocumentTypeCombo.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2,1));
		outputDocumentTypeCombo.getCombo().setData(SWTBOT_WIDGET_KEY, OUTPUT_DOCUMENT_TYPE_COMBO);
		outputDocumentTypeCombo.setContentProvider(ArrayContentProvider.getInstance());
		outputDocumentTypeCombo.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof Record) {
					Record record = (Record) element;
					return record.value;
				}
				return super.getText(element);
			}
		});
		outputDocumentTypeCombo.setInput(records);


		Label outputSchemaTypeLabel = new Label(outputGroup, SWT.NONE);
		outputSchemaTypeLabel.setText("Schema Type:");
		outputSchemaTypeLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

		final ComboViewer outputSchemaTypeCombo = new ComboViewer(outputGroup, SWT.READ_ONLY);
		outputSchemaTypeCombo.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2,1));
		outputSchemaTypeCombo.getCombo().setEnabled(false);
		outputSchemaTypeCombo.getCombo().setData(SWTBOT_WIDGET_KEY, OUTPUT_SCHEMA_TYPE_COMBO);
		outputSchemaTypeCombo.setContentProvider(ArrayContentProvider.getInstance());

		Label outputSchemaUrlLabel = new Label(outputGroup, SWT.NONE);
		outputSchemaUrlLabel.setText("Schema URL:");
		outputSchemaUrlLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

		final Text outputSchemaUrlText = new Text(outputGroup, SWT.SINGLE | SWT.BORDER);
		outputSchemaUrlText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		outputSchemaUrlText.setEnabled(false);
		outputSchemaUrlText.setData(SWTBOT_WIDGET_KEY, OUTPUT_SCHEMA_URL_TEXT);

		final Button outputBrowseButton = new Button(outputGroup, SWT.PUSH);
		outputBrowseButton.setText("Browse");
		outputBrowseButton.setEnabled(false);
		outputBrowseButton.setData(SWTBOT_WIDGET_KEY, OUTPUT_BROWSE_BUTTON);
		outputBrowseButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileSelectionDialog dialog = new FileSelectionDialog(container.getShell(), true);
				dialog.setMessageTitle("Choose a schema file");
				dialog.setFilter(FileFilter.ALL_FILES);
				if (dialog.open() == 0) {
					IPath result = dialog.getResult();
					outputSchemaUrlText.setText("xstore:/" + result.toString());
				}
			}
		});

		// The context is a local variable and is not disposed here; it binds only widget text to
		// the entry properties, while enabling and input changes are done by the listeners below.
		DataBindingContext dbc = new DataBindingContext();

		// bind input entries of schema declaration
		dbc.bindValue(WidgetProperties.text().observe(inputDocumentTypeCombo.getCombo()), 
				PojoProperties.value("documentType").observe(inputEntry));
		dbc.bindValue(WidgetProperties.text().observe(inputSchemaTypeCombo.getCombo()), 
				PojoProperties.value("schemaType").observe(inputEntry));
		// SWT.Modify pushes every edit, including the setText("") calls in the listeners, into
		// schemaUrl as it happens.
		dbc.bindValue(WidgetProperties.text(SWT.Modify).observe(inputSchemaUrlText),
				PojoProperties.value("schemaUrl").observe(inputEntry));

		// bind output entries of schema declaration
		dbc.bindValue(WidgetProperties.text().observe(outputDocumentTypeCombo.getCombo()), 
				PojoProperties.value("documentType").observe(outputEntry));
		dbc.bindValue(WidgetProperties.text().observe(outputSchemaTypeCombo.getCombo()), 
				PojoProperties.value("schemaType").observe(outputEntry));
		dbc.bindValue(WidgetProperties.text(SWT.Modify).observe(outputSchemaUrlText),
				PojoProperties.value("schemaUrl").observe(outputEntry));

		// bind input document type to input schema type
		inputDocumentTypeCombo.addSelectionChangedListener(new ISelectionChangedListener() {
			
			// An empty selection and a blank-value record both lead to the same reset: schema
			// combo cleared and disabled, URL emptied and disabled.
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				
				if (!event.getSelection().isEmpty()) {
					Record selectedValue = (Record) ((IStructuredSelection) event.getSelection()).getFirstElement();
					
					// Any real document type also clears the URL, so switching from XML to JSON
					// drops a URL typed for XML.
					if (!selectedValue.value.isEmpty()) {
						inputSchemaTypeCombo.getCombo().setEnabled(true);
						// The record's array is shown directly, so schema types that initialize
						// appended to it appear here too.
						inputSchemaTypeCombo.setInput(selectedValue.associatedValues);
						inputSchemaUrlText.setEnabled(true);
						inputSchemaUrlText.setText("");
						inputBrowseButton.setEnabled(true);
					} else {
						inputSchemaTypeCombo.getCombo().setEnabled(false);
						inputSchemaTypeCombo.setSelection(null);
						inputSchemaTypeCombo.setInput(null);
						inputSchemaUrlText.setEnabled(false);
						inputSchemaUrlText.setText("");
						inputBrowseButton.setEnabled(false);
					}
				} else {
					inputSchemaTypeCombo.getCombo().setEnabled(false);
					inputSchemaTypeCombo.setSelection(null);
					inputSchemaTypeCombo.setInput(null);
					inputSchemaUrlText.setEnabled(false);
					inputSchemaUrlText.setText("");
					inputBrowseButton.setEnabled(false);
				}
			}
		});
		
		// bind output document type to output schema type
		outputDocumentTypeCombo.addSelectionChangedListener(new ISelectionChangedListener() {
			
			// Same rules as the input listener, applied to the output widgets and outputEntry.
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				
				if (!event.getSelection().isEmpty()) {
					Record selectedValue = (Record) ((IStructuredSelection) event.getSelection()).getFirstElement();
					
					if (!selectedValue.value.isEmpty()) {
						outputSchemaTypeCombo.getCombo().setEnabled(true);
						outputSchemaTypeCombo.setInput(selectedValue.associatedValues);
						outputSchemaUrlText.setEnabled(true);
						outputSchemaUrlText.setText("");
						outputBrowseButton.setEnabled(true);
					} else {
						outputSchemaTypeCombo.getCombo().setEnabled(false);
						outputSchemaTypeCombo.setSelection(null);
						outputSchemaTypeCombo.setInput(null);
						outputSchemaUrlText.setEnabled(false);
						outputSchemaUrlText.setText("");
						outputBrowseButton.setEnabled(false);
					}
				} else {
					outputSchemaTypeCombo.getCombo().setEnabled(false);
					outputSchemaTypeCombo.setSelection(null);
					outputSchemaTypeCombo.setInput(null);
					outputSchemaUrlText.setEnabled(false);
					outputSchemaUrlText.setText("");
					outputBrowseButton.setEnabled(false);
				}
			}
		});
		
		
		// This must run after the listeners are registered, since initialize relies on the
		// selection event they handle.
		if (oldSchemaDeclaration != null) {
			initialize(oldSchemaDeclaration.getInputDeclaration(), inputDocumentTypeCombo, inputSchemaTypeCombo, inputSchemaUrlText);
			initialize(oldSchemaDeclaration.getOutputDeclaration(), outputDocumentTypeCombo, outputSchemaTypeCombo, outputSchemaUrlText);
		}
		
		// Help is attached to the parent of the passed container, not to the container itself.
		FrontEnd.getDefault().getHelpSystem().setHelp(container.getParent(), HELP_ID);
	}
	
	
	
	/**
	 * Looks up the record whose value equals the stored document type; if none matches, or entry
	 * or its document type is null, nothing is restored.
	 */
	private void initialize(SchemaDeclaration.Entry entry, ComboViewer documentTypeCombo, ComboViewer schemaTypeCombo, Text schemaUrlText) {
		if (entry != null && entry.getDocumentType() != null) {
			final String docType = entry.getDocumentType();
			for (Record record : records) {
				if (record.getValue().equals(docType)) {
					// This selection fires the listener above, which enables the widgets, fills
					// the schema combo from the record and clears the URL, so the schema type and
					// URL below must be set after it.
					documentTypeCombo.setSelection(new StructuredSelection(record));
					// set schema type if entry is not empty
					if (entry.getSchemaType() != null) {
						final String schemaType = entry.getSchemaType();
						// set previously undefined values
						if (!Arrays.asList(record.getAssociatedValues()).contains(schemaType)) {
							// A stored schema type missing from the table is appended to the
							// shared record, so it also becomes selectable in the other group and
							// stays for the life of this object; for XML, "XSD" at length 4 would
							// grow to length 5 with the new type last.
							record.extendValues(schemaType);
							// The combo is given the grown array again, because the listener set
							// its input from the array as it was before the append.
							schemaTypeCombo.setInput(record.getAssociatedValues());
						}
						// The combo is read-only, so this text only shows if it matches an item,
						// which the code just above makes sure of.
						schemaTypeCombo.getCombo().setText(schemaType);
					}
					// set schema url
					if (entry.getSchemaUrl() != null)
						schemaUrlText.setText(entry.getSchemaUrl());
					// Record values are unique in the table, so the loop stops at the first match.
					break;
				}
			}	
		}
	}
	
	
	
	/**
	 * An inner class, so each instance belongs to the SchemaDeclarationUi that created it; only
	 * that class can construct it.
	 */
	public class Record {
		
		private String value;
		/**
		 * Replaced by a new array, not changed in place, whenever extendValues runs.
		 */
		private String[] associatedValues;
		
		private Record(String value, String... associatedValues) {
			this.value = value;
			this.associatedValues = associatedValues;
		}
		
		/**
		 * Copies the array one slot longer and puts newValue in the last slot; it does not check
		 * for duplicates, so callers check first as initialize does.
		 */
		public void extendValues(String newValue) {
			final String[] newAssociatedValues = Arrays.copyOf(associatedValues, associatedValues.length + 1);
			newAssociatedValues[newAssociatedValues.length - 1] = newValue;
			associatedValues = newAssociatedValues;
		}

		/**
		 * Returns the live array, not a copy, which is what the schema type combo receives as its
		 * input.
		 */
		public String[] getAssociatedValues() {
			return associatedValues;
		}
		
		public String getValue() {
			return value;
		}
		
	}
	
}
