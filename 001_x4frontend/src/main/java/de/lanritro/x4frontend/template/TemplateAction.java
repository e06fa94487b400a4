/*
 * Runs the user-facing template operations: editing one template in a wizard, deleting templates,
 * and importing from or exporting to zip files. Each method opens a dialog and hands the result to
 * TemplateRepository.INSTANCE. Failures are not thrown; they are shown in an error dialog and
 * logged. The shell given to the constructor is the parent of every dialog opened here.
 */
package de.lanritro.x4frontend.template;

import de.lanritro.x4.server.shared.template.create.Template;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.wizard.SaveAsTemplateWizard;
import de.lanritro.x4frontend.wizard.SaveAsTemplateWizardPage2;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

public class TemplateAction {

    private final Shell shell;

    public TemplateAction(Shell parentShell) {
        this.shell = parentShell;
    }

    public Template editTemplate(Template template) {

        // The wizard edits a copy, so the caller's template keeps its values when the dialog is
        // cancelled or the server rejects the change.
        Template oldTemplate = template.copy();
        // Without a server connection nothing is shown and null is returned.
        if (FrontEnd.getDefault().isConnected()) {

            SaveAsTemplateWizard wizard = new SaveAsTemplateWizard() {
                @Override
                public void addPages() {
                    // page2 is assigned before super.addPages() so that it is already in place
                    // when that call runs.
                    page2 = new EditTemplateWizardPage(oldTemplate);
                    super.addPages();
                }
            };

            wizard.setTemplate(oldTemplate);
            wizard.setWindowTitle(Messages.TemplatePreferencePage_edit_template);

            WizardDialog wizardDialog = new WizardDialog(shell, wizard);
            wizardDialog.setHelpAvailable(true);
            // Only an OK close saves. The edited copy is returned; null means cancelled,
            // disconnected or failed.
            if (wizardDialog.open() == WizardDialog.OK) {
                try {
                    TemplateRepository.INSTANCE.edit(oldTemplate);
                    return oldTemplate;
                } catch (ServiceException e) {
                    DialogFactory.openError(shell, Messages.ERROR, e.getMessage());
                    FrontEnd.getDefault().logException(e);
                }
            }
        }
        return null;
    }

    public void removeTemplates(List<Template> templates) {
        // Templates are deleted one by one. The first ServiceException ends the loop, so earlier
        // deletions stand, later templates are untouched, and one error dialog is shown.
        try {
            for (Template template : templates) {
                TemplateRepository.INSTANCE.delete(template);
            }
        } catch (ServiceException e) {
            DialogFactory.openError(shell, Messages.ERROR, e.getMessage());
            FrontEnd.getDefault().logException(e);
        }
    }

    public boolean importTemplates() {

        FileDialog fileDialog = new FileDialog(shell);
        fileDialog.setText(Messages.TemplatePreferencePage_FileDialog_import);
        fileDialog.setFilterExtensions(new String[]{"*.zip"});

        fileDialog.setFilterPath(FrontEnd.HOME_FOLDER);

        String zipPath = fileDialog.open();

        // A null path means the user cancelled the dialog, so the method returns false with no
        // message.
        if (zipPath == null) {
            return false;
        }

        File file = new File(zipPath);
        // Try-with-resources closes the stream after the repository has read it. Any exception,
        // not only ServiceException, ends in an error dialog and a false result.
        try (InputStream input = new FileInputStream(file)) {
            TemplateRepository.INSTANCE.importTemplate(input);
            DialogFactory.openInformation(shell, Messages.TemplatePreferencePage_import_successful_title,
                    Messages.TemplatePreferencePage_import_successful_message + Messages.TemplatePreferencePage_templates_from_path + zipPath);
            return true;
        } catch (Exception e) {
            DialogFactory.openError(shell, Messages.ERROR, e.getMessage());
            FrontEnd.getDefault().logException(e);
            return false;
        }
    }

    public void exportAllTemplates() {
        exportTemplates(TemplateRepository.INSTANCE.getTemplates());
    }

    public void exportTemplates(List<Template> templates2export) {

        FileDialog fileDialog = new FileDialog(shell, SWT.SAVE);
        fileDialog.setText(Messages.TemplatePreferencePage_DirectoryDialog_export);
        fileDialog.setFilterExtensions(new String[]{"*.zip"});
        fileDialog.setFilterPath(FrontEnd.HOME_FOLDER);

        String zipPath = fileDialog.open();

        if (zipPath == null) {
            return;
        }

        // The check ignores case: "backup" becomes "backup.zip", while "backup.ZIP" is kept as it
        // is.
        if (!zipPath.toLowerCase().endsWith(".zip")) {
            zipPath = zipPath + ".zip";
        }

        File file = new File(zipPath);
        // && binds before ||. The file is written when the path is an existing regular file and
        // the user confirms, or when nothing exists there. The question is only asked for existing
        // files, and a path that exists as something else, such as a directory, is left alone with
        // no dialog.
        if (file.isFile() && confirmOverwrite(file) || !file.exists()) {
            try {
                byte[] byteArray = TemplateRepository.INSTANCE.export(templates2export);
                // TRUNCATE_EXISTING replaces an earlier file's whole content rather than leaving
                // old bytes past the new end.
                Files.write(file.toPath(), byteArray, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
                DialogFactory.openInformation(shell, Messages.TemplatePreferencePage_export_successful_title,
                        Messages.TemplatePreferencePage_export_successful_message + Messages.TemplatePreferencePage_templates_to_path + zipPath);

            } catch (Exception e) {
                DialogFactory.openError(shell, Messages.ERROR, e.getMessage());
                FrontEnd.getDefault().logException(e);
            }
        }
    }

    private boolean confirmOverwrite(File file) {
        return MessageDialog.openQuestion(shell, Messages.TemplatePreferencePage_confirmOverwrite_title,
                NLS.bind(Messages.TemplatePreferencePage_confirmOverwrite_message, file.getAbsolutePath()));
    }

    /**
     * This edit page accepts the template's own unchanged name and passes every other case to the
     * inherited check.
     */
    private class EditTemplateWizardPage extends SaveAsTemplateWizardPage2 {

        private final Template oldTemplate;

        public EditTemplateWizardPage(Template oldTemplate) {
            this.oldTemplate = oldTemplate;
            setTitle(Messages.TemplatePreferencePage_edit_template_welcome);
        }

        @Override
        public void refreshPageComplete() {
            // The name must equal the stored file name exactly, case included, and the description
            // must not be empty. For example, renaming "Foo" to "foo" falls through to
            // super.refreshPageComplete().
            if (oldTemplate.getFileName().equals(templateNameText.getText()) && !descText.getText().isEmpty()) {
                this.setErrorMessage(null);
                this.setPageComplete(true);
            } else {
                super.refreshPageComplete();
            }
        }
    }
}
