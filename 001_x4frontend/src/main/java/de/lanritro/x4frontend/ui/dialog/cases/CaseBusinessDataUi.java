/*
 * Edits a three-level tree of case business data in an SWT dialog: categories form the top list,
 * groups hang under categories, and features hang under groups. The tree viewer shows the live
 * list from getCaseData(). Selecting a node puts the matching form on top of a stacked panel and
 * fills it, and the form listeners write each edit straight back into the selected node and then
 * revalidate the whole tree. The add tool item, its drop-down menu and the inherited delete and
 * move buttons change a node's sibling list and then reselect and refresh. The listener methods
 * use widgets built in createFormPanel and createAddButton, so those must run first.
 */
package de.lanritro.x4frontend.ui.dialog.cases;

import com.google.common.base.Strings;

import de.lanritro.x4.server.shared.casemanagement.businessdata.CaseBusinessData;
import de.lanritro.x4.server.shared.casemanagement.businessdata.CaseCategory;
import de.lanritro.x4.server.shared.casemanagement.businessdata.CaseFeature;
import de.lanritro.x4.server.shared.casemanagement.businessdata.CaseFeatureDataType;
import de.lanritro.x4.server.shared.casemanagement.businessdata.CaseGroup;
import de.lanritro.x4frontend.Messages;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Supplies the tree, the forms and the add menu to the generic list-and-form logic of CaseDataUi.
 * It handles delete, move and name checks per tree level.
 */
public class CaseBusinessDataUi extends CaseDataUi<CaseBusinessData> {

	/**
	 * Every new category, group or feature gets this name. Because validation rejects duplicates,
	 * two new siblings left unrenamed keep the OK button disabled.
	 */
	private static final String NEW_PLACEHOLDER = "[new]";

	private TreeViewer caseBusinessDataListViewer;

	/**
	 * Switches the right-hand area between emptyPanel and the three forms. After changing
	 * topControl, stackPanel.layout() must be called or the old form stays visible.
	 */
	private StackLayout stackLayout = new StackLayout();
	private Composite stackPanel;
	private Composite emptyPanel;
	private Group categoryForm;
	private Group groupForm;
	private Group featureForm;

	/**
	 * Items are the CaseFeatureDataType constant names in enum order, so valueOf(getText()) maps
	 * the shown text back to the constant.
	 */
	private Combo typeCombo;

	private MenuItem addCategory;
	private MenuItem addGroup;
	private MenuItem addFeature;

	private ToolBar toolBar;
	private ToolItem addItem;
	private Menu menu;

	/**
	 * A second stack inside the feature form that shows only the default-value editor matching the
	 * feature's data type.
	 */
	private StackLayout stackWidgetLayout;
	private Composite stackWidget;
	private Text defaultValueText;
	private Button defaultValueCheckbox;
	private Spinner defaultValueSpinnerInt;
	/**
	 * Has six decimal digits, so its int selection is the value times 10^6.
	 */
	private Spinner defaultValueSpinnerDec;
	private Composite defaultValueDateTimeComp;
	private DateTime defaultValueDate;
	private DateTime defaultValueTime;

	/**
	 * Passes the editable top-level list and the in-use checker to the base class. The tree
	 * mutates this list in place.
	 */
	public CaseBusinessDataUi(final List<CaseBusinessData> caseCategories, CaseDataInUse<CaseBusinessData> isCaseDataInUse) {
		super(caseCategories, isCaseDataInUse);
	}

	@Override
	public String getTitle() {
		return Messages.CaseBusinessData_DialogTitle;
	}

	@Override
	protected StructuredViewer getViewer() {
		return caseBusinessDataListViewer;
	}

	@Override
	protected void createListPanel(final Composite container) {
		final Group caseBusinessDataGroup = new Group(container, SWT.NONE);
		caseBusinessDataGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		caseBusinessDataGroup.setLayout(new GridLayout(1, false));
		caseBusinessDataGroup.setText(Messages.CaseBusinessData_GroupStructure);

		caseBusinessDataListViewer = new TreeViewer(caseBusinessDataGroup, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
		caseBusinessDataListViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		caseBusinessDataListViewer.setContentProvider(new BusinessDataTreeContentProvider());
		caseBusinessDataListViewer.setLabelProvider(new CaseDataLabelProvider());
		caseBusinessDataListViewer.setInput(getCaseData());
	}

	@Override
	protected void createFormPanel(final Composite container) {
		stackPanel = new Composite(container, SWT.NONE);
		stackPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		stackPanel.setLayout(stackLayout);

		emptyPanel = new Composite(stackPanel, SWT.NONE);
		categoryForm = createNameAndDescriptionPanel(stackPanel, Messages.CaseBusinessData_Category);
		groupForm = createNameAndDescriptionPanel(stackPanel, Messages.CaseBusinessData_Group);
		featureForm = createNameAndDescriptionPanel(stackPanel, Messages.CaseBusinessData_Feature);
		addFeatureSpecificFields();
	}

	@Override
	protected void createAddButton(final Composite buttonBar) {
		toolBar = new ToolBar(buttonBar, SWT.FLAT);
		addItem = new ToolItem(toolBar, SWT.DROP_DOWN);
		addItem.setText(Messages.CaseBusinessData_Add);

		menu = new Menu(addItem.getParent().getShell(), SWT.POP_UP);

		addCategory = new MenuItem(menu, SWT.PUSH);
		addCategory.setText(Messages.CaseBusinessData_Category);

		addGroup = new MenuItem(menu, SWT.PUSH);
		addGroup.setText(Messages.CaseBusinessData_Group);

		addFeature = new MenuItem(menu, SWT.PUSH);
		addFeature.setText(Messages.CaseBusinessData_Feature);
	}

	@Override
	protected void handleDeleteCaseData(CaseBusinessData selection) {

		if (selection instanceof CaseFeature || selection instanceof CaseGroup) {
			CaseBusinessData parent = selection.getParent();
			int index = parent.getChildren().indexOf(selection);
			// For the first child there is no previous sibling, so the index is shifted so that
			// index - 1 points at the new first child.
			if (index == 0) {
				index++;
			}
			parent.getChildren().remove(selection);
			if (parent.getChildren().isEmpty()) {
				setListSelectionAndRefresh(new StructuredSelection(parent));
			} else {
				setListSelectionAndRefresh(new StructuredSelection(parent.getChildren().get(index - 1)));
			}

			// Only nodes the checker still reports as in use are recorded as deleted but in use.
			if (isCaseDataInUse(selection)) {
				deletedButInUse.add(selection);
			}
		} else if (selection instanceof CaseCategory) {
			super.handleDeleteCaseData(selection);
		}

		// remove possible items with parent scheduled for deletion
		Iterator<CaseBusinessData> deletedIterator = deletedButInUse.iterator();
		while (deletedIterator.hasNext()) {
			CaseBusinessData next = deletedIterator.next();
			CaseBusinessData parent = next.getParent();
			while (parent != null) {
				if (selection.getUuid().equals(parent.getUuid())) {
					deletedIterator.remove();
					break;
				}
				parent = parent.getParent();
			}
		}
	}

	@Override
	protected void createButtonListeners() {
		createMenuListners();
		getDeleteButton().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				getListViewerSelection().ifPresent(this::handleDelete);
			}

			private void handleDelete(CaseBusinessData selection) {
				handleDeleteCaseData(selection);
			}
		});
		getMoveDownButton().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				getListViewerSelection().ifPresent(this::handleMoveDownBasedOnType);
			}

			private void handleMoveDownBasedOnType(CaseBusinessData selection) {
				if (selection instanceof CaseFeature || selection instanceof CaseGroup) {
					handleMoveDown(selection.getParent().getChildren(), selection);
				} else if (selection instanceof CaseCategory) {
					handleMoveDown(getCaseData(), selection);
				}
			}
		});
		getMoveUpButton().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				getListViewerSelection().ifPresent(this::handleMoveUpBasedOnType);
			}

			private void handleMoveUpBasedOnType(CaseBusinessData selection) {
				if (selection instanceof CaseFeature || selection instanceof CaseGroup) {
					handleMoveUp(selection.getParent().getChildren(), selection);
				} else if (selection instanceof CaseCategory) {
					handleMoveUp(getCaseData(), selection);
				}
			}
		});
	}

	@Override
	protected void createFormListeners() {
		getNameTextfield(categoryForm).addModifyListener(e -> {
			getListViewerSelection().ifPresent(s -> {
				handleCaseDataName(getCaseData(), s, categoryForm);
				getCaseDialog().setOkButtonEnabled(validateModel());
			});
		});
		getNameTextfield(groupForm).addModifyListener(e -> {
			getListViewerSelection().ifPresent(s -> {
				handleCaseDataName(s.getParent().getChildren(), s, groupForm);
				getCaseDialog().setOkButtonEnabled(validateModel());
			});
		});
		getNameTextfield(featureForm).addModifyListener(e -> {
			getListViewerSelection().ifPresent(s -> {
				handleCaseDataName(getAllFeatures(), s, featureForm);
				getCaseDialog().setOkButtonEnabled(validateModel());
			});
		});
		typeCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				getListViewerSelection().ifPresent(s -> handleCaseFeatureType((CaseFeature) s));
			}
		});
		defaultValueText.addModifyListener(e -> {
			getListViewerSelection().ifPresent(s -> handleCaseFeatureDefaultValueText((CaseFeature) s));
		});
		defaultValueCheckbox.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				getListViewerSelection().ifPresent(s -> handleCaseFeatureDefaultValueCheckbox((CaseFeature) s));
			}
		});
		defaultValueSpinnerInt.addModifyListener(e -> {
			getListViewerSelection().ifPresent(s -> handleCaseFeatureDefaultValueSpinnerInt((CaseFeature) s));
		});
		defaultValueSpinnerDec.addModifyListener(e -> {
			getListViewerSelection().ifPresent(s -> handleCaseFeatureDefaultValueSpinnerDec((CaseFeature) s));
		});
		// The date and time pickers share one handler because both feed a single stored date-time
		// value.
		defaultValueDate.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				getListViewerSelection().ifPresent(s -> handleCaseFeatureDefaultValueDatetime((CaseFeature) s));
			}
		});
		defaultValueTime.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				getListViewerSelection().ifPresent(s -> handleCaseFeatureDefaultValueDatetime((CaseFeature) s));
			}
		});
		getDescriptionTextfield(categoryForm).addModifyListener(e -> {
			getListViewerSelection().ifPresent(s -> handleCaseDataDescription(s, categoryForm));
		});
		getDescriptionTextfield(groupForm).addModifyListener(e -> {
			getListViewerSelection().ifPresent(s -> handleCaseDataDescription(s, groupForm));
		});
		getDescriptionTextfield(featureForm).addModifyListener(e -> {
			getListViewerSelection().ifPresent(s -> handleCaseDataDescription(s, featureForm));
		});
	}

	@Override
	protected void handleListViewerSelection(CaseBusinessData selection) {
		if (selection instanceof CaseGroup) {
			stackLayout.topControl = groupForm;
			addFeature.setEnabled(true);
			enableButtonsAndSetValues(selection.getParent().getChildren(), selection, groupForm);
		} else if (selection instanceof CaseFeature) {
			stackLayout.topControl = featureForm;
			addFeature.setEnabled(true);
			enableButtonsAndSetValues(selection.getParent().getChildren(), selection, featureForm);
			initializeFeatureValues((CaseFeature) selection);
		} else if (selection instanceof CaseCategory) {
			stackLayout.topControl = categoryForm;
			addFeature.setEnabled(false);
			enableButtonsAndSetValues(getCaseData(), selection, categoryForm);
		} else {
			throw new IllegalStateException("selection not handled: " + selection);
		}
		stackPanel.layout();
	}

	@Override
	protected void handleListViewerDeselection() {
		super.handleListViewerDeselection();
		stackLayout.topControl = emptyPanel;
		stackPanel.layout();
	}

	/**
	 * Checks the categories, then the groups within each category, then all features together, and
	 * stops at the first failure. The same group name may appear under two categories, but a
	 * feature name must be unique across the whole tree.
	 */
	private boolean validateModel() {
		boolean categoriesValid = hasNoDuplicateOrEmptyNames(getCaseData());
		if (categoriesValid) {
			boolean groupsValid = getCaseData().stream().map(CaseBusinessData::getChildren).allMatch(this::hasNoDuplicateOrEmptyNames);
			if (groupsValid) {
				return hasNoDuplicateOrEmptyNames(getAllFeatures());
			}
		}
		return false;
	}

	/**
	 * A list passes only if findDuplicateNames reports nothing and every name is non-null and
	 * non-empty. An empty list passes.
	 */
	private boolean hasNoDuplicateOrEmptyNames(List<CaseBusinessData> items) {
		if (findDuplicateNames(items).isEmpty() && items.stream().allMatch(e -> !Strings.isNullOrEmpty(e.getName()))) {
			return true;
		}
		return false;
	}

	/**
	 * Flattens two levels, categories to groups to features, keeping the tree order.
	 */
	private List<CaseBusinessData> getAllFeatures() {
		return getCaseData().stream().map(CaseBusinessData::getChildren).flatMap(Collection::stream).map(CaseBusinessData::getChildren).flatMap(Collection::stream).collect(Collectors.toList());
	}

	/**
	 * Starts the combo on the first enum constant. initializeFeatureValues replaces this whenever
	 * a feature is selected.
	 */
	private void addFeatureSpecificFields() {
		Label typeLabel = new Label(featureForm, SWT.NONE);
		typeLabel.setText(Messages.CaseBusinessData_Type);
		typeCombo = new Combo(featureForm, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
		typeCombo.setItems(Arrays.stream(CaseFeatureDataType.values()).map(Enum::name).toArray(String[]::new));
		typeCombo.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		typeCombo.select(0);
		addDynamicControl();
	}

	/**
	 * Five editors are stacked, with the text field on top at first. Both spinners span the full
	 * int range. The decimal spinner's range is in scaled units, so it shows values from about
	 * -2147.483648 to 2147.483647.
	 */
	private void addDynamicControl() {
		Label defaultValueLabel = new Label(featureForm, SWT.NONE);
		defaultValueLabel.setText(Messages.CaseBusinessData_DefaultValue);
		stackWidget = new Composite(featureForm, SWT.NONE);
		stackWidget.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		stackWidgetLayout = new StackLayout();
		stackWidget.setLayout(stackWidgetLayout);
		defaultValueText = new Text(stackWidget, SWT.BORDER | SWT.SINGLE);
		defaultValueText.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		defaultValueCheckbox = new Button(stackWidget, SWT.CHECK);
		defaultValueCheckbox.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		defaultValueSpinnerInt = new Spinner(stackWidget, SWT.BORDER);
		defaultValueSpinnerInt.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		defaultValueSpinnerInt.setMinimum(Integer.MIN_VALUE);
		defaultValueSpinnerInt.setMaximum(Integer.MAX_VALUE);
		defaultValueSpinnerDec = new Spinner(stackWidget, SWT.BORDER);
		defaultValueSpinnerDec.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		defaultValueSpinnerDec.setMinimum(Integer.MIN_VALUE);
		defaultValueSpinnerDec.setMaximum(Integer.MAX_VALUE);
		defaultValueSpinnerDec.setDigits(6);
		defaultValueDateTimeComp = new Composite(stackWidget, SWT.NONE);
		defaultValueDateTimeComp.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		defaultValueDateTimeComp.setLayout(GridLayoutFactory.fillDefaults().numColumns(2).equalWidth(true).create());
		defaultValueDate = new DateTime(defaultValueDateTimeComp, SWT.DATE | SWT.DROP_DOWN);
		defaultValueDate.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		defaultValueTime = new DateTime(defaultValueDateTimeComp, SWT.TIME | SWT.LONG);
		defaultValueTime.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		stackWidgetLayout.topControl = defaultValueText;
		stackWidget.layout();
	}

	/**
	 * Reads the type back from the combo after setting it, then shows and fills the matching
	 * editor. A null default becomes the empty string. The Integer, Decimal and DateTime branches
	 * parse the stored string, so it must be in the format their write handlers produce.
	 */
	private void initializeFeatureValues(CaseFeature selection) {
		typeCombo.setText(selection.getDataType().name());
		CaseFeatureDataType selectedType = CaseFeatureDataType.valueOf(typeCombo.getText());
		String defaultValue = Optional.ofNullable(selection.getDefaultValue()).orElse("");
		if (CaseFeatureDataType.Integer == selectedType) {
			defaultValueSpinnerInt.setSelection(Integer.parseInt(defaultValue));
			stackWidgetLayout.topControl = defaultValueSpinnerInt;
		} else if (CaseFeatureDataType.Decimal == selectedType) {
			// Scales the stored decimal to spinner units: "2.5" times 10^6 gives 2500000, shown as
			// 2.500000. intValue() drops anything beyond six places.
			Double d = Double.parseDouble(defaultValue) * Math.pow(10, defaultValueSpinnerDec.getDigits());
			defaultValueSpinnerDec.setSelection(d.intValue());
			stackWidgetLayout.topControl = defaultValueSpinnerDec;
		} else if (CaseFeatureDataType.Boolean == selectedType) {
			defaultValueCheckbox.setSelection(Boolean.valueOf(defaultValue));
			stackWidgetLayout.topControl = defaultValueCheckbox;
		} else if (CaseFeatureDataType.DateTime == selectedType) {
			LocalDateTime datetime = getLocalDateTimeFromUTCString(defaultValue);
			// SWT DateTime months run 0 to 11, while LocalDateTime months run 1 to 12.
			defaultValueDate.setDate(datetime.getYear(), datetime.getMonthValue() - 1, datetime.getDayOfMonth());
			defaultValueTime.setHours(datetime.getHour());
			defaultValueTime.setMinutes(datetime.getMinute());
			defaultValueTime.setSeconds(datetime.getSecond());
			stackWidgetLayout.topControl = defaultValueDateTimeComp;
		} else if (CaseFeatureDataType.String == selectedType) {
			defaultValueText.setText(defaultValue);
			stackWidgetLayout.topControl = defaultValueText;
		}
		stackWidget.layout();
	}

	/**
	 * A click on the arrow opens the menu, and a click on the button body adds a node at the level
	 * implied by the selection.
	 */
	private void createMenuListners() {
		addItem.addListener(SWT.Selection, e -> {
			if (e.detail == SWT.ARROW) {
				Rectangle bounds = addItem.getBounds();
				// Item bounds are relative to the tool bar. toDisplay converts them to screen
				// coordinates, and adding the height places the menu just below the item.
				Point point = toolBar.toDisplay(bounds.x, bounds.y + bounds.height);
				menu.setLocation(point);
				menu.setVisible(true);
			}
			if (e.detail == SWT.NONE) {
				// With no selection, null reaches handleAdd, which then adds a category.
				handleAdd(getListViewerSelection().orElse(null));
			}
		});

		addCategory.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				handleAddCategory();
			}
		});

		addGroup.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// Without a selection there is nowhere to attach the group, so the click does
				// nothing.
				getListViewerSelection().ifPresent(s -> handleAddGroup(s));
			}
		});

		addFeature.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				getListViewerSelection().ifPresent(s -> handleAddFeature(s));
			}
		});
	}

	/**
	 * Picks the next level down: no selection adds a category, a category adds a group, and a
	 * group or feature adds a feature.
	 */
	private void handleAdd(CaseBusinessData selection) {
		if (selection instanceof CaseGroup || selection instanceof CaseFeature) {
			handleAddFeature(selection);
		} else if (selection instanceof CaseCategory) {
			handleAddGroup(selection);
		} else {
			handleAddCategory();
		}
	}

	/**
	 * Appends the category at the end of the list and selects that last element.
	 */
	private void handleAddCategory() {
		getCaseData().add(new CaseCategory(NEW_PLACEHOLDER, null, UUID.randomUUID()));
		setListSelectionAndRefresh(new StructuredSelection(getCaseData().get(getCaseData().size() - 1)));
	}

	/**
	 * The new group always ends up directly under a category. For a selected group that is the
	 * group's parent, for a feature it is the feature's grandparent, and for a category it is the
	 * category itself. The selected node is expanded so the new group is visible.
	 */
	private void handleAddGroup(CaseBusinessData selection) {
		CaseGroup newGroup = new CaseGroup(NEW_PLACEHOLDER, null, UUID.randomUUID());
		if (selection instanceof CaseGroup) {
			newGroup.setParent(selection.getParent());
			selection.getParent().getChildren().add(newGroup);
		} else if (selection instanceof CaseFeature) {
			newGroup.setParent(selection.getParent().getParent());
			selection.getParent().getParent().getChildren().add(newGroup);
		} else if (selection instanceof CaseCategory) {
			newGroup.setParent(selection);
			selection.getChildren().add(newGroup);

		}
		caseBusinessDataListViewer.setExpandedState(selection, true);
		setListSelectionAndRefresh(new StructuredSelection(newGroup));
	}

	/**
	 * A new feature starts as String with no default. It goes under a selected group, or next to a
	 * selected feature in that feature's group.
	 */
	private void handleAddFeature(CaseBusinessData selection) {
		CaseFeature newFeature = new CaseFeature(NEW_PLACEHOLDER, CaseFeatureDataType.String, UUID.randomUUID());
		if (selection instanceof CaseGroup) {
			newFeature.setParent(selection);
			selection.getChildren().add(newFeature);
		} else if (selection instanceof CaseFeature) {
			newFeature.setParent(selection.getParent());
			selection.getParent().getChildren().add(newFeature);
		}
		caseBusinessDataListViewer.setExpandedState(selection, true);
		setListSelectionAndRefresh(new StructuredSelection(newFeature));
	}

	/**
	 * Changing the type resets the editor to a neutral value (0, false, the current local date and
	 * time, or empty text) and stores it at once. This keeps the stored default in the new type's
	 * format, which initializeFeatureValues needs when it parses.
	 */
	private void handleCaseFeatureType(CaseFeature selection) {
		CaseFeatureDataType selectedType = CaseFeatureDataType.valueOf(typeCombo.getText());
		selection.setDataType(selectedType);
		if (CaseFeatureDataType.Integer == selectedType) {
			stackWidgetLayout.topControl = defaultValueSpinnerInt;
			defaultValueSpinnerInt.setSelection(0);
			handleCaseFeatureDefaultValueSpinnerInt(selection);
		} else if (CaseFeatureDataType.Decimal == selectedType) {
			stackWidgetLayout.topControl = defaultValueSpinnerDec;
			defaultValueSpinnerDec.setSelection(0);
			handleCaseFeatureDefaultValueSpinnerDec(selection);
		} else if (CaseFeatureDataType.Boolean == selectedType) {
			stackWidgetLayout.topControl = defaultValueCheckbox;
			defaultValueCheckbox.setSelection(false);
			handleCaseFeatureDefaultValueCheckbox(selection);
		} else if (CaseFeatureDataType.DateTime == selectedType) {
			stackWidgetLayout.topControl = defaultValueDateTimeComp;
			defaultValueDate.setDate(LocalDate.now().getYear(), LocalDate.now().getMonthValue() - 1, LocalDate.now().getDayOfMonth());
			defaultValueTime.setHours(LocalTime.now().getHour());
			defaultValueTime.setMinutes(LocalTime.now().getMinute());
			defaultValueTime.setSeconds(LocalTime.now().getSecond());
			handleCaseFeatureDefaultValueDatetime(selection);
		} else {
			// default is string
			stackWidgetLayout.topControl = defaultValueText;
			defaultValueText.setText("");
			handleCaseFeatureDefaultValueText(selection);
		}
		stackWidget.layout();
	}

	private void handleCaseFeatureDefaultValueText(CaseFeature selection) {
		// Stores the raw text unchanged, including an empty string.
		selection.setDefaultValue(defaultValueText.getText());
	}

	private void handleCaseFeatureDefaultValueCheckbox(CaseFeature selection) {
		// Stores "true" or "false", which Boolean.valueOf in initializeFeatureValues reads back.
		selection.setDefaultValue(String.valueOf(defaultValueCheckbox.getSelection()));
	}

	private void handleCaseFeatureDefaultValueSpinnerInt(CaseFeature selection) {
		selection.setDefaultValue(String.valueOf(defaultValueSpinnerInt.getSelection()));
	}

	private void handleCaseFeatureDefaultValueSpinnerDec(CaseFeature selection) {
		// Undoes the spinner scaling: a selection of 2500000 divided by 10^6 gives 2.5, stored as
		// "2.5".
		selection.setDefaultValue(String.valueOf(defaultValueSpinnerDec.getSelection() / Math.pow(10, defaultValueSpinnerDec.getDigits())));
	}

	private void handleCaseFeatureDefaultValueDatetime(CaseFeature selection) {
		// Combines the two pickers into one local date-time, adding 1 to SWT's zero-based month.
		LocalDateTime datetime = LocalDateTime.of(defaultValueDate.getYear(), defaultValueDate.getMonth() + 1, defaultValueDate.getDay(), defaultValueTime.getHours(),
				defaultValueTime.getMinutes(), defaultValueTime.getSeconds());
		selection.setDefaultValue(localDateTimeToUTCString(datetime));
	}

	private String localDateTimeToUTCString(LocalDateTime datetime) {
		// Treats the picked wall time as system-zone time, converts it to an instant and formats
		// it in UTC with ISO_DATE_TIME. With the system zone at UTC+2, 14:30 local is stored as
		// 12:30 followed by Z.
		return datetime.atZone(ZoneId.systemDefault()).toInstant().atZone(ZoneOffset.UTC).format(DateTimeFormatter.ISO_DATE_TIME);
	}

	private LocalDateTime getLocalDateTimeFromUTCString(String defaultValue) {
		// The reverse conversion: the stored string must carry an offset, and the instant is shown
		// in the current system zone. A different system zone therefore shows a different wall
		// time.
		return ZonedDateTime.parse(defaultValue, DateTimeFormatter.ISO_DATE_TIME).toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
	}

}
