/*
 * Edit part for a block-arrow shape. It draws the arrow as a draw2d Polygon inside an XY-layout
 * container, with a centred text label placed inside the polygon. createFigure builds these
 * figures once, and refreshVisuals later re-reads colours, line width and points from the model,
 * then recomputes the label bounds and text. An open request resolves the "component.document"
 * property either as an absolute URL or as a path, and opens it in the workspace, from the server
 * repository or as a read-only temporary copy. If no document is set, the user picks a file and
 * the choice is applied as a command.
 */
package de.lanritro.x4frontend.part.shape;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.figure.TextFigure;
import de.lanritro.x4frontend.job.OpenX4FileJob;
import de.lanritro.x4frontend.model.shape.BlockArrowModel;
import de.lanritro.x4frontend.part.component.LabelCellEditorLocator;
import de.lanritro.x4frontend.part.component.LabelDirectEditManager;
import de.lanritro.x4frontend.part.editpolicy.BlockArrowXYLayoutEditPolicy;
import de.lanritro.x4frontend.part.editpolicy.ComponentDirectEditPolicy;
import de.lanritro.x4frontend.part.editpolicy.NodeEditPolicy;
import de.lanritro.x4frontend.part.editpolicy.SelectionFeedbackPolicy;
import de.lanritro.x4frontend.server.fs.RepositoryFileStore;
import de.lanritro.x4frontend.server.service.project.ProjectPathQueryResult;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.FileNameValidator;
import de.lanritro.x4frontend.ui.dialog.filedialogs.FileSelectionDialog;
import de.lanritro.x4frontend.ui.filter.FileFilter;
import de.lanritro.x4frontend.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import lombok.SneakyThrows;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.internal.filesystem.local.LocalFile;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Polygon;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.part.FileEditorInput;

public class BlockArrowEditPart extends PolygonEditPart
{
	/**
	 * Child 0 of the container figure and parent of labelFigure. Both fields stay null until
	 * createFigure runs, so the refresh methods depend on it having run first.
	 */
	private Polygon polygonFigure;
	private TextFigure labelFigure;

	protected void refreshComponentLabel()
	{
		Rectangle bounds = polygonFigure.getBounds();
		// The label box sits inside the arrow body: x is 5/8 of the height, y is a quarter of the
		// height, width is the width minus the height, and height is half the height, all with
		// integer division. For a 200 x 80 arrow this gives (50, 20, 120, 40), which is then
		// shifted by the polygon's location.
		Rectangle constraint = new Rectangle(((bounds.height * 5) / 8), bounds.height / 4, bounds.width - bounds.height, bounds.height / 2);
		labelFigure.setBounds(constraint.getTranslated(polygonFigure.getLocation()));
	}

	public IFigure getLabelFigure()
	{
		return labelFigure;
	}
	
	public void refreshLabelWrapping()
	{
		String labelText = super.calculateTextForLabel();
        // Labels longer than 100 characters are cut to their first 100 characters plus "...", so
        // the shown text is at most 103 characters.
        if (labelText.length() > 100)
        {
            labelText = labelText.substring(0, 100).concat("...");
        }
        labelFigure.setText(labelText); 
        IPreferenceStore store = FrontEnd.getDefault().getPreferenceStore();
        // Visibility is read from the preference on every call, so a changed preference takes
        // effect at the next refresh.
        labelFigure.setVisible(store.getBoolean("Show component label")); //$NON-NLS-1$
	}

    protected IFigure createFigure()
    {
        if (getModel() instanceof BlockArrowModel)
        {
        	BlockArrowModel model = getCastedModel();
        	Figure fig = new Figure();
    		fig.setLayoutManager(new XYLayout());
    		polygonFigure = new Polygon();
        	
        	PointList pl = (PointList) model.getPropertyValue("PolylineModel.PointList"); //$NON-NLS-1$
    		polygonFigure.setPoints(pl);        	

        	RGB fillColor = (RGB) model.getPropertyValue("PolygonModel.FillColor"); //$NON-NLS-1$
    		polygonFigure.setBackgroundColor(getColor(fillColor));
    		polygonFigure.setForegroundColor(getColor((RGB)model.getPropertyValue("shape.lineColor"))); //$NON-NLS-1$
    		// The line width is stored as a String and parsed here; a non-numeric value throws
    		// NumberFormatException.
    		polygonFigure.setLineWidth(Integer.parseInt((String)model.getPropertyValue("shape.lineWidth"))); //$NON-NLS-1$
    		if (fillColor != null)
    		{
        		polygonFigure.setFill(true);
    		}  
            // The polygon must be the container's first child, because refreshVisuals fetches it
            // with getChildren().get(0).
            fig.add(polygonFigure);
            
    		labelFigure = new TextFigure(0, calculateTextForLabel());
    		// The font size is 9 scaled by the diagram zoom and truncated to int: zoom 1.5 gives
    		// 13, and zoom 0.5 gives 4.
    		labelFigure.setFont(FrontEnd.getDefault().initFont("Tahoma", (int) (9 * getCastedModel().getParent().getZoomLevel()), 0)); //$NON-NLS-1$
    		labelFigure.setForegroundColor(ColorConstants.black);
    		labelFigure.setAlignment(SWT.CENTER);
    		// The label is a child of the polygon, not of the container.
    		polygonFigure.add(labelFigure);      	
            
            // Runs after the points are set, so the label box is derived from the real polygon
            // bounds.
            refreshComponentLabel();
            
            return fig;
        }
        else
            throw new IllegalArgumentException();
    }

	@Override
	public BlockArrowModel getCastedModel()
	{
	    return (BlockArrowModel) getModel();
	}
	
    public void performOpen()
    {
        String document = (String) getCastedModel().getPropertyValue("component.document"); //$NON-NLS-1$
        
        if(document == null || document.isEmpty())
        {
            handleEmptyDocument();
        }
        else
        {
            IPath path = Path.EMPTY;
            URL url = null;
            if(!document.isEmpty())
            {
                try
                {
                    // Trimmed text that parses as an absolute URI, meaning one with a scheme, is
                    // opened as a URL, and a relative URI is treated as a path. Any exception,
                    // such as a syntax error or a scheme with no URL handler, falls back to
                    // treating the untrimmed text as a path.
                    URI uri = new URI(document.trim());
                    if(uri.isAbsolute())
                    {
                        url = uri.toURL();
                        path = new Path(url.toString());
                    }
                    else
                    {
                        path = getPathForDoc(document);
                    }    
                }
                catch(Exception e1)
                {
                    path = getPathForDoc(document);
                }                
            }
            
            if(path.equals(Path.EMPTY))
            {
                handleEmptyDocument();
            }
            else if(url != null)
            {
            	handleOpenURL(url);
            } 
            else
            {
                handleOpenDocument(path);
            }
        }
    }
	
	/**
	 * Public hook that performOpen uses for every relative or unparsable document string.
	 */
	public IPath getPathForDoc(String document)
	{
	    return new Path(document);
	}
	
	private void handleOpenDocument(IPath path)
	{
		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchPage activePage = wb.getActiveWorkbenchWindow().getActivePage();
		IEditorPart editor = activePage.getActiveEditor();
		IEditorInput editorInput = editor.getEditorInput();
		IEditorInput componentEditorInput = null;

		// The active editor's input decides where the path is resolved. An editor on a workspace
		// file opens the path as a workspace file, using the editor chosen for its last segment.
		// Otherwise a connected client asks the server repository for it. If neither applies, or
		// the repository finds nothing, nothing opens.
		if (editorInput instanceof IFileEditorInput)
		{
			IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
			IFile lf = root.getFile(path);
			componentEditorInput = new FileEditorInput(lf);
			IEditorDescriptor editorDesc = Utils.getEditor(path.lastSegment());
			FrontEnd.getDefault().openEditor(componentEditorInput, editorDesc.getId());
		}
		else if (FrontEnd.getDefault().isConnected())
		{
		    Optional<ProjectPathQueryResult> projectPathQueryResult = ProjectRepository.INSTANCE.queryProjectPath(path.toString());			
			if(projectPathQueryResult.isPresent())
			{
			    // The repository file is opened by a scheduled job, so this call returns before
			    // the file opens.
			    new OpenX4FileJob(projectPathQueryResult.get().toRepositoryFile(), activePage).schedule();
			}
		}
	}
	
	@SneakyThrows
	private void handleOpenURL(URL url)
	{
		// An xstore URL is first resolved through the Eclipse file system to a repository store
		// and opened by its repository path. If that throws, the error is logged and the URL is
		// read as a stream below.
		if (url.getProtocol().equals("xstore")) //$NON-NLS-1$
		{
			try
			{
				RepositoryFileStore store = (RepositoryFileStore) EFS.getStore(url.toURI());
				handleOpenDocument(store.getFile().getFullPath());
				return;
			}
			catch (Exception e)
			{
				FrontEnd.getDefault().logException(e);
			}
		}

		// The content is copied into a temporary file named after the current time in milliseconds
		// and marked read-only. The user is told the file is read-only, and the file is then
		// opened in the designer browser editor. An IOException is logged, and nothing opens.
		try(InputStream is = url.openStream())
        {
            File tmpFolder = new File(FrontEnd.TMP_FOLDER, "URLTemp"); //$NON-NLS-1$
            tmpFolder.mkdirs();
            File tmpFile = new File(tmpFolder, String.valueOf(System.currentTimeMillis()));
            Utils.createCacheFile(is, tmpFile);
            tmpFile.setReadOnly();
            
			IWorkbench wb = PlatformUI.getWorkbench();
			IEditorRegistry registry = wb.getEditorRegistry();
			IEditorDescriptor editorDescriptor = registry.findEditor("de.lanritro.x4frontend.processdesignerbrowser"); //$NON-NLS-1$
			
			IEditorInput editorInput = new FileStoreEditorInput(new LocalFile(tmpFile));
			DialogFactory.openInformation(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.ComponentEditPart_read_only_mode, Messages.ComponentEditPart_file_will_be_opened_read_only);
			FrontEnd.getDefault().openEditor(editorInput, editorDescriptor.getId());
        }
        catch (IOException e)
        {
            FrontEnd.getDefault().logException(e);
        }        
	}
	// Opens the linked document or starts direct editing of the label
	public void performRequest(Request req)
	{
	    if(req.getType().equals("open")) //$NON-NLS-1$
		{
	        performOpen();
		}
		else if (req.getType().equals("direct edit")) //$NON-NLS-1$
		{
		    // The zoom level is passed so the cell editor lines up with the scaled label.
		    double zoomLevel = getCastedModel().getParent().getZoomLevel();
		    new LabelDirectEditManager(this, new LabelCellEditorLocator(
		    		labelFigure, zoomLevel)).show();
		}
		else
			super.performRequest(req);
	}
	
	/**
	 * Install EditPolicys for Request and Command mediating
	 */
	protected void createEditPolicies()
	{
		installEditPolicy("NodeEditPolicy", new NodeEditPolicy()); //$NON-NLS-1$
		installEditPolicy("Selection Feedback", //$NON-NLS-1$
				new SelectionFeedbackPolicy());
		installEditPolicy("LayoutEditPolicy", //$NON-NLS-1$
				new BlockArrowXYLayoutEditPolicy());
		installEditPolicy("DirectEditPolicy", //$NON-NLS-1$
				new ComponentDirectEditPolicy());
		// super runs last. GEF replaces a policy when its role is installed again, so any role
		// that super also installs ends up with super's policy.
		super.createEditPolicies();
	}
	
	/**
	 * Refreshs the visual aspects of this, based upon the model (BlockArrowModel): colors, line width,
	 * points and label.<p>
	 * 
	 */
	@Override
	protected void refreshVisuals()
	{
		BlockArrowModel model = getCastedModel();
    	// Depends on the figure layout built in createFigure.
    	Polygon polygon  = (Polygon) ((GraphicalEditPart)this).getFigure().getChildren().get(0);
    	RGB fillColor = (RGB)model.getPropertyValue("PolygonModel.FillColor"); //$NON-NLS-1$
    	RGB lineColor = (RGB)model.getPropertyValue("shape.lineColor"); //$NON-NLS-1$
    	int lineWidth = Integer.parseInt((String)model.getPropertyValue("shape.lineWidth")); //$NON-NLS-1$

		 polygon.setBackgroundColor(getColor(fillColor)); 
		 polygon.setForegroundColor(getColor(lineColor)); 
		 // With no line color the outline is not drawn.
		 polygon.setLineWidth(lineWidth);
		 polygon.setOutline(lineColor != null);
		 polygon.setFill(fillColor != null); 
		 
	     PointList pl = (PointList) model.getPropertyValue("PolylineModel.PointList"); //$NON-NLS-1$
		 polygon.setPoints(pl);
		 
		 ((GraphicalEditPart)this).getFigure().setConstraint(polygon, polygon.getBounds());
		 ((GraphicalEditPart)getParent()).setLayoutConstraint(this, getFigure(), polygon.getBounds());

		 // Bounds are updated before the text because the label box is derived from the polygon
		 // bounds just set.
		 refreshComponentLabel();
		 refreshLabelWrapping();
		 getFigure().setToolTip(createToolTip());
	}
	
	protected void handleEmptyDocument()
	{
	    BlockArrowModel component = getCastedModel();
	    String newDocument = getRepositoryFilePath(component);

	    // A cancelled file dialog yields null, and the document stays unchanged.
	    if(newDocument == null)
	    	return;
	    
	    Request setDocumentRequest = new Request("setDocument"); //$NON-NLS-1$
		Map<String, Object> extendedData = new HashMap<String, Object>();
		extendedData.put("component", getCastedModel()); //$NON-NLS-1$
		extendedData.put("oldDocument", getCastedModel().getPropertyValue("component.document")); //$NON-NLS-1$ //$NON-NLS-2$
		extendedData.put("newDocument", newDocument); //$NON-NLS-1$
		setDocumentRequest.setExtendedData(extendedData);

		// The NodeEditPolicy installed in createEditPolicies builds the command from the old and
		// new values. It runs on the active editor's command stack, which puts it in that editor's
		// undo history. If the policy returns null, nothing changes, but the property sheet is
		// still shown.
		Command command = getEditPolicy("NodeEditPolicy").getCommand(setDocumentRequest); //$NON-NLS-1$
        
		if (command != null)
		{
			CommandStack commandStack = (CommandStack) FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().getActiveEditor().getAdapter(CommandStack.class);
			commandStack.execute(command);
		}
		
		FrontEnd.getDefault().showView("org.eclipse.ui.views.PropertySheet", Messages.PROPERTY_SHEET_VIEW); //$NON-NLS-1$
	}
	
    private String getRepositoryFilePath(BlockArrowModel component)
    {
        FileFilter filter = FileFilter.getFileFilter(component.getType());
       
        String title = Messages.RequestPerformer_choose + " " + component.getType().getName() + " " + "File"; //$NON-NLS-1$ //$NON-NLS-2$ 
        
        FileSelectionDialog dialog = new FileSelectionDialog(getViewer().getControl().getShell(), true);
    	dialog.setMessageTitle(title);
    	dialog.setFilter(filter);
    	dialog.setNameValidator(new FileNameValidator());
    	dialog.open();
        
        // A return code of 0 is JFace's OK; any other code, such as cancel, yields null.
        if(dialog.getReturnCode() == 0)
        {
        	IPath result = dialog.getResult();
            return result.toString();
        }
        
        return null;
    }	
}
