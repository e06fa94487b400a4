package de.lanritro.x4frontend.part.connection;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.data.LoggerData;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;
import de.lanritro.x4frontend.figure.ConnectionFigure;
import de.lanritro.x4frontend.figure.LabelConnectionLocator;
import de.lanritro.x4frontend.figure.SavePointLocator;
import de.lanritro.x4frontend.model.BaseModel;
import de.lanritro.x4frontend.model.component.control.ControlComponent;
import de.lanritro.x4frontend.model.connection.Branch;
import de.lanritro.x4frontend.model.connection.ConnectionModel;
import de.lanritro.x4frontend.model.connection.PortConnection;
import de.lanritro.x4frontend.part.component.control.ConditionEditPart;
import de.lanritro.x4frontend.part.editpolicy.ConnectionConnectionEditPolicy;
import de.lanritro.x4frontend.part.editpolicy.ConnectionNodeEditPolicy;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.ui.dialog.LoggerDialog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.RoutingAnimator;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.editparts.AbstractConnectionEditPart;
import org.eclipse.gef.editpolicies.ConnectionEndpointEditPolicy;
import org.eclipse.gef.editpolicies.GraphicalEditPolicy;
import org.eclipse.gef.requests.SelectionRequest;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.graphics.Color;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.views.properties.ComboBoxLabelProvider;
import org.eclipse.ui.views.properties.ComboBoxPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

/**
 * Represents the edit part of a connection.
 */
public class ConnectionEditPart extends AbstractConnectionEditPart implements PropertyChangeListener
{
  private final String MICROSOFT_SANS_SERIF = "Microsoft Sans Serif";
  private final Color  CONNECTION_DEFAULTCOLOR = ColorConstants.black;
  private final Color  CONNECTION_HIGHLIGHTEDCOLOR = ColorConstants.red;
  private final int    DEFAULT_WIDTH = 1;
  private final int    HIGHLIGHTED_WIDTH = 3;
  
  public static final int DEFAULT_DECO_WIDTH = 9;
  public static final int DEFAULT_DECO_HEIGHT = 4;

  private static final int LABEL_TEXT_SIZE = 7;
       
  @Override
  public void activate()
  {
    // Guarded so a repeated activate does not register this part twice as a model listener. The
    // listener is added only after super.activate has run.
    if (!isActive())
    {
      super.activate();
      
      BaseModel model = (BaseModel) getModel();
      model.addPropertyChangeListener(this);
    }    
  }

  protected void createEditPolicies()
  {
    installEditPolicy(EditPolicy.CONNECTION_ENDPOINTS_ROLE, new ConnectionEndpointEditPolicy());
    installEditPolicy("ConnectionEditPolicy", new ConnectionConnectionEditPolicy());
    installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, new GraphicalEditPolicy()
    {
      @Override
      public void eraseTargetFeedback(Request request)
      {
        setLineProperties(CONNECTION_DEFAULTCOLOR, DEFAULT_WIDTH);
      }
    
      @Override
      public void showTargetFeedback(Request request)
      {
        setLineProperties(CONNECTION_HIGHLIGHTEDCOLOR, HIGHLIGHTED_WIDTH);
      }
    });
    
    installEditPolicy(EditPolicy.NODE_ROLE, new ConnectionNodeEditPolicy());
  }

  /**
   * Checks whether the double click on the savepoint or loglabel.<br>
   * If it was a loglabel, the dialog LoggerDialog will be opened with the values from the model.<br>
   * If it was a savepoint label, nothing will happen. 
   * @param req
   */
  private void handleConnection(Request req)
  {
    ConnectionFigure conn = (ConnectionFigure) getFigure();
    Label logLabel = conn.getLogLabel();
    ConnectionModel model = (ConnectionModel) getModel();

    // Only selection requests carry a location to test. Any other open request is ignored here.
    if ((req instanceof SelectionRequest) == false)
    {
      return;
    }
    
    // determine whether the savepoint or logLabel has got the double click
    SelectionRequest selReq = (SelectionRequest) req;
    Point location = selReq.getLocation();
    // Only a hit on the log label opens the dialog. Hits on the savepoint label or the line do
    // nothing.
    IFigure figureAtPoint = conn.findFigureAt(location);
    if (figureAtPoint == logLabel)
    {
      // open logger dialog and set new values to model
      LoggerData loggerData = (LoggerData) model.getPropertyValue("connection.logger");
      LoggerDialog loggerDialog = new LoggerDialog(FrontEnd.getDefault().getActiveWorkbenchShell(), loggerData);
      loggerDialog.open();

      if (loggerDialog.getReturnCode() != Window.OK)
      {
        return;
      }
      
      // Unchanged data leaves the model untouched and the editor not dirty.
      if (loggerData.equals(loggerDialog.getLoggerData()) == true)
      {
        // the data have not been changed
        return;
      }
            
      model.setPropertyValue("connection.logger", loggerDialog.getLoggerData());
      
      // The active editor is cast to ProcessDesignerEditor. It is marked dirty only after the
      // model holds the new logger data.
      ProcessDesignerEditor pde = (ProcessDesignerEditor) FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
      pde.markDirty();
    }
  }

  protected IFigure createFigure()
  {
    ConnectionFigure conn = new ConnectionFigure();   //create an instance of our connection figure
    conn.addRoutingListener(RoutingAnimator.getDefault());
    PolygonDecoration deco = new PolygonDecoration();
    deco.setScale(DEFAULT_DECO_WIDTH, DEFAULT_DECO_HEIGHT);
    // PolylineConnection adds the target decoration as a child, so the text label added next
    // becomes child 1. refreshLabel and refreshVisuals fetch the label by that index, so keep this
    // order.
    conn.setTargetDecoration(deco);
    
    //set the line style (e.g. dash)
    ConnectionModel model = getCastedModel();
    conn.setLineStyle(model.getLineStyle());
    conn.setForegroundColor(CONNECTION_DEFAULTCOLOR);
    conn.setLineWidth(DEFAULT_WIDTH);
    // Pixel tolerance for hits on the thin line, so clicks near it still select it.
    conn.setTolerance(5);
    
    //sets position and text of the label
    conn.add(createLabel(createLabelText()), new LabelConnectionLocator(conn, 1));
   
    // set Icons for Savepoint and Logger
    createBamLogSavepointLabel(conn);
    
    return conn;
  }

  @Override
  public void deactivate()
  {
    // Guarded like activate so the listener is removed only once. Calling deactivate on an
    // inactive part does nothing.
    if (isActive())
    {
      super.deactivate();
      
      BaseModel model = (BaseModel) getModel();
      model.removePropertyChangeListener(this);
    }
  }

  public ConnectionModel getCastedModel()
  {
    return (ConnectionModel) getModel();
  }
  
  @Override
  public void performRequest(Request req)
  {
    if (req.getType().equals(RequestConstants.REQ_OPEN))
    {
      ProcessDesignerEditor editor = (ProcessDesignerEditor) FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
      IEditorInput editorInput = editor.getEditorInput();
      
      // The condition and logger dialogs open only when the editor input is not a FileEditorInput.
      // super.performRequest runs in every case.
      if ((editorInput instanceof FileEditorInput) == false)
      {
        if (getCastedModel() instanceof Branch)
        {
          Branch branch = (Branch) getCastedModel();
          // The source of a branch is cast to ConditionEditPart. Without a source nothing opens.
          ConditionEditPart conditionEditPart = (ConditionEditPart) getSource();
          
          if (conditionEditPart != null)
          {
            conditionEditPart.openConditionDialogBox(branch);
          }
        }
        else
        {
          handleConnection(req);
        }
      }
    }
    super.performRequest(req);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt)
  {
    String propertyName = evt.getPropertyName();
    
    if ("connection.label".equals(propertyName))
    {
      refreshLabel();
      refreshVisuals();
    }
    else if ("branch.priority".equals(propertyName))
    {
      refreshLabel();
      refreshVisuals();
    }
    else if ("connection.probability".equals(propertyName))
    {
      refreshLabel();
      refreshVisuals();
    }
    else if ("connection.lineStyle".equals(propertyName))
    {
      // A line style change needs no relayout, so only the figure's style is updated.
      PolylineConnection connFigure = (PolylineConnection) getFigure();
      connFigure.setLineStyle(getCastedModel().getLineStyle());
    }
    else if ("connection.savePoint".equals(propertyName) || "connection.logger".equals(propertyName))
    {
      // refresh logger and/or savepoint labels
      refreshConnectionOverlay();
      refreshVisuals();
    }
    else if ("connection.highlight".equals(propertyName))
    {         
      // Unboxing, so a null new value throws NullPointerException.
      Boolean isHighlighted = (Boolean) evt.getNewValue();
      if (isHighlighted == true)
      {
        setLineProperties(CONNECTION_HIGHLIGHTEDCOLOR, HIGHLIGHTED_WIDTH);
      }
      else
      {
        setLineProperties(CONNECTION_DEFAULTCOLOR, DEFAULT_WIDTH);
      }      
      refreshVisuals();
    }
  }

  /**
   * Refreshs the logger label and the savepoint label with new values
   * from the model.<br>
   * Additionally, the tooltip with the new values will be set to the savepoint label.
   */
  private void refreshConnectionOverlay()
  {
    ConnectionFigure connFigure = (ConnectionFigure) getFigure();
    ConnectionModel model = getCastedModel();
    
    Label savePointLabel = connFigure.getSavePointLabel();
    Label logLabel = connFigure.getLogLabel();
    
    // set new savepoint icon according to savepoint parameter; item 0 means no savepoint
    String savePoint = model.getSavePoint();
    // This needs at least four items. Item 0 means none, and items 1 to 3 select the continue,
    // stop and delete icons.
    String[] savePointItems = model.getSavePointItems();   
    Icons icon = null;
    if (savePoint.equals(savePointItems[1]) == true)
    {
      icon = Icons.SAVEPOINT_CONTINUE; 
    }
    else if (savePoint.equals(savePointItems[2]) == true)
    {
      icon = Icons.SAVEPOINT_STOP; 
    }
    else if (savePoint.equals(savePointItems[3]) == true)
    {
      icon = Icons.SAVEPOINT_DELETE;
    }
    
    // A value matching no item keeps the previous icon. The label is hidden only for item 0.
    if (icon != null)
    {
      savePointLabel.setIcon(icon.getImage());
    }
    savePointLabel.setVisible(savePoint.equals(savePointItems[0]) == false);
    
    // logger visible or not
    logLabel.setVisible(model.isLogged());
    
    // update savepoint tooltip
    savePointLabel.setToolTip(new Label(Messages.ConnectionEditPart_save_point + getCastedModel().getSavePoint() + " "));
  }

  private void refreshLabel()
  {
    PolylineConnection connFigure = (PolylineConnection) getFigure();
    // Child 1 is the text label added in createFigure.
    Label label = (Label) connFigure.getChildren().get(1);
    label

      .setText(createLabelText());
    
    // Refresh the part enabling the change of the label to be displayed on the label figure - 
    if(getSource() != null && getSource().getModel() instanceof ControlComponent)
      getSource().refresh();
    if(getTarget() != null && getTarget().getModel() instanceof ControlComponent)
      getTarget().refresh();
  }

  /**
   * Refreshs the label position.
   */
  public void refreshVisuals()
  {
    ConnectionFigure connFigure = (ConnectionFigure) getFigure();
    LayoutManager layoutManager = connFigure.getLayoutManager();
    // Layout and update run first so the label bounds read below reflect the new text.
    connFigure.layout();
    connFigure.getUpdateManager().performUpdate();
    Label label = (Label) connFigure.getChildren().get(1);

    LabelConnectionLocator locatorLabel = (LabelConnectionLocator)layoutManager.getConstraint(label);
    // The locator gets the label's preferred width so it can place the label for its current text.
    locatorLabel.setLabelWidth(label.getPreferredSize().width);
    
    // The stored location is the label's top left shifted 10 pixels down, e.g. (100, 40) becomes
    // (100, 50). Label data and text data share it.
    Point loc =  label.getBounds().getTopLeft().getTranslated(0,10);
    getCastedModel().getLabelData().setLocation(loc);
    getCastedModel().getTextData().setLocation(loc);
    connFigure.setToolTip(createToolTip());  
    // Keeps the model's transition points in step with the routed figure.
    getCastedModel().getTransitionData().setPoints(connFigure.getPoints());
  }

  /**
   * Sets new line properties like color or line width.
   * 
   * @param newColor
   * @param lineWidth
   */
  private void setLineProperties(Color newColor, int lineWidth)
  {
    PolylineConnection connFigure = (PolylineConnection) getFigure();
    connFigure.setForegroundColor(newColor); 
    connFigure.setLineWidth(lineWidth);
  }

  /**
   * Creates the label text.
   *
   * @return the label text
   */
  private String createLabelText()
  {
    //Check if the model has the property priority
    String label = "";
    String priority = "";
    String probability = "";
    // Priority and probability apply only to port connections. Other connections show the label
    // text alone.
    if (getCastedModel() instanceof PortConnection)
    {
      priority = createPriorityText(((PortConnection) getCastedModel()).getPriority());
      priority = priority.equalsIgnoreCase("") ? priority: " ".concat(priority);
      probability = createProbabilityText((String) getCastedModel().getPropertyValue("connection.probability"));
      probability = (probability.equalsIgnoreCase("") || probability.equalsIgnoreCase("0.0")) ? ("") : " ".concat(probability);
    }
    String labelText = (String) getCastedModel().getPropertyValue("connection.label");
    labelText = labelText.equalsIgnoreCase("") ? labelText : " ".concat(labelText);
    // Each non-empty part gets a leading space. Example: priority 2, label "A" and probability
    // "50" give " [2] A  (50 %)", with two spaces before the probability because its text already
    // starts with one.
    label = priority.concat(labelText).concat(probability);
    
    return label;
  }

  /**
   * Creates the specific label.
   * @return the label
   */
  private Label createLabel(String text)
  {
    Label label = new Label(text);
    label.setFont(FrontEnd.getDefault().initFont(MICROSOFT_SANS_SERIF, LABEL_TEXT_SIZE, 0));
    label.setForegroundColor(ColorConstants.darkGray);
    
    // A text of exactly one space keeps the label transparent. Any other text gets an opaque
    // background.
    if (text.equalsIgnoreCase(" ") == false)
    {
      label.setOpaque(true);
    }
    return label;
  }
    
  /**
   * Creates the labels for Save-/Logpoint.
   * @param connectionFigure
   */
  private void createBamLogSavepointLabel(ConnectionFigure connectionFigure)
  {
    // set save point label
    SavePointLocator spLocator = new SavePointLocator(connectionFigure, 1);
    
    // determine the position of the savepoint/logger figure according to the decoration size
    Point startPos = new Point(22, -6);
    // The two offsets differ only in x, 22 here and 2 for the log label, so the two icons sit 20
    // pixels apart.
    spLocator.translate(startPos);
    
    Label savePointLabel = createSavePointLabel();
    connectionFigure.add(savePointLabel, spLocator);
    // The figure keeps this reference so handleConnection and refreshConnectionOverlay can find
    // the label.
    connectionFigure.setSavePointLabel(savePointLabel);
      
    // set log point label
    Label logLabel = createLogLabel();
    
    spLocator = new SavePointLocator(connectionFigure, 1);
    
    // determine the position of the savepoint/logger figure according to the decoration size
    startPos = new Point(2, -6);
    spLocator.translate(startPos);
    
    connectionFigure.add(logLabel, spLocator);
    connectionFigure.setLogLabel(logLabel);     
  }
  
  /**
   * Creates the specific Label for savepoint.
   * @return we have a label with icon and tooltip with the set savepoint value
   */
  private Label createSavePointLabel()
  {
    // item 0 of the savepoint items means no savepoint
    String savePoint = getCastedModel().getSavePoint();
    String[] savePointItems = getCastedModel().getSavePointItems();
    // Default icon, so the label always has an image even for item 0 or an unmatched value.
    // refreshConnectionOverlay may swap it later.
    Icons icon = Icons.SAVEPOINT_CONTINUE;   
    if (savePoint.equals(savePointItems[1]) == true)
    {
      icon = Icons.SAVEPOINT_CONTINUE; 
    }
    else if (savePoint.equals(savePointItems[2]) == true)
    {
      icon = Icons.SAVEPOINT_STOP; 
    }
    else if (savePoint.equals(savePointItems[3]) == true)
    {
      icon = Icons.SAVEPOINT_DELETE;
    }
    
    Label savePointLabel = new Label(icon.getImage());
    savePointLabel.setVisible(savePoint.equals(savePointItems[0]) == false);
    savePointLabel.setToolTip(new Label(Messages.ConnectionEditPart_save_point + getCastedModel().getSavePoint() + " "));
    
    return savePointLabel;
  }
  
  /**
   * Creates the specific Label for logger.
   * @return we have a label with icon and a tooltip.
   */
  private Label createLogLabel()
  {    
    // set logger label
    boolean isLogged = getCastedModel().isLogged();
    Icons icon = Icons.LOGGED;
    Label logLabel = new Label(icon.getImage());
    // The label always exists and is only shown or hidden, so logging can be toggled without
    // rebuilding the figure.
    logLabel.setVisible(isLogged);
    logLabel.setToolTip(new Label(Messages.ConnectionEditPart_double_click_edit_logger));
    
    return logLabel;
  }
 
  /**
   * Creates the priority as string.
   * @param prio
   * @return the priotiy of the connection/branch
   */
  private String createPriorityText(int prio)
  {
    // Zero means no priority and yields an empty text. For example, 3 gives "[3]".
    if (prio != 0)
      return "[" + prio + "]";
    else 
      return "";
  }
  
  /**
   * Creates the probability as string.
   * @param probability
   * @return the probability of the connection
   */
  private String createProbabilityText(String probability)
  {
    // Double.valueOf throws NumberFormatException for null or non-numeric text. Zero or negative
    // values give an empty text, while "25" gives " (25 %)".
    double probValue = Double.valueOf(probability);
    if(probValue > 0)
      return " (" + probability + " %)";
    else 
      return "";
  }
  
  /**
   * Creates tooltip with all not empty property values.
   * @return the tooltip label, or null if the model has no property descriptors
   */
  private Label createToolTip()
  {
    Label toolTip = null;
    
    ConnectionModel model = getCastedModel();
    IPropertyDescriptor[] descriptors = model.getPropertyDescriptors();
    String parameterValue = "";
    String toolTipEntry = " " + Messages.PROPERTIES + " : \n" + "\n";
    
    // Null descriptors yield no tooltip. An empty array yields a tooltip with only the header.
    if(descriptors != null)
    {
      if(descriptors.length > 0)
      {
        for(IPropertyDescriptor descriptor: descriptors)
        {
          String parameter = descriptor.getDisplayName();
          Object id = descriptor.getId();
          Object propertyValue = model.getPropertyValue(id);
          
          if(propertyValue != null)
          {
            if(descriptor instanceof ComboBoxPropertyDescriptor)
            {
              // Negative combo indexes are clamped to 0. The label provider is cast to
              // ComboBoxLabelProvider.
              int index = ((Integer) propertyValue).intValue() < 0 ? 0 : ((Integer) propertyValue).intValue();
              ILabelProvider ilp = ((ComboBoxPropertyDescriptor)descriptor).getLabelProvider();
              
              String[] comboValues = ((ComboBoxLabelProvider)ilp).getValues();
              parameterValue = comboValues[index];
            }
            else
              parameterValue = descriptor.getLabelProvider().getText(model.getPropertyValue(id));
    
            String[] splitted = parameterValue.split(" ");
            
            String reconstructed = "";
            String space = "";
            int parameterStringLength = parameter.length();
            // Continuation lines are indented by two spaces per character of the parameter name,
            // e.g. 16 spaces for an 8-character name.
            for(int k = 0; k < parameterStringLength; k++)
            {
              space += "  ";
            }
            
            List<String> lines = new ArrayList<String>();
            //if there is more than one word in the parameter value string
            if(splitted.length > 1)
            {
              boolean moreThanThirtyChars = false;
              for(String substring: splitted)
              {
                //build a string
                reconstructed += substring + " ";
                // A line is closed only after it passes 30 characters, so every closed line holds
                // at least 31 characters, counting its trailing space.
                moreThanThirtyChars = reconstructed.length() > 30 ? true : false;
                if(moreThanThirtyChars)
                {
                  //if more than thirty characters are used, a new line will be set
                  int index = lines.size();
                  // Only the first line has no indent, since it follows the parameter name.
                  if(index == 0)
                    lines.add(reconstructed + "\n");
                  else
                    lines.add(space + reconstructed + "\n");
                  reconstructed = "";
                }
              }
              // Leftover words below the limit are appended after the full lines, with no newline
              // of their own.
              if(reconstructed.isEmpty())
              {
                for(String line: lines)
                {
                  reconstructed += line;
                }
              }
              else
              {
                String lineString = "";
                for(String line: lines)
                {
                  lineString += line;
                }
                
                lineString += reconstructed;
                reconstructed = lineString;
              }
            }
            else
            {
              // Single-word values are never wrapped, however long they are.
              reconstructed = parameterValue;
            }
            
            toolTipEntry = toolTipEntry.concat(" " + parameter + " : " + reconstructed + " \n");   
          }
        }
      }
      
      // Built even when no descriptor had a value.
      toolTip =  new Label(toolTipEntry);
    }
    return toolTip;
  }
}
