/*
 * Builds the context-menu actions of the webservice editor, and each call returns a new action
 * with a label, an icon and the callbacks it applies to the selected model node. Structure-node
 * actions get a factory for the new child plus the ContentNode methods that attach and detach it.
 * Service actions get a service factory, and HTTP operation actions get a function that yields the
 * method name. Each action also gets a guard predicate, and the private helpers below supply those
 * guards and the name dialog by reading the selected node's current children.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.contextmenu;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.x4frontend.editor.webserviceeditor.contextmenu.menueActions.AddRestOperationNodeAction;
import de.lanritro.x4frontend.editor.webserviceeditor.contextmenu.menueActions.AddServiceNodeAction;
import de.lanritro.x4frontend.editor.webserviceeditor.contextmenu.menueActions.AddSoapOperationNodeAction;
import de.lanritro.x4frontend.editor.webserviceeditor.contextmenu.menueActions.AddStructureNodeAction;
import de.lanritro.x4frontend.editor.webserviceeditor.contextmenu.menueActions.BaseRestElementAction;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Constant;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.ContentNode;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.FileService;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.HttpService;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Include;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Operation;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Remainder;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.ServiceHolderNode;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.SoapService;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Variable;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.WadlService;
import de.lanritro.x4frontend.editor.webserviceeditor.ui.OperationNameValidator;
import de.lanritro.x4frontend.editor.webserviceeditor.ui.RestElementNameDialog;
import de.lanritro.x4frontend.ui.Icons;

import java.util.Optional;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Display;

public class MenuActionFactory {

    /**
     * Constants and includes use the guard n -> true, so the guard never blocks adding another
     * one. They attach through add/remove methods, while variable and remainder use set/clear.
     */
    public static BaseRestElementAction createActionForConstant() {
        return new AddStructureNodeAction<>(CommonMessages.Add_Constant, Icons.RESTCONFIG_CONSTANT, true, Constant::new, ContentNode::addConstant,
                ContentNode::removeConstant, n -> true);
    }

    /**
     * Variable and remainder share one guard that passes only while the node has neither, so an
     * existing variable blocks adding a remainder and an existing remainder blocks adding a
     * variable.
     */
    public static BaseRestElementAction createActionForVariable() {
        return new AddStructureNodeAction<>(CommonMessages.Add_Variable, Icons.RESTCONFIG_VARIABLE, false, Variable::new, ContentNode::setVariable,
                ContentNode::clearVariable, MenuActionFactory::variableOrRemainderNotAlreadyExist);
    }

    public static BaseRestElementAction createActionForRemainder() {
        return new AddStructureNodeAction<>(CommonMessages.Add_Remainder, Icons.RESTCONFIG_REMAINDER, false, Remainder::new, ContentNode::setRemainder,
                ContentNode::clearRemainder, MenuActionFactory::variableOrRemainderNotAlreadyExist);
    }

    public static BaseRestElementAction createActionForInclude() {
        return new AddStructureNodeAction<>(CommonMessages.Add_Include, Icons.RESTCONFIG_INCLUDE, false, Include::new, ContentNode::addInclude,
                ContentNode::removeInclude, n -> true);
    }

    /**
     * All four service actions share serviceNotAlreadyExist, which passes only while the holder
     * has no service of any kind; only the string argument and the factory differ between them.
     */
    public static BaseRestElementAction createActionForFileService() {
        return new AddServiceNodeAction<>(CommonMessages.Add_File_Service, Icons.RESTCONFIG_FILE, "File", FileService::new,
                MenuActionFactory::serviceNotAlreadyExist);
    }

    public static BaseRestElementAction createActionForHttpService() {
        return new AddServiceNodeAction<>(CommonMessages.Add_Rest_Service, Icons.RESTCONFIG_REST, "Http", HttpService::new, MenuActionFactory::serviceNotAlreadyExist);
    }

    public static BaseRestElementAction createActionForSoapService() {
        return new AddServiceNodeAction<>(CommonMessages.Add_Soap_Service, Icons.RESTCONFIG_SOAP, "Soap", SoapService::new, MenuActionFactory::serviceNotAlreadyExist);
    }

    public static BaseRestElementAction createActionForWadlService() {
        return new AddServiceNodeAction<>(CommonMessages.Add_Wadl_Service, Icons.RESTCONFIG_WADL, "Wadl", WadlService::new, MenuActionFactory::serviceNotAlreadyExist);
    }

    /**
     * The four fixed-method actions pass a function that ignores the target and returns the method
     * name, and a guard that passes only when the service has no operation with that name. For
     * example, if a GET operation already exists, a second GET fails the guard while PUT passes.
     */
    public static BaseRestElementAction createActionForRestGET() {
        return new AddRestOperationNodeAction(CommonMessages.Add_Rest_Get, true, t -> "GET", MenuActionFactory::checkRestOperationAlreadyExists);
    }

    public static BaseRestElementAction createActionForRestPUT() {
        return new AddRestOperationNodeAction(CommonMessages.Add_Rest_Put, true, t -> "PUT", MenuActionFactory::checkRestOperationAlreadyExists);
    }

    public static BaseRestElementAction createActionForRestPOST() {
        return new AddRestOperationNodeAction(CommonMessages.Add_Rest_Post, true, t -> "POST", MenuActionFactory::checkRestOperationAlreadyExists);
    }

    public static BaseRestElementAction createActionForRestDELETE() {
        return new AddRestOperationNodeAction(CommonMessages.Add_Rest_Delete, true, t -> "DELETE", MenuActionFactory::checkRestOperationAlreadyExists);
    }

    /**
     * The other-method action takes its name from createDialog, and its guard always passes, so
     * any name check rests with the OperationNameValidator given to the dialog.
     */
    public static BaseRestElementAction createActionForRestOTHER() {
        return new AddRestOperationNodeAction(CommonMessages.Add_Rest_Other, false, MenuActionFactory::createDialog, (n, s) -> true);
    }
    
    public static BaseRestElementAction createActionForSoapOperation() {
        return new AddSoapOperationNodeAction(CommonMessages.Add_Soap_Operation);
    }

    /**
     * Opens the dialog on the active shell of Display.getCurrent(), which is only non-null on the
     * UI thread, so this must run there.
     */
    private static String createDialog(HttpService target) {
        var dialog = new RestElementNameDialog(Display.getCurrent().getActiveShell(), "Add Other Http Opeartion", null, "", new OperationNameValidator(target));
        // Returns the entered text on OK and null when the dialog is cancelled or closed, so the
        // caller receives a null name in that case.
        if (dialog.open() == InputDialog.OK)
            return dialog.getValue();
        else
            return null;
    }

    private static Boolean variableOrRemainderNotAlreadyExist(ContentNode selectedElement) {
        if (selectedElement.getVariable() == null && selectedElement.getRemainder() == null) {
            return true;
        } else {
            return false;
        }
    }

    private static Boolean serviceNotAlreadyExist(ServiceHolderNode selectedElement) {
        if (selectedElement.getService() == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Despite its name, this returns true when the operation is absent. It scans the service's
     * operations for one whose name equals s and negates the result, so an empty operation list
     * yields true.
     */
    private static Boolean checkRestOperationAlreadyExists(HttpService restService, String s) {
        Optional<Operation> optional = restService.getOperations().stream().filter(s1 -> s1.getName().equals(s)).findAny();
        return !optional.isPresent();
    }

}
