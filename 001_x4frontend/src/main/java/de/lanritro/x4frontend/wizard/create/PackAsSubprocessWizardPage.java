/*
 * Single-field page for naming the process created when packing as a subprocess, inside a folder
 * given at construction. Name edits are checked by a FileNameModifyListener against that folder.
 * When the page appears it proposes a name, recomputes completeness and selects the base name for
 * editing.
 */
package de.lanritro.x4frontend.wizard.create;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.server.fs.RepositoryFile;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * A wizard page for entering the filename of the process which is created
 * when packing as subprocess
 * 
 */
public class PackAsSubprocessWizardPage extends AbstractCreateWizardPage implements ISelectionChangedListener {
    private Text fileText;
    private FileTypes fileType;
    /**
     * Target folder; returned by getCurrentParentFile, so the existence check runs against it.
     */
    private RepositoryFile parent;
    private ProcessCreationWizard createWizard;

    public PackAsSubprocessWizardPage(String pageName, FileTypes fileType, RepositoryFile parent) {
        super(pageName);
        setDescription(Messages.PackAsSubprocessWizardPageDescription); //$NON-NLS-1$
        this.fileType = fileType;
        this.parent = parent;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite) */
    @Override
    public void createControl(Composite parent) {
        // The owning wizard must be a ProcessCreationWizard, or the cast fails.
        createWizard = (ProcessCreationWizard) getWizard();
        createWizard.setUseTemplateFromServer(true);
        setTitle(NLS.bind(Messages.CreateWizardPage2_title, createWizard.getType()));

        Composite fileComposite = new Composite(parent, SWT.NONE);
        fileComposite.setLayout(new GridLayout(2, false));

        new Label(fileComposite, SWT.NONE).setText(Messages.CreateWizardPage2_filename + ":");
        fileText = new Text(fileComposite, SWT.BORDER);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(fileText);

        fileText.addModifyListener(new FileNameModifyListener(this, createWizard, fileType));

        setControl(fileComposite);
        // Here parent is the Composite argument, which hides the folder field of the same name.
        FrontEnd.getDefault().getHelpSystem().setHelp(parent, "de.lanritro.x4frontend.help.designer.help_CreateWizard");
    }

    /* (non-Javadoc)
     * @see
     * org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
     */
    @Override
    public void selectionChanged(SelectionChangedEvent event) {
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

    private void handlePageVisible() {
        createWizard.getContainer().updateButtons();

        // select a filename
        if (fileText != null) {
            String proposedFilename;

            // Reuses the wizard's name unless it is unset or still equals the base name, in which
            // case a fresh name is suggested.
            if (createWizard.getFileName() != null && !createWizard.getFileName().equals(createWizard.getBaseFileName())) {
                proposedFilename = createWizard.getFileName() + createWizard.getExtension();
            } else {
                proposedFilename = suggestFileName();
            }

            fileText.setText(proposedFilename);

            // Recomputes completeness for the proposed text; setText also fires the name listener,
            // whose job reports later.
            updatePageComplete();

            // select filename without extension which is probably more often to modify
            int dotIndex = fileText.getText().lastIndexOf(".");
            // "sub.xml" selects "sub"; a name with no dot or a leading only dot is selected whole.
            if (dotIndex > 0) {
                fileText.setSelection(0, dotIndex);
            } else {
                fileText.selectAll();
            }
            fileText.setFocus();
        }
    }

    @Override
    protected RepositoryFile getCurrentParentFile() {
        return parent;
    }

    @Override
    protected String getCurrentFileName() {
        return fileText.getText();
    }

    @Override
    protected boolean checkPageComplete() {
        // Complete only with a non-empty name and no error message.
        return !fileText.getText().isEmpty() && getErrorMessage() == null;
    }
}
