/*
 * Enumerates each entry the editor's context menu can offer, each with a supplier that builds its
 * action, and groups them into the sets the menu schema adds for a given node type.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.contextmenu;

import de.lanritro.x4frontend.editor.webserviceeditor.contextmenu.menueActions.BaseRestElementAction;
import de.lanritro.x4frontend.editor.webserviceeditor.contextmenu.menueActions.CopyRestUrlToClipboardAction;
import de.lanritro.x4frontend.editor.webserviceeditor.contextmenu.menueActions.RenameElementAction;

import java.util.EnumSet;
import java.util.function.Supplier;

public enum MenuItem {
    CONSTANT(MenuActionFactory::createActionForConstant),
    VARIABLE(MenuActionFactory::createActionForVariable),
    REMAINDER(MenuActionFactory::createActionForRemainder),
    INCLUDE(MenuActionFactory::createActionForInclude),
    FILE(MenuActionFactory::createActionForFileService),
    REST(MenuActionFactory::createActionForHttpService),
    SOAP(MenuActionFactory::createActionForSoapService),
    WADL(MenuActionFactory::createActionForWadlService),
    REST_GET(MenuActionFactory::createActionForRestGET),
    REST_PUT(MenuActionFactory::createActionForRestPUT),
    REST_POST(MenuActionFactory::createActionForRestPOST),
    REST_DELETE(MenuActionFactory::createActionForRestDELETE),
    REST_OTHER(MenuActionFactory::createActionForRestOTHER),
    SOAP_OPERATION(MenuActionFactory::createActionForSoapOperation),
    RENAME(RenameElementAction::new),
    COPY_REST_URL_TO_CLIPBOADRD(CopyRestUrlToClipboardAction::new),;

    /**
     * The supplier is invoked on every createMenuAction call, so each menu build gets a new action
     * object instead of one shared across openings.
     */
    private Supplier<BaseRestElementAction> action;

    private MenuItem(Supplier<BaseRestElementAction> action) {
        this.action = action;
    }

    public BaseRestElementAction createMenuAction() {
        return action.get();
    }

    public static EnumSet<MenuItem> getStructureNodes() {
        return EnumSet.of(CONSTANT, VARIABLE, REMAINDER, INCLUDE);
    }

    public static EnumSet<MenuItem> getServices() {
        return EnumSet.of(FILE, REST, SOAP, WADL);
    }
    
    /**
     * REST_OTHER is not in this set, and the menu schema adds it separately after these. Because
     * EnumSet iterates in declaration order, the items come out as GET, PUT, POST, DELETE whatever
     * order is listed in of().
     */
    public static EnumSet<MenuItem> getRestOperations(){
        return EnumSet.of(REST_GET, REST_POST, REST_PUT, REST_DELETE);
    }
}
