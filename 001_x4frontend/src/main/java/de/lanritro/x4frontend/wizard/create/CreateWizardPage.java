/*
 * Lists the templates for the wizard's file type, shows the description of the chosen one and
 * takes the new file or folder name. createControl loads the templates of the wizard's type and
 * puts a placeholder blank, default or empty entry first; choosing that entry tells the wizard not
 * to use a template. Every name edit and every selection change goes through a
 * FileNameModifyListener, which checks the name in a background job and sets the error message.
 * When the page becomes visible, handlePageVisible selects the first entry, sets the title and
 * labels, and proposes a name with its base part selected.
 */
package de.lanritro.x4frontend.wizard.create;

import de.lanritro.x4.server.shared.template.create.Template;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.template.TemplateRepository;

import java.util.List;
import java.util.Optional;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class CreateWizardPage extends AbstractCreateWizardPage implements ISelectionChangedListener {
    private List<Template> templates;
    private TableViewer templatesNames;
    private Text templatesDescriptions;
    private Text fileText;
    protected Label nameLabel;
    private FileNameModifyListener fileNameListener;
    private CreateFromTemplateWizard createWizard;
    private Optional<String> filename;

    /**
     * Shows a template by its file name with no icon; other elements fall back to toString.
     */
    private class TemplateLabelProvider extends LabelProvider {

        @Override
        public Image getImage(Object element) {
            return null;
        }

        @Override
        public String getText(Object element) {
            if (element instanceof Template) {
                return ((Template) element).getFileName();
            } else {
                return element.toString();
            }
        }
    }

    public CreateWizardPage(String pageName, Optional<String> filename) {
        super(pageName);
        this.filename = filename;
        setDescription(Messages.CreateWizardPage2_template_desc); //$NON-NLS-1$
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite) */
    @Override
    public void createControl(Composite parent) {
        // The owning wizard must be a CreateFromTemplateWizard; the cast fails for any other
        // wizard.
        createWizard = (CreateFromTemplateWizard) getWizard();
        String type = createWizard.getType();
        // Only a trailing "Process" is lowercased, so the type "WorkflowProcess" gives the title
        // "New Workflowprocess".
        type = type.replaceAll("Process$", "process");
        setTitle("New " + type);

        Composite composite = new Composite(parent, SWT.NONE);
        // Two equal columns: template list on the left, description on the right, with the name
        // row spanning both below.
        composite.setLayout(new GridLayout(2, true));

        createWizard.setUseTemplateFromServer(true);
        templatesNames = new TableViewer(composite, SWT.SINGLE | SWT.BORDER);
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        templatesNames.setContentProvider(new ArrayContentProvider());
        templatesNames.setLabelProvider(new TemplateLabelProvider());

        // The insert below changes this list in place, so the returned list must be modifiable.
        templates = TemplateRepository.INSTANCE.getTemplatesOfCategory(createWizard.getType());

        // add the first option: create empty/default
        if (FileTypes.getProcessTypes().contains(createWizard.getFileType())) {
            templates.add(0, createBlankProcessTemplate());
        } else if (FileTypes.getTypesWithDefaultFile().contains(createWizard.getFileType())) {
            templates.add(0, createDeafultFileTemplate());
        } else {
            templates.add(0, createEmptyFileTemplate());
        }

        templatesNames.setInput(templates);
        templatesNames.getTable().setLayoutData(gridData);
        templatesNames.addSelectionChangedListener(this);

        templatesDescriptions = new Text(composite, SWT.BORDER | SWT.WRAP | SWT.READ_ONLY);
        gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        templatesDescriptions.setLayoutData(gridData);

        Composite fileComposite = new Composite(composite, SWT.NONE);
        fileComposite.setLayout(new GridLayout(2, false));
        GridDataFactory.fillDefaults().grab(true, false).span(new Point(2, 1)).applyTo(fileComposite);
        nameLabel = new Label(fileComposite, SWT.NONE);

        GridData infoTextData = new GridData(GridData.FILL_BOTH);
        fileText = new Text(fileComposite, SWT.BORDER);
        fileText.setEnabled(true);
        fileText.setLayoutData(infoTextData);

        // The same listener also runs from checkFileName after a template selection, so the name
        // is rechecked on both events.
        fileNameListener = new FileNameModifyListener(this, createWizard, createWizard.getFileType());
        fileText.addModifyListener(fileNameListener);

        // A name fixed by the caller cannot be edited; handlePageVisible fills it in.
        if (filename.isPresent()) {
            fileText.setEnabled(false);
        }

        setControl(composite);

        FrontEnd.getDefault().getHelpSystem().setHelp(parent, "de.lanritro.x4frontend.help.designer.help_CreateWizard");
    }

    /* (non-Javadoc)
     * @see
     * org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
     */
    @Override
    public void selectionChanged(SelectionChangedEvent event) {
        IStructuredSelection selection = (IStructuredSelection) event.getSelection();
        // Only Template elements update the description and the wizard; any selection change still
        // rechecks the name.
        if (selection.getFirstElement() instanceof Template) {
            String description = ((Template) selection.getFirstElement()).getDescription();
            templatesDescriptions.setText(description);
            Template selectedElement = (Template) selection.getFirstElement();
            // Index 0 holds the placeholder inserted in createControl, so picking it means
            // creating the file without a template.
            if (templates.get(0).equals(selectedElement)) {
                createWizard.setFromTemplate(false);
            } else {
                createWizard.setFromTemplate(true);
            }
            createWizard.setSelectedElement(selectedElement);
        }
        checkFileName();
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.IDialogPage#setVisible(boolean) */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            handlePageVisible();
        }
        super.setVisible(visible);
    }

    private void checkFileName() {
        // The listener never reads its event argument and takes the name from the page, so passing
        // null just reruns the check.
        fileNameListener.modifyText(null);
    }

    private void handlePageVisible() {
        // Selecting the first entry makes the page complete at once; with no entries it stays
        // incomplete and shows an error.
        if (templatesNames.getTable().getItemCount() > 0) {
            Object firstItem = templatesNames.getTable().getItem(0).getData();
            templatesNames.setSelection(new StructuredSelection(firstItem));
            templatesDescriptions.setText(((Template) firstItem).getDescription());
            setErrorMessage(null);
            setPageComplete(true);
        } else {
            setErrorMessage(Messages.CreateWizardPage2_no_template_files_available);
            templatesDescriptions.setText(""); //$NON-NLS-1$
            setPageComplete(false);
        }

        // Refreshes the Next and Finish buttons after the completeness change above.
        createWizard.getContainer().updateButtons();

        if (createWizard instanceof CreateFromTemplateWizard) {
            String category = createWizard.getType();

            // Folders get folder wording; every other category gets the category-bound title and
            // the filename prompt.
            if (category.equals(FileTypes.FOLDER.getName())) {
                setTitle(Messages.CreateFolderWizard_Title);
                setDescription(Messages.CreateFolderWizard_Description);
                nameLabel.setText(Messages.CreateFolderWizard_FolderName);
            } else {
                setTitle(NLS.bind(Messages.CreateWizardPage2_title, category));
                setDescription(Messages.CreateWizardPage4_enter_filename);
                nameLabel.setText(Messages.CreateWizardPage2_filename + ":");
            }
        }

        // select a filename
        if (fileText != null) {
            String proposedFilename;
            if (filename.isPresent()) {
                // A caller-given name gets the wizard's extension appended, so "report" with
                // ".xml" gives "report.xml".
                proposedFilename = filename.get() + createWizard.getExtension();
                fileText.setText(proposedFilename);
            } else {
                // A name the wizard already holds is reused unless it equals the base name or the
                // wizard is an adapter creation wizard; otherwise a fresh name is suggested.
                if (createWizard.getFileName() != null && !(createWizard.getType().equals(Messages.AdapterCreationWizard_message))
                        && !createWizard.getFileName().equals(createWizard.getBaseFileName())) {
                    proposedFilename = createWizard.getFileName() + createWizard.getExtension();
                } else {
                    // we need to set a new filename: for
                    // example for adapter
                    // creation wizard
                    proposedFilename = suggestFileName();
                }

                fileText.setText(proposedFilename);
            }

            // select filename without extension which is probably more often to modify
            int dotIndex = fileText.getText().lastIndexOf(".");
            if (dotIndex > 0) {
                fileText.setSelection(0, dotIndex);
            } else {
                fileText.selectAll();
            }
            fileText.setFocus();
        }
    }

    /** @return the templates of the selected category (wsas, wrba, ...) */
    public List<Template> getElements() {
        return templates;
    }

    private Template createEmptyFileTemplate() {
        return createFileTemplate("Empty", "Start with an empty ");
    }

    private Template createDeafultFileTemplate() {
        return createFileTemplate("Default", "Start with a default ");
    }

    private Template createBlankProcessTemplate() {
        return createFileTemplate("Blank", "Start with a blank ");
    }

    /**
     * The placeholder carries the wizard type as its type, and its description uses the same
     * Process lowercasing as the title, e.g. "Start with an empty Workflowprocess".
     */
    private Template createFileTemplate(String filename, String description) {
        Template newFileTemplate = new Template();
        newFileTemplate.setType(createWizard.getType());
        newFileTemplate.setFileName(filename);
        String type = createWizard.getType();
        type = type.replaceAll("Process$", "process");
        newFileTemplate.setDescription(description + type);
        return newFileTemplate;
    }

    @Override
    protected String getCurrentFileName() {
        return fileText.getText();
    }

    @Override
    protected boolean checkPageComplete() {
        // Complete only with a non-empty name and no error left by the last check.
        return !fileText.getText().isEmpty() && getErrorMessage() == null;
    }
}
