/*
 * Lists the server's debug sessions in a checkbox table: selecting a row resumes that session, and
 * checking rows feeds the resume and terminate commands. Fresh data always takes one path:
 * refreshData starts a background Job, refreshSessionInformation calls DebugService there, and a
 * UIJob 200 ms later calls setDebugInformation, which schedules one more UIJob to swap the input
 * and restore checks. Row selection and connection events update activeSession and
 * executedSessions, which the label provider reads to colour rows.
 */
package de.lanritro.x4frontend.view.debug;

import de.lanritro.x4.server.shared.debug.rest.beans.DebugSessionInformation;
import de.lanritro.x4.server.shared.debug.rest.beans.DebugSessionInformationResponse;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.command.handler.debug.DebugController;
import de.lanritro.x4frontend.debug.Debugger;
import de.lanritro.x4frontend.server.ConnectionListener;
import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.debug.DebugService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.UUID;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.progress.UIJob;

public class DebugSessionViewer extends ViewPart implements ConnectionListener
{
    public static final String ID = "de.lanritro.x4frontend.views.debugsessions";
    public static final String NAME = "Debug";
    
    /**
     * The resize adapter uses this as a table position; the path column is the only one created,
     * so it sits at position 0, while 1 is the key its header click gives the comparator.
     */
    public static final int DEBUG_SESSION_COLUMN = 0;
    public static final int DEBUG_PATH_COLUMN = 1;
    
    /**
     * Row backgrounds for the session the debugger currently has and for sessions not yet opened
     * from this view.
     */
    private static final Color ACTIVE_SESSION= new Color( null, 0xDE, 0xE2, 0xF0);
    private static final Color NEW_SESSIONS= new Color( null, 0xFF, 0xCC, 0xB8);
    
    private CheckboxTableViewer tableViewer;
    private DebugComparator debugComparator;
    /**
     * Ids opened since the last disconnect; an id may appear more than once, as only contains is
     * used on it.
     */
    private List<UUID> executedSessions = new ArrayList<>();
    /**
     * Null until the debugger reports a session; keeps the last known id when it later reports
     * none.
     */
    private UUID activeSession;
    /**
     * Lets connection callbacks that arrive after the view closes be ignored.
     */
    private boolean disposed;
    
    public DebugSessionViewer() 
    {
      ServerConnection.addConnectionListener(this);
    }

    @Override
    public void createPartControl(Composite parent)
    {
      final Composite content = new Composite(parent, SWT.NONE);
      content.setLayout(new GridLayout(1, false));
      // The table must exist first, because refreshData's result ends up in setDebugInformation,
      // which uses tableViewer.
      createTableView(content);  
      refreshData();
      updateActiveSession();
    }
    
    private void updateActiveSession()
    {
      try
      {
        // getCurrentSessionId throws NoSuchElementException when there is no session, leaving both
        // fields unchanged.
        activeSession = DebugController.INSTANCE.getCurrentSessionId();
        executedSessions.add(activeSession);
      }
      catch(NoSuchElementException e)
      {
        // no session currently
      }
      
    }

    @Override
    public void setFocus() 
    {
      tableViewer.getControl().setFocus();
    }

    @Override
    public void dispose()
    {
      disposed = true;
      super.dispose();
    }
    
    /**
     * A null list clears the table at once; any other list replaces the rows in a UIJob, keeping
     * checks for sessions still present. The checked state sent to listeners is read at call time,
     * before that job has run.
     */
    public void setDebugInformation(List<DebugSessionInformation> debugInformation) 
    {            
      if(debugInformation != null)
      {
        updateActiveSession();
        new UIJob("update debug sessions") {
          @Override
          public IStatus runInUIThread(final IProgressMonitor monitor) 
          {
            // Captured before clearing, because replacing the input drops every check.
            List<UUID> sessions = getSelectedSessions();
            
            clearDebugInformation();
            
            tableViewer.setInput( debugInformation );
            
            // Matched by session id since the new list holds new beans: if A was checked and the
            // list now has A and B, only A is checked again.
            debugInformation.stream().filter( s -> sessions.contains( s.getSessionId()) ).forEach( s -> tableViewer.setChecked(s, true) );
            
            return Status.OK_STATUS;
          }
        }.schedule();
      }
      else
      {
        clearDebugInformation();
      }
      
      DebugSessionController.INSTANCE.fireCheckedDebugSessionsChanged( !getSelectedSessions().isEmpty() );
    }
    
    /**
     * Works on a copy so the caller's list keeps its order, and resumes the sessions last to
     * first; a DebuggerException is logged and the loop continues.
     */
    public void openDebugSessions(List<DebugSessionInformation> debugInformation) 
    {
      List<DebugSessionInformation> copyDebugInformation = new ArrayList<>(debugInformation);
      Collections.reverse( copyDebugInformation );
      for( DebugSessionInformation debugSessionInformation : copyDebugInformation)
      {
        try
        {
          DebugController.INSTANCE.resumeSession( debugSessionInformation.getSessionId() );
        }
        catch(Debugger.DebuggerException e)
        {
          FrontEnd.getDefault().logException( e );
        }
      }
    }
    
    public void clearDebugInformation()
    {
      // tableViewer is null until createTableView has run.
      if(tableViewer != null) 
      {
        tableViewer.setInput( Collections.emptyList() ); 
      }
    }
    
    /**
     * Reads the widget, so it must run on the UI thread, which is why the handlers call it from a
     * UIJob; empty when nothing is checked.
     */
    public List<UUID> getSelectedSessions()
    {
      return Arrays.asList(tableViewer.getCheckedElements()).stream()
          .filter( DebugSessionInformation.class::isInstance )
          .map( DebugSessionInformation.class::cast )
          .map( DebugSessionInformation::getSessionId )
          .collect( Collectors.toList() );
    }

    @Override
    public void onConnectStateChange(boolean isConnect)
    {
      // On connect the sessions are fetched again; on disconnect the table is emptied and the
      // opened-session history reset.
      if(disposed)
      {
        return;
      }
      if(isConnect)
      {
        refreshData();
      }
      else
      {
        deleteSessionInformation();
      }
      
    }
    
    private void createTableView(Composite parent)
    {
      // SWT.CHECK gives each row the checkbox that CheckboxTableViewer reports as checked
      // elements.
      final Table table = new Table(parent, SWT.CHECK | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI | SWT.FULL_SELECTION);
      
      tableViewer = new CheckboxTableViewer(table);
      tableViewer.setContentProvider( ArrayContentProvider.getInstance() );
      
      debugComparator = new DebugComparator();
      tableViewer.setComparator( debugComparator );
      table.setHeaderVisible( true );
      table.setLinesVisible( true );
      
      TableViewerColumn pathColumn = createTableColumn(table, Messages.Debug_Columns_Path, SWT.NONE, DEBUG_PATH_COLUMN);
      
      pathColumn.setLabelProvider( createPathColumnLabelProvider() );
      
      // Marks the path column as sorted ascending; the comparator reads this direction from the
      // table.
      table.setSortColumn( pathColumn.getColumn() );
      table.setSortDirection( SWT.UP );
      
      GridDataFactory.defaultsFor(tableViewer.getControl()).grab(true, true).span(1, 1).align(SWT.FILL, SWT.FILL).applyTo(tableViewer.getControl());
      
      tableViewer.getControl().addControlListener( createResizeControlAdapter() );
      
      // Selecting a row opens that session; toggling a checkbox updates the shared checked state.
      tableViewer.addSelectionChangedListener( this::resumeDebugSession );
      tableViewer.addCheckStateListener( this::refreshButtonsInView );
      
      ColumnViewerToolTipSupport.enableFor( tableViewer );    
      
      clearDebugInformation();
    }
    
    private ControlAdapter createResizeControlAdapter()
    {
      return new ControlAdapter() {

        @Override
        public void controlResized(ControlEvent event) 
        {
          Rectangle rect = tableViewer.getTable().getClientArea();
          
          // Width is zero before the table is laid out, so that case is skipped.
          if( rect.width > 0 ) 
          {
            // The first column is stretched to the full client area on every resize and locked
            // against dragging.
            tableViewer.getTable().getColumn(DEBUG_SESSION_COLUMN).setWidth( rect.width );
            tableViewer.getTable().getColumn(DEBUG_SESSION_COLUMN).setResizable( false );
          } 
          
        }
      };
    }
    
    private ColumnLabelProvider createPathColumnLabelProvider()
    {
      return new ColumnLabelProvider() 
      {
        @Override
        public String getText(Object element) 
        {
          // Rows are always DebugSessionInformation beans, the only kind ever set as input.
          DebugSessionInformation debugInfo = (DebugSessionInformation)element;
          return debugInfo.getProcessPath().toRepositoryPathString();
        }

        @Override
        public Image getImage(Object element)
        {
          return null;
        }
        
        @Override
        public String getToolTipText(Object element)
        {
          return "Click to open the debug session";
        }
        
        @Override
        public Color getBackground(Object element)
        {
          // Active wins: with A active, B never opened here and C opened earlier, A is blue-grey,
          // B orange and C white; a null activeSession matches no row.
          DebugSessionInformation debugInfo = (DebugSessionInformation)element;
          if(debugInfo.getSessionId().equals( activeSession )) 
          {
            return ACTIVE_SESSION;
          }
          else if(!executedSessions.contains( debugInfo.getSessionId() ))
          {
            return NEW_SESSIONS;
          }
          else 
          {
            return ColorConstants.white;
          }
        }
      };
    }
    
    private void resumeDebugSession(SelectionChangedEvent event)
    {
      // The session is resumed first; only on success does it become active, join executedSessions
      // and trigger a refetch that repaints the colours, otherwise the error is logged.
      IStructuredSelection selection = (IStructuredSelection)event.getSelection();
      
      if(selection.getFirstElement() instanceof DebugSessionInformation) 
      {
        final DebugSessionInformation selectedDebugSession = (DebugSessionInformation)tableViewer.getStructuredSelection().getFirstElement();
        
        try
        {
          DebugController.INSTANCE.resumeSession( selectedDebugSession.getSessionId() );
          activeSession = selectedDebugSession.getSessionId();
          executedSessions.add(activeSession);
          refreshData();
        }
        catch(Debugger.DebuggerException e)
        {
          FrontEnd.getDefault().logException( e );
        }
      }
    }
    
    private void refreshButtonsInView(CheckStateChangedEvent event) 
    {
      // Fires on every toggle, so the flag is true while at least one row is checked.
      DebugSessionController.INSTANCE.fireCheckedDebugSessionsChanged(!getSelectedSessions().isEmpty() );
    }
    
    /**
     * A click on the column already sorting flips the direction, a click on another starts
     * ascending: path up, click gives down, again gives up. refresh then resorts through the
     * comparator.
     */
    private TableViewerColumn createTableColumn(Table table, String text, int style, int columnIndex)
    {
      final TableColumn tableColumn = new TableColumn(table, style);
      tableColumn.setText(text);
      
      tableColumn.addSelectionListener( new SelectionAdapter()
      {
        @Override
        public void widgetSelected(SelectionEvent e) 
        {
          int dir = tableViewer.getTable().getSortDirection();
          if (tableViewer.getTable().getSortColumn() == tableColumn) 
          {
            dir = dir == SWT.UP ? SWT.DOWN : SWT.UP;
          } 
          else 
          {
            dir = SWT.UP;
          }
          tableViewer.getTable().setSortDirection( dir );
          tableViewer.getTable().setSortColumn( tableColumn );
          debugComparator.setColumn( columnIndex );
          tableViewer.refresh();
        }
      });
      
      return new TableViewerColumn(tableViewer, tableColumn);
    }
    
    private void refreshData() 
    {
      // Runs off the UI thread; when not connected the table keeps its rows.
      new Job("Scan debug sessions") 
      {
        @Override
        public IStatus run(IProgressMonitor monitor) 
        {
          if(ServerConnection.isConnected()) 
          {            
            refreshSessionInformation();
          }
          
          return Status.OK_STATUS;
        }
      }.schedule();
    }
    
    /**
     * Called from the background job so the server call does not block the UI; the result goes to
     * a UIJob 200 ms later, and a ServiceException is logged with the table left as is.
     */
    private void refreshSessionInformation() 
    {
      try
      {
        final DebugSessionInformationResponse sessions = DebugService.INSTANCE.getSessions();
        
        new UIJob("Display search result") {
          @Override
          public IStatus runInUIThread(final IProgressMonitor monitor) 
          {
            setDebugInformation(sessions.getSessionsInformation());
            return Status.OK_STATUS;
          }
        }.schedule(200);
      }
      catch(ServiceException e) 
      {
        FrontEnd.getDefault().logException( e );
      }
    }
    
    /**
     * An empty list rather than null takes the UIJob path of setDebugInformation; executedSessions
     * is reset at once, before that job runs.
     */
    private void deleteSessionInformation() 
    {
      new UIJob("Display search result") {
        @Override
        public IStatus runInUIThread(final IProgressMonitor monitor) 
        {
          setDebugInformation(  new ArrayList<>() );
          return Status.OK_STATUS;
        }
      }.schedule(200);
      
      executedSessions = new ArrayList<>();
    }
}
