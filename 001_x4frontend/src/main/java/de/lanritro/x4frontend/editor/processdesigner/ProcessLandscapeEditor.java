/*
 * Opens a process landscape for editing in the graphical process designer. setInput reads XML from
 * a workspace file or from a file-store input resolved through its URI, parses it with a
 * ProcessLandscapeParser into the process field, and sets the icons to size 32 with a matching
 * zoom level. The viewer gets an extended selection tool as its default tool, and help is bound to
 * both the part's parent composite and the viewer control. Parse errors show a dialog, log the
 * exception and close the editor; document, core and I/O errors go through handleLoadingException
 * and also close it.
 */
package de.lanritro.x4frontend.editor.processdesigner;

import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.ProductVersion;
import de.lanritro.x4frontend.action.processdesigner.PasteComponentAction;
import de.lanritro.x4frontend.action.processdesigner.ShowProcessDocumentationAction;
import de.lanritro.x4frontend.command.SetIconSizeCommand;
import de.lanritro.x4frontend.dnd.RepositoryTransferDropTargetListener;
import de.lanritro.x4frontend.model.Parser;
import de.lanritro.x4frontend.model.ParserException;
import de.lanritro.x4frontend.model.ProcessLandscapeParser;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.model.process.ProcessLandscapeModel;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.fs.RepositoryFileStore;
import de.lanritro.x4frontend.tool.ExtendedSelectionTool;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.dom4j.DocumentException;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IURIEditorInput;
import org.eclipse.ui.ide.FileStoreEditorInput;

/**
 * Editor for process landscapes.
 *
 */
public class ProcessLandscapeEditor extends ProcessDesignerEditor {

    /** Id of this editor part. */
    public static final String ID = "de.lanritro.x4frontend.processlandscapeeditor"; //$NON-NLS-1$

    /** Readable name of this editor. */
    public static final String NAME = "Process Landscape Designer";

    // Static PaletteRoot
    private static PaletteRoot PROCESSLANDSCAPE_PALETTE_MODEL;

    public ProcessLandscapeEditor() {
        super();
        paletteWidth = 200;
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public final void createPartControl(Composite parent) {
        super.createPartControl(parent);
        FrontEnd.getDefault().getHelpSystem().setHelp(parent, "de.lanritro.x4frontend.help.designer.help_ProcessLandscapeEditor"); //$NON-NLS-1$
    }

    @Override
    protected PaletteRoot getPaletteRoot() {
        // The palette sits in a static field, so it is built once and the same PaletteRoot is then
        // shared by every open landscape editor.
        if (PROCESSLANDSCAPE_PALETTE_MODEL == null) {
            PROCESSLANDSCAPE_PALETTE_MODEL = ProcessDesignerPaletteFactory.getInstance().createPaletteForProcessLandscapeEditor();
        }
        return PROCESSLANDSCAPE_PALETTE_MODEL;
    }

    @Override
    protected void initializeGraphicalViewer() {
        super.initializeGraphicalViewer();
        // Set after the superclass has built the viewer, so ExtendedSelectionTool becomes the tool
        // the edit domain falls back to.
        getGraphicalViewer().getEditDomain().setDefaultTool(new ExtendedSelectionTool());

        FrontEnd.getDefault().getHelpSystem().setHelp(getGraphicalViewer().getControl(),
                "de.lanritro.x4frontend.help.designer.help_ProcessLandscapeEditor"); //$NON-NLS-1$
    }

    @Override
    protected void setInput(IEditorInput input) {
        overrideInput(input);
        try {
            // initialize parser
            Parser parser = new ProcessLandscapeParser(false);

            if (input instanceof IFileEditorInput) { // normal process file
                IFile file = ((IFileEditorInput) input).getFile();
                // try-with-resources closes the content stream even when parsing throws, before
                // the catch blocks run.
                try (InputStream is = file.getContents()) {
                    setPartName(file.getName());
                    // The repository file is built from the workspace project name and the file's
                    // project-relative path segments, so the parser also gets a repository
                    // location for workspace files.
                    process = parser.parse(Utils.readXML(is), new RepositoryFile(null, new RepositoryPath(null, file.getProject().getName(), false, file.getProjectRelativePath().segments())));
                    checkReassignFlag(parser);
                    process.setPropertyValue("process.document", file.getFullPath().toString()); //$NON-NLS-1$
                }
            } else if (input instanceof FileStoreEditorInput) { // store file
                if (isAccessible(input)) {
                    // Only a FileStoreEditorInput counts as a store file here; its store is looked
                    // up through EFS from the input's URI, and the cast to RepositoryFileStore
                    // below supplies the repository file the parser needs.
                    IFileStore store = EFS.getStore(((IURIEditorInput) input).getURI());
                    try (InputStream is = store.openInputStream(EFS.NONE, null)) {
                        setPartName(store.getName());
                        process = parser.parse(Utils.readXML(is), ((RepositoryFileStore) store).getFile());
                        checkReassignFlag(parser);
                        process.setPropertyValue("process.document", store.toURI().getSchemeSpecificPart()); //$NON-NLS-1$
                    }
                } else {
                    // For an inaccessible store the editor gets an empty ProcessLandscapeModel and
                    // returns at once, skipping icon resizing.
                    process = new ProcessLandscapeModel();
                    return;
                }
            }

            // Example: a landscape saved with 16-pixel icons is set to 32, and if getIconSize then
            // returns 32 the zoom level becomes 16 / 32 = 0.5, keeping its former look; without
            // the double casts the integer division would give 0.
            originalIconSize = process.getIconSize();

            // set the iconSize/zoomLevel to a default value
            int defaultIconSize = 32;
            if (originalIconSize != defaultIconSize){
                SetIconSizeCommand setIcon = new SetIconSizeCommand(process, defaultIconSize);
                setIcon.execute();
                double zl = (double)originalIconSize / (double)process.getIconSize();
                process.setZoomLevel(zl);
            }
        } catch (ParserException e) {
            String versionString = "";
            // A negative comparison means the exception carries a newer version than the running
            // designer, so a note naming that version is added to the error text.
            if (ProductVersion.getDesignerVersion().compareTo(e.getVersion()) < 0) {
                versionString = "\n\nThis process landscape has been modified with a newer version of X4 Designer (" + //$NON-NLS-1$
                        e.getVersion() + ") and might be incompatible."; //$NON-NLS-1$
            }
            DialogFactory.openExtendedError(FrontEnd.getDefault().getActiveWorkbenchShell(), "Parser Error", //$NON-NLS-1$
                    "Could not open the editor.\nSee error log for details." + versionString); //$NON-NLS-1$
            FrontEnd.getDefault().logException(e);
            close(false);
        } catch (DocumentException | CoreException | IOException e) {
            handleLoadingException(e);
            close(false);
        }
    }

    @Override
    protected boolean isDropAllowedInEditor(ProcessType[] processTypes) {
        // True if any dropped type is LANDSCAPE; an empty array gives false.
        return Arrays.stream(processTypes).anyMatch(ProcessType.LANDSCAPE::equals);
    }

    @Override
    protected void registerEditorSpecificActions() {
        // Paste is enabled only when the target parent process is a ProcessLandscapeModel; besides
        // it, only the documentation action is registered.
        registerSelectionAction(new PasteComponentAction(this) {
            @Override
            protected boolean isCompatibleModel(WorkflowProcessModel parentProcess) {
                return parentProcess instanceof ProcessLandscapeModel;
            }

            @Override
            protected boolean isCompatibleEditor() {
                return true;
            }
        });
        registerSelectionAction(new ShowProcessDocumentationAction(this));
    }

    @Override
    protected void initializeRepositoryTransferDropTargetListener() {
        getGraphicalViewer().addDropTargetListener(new RepositoryTransferDropTargetListener(getGraphicalViewer()));
    }

    @Override
    public boolean isWrfEditor() {
        return false;
    }

    @Override
    public boolean isBpmEditor() {
        return false;
    }

    /**
     * Of the three editor-kind flags, only isPldEditor returns true here.
     */
    @Override
    public boolean isPldEditor() {
        return true;
    }

}
