/*
 * Opens the process referenced by a process-starter function adapter. calculateEnabled accepts a
 * single FunctionAdapterComponent carrying the starter code and stores its document path in a
 * field. run resolves that path in the project repository and reads the adapter file,
 * Base64-encoded XML. It takes the Process parameter from it and schedules a job that opens that
 * process. The field is the state the two methods share, so run uses whatever path the last
 * enablement check stored.
 */
package de.lanritro.x4frontend.action.processdesigner;

import com.Ostermiller.util.Base64;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.job.OpenX4FileJob;
import de.lanritro.x4frontend.model.component.wrf.FunctionAdapterComponent;
import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.project.ProjectPathQueryResult;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.Icons;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Optional;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;
import org.xml.sax.SAXException;

public class OpenSubProcessComponentAction extends SelectionAction
{

   public static final String ID = "de.lanritro.x4frontend.openProcessAction";

   private static final String PROCESS_STARTER_CODE = "FA_000022";

   /**
    * Written by calculateEnabled and read by run; it stays null until a matching adapter has been
    * checked.
    */
   private String adapterPath = null;

   public OpenSubProcessComponentAction(final IWorkbenchPart part)
   {
      super(part);
      setLazyEnablementCalculation(true);
   }

   @Override
   protected boolean calculateEnabled()
   {
      final List<?> selectedObjects = getSelectedObjects();

      if (selectedObjects.size() != 1)
      {
         return false;
      }

      final Object selectedObject = selectedObjects.get(0);

      // The model decides, not the edit part's type, so any EditPart whose model is a
      // FunctionAdapterComponent qualifies.
      final boolean isAdapter = (selectedObject instanceof EditPart) && (((EditPart) selectedObject).getModel() instanceof FunctionAdapterComponent);

      if (!isAdapter)
      {
         return false;
      }

      final FunctionAdapterComponent component = (FunctionAdapterComponent) ((EditPart) selectedObject).getModel();

      if (!OpenSubProcessComponentAction.PROCESS_STARTER_CODE.equals(component.getPropertyValue("adapterComponent.code")))
      {
         return false;
      }

      // The path is captured here rather than in run, so run depends on enablement having been
      // computed for the current selection.
      adapterPath = (String) component.getPropertyValue("component.document");

      return true;
   }

   @Override
   protected void init()
   {
      setText(Messages.OpenProcessAction_text);
      setToolTipText(Messages.OpenProcessAction_text);
      setId(OpenSubProcessComponentAction.ID);
      setEnabled(false);

      setImageDescriptor(Icons.NESTED_PROCESS_ICON_TINY.getImageDescriptor());
   }

   @Override
   public void run()
   {
      Optional<ProjectPathQueryResult> projectPathQueryResult;
      try
      {
         // Nothing happens when the adapter path is unknown to the repository.
         projectPathQueryResult = ProjectRepository.INSTANCE.queryProjectPath(adapterPath);
         if(projectPathQueryResult.isPresent()){
           String repPath = loadAdapterConfiguration(projectPathQueryResult.get());
           openProcess(repPath);
         }
       }
        catch (ServiceException e)
        {
          // Repository service failures produce an error dialog; encoding and XML failures are
          // only logged.
          DialogFactory.openError(getWorkbenchPart().getSite().getShell(),Messages.OpenProcessStarterAdapter_ErrorTitle,Messages.OpenProcessStarterAdapter_ErrorMessage);
          return;
        }
        catch (UnsupportedEncodingException | DocumentException e)
        {
          FrontEnd.getDefault().logException(e);
          return;
        }

   }

   /**
    * Reads the process path from the adapter configuration; returns an empty path if the
    * configured user is not the current user.
    */
   private String loadAdapterConfiguration(ProjectPathQueryResult adapterFileLocation) throws ServiceException, UnsupportedEncodingException, DocumentException{
     byte[] adapterFile =ProjectRepository.INSTANCE.getFileContent(adapterFileLocation.getPath());
     // The file content is Base64-decoded and read as UTF-8 text before it is parsed as XML.
     String xmlAsString = Base64.decodeToString(adapterFile, "UTF-8");
     Document xml =parseXml(xmlAsString);
     List<Element> parameters = xml.getRootElement().elements("Parameter");
     String repPath="";
     for(Element element : parameters){
       // The loop stops at the first Process parameter, so only a User parameter that comes before
       // it is compared with the logged-in user id.
       if(element.attributeValue("name").equals("User")){
         if(!element.attributeValue("value").equals(ServerConnection.getUserId())){
           DialogFactory.openError(this.getWorkbenchPart().getSite().getShell(),Messages.OpenProcessAction_error_title,Messages.OpenProcessAction_error_message);
           // On a user mismatch the error dialog is shown here and the empty string is returned to
           // run, which still passes it on to openProcess.
           return "";
         }
       }
       if(element.attributeValue("name").equals("Process")){
         repPath =element.attributeValue("value");
         break;
       }
     }

     // Without a Process parameter, the result stays the empty initial value.
     return repPath;
   }

   private static Document parseXml(String text) throws DocumentException{
     SAXReader reader = new SAXReader();
     try{
       // External general and parameter entities and external DTD loading are switched off before
       // parsing, so the reader resolves nothing outside the given text.
       reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
       reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
       reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
     }
     catch (SAXException e){
       // A parser that rejects one of these features is reported as a DocumentException, which run
       // logs.
       throw new DocumentException(e.getMessage(), e);
     }
     return reader.read(new StringReader(text));
   }


   private void openProcess (String repPath ){
     Optional<ProjectPathQueryResult> projectPathQueryResult;
     projectPathQueryResult = ProjectRepository.INSTANCE.queryProjectPath(repPath);

     if(projectPathQueryResult.isPresent()){
       // The job is scheduled rather than run here, so the file opens asynchronously on the
       // current workbench page.
       new OpenX4FileJob(projectPathQueryResult.get().toRepositoryFile(), this.getWorkbenchPart().getSite().getPage()).schedule();
     }

   }


}
