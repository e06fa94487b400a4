/*
 * Edit part for one component node in a GEF process diagram. It builds the node's icon figure, and
 * adds a text label, an optional hover menu and, for start events, case-file markers, all placed
 * as siblings in the parent process part. activate and deactivate register and unregister it as a
 * property listener on the model. Model changes drive propertyChange and refreshVisuals, which
 * re-derive bounds, icon, breakpoint and debug state, label, markers, tooltip and connection
 * visuals. getConstraint divides the node into five regions used for connection anchors, and an
 * open request routes through performOpen or performOpenLocalFile to a document, a URL, a file
 * chooser or a pause dialog.
 */
package de.lanritro.x4frontend.part.component;

import com.google.common.base.Strings;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.command.ConnectionCreateFactory;
import de.lanritro.x4frontend.data.PauseData;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;
import de.lanritro.x4frontend.figure.ComponentFigure;
import de.lanritro.x4frontend.figure.MenuFigure;
import de.lanritro.x4frontend.figure.TextFigure;
import de.lanritro.x4frontend.figure.X4ConnectionAnchor;
import de.lanritro.x4frontend.figure.casemanagement.CaseStateFigure;
import de.lanritro.x4frontend.figure.casemanagement.DomainModelFigure;
import de.lanritro.x4frontend.license.License;
import de.lanritro.x4frontend.model.BaseModel;
import de.lanritro.x4frontend.model.ComponentModel;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.component.bpm.casemanagement.HumanTaskComponentModel;
import de.lanritro.x4frontend.model.component.bpm.casemanagement.Rule;
import de.lanritro.x4frontend.model.component.bpm.event.StartEventComponent;
import de.lanritro.x4frontend.model.component.bpm.event.TimerBasedEventModel;
import de.lanritro.x4frontend.model.component.wrf.AdapterComponentModel;
import de.lanritro.x4frontend.model.component.wrf.DocumentComponent;
import de.lanritro.x4frontend.model.component.wrf.FunctionAdapterComponent;
import de.lanritro.x4frontend.model.component.wrf.JSONComponent;
import de.lanritro.x4frontend.model.component.wrf.MappingComponent;
import de.lanritro.x4frontend.model.component.wrf.NestedProcessComponent;
import de.lanritro.x4frontend.model.component.wrf.PDFCreatorComponent;
import de.lanritro.x4frontend.model.component.wrf.PauseComponent;
import de.lanritro.x4frontend.model.component.wrf.SQLStatementComponent;
import de.lanritro.x4frontend.model.component.wrf.StartComponent;
import de.lanritro.x4frontend.model.component.wrf.StopComponent;
import de.lanritro.x4frontend.model.component.wrf.TransferAdapterComponent;
import de.lanritro.x4frontend.model.component.wrf.XMLComponent;
import de.lanritro.x4frontend.model.connection.BaseConnectionModel;
import de.lanritro.x4frontend.model.connection.ConnectionModel;
import de.lanritro.x4frontend.model.connection.TransitionModel;
import de.lanritro.x4frontend.model.process.SchemaDeclaration;
import de.lanritro.x4frontend.part.BaseComponentEditPart;
import de.lanritro.x4frontend.part.ProcessEditPart;
import de.lanritro.x4frontend.part.connection.TransitionEditPart;
import de.lanritro.x4frontend.part.editpolicy.AnchorSelectionFeedbackPolicy;
import de.lanritro.x4frontend.part.editpolicy.ComponentComponentEditPolicy;
import de.lanritro.x4frontend.part.editpolicy.ComponentDirectEditPolicy;
import de.lanritro.x4frontend.part.editpolicy.NodeEditPolicy;
import de.lanritro.x4frontend.part.editpolicy.ProcessDesignerGraphicalNodeEditPolicy;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.fs.RepositoryFileStore;
import de.lanritro.x4frontend.server.service.debug.BreakpointRepository;
import de.lanritro.x4frontend.server.service.project.ProjectPathQueryResult;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.serverconnection.beans.breakpoints.BreakpointUiState;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.FileNameValidator;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.ui.dialog.PauseDialog;
import de.lanritro.x4frontend.ui.dialog.filedialogs.FileSelectionDialog;
import de.lanritro.x4frontend.ui.filter.FileFilter;
import de.lanritro.x4frontend.util.LargeRepositoryFileHandler;
import de.lanritro.x4frontend.util.Utils;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.internal.filesystem.local.LocalFile;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.SnapToGrid;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.requests.ReconnectRequest;
import org.eclipse.gef.requests.SelectionRequest;
import org.eclipse.gef.tools.ConnectionDragCreationTool;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

/**
 * An edit part whose model and view represent a component.
 *
 */
public class ComponentEditPart extends BaseComponentEditPart
		implements
			NodeEditPart {

	// Dialog, used by method getURL();
	private class URLInputDialog extends InputDialog {

		/**
		 * Passes every argument straight to InputDialog; the validator decides when OK is enabled,
		 * and okPressed adds the reachability check.
		 */
		public URLInputDialog(Shell parentShell, String dialogTitle, String dialogMessage, String initialValue, IInputValidator validator) {
			super(parentShell, dialogTitle, dialogMessage, initialValue, validator);
		}

		@Override
		protected void okPressed() {
			try {
				URI uri = new URI(getValue().trim());
				uri.toURL().openStream().close();
			} catch (Exception e) {
				MessageDialog dialog = new MessageDialog(getShell(), Messages.ComponentEditPart_url_unreachable_title,
						Icons.SP_ICON.getImage(), Messages.ComponentEditPart_unreachable_description, MessageDialog.QUESTION,
						new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL }, 0);

				int result = dialog.open();
				// Index 0 is the first label in the button array, Yes, so only Yes accepts the
				// unreachable URL. No, or closing the question, returns without closing and leaves
				// the input dialog open for editing.
				if (result == 0) {
					super.okPressed();
				}
				return;
			}
			// The test passed, so any message left over from validation is cleared before the
			// normal close stores the value.
			this.setErrorMessage(null);
			super.okPressed();
		}
	}

	// Input validator for the url dialog
	private class URLInputValidator implements IInputValidator {

		@Override
		public String isValid(String newText) {
			try {
				if (newText.isEmpty()) {
					return "";
				}
				URI uri = new URI(newText.trim());
				if (!uri.isAbsolute()) {
					throw new URISyntaxException(Messages.ComponentEditPart_only_absolute_allowed, Messages.ComponentEditPart_invalid_url);
				}
				return null;
			} catch (Exception e) {
				// Parse errors from the URI constructor also end up here, so their message text
				// becomes the dialog's error line.
				return e.getMessage();
			}
		}
	}

	/**
	 * Text under the icon; it lives in the parent process part's label layer, not inside the
	 * component figure.
	 */
	private TextFigure label;
	/**
	 * Hover menu figure, added to the parent content pane above the icon; null when hover menus
	 * are disabled or not yet created.
	 */
	private MenuFigure menu;
	/**
	 * Read only in createFigure, so clearing it after the figure exists needs disabelHoverMenu to
	 * drop the menu already built.
	 */
	protected boolean hoverMenuAllowed = true;
	protected ZoomManager manager;
	int midGridSize;
	/**
	 * Region index chosen during the last source reconnect (0 left, 1 top, 2 right, 3 bottom, 4
	 * center); starts at center.
	 */
	int sourceAnchorPosition = 4;
	/**
	 * Same as sourceAnchorPosition, for the target end of a reconnect.
	 */
	int targetAnchorPosition = 4;
	/**
	 * Created only for StartEventComponent models in createCaseFileFigures; stays null for every
	 * other component type.
	 */
	private DomainModelFigure domainmodelFigure;
	private CaseStateFigure caseStateFigure;

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.gef.EditPart#activate()
	 */
	@Override
	public void activate() {
		// The isActive guard keeps the part from registering itself twice as a model listener.
		if (!isActive()) {
			super.activate();
			((BaseModel) getModel()).addPropertyChangeListener(this);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#createEditPolicies()
	 */
	@Override
	protected void createEditPolicies() {
		// Requires the viewer's root to be a ScalableFreeformRootEditPart; any other root type
		// fails the cast here.
		manager = ((ScalableFreeformRootEditPart) getViewer().getRootEditPart()).getZoomManager();
		installEditPolicy("ComponentEditPolicy", new ComponentComponentEditPolicy());
		installEditPolicy("GraphicalNodeEditPolicy", new ProcessDesignerGraphicalNodeEditPolicy());
		// The "NodeEditPolicy" key is looked up again in handleEmptyDocument to build the
		// setDocument command.
		installEditPolicy("NodeEditPolicy", new NodeEditPolicy());
		installEditPolicy("DirectEditPolicy", new ComponentDirectEditPolicy());
		installEditPolicy("Selection Feedback", new AnchorSelectionFeedbackPolicy(this));
	}

	// Overwrite, to hide model if debug mode is enabled.
	// but first check if model is hidden in debug before setting visibility to true.
	@Override
	protected void fireSelectionChanged() {
		// Primary selection hides the model and shows the hover menu; deselection does the
		// reverse. A secondary selection changes nothing. During a debug step the part selects
		// itself in refreshComponentLabel, and the isDebugStep check keeps that automatic
		// selection from hiding the model.
		super.fireSelectionChanged();
		if (!isDebugStep()) {
			if (getSelected() == SELECTED_NONE) {
				setModelVisible(true);
			} else if (getSelected() == SELECTED_PRIMARY) {
				setModelVisible(false);
			}
		}
	}

	private void setModelVisible(boolean visible) {
		// The menu's visibility is always the inverse of the model's visibility.
		getCastedModel().setVisible(visible);
		if (menu != null) {
			menu.setMenuVisible(!visible);
		}
	}

	private boolean isDebugStep() {
		// True only when this part is the primary selection and its model is in debug mode.
		if (getSelected() == SELECTED_PRIMARY) {
			if (getCastedModel().isDebugMode()) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected IFigure createFigure() {
		// The label is created before the figure so that refreshComponentLabel finds it. The
		// figure receives getImage as a supplier, so the icon follows the process's current icon
		// size.
		createLabel();
		ComponentFigure componentFigure = new ComponentFigure(this::getImage);

		// Checked only at figure creation; the menu needs the parent content pane, so the parent
		// must already be set.
		if (hoverMenuAllowed) {
			createMenu(componentFigure);
		}
		if (getCastedModel() instanceof StartEventComponent) {
			createCaseFileFigures((StartEventComponent) getCastedModel());
		}
		return componentFigure;
	}

	protected void createLabel() {
		label = new TextFigure(0, "");

		// Fixed Tahoma 9pt, centred under the icon.
		label.setFont(FrontEnd.getDefault().initFont("Tahoma", 9, SWT.NORMAL));
		label.setAlignment(SWT.CENTER);

	}

	protected void createMenu(IFigure figure) {
		// The menu goes into the parent's content pane rather than the component figure so it can
		// sit outside the icon's bounds. Mouse motion over the icon drives it, and hovering
		// triggers refreshVisuals.
		menu = new MenuFigure(this);
		figure.addMouseMotionListener(menu);
		menu.addHoverListener(this::refreshVisuals);
		getParent().getContentPane().add(menu);
		refreshMenuConstraints();
	}

	/**
	 * Centres the menu horizontally just above the icon: x = loc.x + modelWidth/2 - menuWidth/2
	 * and y = loc.y - menuHeight, using integer division. For example, location (100,200), size
	 * 32x32 and a 60x20 menu give (86,180,60,20). The menu is re-added when it is no longer a
	 * child of the pane, otherwise only its constraint is updated.
	 */
	protected void refreshMenuConstraints() {
		if (menu != null) {
			Dimension size = menu.calulcateSize();
			Point modelLocation = (Point) getCastedModel().getPropertyValue("baseComponent.location");
			Dimension modelSize = (Dimension) getCastedModel().getPropertyValue("baseComponent.size");
			Rectangle constraint = new Rectangle(
					modelLocation.x + (modelSize.width / 2) - (size.width / 2), modelLocation.y - size.height,
					size.width, size.height);
			if (getParent().getContentPane().getChildren().contains(menu)) {
				getParent().getContentPane().setConstraint(menu, constraint);
			} else {
				getParent().getContentPane().add(menu, constraint);
			}
		}
	}

	private void createCaseFileFigures(StartEventComponent startComponent) {
		// Both figures are attached to the parent content pane, and each is placed only when the
		// BPM process model has the matching path.
		domainmodelFigure = new DomainModelFigure(startComponent.getBpmProcessModel(),
				getParent().getContentPane());
		refreshDomainModelPosition(startComponent);
		caseStateFigure = new CaseStateFigure(startComponent.getBpmProcessModel(),
				getParent().getContentPane());
		refreshCaseStatePosition(startComponent);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.gef.EditPart#deactivate()
	 */
	@Override
	public void deactivate() {
		// Mirrors activate: the listener is removed only once, while the part is still active.
		if (isActive()) {
			super.deactivate();
			((BaseModel) getModel()).removePropertyChangeListener(this);
		}
	}

	protected ComponentFigure getCastedFigure() {
		// Valid because createFigure always returns a ComponentFigure.
		return (ComponentFigure) getFigure();
	}

	/*
	 * (non-javadoc)
	 * 
	 * @see de.lanritro.x4frontend.part.BaseComponentEditPart#getCastedModel()
	 */
	@Override
	public FlowComponentModel getCastedModel() {
		return (FlowComponentModel) getModel();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.gef.editparts.AbstractEditPart#getParent()
	 */
	@Override
	public ProcessEditPart getParent() {
		return (ProcessEditPart) super.getParent();
	}

	public Object[] getConstraint(Point mouseLocation, Rectangle ownerBounds, boolean absolute) {
		// Splits the owner bounds into five regions: a top band and a bottom band, each 30% of the
		// height and the full width. Between them, in the middle 40% of the height, are a left and
		// a right strip of 30% width and a centre block. Each region has an anchor 3 px inside the
		// midpoint of its edge, or at the centre. Returns {index, region, anchor} for the first
		// region containing the mouse, checked in the order left, top, right, bottom, center.
		// Returns null when no region contains it.
		Point mousePosition = mouseLocation;
		Point absoluteoffset = new Point(ownerBounds.getLocation());

		// Point.translate changes the point in place, so in relative mode the caller's
		// mouseLocation is shifted by the owner location too, and the offset becomes (0,0).
		if (!absolute) {
			mousePosition = mouseLocation.translate(absoluteoffset.getNegated());
			absoluteoffset = absoluteoffset.translate(absoluteoffset.getNegated());
		}

		// calculate sizes for spaces and absolute locations for nsewc spaces
		int owner30percentHeightSpan = (int) Math.round(ownerBounds.height * 0.3);
		int owner40percentHeightSpan = (int) Math.round(ownerBounds.height * 0.4);
		int owner50percentHeightSpan = (int) Math.round(ownerBounds.height * 0.5);
		int owner70percentHeightSpan = (int) Math.round(ownerBounds.height * 0.7);
		int owner30percentWidthSpan = (int) Math.round(ownerBounds.width * 0.3);
		int owner40percentWidthSpan = (int) Math.round(ownerBounds.width * 0.4);
		int owner50percentWidthSpan = (int) Math.round(ownerBounds.width * 0.5);
		int owner70percentWidthSpan = (int) Math.round(ownerBounds.width * 0.7);
		// For a 40x40 owner at (100,100) in absolute mode, top becomes (100,100,40,12) with its
		// anchor at (120,103). A mouse at (110,105) lies only in top, so index 1 is returned.
		Rectangle top = new Rectangle(0, 0, ownerBounds.width, owner30percentHeightSpan);
		Point topAnchor = new Point(owner50percentWidthSpan, 3);
		// Bands start one pixel after the previous span, so rounding can leave one-pixel rows or
		// columns that no region contains; a mouse there returns null.
		Rectangle bottom = new Rectangle(0, owner70percentHeightSpan + 1, ownerBounds.width, owner30percentHeightSpan);
		Point bottomAnchor = new Point(owner50percentWidthSpan, bottom.bottom() - 3);
		Rectangle left = new Rectangle(0, owner30percentHeightSpan + 1, owner30percentWidthSpan, owner40percentHeightSpan);
		Point leftAnchor = new Point(
				3,
				owner50percentHeightSpan);
		Rectangle right = new Rectangle(owner70percentWidthSpan + 1, owner30percentHeightSpan + 1, owner30percentWidthSpan,
				owner40percentHeightSpan);
		Point rightAnchor = new Point(
				right.right() - 3,
				owner50percentHeightSpan);
		Rectangle center = new Rectangle(owner30percentWidthSpan + 1, owner30percentHeightSpan + 1, owner40percentWidthSpan,
				owner40percentHeightSpan);
		// Taken before center is translated, and then translated itself, so it does not get the
		// offset twice.
		Point centerAnchor = center.getCenter();

		// index, area and anchor point: 0 left, 1 top, 2 right, 3 bottom, 4 center
		List<Object[]> rectangleList = new ArrayList<Object[]>();
		rectangleList.add(0,
				new Object[] { 0, left.translate(absoluteoffset), leftAnchor.translate(absoluteoffset) });
		rectangleList.add(1,
				new Object[] { 1, top.translate(absoluteoffset), topAnchor.translate(absoluteoffset) });
		rectangleList.add(2,
				new Object[] { 2, right.translate(absoluteoffset), rightAnchor.translate(absoluteoffset) });
		rectangleList.add(3,
				new Object[] { 3, bottom.translate(absoluteoffset), bottomAnchor.translate(absoluteoffset) });
		rectangleList.add(4,
				new Object[] { 4, center.translate(absoluteoffset), centerAnchor.translate(absoluteoffset) });

		boolean contained = false;
		Object[] r = null;
		// r is reset to null after every miss, so when no region matches the loop ends with null
		// rather than the last entry.
		for (int i = 0; i < rectangleList.size(); i++) {
			r = rectangleList.get(i);
			contained = ((Rectangle) r[1]).contains(mousePosition);
			if (contained) {
				break;
			}
			r = null;
		}
		return r;
	}

	protected Dimension getDimension() {
		// Square icon size taken from the process model, for example 32 gives 32x32.
		int iconSize = getCastedModel().getParent().getIconSize();
		return new Dimension(iconSize, iconSize);
	}

	@Override
	public DragTracker getDragTracker(Request request) {
		// The mouse is converted to content-pane coordinates before measuring its distance from
		// the pane's bottom-right corner.
		Point mouseLocation = ((SelectionRequest) request).getLocation();
		getContentPane().translateToRelative(mouseLocation);
		Rectangle bound = getContentPane().getBounds();
		IFigure connectionAnchorFigure = null;
		int relativeCoordinateX = bound.x + bound.width - mouseLocation.x;
		int relativeCoordinateY = bound.y + bound.height - mouseLocation.y;
		// The second child of the component figure is used as the connection handle; with only one
		// child there is no handle and the default tracker is used.
		if (getFigure().getChildren().size() > 1) {
			connectionAnchorFigure = (IFigure) getFigure().getChildren().get(1);
		}
		FlowComponentModel component = getCastedModel();
		int sourceConnections = component.getSourceConnections().size();
		int maxSourceConnections = component.getMaxSourceConnections();
		if (connectionAnchorFigure != null) {
			Rectangle connectionAnchorFigureBound = connectionAnchorFigure.getBounds();
			// Both distances from the bottom-right corner must be smaller than the handle size.
			// For example, pane (100,100,32,32) and mouse (128,129) give distances 4 and 3, which
			// are inside an 8x8 handle.
			if ((relativeCoordinateX < connectionAnchorFigureBound.width)
					&& (relativeCoordinateY < connectionAnchorFigureBound.height)) {

				// A drag from the handle creates a connection only while the node is below its
				// maximum number of source connections; otherwise the drag falls through to normal
				// selection and moving.
				if (sourceConnections < maxSourceConnections) {
					return new ConnectionDragCreationTool(new ConnectionCreateFactory());
				}
			}
		}
		return super.getDragTracker(request);
	}

	protected Image getImage() {
		// Only 24, 32 and 48 map to an icon variant; any other size yields null and the figure
		// shows no icon.
		int iconSize = getCastedModel().getParent().getIconSize();
		if (iconSize == 24) {
			return getCastedModel().getIconSmall();
		}
		if (iconSize == 32) {
			return getCastedModel().getIconNormal();
		}
		if (iconSize == 48) {
			return getCastedModel().getIconLarge();
		}
		return null;
	}

	public Figure getLabel() {
		return label;
	}

	@Override
	protected List<?> getModelSourceConnections() {
		// GEF creates connection parts from this list, so both plain connections and transitions
		// leaving the node appear, connections first.
		List<ConnectionModel> sourceConnectionList = getCastedModel().getSourceConnections();
		List<TransitionModel> sourceTransitionList = getCastedModel().getSourceTransitions();
		List<BaseConnectionModel> sourceConnectionAndTransitionList = new ArrayList<>();
		sourceConnectionAndTransitionList.addAll(sourceConnectionList);
		sourceConnectionAndTransitionList.addAll(sourceTransitionList);
		return sourceConnectionAndTransitionList;
	}

	@Override
	protected List<?> getModelTargetConnections() {
		// Incoming side of getModelSourceConnections, again with connections first and transitions
		// after.
		List<ConnectionModel> targetConnectionList = getCastedModel().getTargetConnections();
		List<TransitionModel> targetTransitionList = getCastedModel().getTargetTransitions();
		List<BaseConnectionModel> targetConnectionAndTransitionList = new ArrayList<>();
		targetConnectionAndTransitionList.addAll(targetConnectionList);
		targetConnectionAndTransitionList.addAll(targetTransitionList);
		return targetConnectionAndTransitionList;
	}

	public IPath getPath(String document) {
		return new Path(document);
	}

	protected String getRepositoryFilePath(FlowComponentModel component) {
		// The dialog title is built as "<choose> <type name> File", and the filter limits the
		// choice to files of the component's type.
		FileFilter filter = FileFilter.getFileFilter(component.getType());
		String title = new StringBuilder(Messages.RequestPerformer_choose).append(" ")
				.append(component.getType().getName()).append(" ")
				.append("File").toString();

		FileSelectionDialog dialog;
		// Human tasks and rules browse from the BPM process's path; every other type uses the
		// other dialog constructor with true.
		if (component instanceof HumanTaskComponentModel || component instanceof Rule) {
			dialog = new FileSelectionDialog(getViewer().getControl().getShell(), component.getBpmProcessModel().getBpmProcessPath());
		} else {
			dialog = new FileSelectionDialog(getViewer().getControl().getShell(), true);
		}
		dialog.setMessageTitle(title);
		dialog.setFilter(filter);
		dialog.setNameValidator(new FileNameValidator());
		dialog.open();
		// Returns the chosen path as a string, or null on cancel so that handleEmptyDocument
		// stops.
		if (dialog.getReturnCode() == Window.OK) {
			IPath result = dialog.getResult();
			return result.toString();
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.gef.NodeEditPart#getSourceConnectionAnchor(org.eclipse.gef.ConnectionEditPart)
	 */

	@Override
	public ConnectionAnchor getSourceConnectionAnchor(ConnectionEditPart cep) {
		BaseConnectionModel connection = (BaseConnectionModel) cep.getModel();
		// An existing connection keeps its stored region index, so its anchor comes from the model
		// rather than the mouse.
		return new X4ConnectionAnchor(getFigure(), connection.getFromPoint());
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.gef.NodeEditPart#getSourceConnectionAnchor(org.eclipse.gef.Request)
	 */
	@Override
	public ConnectionAnchor getSourceConnectionAnchor(Request request) {

		Point mouseLocation = null;
		// Only a reconnect drag picks a region from the mouse. Other requests, and a mouse outside
		// every region, fall back to the center anchor 4.
		if (request instanceof ReconnectRequest) {
			mouseLocation = ((ReconnectRequest) request).getLocation();
			IFigure owner = getFigure();
			getContentPane().translateToRelative(mouseLocation);
			// Absolute mode is used because the owner bounds and the translated mouse point share
			// the same coordinate space.
			Object[] constraint = getConstraint(mouseLocation, owner.getBounds(), true);
			if (constraint != null) {
				int index = ((Integer) constraint[0]).intValue();
				sourceAnchorPosition = index;
				ConnectionEditPart cep = ((ReconnectRequest) request).getConnectionEditPart();
				Object model = cep.getModel();
				if (model instanceof ConnectionModel) {
					ConnectionModel connection = (ConnectionModel) cep.getModel();
					// The chosen index is recorded on the model as a future from-point, separate
					// from the stored from-point that
					// getSourceConnectionAnchor(ConnectionEditPart) reads.
					connection.setFutureFromPoint(index);
				} else if (model instanceof TransitionModel) {
					TransitionModel transition = (TransitionModel) cep.getModel();
					transition.setFutureFromPoint(index);
				}

				return new X4ConnectionAnchor(getFigure(), index);
			}

		}

		return new X4ConnectionAnchor(getFigure(), 4);

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.gef.NodeEditPart#getTargetConnectionAnchor(org.eclipse.gef.ConnectionEditPart)
	 */
	@Override
	public ConnectionAnchor getTargetConnectionAnchor(ConnectionEditPart cep) {
		BaseConnectionModel connection = (BaseConnectionModel) cep.getModel();
		return new X4ConnectionAnchor(getFigure(), connection.getToPoint());
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.gef.NodeEditPart#getTargetConnectionAnchor(org.eclipse.gef.Request)
	 */
	@Override
	public ConnectionAnchor getTargetConnectionAnchor(Request request) {
		Point mouseLocation = null;
		// Same flow as the source variant, recording the index as the connection's future
		// to-point.
		if (request instanceof ReconnectRequest) {
			mouseLocation = ((ReconnectRequest) request).getLocation();
			IFigure owner = getFigure();
			getContentPane().translateToRelative(mouseLocation);
			Object[] constraint = getConstraint(mouseLocation, owner.getBounds(), true);
			if (constraint != null) {
				int index = ((Integer) constraint[0]).intValue();
				targetAnchorPosition = index;
				ConnectionEditPart cep = ((ReconnectRequest) request).getConnectionEditPart();
				Object connModel = cep.getModel();
				if (connModel instanceof ConnectionModel) {
					ConnectionModel connection = (ConnectionModel) cep.getModel();
					connection.setFutureToPoint(index);
				} else if (connModel instanceof TransitionModel) {
					TransitionModel transition = (TransitionModel) cep.getModel();
					transition.setFutureToPoint(index);
				}

				return new X4ConnectionAnchor(getFigure(), index);
			}

		}

		return new X4ConnectionAnchor(getFigure(), 4);
	}

	protected String getURL(FlowComponentModel component) {
		// The initial value is empty, so OK stays disabled until the validator accepts an absolute
		// URI. The value is returned as typed, untrimmed, and null is returned on cancel.
		InputDialog dialog = new URLInputDialog(getViewer().getControl().getShell(), Messages.ComponentEditPart_enter_url_title,
				new StringBuilder(Messages.ComponentEditPart_enter_url_for).append(component.getTreeLabel()).toString(), "",
				new URLInputValidator());
		dialog.create();
		if (dialog.open() == Window.OK) {
			return dialog.getValue();
		}
		return null;
	}

	// Called if no document is set on the current component.
	// Pause and timer components open the pause dialog,
	// the other document based components let the user select a repository file.
	protected void handleEmptyDocument() {
		// The property sheet is shown first for every component type, even for types that need no
		// further handling.
		FrontEnd.getDefault().showView(IPageLayout.ID_PROP_SHEET, Messages.PROPERTY_SHEET_VIEW);
		FlowComponentModel component = getCastedModel();
		if (component instanceof PauseComponent) {
			openPauseDialog(component, false);
			return;
		} else if (component instanceof TimerBasedEventModel) {
			// Timer events show the dynamic process configuration unless they are in free-flow
			// mode.
			boolean showDynamicPrcoessConfig = ((TimerBasedEventModel) component).isFreeFlowMode() != true;
			openPauseDialog(component, showDynamicPrcoessConfig);
			return;
		} else if (Utils.instanceOf(component,
				XMLComponent.class,
				NestedProcessComponent.class,
				TransferAdapterComponent.class,
				FunctionAdapterComponent.class,
				DocumentComponent.class,
				JSONComponent.class,
				SQLStatementComponent.class,
				MappingComponent.class,
				PDFCreatorComponent.class,
				Rule.class,
				HumanTaskComponentModel.class)) {
			String newDocument = getRepositoryFilePath(component);

			if (newDocument == null) {
				return;
			}

			// The request carries the component, the old document and the new document, and
			// NodeEditPolicy builds the command from them.
			Request setDocumentRequest = new Request("setDocument");
			Map<String, Object> extendedData = new HashMap<>();
			extendedData.put("component", component);
			Object oldDocument = component.getPropertyValue("component.document");
			extendedData.put("oldDocument", oldDocument);
			extendedData.put("newDocument", newDocument);
			setDocumentRequest.setExtendedData(extendedData);
			// A command is built only for a real change. The comparison ignores case, so
			// "Proc/A.xml" replaced by "proc/a.xml" produces no command.
			if (oldDocument == null || !newDocument.equalsIgnoreCase(oldDocument.toString())) {
				Command command = getEditPolicy("NodeEditPolicy").getCommand(setDocumentRequest);
				if (command != null) {
					// The command runs on the active editor's command stack, so the change can be
					// undone there; the active editor is assumed to host this diagram.
					CommandStack commandStack = (CommandStack) FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage()
							.getActiveEditor().getAdapter(CommandStack.class);
					commandStack.execute(command);
				}
			}
		}

	}

	// Called if a document is opened depended if Editor/Inputfile is a local or repository file.
	private void handleOpenDocument(IPath path) {
		// Get the information of the current opened editor
		IWorkbench wb = PlatformUI.getWorkbench();
		// The route depends on the active editor: a workspace file input means the path is
		// workspace-relative, and any other input is treated as repository content.
		IWorkbenchPage activePage = wb.getActiveWorkbenchWindow().getActivePage();
		IEditorPart editor = activePage.getActiveEditor();
		IEditorInput editorInput = editor.getEditorInput();
		IEditorInput componentEditorInput = null;

		// If current editor is a local file
		if (editorInput instanceof IFileEditorInput) {
			IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
			IFile lf = root.getFile(path);
			componentEditorInput = new FileEditorInput(lf);
			// The editor is chosen from the file name's last segment, so the extension decides
			// which editor opens.
			IEditorDescriptor editorDesc = Utils.getEditor(path.lastSegment());
			FrontEnd.getDefault().openEditor(componentEditorInput, editorDesc.getId());
		}

		// If current editor is a repository file, check if connection exists
		else if (FrontEnd.getDefault().isConnected()) {

			// Repository documents open only while connected and only when the project path lookup
			// finds the file; otherwise nothing happens.
			Optional<ProjectPathQueryResult> projectPathQueryResult = ProjectRepository.INSTANCE.queryProjectPath(path.toString());
			if (projectPathQueryResult.isPresent()) {
				RepositoryFile file = projectPathQueryResult.get().toRepositoryFile();
				LargeRepositoryFileHandler handler = new LargeRepositoryFileHandler();
				// The file's size is passed along so the handler can decide how to open a large
				// file.
				handler.checkByteSizeAndOpenDialog(activePage, file, handler.getFileSize(file));
			}

		}

	}

	// open a url
	private void handleOpenURL(URL url) {
		// "xstore" URLs resolve through EFS to a repository file store and open as repository
		// documents. If that fails, the exception is logged and the URL falls through to the
		// generic download below.
		if (url.getProtocol().equals("xstore")) {
			try {
				RepositoryFileStore store = (RepositoryFileStore) EFS.getStore(url.toURI());
				handleOpenDocument(store.getFile().getFullPath());
				return;
			} catch (Exception e) {
				FrontEnd.getDefault().logException(e);
			}
		}
		// Other URLs are copied to a read-only temporary file and opened in the browser editor
		try (InputStream is = url.openStream()) {
			// The content is copied to a file named by the current time in milliseconds under the
			// temp folder, made read-only and opened in the process designer browser editor. An
			// information dialog tells the user it is read-only.
			File tmpFolder = new File(FrontEnd.TMP_FOLDER, "URLTemp");
			tmpFolder.getParentFile().mkdirs();
			File tmpFile = new File(tmpFolder, String.valueOf(System.currentTimeMillis()));
			Utils.createCacheFile(is, tmpFile);
			tmpFile.setReadOnly();
			IWorkbench wb = PlatformUI.getWorkbench();
			IEditorRegistry registry = wb.getEditorRegistry();
			IEditorDescriptor editorDescriptor = registry.findEditor("de.lanritro.x4frontend.processdesignerbrowser");
			IEditorInput editorInput = new FileStoreEditorInput(new LocalFile(tmpFile));
			DialogFactory.openInformation(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.ComponentEditPart_read_only_mode,
					Messages.ComponentEditPart_file_will_be_opened_read_only);
			FrontEnd.getDefault().openEditor(editorInput, editorDescriptor.getId());
		} catch (IOException e) {
			// Download or copy failures are only logged; no editor is opened.
			FrontEnd.getDefault().logException(e);
		}
	}

	private void openPauseDialog(FlowComponentModel pauseComponent, boolean showDynamicPrcoessConfig) {
		// The dialog is seeded with the component's current "Duration" data.
		PauseData initialData = (PauseData) pauseComponent.getPropertyValue("Duration");
		PauseDialog pauseDialog = new PauseDialog(FrontEnd.getDefault().getActiveWorkbenchShell(), initialData, showDynamicPrcoessConfig);
		pauseDialog.open();
		if (pauseDialog.getReturnCode() != Window.OK) {
			// On cancel, a dynamic config process the dialog created is deleted, so that
			// cancelling leaves nothing behind. This applies only when the process was empty
			// before and set after.
			if (showDynamicPrcoessConfig
					&& Strings.isNullOrEmpty(initialData.getDynamicConfigProcess())
					&& !Strings.isNullOrEmpty(pauseDialog.getResult().getDynamicConfigProcess())) {

				pauseDialog.deleteDynamicConfigProcess(pauseDialog.getResult().getDynamicConfigProcess());
			}
			return;
		}

		PauseData result = pauseDialog.getResult();
		// On OK the result is written straight to the model rather than through the command stack,
		// so the active process designer editor is marked dirty by hand.
		pauseComponent.setPropertyValue("Duration", result);
		ProcessDesignerEditor pde = (ProcessDesignerEditor) FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage()
				.getActiveEditor();
		pde.markDirty();

	}

	public void performOpen() {
		String document = (String) getCastedModel().getPropertyValue("component.document");
		if (document != null && !document.isEmpty()) {

			IPath path = Path.EMPTY;
			URL url = null;

			if (!document.isEmpty()) {
				try {
					URI uri = new URI(document.trim());
					if (uri.isAbsolute()) {
						url = uri.toURL();
						path = new Path(url.toString());
					} else {
						path = getPath(document);
					}
				} catch (Exception e) {
					// A URI that parses but cannot become a URL, for example because of an unknown
					// protocol, is also treated as a path.
					path = getPath(document);
				}
			}
			// Order matters: an empty path goes first to handleEmptyDocument, then a URL to
			// handleOpenURL, and anything else to handleOpenDocument.
			if (path.equals(Path.EMPTY)) {
				handleEmptyDocument();
			} else if (url != null) {
				handleOpenURL(url);
			} else {
				handleOpenDocument(path);
			}
		} else {
			// Open dialog to get an document if there is no document at this component
			handleEmptyDocument();
		}
	}

	public void performOpenLocalFile() {
		// The document is resolved against the workspace root's file-system location. If the file
		// exists it opens with its workspace-relative path; if it is missing or empty, the user is
		// asked for a document.
		String document = (String) getCastedModel().getPropertyValue("component.document");
		if (document != null && !document.isEmpty()) {
			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			IWorkspaceRoot root = workspace.getRoot();
			IPath workspacePath = root.getLocation();
			IPath documentPath = workspacePath.append(document);

			if (documentPath.toFile().exists()) {
				handleOpenDocument(new Path(document));
			} else {
				handleEmptyDocument();
			}
		} else {
			handleEmptyDocument();
		}

	}

	@Override
	public void performRequest(Request req) {
		// The active editor is cast for every request, so this part assumes it lives inside a
		// ProcessDesignerEditor.
		ProcessDesignerEditor editor = (ProcessDesignerEditor) FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage()
				.getActiveEditor();
		// An open request (double click) chooses local or repository handling from the type of the
		// editor input.
		if (req.getType().equals(RequestConstants.REQ_OPEN)) {
			IEditorInput input = editor.getEditorInput();
			if (input instanceof FileEditorInput) {
				performOpenLocalFile();
			} else {
				performOpen();
			}
		} else if (req.getType().equals(RequestConstants.REQ_DIRECT_EDIT) && getCastedModel().isEditableLabel()) {
			double zoomLevel = getCastedModel().getParent().getZoomLevel();
			new LabelDirectEditManager(this, new LabelCellEditorLocator(getLabel(), zoomLevel)).show();
		} else {
			super.performRequest(req);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String prop = evt.getPropertyName();
		// Only events whose new value is a ConnectionModel refresh the connection lists here;
		// transitions and removals are left to the superclass handler.
		if (evt.getNewValue() instanceof ConnectionModel) {
			if ("component.sourceConnections".equals(prop)) {
				refreshSourceConnections();
			} else if ("component.targetConnections".equals(prop)) {
				refreshTargetConnections();
			}

		}
		// Moving the node moves its hover menu along with it.
		if ("baseComponent.location.x".equals(evt.getPropertyName())
				|| "baseComponent.location.y".equals(evt.getPropertyName())) {
			refreshMenuConstraints();
		}

		// Called for every event after the local handling.
		super.propertyChange(evt);
	}

	protected void redrawVisuals(Rectangle bounds) {
		// The icon is re-read for the current icon size and placed at (0,0) inside the component
		// figure, filling the given bounds size.
		getCastedFigure().getImage().setIcon(getImage());
		getFigure().setConstraint(
				getCastedFigure().getImage(),
				new Rectangle(new Point(0, 0), bounds.getSize()));
	}

	protected Rectangle refreshBounds(FlowComponentModel component, Dimension dimension) {
		// Returns null when the part has no parent, for example after removal; callers pass this
		// result on to redrawVisuals.
		Rectangle bounds = null;
		ProcessEditPart pep = getParent();
		if (pep == null) {
			return bounds;
		}
		EditPartViewer viewer = pep.getViewer();
		Object gridProperty = viewer.getProperty(SnapToGrid.PROPERTY_GRID_ENABLED);
		Point loc = (Point) component.getPropertyValue("baseComponent.location");
		// With the viewer's grid enabled, the stored location is snapped to the grid before
		// layout; otherwise it is used as is.
		if (gridProperty != null && (Boolean) gridProperty) {
			bounds = new Rectangle(getCastedModel().snapPointToGrid(loc), dimension);
		} else {
			bounds = new Rectangle(loc, dimension);
		}
		getParent().setLayoutConstraint(this, getFigure(), bounds);
		return bounds;
	}

	protected void refreshComponentLabel(FlowComponentModel component, Rectangle bounds) {
		if (label == null) {
			createLabel();
		}
		ProcessEditPart pep = getParent();
		IPreferenceStore store = FrontEnd.getDefault().getPreferenceStore();
		// The label is opaque only in debug or step-into mode, so its background shows only then.
		label.setText(super.calculateTextForLabel());
		// hidden, if not debug mode or step into mode
		label.setOpaque(component.isDebugMode() || component.isStepInto());
		// set colors
		if (component.isDebugMode()) {
			// In debug mode, step-into uses an orange background with black text, and a plain
			// debug stop uses dark green with white text.
			if (component.isStepInto()) {
				label.setBackgroundColor(ColorConstants.orange);
				label.setForegroundColor(ColorConstants.black);
			} else {
				label.setBackgroundColor(ColorConstants.darkGreen);
				label.setForegroundColor(ColorConstants.white);
			}

			// The part selects and reveals itself in debug mode; fireSelectionChanged's debug
			// check keeps that selection from hiding the model.
			GraphicalViewer viewer = (GraphicalViewer) getRoot().getViewer();
			if (!viewer.getSelectedEditParts().contains(this)) {
				viewer.select(this);
				viewer.reveal(this);
			}
		} else {
			label.setBackgroundColor(null);
			label.setForegroundColor(ColorConstants.black);
		}

		// compute location and size
		Point location = (Point) getCastedModel().getPropertyValue("baseComponent.location");
		// Placement is derived from the grid: x = loc.x - 2g, y = loc.y + 2g + 5, width 6g - 2,
		// and a height of -1 for the preferred height. With g = 16 and location (160,80) the
		// bounds are (128,117,94,-1).
		int gridSize = pep.getCastedModel().getGridSize();
		int x = location.x - (2 * gridSize);
		int y = location.y + (2 * gridSize) + 5;
		int width = (6 * gridSize) - 2;
		int height = -1;
		Rectangle newBounds = new Rectangle(x, y, width, height);

		// The label is added the first time and only re-constrained afterwards, and the model is
		// told the new bounds.
		if (pep.hasComponentLabel(label)) {
			pep.setComponentLabelConstrains(label, newBounds);
		} else {
			pep.addComponentLabel(label, newBounds);
		}
		component.updateLabelBounds(newBounds);
		// Visibility follows the "Show component label" preference on every refresh.
		label.setVisible(store.getBoolean("Show component label"));
		label.repaint();
	}

	protected void refreshConnections() {
		((List<?>) getSourceConnections())
				.stream()
				.map(Utils.castedOrNull(de.lanritro.x4frontend.part.connection.ConnectionEditPart.class))
				.filter(Objects::nonNull)
				.forEach(de.lanritro.x4frontend.part.connection.ConnectionEditPart::refreshVisuals);
		((List<?>) getTargetConnections())
				.stream()
				.map(Utils.castedOrNull(de.lanritro.x4frontend.part.connection.ConnectionEditPart.class))
				.filter(Objects::nonNull)
				.forEach(de.lanritro.x4frontend.part.connection.ConnectionEditPart::refreshVisuals);
	}

	protected void refreshTransitions() {
		((List<?>) getSourceConnections())
				.stream()
				.map(Utils.castedOrNull(TransitionEditPart.class))
				.filter(Objects::nonNull)
				.forEach(TransitionEditPart::refreshVisuals);
		((List<?>) getTargetConnections())
				.stream()
				.map(Utils.castedOrNull(TransitionEditPart.class))
				.filter(Objects::nonNull)
				.forEach(TransitionEditPart::refreshVisuals);
	}

	// refresh debug modus, marking stop or running modus
	protected void refreshDebugMarkingPosition(FlowComponentModel component) {
		// The previous debug marking is removed from the parent figure before the current one is
		// added, so only one marking remains visible.
		Figure debugMarking = component.getDebugMarking();
		Figure oldDebugMarking = component.getOldDebugMarking();
		IFigure parentFigure = getParent().getFigure();
		if (parentFigure.getChildren().contains(oldDebugMarking)) {
			parentFigure.remove(oldDebugMarking);
		}
		if (debugMarking != null) {
			parentFigure.add(debugMarking);
		}
		ProcessEditPart pet = getParent();
		if (debugMarking != null) {
			int iconSize = pet.getCastedModel().getIconSize();
			Point componentLocation = (Point) component.getPropertyValue("baseComponent.location");
			// The marking sits at the icon's right edge, raised by half an icon. For example,
			// location (160,80) with icon size 32 gives (192,64) with preferred size.
			Point markingLocation = new Point(
					componentLocation.x + getDimension().width,
					componentLocation.y - (iconSize / 2));
			pet.setLayoutConstraint(this, debugMarking, new Rectangle(markingLocation, new Dimension(-1, -1)));
		}
	}

	private void refreshDomainModelPosition(StartEventComponent startComponent) {
		if (startComponent.getBpmProcessModel().getDomainModelPath().isPresent()) {
			Point componentLocation = (Point) startComponent.getPropertyValue("baseComponent.location");
			// The domain model marker sits 3 px left of the icon's right edge and half an icon
			// higher, for example (189,64) for location (160,80) at size 32.
			Point markingLocation = new Point(
					componentLocation.x + getDimension().width - 3,
					componentLocation.y - (getParent().getCastedModel().getIconSize() / 2));
			domainmodelFigure.showFigureAtPosition(markingLocation);
		}
	}

	private void refreshCaseStatePosition(StartEventComponent startComponent) {
		if (startComponent.getBpmProcessModel().getCaseStatePath().isPresent()) {
			Point componentLocation = (Point) startComponent.getPropertyValue("baseComponent.location");
			// The case state marker sits half an icon width left of the node, for example (144,64)
			// for location (160,80) at size 32.
			Point markingLocation = new Point(
					componentLocation.x - getDimension().width / 2,
					componentLocation.y - (getParent().getCastedModel().getIconSize() / 2));
			caseStateFigure.showFigureAtPosition(markingLocation);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#refreshVisuals()
	 */
	@Override
	protected void refreshVisuals() {
		// Refresh order matters: the bounds are computed first because redrawVisuals and
		// refreshComponentLabel take them, and connections are refreshed after the node has moved.
		FlowComponentModel component = getCastedModel();
		int sourceConnection = component.getSourceConnections().size();
		int maxSourceConnection = component.getMaxSourceConnections();

		Rectangle bounds = refreshBounds(component, getDimension());
		redrawVisuals(bounds);
		// The connection handle is offered only while the node is below its maximum number of
		// source connections.
		getCastedFigure().setAnchorable(sourceConnection < maxSourceConnection);
		// show breakpoint icon if component has a breakpoint
		Optional<BreakpointUiState> hasBreakpoint = BreakpointRepository.INSTANCE
				.breakpointExists(
						new BreakpointUiState(component.getParent().getDocumentForSerializer(), component.getActionId()));

		if (hasBreakpoint.isPresent()) {
			toggleBreakpointIcon(hasBreakpoint.get());
		} else {
			// Without a breakpoint, all four breakpoint icons are hidden.
			getCastedFigure().getBreakpointActiveSkipped().setVisible(false);
			getCastedFigure().getBreakpointActiveNotSkipped().setVisible(false);
			getCastedFigure().getBreakpointDeactiveSkipped().setVisible(false);
			getCastedFigure().getBreakpointDeactiveNotSkipped().setVisible(false);
		}

		getCastedFigure().setDebugModeVisible(component.isDebugMode());
		getCastedFigure().markStepInto(component.isStepInto());
		refreshComponentLabel(component, bounds);
		refreshDebugMarkingPosition(component);
		refreshLicenseMarking(component);
		refreshMenuConstraints();
		// setzen Sie einen neuen ToolTip.
		getFigure().setToolTip(createToolTip());
		refreshConnections();
		refreshTransitions();
		// Case-file markers exist only for start events and are moved after every refresh.
		if (component instanceof StartEventComponent) {
			refreshDomainModelPosition((StartEventComponent) component);
			refreshCaseStatePosition((StartEventComponent) component);
		}
	}


	@Override
	protected void unregisterVisuals() {
		// The label and the menu are registered outside the component figure, so they are removed
		// from the visual part map and the menu is detached from its parent here, before the
		// superclass cleanup.
		getViewer().getVisualPartMap().remove(label);
		if (menu != null) {
			getViewer().getVisualPartMap().remove(menu);
			menu.getParent().remove(menu);
		}
		super.unregisterVisuals();
	}

	/**
	 * One shared warning figure per part, placed 16x16 at the top-left of the component figure
	 * while an adapter is unlicensed.
	 */
	private ImageFigure licenseMarker = new ImageFigure(Icons.WARNING_SMALL.getImage());

	protected void refreshLicenseMarking(FlowComponentModel component) {

		if (component instanceof AdapterComponentModel) {
			AdapterComponentModel adapter = (AdapterComponentModel) component;
			boolean licensed = checkLicense(adapter);
			IFigure figure = getFigure();
			boolean markerAlreadyOn = figure.getChildren().contains(licenseMarker);

			// It is added or removed only when the state changes, so it is never added twice.
			if (licensed && markerAlreadyOn) {
				figure.remove(licenseMarker);
			} else if (!licensed && !markerAlreadyOn) {
				figure.add(licenseMarker, new Rectangle(0, 0, 16, 16));
			}
		}
	}

	private boolean checkLicense(AdapterComponentModel adapter) {
		// The adapter's code property decides the license through the License singleton.
		String code = (String) adapter.getPropertyValue("adapterComponent.code");
		boolean licensed;
		licensed = License.getInstance().isAdapterCodeLicensed(code);
		return licensed;
	}

	@Override
	protected String createToolTipText(ComponentModel component, IPropertyDescriptor[] descriptors) {
		// Unlicensed adapters get a warning prepended. Start components append the process's input
		// schema and stop components its output schema, when a schema declaration exists.
		String tooltip = super.createToolTipText(component, descriptors);
		if (component instanceof AdapterComponentModel) {
			AdapterComponentModel adapter = (AdapterComponentModel) component;
			boolean licensed = checkLicense(adapter);
			if (!licensed) {
				tooltip = new StringBuilder("This adapter is not licensed.\n\n").append(tooltip).toString();
			}
		}
		if (component instanceof StartComponent) {
			SchemaDeclaration inputSchemaDeclaration = component.getParent().getSchemaDeclaration();
			if (inputSchemaDeclaration != null) {
				SchemaDeclaration.Entry schema = inputSchemaDeclaration.getInputDeclaration();
				tooltip = schemaDeclarationTooltipText(schema, tooltip);
			}
		}
		if (component instanceof StopComponent) {
			SchemaDeclaration outputSchemaDeclaration = component.getParent().getSchemaDeclaration();
			if (outputSchemaDeclaration != null) {
				SchemaDeclaration.Entry schema = outputSchemaDeclaration.getOutputDeclaration();
				tooltip = schemaDeclarationTooltipText(schema, tooltip);
			}
		}
		return tooltip;
	}

	private String schemaDeclarationTooltipText(SchemaDeclaration.Entry schema, String tooltip) {
		// The header appears only with a document type; the type and URL lines are appended
		// independently, and a trailing newline is added whenever schema is non-null. For example,
		// type "XML" with only a URL gives "\n Schema Declaration:\n\n Document Type: XML\n Schema
		// URL: u\n".
		if (schema != null) {
			if (schema.getDocumentType() != null) {
				tooltip = new StringBuilder(tooltip).append("\n Schema Declaration:\n").toString();
				tooltip = new StringBuilder(tooltip).append("\n Document Type: ").append(schema.getDocumentType()).toString();
			}
			if (schema.getSchemaType() != null) {
				tooltip = new StringBuilder(tooltip).append("\n Schema Type: ").append(schema.getSchemaType()).toString();
			}
			if (schema.getSchemaUrl() != null) {
				tooltip = new StringBuilder(tooltip).append("\n Schema URL: ").append(schema.getSchemaUrl()).toString();
			}
			tooltip = new StringBuilder(tooltip).append("\n").toString();
		}
		return tooltip;
	}

	/**
	 * disabled the menu on this emlements through the remove of mousemotionlistener and hoverlistener
	 */
	public void disabelHoverMenu() {
		// Clears the flag so that a later createFigure builds no menu. An existing menu is
		// unhooked from the figure and the field is nulled, so refreshMenuConstraints stops
		// placing it.
		hoverMenuAllowed = false;
		if (menu != null) {
			this.figure.removeMouseMotionListener(menu);
			menu.removeHoverListener(this::refreshVisuals);
			menu = null;
		}
	}

	// display the breakpoint icons, maybe skiped or not skiped and maybe active or deactive
	private void toggleBreakpointIcon(BreakpointUiState breakpoint) {
		// The skip flag is global in the repository, while active is per breakpoint; together they
		// select exactly one of the four icons. For example, active and skipped shows only the
		// active-skipped icon.
		boolean breakpointsSkiped = BreakpointRepository.INSTANCE.isSkipped();

		if (breakpoint.isActive() && breakpointsSkiped) {
			getCastedFigure().getBreakpointActiveSkipped().setVisible(true);
			getCastedFigure().getBreakpointActiveNotSkipped().setVisible(false);
			getCastedFigure().getBreakpointDeactiveSkipped().setVisible(false);
			getCastedFigure().getBreakpointDeactiveNotSkipped().setVisible(false);
		}
		if (breakpoint.isActive() && !breakpointsSkiped) {
			getCastedFigure().getBreakpointActiveSkipped().setVisible(false);
			getCastedFigure().getBreakpointActiveNotSkipped().setVisible(true);
			getCastedFigure().getBreakpointDeactiveSkipped().setVisible(false);
			getCastedFigure().getBreakpointDeactiveNotSkipped().setVisible(false);
		}
		if (!breakpoint.isActive() && breakpointsSkiped) {
			getCastedFigure().getBreakpointActiveSkipped().setVisible(false);
			getCastedFigure().getBreakpointActiveNotSkipped().setVisible(false);
			getCastedFigure().getBreakpointDeactiveSkipped().setVisible(true);
			getCastedFigure().getBreakpointDeactiveNotSkipped().setVisible(false);
		}
		if (!breakpoint.isActive() && !breakpointsSkiped) {
			getCastedFigure().getBreakpointActiveSkipped().setVisible(false);
			getCastedFigure().getBreakpointActiveNotSkipped().setVisible(false);
			getCastedFigure().getBreakpointDeactiveSkipped().setVisible(false);
			getCastedFigure().getBreakpointDeactiveNotSkipped().setVisible(true);
		}
	}
}
