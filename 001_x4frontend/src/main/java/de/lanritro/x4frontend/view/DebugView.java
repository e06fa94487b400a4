package de.lanritro.x4frontend.view;

import de.lanritro.x4.server.shared.debug.DebugDocumentReference;
import de.lanritro.x4.server.shared.debug.DebugExecutionResult;
import de.lanritro.x4.server.shared.debug.DebugProcessCallstack;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.ServerActivator;
import de.lanritro.x4frontend.command.handler.debug.DebugController;
import de.lanritro.x4frontend.command.handler.debug.DebugState;
import de.lanritro.x4frontend.command.handler.debug.DebugStateListener;
import de.lanritro.x4frontend.debug.Debugger;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;
import de.lanritro.x4frontend.figure.debug.DebugDocumentLoader;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.part.component.ComponentEditPart;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectPathQueryResult;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.xml.bind.JAXBException;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IURIEditorInput;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.part.ViewPart;

public class DebugView extends ViewPart implements LocationListener, IRunnableWithProgress, DebugStateListener {
	public static final String ID = "de.lanritro.x4frontend.views.debug";
	public static final String NAME = Messages.DebugView_name;

	/**
	 * Holds the entire log as HTML and only grows until clear empties it; being static, it is
	 * shared by every instance and by static callers.
	 */
	static StringBuilder buffer = new StringBuilder();
	/**
	 * Assigned in createPartControl and kept static so that write and clear can reach it without
	 * an instance; every use first checks for null and disposal.
	 */
	static Browser browser;

	private Composite parentComposite;

	/**
	 * Project path of the process being debugged; onStart sets it, and onTerminate,
	 * onResumeWithoutDebugging and onFinish reset it to null.
	 */
	private String currentProcess;

	/**
	 * Empties the log and deletes the temporary debug result files, then shows the now empty page.
	 */
	public static void clear() {
		buffer.delete(0, buffer.length());
		clearTmpDebugResultFiles();
		updateBrowser();
	}

	/**
	 * Goes only one level down, deleting the files inside each subfolder before the subfolder
	 * itself, because File.delete does not remove a folder that still has content.
	 */
	public static void clearTmpDebugResultFiles() {
		File[] folders = ServerActivator.DEBUG_TMP_FOLDER.listFiles();
		if (ServerActivator.DEBUG_TMP_FOLDER.exists()) {
			for (File folder : folders) {
				folders = folder.listFiles();
				for (File child : folders) {
					child.delete();
				}
				folder.delete();
			}
		}
	}

	/**
	 * Posts the work with asyncExec so callers on any thread can use it; the browser always
	 * receives the whole buffer, and the check inside the runnable covers a view that was closed
	 * before the runnable ran.
	 */
	private static void updateBrowser() {
		Display.getDefault().asyncExec(() -> {
			if (browser != null && !browser.isDisposed())
				browser.setText(buffer.toString());
		});
	}

	/**
	 * Wraps txt in a font tag with the given color, so write("done", "red") appends <font size="2"
	 * face="Courier New" color="red">done</font>; txt is inserted as is and may carry its own
	 * HTML, such as the div from onBreakpointReached.
	 */
	public static void write(String txt, String color) {
		String wrappedText = new StringBuilder("<font size=\"2\" face=\"Courier New\" color=\"").append(color)
				.append("\">").append(txt).append("</font>").toString();
		buffer.append(wrappedText);
		updateBrowser();
	}

	/**
	 * Runs after each setText load; scrolling to a large y offset keeps the newest output in view.
	 */
	@Override
	public void changed(LocationEvent event) {
		if (browser != null && !browser.isDisposed()) {
			browser.execute("window.scrollTo(0,100000);");
		}

	}

	@Override
	public void changing(LocationEvent event) {
		// about:blank, and any location that matches neither scheme below, is allowed to load
		// unchanged.
		if (!event.location.equals("about:blank")) {
			if (event.location.startsWith("spwsdbg://")) {
				try {
					DebugDocumentLoader.INSTANCE.loadAndOpenEditor(
							createDebugDocumentReferenceFromBase64(event.location.substring(10)));
				} catch (JAXBException e) {
					FrontEnd.getDefault().logException(e);
				}
				event.doit = false;
			} else if (event.location.startsWith("xstore")) {
				String locationPath = event.location.replace("xstore://", "");
				String[] locationParts = locationPath.split("#");
				String actionId = locationParts.length > 1 ? locationParts[1] : null;
				// Without a "#", actionId is null and parseInt throws; that exception and any
				// lookup failure are logged by the catch, and nothing is selected.
				try {
					String processPath = URLDecoder.decode(locationParts[0], "UTF-8");
					Optional<ProjectPathQueryResult> projectPathQueryResult = ProjectRepository.INSTANCE
							.queryProjectPath(processPath);
					// Acts only when the path resolves to a project file and a designer for that
					// file is already open; this branch never opens an editor.
					if (projectPathQueryResult.isPresent()) {
						ProcessDesignerEditor editor = findAndActiveProecessDesigner(
								projectPathQueryResult.get().toRepositoryFile());
						if (editor != null) {
							EditPart processEditPart = editor.getGraphicalViewer().getContents();
							ComponentEditPart c = getComponent(Integer.parseInt(actionId), processEditPart);
							if (c != null) {
								processEditPart.getViewer().select(c);
								// reveal scrolls the selected component into view.
								processEditPart.getViewer().reveal(c);
							}
						}
					}
				} catch (Exception e) {
					FrontEnd.getDefault().logException(e);
				}
				event.doit = false;

			}
		}
	}

	/**
	 * Searches only the editors of the active page and does not restore any (getEditor(false)). An
	 * editor matches when the path of its input URI equals the file's full path; the match is
	 * activated and returned, and null is returned when nothing matches.
	 */
	private ProcessDesignerEditor findAndActiveProecessDesigner(RepositoryFile file) {

		IWorkbenchPage activePage = FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage();
		IEditorReference[] editors = activePage.getEditorReferences();
		for (IEditorReference editorRef : editors) {
			if (ProcessDesignerEditor.class.isInstance(editorRef.getEditor(false))) {
				ProcessDesignerEditor processdesigner = (ProcessDesignerEditor) editorRef.getEditor(false);
				IURIEditorInput input = (IURIEditorInput) processdesigner.getEditorInput();
				if (input.getURI().getPath().equals(file.getFullPath().toString())) {
					activePage.activate(processdesigner);
					return processdesigner;
				}
			}

		}
		return null;

	}

	@Override
	public void createPartControl(Composite parent) {
		// Keeps parent for setFocus; registering the view as location listener lets changing and
		// changed see every load of the browser.
		parentComposite = parent;
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		browser = new Browser(composite, SWT.NONE);
		browser.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		browser.addLocationListener(this);
	}

	/**
	 * Besides deleting the temp files, clears the debug marking of every flow component in each
	 * process designer of the active page and refreshes its root edit part so the highlights
	 * disappear, then stops receiving debug events.
	 */
	@Override
	public void dispose() {
		clearTmpDebugResultFiles();
		IEditorReference[] editorRefs = FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage()
				.getEditorReferences();
		Arrays.asList(editorRefs).stream().map(ref -> ref.getEditor(false))
				.map(Utils.castedOrNull(ProcessDesignerEditor.class)).filter(Objects::nonNull)
				.forEach(pde -> {
					pde.getModel().getFlowComponents().forEach(c -> c.setDebugMarking(null));
					pde.getGraphicalViewer().getRootEditPart().refresh();
				});
		DebugController.INSTANCE.removeListener(this);
		super.dispose();
	}

	/**
	 * Checks only the direct children of the process edit part and returns the first component
	 * whose model action id equals id, or null.
	 */
	private ComponentEditPart getComponent(int id, EditPart pep) {
		for (Object o : pep.getChildren()) {
			if (o instanceof ComponentEditPart && ((ComponentEditPart) o).getCastedModel().getActionId() == id) {
				return (ComponentEditPart) o;
			}
		}
		return null;
	}

	@Override
	public void init(IViewSite site) throws PartInitException {
		super.init(site);
		FrontEnd.getDefault().getHelpSystem().setHelp(site.getShell(),
				"de.lanritro.x4frontend.help.designer.help_DebugView");
		// This registration is paired with removeListener in dispose.
		DebugController.INSTANCE.addListener(this);
	}

	/**
	 * Wraps the file as a file-store input and opens it in the editor registered under the
	 * processdesignerbrowser id; a CoreException from EFS or from opening is logged.
	 */
	void openBrowser(File file) {
		IWorkbench wb = PlatformUI.getWorkbench();
		try {
			IFileStore store = EFS.getStore(file.toURI());
			IEditorInput urlInput = new FileStoreEditorInput(store);
			IEditorDescriptor editorDescriptor = wb.getEditorRegistry()
					.findEditor("de.lanritro.x4frontend.processdesignerbrowser");
			FrontEnd.getDefault().openEditor(urlInput, editorDescriptor.getId());
		} catch (CoreException e) {
			FrontEnd.getDefault().logException(e);
		}

	}

	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
	}

	@Override
	public void setFocus() {
		if (parentComposite != null)
			parentComposite.setFocus();
	}

	/**
	 * Writes a line only when the last result's process path matches a model open in a process
	 * designer and that model has a component with the result's action id; the type and label of
	 * that component feed the message.
	 */
	@Override
	public void onDebugStateChanged(DebugState debugState) {
		Optional<DebugExecutionResult> lastExecutedAction = debugState.getDebugStateResponse().getLastResult();
		if (lastExecutedAction.isPresent()) {
			Optional<FlowComponentModel> workflowProcessModelFromOpenEditor = lastExecutedAction
					.map(DebugExecutionResult::getProcessPath).map(RepositoryPath::toRepositoryPathString)
					.flatMap(this::getWorkflowProcessModelFromOpenEditor)
					.flatMap(e -> e.getFlowComponent(lastExecutedAction.get().getActionId()));
			if (workflowProcessModelFromOpenEditor.isPresent()) {
				String type = workflowProcessModelFromOpenEditor.get().getType().getTypeString();
				String componentLabel = (String) workflowProcessModelFromOpenEditor.get()
						.getPropertyValue("component.label");
				String debugResultString = Debugger.getInstance().getDebugResultMessage(lastExecutedAction.get(), type,
						componentLabel, debugState.getDebugStateResponse().isFinished());
				write(debugResultString, "black");
			}

		}
	}

	@Override
	public void onTerminate(DebugState state) {
		write(Debugger.getInstance().getDebugTerminatedMessage(), "red");
		currentProcess = null;
	}

	/**
	 * A new session starts with an empty log and no leftover temp files.
	 */
	@Override
	public void onSessionChanged(DebugState debugState) {
		clear();
	}

	@Override
	public void onResumeWithoutDebugging(DebugState debugState) {
		write(Debugger.getInstance().getDebugFinishedMessage(currentProcess), "blue");
		currentProcess = null;
	}

	/**
	 * The div puts the breakpoint notice on its own line, shown in orange.
	 */
	@Override
	public void onBreakpointReached(DebugState debugState) {
		write(new StringBuilder("<div>").append(Debugger.getInstance().getCurrentTime()).append(" ")
				.append(Messages.Debugger_breakpointreached).append(" ...").append("</div>").toString(), "orange");
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onHalt() {
	}

	/**
	 * Logs the start only when a callstack exists, and stores its project path so the later
	 * finished message can name the process.
	 */
	@Override
	public void onStart(DebugState debugState) {
		Optional<DebugProcessCallstack> debugProcessCallstack = debugState.getDebugProcessCallstack();
		if (debugProcessCallstack.isPresent()) {
			currentProcess = debugProcessCallstack.get().getProcessPath().toProjectPathString();
			write(new StringBuilder(String.valueOf(getCurrentTime())).append("<b> ")
					.append(NLS.bind(Messages.Debugger_startdebug, currentProcess)).append("</b>").toString(), "blue");
		}
	}

	@Override
	public void onFinish() {
		// If onTerminate or onResumeWithoutDebugging has already reset currentProcess, no second
		// finished message is written.
		if (currentProcess != null)
			write(Debugger.getInstance().getDebugFinishedMessage(currentProcess), "blue");
		currentProcess = null;
	}

	private String getCurrentTime() {
		// Formats local time to milliseconds, for example [14:03:07,250].
		SimpleDateFormat sdf = new SimpleDateFormat("[HH:mm:ss,SSS]");
		return sdf.format(new Date());
	}

	/**
	 * Matches the process path string against each model's serializer document string; the first
	 * match wins.
	 */
	private Optional<WorkflowProcessModel> getWorkflowProcessModelFromOpenEditor(String process) {
		return getEditors().stream()
				.filter(editor -> editor.getModel().getDocumentForSerializer().equals(process))
				.map(ProcessDesignerEditor::getModel).findFirst();
	}


	/**
	 * Unlike findAndActiveProecessDesigner, this covers all windows and pages, and getEditor(true)
	 * may create editors that were not yet restored.
	 */
	private List<ProcessDesignerEditor> getEditors() {
		List<ProcessDesignerEditor> editors = new ArrayList<>();
		for (IWorkbenchWindow workbenchWindow : FrontEnd.getDefault().getWorkbench().getWorkbenchWindows()) {
			for (IWorkbenchPage workbenchPage : workbenchWindow.getPages()) {
				for (IEditorReference editorReference : workbenchPage.getEditorReferences()) {
					IEditorPart editorPart = editorReference.getEditor(true);
					if (editorPart instanceof ProcessDesignerEditor) {
						editors.add((ProcessDesignerEditor) editorPart);
					}
				}
			}
		}
		return editors;
	}

	/**
	 * Decodes the Base64 text to bytes and unmarshals them as XML with the Debugger's JAXB
	 * context; the cast expects a DebugDocumentReference root.
	 */
	private DebugDocumentReference createDebugDocumentReferenceFromBase64(String base64String) throws JAXBException {
		return (DebugDocumentReference) Debugger.getInstance().jaxbContext.createUnmarshaller()
				.unmarshal(new ByteArrayInputStream(Base64.getDecoder().decode(base64String)));
	}
}
