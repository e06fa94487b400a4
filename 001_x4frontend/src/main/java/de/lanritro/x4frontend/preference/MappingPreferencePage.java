/*
 * Builds a preference page of hand-made SWT controls in three stacked groups: which editor view to
 * open with, XSL transformation and preview options, and drag-and-drop insert behavior. Each
 * control starts from the value in the plugin preference store, which init assigns and every later
 * method reads. Checkboxes enable or disable their dependent controls while the page is open.
 * performDefaults copies the registered default values into the controls, and performOk writes the
 * control states back to the store. The static initPrefStore registers those defaults and is
 * called by PreferenceInitializer, with no page instance needed.
 */
package de.lanritro.x4frontend.preference;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.ui.dialog.filedialogs.FileSelectionDialog;
import de.lanritro.x4frontend.util.Utils;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * specify mapping component settings
 *
 */
public class MappingPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage{
	
	/** saxon transformer */
	private final String SAXON_TRANSFORMER = XsltTransformerFactory.SAXON.createFactory().getClass().getName();
	
	/** default transformer*/
	private final String DEFAULT_TRANSFORMER = XsltTransformerFactory.DEFAULT.createFactory().getClass().getName();
	
	/** page id */
	public final static String ID = "de.lanritro.x4frontend.preferences.mappingPreferencePage";
	/**
	 * Each constant's value is the key under which its setting lives in the preference store;
	 * initPrefStore, the create methods, performDefaults and performOk must all use the same
	 * constant for a setting to round-trip.
	 */
	public final static String XML_INPUT_ONLINE = "XMLInputOnline";
	public final static String XML_INPUT_ONLINE_CHECK = "XMLInputOnlineCheck";
	public final static String XML_INPUT_LOCAL = "XMLInputLocal";
	public final static String XML_INPUT_LOCAL_CHECK = "XMLInputLocal_Check";
	public final static String DEFAULT_PROCESSOR_LOCAL = "DefaultProcessorLocal";
	public final static String ALWAYS_TRANSFORM_LOCALLY = "AlwaysTransformLocally";
	public final static String DND_ALWAYS_ASK = "DndAlwaysAsk";
	public final static String DND_DROP_STRUCTURE = "DndDropStructure";
	public final static String DND_DROP_CONTENT = "DndDropContent";
	public final static String OPEN_DESIGN = "OpenDesign";
	public final static String AUTOMATIC_SAVE_XSL_TRANSFORM = "AutomaticSaveOnRunXslTransform";
	
	/** input file online settings */
	private Button inputFileCheck;
	/**
	 * The text field and browse button are enabled only while inputFileCheck is selected, both at
	 * creation and through its listener.
	 */
	private Text inputFileText;
	private Button inputFileBrowse;
	
	/** transformation settings */
	private Button alwaysLocalTransformCheck;
	/**
	 * Each radio pair shares one SWT parent, so selecting one clears the other, and only one
	 * boolean per pair is stored; the partner is its negation.
	 */
	private Button defaultProcessorRadio;
	private Button saxonProcessorRadio;
	private Button dndDropStructureRadio;
	private Button dndDropContentRadio;
	private Button dndAlwaysAskCheck;
	private Button designRadio;
	private Button sourceRadio;
	private Label xslProcessorLabel;
	private Button automaticSaveRunTransformationCheck;
	
	

	/**
	 * constructor
	 */
	public MappingPreferencePage() {
		super(GRID);
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createContents(Composite parent) {
		//set help id
		FrontEnd.getDefault().getHelpSystem().setHelp(parent, "de.lanritro.x4frontend.help.designer.help_MappingPreferencePage");
		
		// A one-column grid stacks the groups vertically; the empty labels between them only add
		// vertical space.
		final Composite content = new Composite(parent, SWT.NONE);
		content.setLayout(new GridLayout());
		
		// Creation order is display order, because the grid places children in the order they are
		// added.
		createOpenGroup(content);
		Utils.createEmptyLabel(content, SWT.NONE);
		createXslPreviewGroup(content);
		Utils.createEmptyLabel(content, SWT.NONE);
		createDragAndDropOptionGroup(content);
				
		return content;
	
	}
	
	
	/**
	 * create drag and drop option group
	 * 
	 * @param parent
	 */
	private void createDragAndDropOptionGroup(Composite parent){
		//get preference store
		IPreferenceStore store = getPreferenceStore();
		
		//get always ask property
		final boolean isAlwaysAsk = store.getBoolean(DND_ALWAYS_ASK);
		
		//create group
		Group dndOptionGroup = new Group(parent, SWT.NONE);
		// One column puts the description, both radios and the checkbox each on its own row.
		dndOptionGroup.setLayout(new GridLayout(1, false));
		dndOptionGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		dndOptionGroup.setText(Messages.MappingPreferencePage_insertBehaviorGroup);
		
		//create dnd option description label
		Label dndLabel = new Label(dndOptionGroup, SWT.NONE);
		dndLabel.setText(Messages.MappingPreferencePage_dndOptionDesc);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		dndLabel.setLayoutData(gd);
		
		//create drop structure
		dndDropStructureRadio = new Button(dndOptionGroup, SWT.RADIO);
		dndDropStructureRadio.setText(Messages.MappingPreferencePage_dropStructure);
		gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		dndDropStructureRadio.setLayoutData(gd);
		// The stored selection is applied even when the radio is disabled, so a hidden choice
		// survives and is written again by performOk.
		dndDropStructureRadio.setSelection(store.getBoolean(DND_DROP_STRUCTURE));
		// When always-ask is on, the drop choice cannot be edited, which is why both radios start
		// disabled.
		dndDropStructureRadio.setEnabled(!isAlwaysAsk);
		
		//create drop content
		dndDropContentRadio = new Button(dndOptionGroup, SWT.RADIO);
		dndDropContentRadio.setText(Messages.MappingPreferencePage_dropContent);
		gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		dndDropContentRadio.setLayoutData(gd);
		dndDropContentRadio.setSelection(store.getBoolean(DND_DROP_CONTENT));
		dndDropContentRadio.setEnabled(!isAlwaysAsk);
		
		//create always ask
		dndAlwaysAskCheck = new Button(dndOptionGroup, SWT.CHECK);
		dndAlwaysAskCheck.setText(Messages.MappingPreferencePage_alwaysAsk);
		gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		dndAlwaysAskCheck.setLayoutData(gd);
		dndAlwaysAskCheck.setSelection(isAlwaysAsk);
		// The listener only changes enablement; nothing reaches the store until performOk.
		dndAlwaysAskCheck.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// This local shadows the outer final value, so it reflects the live checkbox state
				// rather than the state at creation.
				boolean isAlwaysAsk = dndAlwaysAskCheck.getSelection();
				//enable/disable options
				dndDropStructureRadio.setEnabled(!isAlwaysAsk);
				dndDropContentRadio.setEnabled(!isAlwaysAsk);
			}
		});

	}
	
	/**
	 * create open group
	 * @param parent
	 */
	private void createOpenGroup(Composite parent){
		//get preference store
		IPreferenceStore store = getPreferenceStore();
	
		Group openGroup = new Group(parent, SWT.NONE);
		// Two columns place the design and source radios side by side on one row.
		openGroup.setLayout(new GridLayout(2, false));
		openGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		openGroup.setText("Open the Mapping Editor with");
		
		designRadio = new Button(openGroup, SWT.RADIO);
		designRadio.setText("Design view");
		GridData gd = new GridData(SWT.FILL, SWT.FILL, false, false);
		designRadio.setLayoutData(gd);
		// Exactly one radio starts selected: design when OPEN_DESIGN is true, source otherwise.
		designRadio.setSelection(store.getBoolean(OPEN_DESIGN));
		
		sourceRadio = new Button(openGroup, SWT.RADIO);
		sourceRadio.setText("Source view");
		gd = new GridData(SWT.FILL, SWT.FILL, false, false);
		sourceRadio.setLayoutData(gd);
		sourceRadio.setSelection(!store.getBoolean(OPEN_DESIGN));
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.preference.FieldEditorPreferencePage#createFieldEditors()
	 */
	@Override
	protected void createFieldEditors() {		
	}
	

	/**
	 * creates input file field
	 *
	 */
	private void createInputFileBarOnline(Composite parent){
		//get preference store
		IPreferenceStore store = getPreferenceStore();
		
		// checkbox for activating and deactivating the input file bar
		inputFileCheck = new Button(parent, SWT.CHECK);
		// The parent has three columns, so the checkbox, text field and browse button fill one
		// row, and only the text field grabs extra width.
		GridData gd = new GridData(SWT.FILL, SWT.FILL, false, false);
		inputFileCheck.setLayoutData(gd);
		inputFileCheck.setText(Messages.MappingConfigDialog_inputFileCheck_text + ":");
		// set selection of check box
		inputFileCheck.setSelection(store.getBoolean(XML_INPUT_ONLINE_CHECK));
		
		// This listener refers to inputFileText and inputFileBrowse before they are assigned
		// below, which works because it can run only after this method returns.
		inputFileCheck.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// En/disable input file Text and Browse button
				inputFileText.setEnabled(inputFileCheck.getSelection());
				inputFileBrowse.setEnabled(inputFileCheck.getSelection());
				
			}
		});
		
		// set input file Text field
		inputFileText = new Text(parent, SWT.BORDER);
		gd = new GridData(SWT.FILL, SWT.FILL, true, false);

		inputFileText.setLayoutData(gd);
		// The initial enabled state mirrors the checkbox selection that was just read from
		// XML_INPUT_ONLINE_CHECK.
		inputFileText.setEnabled(inputFileCheck.getSelection());
		
	
		// set text of input file Text
		inputFileText.setText(store.getString(XML_INPUT_ONLINE));
		
		// set input file Browse button
		inputFileBrowse = new Button(parent, SWT.PUSH);
		inputFileBrowse.setText(Messages.BROWSE);
		inputFileBrowse.setEnabled(inputFileCheck.getSelection());
		// set size of browse button
		gd = new GridData(SWT.FILL, SWT.FILL, false, false);
		inputFileBrowse.setLayoutData(gd);

		
		inputFileBrowse.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// open file dialog
				FileSelectionDialog fd = new FileSelectionDialog(getShell(), true);
				// The return code is read after open returns, so the text changes only when the
				// dialog ends with OK.
				fd.open();
				// set the selected file in the Text
				if (fd.getReturnCode() == Window.OK) {
					// The text field receives the string form of the dialog result; a cancelled
					// dialog leaves the previous path untouched.
					inputFileText.setText(fd.getResult().toString());
				}
			}
		});
	}
	
	/**
	 * create stylesheet preview group
	 * @param parent
	 */
	private void createXslPreviewGroup(Composite parent){
		//get preference store
		IPreferenceStore store = getPreferenceStore();
		
		Group xslPreviewGroup = new Group(parent, SWT.NONE);
		// Three columns set the row layout. The heading spans 3 and the local checkbox spans 2, so
		// the processor label, which needs 3 cells, cannot fit the one cell left and wraps to a
		// new row.
		xslPreviewGroup.setLayout(new GridLayout(3, false));
		xslPreviewGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		xslPreviewGroup.setText(Messages.MappingConfigDialog_workingOnlineGroup_text);
		
		Label processorLabel = new Label(xslPreviewGroup, SWT.NONE);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		// A span of 3 makes the heading fill its row alone.
		gd.horizontalSpan = 3;
		processorLabel.setText(Messages.MappingConfigDialog_processorLabel_text);
		processorLabel.setLayoutData(gd);
		
		//create checkbox for always use local transformation
		alwaysLocalTransformCheck = new Button(xslPreviewGroup, SWT.CHECK);
		alwaysLocalTransformCheck.setText(Messages.MappingConfigDialog_alwaysLocalTransform_text);
		gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd.horizontalSpan = 2;
		alwaysLocalTransformCheck.setLayoutData(gd);
		// The two tooltip messages are joined with a newline so they show as two lines.
		alwaysLocalTransformCheck.setToolTipText(Messages.MappingConfigDialog_alwaysLocalTransform_tooltip1 + "\n" +
				Messages.MappingConfigDialog_alwaysLocalTransform_tooltip2);
		alwaysLocalTransformCheck.setSelection(store.getBoolean(ALWAYS_TRANSFORM_LOCALLY));
		// The listener ties the processor label and both processor radios to the checkbox;
		// performDefaults repeats this logic because setting a selection in code does not raise a
		// selection event.
		alwaysLocalTransformCheck.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				//get state
				boolean isEnabled = alwaysLocalTransformCheck.getSelection();
				//enable/disable transform processor options
				xslProcessorLabel.setEnabled(isEnabled);
				defaultProcessorRadio.setEnabled(isEnabled);
				saxonProcessorRadio.setEnabled(isEnabled);
			}
		});
		
		xslProcessorLabel = new Label(xslPreviewGroup, SWT.NONE);
		xslProcessorLabel.setText(Messages.MappingConfigDialog_xslProcessorLabel_text + ":");
		gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd.horizontalSpan = 3;
		// The 16-pixel indent shows the label and radios as belonging to the local-transformation
		// checkbox.
		gd.horizontalIndent = 16;
		xslProcessorLabel.setLayoutData(gd);
				
		defaultProcessorRadio = new Button(xslPreviewGroup, SWT.RADIO);
		String processor = Messages.MappingConfigDialog_processor_text;
		
		// The radio text is the message followed by the factory class name in parentheses, for
		// example "<message> (<class name>)". DEFAULT_TRANSFORMER and SAXON_TRANSFORMER get that
		// name by creating a factory in the field initializers each time the page is constructed.
		processor += " (" + DEFAULT_TRANSFORMER + ")";
		defaultProcessorRadio.setText(processor);
		gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd.horizontalSpan = 3;
		gd.horizontalIndent = 16;
		defaultProcessorRadio.setLayoutData(gd);
		defaultProcessorRadio.setSelection(store.getBoolean(DEFAULT_PROCESSOR_LOCAL));

		saxonProcessorRadio = new Button(xslPreviewGroup, SWT.RADIO);
		saxonProcessorRadio.setText("Saxon" + " (" + SAXON_TRANSFORMER + ")");
		gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd.horizontalSpan = 3;
		gd.horizontalIndent = 16;
		saxonProcessorRadio.setLayoutData(gd);
		// Saxon is selected exactly when DEFAULT_PROCESSOR_LOCAL is false.
		saxonProcessorRadio.setSelection(!store.getBoolean(DEFAULT_PROCESSOR_LOCAL));

		// Both radios start enabled only if the local checkbox, loaded from
		// ALWAYS_TRANSFORM_LOCALLY, is selected.
		defaultProcessorRadio.setEnabled(alwaysLocalTransformCheck.getSelection());
		saxonProcessorRadio.setEnabled(alwaysLocalTransformCheck.getSelection());
		
		//create and set input file
		createInputFileBarOnline(xslPreviewGroup);
		
		// The input bar above fills a whole three-column row, so this checkbox, spanning 3, begins
		// a fresh row.
		automaticSaveRunTransformationCheck = new Button(xslPreviewGroup, SWT.CHECK);
		automaticSaveRunTransformationCheck.setText(Messages.RunDebugConfigDialog_automaticSaveOnRunTransofmration_text);
		automaticSaveRunTransformationCheck.setToolTipText(Messages.RunDebugConfigDialog_automaticSaveOnRun_text);
		automaticSaveRunTransformationCheck.setSelection(store.getBoolean(AUTOMATIC_SAVE_XSL_TRANSFORM));
		gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd.horizontalSpan = 3;
		automaticSaveRunTransformationCheck.setLayoutData(gd);
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
		// Every create method and performOk read getPreferenceStore, so this must run before the
		// page contents are created; the workbench calls init first.
		setPreferenceStore(FrontEnd.getDefault().getPreferenceStore());
	}
	
	/**
	 * initialize the preferencestore
	 * 
	 * @param preferenceStore
	 */
	protected static void initPrefStore(IPreferenceStore preferenceStore){
		// With these values, both drop radios start disabled because always-ask is true, the
		// structure radio is preselected, and the default processor is preselected over Saxon.
		preferenceStore.setDefault(ALWAYS_TRANSFORM_LOCALLY, false);
	preferenceStore.setDefault(XML_INPUT_ONLINE_CHECK, false);
	preferenceStore.setDefault(XML_INPUT_LOCAL_CHECK, false);
	preferenceStore.setDefault(XML_INPUT_ONLINE, "");
	preferenceStore.setDefault(XML_INPUT_LOCAL, "");
	preferenceStore.setDefault(DEFAULT_PROCESSOR_LOCAL, true);
	preferenceStore.setDefault(DND_ALWAYS_ASK, true);
	preferenceStore.setDefault(DND_DROP_STRUCTURE, true);
	preferenceStore.setDefault(DND_DROP_CONTENT, false);
	preferenceStore.setDefault(OPEN_DESIGN, true);
	preferenceStore.setDefault(AUTOMATIC_SAVE_XSL_TRANSFORM, false);
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.preference.PreferencePage#performDefaults()
	 */
	@Override
	protected void performDefaults() {
		//get preference store
		IPreferenceStore store = getPreferenceStore();
		
		//get always local transform property
		boolean isAlwaysTransformLocally = store.getDefaultBoolean(ALWAYS_TRANSFORM_LOCALLY);
		// Values come from getDefaultBoolean, not the current settings, and enablement is set by
		// hand because the checkbox listeners do not fire on programmatic selection.
		alwaysLocalTransformCheck.setSelection(isAlwaysTransformLocally);
		xslProcessorLabel.setEnabled(isAlwaysTransformLocally);
		defaultProcessorRadio.setEnabled(isAlwaysTransformLocally);
		saxonProcessorRadio.setEnabled(isAlwaysTransformLocally);
		
		//get use online input file property
		boolean isOnlineInputEnabled = store.getDefaultBoolean(XML_INPUT_ONLINE_CHECK);
		//set online input file and enable property
		inputFileText.setText(store.getDefaultString(XML_INPUT_ONLINE));	
		// XML_INPUT_ONLINE is registered with an empty default, so restoring defaults clears the
		// path and then disables the field, since the check default is false.
		inputFileText.setEnabled(isOnlineInputEnabled);
		inputFileBrowse.setEnabled(isOnlineInputEnabled);
		inputFileCheck.setSelection(isOnlineInputEnabled);
		
		//default or saxon property
		boolean isDefault = store.getDefaultBoolean(DEFAULT_PROCESSOR_LOCAL);
		// The two radios are set as a complementary pair, matching how only
		// DEFAULT_PROCESSOR_LOCAL is stored.
		defaultProcessorRadio.setSelection(isDefault);
		saxonProcessorRadio.setSelection(!isDefault);
		
		//always ask property
		boolean isDndAlwaysAsk = store.getDefaultBoolean(DND_ALWAYS_ASK);
		// With the default always-ask of true, both drop radios become disabled while keeping the
		// selections set below.
		dndAlwaysAskCheck.setSelection(isDndAlwaysAsk);
		dndDropContentRadio.setEnabled(!isDndAlwaysAsk);
		dndDropStructureRadio.setEnabled(!isDndAlwaysAsk);
		
		//drop content
		boolean isDndDropContent = store.getDefaultBoolean(DND_DROP_CONTENT);
		// Each drop radio gets its own default here; with true for structure and false for
		// content, only the structure radio ends up selected.
		dndDropContentRadio.setSelection(isDndDropContent);
		
		//drop structure
		boolean isDndDropStructure = store.getDefaultBoolean(DND_DROP_STRUCTURE);
		dndDropStructureRadio.setSelection(isDndDropStructure);
		
		//design view or source
		boolean openDesign = store.getDefaultBoolean(OPEN_DESIGN);
		designRadio.setSelection(openDesign);
		// Source is set as the negation of OPEN_DESIGN, so one view radio is always chosen.
		sourceRadio.setSelection(!openDesign);
		
		automaticSaveRunTransformationCheck.setSelection(store.getDefaultBoolean(AUTOMATIC_SAVE_XSL_TRANSFORM));
		
		// Only the controls change here; the store keeps its values until performOk writes them.
		super.performDefaults();
	}	
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.preference.IPreferencePage#performOk()
	 */
	@Override
	public boolean performOk() {
	
		//get preference store
		IPreferenceStore store = getPreferenceStore();
		
		//set always transform locally property
		store.setValue(ALWAYS_TRANSFORM_LOCALLY, alwaysLocalTransformCheck.getSelection());
		
		//set used processor locally property
		store.setValue(DEFAULT_PROCESSOR_LOCAL, defaultProcessorRadio.getSelection());
		
		//set online input file property
		store.setValue(XML_INPUT_ONLINE_CHECK, inputFileCheck.getSelection());
		//set online input file text
		store.setValue(XML_INPUT_ONLINE, inputFileText.getText());
		
		//set always ask
		boolean isAlwaysAsk = dndAlwaysAskCheck.getSelection();
		// Every control is saved whether enabled or not, so with always-ask on, the drop radios'
		// current selections are still written.
		store.setValue(DND_ALWAYS_ASK, isAlwaysAsk);
		//set drop content
		store.setValue(DND_DROP_CONTENT, dndDropContentRadio.getSelection());
		//set drop structure
		store.setValue(DND_DROP_STRUCTURE, dndDropStructureRadio.getSelection());
		
		//set design view or source
		store.setValue(OPEN_DESIGN, designRadio.getSelection());
		
		//save xsl transformation
		store.setValue(AUTOMATIC_SAVE_XSL_TRANSFORM, automaticSaveRunTransformationCheck.getSelection());
		
		// Returning true accepts the page without any check, so the input path is stored exactly
		// as typed, even when empty.
		return true;
	}
	
	
}
