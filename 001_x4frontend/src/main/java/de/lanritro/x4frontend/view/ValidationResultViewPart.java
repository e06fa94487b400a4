/*
 * Shows process validation results in a tree and links them back to the process editors.
 * setContent hands a ValidationRoot to a TreeViewer whose content provider shows Results at the
 * top level and the flattened event elements of each Result's steps below them, recording each
 * child's parent as it goes; the label provider picks the text and severity icons. A double-click
 * opens the Result's file through the project repository and, for an event, selects the matching
 * component in a process designer. serializeValidation renders the same content as an HTML
 * document, reusing the message patterns keyed by event status or type.
 */
package de.lanritro.x4frontend.view;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.action.repositorynavigator.openx4file.RepositoryStoreEditorInput;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;
import de.lanritro.x4frontend.part.component.ComponentEditPart;
import de.lanritro.x4frontend.processvalidator.model.output.EventElement;
import de.lanritro.x4frontend.processvalidator.model.output.Result;
import de.lanritro.x4frontend.processvalidator.model.output.SeverityType;
import de.lanritro.x4frontend.processvalidator.model.output.ValidationRoot;
import de.lanritro.x4frontend.processvalidator.model.output.eventElements.ConditionEventElement;
import de.lanritro.x4frontend.processvalidator.model.output.eventElements.ConnectionEventElement;
import de.lanritro.x4frontend.processvalidator.model.output.eventElements.ParameterEventElement;
import de.lanritro.x4frontend.processvalidator.model.output.eventElements.TextEventElement;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.fs.RepositoryFileStore;
import de.lanritro.x4frontend.server.service.project.ProjectPathQueryResult;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.Icons;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.dom4j.Document;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class ValidationResultViewPart extends ViewPart
{

   /**
    * Icons for Result rows: a base icon for .wrf or .bpm files with a severity overlay at the
    * bottom left. Each image is built once, when the enum is first used, which is after the outer
    * class's overlay descriptors are initialized, and is shared by every row that uses it.
    */
   enum OverlayImages
   {
      WRF_ERROR( Icons.NESTED_PROCESS_ICON_TINY, errorOverlay ),
      WRF_WARNING( Icons.NESTED_PROCESS_ICON_TINY, warningOverlay ),
      WRF_INFO( Icons.NESTED_PROCESS_ICON_TINY, infoOverlay ),
      WRF_OK( Icons.NESTED_PROCESS_ICON_TINY, okOverlay ),
      BPM_ERROR( Icons.SUBPROCESS_ICON_BPM_TINY, errorOverlay ),
      BPM_WARNING( Icons.SUBPROCESS_ICON_BPM_TINY, warningOverlay ),
      BPM_INFO( Icons.SUBPROCESS_ICON_BPM_TINY, infoOverlay ),
      BPM_OK( Icons.SUBPROCESS_ICON_BPM_TINY, okOverlay );

      Image overlayImage;

      OverlayImages( Icons baseIcon, ImageDescriptor overlayDesc )
      {
         this.overlayImage = new DecorationOverlayIcon( baseIcon.getImage(),
           overlayDesc, IDecoration.BOTTOM_LEFT ).createImage();
      }

      public Image getImage()
      {
         return overlayImage;
      }
   }

   private static final ImageDescriptor errorOverlay = PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(
     ISharedImages.IMG_DEC_FIELD_ERROR );
   private static final ImageDescriptor warningOverlay = PlatformUI.getWorkbench().getSharedImages()
     .getImageDescriptor( ISharedImages.IMG_DEC_FIELD_WARNING );
   private static final ImageDescriptor infoOverlay = Icons.OVERLAY_INFO.getImageDescriptor();
   private static final ImageDescriptor okOverlay = Icons.OVERLAY_OK.getImageDescriptor();

   public static final String ID = "de.lanritro.x4frontend.ValidationResultView"; //$NON-NLS-1$
   private TreeViewer viewer;
   private ValidationRoot contentRoot;

   /**
    * Supplies the file path or the event text as labels; icons depend on the element kind and its
    * severity.
    */
   public class InvalidProcessTreeLabelProvider extends LabelProvider
   {

      @Override
      public Image getImage( Object element )
      {
         // Result icons follow the worst nonzero count: error over warning over info, and OK only
         // when all three are zero; e.g. 0 errors, 2 warnings and 5 infos give the warning
         // overlay. A file ending in neither .wrf nor .bpm falls through to null, so its row has
         // no icon.
         if (element instanceof Result)
         {
            String fileString = ( (Result) element ).getFile();
            if (fileString.matches( "^.*\\.wrf$" ))
            {
               if (( (Result) element ).getError() > 0)
               {
                  return OverlayImages.WRF_ERROR.getImage();
               }
               else if (( (Result) element ).getWarning() > 0)
               {
                  return OverlayImages.WRF_WARNING.getImage();
               }
               else if (( (Result) element ).getInfo() > 0)
               {
                  return OverlayImages.WRF_INFO.getImage();
               }
               return OverlayImages.WRF_OK.getImage();
            }
            else if (fileString.matches( "^.*\\.bpm$" ))
            {
               if (( (Result) element ).getError() > 0)
               {
                  return OverlayImages.BPM_ERROR.getImage();
               }
               else if (( (Result) element ).getWarning() > 0)
               {
                  return OverlayImages.BPM_WARNING.getImage();
               }
               else if (( (Result) element ).getInfo() > 0)
               {
                  return OverlayImages.BPM_INFO.getImage();
               }
               return OverlayImages.BPM_OK.getImage();
            }
         }
         else if (element instanceof EventElement)
         {
            // Events use the display's stock severity icons, which belong to the Display and are
            // not created or disposed here. A severity outside the four checked values gets no
            // icon.
            if (( (EventElement) element ).getSeverity() == SeverityType.ERROR)
            {
               return Display.getCurrent().getSystemImage( SWT.ICON_ERROR );
            }
            else if (( (EventElement) element ).getSeverity() == SeverityType.WARNING)
            {
               return Display.getCurrent().getSystemImage( SWT.ICON_WARNING );
            }
            else if (( (EventElement) element ).getSeverity() == SeverityType.INFORMATION)
            {
               return Display.getCurrent().getSystemImage( SWT.ICON_INFORMATION );
            }
            else if (( (EventElement) element ).getSeverity() == SeverityType.UNKNOWN)
            {
               return Display.getCurrent().getSystemImage( SWT.ICON_QUESTION );
            }
         }
         return null;
      }

      @Override
      public String getText( Object element )
      {
         if (element instanceof Result)
         {
            return ( (Result) element ).getFile();
         }
         if (element instanceof EventElement)
         {
            return ( (EventElement) element ).getText();
         }
         return null;
      }
   }

   /**
    * Shows the ValidationRoot's Results as roots and each Result's events as leaves. JFace trees
    * ask for children but not for parents, so parentMap records every child's parent at the moment
    * it is returned; getParent can only answer for elements already fetched this way.
    */
   public class InvalidProcessTreeContentProvider implements ITreeContentProvider
   {

      /**
       * Returned for anything that is neither a root nor a Result, including events, which
       * therefore show as leaves.
       */
      private final Object[] EMPTY_ARRAY = new Object[0];

      /**
       * Child-to-parent links. putIfAbsent keeps the first parent seen, so an element equal to one
       * already recorded under another parent keeps the old link. Entries are removed only on
       * dispose, not when the input changes.
       */
      private Map<Object, Object> parentMap = new ConcurrentHashMap<>();

      @Override
      public void dispose()
      {
         parentMap.clear();
      }

      @Override
      public void inputChanged( Viewer viewer, Object oldInput, Object newInput )
      {}

      @Override
      public Object[] getElements( Object inputElement )
      {
         if (inputElement instanceof ValidationRoot)
         {
            List<Result> resultList = ( (ValidationRoot) inputElement ).getResultList();
            resultList.stream().forEach( child -> parentMap.putIfAbsent( child, inputElement ) );
            return resultList.toArray();
         }
         return EMPTY_ARRAY;
      }

      @Override
      public Object[] getChildren( Object parentElement )
      {
         if (parentElement instanceof ValidationRoot)
         {
            // Delegates so that a root passed here yields the same Results and registers them as
            // its children too.
            return getElements( parentElement );
         }
         if (parentElement instanceof Result)
         {
            // Events of all steps are concatenated in step order; the steps themselves get no tree
            // node.
            List<EventElement> eventElementList = ( (Result) parentElement ).getStepList().stream()
              .flatMap( s -> s.getEventElements().stream() ).collect( Collectors.toList() );
            eventElementList.stream().forEach( child -> parentMap.putIfAbsent( child, parentElement ) );
            return eventElementList.toArray();
         }
         return EMPTY_ARRAY;
      }

      @Override
      public Object getParent( Object element )
      {
         return parentMap.get( element );
      }

      @Override
      public boolean hasChildren( Object element )
      {
         // Builds the whole child list just to test for emptiness, which also registers the
         // children's parents.
         if (getChildren( element ).length > 0)
         {
            return true;
         }
         return false;
      }
   }

   /**
    * Fills a message pattern through String.format with five values in the fixed order severity,
    * name, label, action ID, parameter name, so a pattern picks them by position and may ignore
    * the later ones.
    */
   interface MessageFormatter
   {

      String formatMessage( String severity, String name, String label, String actionID, String paramName );

      static MessageFormatter getMessageFormatter( String message )
      {
         return ( severity, name, label, actionID, paramName ) -> String.format( message, severity, name, label,
           actionID, paramName );
      }
   }

   /**
    * Used for any status or type missing from messageMap; it yields an empty message.
    */
   private static MessageFormatter defaultFormatter = ( severity, name, label, actionID, paramName ) -> "";
   /**
    * Keys are ParameterStatus and ConnectionEventType constants, looked up with the event's own
    * status or type in createEventListItem.
    */
   private static Map<Object, MessageFormatter> messageMap = new HashMap<>();
   static
   {
      messageMap.put( ParameterEventElement.ParameterStatus.EMPTY,
        MessageFormatter.getMessageFormatter( Messages.Message_Parameter_Empty ) );
      messageMap.put( ParameterEventElement.ParameterStatus.INVALID,
        MessageFormatter.getMessageFormatter( Messages.Message_Parameter_Invalid ) );
      messageMap.put( ParameterEventElement.ParameterStatus.MISSING,
        MessageFormatter.getMessageFormatter( Messages.Message_Parameter_Missing ) );
      messageMap.put( ConnectionEventElement.ConnectionEventType.NO_START_CONNECTION,
        MessageFormatter.getMessageFormatter( Messages.Message_Not_Connected_To_Start ) );
      messageMap.put( ConnectionEventElement.ConnectionEventType.NO_STOP_CONNECTION,
        MessageFormatter.getMessageFormatter( Messages.Message_Not_Connected_To_Stop ) );
      messageMap.put( ConnectionEventElement.ConnectionEventType.START_UNCONNECTED,
        MessageFormatter.getMessageFormatter( Messages.Message_Start_Not_Connected ) );
      messageMap.put( ConnectionEventElement.ConnectionEventType.STOP_UNCONNECTED,
        MessageFormatter.getMessageFormatter( Messages.Message_Stop_Not_Connected ) );
   }

   /**
    * Builds the tree in a single-column grid that fills the view, attaches the providers and
    * handles double-clicks.
    */
   @Override
   public void createPartControl( Composite parent )
   {
      Composite composite = new Composite( parent, SWT.NONE );
      composite.setLayout( new GridLayout() );
      this.viewer = new TreeViewer( composite, SWT.SINGLE | SWT.BORDER );
      GridData gridData = new GridData( SWT.FILL, SWT.FILL, true, true );
      gridData.horizontalSpan = 2;

      viewer.setContentProvider( new InvalidProcessTreeContentProvider() );
      viewer.setLabelProvider( new InvalidProcessTreeLabelProvider() );
      viewer.addDoubleClickListener( new IDoubleClickListener()
      {
         @Override
         public void doubleClick( DoubleClickEvent event )
         {
            Object firstElement = ( (TreeSelection) viewer.getSelection() ).getFirstElement();
            if (firstElement instanceof Result)
            {
               openProcessEditor( ( (Result) firstElement ).getFile() );
            }
            else if (firstElement instanceof EventElement)
            {
               // The event's Result is found through the content provider's parent links, which
               // setContent fills by expanding the whole tree before the user can click.
               Result result = (Result) getParent( firstElement );
               // openProcessEditor returns null when the path belongs to no project;
               // selectComponent then does nothing.
               IEditorPart editor = openProcessEditor( result.getFile() );
               // The action ID text must parse as an int, e.g. "12" selects the component whose
               // model action ID is 12; a non-numeric value throws NumberFormatException.
               int actionID = Integer.parseInt( ( (EventElement) firstElement ).getActionID() );
               selectComponent( actionID, editor );
            }
         }
      } );

      viewer.getControl().setLayoutData( gridData );
   }

   @Override
   public void setFocus()
   {
      this.viewer.getControl().setFocus();
   }

   /**
    * Keeps the root for serializeValidation and expands all nodes, which fetches every child so
    * that every event's parent is known to the double-click handler.
    */
   public void setContent( ValidationRoot root )
   {
      this.contentRoot = root;
      viewer.setInput( root );
      viewer.expandAll();
   }

   public ValidationRoot getContent()
   {
      return this.contentRoot;
   }

   private Object getParent( Object element )
   {
      return ( (ITreeContentProvider) viewer.getContentProvider() ).getParent( element );
   }

   /**
    * Renders the current content as HTML: one div per Result with an h1 naming the file and a ul
    * of messages. setContent must have been called first, since the results are read from
    * contentRoot.
    */
   public Document serializeValidation()
   {
      Document doc = DocumentFactory.getInstance().createDocument();
      Element html = doc.addElement( "html" ); //$NON-NLS-1$
      html.addElement( "head" ); //$NON-NLS-1$
      Element body = html.addElement( "body" ); //$NON-NLS-1$
      body.addAttribute( "style", "font-family:Arial, Helvetica, sans-serif" ); //$NON-NLS-1$ //$NON-NLS-2$
      Element mainDiv = body.addElement( "div" ); //$NON-NLS-1$
      for (Result result : this.contentRoot.getResultList())
      {
         Element resultDiv = mainDiv.addElement( "div" ); //$NON-NLS-1$
         Element resultH1 = resultDiv.addElement( "h1" ); //$NON-NLS-1$
         resultH1.addText( result.getFile().replaceFirst( "xstore:/*", "" ) ); //$NON-NLS-1$ //$NON-NLS-2$
         resultH1.addAttribute( "style", "font-size:150%; font-weight: bold;" ); //$NON-NLS-1$ //$NON-NLS-2$

         Element resultUl = resultDiv.addElement( "ul" ); //$NON-NLS-1$
         // The three counts are added as longs; a Result with no error, warning or info gets one
         // OK item instead of an event list.
         if ((result.getError().longValue() + result.getWarning().longValue() + result.getInfo().longValue()) == 0)
         {
            Element li = resultUl.addElement( "li" ); //$NON-NLS-1$
            li.addAttribute( "class", "result-list-item" ); //$NON-NLS-1$ //$NON-NLS-2$
            li.setText( Messages.Message_Validation_OK );
         }
         else
         {
            // Events are listed in SeverityType declaration order; the sort is stable, so events
            // of equal severity keep their step order.
            boolean isBPM = result.getFile().endsWith( ".bpm" ); //$NON-NLS-1$
            result.getStepList().stream().flatMap( s -> s.getEventElements().stream() )
              .sorted( Comparator.comparing( EventElement::getSeverity ) ).map( event -> createEventListItem( event, isBPM ) )
              .forEach( resultUl::add );
         }
      }
      return doc;
   }

   /**
    * Formats one event as an li. Severity is written in title case, e.g. WARNING becomes Warning,
    * and for .bpm files an ERROR is reported as Warning. An event of none of the four handled
    * classes yields an li without text.
    */
   private Element createEventListItem( EventElement event, Boolean isBPM )
   {

      Element li = DocumentFactory.getInstance().createElement( "li" ); //$NON-NLS-1$
      String actionID = event.getActionID();
      String name = event.getComponentName();
      String label = event.getComponentLabel();
      String severity = event.getSeverity().name();
      // Compared by name because severity is held as a String at this point.
      if (isBPM && severity.equals( SeverityType.ERROR.name() ))
         severity = SeverityType.WARNING.name();

      severity = severity.substring( 0, 1 ) + severity.substring( 1 ).toLowerCase();

      if (event instanceof TextEventElement)
      {
         li.setText( severity + ": " + event.getText() ); //$NON-NLS-1$
      }
      else if (event instanceof ConditionEventElement)
      {
         // The condition pattern gets only four values, since there is no parameter name.
         li.setText( String.format( Messages.Message_Condition_Missing, severity, name, label, actionID ) );
      }
      else if (event instanceof ParameterEventElement)
      {
         String paramName = ( (ParameterEventElement) event ).getParameterName();
         MessageFormatter formatter = messageMap.getOrDefault( ( (ParameterEventElement) event ).getParamStatus(),
           defaultFormatter );
         li.setText( formatter.formatMessage( severity, name, label, actionID, paramName ) );
      }
      else if (event instanceof ConnectionEventElement)
      {
         MessageFormatter formatter = messageMap.getOrDefault( ( (ConnectionEventElement) event ).getConnectionEventTyp(),
           defaultFormatter );
         // Connection events have no parameter, so the fifth value is empty.
         li.setText( formatter.formatMessage( severity, name, label, actionID, "" ) );

      }

      return li;
   }

   private IEditorPart openProcessEditor( String processPath )
   {
      processPath = processPath.replaceFirst( "xstore:/*", "/" ); //$NON-NLS-1$ //$NON-NLS-2$
      Optional<ProjectPathQueryResult> projectPathQueryResult = ProjectRepository.INSTANCE.queryProjectPath( processPath );
      if (projectPathQueryResult.isPresent())
      {
         RepositoryFile repositoryFile = projectPathQueryResult.get().toRepositoryFile();
         RepositoryStoreEditorInput editorInput = new RepositoryStoreEditorInput( new RepositoryFileStore(
           repositoryFile ) );
         IEditorDescriptor editorDescriptor = PlatformUI.getWorkbench().getEditorRegistry()
           .getDefaultEditor( repositoryFile.getName() );
         return FrontEnd.getDefault().openEditor( editorInput, editorDescriptor.getId() );
      }
      return null;
   }

   /**
    * Selects and scrolls to the component with the given action ID, only in a
    * ProcessDesignerEditor; any other editor, null or no match leaves the selection unchanged.
    */
   private void selectComponent( int componentId, IEditorPart editor )
   {
      if (editor != null && editor instanceof ProcessDesignerEditor)
      {
         EditPart ep = ( (ProcessDesignerEditor) editor ).getGraphicalViewer().getContents();
         ComponentEditPart componentInEditor = getComponent( ep, componentId );
         if (componentInEditor != null)
         {
            ep.getViewer().setSelection( new StructuredSelection( componentInEditor ) );
            ep.getViewer().reveal( componentInEditor );
         }

      }
   }

   /**
    * Searches only the direct children of the process edit part and returns the first whose model
    * action ID equals id, or null when none does.
    */
   private ComponentEditPart getComponent( EditPart process, int id )
   {
      for (Object o : process.getChildren())
      {
         if (o instanceof ComponentEditPart
           && ( (ComponentEditPart) o ).getCastedModel().getActionId() == id)
            return (ComponentEditPart) o;
      }
      return null;
   }

   /**
    * Returns the ValidationResultViewPart of the active page, opening it if it isn't already open.
    *
    * @return the validation result view
    * @throws PartInitException
    */
   public static ValidationResultViewPart openView() throws PartInitException
   {
      return (ValidationResultViewPart) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
        .showView( ValidationResultViewPart.ID );
   }

}
