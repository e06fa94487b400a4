/*
 * Builds the graphical design page for a native adapter definition: a scrollable form with a field
 * group for the adapter and three tabs for operations, parameters and icons. Text fields and icon
 * combos are bound by property name to the current bean through Eclipse data binding, and every
 * model change marks the editor dirty. init resolves the project from the enclosing multi-page
 * editor's input, so it must run before createPartControl, which needs the project for the tables
 * and the icon list. When the bean is replaced, updateBeanReference refreshes both tables and
 * rebuilds the field group and the icons tab against the new bean. The two notExist checks serve
 * as save-time validations and open an information dialog when they fail.
 */
package de.lanritro.x4frontend.editor.nativeadapter;

import com.google.common.base.Strings;

import de.lanritro.common.CommonActivator;
import de.lanritro.x4.server.shared.adapters.beans.NativeAdapterDefinition;
import de.lanritro.x4.server.shared.adapters.beans.Operation;
import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.action.repositorynavigator.openx4file.RepositoryStoreEditorInput;
import de.lanritro.x4frontend.definition.AdapterRepository;
import de.lanritro.x4frontend.editor.VisualBeanEditor;
import de.lanritro.x4frontend.editor.databaseeditor.ui.validator.NoEmptyStringValidator;
import de.lanritro.x4frontend.editor.databaseeditor.ui.validator.PackageNameValidator;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.Icons;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.typed.PojoProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.jface.databinding.fieldassist.ControlDecorationSupport;
import org.eclipse.jface.databinding.swt.typed.WidgetProperties;
import org.eclipse.jface.databinding.viewers.IViewerObservableValue;
import org.eclipse.jface.databinding.viewers.typed.ViewerProperties;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.MultiPageEditorSite;

/**
 * The NAD-Editor
 *
 */
public class GraphicalNadEditor extends VisualBeanEditor<NativeAdapterDefinition> {

    /**
     * Holds the adapter text fields. Its children are disposed and recreated each time
     * initAdapterGroup runs.
     */
    private Group adapterGroup;
    /**
     * Content of the icons tab, rebuilt by initIconsTab. Its display is also used to create the
     * icon images.
     */
    private Composite adapterIcons;

    /**
     * Project of the edited definition. updateProjectFromRepository replaces it whenever the
     * repository has a project of the same name, and this is how the icon and process lists pick
     * up new files.
     */
    private Project project;

    /**
     * Kept so that updateBeanReference can refresh both tables after the bean changes.
     */
    private OperationsNatTable operationsNatTable;
    private PropertiesNatTable propertiesNatTable;

    @Override
    public void afterSave() {
        // The base save runs first, then the shared adapter repository is reloaded so that it
        // reflects the saved definition.
        super.afterSave();
        // After saving the nad editor, refresh it
        AdapterRepository.INSTANCE.reload();
    }

    /*
     * This method is overridden to set the Project object for this Nad Editor
     * To add the icons of the projects to the editor
     * @see de.lanritro.x4frontend.editor.VisualBeanEditor#init(org.eclipse.ui.IEditorSite,
     * org.eclipse.ui.IEditorInput)
     */
    @Override
    public void init(IEditorSite site, IEditorInput input) throws PartInitException {
        super.init(site, input);

        // Assumes the site is a multi-page editor site whose editor input is a repository store
        // input; any other site or input throws ClassCastException.
        project = ((RepositoryStoreEditorInput) ((MultiPageEditorSite) site).getMultiPageEditor().getEditorInput())
                .getFileStore().getFile().getProject();
    }

    @Override
    public void createPartControl(Composite parent) {

        super.createPartControl(parent);

        // GUI Modular with scrollable
        ScrolledComposite nadScrollabe = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);

        Composite composite = new Composite(nadScrollabe, SWT.NONE);
        composite.setLayout(new GridLayout(1, false));
        GridDataFactory.fillDefaults().grab(false, true).applyTo(composite);

        nadScrollabe.setContent(composite);
        nadScrollabe.setExpandVertical(true);
        nadScrollabe.setExpandHorizontal(true);
        // Below 666x444 pixels the scrolled composite shows scroll bars instead of shrinking the
        // form.
        nadScrollabe.setMinWidth(666);
        nadScrollabe.setMinHeight(444);

        // Adapter SubGroup
        this.adapterGroup = new Group(composite, SWT.NONE);
        adapterGroup.setText("Adapter");
        // Eight columns fit the spans in initAdapterGroup. Name takes 1+3 columns, and Version and
        // Category take 1+1 each, which fills row one with 8. Package takes 1+5 and License Key
        // 1+1, which fills row two. Description takes 1+7 on row three.
        adapterGroup.setLayout(new GridLayout(8, false));
        GridDataFactory.fillDefaults().grab(false, false).applyTo(adapterGroup);
        initAdapterGroup();

        // Create Tabs
        CTabFolder tabFolder = new CTabFolder(composite, SWT.BORDER | SWT.FLAT);
        tabFolder.setLayout(new GridLayout());
        tabFolder.setSelectionBackground(Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT));
        // Width hint of 777 pixels. The height is left to the layout.
        GridDataFactory.fillDefaults().grab(false, true).hint(777, -1).applyTo(tabFolder);

        // Operation tab
        Composite operationTab = createTabItem("Operations", tabFolder);
        // The tables receive getBean as a method reference, so each read returns whatever bean is
        // current after updateBeanReference. markDirty is their change callback.
        operationsNatTable = new OperationsNatTable(project, this::getBean, this::markDirty, operationTab, SWT.None);

        // Properties tab
        Composite natTabComposite = createTabItem("Parameters", tabFolder);
        propertiesNatTable = new PropertiesNatTable(project, this::getBean, this::markDirty, natTabComposite, SWT.None);

        // Adapter-Icons
        this.adapterIcons = createTabItem("Icons", tabFolder);
        adapterIcons.setLayout(new GridLayout(2, false));
        // Must come after the two-column layout above, because the button row in this tab spans
        // two columns.
        initIconsTab();

        tabFolder.setSelection(0);
    }

    /*
     * Tab helper method, adds a tab with a Composite to the CTabFolder
     */
    private Composite createTabItem(String tabName, CTabFolder parent) {
        CTabItem cTabItem = new CTabItem(parent, SWT.NONE);
        cTabItem.setText(tabName);
        // A tab's control must be a child of the folder, so the composite is created on the folder
        // and then attached to the item.
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(1, false));
        GridDataFactory.fillDefaults().grab(true, true).applyTo(composite);
        cTabItem.setControl(composite);
        return composite;
    }

    private void initAdapterGroup() {
        // Disposing the old fields first lets this run again from updateBeanReference without
        // duplicating them, and the new fields bind to the current bean.
        Arrays.asList(adapterGroup.getChildren()).forEach(Widget::dispose);

        // One validator instance is shared by the Name, Version, Category and Description fields.
        IValidator<?> notEmpty = new NoEmptyStringValidator();

        createTextBox(adapterGroup, "Name", "name", notEmpty, 1, 3);
        createTextBox(adapterGroup, "Version", "version", notEmpty);
        createTextBox(adapterGroup, "Category", "category", notEmpty);
        createTextBox(adapterGroup, "Package", "package", new PackageNameValidator(), 1, 5);
        // License Key is the only field without a validator, so any value, including an empty one,
        // reaches the bean.
        createTextBox(adapterGroup, "License Key", "licenseKey");
        createTextBox(adapterGroup, "Description", "description", notEmpty, 1, 7);

        adapterGroup.layout();
    }

    private void initIconsTab() {
        // Clears the button row and the four icon groups before rebuilding, for the same reason as
        // in initAdapterGroup.
        Arrays.asList(adapterIcons.getChildren()).forEach(Widget::dispose);
        RepositoryPath iconsFolderRepositoryPath = new RepositoryPath(project.getRepository(), project.getName(),
                true, new String[] {"Icons"});

        // Keeps picture files under the project's Icons folder as project-relative path strings.
        // These strings become the combo entries, and the selected one is written into the bean's
        // icon property.
        List<String> iconFiles = project.getAll().stream()
                           .filter(p -> p.startsWith(iconsFolderRepositoryPath)) // only icons folder
                           .filter(p -> p.getFileType().isPicture()) // only image files
                           .map(RepositoryPath::toProjectPathString)
                           .collect(Collectors.toList());

        // The button row is created first so that it sits above the icon groups.
        createContainerAndButtonInIconsTab();
        createAndLoadComboBoxIcons(iconFiles);

        adapterIcons.layout();
    }

    /*
     * iconsTab auxiliary method
     *
     * Create the containter and add add the refresh button
     */
    private void createContainerAndButtonInIconsTab() {
        // Create container for button
        Composite buttonContainer = new Composite(adapterIcons, SWT.NONE);
        buttonContainer.setLayout(new GridLayout(2, false));

        // Fill the width at the top
        GridData gridDataButtonContainer = new GridData(SWT.FILL, SWT.TOP, true, false);
        gridDataButtonContainer.horizontalSpan = 2; // Span across the two columns of the parent
        buttonContainer.setLayoutData(gridDataButtonContainer);

        // Create refresh button
        createRefreshButton(buttonContainer, Icons.REFRESH_ENABLED_TINY.getImage(), Messages.Refresh_Icons, this::onRefreshIcons);
    }

    /*
     * iconsTab auxiliary method
     *
     * Creates a Refresh button, with image `image`
     */
    private void createRefreshButton(Composite parent, Image image, String toolTopText, Consumer<SelectionEvent> listener) {
        Button button = new Button(parent, SWT.NONE);
        button.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
        // The Consumer is wrapped so that a method reference can serve as the button's selection
        // handler.
        button.addSelectionListener(new DelegateSelectionListener(listener));
        button.setToolTipText(toolTopText);
        button.setImage(image);
    }

    private void onRefreshIcons(SelectionEvent event) {
        // Reloads the project first so that newly added image files appear, then rebuilds the tab.
        // The editor is marked dirty even when no icon selection changed.
        updateProjectFromRepository();
        initIconsTab();
        markDirty();
    }

    private void createAndLoadComboBoxIcons(List<String> icons) {
        // Groups are added largest first, so in the two-column tab 48 and 32 share a row, followed
        // by 24 and 16. getBean() is evaluated here, so each supplier stays tied to this bean
        // until initIconsTab runs again.
        createImageSelection(adapterIcons, getBean()::getIcon48, 48, icons);
        createImageSelection(adapterIcons, getBean()::getIcon32, 32, icons);
        createImageSelection(adapterIcons, getBean()::getIcon24, 24, icons);
        createImageSelection(adapterIcons, getBean()::getIcon16, 16, icons);
    }

    /**
     * Creates a label and a text box bound to the given property
     *
     * @param property (must be in the properties-beans as attribute)
     */
    private void createTextBox(Composite parent, String text, String property) {
        // A null validator makes bindValue create a plain binding without validation or
        // decoration.
        createTextBox(parent, text, property, null);
    }

    /**
     * Creates a label and a validated text box bound to the given property
     *
     * @param property (must be in the properties-beans as attribute)
     * @param validator
     */
    private void createTextBox(Composite parent, String text, String property, IValidator<?> validator) {
        // Label and text box each default to a span of one column.
        createTextBox(parent, text, property, validator, 1, 1);
    }

    /**
     * Creates a label and a text box bound to the given property, with the given column spans
     *
     * @param property (must be in the properties-beans as attribute)
     */
    private void createTextBox(Composite parent, String text, String property, IValidator<?> validator, int labelSpan, int textSpan) {
        Label lbl = new Label(parent, SWT.NONE);
        lbl.setText(text);
        GridData gr_lbl = new GridData(1);
        gr_lbl.horizontalSpan = labelSpan;
        lbl.setLayoutData(gr_lbl);

        Text textInput = new Text(parent, SWT.BORDER);
        GridData gr_text = new GridData(GridData.FILL_HORIZONTAL);
        gr_text.horizontalSpan = textSpan;
        gr_text.grabExcessHorizontalSpace = true;
        textInput.setLayoutData(gr_text);
        // property must name a property of NativeAdapterDefinition, because the binding looks it
        // up by that string.
        bindValue(textInput, property, validator);
    }

    private void createImageSelection(Composite parent, Supplier<String> icon, int dim, List<String> icons) {
        Group iconGroup = new Group(parent, SWT.NONE);
        // The title shows the size, for example "Icon 32x32 px" for dim 32.
        iconGroup.setText("Icon " + dim + "x" + dim + " px");
        iconGroup.setLayout(new GridLayout(2, false));
        iconGroup.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));
        GridDataFactory.fillDefaults().grab(true, false).applyTo(iconGroup);

        Label labelImage = new Label(iconGroup, SWT.NONE);
        // Shows the bean's current icon before the combo exists. The combo's change listener later
        // repeats the same update.
        updateLabelImage(labelImage, dim, icon);
        labelImage.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));

        // Create ComboBox
        createComboBox(iconGroup, "icon" + dim, icons, () -> {
                                                        updateLabelImage(labelImage, dim, icon);
                                                        parent.layout();
                                                    });
    }

    /**
     *
     * @param labelImage, the label
     * @param dim, the dimension
     * @param icon, the icon
     */
    private void updateLabelImage(final Label labelImage, int dim, Supplier<String> icon) {
        // The label owns its image, because getImage always returns a new Image, so the previous
        // one is disposed before it is replaced.
        if (labelImage.getImage() != null) {
            labelImage.getImage().dispose();
        }
        Image image = getImage(dim, icon.get());
        imageCreated(image);
        labelImage.setImage(image);
    }

    private Image getImage(final int dim, final String path) {
        try {
            // A null or blank path falls back to the default icon. The default is copied into a
            // new Image so that disposing the preview leaves the shared icon intact.
            if (path == null || path.trim().isEmpty()) {
                return new Image(adapterIcons.getDisplay(), getDefaultIcon(dim), SWT.None);
            }

            // The path is split on both forward and back slashes, so "Icons/a.png" and
            // "Icons\a.png" give the same segments.
            RepositoryPath rPath = new RepositoryPath(project.getRepository(), project.getName(), false,
                                                      path.trim().split("[/\\\\]"));

            ProjectRepository projectRepository = ProjectRepository.INSTANCE;
            Image orgImage = new Image(adapterIcons.getDisplay(), new ByteArrayInputStream(projectRepository.getFileContent(rPath)));
            // Scales the image to dim by dim whatever its aspect ratio, then disposes the unscaled
            // original.
            Image croppedImage = new Image(adapterIcons.getDisplay(),
                    orgImage.getImageData().scaledTo(dim, dim));
            orgImage.dispose();
            return croppedImage;
        }
        catch(ServiceException | SWTException e) {
            return new Image(adapterIcons.getDisplay(), getDefaultIcon(dim), SWT.None);
        }
    }

    private Image getDefaultIcon(final int dim) {
        // Only 16, 24, 32 and 48 are accepted, the four sizes that createAndLoadComboBoxIcons
        // passes.
        switch (dim) {
        case 16:
            return Icons.FUNC_ADPTR_ICON_TINY.getImage();
        case 24:
            return Icons.FUNC_ADPTR_ICON_SMALL.getImage();
        case 32:
            return Icons.FUNC_ADPTR_ICON_NORMAL.getImage();
        case 48:
            return Icons.FUNC_ADPTR_ICON_LARGE.getImage();
        default:
            throw new IllegalArgumentException("Icon size is not supported: " + dim);
        }
    }

    private void createComboBox(Composite parent, String property, List<String> elements, Runnable runnable) {
        // Read-only, so only the listed project icons can be chosen. The entries are fixed here
        // and change only when the tab is rebuilt.
        ComboViewer comboViewer = new ComboViewer(parent, SWT.READ_ONLY | SWT.SINGLE);
        comboViewer.getControl().setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, true));
        comboViewer.add(elements.toArray(new String[] {}));

        GridDataFactory.fillDefaults().grab(true, false).applyTo(comboViewer.getControl());
        bindValue(comboViewer, property, runnable);
    }

    /**
     * Bind the given property to the given ComboViewer
     *
     * @param comboViewer
     *            the ComboViewer to bind to
     * @param property
     *            the property to bind
     * @param runnable
     *            executed by change, called before
     */
    private void bindValue(ComboViewer comboViewer, String property, Runnable runnable) {
        NativeAdapterDefinition bean = getBean();
        // Observes the property on the bean that is current at bind time. After a bean swap the
        // combos are recreated by initIconsTab instead of being rebound.
        IObservableValue modelValue = PojoProperties.value(NativeAdapterDefinition.class, property).observe(bean);
        IViewerObservableValue widgetValue = ViewerProperties.singleSelection().observe(comboViewer);
        // Default strategies in both directions. Selecting an entry writes its String to the bean,
        // and on binding the model value selects the matching entry.
        Binding binding = getDataBindingContext().bindValue(widgetValue, modelValue);
        // Fires on every model change, including those coming from the combo. The caller's update
        // runs first, then the editor is marked dirty.
        binding.getModel().addChangeListener(e -> {
                    runnable.run();
                    markDirty();
        });
    }

    /**
     * Bind the given property in widget to the given bean
     */
    private void bindValue(Text textBox, String property, IValidator<?> validator) {
        NativeAdapterDefinition bean = getBean();
        IObservableValue modelValue = PojoProperties.value(NativeAdapterDefinition.class, property).observe(bean);

        // Observes the text only on focus loss, so the bean updates when the user leaves the
        // field, not on every keystroke.
        IObservableValue widgetValue = WidgetProperties.text(SWT.FocusOut).observe(textBox);
        Binding binding;
        if(validator == null) {
            binding = getDataBindingContext().bindValue(widgetValue, modelValue);
        }
        else {
            UpdateValueStrategy updateStrategy = new UpdateValueStrategy();

            // The validating strategy applies from text to model. Passing null for model to text
            // leaves that direction at the binding's default.
            binding = this.getDataBindingContext().bindValue(widgetValue, modelValue, updateStrategy, null);

            updateStrategy.setAfterConvertValidator(validator);
            // Shows the binding's validation status as a decoration at the field's top left.
            ControlDecorationSupport.create(binding, SWT.TOP | SWT.LEFT);
        }
        // Every model change, whether or not it passed validation, marks the editor dirty.
        binding.getModel().addChangeListener(event -> markDirty());
    }

    @Override
    protected void updateBeanReference(NativeAdapterDefinition bean) {
        // The base class swaps the bean first. The tables read it through the method reference on
        // refresh, but text fields and combos were bound to the old bean, so they are recreated.
        super.updateBeanReference(bean);
        // refresh tables
        operationsNatTable.refresh();
        propertiesNatTable.refresh();

        initAdapterGroup();
        initIconsTab();
    }

    protected boolean notExistEmptyOperations() {
        // Stops at the first operation that lacks a name or a process, so one dialog covers all of
        // them.
        Optional<Operation> emptyOperation = getBean().getOperations().stream()
            .filter(this::existEmptyOperation)
            .findFirst();

        if (emptyOperation.isPresent()) {
            CommonActivator.openInformation(getSite().getShell(), "Empty Operation",
                            "Name and Process are required for each operation.");
            return false;
        }
        return true;
    }

    protected boolean notExistProcessesRemoved() {
        // Reloads the project so that the check sees the repository's current process files.
        List<String> processFromOperations = getUpdatedListOperations();

        StringBuilder removedOperations = new StringBuilder();

        for (Operation op : getBean().getOperations()) {
            // An operation whose process is not among the project's process paths adds one line to
            // the message. A null process is listed too, since the path list holds no nulls.
            if(!processFromOperations.contains(op.getProcess())) {
                removedOperations.append("\n The selected process '"+op.getProcess()+"' for the operation '"+op.getName()+"', doesn't exist");
            }
        }

        // A non-empty message means at least one process is missing. The dialog lists all of them
        // and the check fails.
        if (!Strings.isNullOrEmpty(removedOperations.toString())) {
            CommonActivator.openInformation(getSite().getShell(), "Removed processes", removedOperations.toString());
            return false;
        }
        return true;
    }

    private boolean existEmptyOperation(Operation operation) {
        // Only null counts as empty here, so an empty-string name or process passes.
        if (operation.getName() != null && operation.getProcess() != null) {
            return false;
        }
        return true;
    }

    private List<String> getUpdatedListOperations() {
        updateProjectFromRepository();

        RepositoryPath operationsFolderRepositoryPath = new RepositoryPath(project.getRepository(), project.getName(),
                true, new String[] {"Operations"});

        // Add each process to the list of operation processes
        return project.getAll().stream()
                       .filter(p -> p.startsWith(operationsFolderRepositoryPath)) // only operations folder
                       .filter(p -> p.getFileType().isProcess()) // only process files
                       .map(RepositoryPath::toProjectPathString)
                       .collect(Collectors.toList());
    }

    private void updateProjectFromRepository() {
        Optional<Project> optionalProject = ProjectRepository.INSTANCE.getProjectByName(project.getName());
        // When the repository no longer has a project of this name, the current project object is
        // kept.
        if (optionalProject.isPresent()) {
             project = optionalProject.get();
        }
    }
}
