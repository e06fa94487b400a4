// Stand-in for the server's shared library: the texts of the common library's menus and dialogs.
package de.lanritro.common.lang;

public class CommonMessages {

    public static String Add_Constant = "Add Constant";

    public static String Add_File_Service = "Add File Service";

    public static String Add_HTTP_Operation = "Add HTTP Operation";

    public static String Add_Include = "Add Include";

    public static String Add_Remainder = "Add Remainder";

    public static String Add_Rest_Delete = "Add DELETE Operation";

    public static String Add_Rest_Get = "Add GET Operation";

    public static String Add_Rest_Other = "Add Other Operation...";

    public static String Add_Rest_Post = "Add POST Operation";

    public static String Add_Rest_Put = "Add PUT Operation";

    public static String Add_Rest_Service = "Add REST Service";

    public static String Add_Soap_Operation = "Add SOAP Operation";

    public static String Add_Soap_Service = "Add SOAP Service";

    public static String Add_Variable = "Add Variable";

    public static String Add_Wadl_Service = "Add WADL Service";

    public static String AssignSchemaMenu_Message = "Select the schema to assign:";

    public static String AssignSchemaMenu_Title = "Assign Schema";

    public static String Assign_New_Schema = "Do you want to assign a new schema?";

    public static String ContextMenuTargetSchema_assign_virtual_nodes = "Assign Virtual Nodes";

    public static String ContextMenuTargetSchema_remove_virtual_nodes = "Remove Virtual Nodes";

    public static String Copy_rest_url_to_clipboard = "Copy REST URL to Clipboard";

    public static String Edit_Rename = "Rename";

    public static String Missing_Source_Schema = "The source schema is missing.";

    public static String Missing_Stylesheet_Schema = "The stylesheet schema is missing.";
}
