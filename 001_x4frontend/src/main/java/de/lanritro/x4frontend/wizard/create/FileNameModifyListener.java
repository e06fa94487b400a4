/*
 * Checks a proposed file or folder name each time it changes and reports the result on the page.
 * Each call splits off the extension, marks the page incomplete, cancels pending checks and
 * schedules a new background job after a short delay, so only the last edit in a burst is checked.
 * The job checks syntax, folder suffixes and existence, stores name and extension on the wizard,
 * and posts the error message back to the UI thread.
 */
package de.lanritro.x4frontend.wizard.create;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.FileNameValidator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.ui.PlatformUI;

/** This listener checks if a filename is valid and does not already exist
 * 
 */
public class FileNameModifyListener implements ModifyListener {

    /**
     * Job family key shared by all listener instances, used to cancel checks that have not yet
     * run.
     */
    protected final static Object CHECK_FILE_JOBS = new Object();
    private static final String INVALID_FILENAME = Messages.CreateWizardPage4_invalid_filename;
    /**
     * Written by the check job and read later by the UI runnable.
     */
    private String errorMessage = null;
    private final AbstractCreateWizard createWizard;
    private final AbstractCreateWizardPage page;
    private FileTypes fileType;

    public FileNameModifyListener(AbstractCreateWizardPage page, AbstractCreateWizard createWizard, FileTypes fileType) {
        super();
        this.page = page;
        this.createWizard = createWizard;
        this.fileType = fileType;
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent) */
    @Override
    public void modifyText(ModifyEvent me) {
        final String completeFileName = page.getCurrentFileName();
        String name = completeFileName;
        String extension = "";
        if (fileType != FileTypes.FOLDER) {
            // Splits at the last dot only: "a.b.xml" gives name "a.b" and extension ".xml", and
            // "readme" has no extension; folders keep the whole text as name.
            final String strings[] = completeFileName.split("\\.(?=[^.]*$)");
            if (strings.length > 1) {
                name = strings[0];
                extension = "." + strings[1];
            } else {
                name = strings[0];
                extension = "";
            }
        }

        final RepositoryFile parent = page.getCurrentParentFile();
        final String finalName = name;
        final String finalExtension = extension;

        // Stays incomplete until the job reports, so Finish cannot be pressed on an unchecked
        // name.
        page.setPageComplete(false);

        Job checkFileJob = new Job(Messages.CreateWizardPage4_check_file_job_name) {
            @Override
            public boolean belongsTo(Object family) {
                return CHECK_FILE_JOBS.equals(family);
            }

            @Override
            protected IStatus run(IProgressMonitor monitor) {
                if (monitor.isCanceled())
                    return Status.CANCEL_STATUS;
                FileNameValidator filenameValidator = new FileNameValidator();
                // The validator returns null for a valid name; name and extension reach the wizard
                // only on this branch.
                if (filenameValidator.isValid(completeFileName) == null && isAllowedSuffixName(completeFileName)) {
                    final boolean exists = parent != null && ProjectRepository.INSTANCE.pathExists(parent.getProject(),
                            parent.getPath().resolve(completeFileName, fileType == FileTypes.FOLDER));
                    if (monitor.isCanceled())
                        return Status.CANCEL_STATUS;
                    createWizard.setExtension(finalExtension);
                    createWizard.setFileName(finalName);

                    if (parent != null) {
                        if (exists) {
                            errorMessage = "'" + completeFileName + Messages.CreateWizardPage4_already_exists;
                        } else {
                            errorMessage = null;
                        }
                    }
                } else {
                    if (monitor.isCanceled())
                        return Status.CANCEL_STATUS;
                    errorMessage = INVALID_FILENAME;
                }

                // update of page status is only done in UI thread
                PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Waits until the job has finished before touching the page.
                            join();
                        } catch (InterruptedException e) {
                        }
                        // The page may be gone by the time this runs, so nothing is set on a
                        // disposed control.
                        if (page.getControl() == null || page.getControl().isDisposed())
                            return; // the wizard was closed before the check reported
                        page.setErrorMessage(errorMessage);
                        page.updatePageComplete();
                    }
                });

                return Status.OK_STATUS;
            }
        };

        checkFileJob.setSystem(true);

        // Cancelling first and waiting 250 ms lets fast typing replace the previous check instead
        // of running each one.
        Job.getJobManager().cancel(CHECK_FILE_JOBS);
        checkFileJob.schedule(250);
    }

    private boolean isAllowedSuffixName(String aName) {
        // Suffix names *.wrf and *.bpm are not allowed for folders.
        if (fileType == FileTypes.FOLDER) {
            // Case-insensitive, so a folder named "data.WRF" is rejected.
            return !aName.toLowerCase().endsWith(".wrf") && !aName.toLowerCase().endsWith(".bpm");
        } else {
            return true;
        }
    }
}
