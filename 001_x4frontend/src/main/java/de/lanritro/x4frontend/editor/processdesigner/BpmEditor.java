/*
 * Opens a BPM process for editing in the graphical process designer. setInput reads XML from
 * either a workspace file or a repository store input, parses it into the process field with a
 * BpmParser and records where it came from. It then sets the icons to size 32 and keeps the
 * original look through the zoom level. Unexecutable BPM processes get a free-flow palette in
 * place of the normal one. Parse errors show a dialog, log the exception and close the editor;
 * document, core and I/O errors go through handleLoadingException and also close it.
 */
package de.lanritro.x4frontend.editor.processdesigner;

import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.ProductVersion;
import de.lanritro.x4frontend.action.processdesigner.PackAsNestedProcessAction;
import de.lanritro.x4frontend.action.processdesigner.PackAsPrivateProcessAction;
import de.lanritro.x4frontend.action.processdesigner.PasteComponentAction;
import de.lanritro.x4frontend.action.processdesigner.RemoveLaneAction;
import de.lanritro.x4frontend.action.processdesigner.ShowProcessDocumentationAction;
import de.lanritro.x4frontend.action.repositorynavigator.openx4file.RepositoryStoreEditorInput;
import de.lanritro.x4frontend.command.SetIconSizeCommand;
import de.lanritro.x4frontend.dnd.RepositoryTransferDropTargetListener;
import de.lanritro.x4frontend.model.BpmParser;
import de.lanritro.x4frontend.model.Parser;
import de.lanritro.x4frontend.model.ParserException;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.model.process.BpmProcessModel;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.Icons;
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
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;

/**
 * Editor for BPM (business process model) models.
 *
 */
public class BpmEditor extends ProcessDesignerEditor {

    /**
     * Loaded once when the class loads and shared by every instance as the editor's default image.
     */
    private static final Image BPM_TINY = Icons.SUBPROCESS_ICON_BPM_TINY.getImage();

    /** Id of this editor part. */
    public static final String ID = "de.lanritro.x4frontend.bpmeditor"; //$NON-NLS-1$

    /** Readable name of this editor. */
    public static final String NAME = Messages.BpmEditor_name;

    /**
     * Created lazily by getPaletteRoot on first use and held per editor instance, so clearing its
     * children for a free-flow process touches only this editor's palette.
     */
    private PaletteRoot BPM_PALETTE_MODEL;

    public BpmEditor() {
        super();
        paletteWidth = 200;
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    protected PaletteRoot getPaletteRoot() {
        if (BPM_PALETTE_MODEL == null) {
            BPM_PALETTE_MODEL = ProcessDesignerPaletteFactory.getInstance().createPaletteForBpmEditor();
        }
        return BPM_PALETTE_MODEL;
    }

    @Override
    protected void initializeGraphicalViewer() {
        super.initializeGraphicalViewer();

        // add F1 help to GEF control
        FrontEnd.getDefault().getHelpSystem().setHelp(getGraphicalViewer().getControl(),
                "de.lanritro.x4frontend.help.designer.help_BpmEditor"); //$NON-NLS-1$
    }

    @Override
    protected void setInput(IEditorInput input) {
        overrideInput(input);
        try {
            // initialize parser
            Parser parser = new BpmParser(false);

            if (input instanceof IFileEditorInput) { // normal process file
                IFile file = ((IFileEditorInput) input).getFile();
                // try-with-resources closes the content stream even when parsing throws, before
                // the catch blocks below run.
                try (InputStream is = file.getContents()) {
                    setPartName(file.getName());
                    // The repository file is built from the workspace project name and the file's
                    // project-relative path segments, so the parser also gets a repository
                    // location for files opened from the workspace.
                    process = parser.parse(Utils.readXML(is), new RepositoryFile(null, new RepositoryPath(null, file.getProject().getName(), false, file.getProjectRelativePath().segments())));
                    checkReassignFlag(parser);
                    // Stores the full workspace path under "process.document"; the store branch
                    // stores the URI's scheme-specific part under the same key instead.
                    process.setPropertyValue("process.document", file.getFullPath().toString()); //$NON-NLS-1$
                }
            } else if (input instanceof RepositoryStoreEditorInput) { // store file
                // For an inaccessible store the editor gets an empty BpmProcessModel and returns
                // at once, skipping icon resizing, the palette swap and the debug listener.
                if (isAccessible(input)) {
                    IFileStore store = ((RepositoryStoreEditorInput) input).getFileStore();
                    try (InputStream is = store.openInputStream(EFS.NONE, null)) {
                        setPartName(store.getName());
                        process = parser.parse(Utils.readXML(is), ((RepositoryStoreEditorInput) input).getFileStore().getFile());
                        checkReassignFlag(parser);
                        process.setPropertyValue("process.document", //$NON-NLS-1$
                                store.toURI().getSchemeSpecificPart());
                    }
                } else {
                    process = new BpmProcessModel();
                    return;
                }
            }

            // Example: a process saved with 48-pixel icons is set to 32, and if getIconSize then
            // returns 32 the zoom level becomes 48 / 32 = 1.5, so it looks as it did before. The
            // double casts keep this from becoming integer division, which would give 1. A process
            // already at 32 keeps its zoom level as loaded.
            originalIconSize = process.getIconSize();

            // set the iconSize/zoomLevel to a default value
            int defaultIconSize = 32;
            if (originalIconSize != defaultIconSize) {
                SetIconSizeCommand setIcon = new SetIconSizeCommand(process, defaultIconSize);
                setIcon.execute();
                double zl = (double) originalIconSize / (double) process.getIconSize();
                process.setZoomLevel(zl);
            }

            // replace palette for "unexecutable" BPM opened in free flow mode
            if (Utils.isUnexecutableBPM(process)) {
                // The existing entries are cleared first, so the free-flow factory fills the same
                // PaletteRoot instead of adding to the normal BPM entries.
                getPaletteRoot().getChildren().clear();
                ProcessDesignerPaletteFactory.getInstance().createPaletteForFreeFlowModeBpm(getPaletteRoot());
            }

            initializeDebugListener();
        } catch (ParserException e) {
            String versionString = "";
            // A negative comparison means the exception carries a newer version than the running
            // designer, so a note naming that version is added to the error text; otherwise the
            // text stays empty.
            if (ProductVersion.getDesignerVersion().compareTo(e.getVersion()) < 0) {
                versionString = "\n\nThis process has been modified with a newer version of X4 Designer (" //$NON-NLS-1$
                        + e.getVersion() + ") and might be incompatible."; //$NON-NLS-1$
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
        // True if any dropped type is BPM; an empty array gives false.
        return Arrays.stream(processTypes).anyMatch(ProcessType.BPM::equals);
    }

    @Override
    protected Image getDefaultImage() {
        return BPM_TINY;
    }

    @Override
    protected void registerEditorSpecificActions() {
        // Paste is enabled only when the target parent process is a BpmProcessModel.
        registerSelectionAction(new PasteComponentAction(this) {
            @Override
            protected boolean isCompatibleModel(WorkflowProcessModel parentProcess) {
                return parentProcess instanceof BpmProcessModel;
            }

            @Override
            protected boolean isCompatibleEditor() {
                return true;
            }
        });
        // Both pack actions are told they run in a BPM editor by overriding isBpmEditor to return
        // true.
        registerSelectionAction(new PackAsNestedProcessAction(this) {
            @Override
            protected boolean isBpmEditor() {
                return true;
            }
        });
        registerSelectionAction(new PackAsPrivateProcessAction(this) {
            @Override
            protected boolean isBpmEditor() {
                return true;
            }
        });
        registerSelectionAction(new RemoveLaneAction(this));
        registerSelectionAction(new ShowProcessDocumentationAction(this));
    }

    @Override
    protected void initializeRepositoryTransferDropTargetListener() {
        getGraphicalViewer().addDropTargetListener(new RepositoryTransferDropTargetListener(getGraphicalViewer()));
    }

    /**
     * Of the three editor-kind flags, only isBpmEditor returns true here.
     */
    @Override
    public boolean isWrfEditor() {
        return false;
    }

    @Override
    public boolean isBpmEditor() {
        return true;
    }

    @Override
    public boolean isPldEditor() {
        return false;
    }

}
