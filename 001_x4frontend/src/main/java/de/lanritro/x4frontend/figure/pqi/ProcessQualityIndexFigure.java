/*
 * Shows a process quality index as a 120x120 gauge pinned to the lower right of the visible area
 * of the process designer canvas. The ProcessQualityIndex computed from the workflow model pushes
 * its changes through the change listener into the gauge. Visibility is set once, at construction,
 * from the toggle state of the showPQI command. On the first paint the figure finds the active
 * process editor's canvas, keeps its viewport and canvas, and listens for resizes, moves and
 * scrolling. Each of those events, and every paint, recomputes the location.
 */
package de.lanritro.x4frontend.figure.pqi;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;
import de.lanritro.x4frontend.figure.pqi.gauge.GaugeFigure;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.model.process.pqi.ProcessQualityIndex;
import de.lanritro.x4frontend.part.ProcessEditPart;
import de.lanritro.x4frontend.part.ScalableFreeFormRootEditPartEx;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.State;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

public class ProcessQualityIndexFigure extends Figure {
  
  private ProcessQualityIndex processQualityIndex;
  private GaugeFigure gauge;
  private boolean registeredScrollbarListeners = false;
  private FigureCanvas processFigure;
  private Viewport viewport;
  
  public ProcessQualityIndexFigure(WorkflowProcessModel workflowModel) {
    super();
    
    processQualityIndex = new ProcessQualityIndex(workflowModel);
    processQualityIndex.setChangeListener(this::pqiValueChanged);
    
    setSize(new Dimension(120, 120));
    setVisible(shouldFigureBeShown());
    gauge = new GaugeFigure();
    gauge.setRange(0, 100);
    gauge.setSize(120, 120);
    gauge.setValue(processQualityIndex.getProcessQualityIndex());
    // The scale is hidden and only the Hi and Lo markers are enabled on the gauge.
    gauge.setShowScale(false);
    gauge.setShowHi(true);
    gauge.setShowHihi(false);
    gauge.setShowLo(true);
    gauge.setShowLolo(false);
    add(gauge);
  }
  
  @Override
  protected void paintFigure(Graphics graphics) {
    super.paintFigure(graphics);
    
    // Registration waits for the first paint because it reads the active editor, which the casts
    // assume is the process designer showing this figure; the flag keeps the listeners from being
    // added twice.
    if (!registeredScrollbarListeners) {
      registerScrollbarListeners();
    }    
    determinePosition();
  }
  
  private void registerScrollbarListeners() {
    ProcessDesignerEditor processEditor = (ProcessDesignerEditor)FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
    ProcessEditPart processEditPart = (ProcessEditPart) processEditor.getGraphicalViewer().getRootEditPart().getContents();
    EditPartViewer viewer = ((ScalableFreeFormRootEditPartEx)processEditPart.getParent()).getViewer();
    viewport = ((FigureCanvas)viewer.getControl()).getViewport();
    processFigure = ((FigureCanvas)viewer.getControl());
    
    processFigure.addControlListener(new ControlListener() {
      @Override
      public void controlResized(ControlEvent e) {
        determinePosition();
      }
      
      @Override
      public void controlMoved(ControlEvent e) {
        determinePosition();
      }
    });
    
    processFigure.getHorizontalBar().addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        determinePosition();
      }
    });
    
    processFigure.getVerticalBar().addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        determinePosition();
      }
    });
    
    registeredScrollbarListeners = true;
  }
  
  /**
   * Needs viewport and processFigure, which are set only by registerScrollbarListeners, so it must
   * not run before that.
   */
  private void determinePosition() {
    // The location is in canvas coordinates, so the scroll offsets are added to keep the figure in
    // view; e.g. an 800x600 viewport with no scrolling and a 120x120 figure gives x = 800 - 34 + 0
    // - 120 = 646 and y = 600 - 120 = 480. The 34-pixel margin applies only horizontally.
    int x = viewport.getSize().width - 34 + processFigure.getHorizontalBar().getSelection() - this.getSize().width;
    int y = viewport.getSize().height + processFigure.getVerticalBar().getSelection() - this.getSize().height;
    this.setLocation(new Point(x, y));
  }
  
  private boolean shouldFigureBeShown() {
    ICommandService service = (ICommandService) PlatformUI.getWorkbench().getService(ICommandService.class);
    Command command = service.getCommand("de.lanritro.x4frontend.command.showPQI");
    State state = command.getState("org.eclipse.ui.commands.toggleState");
    // The toggle state value is unboxed from Boolean, and this class reads it only here, at
    // construction.
    return (Boolean) state.getValue();
  }
  
  private void pqiValueChanged(int oldValue, int newValue) {
    // The old value is ignored; the gauge simply shows the latest index.
    gauge.setValue(newValue);
  }
}
