/*
 * Builds a run/debug settings page by hand from SWT widgets rather than field editors. The page
 * holds an animation checkbox with a millisecond delay field, a step-over/step-into radio pair, a
 * break-on-entry checkbox and two auto-save checkboxes. The store assigned in init is read once in
 * createContents to seed each widget. performDefaults copies the store's defaults into the widgets
 * only, and performOk writes every widget state back to the store under the key constants.
 * initPrefStore is a static helper that registers those defaults on a store, so unset keys read as
 * these defaults rather than as empty values.
 */
package de.lanritro.x4frontend.preference;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * 
 * Form to change animation, stepping mode, break on entry and automatic save settings.
 *
 */
public class ProcessRunDebugPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
	/**
	 * Assigned in createContents. The checkbox listener toggles the text and the label, so all
	 * three must exist before any user click.
	 */
	Button animationCheck;
	Text animationText;
	Label animationLabel;
	private Button stepOverRadio;
	private Button stepIntoRadio;
	private Button breakOnEntryCheck;
	private Button automaticSaveDebugCheck;
	private Button automaticSaveRunCheck;
	
	/**
	 * Keys under which the values are kept in the preference store. The animation delay is stored
	 * as a string of digits and the others as booleans.
	 */
	public static final String ANIMATION = "Animation";
	public static final String ANIMATION_CHECK = "AnimationCheck";
	public static final String ENABLE = "enable";
	public static final String STEP_INTO_MODE = "StepIntoMode";
	public static final String BREAKONENTRY = "BreakOnEntry";
	public static final String AUTOMATIC_SAVE_DEBUG = "AutomaticSaveOnDebug";
	public static final String AUTOMATIC_SAVE_RUN = "AutomaticSaveOnRun";

	/** The root node for debug-specific preferences */
	public static final String ROOT = "DebugConfigurations";
	
	/** Preference identifier */
	public static final String ID = "de.lanritro.x4frontend.preferences.runDebugPreferencePage";
	
	/** Constructor */
	public ProcessRunDebugPreferencePage() {
		// GRID layout is passed to the field-editor base, but no field editors are ever added; the
		// widgets come from createContents.
		super(GRID);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.FieldEditorPreferencePage#createContents(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createContents(Composite parent) {
		
		// Relies on init having set the store, since every widget below takes its start value from
		// it.
		IPreferenceStore store = getPreferenceStore();
		FrontEnd.getDefault().getHelpSystem().setHelp(parent, "de.lanritro.x4frontend.help.designer.help_ProcessExecutionPreferencePage");

		// main page
		Composite composite = new Composite(parent, SWT.NONE);
		// Three columns: the checkbox, delay text and unit label share the first row, and each
		// later row spans all three.
		composite.setLayout(new GridLayout(3, false));

		//Show animation
		animationCheck = new Button(composite, SWT.CHECK);
		animationCheck.setText(Messages.RunDebugConfigDialog_animationCheck_text);
		GridData gd = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		animationCheck.setLayoutData(gd);
		animationCheck.setSelection(store.getBoolean(ANIMATION_CHECK));
		animationCheck.setToolTipText(Messages.RunDebugConfigDialog_animationCheck_tooltip);
		animationCheck.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// animationText and animationLabel are created further down; this works only
				// because the listener runs on a later click.
				animationText.setEnabled(animationCheck.getSelection());
				animationLabel.setEnabled(animationCheck.getSelection());
			}
		});		
		
		//Animation duration
		animationText = new Text(composite, SWT.SINGLE | SWT.BORDER);
		gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd.widthHint = convertWidthInCharsToPixels(24);		
		animationText.setLayoutData(gd);
		// Disabled until the checkbox is ticked, mirroring the listener above for the initial
		// state.
		animationText.setEnabled(animationCheck.getSelection());
		String animation = store.getString(ANIMATION);
		// An empty stored value, for example when nothing was ever saved, is shown as 0 so the
		// field never starts blank.
		animation = animation.isEmpty() ? "0" : animation;
		animationText.setText(animation);
		animationText.setToolTipText(Messages.RunDebugConfigDialog_animationText_tooltip);
 		animationText.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent me) {
				// Replaces an emptied field with 0, so deleting the last digit of 5 leaves 0, and
				// typing afterwards gives 05 because leading zeros are not stripped. The inner
				// setText fires this listener again, which then sees a non-empty string and stops.
				String newString = animationText.getText();
				if (newString.isEmpty())
					animationText.setText("0");
			}
		});
		// accept digits only
		animationText.addListener(SWT.Verify, new Listener() {
		      public void handleEvent(final Event e) {
		        final String string = e.text;
		        final char[] chars = new char[string.length()];
		        string.getChars(0, chars.length, chars, 0);
		        for (int i = 0; i < chars.length; i++) {
		          // Rejects the whole insertion if any character is not an ASCII digit, so pasting
		          // 12a inserts nothing. Deletions carry empty text and always pass.
		          if (!('0' <= chars[i] && chars[i] <= '9')) {
		            e.doit = false;
		            return;
		          }
		        }
		      }
		    });	
		
		//Unit (ms), just label
		animationLabel = new Label(composite, SWT.NONE);
		animationLabel.setText("ms");
		animationLabel.setEnabled(animationCheck.getSelection());
		gd = new GridData(SWT.FILL, SWT.FILL, false, false);
		animationLabel.setLayoutData(gd);
		
		// Invisible empty label spanning all three columns, used as vertical space between
		// sections.
		Label spacer = new Label(composite, SWT.NONE);
		gd = new GridData(SWT.LEFT, SWT.FILL, false, false);
		gd.horizontalSpan = 3;
		spacer.setLayoutData(gd);
		
		// stepping mode
		Group groupSteppingMode = new Group(composite, SWT.NONE);
		gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd.horizontalSpan = 3;
		groupSteppingMode.setLayoutData(gd);
		groupSteppingMode.setText(Messages.RunDebugConfigDialog_steppingModeLabel_text);
		groupSteppingMode.setLayout(new RowLayout(SWT.VERTICAL));
		stepOverRadio = new Button(groupSteppingMode, SWT.RADIO);
		stepOverRadio.setText(Messages.RunDebugConfigDialog_stepOverRadio_text);
		stepOverRadio.setToolTipText(Messages.RunDebugConfigDialog_stepOverRadio_tooltip);
		stepIntoRadio = new Button(groupSteppingMode, SWT.RADIO);
		stepIntoRadio.setText(Messages.RunDebugConfigDialog_stepIntoRadio_text);
		stepIntoRadio.setToolTipText(Messages.RunDebugConfigDialog_stepIntoRadio_tooptip);
		stepIntoRadio.setSelection(store.getBoolean(STEP_INTO_MODE));
		// Programmatic setSelection on a radio does not clear its sibling, so the other button is
		// set explicitly to keep exactly one selected.
		stepOverRadio.setSelection(!stepIntoRadio.getSelection());
		
		spacer = new Label(composite, SWT.NONE);
		gd = new GridData(SWT.LEFT, SWT.FILL, false, false);
		gd.horizontalSpan = 3;
		spacer.setLayoutData(gd);

		//break on entry mode
		breakOnEntryCheck = new Button(composite, SWT.CHECK);
		breakOnEntryCheck.setText(Messages.RunDebugConfigDialog_breakOnEntryCheck_text);
		gd = new GridData(SWT.FILL, SWT.FILL, false, false);
		gd.horizontalSpan = 3;
		breakOnEntryCheck.setLayoutData(gd);
		breakOnEntryCheck.setToolTipText(Messages.RunDebugConfigDialog_breakOnEntryCheck_tooltip);
		breakOnEntryCheck.setSelection(store.getBoolean(BREAKONENTRY));
		
		//automatic save when debugging
		automaticSaveDebugCheck= new Button(composite, SWT.CHECK);
		automaticSaveDebugCheck.setText(Messages.RunDebugConfigDialog_automaticSaveOnDebug_text);
		gd = new GridData(SWT.FILL, SWT.FILL, false, false);
		gd.horizontalSpan = 3;
		automaticSaveDebugCheck.setLayoutData(gd);
		automaticSaveDebugCheck.setToolTipText(Messages.RunDebugConfigDialog_automaticSaveOnDebug_text);
		automaticSaveDebugCheck.setSelection(store.getBoolean(AUTOMATIC_SAVE_DEBUG));
		
		//automatic save when running
		automaticSaveRunCheck = new Button(composite, SWT.CHECK);
		automaticSaveRunCheck.setText(Messages.RunDebugConfigDialog_automaticSaveOnRun_text);
		automaticSaveRunCheck.setToolTipText(Messages.RunDebugConfigDialog_automaticSaveOnRun_text);
		automaticSaveRunCheck.setSelection(store.getBoolean(AUTOMATIC_SAVE_RUN));
		gd = new GridData(SWT.FILL, SWT.FILL, false, false);
		gd.horizontalSpan = 3;
		automaticSaveRunCheck.setLayoutData(gd);
		
		//bottom spacer
		spacer = new Label(composite, SWT.NONE);
		gd = new GridData(SWT.LEFT, SWT.FILL, false, false);
		gd.horizontalSpan = 3;
		spacer.setLayoutData(gd);	
		
		return composite;
	}
	
	/**
	 * Left empty because all controls are built manually in createContents.
	 */
	@Override
	protected void createFieldEditors() {
		// the controls are created in createContents
	}

	@Override
	public void init(IWorkbench workbench) {
		// Must run before createContents, which reads this store.
		setPreferenceStore(FrontEnd.getDefault().getPreferenceStore());
	}

	/**
	 * Initializes the preferences in the preference store
	 * 
	 * @param preferenceStore
	 */
	protected static void initPrefStore(IPreferenceStore preferenceStore) {
		// step into mode is off by default
		preferenceStore.setDefault(STEP_INTO_MODE, false);
		// Break on entry is the only setting that defaults to on; the animation delay defaults to
		// 0 and its checkbox to off.
		preferenceStore.setDefault(BREAKONENTRY, true);
		preferenceStore.setDefault(AUTOMATIC_SAVE_DEBUG, false);
		preferenceStore.setDefault(ANIMATION, 0);
		preferenceStore.setDefault(ANIMATION_CHECK, false);
		preferenceStore.setDefault(AUTOMATIC_SAVE_RUN, false);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.FieldEditorPreferencePage#performDefaults()
	 */
	@Override
	public void performDefaults() {
		
		IPreferenceStore store = getPreferenceStore();
		Event e = new Event();
		e.type = SWT.Selection;
		// The int default 0 registered in initPrefStore is read back as text for the field.
		animationText.setText(store.getDefaultString(ANIMATION));
		boolean animationEnabled = store.getDefaultBoolean(ANIMATION_CHECK);
		// Setting the selection in code does not fire the checkbox listener, so the enablement of
		// the text and label is updated by hand.
		animationCheck.setSelection(animationEnabled);
		animationText.setEnabled(animationEnabled);
		animationLabel.setEnabled(animationEnabled);
		stepIntoRadio.setSelection(store.getDefaultBoolean(STEP_INTO_MODE));
		stepOverRadio.setSelection(!stepIntoRadio.getSelection());
		breakOnEntryCheck.setSelection(store.getDefaultBoolean(BREAKONENTRY));
		automaticSaveDebugCheck.setSelection(store.getDefaultBoolean(AUTOMATIC_SAVE_DEBUG));
		automaticSaveRunCheck.setSelection(store.getDefaultBoolean(AUTOMATIC_SAVE_RUN));
		// Only the widgets change here; the store keeps its values until performOk.
		super.performDefaults();
	}

	@Override
	public boolean performOk() {
		IPreferenceStore store = getPreferenceStore();
		// Saved as text, which the verify and modify listeners keep as a non-empty digit string
		// such as 250.
		store.setValue(ANIMATION, this.animationText.getText());
		store.setValue(ANIMATION_CHECK, this.animationCheck.getSelection());
		store.setValue(STEP_INTO_MODE, this.stepIntoRadio.getSelection());
		store.setValue(BREAKONENTRY, this.breakOnEntryCheck.getSelection());
		store.setValue(AUTOMATIC_SAVE_DEBUG, this.automaticSaveDebugCheck.getSelection());
		store.setValue(AUTOMATIC_SAVE_RUN, this.automaticSaveRunCheck.getSelection());
		// Always reports success, letting the page close.
		return true;
	}
}
