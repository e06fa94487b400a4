/*
 * Shows and edits the process designer's preferences: default process properties (stop, error,
 * service and instance-limit settings) and view options (grid, component labels, file extensions).
 * Controls are built by hand in createContents instead of through field editors, and each one is
 * loaded from the preference store that init must set first. The three view checkboxes redraw a
 * layered preview image, which is built from the live checkbox states. performOk writes every
 * control back to the store and then updates open process designer editors. Every preview image is
 * kept in createdImages until dispose releases them all.
 */
package de.lanritro.x4frontend.preference;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;
import de.lanritro.x4frontend.part.component.ComponentEditPart;
import de.lanritro.x4frontend.part.shape.BlockArrowEditPart;
import de.lanritro.x4frontend.ui.Icons;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.gef.ui.actions.ToggleGridAction;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class ProcessDesignerPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	/**
	 * These strings are the preference store keys, so changing one leaves values stored under the
	 * old key unread.
	 */
	public static final String CAN_STOP = "Can Stop";//$NON-NLS-1$
	public static final String STOP_ON_ERROR = "Stop on Error";//$NON-NLS-1$
	public static final String IN_SERVICE = "In Service";//$NON-NLS-1$
	public static final String LIMIT_PROCESS_INSTANCES = "Instance Limit";//$NON-NLS-1$
	public static final String LIMIT_PROCESS_INSTANCES_MAX = "Instance Limit Max";//$NON-NLS-1$
	public static final String SHOW_GRID = "Show grid and snap to grid";//$NON-NLS-1$
	public static final String SHOW_LABEL = "Show component label";//$NON-NLS-1$
	public static final String SHOW_FILE_EXTENSIONS = "Show file extension";//$NON-NLS-1$

	private Button canStopCheck;
	private Button limitProcessInstancesCheck;
	private Button stopOnErrorCheck;
	private Button inServiceCheck;
	private Button showGridCheck;
	private Button showFileExtensionCheck;
	private Button showLabelCheck;

	private Label imageLabel;
	private Text limitProcessInstancesText;

	public ProcessDesignerPreferencePage() {
		// GRID layout is passed to the superclass, but createFieldEditors adds no editors, so the
		// page's content comes only from createContents.
		super(FieldEditorPreferencePage.GRID);
	}

	@Override
	protected Control createContents(Composite parent) {

		FrontEnd.getDefault().getHelpSystem().setHelp(parent, "de.lanritro.x4frontend.help.designer.help_ProcessDesignerPreferencePage");//$NON-NLS-1$

		IPreferenceStore store = getPreferenceStore();

		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(4, false));

		createProcessPropertiesGroup(composite, store);
		createViewGroup(composite, store);

		imageLabel = new Label(composite, SWT.BORDER);
		// 528x222 matches the canvas size made in getImage, so the preview is shown at its natural
		// size.
		GridData gridData = new GridData(528, 222);
		gridData.horizontalSpan = 3;
		imageLabel.setLayoutData(gridData);

		// The first preview is drawn from the stored values; at this point the checkboxes were
		// just loaded with the same values.
		imageLabel.setImage(getImage(
				1.0, // Zoom level
				store.getBoolean(SHOW_GRID),
				store.getBoolean(SHOW_FILE_EXTENSIONS),
				store.getBoolean(SHOW_LABEL)));

		return composite;
	}

	@Override
	protected void createFieldEditors() {
		// currently not used
	}

	/**
	 * The first three checkboxes each span the group's three columns. The limit checkbox, its
	 * number field and a trailing label share a single row.
	 */
	private void createProcessPropertiesGroup(Composite parent, IPreferenceStore store) {
		Group defaultProcessPropertiesGroup = new Group(parent, SWT.NONE);
		defaultProcessPropertiesGroup.setText(Messages.ProcessDesignerPreferencePage_defaultProcessPropertiesGroup_text);
		defaultProcessPropertiesGroup.setLayout(new GridLayout(3, false));
		defaultProcessPropertiesGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

		canStopCheck = new Button(defaultProcessPropertiesGroup, SWT.CHECK);
		canStopCheck.setText(Messages.ProcessDesignerPreferencePage_can_stop);
		canStopCheck.setSelection(store.getBoolean(CAN_STOP));

		GridData gridData = new GridData(SWT.LEFT, SWT.CENTER, true, false);
		gridData.horizontalSpan = 3;
		canStopCheck.setLayoutData(gridData);

		stopOnErrorCheck = new Button(defaultProcessPropertiesGroup, SWT.CHECK);
		stopOnErrorCheck.setText(Messages.ProcessDesignerPreferencePage_stop_on_error);
		stopOnErrorCheck.setSelection(store.getBoolean(STOP_ON_ERROR));

		gridData = new GridData(SWT.LEFT, SWT.CENTER, true, false);
		gridData.horizontalSpan = 3;
		stopOnErrorCheck.setLayoutData(gridData);

		inServiceCheck = new Button(defaultProcessPropertiesGroup, SWT.CHECK);
		inServiceCheck.setText(Messages.ProcessDesignerPreferencePage_in_service);
		inServiceCheck.setSelection(store.getBoolean(IN_SERVICE));

		gridData = new GridData(SWT.LEFT, SWT.CENTER, true, false);
		gridData.horizontalSpan = 3;
		inServiceCheck.setLayoutData(gridData);

		limitProcessInstancesCheck = new Button(defaultProcessPropertiesGroup, SWT.CHECK);
		limitProcessInstancesCheck.setText(Messages.ProcessDesignerPreferencePage_limit_process_instances);
		limitProcessInstancesCheck.setSelection(store.getBoolean(LIMIT_PROCESS_INSTANCES));
		gridData = new GridData(SWT.LEFT, SWT.CENTER, true, false);
		limitProcessInstancesCheck.setLayoutData(gridData);
		// The number field is editable only while the limit checkbox is checked; the stored
		// maximum is kept either way.
		limitProcessInstancesCheck.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				boolean enablement = limitProcessInstancesCheck.getSelection();
				limitProcessInstancesText.setEnabled(enablement);
			}
		});

		limitProcessInstancesText = new Text(defaultProcessPropertiesGroup, SWT.BORDER);
		limitProcessInstancesText.setText(String.valueOf(store.getInt(LIMIT_PROCESS_INSTANCES_MAX)));
		// performOk stores the field as an int, so OK and Apply stay disabled while it holds no number.
		limitProcessInstancesText.addModifyListener(e -> {
			// An empty field, non-digit text such as "12a", or a value outside the int range
			// throws, so the page becomes invalid until the text parses again.
			try {
				Integer.parseInt(limitProcessInstancesText.getText());
				setErrorMessage(null);
				setValid(true);
			} catch (NumberFormatException ex) {
				setErrorMessage(Messages.IntegerPropertyDescriptor_notanumber);
				setValid(false);
			}
		});

		gridData = new GridData(SWT.FILL, SWT.FILL, false, false);
		gridData.widthHint = 80;
		// Selection listeners fire only on user clicks, so the field's starting enablement has to
		// be set here from the loaded checkbox state.
		limitProcessInstancesText.setEnabled(limitProcessInstancesCheck.getSelection());
		limitProcessInstancesText.setLayoutData(gridData);

		Label label = new Label(defaultProcessPropertiesGroup, SWT.NONE);
		label.setText(Messages.ProcessDesignerPreferencePage_processes);
	}

	/**
	 * Every checkbox in this group redraws the preview. The file extension checkbox is enabled
	 * only while the label checkbox is checked, because getImage ignores the extension flag when
	 * labels are off.
	 */
	private void createViewGroup(Composite parent, IPreferenceStore store) {
		Group viewGroup = new Group(parent, SWT.NONE);
		viewGroup.setText(Messages.ProcessDesignerPreferencePage_viewGroup_text);
		viewGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
		viewGroup.setLayout(new GridLayout(3, false));

		showGridCheck = new Button(viewGroup, SWT.CHECK);
		showGridCheck.setText(Messages.ProcessDesignerPreferencePage_show_grid);
		showGridCheck.setSelection(store.getBoolean(SHOW_GRID));
		GridData gridData = new GridData(SWT.LEFT, SWT.CENTER, true, false);
		gridData.horizontalSpan = 3;
		showGridCheck.setLayoutData(gridData);

		showLabelCheck = new Button(viewGroup, SWT.CHECK);
		showLabelCheck.setText(Messages.ProcessDesignerPreferencePage_show_component_label);
		showLabelCheck.setSelection(store.getBoolean(SHOW_LABEL));
		gridData = new GridData(SWT.LEFT, SWT.CENTER, true, false);
		gridData.horizontalSpan = 3;
		showLabelCheck.setLayoutData(gridData);

		showFileExtensionCheck = new Button(viewGroup, SWT.CHECK);
		showFileExtensionCheck.setText(Messages.ProcessDesignerPreferencePage_show_label);
		showFileExtensionCheck.setSelection(store.getBoolean(SHOW_FILE_EXTENSIONS));
		gridData = new GridData(SWT.LEFT, SWT.CENTER, true, false);
		gridData.horizontalSpan = 3;
		showFileExtensionCheck.setLayoutData(gridData);
		// Same rule as the label listener below, applied once for the loaded values.
		showFileExtensionCheck.setEnabled(showLabelCheck.getSelection());

		showGridCheck.addSelectionListener(new PDPrefSelectionAdapter());
		showFileExtensionCheck.addSelectionListener(new PDPrefSelectionAdapter());
		// The preview is redrawn first, then the extension checkbox's enablement follows the new
		// label state.
		showLabelCheck.addSelectionListener(new PDPrefSelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				super.widgetSelected(e);
				showFileExtensionCheck.setEnabled(showLabelCheck.getSelection());
			}
		});

	}

	/**
	 * Shared listener that rebuilds the preview from the current checkbox states.
	 */
	private class PDPrefSelectionAdapter extends SelectionAdapter {
		@Override
		public void widgetSelected(SelectionEvent e) {
			handleViewGroupParameterChanged();
		}
	};

	/**
	 * One image is added for each preview drawn, including one per checkbox click. None is removed
	 * before dispose.
	 */
	private List<Image> createdImages = new ArrayList<>();

	/**
	 * Stacks layer icons onto a new white 528x222 canvas. zoomLevel shrinks the target rectangle
	 * around the centre: at 1.0 it covers the whole canvas at 0,0, while 0.5 gives 264x111 at
	 * x=(528-264)/2=132 and y=(222-111)/2=55. The source rectangle is the canvas bounds, so each
	 * layer icon must be at least 528x222, or SWT rejects the draw.
	 */
	private Image getImage(double zoomLevel, boolean gridEnabled, boolean showFileExtension, boolean showLabel) {

		Image gridImage = Icons.LAYER_GRID.getImage();
		Image processImage = Icons.LAYER_PROCESS.getImage();
		Image cutLabelImage = Icons.LAYER_CUT_LABEL.getImage();
		Image labelImage = Icons.LAYER_LABEL.getImage();

		// A null device makes SWT use the current display.
		Image img = new Image(null, new Rectangle(0, 0, 528, 222));
		img.setBackground(ColorConstants.white);
		Rectangle bound = img.getBounds();

		int width = (int) (bound.width * zoomLevel);
		int height = (int) (bound.height * zoomLevel);
		int x = (bound.width - width) / 2;
		int y = (bound.height - height) / 2;

		GC gc = new GC(img);
		gc.setAntialias(SWT.ON);
		gc.setInterpolation(SWT.HIGH);
		// Layers go bottom to top: the optional grid, then the process drawing, then at most one
		// label layer.
		if (gridEnabled) {
			gc.drawImage(gridImage, bound.x, bound.y, bound.width, bound.height, x, y, width, height);
		}
		gc.drawImage(processImage, bound.x, bound.y, bound.width, bound.height, x, y, width, height);
		// if label visible
		if (showLabel && showFileExtension) {
			// The two label conditions exclude each other: labels with extensions draw the full
			// label layer, labels without extensions draw the cut one, and no labels draws
			// neither.
			gc.drawImage(labelImage, bound.x, bound.y, bound.width, bound.height, x, y, width, height);
		}
		if (showLabel && !showFileExtension) {
			gc.drawImage(cutLabelImage, bound.x, bound.y, bound.width, bound.height, x, y, width, height);
		}
		// The GC is released before the image is handed to the label, which needs no further
		// drawing on it.
		gc.dispose();

		createdImages.add(img);

		return img;
	}

	/**
	 * Uses the checkboxes rather than the store, so the preview shows choices that are not yet
	 * saved.
	 */
	void handleViewGroupParameterChanged() {
		imageLabel.setImage(null); // Allows update of the label
		imageLabel.setImage(getImage(
				1.0, // Zoom
				showGridCheck.getSelection(),
				showFileExtensionCheck.getSelection(),
				showLabelCheck.getSelection()));
	}

	@Override
	public void init(IWorkbench workbench) {
		// The workbench calls this before createContents, which depends on the store set here.
		setPreferenceStore(FrontEnd.getDefault().getPreferenceStore());
	}

	/**
	 * Registers defaults, which the getBoolean and getInt calls return while no value has been
	 * stored. Instance limiting starts off, with a maximum of 0.
	 */
	protected static void initPrefStore(IPreferenceStore preferenceStore) {
		preferenceStore.setDefault(STOP_ON_ERROR, true);
		preferenceStore.setDefault(CAN_STOP, true);
		preferenceStore.setDefault(IN_SERVICE, true);
		preferenceStore.setDefault(LIMIT_PROCESS_INSTANCES, false);
		preferenceStore.setDefault(LIMIT_PROCESS_INSTANCES_MAX, 0);
		preferenceStore.setDefault(SHOW_GRID, true);
		preferenceStore.setDefault(SHOW_LABEL, true);
		preferenceStore.setDefault(SHOW_FILE_EXTENSIONS, false);
	}

	@Override
	protected void performDefaults() {
		IPreferenceStore store = getPreferenceStore();

		// The int default comes back as text, e.g. "0". setText fires the modify listener, which
		// clears any number error shown earlier.
		limitProcessInstancesText.setText(store.getDefaultString(LIMIT_PROCESS_INSTANCES_MAX));
		canStopCheck.setSelection(store.getDefaultBoolean(CAN_STOP));

		boolean isLimitProcessInstances = store.getDefaultBoolean(LIMIT_PROCESS_INSTANCES);
		limitProcessInstancesCheck.setSelection(isLimitProcessInstances);
		limitProcessInstancesText.setEnabled(isLimitProcessInstances);

		stopOnErrorCheck.setSelection(store.getDefaultBoolean(STOP_ON_ERROR));
		inServiceCheck.setSelection(store.getDefaultBoolean(IN_SERVICE));

		showGridCheck.setSelection(store.getDefaultBoolean(SHOW_GRID));
		showFileExtensionCheck.setSelection(store.getDefaultBoolean(SHOW_FILE_EXTENSIONS));
		showLabelCheck.setSelection(store.getDefaultBoolean(SHOW_LABEL));
		// The enablement rule is applied again after the label checkbox is restored.
		showFileExtensionCheck.setEnabled(showLabelCheck.getSelection());

		super.performDefaults();

		// The preview is redrawn last, so it reads the checkbox states just reset above.
		handleViewGroupParameterChanged();
	}

	@Override
	public boolean performOk() {
		IPreferenceStore store = getPreferenceStore();
		store.setValue(CAN_STOP, canStopCheck.getSelection());
		store.setValue(LIMIT_PROCESS_INSTANCES, limitProcessInstancesCheck.getSelection());
		store.setValue(STOP_ON_ERROR, stopOnErrorCheck.getSelection());
		store.setValue(IN_SERVICE, inServiceCheck.getSelection());
		store.setValue(SHOW_GRID, showGridCheck.getSelection());
		// The field is parsed even while limiting is unchecked, so the maximum is stored in both
		// cases.
		store.setValue(LIMIT_PROCESS_INSTANCES_MAX, Integer.parseInt(limitProcessInstancesText.getText()));
		store.setValue(SHOW_FILE_EXTENSIONS, showFileExtensionCheck.getSelection());
		store.setValue(SHOW_LABEL, showLabelCheck.getSelection());

		// This must run after the store is written, because refreshComponents reads SHOW_GRID back
		// from the store.
		refreshComponents();

		return true;
	}

	/**
	 * Disposes the preview images created by this page.
	 *
	 * @see org.eclipse.jface.dialogs.DialogPage#dispose()
	 */
	@Override
	public void dispose() {
		super.dispose();
		// The isDisposed filter skips images that were already released, so disposing them again
		// never fails.
		createdImages.stream().filter(i -> !i.isDisposed()).forEach(Resource::dispose);
	}

	/**
	 * Only editors on the active page of the active window are updated. getEditor(false) gives
	 * null for editors that have not been restored yet, and the instanceof test skips those.
	 */
	private void refreshComponents() {
		IEditorPart editor = null;
		for (IEditorReference editorReference : FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().getEditorReferences()) {
			editor = editorReference.getEditor(false);

			if (editor instanceof ProcessDesignerEditor) {
				ProcessDesignerEditor pdEditor = (ProcessDesignerEditor) editor;

				IAction gridAction = pdEditor.getActionRegistry().getAction(GEFActionConstants.TOGGLE_GRID_VISIBILITY);
				if (gridAction instanceof ToggleGridAction) {
					boolean isChecked = ((ToggleGridAction) gridAction).isChecked();
					boolean gridEnabled = getPreferenceStore().getBoolean(SHOW_GRID);
					// The toggle runs only when the editor's grid state differs from the
					// preference. For example, a checked grid with SHOW_GRID false runs the action
					// once to hide the grid.
					if (isChecked && !gridEnabled || !isChecked && gridEnabled) {
						gridAction.run();
						gridAction.setChecked(gridAction.isChecked());
					}
				}

				// Only the direct children of the diagram's contents are visited. Arrows rewrap
				// their labels and components refresh so the label settings take effect.
				EditPart editPart = pdEditor.getGraphicalViewer().getContents();
				for (Object part : editPart.getChildren()) {
					if (part instanceof BlockArrowEditPart) {
						((BlockArrowEditPart) part).refreshLabelWrapping();
					}
					if (part instanceof ComponentEditPart) {
						((ComponentEditPart) part).refresh();
					}
				}
			}
		}
	}
}
