/*
 * Lets files dragged from the repository navigator be dropped onto a GEF diagram viewer, where
 * each drop creates a diagram element for the file. For every drag, isEnabled checks whether the
 * single selected file suits the kind of diagram being edited. handleDrop then loads the shared
 * factory with the file path, the active editor and whether the drop lands on an intermediate
 * event. It fetches the new model from the cached create request, sets its document and name from
 * the file, and lets the base class add it. Finally the added element is selected and revealed.
 */
package de.lanritro.x4frontend.dnd;

import de.lanritro.x4.server.shared.project.beans.FileType;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.model.ComponentModel;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.model.bpm.PoolModel;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.component.bpm.event.IntermediateEventComponent;
import de.lanritro.x4frontend.model.process.BpmProcessModel;
import de.lanritro.x4frontend.model.process.ProcessLandscapeModel;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.model.shape.BlockArrowModel;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectPathQueryResult;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.util.RepositoryIncudes;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorFolderTreeItem;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorTreeItem;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.dnd.AbstractTransferDropTargetListener;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.ui.IEditorPart;

public class RepositoryTransferDropTargetListener extends AbstractTransferDropTargetListener {

	/**
	 * Shared by every create request; handleDrop sets its state just before the request asks for
	 * the new object.
	 */
	private final DragAndDropObjectFactory factory = new DragAndDropObjectFactory();

	/**
	 * Creates a new RepositoryTransferDropTargetListener with the given viewer and
	 * the local selection transfer.
	 *
	 * @param viewer
	 *            The {@link EditPartViewer} being dropped on
	 *
	 */
	public RepositoryTransferDropTargetListener(EditPartViewer viewer) {
		super(viewer, LocalSelectionTransfer.getTransfer());
	}

	/**
	 * The base listener keeps this request for the current drag, so getCreateRequest always
	 * returns this instance.
	 */
	protected Request createTargetRequest() {
		CreateRequest request = new CreateRequest();
		request.setFactory(factory);
		return request;
	}

	/**
	 * @see AbstractTransferDropTargetListener#updateTargetRequest()
	 */
	protected void updateTargetRequest() {

		// Moves the request to the pointer so the element is created where it is dropped.
		getCreateRequest().setLocation(getDropLocation());
	}

	/**
	 * @see AbstractTransferDropTargetListener#handleDragOver()
	 */
	@Override
	protected void handleDragOver() {
		// Set before the base class runs, so copy is used whatever modifier keys are held.
		getCurrentEvent().detail = DND.DROP_COPY;
		super.handleDragOver();
	}

	/**
	 * Checks whether the current selection may be dropped on the viewer's contents.
	 *
	 * @see AbstractTransferDropTargetListener#isEnabled(DropTargetEvent)
	 */
	@Override
	public boolean isEnabled(DropTargetEvent e) {

		// The cast holds because the constructor always registers the local selection transfer.
		LocalSelectionTransfer transfer = (LocalSelectionTransfer) getTransfer();
		// Only a tree selection of navigator items can be dropped.
		if (!(transfer.getSelection() instanceof ITreeSelection)) {
			return false;
		}
		ITreeSelection selection = (ITreeSelection) transfer.getSelection();

		// selection size must be one
		if (selection.size() != 1 || !(selection.getFirstElement() instanceof NavigatorTreeItem)) {
			return false;
		}

		NavigatorTreeItem treeItem = (NavigatorTreeItem) selection.getFirstElement();

		// folders cannot be dropped
		if (treeItem instanceof NavigatorFolderTreeItem) {
			return false;
		}

		// does the file support enabled drop
		if (!new RepositoryIncudes().allFilesProvideEnabledState(Collections.singletonList(treeItem.getFile())))
			return false;

		EditPart ep = getViewer().getContents();
		String extension = treeItem.getFile().getExtension();

		// BPM processes refuse report, mapping, adapter and transfer files.
		if (ep.getModel() instanceof BpmProcessModel && FileTypes.isExtensionOfType(extension, FileTypes.REPORT, FileTypes.MAPPING,
				FileTypes.ADAPTER, FileTypes.TRANSFER)) {
			return false;
		}

		// Only a workflow model that is neither a BPM process nor a landscape refuses BPM process
		// files.
		if ((ep.getModel() instanceof WorkflowProcessModel) && !(ep.getModel() instanceof BpmProcessModel)
				&& !(ep.getModel() instanceof ProcessLandscapeModel) && FileTypes.isExtensionOfType(extension, FileTypes.BPMPROCESS)) {
			return false;
		}

		// Landscapes skip the private-file, domain-model and base class checks below.
		if (ep.getModel() instanceof ProcessLandscapeModel) {
			return true;
		}

		if (!privateFileDropAllowed(treeItem))
			return false;

		if (!domainmodelDropAllowed(treeItem, ep))
			return false;

		// Only reached after every specific rule has passed.
		return super.isEnabled(e);
	}

	@Override
	protected void handleDrop() {

		final LocalSelectionTransfer transfer = (LocalSelectionTransfer) getTransfer();
		// Looked up at drop time, so the component is built for the editor that is active now.
		IEditorPart editorPart = FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().getActiveEditor();

		if (transfer.isSupportedType(getCurrentEvent().currentDataType)) {
			final ITreeSelection selection = (ITreeSelection) transfer.getSelection();

			RepositoryFile file = ((NavigatorTreeItem) selection.getFirstElement()).getFile();

			factory.setPath(file.getFullPath());
			factory.setEditor(editorPart);
			// Reset on each drop, so an earlier drop on an event does not carry over.
			factory.setLinkWrfProcessToEvents(false);

			// wenn die Linie an einem Event gedropt wird, dann aktivieren
			EditPartViewer viewer = getViewer();

			// The edit part under the drop point decides whether the new element is linked to
			// events.
			EditPart editPartnew = viewer.findObjectAt(getDropLocation());

			if (editPartnew.getModel() instanceof IntermediateEventComponent) {
				factory.setLinkWrfProcessToEvents(true);
			}

			// GEF's CreateRequest calls the factory on the first request and keeps the result, so
			// selectAddedObject later receives this same instance.
			ComponentModel model = (ComponentModel) getCreateRequest().getNewObject();

			model.setPropertyValue("component.document", file.getFullPath());

			if (model instanceof FlowComponentModel)
				((FlowComponentModel) model).setPropertyValue("component.label", file.getFullPath().lastSegment());

			else if (model instanceof BlockArrowModel)
				((BlockArrowModel) model).setPropertyValue("component.label", file.getFullPath().lastSegment());

			else if (model instanceof PoolModel)
				((PoolModel) model).setPropertyValue("Pool.Name", file.getFullPath().lastSegment().split("\\.")[0]);

			// this causes an add of the new element
			super.handleDrop();

		}

		selectAddedObject();

	}

	/**
	 * Files in the navigator root may always be dropped. For workflow editors, a file whose parent
	 * type supports virtual paths is allowed only when that parent is the edited document itself.
	 */
	private boolean privateFileDropAllowed(NavigatorTreeItem treeItem) {
		// we always can drop private files from root
		if (treeItem.getParent() == null)
			return true;

		// This is for workflow models
		if (getViewer().getContents().getModel() instanceof WorkflowProcessModel) {
			WorkflowProcessModel model = (WorkflowProcessModel) getViewer().getContents().getModel();

			// Splits the editor's document path on "/", e.g. "p/dir/doc" becomes "p" plus the
			// segments ["dir", "doc"].
			List<String> editorFilePathSegments = Arrays.asList(model.getDocumentForSerializer().split("/"));

			RepositoryPath editorFilePath = new RepositoryPath(treeItem.getProject().getRepository(), editorFilePathSegments.get(0), false,
					editorFilePathSegments.subList(1, editorFilePathSegments.size()));

			RepositoryPath parent = treeItem.getParent().getFile().getPath();

			// Compared through RepositoryPath.equals, so both paths must match in every part that
			// equals checks.
			if (parent.getFileType().supportsVirtualPath())

				// files with virt pathes can only be dropped from the same parent path
				if (!parent.equals(editorFilePath))
					return false;

		}
		return true;
	}

	/**
	 * Restricts only domain model files dropped on BPM processes. The process must be top-level,
	 * and when it already has a domain model, that model's parent type must not support virtual
	 * paths.
	 */
	private boolean domainmodelDropAllowed(NavigatorTreeItem treeItem, EditPart editPart) {
		if (!(editPart.getModel() instanceof BpmProcessModel)) {
			return true;
		}

		if (!(FileType.domainmodel == treeItem.getFile().getPath().getFileType())) {
			return true;
		}

		BpmProcessModel bpmProcessModel = (BpmProcessModel) editPart.getModel();

		if (!isTopLevelBpmProcess(bpmProcessModel)) {
			return false;
		}

		Optional<RepositoryPath> domainModelPath = bpmProcessModel.getDomainModelPath();

		if (domainModelPath.isPresent()) {
			return !domainModelPath.get().getParent().getFileType().supportsVirtualPath();
		}

		return true;

	}

	/**
	 * A process counts as top-level when its path has no parent file, and also when the project
	 * path query finds nothing at all.
	 */
	private boolean isTopLevelBpmProcess(BpmProcessModel bpmProcessModel) {
		String processPath = bpmProcessModel.getDocumentForSerializer();

		Optional<ProjectPathQueryResult> queryProjectPathResult = ProjectRepository.INSTANCE.queryProjectPath(processPath);

		if (queryProjectPathResult.isPresent()) {
			Optional<RepositoryPath> parentProcess = queryProjectPathResult.get().getPath().getParentFile();

			if (parentProcess.isPresent()) {
				return false;
			}
		}

		return true;
	}

	private void selectAddedObject() {

		// Returns null when the request produced no object, and then nothing is selected.
		Object model = getCreateRequest().getNewObject();
		if (null == model) {
			return;
		}
		EditPartViewer viewer = getViewer();
		viewer.getControl().forceFocus();
		// The registry maps model objects to their edit parts; it has no entry if the element was
		// never added.
		Object editpart = viewer.getEditPartRegistry().get(model);
		if (editpart instanceof EditPart) {
			// Flushes pending viewer updates before the new part is selected and revealed.
			getViewer().flush();
			viewer.select((EditPart) editpart);
			viewer.reveal((EditPart) editpart);
		}

	}

	/**
	 * Returns this listener's cached create request
	 *
	 * @return The <code>CreateRequest</code>
	 */
	private CreateRequest getCreateRequest() {
		return (CreateRequest) getTargetRequest();
	}

}
