/*
 * Maps every constant to an icon file path relative to the plug-in's icon folder, then resolves
 * that path through IconsActivator into an SWT Image or a JFace ImageDescriptor. The first
 * constants, such as BPM, S16 and WIZARD, hold only directory fragments ending in a slash. Later
 * constants build their paths by concatenating those fragments' path fields with a file name, so
 * the fragments must stay declared before any constant that reads them, because enum constants are
 * created in declaration order. getImage and getImageDescriptor both pass getPath to the
 * activator, and getName cuts the last segment off that same string.
 */
package de.lanritro.x4frontend.ui;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * This Enum holds all icons used in the systems in a synchronized way. Use getImage for a normal Image or
 * getImageDescriptor for an ImageDescriptor. All icon names and paths are available but for creation purpose should
 * the getters above be used.
 */
@SuppressWarnings("nls")
public enum Icons {
	// Directories (parts) for better readability (all are with trailing / )
	BPM("bpm/"), NON_BLOCKING("non_blocking_events/"), DEBUG("debug/"), S16("16x16/"), S24("24x24/"), S32("32x32/"), S48("48x48/"), S64("64x64/"), IMG("img/"), WIZARD("wizard/"),DBEDITOR("dbEditor/"),TOOLBAR("toolbar/"),XSLEDITOR("xslEditor/"),

	// test data tool bar items
	ADD_ROW("addRow.png"), ADD_COLUMN("addColumn.png"), ADD_ROW_BEFORE("addRowBefore.png"), ADD_COLUMN_BEFORE("addColumnBefore.png"), 
	/**
	 * Toolbar-item constants carry a bare file name with no directory fragment. Their path
	 * therefore sits at the top of the icon folder, and getName returns the path unchanged:
	 * REMOVE_ROW gives "removeRow.png" from both getPath and getName. ALIGN_LEFT's argument wraps
	 * onto the next line, which has no effect on the string.
	 */
	REMOVE_ROW("removeRow.png"), REMOVE_COLUMN("removeColumn.png"), CLEAR("clear.png"), ALIGN_CENTER("center.png"), ALIGN_LEFT(
			"left.png"), ALIGN_RIGHT("right.png"), ANCHOR_MARKER("AnchorMarker.png"),

	// gateway
	GATEWAY_ICON_TINY(BPM.path + S16.path + "BPM_Gateway.png"),

	// connection component
	CONNECTION_COMPONENT_NORMAL(S32.path + "connection.png"),

	/**
	 * Built as S24.path + "connection.png", giving "24x24/connection.png". The three connection
	 * constants differ only in the size folder, so getName returns "connection.png" for each of
	 * them; only the constant or getPath tells the sizes apart.
	 */
	CONNECTION_COMPONENT_SMALL(S24.path + "connection.png"),

	/**
	 * Yields "16x16/connection.png". In most sized groups TINY pairs with the 16x16 folder, SMALL
	 * with 24x24, NORMAL with 32x32 and LARGE with 48x48, though a few activity constants use
	 * 64x64 for LARGE. Wizard and toolbar constants ending in TINY take their folder from WIZARD
	 * or TOOLBAR instead.
	 */
	CONNECTION_COMPONENT_TINY(S16.path + "connection.png"),

	// bpm AND fork has four variant sizes
	AND_FORK_ICON_LARGE(BPM.path + S48.path + "823_BPM_AND_FORK.png"),

	/**
	 * Resolves to "bpm/32x32/823_BPM_AND_FORK.png". The BPM fragment comes first and the size
	 * fragment second. Swapping the two operands would produce "32x32/bpm/823_BPM_AND_FORK.png", a
	 * different path, which the activator would then be asked for.
	 */
	AND_FORK_ICON_NORMAL(BPM.path + S32.path + "823_BPM_AND_FORK.png"),

	/**
	 * Shares the file name with the other AND fork sizes and changes only the folder to 24x24, so
	 * moving to another size means picking the sibling constant rather than editing a file name.
	 */
	AND_FORK_ICON_SMALL(BPM.path + S24.path + "823_BPM_AND_FORK.png"),

	/**
	 * Gives "bpm/16x16/823_BPM_AND_FORK.png". From largest to smallest, the four AND fork paths
	 * differ only in the 48x48, 32x32, 24x24 and 16x16 fragment.
	 */
	AND_FORK_ICON_TINY(BPM.path + S16.path + "823_BPM_AND_FORK.png"),

	// bpm AND fork palette has two variant sizes
	AND_FORK_ICON_PALETTE_SMALL(BPM.path + S24.path + "823_BPM_AND_FORK_Palette.png"),

	/**
	 * Palette variants use a separate file, marked by the _Palette suffix, and are defined only
	 * for the 24x24 and 16x16 folders. A palette icon for AND fork is therefore available at SMALL
	 * and TINY only.
	 */
	AND_FORK_ICON_PALETTE_TINY(BPM.path + S16.path + "823_BPM_AND_FORK_Palette.png"),

	// bpm AND join has four variant sizes
	AND_JOIN_ICON_LARGE(BPM.path + S48.path + "824_BPM_AND_JOIN.png"),

	/**
	 * AND join repeats the fork layout with its own file, so a join constant never shares a path
	 * with a fork constant, even at the same size.
	 */
	AND_JOIN_ICON_NORMAL(BPM.path + S32.path + "824_BPM_AND_JOIN.png"),

	AND_JOIN_ICON_SMALL(BPM.path + S24.path + "824_BPM_AND_JOIN.png"),

	AND_JOIN_ICON_TINY(BPM.path + S16.path + "824_BPM_AND_JOIN.png"),

	// bpm AND join palette has two variant sizes
	AND_JOIN_ICON_PALETTE_SMALL(BPM.path + S24.path + "824_BPM_AND_JOIN_Palette.png"),

	AND_JOIN_ICON_PALETTE_TINY(BPM.path + S16.path + "824_BPM_AND_JOIN_Palette.png"),

	// bpm OR Fork has four variant sizes
	OR_FORK_ICON_LARGE(BPM.path + S48.path + "825_BPM_OR_FORK.png"),

	OR_FORK_ICON_NORMAL(BPM.path + S32.path + "825_BPM_OR_FORK.png"),

	
	/**
	 * The _EMPTY constants come only at the 32x32 size. Each points to a separate file that adds
	 * "_empty" before the extension, here "bpm/32x32/825_BPM_OR_FORK_empty.png". The SMALL, TINY
	 * and LARGE entries of this group have no empty counterpart.
	 */
	OR_FORK_ICON_NORMAL_EMPTY(BPM.path + S32.path + "825_BPM_OR_FORK_empty.png"),
	
	
	OR_FORK_ICON_SMALL(BPM.path + S24.path + "825_BPM_OR_FORK.png"),

	OR_FORK_ICON_TINY(BPM.path + S16.path + "825_BPM_OR_FORK.png"),

	// bpm OR fork palette has two variant sizes
	OR_FORK_ICON_PALETTE_SMALL(BPM.path + S24.path + "825_BPM_OR_FORK_Palette.png"),

	OR_FORK_ICON_PALETTE_TINY(BPM.path + S16.path + "825_BPM_OR_FORK_Palette.png"),

	// bpm OR join has four variant sizes
	OR_JOIN_ICON_LARGE(BPM.path + S48.path + "826_BPM_OR_JOIN.png"),

	OR_JOIN_ICON_NORMAL(BPM.path + S32.path + "826_BPM_OR_JOIN.png"),

	OR_JOIN_ICON_SMALL(BPM.path + S24.path + "826_BPM_OR_JOIN.png"),

	OR_JOIN_ICON_TINY(BPM.path + S16.path + "826_BPM_OR_JOIN.png"),

	// bpm OR join palette has two variant sizes
	OR_JOIN_ICON_PALETTE_SMALL(BPM.path + S24.path + "826_BPM_OR_JOIN_Palette.png"),

	OR_JOIN_ICON_PALETTE_TINY(BPM.path + S16.path + "826_BPM_OR_JOIN_Palette.png"),

	// bpm Xor Fork has four variant sizes
	XOR_FORK_ICON_LARGE(BPM.path + S48.path + "827_BPM_XOR_FORK.png"),

	XOR_FORK_ICON_NORMAL(BPM.path + S32.path + "827_BPM_XOR_FORK.png"),
	
	XOR_FORK_ICON_NORMAL_EMPTY(BPM.path + S32.path + "827_BPM_XOR_FORK_empty.png"),

	XOR_FORK_ICON_SMALL(BPM.path + S24.path + "827_BPM_XOR_FORK.png"),

	XOR_FORK_ICON_TINY(BPM.path + S16.path + "827_BPM_XOR_FORK.png"),

	// bpm Xor fork palette has two variant sizes
	XOR_FORK_ICON_PALETTE_SMALL(BPM.path + S24.path + "827_BPM_XOR_FORK_Palette.png"),

	XOR_FORK_ICON_PALETTE_TINY(BPM.path + S16.path + "827_BPM_XOR_FORK_Palette.png"),

	// bpm XOR join has four variant sizes
	XOR_JOIN_ICON_LARGE(BPM.path + S48.path + "828_BPM_XOR_JOIN.png"),

	XOR_JOIN_ICON_NORMAL(BPM.path + S32.path + "828_BPM_XOR_JOIN.png"),

	XOR_JOIN_ICON_SMALL(BPM.path + S24.path + "828_BPM_XOR_JOIN.png"),

	XOR_JOIN_ICON_TINY(BPM.path + S16.path + "828_BPM_XOR_JOIN.png"),

	// bpm XOR join palette has two variant sizes
	XOR_JOIN_ICON_PALETTE_SMALL(BPM.path + S24.path + "828_BPM_XOR_JOIN_Palette.png"),

	/**
	 * Last of the gateway palette constants. Each of the six gateway kinds (AND, OR and XOR, each
	 * with fork and join) has its palette files only at 24x24 and 16x16, matching the pairs
	 * declared above.
	 */
	XOR_JOIN_ICON_PALETTE_TINY(BPM.path + S16.path + "828_BPM_XOR_JOIN_Palette.png"),

	// ascii descriptor
	ASCII_DESCRIPTOR_ICON("ascii_desc.png"),

	// ascii descriptor wizard icon
	ASCII_WIZARD_ICON(WIZARD.path + "New_Ascii_des.png"),

	// associationdecorator
	ASSOCIATION_LINE("line.png"),

	/**
	 * The line-style constants ASSOCIATION_LINE, ASSOCIATION_DASH and ASSOCIATION_DOT are bare
	 * file names at the icon root, so "dash.png" is both the path and the name.
	 */
	ASSOCIATION_DASH("dash.png"),

	ASSOCIATION_DOT("dot.png"),

	/**
	 * Source and target decorator constants come in mirrored pairs whose file names differ only in
	 * the source or target prefix, as with "sourceArrow.png" and "targetArrow.png". Each end of a
	 * connection therefore maps to its own file.
	 */
	ASSOCIATION_SOURCE_DECORATOR_ARROW("sourceArrow.png"),

	ASSOCIATION_SOURCE_DECORATOR_INVERT_ARROW("sourceInvArrow.png"),

	ASSOCIATION_TARGET_DECORATOR_ARROW("targetArrow.png"),

	ASSOCIATION_TARGET_DECORATOR_INVERT_ARROW("targetInvArrow.png"),

	ASSOCIATION_SOURCE_DECORATOR_CIRCLE("sourceCircle.png"),

	ASSOCIATION_SOURCE_DECORATOR_DIAMOND("sourceDiamondArrow.png"),

	ASSOCIATION_TARGET_DECORATOR_CIRCLE("targetCircle.png"),

	ASSOCIATION_TARGET_DECORATOR_DIAMOND("targetDiamondArrow.png"),

	ASSOCIATION_SOURCE_DECORATOR_EMPTY_DIAMOND("sourceEmptyDiamond.png"),

	ASSOCIATION_TARGET_DECORATOR_EMPTY_DIAMOND("targetEmptyDiamond.png"),

	ASSOCIATION_SOURCE_DECORATOR_EMPTY_ARROW("sourceEmptyArrow.png"),

	ASSOCIATION_TARGET_DECORATOR_EMPTY_ARROW("targetEmptyArrow.png"),

	ASSOCIATION_SOURCE_DECORATOR_ASSOCIATION_ARROW("sourceAssociationArrow.png"),

	ASSOCIATION_TARGET_DECORATOR_ASSOCIATION_ARROW("targetAssociationArrow.png"),

	/**
	 * Holds the same path, "line.png", as ASSOCIATION_LINE. Both constants hand the activator the
	 * same lookup key and get the same file, yet they remain different enum values that compare
	 * unequal.
	 */
	ASSOCIATION_PLAIN_DECORATOR("line.png"),

	// BPM wizard icon
	BPM_WIZARD_ICON(WIZARD.path + "New_BPM.png"),

	// Processlandscape wizard icon
	PROCESSLANDSCAPE_WIZARD_ICON(WIZARD.path + "New_ProcessLandscape.png"),

	// Breakpoint
	BREAKPOINT_MENU(DEBUG.path + "breakpointMenu.png"),
	
	/**
	 * The four breakpoint constants combine active or deactive with skipped or not skipped, one
	 * file each under "debug/", such as "debug/activeSkipped.png". Choosing a breakpoint icon
	 * means selecting one of these four by both flags.
	 */
	BREAKPOINT_ACTIVE_SKIPPED(DEBUG.path + "activeSkipped.png"),
	
	BREAKPOINT_ACTIVE_NOT_SKIPPED(DEBUG.path + "activeNotSkipped.png"),

	BREAKPOINT_DEACTIVE_SKIPPED(DEBUG.path + "deactiveSkipped.png"),

	BREAKPOINT_DEACTIVE_NOT_SKIPPED(DEBUG.path + "deactiveNotSkipped.png"),

	/**
	 * BRING_FORWARD, BRING_TO_FRONT and the later SEND_BACKWARD and SEND_TO_BACK are bare root
	 * file names. Their paths contain no slash, so getName returns them unchanged.
	 */
	BRING_FORWARD("bring_forward.png"),

	BRING_TO_FRONT("bring_to_front.png"),

	// repository browser
	BROWSER("browser.gif"),

	// variable buffer
	BUFFER(S16.path + "buffer.png"),

	// mapping process information
	MAPPING_PROCESS_INFORMATION(S16.path + "mappingProcessInfo.png"),

	// callhierarchy
	CALL_HIERARCHY("call_hierarchy.png"),

	// ccb xml converter wizard icon
	CCB_XML_CONVERTER_WIZARD_GIANT(WIZARD.path + "Ccb2XmlWizard_Giant.png"),

	// ccb xml converter wizard icon
	CCB_XML_CONVERTER_WIZARD_TINY(WIZARD.path + "Ccb2XmlWizard_Tiny.png"),

	// CD rom
	CD_ROM("cd_rom.png"),

	// Checkbox checked
	CHECKBOX_CHECKED("checkbox_checked.png"),

	// Checkbox unchecked
	CHECKBOX_UNCHECKED("checkbox_unchecked.png"),

	// Checkbox disabled checked
	CHECKBOX_DISABLED_CHECKED("checkbox_disabled_checked.png"),

	// Checkbox disabled unchecked
	CHECKBOX_DISABLED_UNCHECKED("checkbox_disabled_unchecked.png"),

	// PROCESS DOCU has 4 variants
	CONDITION_ICON_LARGE(S48.path + "025_PD_Condition.png"),

	/**
	 * This group sits directly in the size folders, as in "32x32/025_PD_Condition.png", whereas
	 * groups built with BPM.path sit under "bpm/32x32/". The two families use the same folder
	 * names under different parents.
	 */
	CONDITION_ICON_NORMAL(S32.path + "025_PD_Condition.png"),
	
	CONDITION_ICON_NORMAL_EMPTY(S32.path + "025_PD_Condition_empty.png"),

	CONDITION_ICON_SMALL(S24.path + "025_PD_Condition.png"),

	CONDITION_ICON_TINY(S16.path + "025_PD_Condition.png"),

	// connection decoration
	CONN_DECO_ICON_TINY("connectiondecoration16.png"),

	//Copy fullpath to clipboard
	COPY_FULLPATH_TO_CLIPBOARD_TINY(WIZARD.path + "CopyFullPath_Tiny.png"),
	
	// PROCESS DOCU has 4 variants
	COUNTER_ICON_LARGE(S48.path + "088_PD_Counter.png"),

	/**
	 * Unlike the condition group above, the counter group has no NORMAL_EMPTY constant; its four
	 * sized constants all point to "088_PD_Counter.png".
	 */
	COUNTER_ICON_NORMAL(S32.path + "088_PD_Counter.png"),

	COUNTER_ICON_SMALL(S24.path + "088_PD_Counter.png"),

	COUNTER_ICON_TINY(S16.path + "088_PD_Counter.png"),	

	// create webservice request wizard icon
	CREATE_WS_REQUEST_WIZARD_GIANT(WIZARD.path + "Create_WS_Request_Giant.png"),

	// create webservice request wizard icon
	CREATE_WS_REQUEST_WIZARD_TINY(WIZARD.path + "Create_WS_Request_Tiny.png"),

	// PROCESS DOCU has 4 variants
	DATABASE_ICON_LARGE(S48.path + "001_PD_Database.png"),

	DATABASE_ICON_NORMAL(S32.path + "001_PD_Database.png"),
	
	DATABASE_ICON_NORMAL_EMPTY(S32.path + "001_PD_Database_empty.png"),

	DATABASE_ICON_SMALL(S24.path + "001_PD_Database.png"),

	DATABASE_ICON_TINY(S16.path + "001_PD_Database.png"),

	// database wizard icon
	DATABASE_WIZARD_ICON(WIZARD.path + "New_Database.png"),

	// PROCESS DOCU has 4 variants
	DATAOBJECT_ICON_LARGE(BPM.path + S48.path + "003_BPM_DataObject.png"),

	/**
	 * Although it carries the same group comment as the condition and database icons, DATAOBJECT
	 * builds its path with BPM.path, giving "bpm/32x32/003_BPM_DataObject.png". Its files
	 * therefore live under "bpm/" rather than in the top-level size folders, and DATASTORE below
	 * does the same.
	 */
	DATAOBJECT_ICON_NORMAL(BPM.path + S32.path + "003_BPM_DataObject.png"),

	DATAOBJECT_ICON_NORMAL_EMPTY(BPM.path + S32.path + "003_BPM_DataObject_empty.png"),
	
	DATAOBJECT_ICON_SMALL(BPM.path + S24.path + "003_BPM_DataObject.png"),

	DATAOBJECT_ICON_TINY(BPM.path + S16.path + "003_BPM_DataObject.png"),
	
	// PROCESS DOCU has 4 variants
	DATASTORE_ICON_LARGE(BPM.path + S48.path + "004_BPM_DataStore.png"),

	DATASTORE_ICON_NORMAL(BPM.path + S32.path + "004_BPM_DataStore.png"),
	
	DATASTORE_ICON_NORMAL_EMPTY(BPM.path + S32.path + "004_BPM_DataStore_empty.png"),

	DATASTORE_ICON_SMALL(BPM.path + S24.path + "004_BPM_DataStore.png"),

	DATASTORE_ICON_TINY(BPM.path + S16.path + "004_BPM_DataStore.png"),
	
	/**
	 * The three debug result constants DEBUG_FALSE, DEBUG_TRUE and DEBUG_EMPTY resolve to
	 * "debug/wrong.png", "debug/check.png" and "debug/empty.png". getName gives only the file
	 * part, for example "check.png".
	 */
	DEBUG_FALSE(DEBUG.path + "wrong.png"),
	
	DEBUG_TRUE(DEBUG.path + "check.png"),
	
	DEBUG_EMPTY(DEBUG.path + "empty.png"),
	
	// doc document
	DOCUMENT_ICON_DOC_LARGE(S48.path + "PD_Document_doc.png"),

	/**
	 * Each document group (doc, eml, html, jpg, pdf, ps, xls and the base document) has five
	 * constants: four sizes plus a 32x32 _empty file. The document type appears only in the file
	 * name, as in "32x32/PD_Document_doc.png".
	 */
	DOCUMENT_ICON_DOC_NORMAL(S32.path + "PD_Document_doc.png"),
	
	DOCUMENT_ICON_DOC_NORMAL_EMPTY(S32.path + "PD_Document_doc_empty.png"),

	DOCUMENT_ICON_DOC_SMALL(S24.path + "PD_Document_doc.png"),

	DOCUMENT_ICON_DOC_TINY(S16.path + "PD_Document_doc.png"),
	
	// eml document
	DOCUMENT_ICON_EML_LARGE(S48.path + "PD_Document_eml.png"),

	DOCUMENT_ICON_EML_NORMAL(S32.path + "PD_Document_eml.png"),

	DOCUMENT_ICON_EML_NORMAL_EMPTY(S32.path + "PD_Document_eml_empty.png"),
	
	DOCUMENT_ICON_EML_SMALL(S24.path + "PD_Document_eml.png"),

	DOCUMENT_ICON_EML_TINY(S16.path + "PD_Document_eml.png"),
	
	// html document
	DOCUMENT_ICON_HTML_LARGE(S48.path + "PD_Document_html.png"),

	DOCUMENT_ICON_HTML_NORMAL(S32.path + "PD_Document_html.png"),
	
	DOCUMENT_ICON_HTML_NORMAL_EMPTY(S32.path + "PD_Document_html_empty.png"),
	
	DOCUMENT_ICON_HTML_SMALL(S24.path + "PD_Document_html.png"),

	DOCUMENT_ICON_HTML_TINY(S16.path + "PD_Document_html.png"),
	
	// jpg document
	DOCUMENT_ICON_JPG_LARGE(S48.path + "PD_Document_jpg.png"),

	DOCUMENT_ICON_JPG_NORMAL(S32.path + "PD_Document_jpg.png"),
	
	DOCUMENT_ICON_JPG_NORMAL_EMPTY(S32.path + "PD_Document_jpg_empty.png"),

	DOCUMENT_ICON_JPG_SMALL(S24.path + "PD_Document_jpg.png"),

	DOCUMENT_ICON_JPG_TINY(S16.path + "PD_Document_jpg.png"),

	// new document (empty (base) Icon)
	DOCUMENT_ICON_LARGE(S48.path + "003_PD_Document.png"),

	/**
	 * The base document group uses the stem "003_PD_Document", while the typed groups use
	 * "PD_Document_" plus the type. Its getName results therefore never collide with theirs.
	 */
	DOCUMENT_ICON_NORMAL(S32.path + "003_PD_Document.png"),
	
	DOCUMENT_ICON_NORMAL_EMPTY(S32.path + "003_PD_Document_empty.png"),

	DOCUMENT_ICON_SMALL(S24.path + "003_PD_Document.png"),

	DOCUMENT_ICON_TINY(S16.path + "003_PD_Document.png"),
	
	// pdf document
	DOCUMENT_ICON_PDF_LARGE(S48.path + "PD_Document_pdf.png"),

	DOCUMENT_ICON_PDF_NORMAL(S32.path + "PD_Document_pdf.png"),
	
	DOCUMENT_ICON_PDF_NORMAL_EMPTY(S32.path + "PD_Document_pdf_empty.png"),

	DOCUMENT_ICON_PDF_SMALL(S24.path + "PD_Document_pdf.png"),

	DOCUMENT_ICON_PDF_TINY(S16.path + "PD_Document_pdf.png"),
	
	// ps document
	DOCUMENT_ICON_PS_LARGE(S48.path + "PD_Document_ps.png"),

	DOCUMENT_ICON_PS_NORMAL(S32.path + "PD_Document_ps.png"),
	
	DOCUMENT_ICON_PS_NORMAL_EMPTY(S32.path + "PD_Document_ps_empty.png"),
	
	DOCUMENT_ICON_PS_SMALL(S24.path + "PD_Document_ps.png"),

	DOCUMENT_ICON_PS_TINY(S16.path + "PD_Document_ps.png"),
	
	// xls document
	DOCUMENT_ICON_XLS_LARGE(S48.path + "PD_Document_xls.png"),

	DOCUMENT_ICON_XLS_NORMAL(S32.path + "PD_Document_xls.png"),
	
	DOCUMENT_ICON_XLS_NORMAL_EMPTY(S32.path + "PD_Document_xls_empty.png"),

	DOCUMENT_ICON_XLS_SMALL(S24.path + "PD_Document_xls.png"),

	DOCUMENT_ICON_XLS_TINY(S16.path + "PD_Document_xls.png"),

	
	
	
	// "Drop Inputs" Hint
	DROP_INPUT_HERE("dropInputHere.png"),

	// "Drop Inputs" Hint
	DROP_INPUT_HERE_ACTIVE("dropInputHere_active.png"),

	// END UNKNOWN has 4 variants
	END_UNKNOWN_ICON_LARGE(BPM.path + S48.path + "989_BPM_Unknown_End.png"),

	/**
	 * Gives "bpm/32x32/989_BPM_Unknown_End.png". The end event groups carry no _EMPTY constant,
	 * unlike every intermediate event group below, each of which has a NORMAL_EMPTY entry.
	 */
	END_UNKNOWN_ICON_NORMAL(BPM.path + S32.path + "989_BPM_Unknown_End.png"),

	END_UNKNOWN_ICON_SMALL(BPM.path + S24.path + "989_BPM_Unknown_End.png"),

	END_UNKNOWN_ICON_TINY(BPM.path + S16.path + "989_BPM_Unknown_End.png"),
	
	// END GENERAL has 4 variants
	END_GENERAL_ICON_LARGE(BPM.path + S48.path + "985_BPM_General_End.png"),

	END_GENERAL_ICON_NORMAL(BPM.path + S32.path + "985_BPM_General_End.png"),

	END_GENERAL_ICON_SMALL(BPM.path + S24.path + "985_BPM_General_End.png"),

	END_GENERAL_ICON_TINY(BPM.path + S16.path + "985_BPM_General_End.png"),

	// END Terminate has 4 variants
	END_TERMINATE_ICON_LARGE(BPM.path + S48.path + "989_BPM_Terminate_End.png"),

	END_TERMINATE_ICON_NORMAL(BPM.path + S32.path + "989_BPM_Terminate_End.png"),

	END_TERMINATE_ICON_SMALL(BPM.path + S24.path + "989_BPM_Terminate_End.png"),

	END_TERMINATE_ICON_TINY(BPM.path + S16.path + "989_BPM_Terminate_End.png"),
	
	// END Error has 4 variants
	END_ERROR_ICON_LARGE(BPM.path + S48.path + "983_BPM_Error_End.png"),

	END_ERROR_ICON_NORMAL(BPM.path + S32.path + "983_BPM_Error_End.png"),

	END_ERROR_ICON_SMALL(BPM.path + S24.path + "983_BPM_Error_End.png"),

	END_ERROR_ICON_TINY(BPM.path + S16.path + "983_BPM_Error_End.png"),

	// END Message has 4 variants
	END_MESSAGE_ICON_LARGE(BPM.path + S48.path + "986_BPM_Message_End.png"),

	END_MESSAGE_ICON_NORMAL(BPM.path + S32.path + "986_BPM_Message_End.png"),

	END_MESSAGE_ICON_SMALL(BPM.path + S24.path + "986_BPM_Message_End.png"),

	END_MESSAGE_ICON_TINY(BPM.path + S16.path + "986_BPM_Message_End.png"),

	// END CANCEL has 4 variants
	END_CANCEL_ICON_LARGE(BPM.path + S48.path + "981_BPM_Cancel_End.png"),

	END_CANCEL_ICON_NORMAL(BPM.path + S32.path + "981_BPM_Cancel_End.png"),

	END_CANCEL_ICON_SMALL(BPM.path + S24.path + "981_BPM_Cancel_End.png"),

	END_CANCEL_ICON_TINY(BPM.path + S16.path + "981_BPM_Cancel_End.png"),

	// END COMPENSATION has 4 variants
	END_COMPENSATION_ICON_LARGE(BPM.path + S48.path + "982_BPM_Compensation_End.png"),

	END_COMPENSATION_ICON_NORMAL(BPM.path + S32.path + "982_BPM_Compensation_End.png"),

	END_COMPENSATION_ICON_SMALL(BPM.path + S24.path + "982_BPM_Compensation_End.png"),

	END_COMPENSATION_ICON_TINY(BPM.path + S16.path + "982_BPM_Compensation_End.png"),

	// END MULTIPLE has 4 variants
	END_MULTIPLE_ICON_LARGE(BPM.path + S48.path + "987_BPM_Multiple_End.png"),

	END_MULTIPLE_ICON_NORMAL(BPM.path + S32.path + "987_BPM_Multiple_End.png"),

	END_MULTIPLE_ICON_SMALL(BPM.path + S24.path + "987_BPM_Multiple_End.png"),

	END_MULTIPLE_ICON_TINY(BPM.path + S16.path + "987_BPM_Multiple_End.png"),

	// END SIGNAL has 4 variants
	END_SIGNAL_ICON_LARGE(BPM.path + S48.path + "988_BPM_Signal_End.png"),

	END_SIGNAL_ICON_NORMAL(BPM.path + S32.path + "988_BPM_Signal_End.png"),

	END_SIGNAL_ICON_SMALL(BPM.path + S24.path + "988_BPM_Signal_End.png"),

	END_SIGNAL_ICON_TINY(BPM.path + S16.path + "988_BPM_Signal_End.png"),

	// Failed Tiny
	FAILED_TINY("failed_tiny.png"),

	// Floppy Icon
	FLOPPY("floppy.png"),

	// folder icon
	FOLDER_ICON(S16.path + "folder.png"),

	/**
	 * The RESTCONFIG constants exist only in the 16x16 folder, for example "16x16/rest.png", so
	 * these icons come in a single size.
	 */
	RESTCONFIG_ROOT(S16.path + "root.png"),
	
	RESTCONFIG_CONSTANT(S16.path + "constant.png"),
	
	RESTCONFIG_REMAINDER(S16.path + "remainder.png"),
	
	RESTCONFIG_VARIABLE(S16.path + "variable.png"),
	
	RESTCONFIG_FILE(S16.path + "file.png"),
	
	RESTCONFIG_REST(S16.path + "rest.png"),
	
	RESTCONFIG_SOAP(S16.path + "soap.png"),
	
	RESTCONFIG_OPERATION(S16.path + "operation.png"),
	
	RESTCONFIG_WADL(S16.path + "wadl.png"),
	
	RESTCONFIG_INCLUDE(S16.path + "include.png"),
	
	SHOW_PROCESS_DOCUMENTATION(S16.path + "show_process_documentation.png"),
	
	BAM_MENU(S16.path + "bam_menu.png"),
	
	/**
	 * FRONT_END_SPLASH has no folder prefix, so the activator receives just "splashFrontEnd.png".
	 * LICENSE_DIALOG_SPLASH below is a .jpg, and the extension passes through getPath and getName
	 * as written, since neither method inspects or rewrites it.
	 */
	FRONT_END_SPLASH("splashFrontEnd.png"),
	
	// folder wizard icon
	FOLDER_WIZARD_ICON(WIZARD.path + "New_Folder.png"),

	// Fork has 4 variants
	FORK_ICON_LARGE(S48.path + "023_PD_Fork.png"),

	/**
	 * FORK_ICON_* point to "023_PD_Fork.png" in the top-level size folders. They are distinct from
	 * the AND, OR and XOR fork constants, whose files sit under "bpm/" with other names, and the
	 * JOIN group below mirrors this with "024_PD_Join.png".
	 */
	FORK_ICON_NORMAL(S32.path + "023_PD_Fork.png"),

	FORK_ICON_SMALL(S24.path + "023_PD_Fork.png"),

	FORK_ICON_TINY(S16.path + "023_PD_Fork.png"),

	// Licensedialog Splash Screen
	LICENSE_DIALOG_SPLASH("splashLicenseDialog.jpg"),

	// license adapter license status (license available)
	LICENSE_ADAPTER_LICENSED(S16.path + "license_adapter_licensed.png"),

	// license adapter license status (no valid license available)
	LICENSE_ADAPTER_UNLICENSED(S16.path + "license_adapter_unlicensed.png"),

	// function adapter has 4 variants
	FUNC_ADPTR_ICON_LARGE(S48.path + "086_PD_FunctionAdapter.png"),

	FUNC_ADPTR_ICON_NORMAL(S32.path + "086_PD_FunctionAdapter.png"),
	
	FUNC_ADPTR_ICON_NORMAL_EMPTY(S32.path + "086_PD_FunctionAdapter_empty.png"),

	FUNC_ADPTR_ICON_SMALL(S24.path + "086_PD_FunctionAdapter.png"),

	FUNC_ADPTR_ICON_TINY(S16.path + "086_PD_FunctionAdapter.png"),

	// function wizard icon
	FUNCTION_WIZARD_ICON(WIZARD.path + "New_Adapter.png"),

	// process documentation generation has two variants
	GENERATE_PROCESS_DOC_WIZARD_GIANT(WIZARD.path + "GenerateProcessDocWizard_Giant.png"),

	/**
	 * Despite the TINY suffix, this path is "wizard/GenerateProcessDocWizard_Tiny.png". Wizard
	 * constants encode the size in the file name, not in a size folder, so no S16 fragment is
	 * involved.
	 */
	GENERATE_PROCESS_DOC_WIZARD_TINY(WIZARD.path + "GenerateProcessDocWizard_Tiny.png"),

	// graphical elements
	GRAPHICAL_ELEMENTS_TINY("graphical_elements_tiny.png"),

	// HDD
	HDD("hdd.png"),

	// General Intermediate (blanko) has 4 variants
	INTERMEDIATE_GENERAL_ICON_LARGE(BPM.path + S48.path + "859_BPM_Blanko_Intermediate.png"),

	INTERMEDIATE_GENERAL_ICON_NORMAL(BPM.path + S32.path + "859_BPM_Blanko_Intermediate.png"),

	INTERMEDIATE_GENERAL_ICON_NORMAL_EMPTY(BPM.path + S32.path + "859_BPM_Blanko_Intermediate_empty.png"),
	
	INTERMEDIATE_GENERAL_ICON_SMALL(BPM.path + S24.path + "859_BPM_Blanko_Intermediate.png"),

	INTERMEDIATE_GENERAL_ICON_TINY(BPM.path + S16.path + "859_BPM_Blanko_Intermediate.png"),

	// General Intermediate (blanko) non blocking variants
	INTERMEDIATE_NONBLOCKING_GENERAL_ICON_NORMAL(BPM.path + NON_BLOCKING.path + S32.path + "859_BPM_Blanko_Intermediate.png"),

	/**
	 * Non-blocking constants insert NON_BLOCKING.path between the BPM and size fragments, so this
	 * resolves to "bpm/non_blocking_events/32x32/859_BPM_Blanko_Intermediate_empty.png". The file
	 * name matches the blocking variant, so getName cannot tell the two apart; only the folder
	 * does.
	 */
	INTERMEDIATE_NONBLOCKING_GENERAL_ICON_NORMAL_EMPTY(BPM.path + NON_BLOCKING.path + S32.path + "859_BPM_Blanko_Intermediate_empty.png"),
	
	/**
	 * The non-blocking sets cover NORMAL, NORMAL_EMPTY, SMALL and TINY, so a 48x48 file exists
	 * only for the blocking form of each intermediate event.
	 */
	INTERMEDIATE_NONBLOCKING_GENERAL_ICON_SMALL(BPM.path + NON_BLOCKING.path + S24.path + "859_BPM_Blanko_Intermediate.png"),

	INTERMEDIATE_NONBLOCKING_GENERAL_ICON_TINY(BPM.path + NON_BLOCKING.path + S16.path + "859_BPM_Blanko_Intermediate.png"),
	
	// Intermediate UNKNOWN has 4 variants
	INTERMEDIATE_UNKNOWN_ICON_BPM_LARGE(BPM.path + S48.path + "860_BPM_Unknown_Intermediate.png"),

	/**
	 * The unknown intermediate constants keep BPM inside their names (ICON_BPM_NORMAL) while most
	 * intermediate groups do not. The path pattern is the same,
	 * "bpm/32x32/860_BPM_Unknown_Intermediate.png".
	 */
	INTERMEDIATE_UNKNOWN_ICON_BPM_NORMAL(BPM.path + S32.path + "860_BPM_Unknown_Intermediate.png"),

	INTERMEDIATE_UNKNOWN_ICON_BPM_NORMAL_EMPTY(BPM.path + S32.path + "860_BPM_Unknown_Intermediate_empty.png"),
	
	INTERMEDIATE_UNKNOWN_ICON_BPM_SMALL(BPM.path + S24.path + "860_BPM_Unknown_Intermediate.png"),

	INTERMEDIATE_UNKNOWN_ICON_BPM_TINY(BPM.path + S16.path + "860_BPM_Unknown_Intermediate.png"),
	
	// Intermediate UNKNOWN non blocking variants
	INTERMEDIATE_NONBLOCKING_UNKNOWN_ICON_BPM_NORMAL(BPM.path + NON_BLOCKING.path + S32.path + "860_BPM_Unknown_Intermediate.png"),

	INTERMEDIATE_NONBLOCKING_UNKNOWN_ICON_BPM_NORMAL_EMPTY(BPM.path + NON_BLOCKING.path + S32.path + "860_BPM_Unknown_Intermediate_empty.png"),
	
	INTERMEDIATE_NONBLOCKING_UNKNOWN_ICON_BPM_SMALL(BPM.path + NON_BLOCKING.path + S24.path + "860_BPM_Unknown_Intermediate.png"),

	INTERMEDIATE_NONBLOCKING_UNKNOWN_ICON_BPM_TINY(BPM.path + NON_BLOCKING.path + S16.path + "860_BPM_Unknown_Intermediate.png"),

	// Intermediate Cancel has 4 variants
	INTERMEDIATE_CANCEL_ICON_LARGE(BPM.path + S48.path + "861_BPM_Cancel_Intermediate.png"),

	INTERMEDIATE_CANCEL_ICON_NORMAL(BPM.path + S32.path + "861_BPM_Cancel_Intermediate.png"),

	INTERMEDIATE_CANCEL_ICON_NORMAL_EMPTY(BPM.path + S32.path + "861_BPM_Cancel_Intermediate_empty.png"),
	
	INTERMEDIATE_CANCEL_ICON_SMALL(BPM.path + S24.path + "861_BPM_Cancel_Intermediate.png"),

	INTERMEDIATE_CANCEL_ICON_TINY(BPM.path + S16.path + "861_BPM_Cancel_Intermediate.png"),

	// Throwing Intermediate Compensation has 4 variants
	INTERMEDIATE_COMPENSATION_THROW_ICON_LARGE(BPM.path + S48.path + "863_BPM_Compensation_Intermediate_Throw.png"),

	/**
	 * Neither compensation group has a non-blocking set. Non-blocking constants exist only for the
	 * general, unknown, message, multiple, rule, parallel multiple, signal, timer and escalation
	 * intermediates, not for cancel, compensation, error or link.
	 */
	INTERMEDIATE_COMPENSATION_THROW_ICON_NORMAL(BPM.path + S32.path + "863_BPM_Compensation_Intermediate_Throw.png"),

	INTERMEDIATE_COMPENSATION_THROW_ICON_NORMAL_EMPTY(BPM.path + S32.path + "863_BPM_Compensation_Intermediate_Throw_empty.png"),
	
	INTERMEDIATE_COMPENSATION_THROW_ICON_SMALL(BPM.path + S24.path + "863_BPM_Compensation_Intermediate_Throw.png"),

	INTERMEDIATE_COMPENSATION_THROW_ICON_TINY(BPM.path + S16.path + "863_BPM_Compensation_Intermediate_Throw.png"),

	// Catching Intermediate Compensation has 4 variants
	INTERMEDIATE_COMPENSATION_CATCH_ICON_LARGE(BPM.path + S48.path + "862_BPM_Compensation_Intermediate_Catch.png"),

	INTERMEDIATE_COMPENSATION_CATCH_ICON_NORMAL(BPM.path + S32.path + "862_BPM_Compensation_Intermediate_Catch.png"),

	INTERMEDIATE_COMPENSATION_CATCH_ICON_NORMAL_EMPTY(BPM.path + S32.path + "862_BPM_Compensation_Intermediate_Catch_empty.png"),
	
	INTERMEDIATE_COMPENSATION_CATCH_ICON_SMALL(BPM.path + S24.path + "862_BPM_Compensation_Intermediate_Catch.png"),

	INTERMEDIATE_COMPENSATION_CATCH_ICON_TINY(BPM.path + S16.path + "862_BPM_Compensation_Intermediate_Catch.png"),

	// Intermediate Error has 4 variants
	INTERMEDIATE_ERROR_ICON_LARGE(BPM.path + S48.path + "864_BPM_Error_Intermediate.png"),

	INTERMEDIATE_ERROR_ICON_NORMAL(BPM.path + S32.path + "864_BPM_Error_Intermediate.png"),

	INTERMEDIATE_ERROR_ICON_NORMAL_EMPTY(BPM.path + S32.path + "864_BPM_Error_Intermediate_empty.png"),
	
	INTERMEDIATE_ERROR_ICON_SMALL(BPM.path + S24.path + "864_BPM_Error_Intermediate.png"),

	INTERMEDIATE_ERROR_ICON_TINY(BPM.path + S16.path + "864_BPM_Error_Intermediate.png"),

	// Intermediate link in has 4 variants
	INTERMEDIATE_LINK_IN_ICON_LARGE(BPM.path + S48.path + "878_BPM_Link_Intermediate_Catch.png"),

	/**
	 * Link in maps to the file ending "_Catch" and link out, below, to the one ending "_Throw".
	 * The constant names use in/out while the file names use catch/throw.
	 */
	INTERMEDIATE_LINK_IN_ICON_NORMAL(BPM.path + S32.path + "878_BPM_Link_Intermediate_Catch.png"),

	INTERMEDIATE_LINK_IN_ICON_NORMAL_EMPTY(BPM.path + S32.path + "878_BPM_Link_Intermediate_Catch_empty.png"),
	
	INTERMEDIATE_LINK_IN_ICON_SMALL(BPM.path + S24.path + "878_BPM_Link_Intermediate_Catch.png"),

	INTERMEDIATE_LINK_IN_ICON_TINY(BPM.path + S16.path + "878_BPM_Link_Intermediate_Catch.png"),

	// Intermediate link out has 4 variants
	INTERMEDIATE_LINK_OUT_ICON_LARGE(BPM.path + S48.path + "879_BPM_Link_Intermediate_Throw.png"),

	INTERMEDIATE_LINK_OUT_ICON_NORMAL(BPM.path + S32.path + "879_BPM_Link_Intermediate_Throw.png"),

	INTERMEDIATE_LINK_OUT_ICON_NORMAL_EMPTY(BPM.path + S32.path + "879_BPM_Link_Intermediate_Throw_empty.png"),
	
	INTERMEDIATE_LINK_OUT_ICON_SMALL(BPM.path + S24.path + "879_BPM_Link_Intermediate_Throw.png"),

	INTERMEDIATE_LINK_OUT_ICON_TINY(BPM.path + S16.path + "879_BPM_Link_Intermediate_Throw.png"),

	// Intermediate Throwing Message has 4 variants
	INTERMEDIATE_MESSAGE_THROW_ICON_LARGE(BPM.path + S48.path + "869_BPM_Message_Intermediate_Throw.png"),

	INTERMEDIATE_MESSAGE_THROW_ICON_NORMAL(BPM.path + S32.path + "869_BPM_Message_Intermediate_Throw.png"),

	INTERMEDIATE_MESSAGE_THROW_ICON_NORMAL_EMPTY(BPM.path + S32.path + "869_BPM_Message_Intermediate_Throw_empty.png"),
	
	INTERMEDIATE_MESSAGE_THROW_ICON_SMALL(BPM.path + S24.path + "869_BPM_Message_Intermediate_Throw.png"),

	INTERMEDIATE_MESSAGE_THROW_ICON_TINY(BPM.path + S16.path + "869_BPM_Message_Intermediate_Throw.png"),

	// Intermediate Throwing Message non blocking variants
	INTERMEDIATE_NONBLOCKING_MESSAGE_THROW_ICON_NORMAL(BPM.path + NON_BLOCKING.path + S32.path + "869_BPM_Message_Intermediate_Throw.png"),

	INTERMEDIATE_NONBLOCKING_MESSAGE_THROW_ICON_NORMAL_EMPTY(BPM.path + NON_BLOCKING.path + S32.path + "869_BPM_Message_Intermediate_Throw_empty.png"),
	
	INTERMEDIATE_NONBLOCKING_MESSAGE_THROW_ICON_SMALL(BPM.path + NON_BLOCKING.path + S24.path + "869_BPM_Message_Intermediate_Throw.png"),

	INTERMEDIATE_NONBLOCKING_MESSAGE_THROW_ICON_TINY(BPM.path + NON_BLOCKING.path + S16.path + "869_BPM_Message_Intermediate_Throw.png"),

	// Intermediate Catching Message has 4 variants
	INTERMEDIATE_MESSAGE_CATCH_ICON_LARGE(BPM.path + S48.path + "868_BPM_Message_Intermediate_Catch.png"),

	INTERMEDIATE_MESSAGE_CATCH_ICON_NORMAL(BPM.path + S32.path + "868_BPM_Message_Intermediate_Catch.png"),

	INTERMEDIATE_MESSAGE_CATCH_ICON_NORMAL_EMPTY(BPM.path + S32.path + "868_BPM_Message_Intermediate_Catch_empty.png"),
	
	INTERMEDIATE_MESSAGE_CATCH_ICON_SMALL(BPM.path + S24.path + "868_BPM_Message_Intermediate_Catch.png"),

	INTERMEDIATE_MESSAGE_CATCH_ICON_TINY(BPM.path + S16.path + "868_BPM_Message_Intermediate_Catch.png"),

	// Intermediate Catching Message non blocking variants
	INTERMEDIATE_NONBLOCKING_MESSAGE_CATCH_ICON_NORMAL(BPM.path + NON_BLOCKING.path + S32.path + "868_BPM_Message_Intermediate_Catch.png"),

	INTERMEDIATE_NONBLOCKING_MESSAGE_CATCH_ICON_NORMAL_EMPTY(BPM.path + NON_BLOCKING.path + S32.path + "868_BPM_Message_Intermediate_Catch_empty.png"),
	
	INTERMEDIATE_NONBLOCKING_MESSAGE_CATCH_ICON_SMALL(BPM.path + NON_BLOCKING.path + S24.path + "868_BPM_Message_Intermediate_Catch.png"),

	INTERMEDIATE_NONBLOCKING_MESSAGE_CATCH_ICON_TINY(BPM.path + NON_BLOCKING.path + S16.path + "868_BPM_Message_Intermediate_Catch.png"),

	// Event wizard icon
	EVENT_WIZARD_GIANT(WIZARD.path + "New_Event.png"),	
	
	// humantask wizard icon
	HUMANTASK_WIZARD_GIANT(WIZARD.path + "New_Humantask.png"),	
	
	// Throwing Intermediate multiple has 4 variants
	INTERMEDIATE_MULTIPLE_THROW_ICON_LARGE(BPM.path + S48.path + "871_BPM_Multiple_Intermediate_Throw.png"),

	INTERMEDIATE_MULTIPLE_THROW_ICON_NORMAL(BPM.path + S32.path + "871_BPM_Multiple_Intermediate_Throw.png"),

	INTERMEDIATE_MULTIPLE_THROW_ICON_NORMAL_EMPTY(BPM.path + S32.path + "871_BPM_Multiple_Intermediate_Throw_empty.png"),
	
	INTERMEDIATE_MULTIPLE_THROW_ICON_SMALL(BPM.path + S24.path + "871_BPM_Multiple_Intermediate_Throw.png"),

	INTERMEDIATE_MULTIPLE_THROW_ICON_TINY(BPM.path + S16.path + "871_BPM_Multiple_Intermediate_Throw.png"),

	// Throwing Intermediate multiple non blocking variants
	INTERMEDIATE_NONBLOCKING_MULTIPLE_THROW_ICON_NORMAL(BPM.path + NON_BLOCKING.path + S32.path + "871_BPM_Multiple_Intermediate_Throw.png"),

	INTERMEDIATE_NONBLOCKING_MULTIPLE_THROW_ICON_NORMAL_EMPTY(BPM.path + NON_BLOCKING.path + S32.path + "871_BPM_Multiple_Intermediate_Throw_empty.png"),
	
	INTERMEDIATE_NONBLOCKING_MULTIPLE_THROW_ICON_SMALL(BPM.path + NON_BLOCKING.path + S24.path + "871_BPM_Multiple_Intermediate_Throw.png"),

	INTERMEDIATE_NONBLOCKING_MULTIPLE_THROW_ICON_TINY(BPM.path + NON_BLOCKING.path + S16.path + "871_BPM_Multiple_Intermediate_Throw.png"),
	
	// Catching Intermediate multiple has 4 variants
	INTERMEDIATE_MULTIPLE_CATCH_ICON_LARGE(BPM.path + S48.path + "867_BPM_Multiple_Intermediate_Catch.png"),

	INTERMEDIATE_MULTIPLE_CATCH_ICON_NORMAL(BPM.path + S32.path + "867_BPM_Multiple_Intermediate_Catch.png"),

	INTERMEDIATE_MULTIPLE_CATCH_ICON_NORMAL_EMPTY(BPM.path + S32.path + "867_BPM_Multiple_Intermediate_Catch_empty.png"),
	
	INTERMEDIATE_MULTIPLE_CATCH_ICON_SMALL(BPM.path + S24.path + "867_BPM_Multiple_Intermediate_Catch.png"),

	INTERMEDIATE_MULTIPLE_CATCH_ICON_TINY(BPM.path + S16.path + "867_BPM_Multiple_Intermediate_Catch.png"),

	// Catching Intermediate multiple non blocking variants
	INTERMEDIATE_NONBLOCKING_MULTIPLE_CATCH_ICON_NORMAL(BPM.path + NON_BLOCKING.path + S32.path + "867_BPM_Multiple_Intermediate_Catch.png"),

	INTERMEDIATE_NONBLOCKING_MULTIPLE_CATCH_ICON_NORMAL_EMPTY(BPM.path + NON_BLOCKING.path + S32.path + "867_BPM_Multiple_Intermediate_Catch_empty.png"),
	
	INTERMEDIATE_NONBLOCKING_MULTIPLE_CATCH_ICON_SMALL(BPM.path + NON_BLOCKING.path + S24.path + "867_BPM_Multiple_Intermediate_Catch.png"),

	INTERMEDIATE_NONBLOCKING_MULTIPLE_CATCH_ICON_TINY(BPM.path + NON_BLOCKING.path + S16.path + "867_BPM_Multiple_Intermediate_Catch.png"),

	// Intermediate Rule has 4 variants
	INTERMEDIATE_RULE_ICON_LARGE(BPM.path + S48.path + "875_BPM_Rule_Intermediate.png"),

	INTERMEDIATE_RULE_ICON_NORMAL(BPM.path + S32.path + "875_BPM_Rule_Intermediate.png"),

	INTERMEDIATE_RULE_ICON_NORMAL_EMPTY(BPM.path + S32.path + "875_BPM_Rule_Intermediate_empty.png"),
	
	INTERMEDIATE_RULE_ICON_SMALL(BPM.path + S24.path + "875_BPM_Rule_Intermediate.png"),

	INTERMEDIATE_RULE_ICON_TINY(BPM.path + S16.path + "875_BPM_Rule_Intermediate.png"),

	// Intermediate Rule non blocking variants
	INTERMEDIATE_NONBLOCKING_RULE_ICON_NORMAL(BPM.path + NON_BLOCKING.path + S32.path + "875_BPM_Rule_Intermediate.png"),

	INTERMEDIATE_NONBLOCKING_RULE_ICON_NORMAL_EMPTY(BPM.path + NON_BLOCKING.path + S32.path + "875_BPM_Rule_Intermediate_empty.png"),
	
	INTERMEDIATE_NONBLOCKING_RULE_ICON_SMALL(BPM.path + NON_BLOCKING.path + S24.path + "875_BPM_Rule_Intermediate.png"),

	INTERMEDIATE_NONBLOCKING_RULE_ICON_TINY(BPM.path + NON_BLOCKING.path + S16.path + "875_BPM_Rule_Intermediate.png"),

	// parallel multiple intermediate has 4 variants
	INTERMEDIATE_PARALLELMULTIPLE_ICON_LARGE(BPM.path + S48.path + "877_BPM_ParallelMultiple_Intermediate.png"),

	INTERMEDIATE_PARALLELMULTIPLE_ICON_NORMAL(BPM.path + S32.path + "877_BPM_ParallelMultiple_Intermediate.png"),

	INTERMEDIATE_PARALLELMULTIPLE_ICON_NORMAL_EMPTY(BPM.path + S32.path + "877_BPM_ParallelMultiple_Intermediate_empty.png"),
	
	INTERMEDIATE_PARALLELMULTIPLE_ICON_SMALL(BPM.path + S24.path + "877_BPM_ParallelMultiple_Intermediate.png"),

	INTERMEDIATE_PARALLELMULTIPLE_ICON_TINY(BPM.path + S16.path + "877_BPM_ParallelMultiple_Intermediate.png"),

	// parallel multiple intermediate non blocking variants
	INTERMEDIATE_NONBLOCKING_PARALLELMULTIPLE_ICON_NORMAL(BPM.path + NON_BLOCKING.path + S32.path + "877_BPM_ParallelMultiple_Intermediate.png"),

	INTERMEDIATE_NONBLOCKING_PARALLELMULTIPLE_ICON_NORMAL_EMPTY(BPM.path + NON_BLOCKING.path + S32.path + "877_BPM_ParallelMultiple_Intermediate_empty.png"),
	
	INTERMEDIATE_NONBLOCKING_PARALLELMULTIPLE_ICON_SMALL(BPM.path + NON_BLOCKING.path + S24.path + "877_BPM_ParallelMultiple_Intermediate.png"),

	INTERMEDIATE_NONBLOCKING_PARALLELMULTIPLE_ICON_TINY(BPM.path + NON_BLOCKING.path + S16.path + "877_BPM_ParallelMultiple_Intermediate.png"),

	
	// Signal Catching Intermediate has 4 variants
	INTERMEDIATE_SIGNAL_CATCH_ICON_LARGE(BPM.path + S48.path + "872_BPM_Signal_Intermediate_Catch.png"),

	INTERMEDIATE_SIGNAL_CATCH_ICON_NORMAL(BPM.path + S32.path + "872_BPM_Signal_Intermediate_Catch.png"),

	INTERMEDIATE_SIGNAL_CATCH_ICON_NORMAL_EMPTY(BPM.path + S32.path + "872_BPM_Signal_Intermediate_Catch_empty.png"),
	
	INTERMEDIATE_SIGNAL_CATCH_ICON_SMALL(BPM.path + S24.path + "872_BPM_Signal_Intermediate_Catch.png"),

	INTERMEDIATE_SIGNAL_CATCH_ICON_TINY(BPM.path + S16.path + "872_BPM_Signal_Intermediate_Catch.png"),

	// Signal Catching Intermediate non blocking variants
	INTERMEDIATE_NONBLOCKING_SIGNAL_CATCH_ICON_NORMAL(BPM.path + NON_BLOCKING.path + S32.path + "872_BPM_Signal_Intermediate_Catch.png"),

	INTERMEDIATE_NONBLOCKING_SIGNAL_CATCH_ICON_NORMAL_EMPTY(BPM.path + NON_BLOCKING.path + S32.path + "872_BPM_Signal_Intermediate_Catch_empty.png"),
	
	INTERMEDIATE_NONBLOCKING_SIGNAL_CATCH_ICON_SMALL(BPM.path + NON_BLOCKING.path + S24.path + "872_BPM_Signal_Intermediate_Catch.png"),

	INTERMEDIATE_NONBLOCKING_SIGNAL_CATCH_ICON_TINY(BPM.path + NON_BLOCKING.path + S16.path + "872_BPM_Signal_Intermediate_Catch.png"),
	
	
	// Signal Throwing Intermediate has 4 variants
	INTERMEDIATE_SIGNAL_THROW_ICON_LARGE(BPM.path + S48.path + "873_BPM_Signal_Intermediate_Throw.png"),

	INTERMEDIATE_SIGNAL_THROW_ICON_NORMAL(BPM.path + S32.path + "873_BPM_Signal_Intermediate_Throw.png"),

	INTERMEDIATE_SIGNAL_THROW_ICON_NORMAL_EMPTY(BPM.path + S32.path + "873_BPM_Signal_Intermediate_Throw_empty.png"),
	
	INTERMEDIATE_SIGNAL_THROW_ICON_SMALL(BPM.path + S24.path + "873_BPM_Signal_Intermediate_Throw.png"),

	INTERMEDIATE_SIGNAL_THROW_ICON_TINY(BPM.path + S16.path + "873_BPM_Signal_Intermediate_Throw.png"),

	// Signal Throwing Intermediate non blocking variants
	INTERMEDIATE_NONBLOCKING_SIGNAL_THROW_ICON_NORMAL(BPM.path + NON_BLOCKING.path + S32.path + "873_BPM_Signal_Intermediate_Throw.png"),

	INTERMEDIATE_NONBLOCKING_SIGNAL_THROW_ICON_NORMAL_EMPTY(BPM.path + NON_BLOCKING.path + S32.path + "873_BPM_Signal_Intermediate_Throw_empty.png"),
	
	INTERMEDIATE_NONBLOCKING_SIGNAL_THROW_ICON_SMALL(BPM.path + NON_BLOCKING.path + S24.path + "873_BPM_Signal_Intermediate_Throw.png"),

	INTERMEDIATE_NONBLOCKING_SIGNAL_THROW_ICON_TINY(BPM.path + NON_BLOCKING.path + S16.path + "873_BPM_Signal_Intermediate_Throw.png"),
	
	// Intermediate TIMER has 4 variants
	INTERMEDIATE_TIMER_ICON_LARGE(BPM.path + S48.path + "876_BPM_Timer_Intermediate.png"),

	INTERMEDIATE_TIMER_ICON_NORMAL(BPM.path + S32.path + "876_BPM_Timer_Intermediate.png"),

	INTERMEDIATE_TIMER_ICON_NORMAL_EMPTY(BPM.path + S32.path + "876_BPM_Timer_Intermediate_empty.png"),
	
	INTERMEDIATE_TIMER_ICON_SMALL(BPM.path + S24.path + "876_BPM_Timer_Intermediate.png"),

	INTERMEDIATE_TIMER_ICON_TINY(BPM.path + S16.path + "876_BPM_Timer_Intermediate.png"),
	
	// Intermediate TIMER non blocking variants
	INTERMEDIATE_NONBLOCKING_TIMER_ICON_NORMAL(BPM.path + NON_BLOCKING.path + S32.path + "876_BPM_Timer_Intermediate.png"),

	INTERMEDIATE_NONBLOCKING_TIMER_ICON_NORMAL_EMPTY(BPM.path + NON_BLOCKING.path + S32.path + "876_BPM_Timer_Intermediate_empty.png"),
	
	INTERMEDIATE_NONBLOCKING_TIMER_ICON_SMALL(BPM.path + NON_BLOCKING.path + S24.path + "876_BPM_Timer_Intermediate.png"),

	INTERMEDIATE_NONBLOCKING_TIMER_ICON_TINY(BPM.path + NON_BLOCKING.path + S16.path + "876_BPM_Timer_Intermediate.png"),

	// 	 process documentatin join has 4 variants
	JOIN_ICON_LARGE(S48.path + "024_PD_Join.png"),

	JOIN_ICON_NORMAL(S32.path + "024_PD_Join.png"),

	JOIN_ICON_SMALL(S24.path + "024_PD_Join.png"),

	JOIN_ICON_TINY(S16.path + "024_PD_Join.png"),

	/**
	 * JSON follows the five-constant layout: 48x48, 32x32, the 32x32 _empty file, 24x24 and 16x16.
	 * All of them sit in the top-level size folders with the stem "PD_JSON".
	 */
	JSON_ICON_LARGE(S48.path + "PD_JSON.png"),

	JSON_ICON_NORMAL(S32.path + "PD_JSON.png"),
	
	JSON_ICON_NORMAL_EMPTY(S32.path + "PD_JSON_empty.png"),

	JSON_ICON_SMALL(S24.path + "PD_JSON.png"),

	JSON_ICON_TINY(S16.path + "PD_JSON.png"),
	
	// new json wizard
	JSON_WIZARD_ICON(WIZARD.path + "New_Json.png"),

	// jump to the repository navigator 
	JUMP_TO_REPNAV_TINY("jump_to_repnavigator_tiny.png"),
	
	// layers
	LAYER_CUT_LABEL(IMG.path + "layer_cut_label.png"),

	/**
	 * The layer constants are the only ones built on IMG.path, giving paths such as
	 * "img/layer_grid.png".
	 */
	LAYER_GRID(IMG.path + "layer_grid.png"),

	LAYER_LABEL(IMG.path + "layer_label.png"),

	LAYER_PROCESS(IMG.path + "layer_process.png"),

	/**
	 * Cursor constants are bare root file names. Several come in on/off pairs, such as
	 * ASSOCIATION_CURSOR and ASSOCIATION_CURSOR_OFF, each backed by its own file.
	 */
	LINE_CURSOR("LineCursor.png"),

	ASSOCIATION_CURSOR("AssociationCursor.png"),

	ASSOCIATION_CURSOR_OFF("AssociationCursorOff.png"),

	MESSAGEFLOW_CURSOR("MessageflowCursor.png"),

	MESSAGEFLOW_CURSOR_OFF("MessageflowCursorOff.png"),

	CONNECTOR_LINE_CURSOR("ConnectorLineCursor.png"),

	CONNECTOR_LINE_CURSOR_OFF("ConnectorLineCursorOff.png"),

	CONNECTION_LINE_CURSOR("ConnectionLineCursor.png"),

	// logged info
	LOGGED("logged.gif"),

	/**
	 * The logical operator constants use .gif files at the icon root, such as "log_and.gif". The
	 * activator receives the extension exactly as written.
	 */
	LOGICAL_AND_ICON("log_and.gif"),

	LOGICAL_DEF_ICON("log_def.gif"),

	LOGICAL_ELM_ICON("log_elm.gif"),

	LOGICAL_NOT_ICON("log_not.gif"),

	LOGICAL_OR_ICON("log_or.gif"),

	// PROCESS DOCU has 4 variants
	MAPPING_ICON_LARGE(S48.path + "021_PD_Transformation.png"),

	MAPPING_ICON_NORMAL(S32.path + "021_PD_Transformation.png"),
	
	MAPPING_ICON_NORMAL_EMPTY(S32.path + "021_PD_Transformation_empty.png"),

	MAPPING_ICON_SMALL(S24.path + "021_PD_Transformation.png"),

	MAPPING_ICON_TINY(S16.path + "021_PD_Transformation.png"),

	// PROCESS DOCU has 4 variants
	MERGE_ICON_LARGE(S48.path + "026_PD_Merge.png"),

	MERGE_ICON_NORMAL(S32.path + "026_PD_Merge.png"),

	MERGE_ICON_SMALL(S24.path + "026_PD_Merge.png"),

	MERGE_ICON_TINY(S16.path + "026_PD_Merge.png"),

	// NESTED PROCESS has 4 variants
	NESTED_PROCESS_ICON_LARGE(S48.path + "089_PD_NestedProcess.png"),

	NESTED_PROCESS_ICON_NORMAL(S32.path + "089_PD_NestedProcess.png"),
	
	NESTED_PROCESS_ICON_NORMAL_EMPTY(S32.path + "089_PD_NestedProcess_empty.png"),

	NESTED_PROCESS_ICON_SMALL(S24.path + "089_PD_NestedProcess.png"),

	NESTED_PROCESS_ICON_TINY(S16.path + "089_PD_NestedProcess.png"),

	
	 
	
	// parameter icons
	PARAM_MAN("man_prm.png"),

	/**
	 * The parameter constants add "_err" and "_wrn" to the base file name for their variants,
	 * giving "man_prm_err.png" and "man_prm_wrn.png" beside "man_prm.png".
	 */
	PARAM_MAN_ERR("man_prm_err.png"),

	PARAM_MAN_WRN("man_prm_wrn.png"),

	// parameter icons
	PARAM_OPT("man_prm.png"),

	PARAM_OPT_ERR("man_prm_err.png"),

	// PROCESS DOCU has 4 variants
	PAUSE_ICON_LARGE(S48.path + "087_PD_Pause.png"),

	PAUSE_ICON_NORMAL(S32.path + "087_PD_Pause.png"),

	PAUSE_ICON_SMALL(S24.path + "087_PD_Pause.png"),

	PAUSE_ICON_TINY(S16.path + "087_PD_Pause.png"),

	// cursor for poly/block arrow
	POLYGON_CURSOR("PolygonCursor.png"),

	// cursor for polyline
	POLYLINE_CURSOR("PolylineCursor.png"),

	// refresh
	REFRESH_BLUE("refresh_blue.png"),

	// processeditor menu
	PROCESSEDITOR_MENU_ADD("processeditor_menu_add.png"),

	/**
	 * Each process editor menu action has a plain file and a _hover file, such as
	 * "processeditor_menu_add.png" and "processeditor_menu_add_hover.png". Showing the hover state
	 * means switching between the two constants.
	 */
	PROCESSEDITOR_MENU_ADD_HOVER("processeditor_menu_add_hover.png"),

	PROCESSEDITOR_MENU_EDIT("processeditor_menu_edit.png"),

	PROCESSEDITOR_MENU_EDIT_HOVER("processeditor_menu_edit_hover.png"),

	PROCESSEDITOR_MENU_REMOVE("processeditor_menu_remove.png"),

	PROCESSEDITOR_MENU_REMOVE_HOVER("processeditor_menu_remove_hover.png"),

	PROCESSEDITOR_MENU_BUFFER("processeditor_menu_buffer.png"),

	PROCESSEDITOR_MENU_BUFFER_HOVER("processeditor_menu_buffer_hover.png"),

	PROCESSEDITOR_MENU_RESOURCE("processeditor_menu_resource.png"),

	PROCESSEDITOR_MENU_RESOURCE_HOVER("processeditor_menu_resource_hover.png"),

	PROCESSEDITOR_MENU_READ("processeditor_menu_read.png"),

	PROCESSEDITOR_MENU_READ_HOVER("processeditor_menu_read_hover.png"),

	PROCESSEDITOR_MENU_WRITE("processeditor_menu_write.png"),

	PROCESSEDITOR_MENU_WRITE_HOVER("processeditor_menu_write_hover.png"),

	//process validation wizard icon
	PROCESS_VALIDATION_WIZARD_GIANT(WIZARD.path + "ProcessValidationWizard_Giant.png"),
	
	//process validation wizard icon
	PROCESS_VALIDATION_WIZARD_TINY(WIZARD.path + "ProcessValidationWizard_Tiny.png"),
	
	// process wizard icon
	PROCESS_WIZARD_ICON(WIZARD.path + "New_Process.png"),

	// project creation wizard icon
	PROJECT_CREATION_WIZARD_GIANT(WIZARD.path + "ProjectCreationWizard_Giant.png"),

	/**
	 * The path is "debug/removeAll_16x16D.png". Both the size and the D or E state are encoded in
	 * the file name rather than in a size folder, so this path does not use S16.
	 */
	REMOVE_ALL_DISABLE(DEBUG.path + "removeAll_16x16D.png"),
	
	REMOVE_ALL_ENABLE(DEBUG.path + "removeAll_16x16E.png"),
	
	// rename wizard icon
	RENAME_WIZARD_GIANT(WIZARD.path + "RenameWizard_Giant.png"),

	// PROCESS DOCU has 4 variants
	REPORT_ICON_LARGE(S48.path + "022_PD_Report.png"),

	REPORT_ICON_NORMAL(S32.path + "022_PD_Report.png"),
	
	REPORT_ICON_NORMAL_EMPTY(S32.path + "022_PD_Report_empty.png"),

	REPORT_ICON_SMALL(S24.path + "022_PD_Report.png"),

	REPORT_ICON_TINY(S16.path + "022_PD_Report.png"),

	// report wizard icon
	REPORT_WIZARD_ICON(WIZARD.path + "New_Report.png"),

	// CONNECT repository large
	REPOSITORY_CONNECT_LARGE("connect_large.png"),

	// DISCONNECT repository large
	REPOSITORY_DISCONNECT_LARGE("disconnect_large.png"),

	// icon for a repository project 
	REPOSITORY_PROJECT("project.png"),

	// Refresh repository
	REPOSITORY_REFRESH("refresh.png"),

	// Repository reload on server
	REPOSITORY_RELOAD_ON_SERVER("reload_on_server.png"),

	// icon for the repository 
	REPOSITORY_ROOT("repository.png"),

	//Save Point
	SAVEPOINT_CONTINUE("savepoint_continue.png"),
	SAVEPOINT_DELETE("savepoint_delete.png"),
	SAVEPOINT_STOP("savepoint_stop.png"),

	// Send Backward
	SEND_BACKWARD("send_backward.png"),

	// Send to back
	SEND_TO_BACK("send_to_back.png"),

	// snippets
	SHAPE_ANNOTATION_SMALL(BPM.path + S24.path + "shape_annotation.png"),

	/**
	 * Annotation, group and pool shapes are built with BPM.path, as in
	 * "bpm/16x16/shape_annotation.png". Ellipse, image, line, polygon, block arrow, polyline,
	 * rectangle and text shapes live directly in the size folders, and every shape constant comes
	 * only in 24x24 and 16x16.
	 */
	SHAPE_ANNOTATION_TINY(BPM.path + S16.path + "shape_annotation.png"),

	SHAPE_ELLIPSE_SMALL(S24.path + "shape_ellipse.png"),

	SHAPE_ELLIPSE_TINY(S16.path + "shape_ellipse.png"),

	SHAPE_GROUP_SMALL(BPM.path + S24.path + "shape_group.png"),

	SHAPE_GROUP_TINY(BPM.path + S16.path + "shape_group.png"),

	SHAPE_IMAGE_SMALL(S24.path + "shape_image.png"),

	SHAPE_IMAGE_TINY(S16.path + "shape_image.png"),

	SHAPE_LINE_SMALL(S24.path + "shape_line.png"),

	SHAPE_LINE_TINY(S16.path + "shape_line.png"),

	LINE_ROUTER_STRAIGHT("straight.png"),
	
	LINE_ROUTER_ANGLED("angled.png"),
	
	/**
	 * The association, connector and messageflow line shapes each have 24x24 and 16x16 files with
	 * their own stems. They are kept separate from the plain SHAPE_LINE files.
	 */
	ASSOCIATION_SHAPE_LINE_SMALL(S24.path + "association_shape_line.png"),

	ASSOCIATION_SHAPE_LINE_TINY(S16.path + "association_shape_line.png"),
	
	CONNECTOR_SHAPE_LINE_SMALL(S24.path + "connector_shape_line.png"),

	CONNECTOR_SHAPE_LINE_TINY(S16.path + "connector_shape_line.png"),
	
	MESSAGEFLOW_SHAPE_LINE_SMALL(S24.path + "messageflow_shape_line.png"),

	MESSAGEFLOW_SHAPE_LINE_TINY(S16.path + "messageflow_shape_line.png"),
	
	SHAPE_POLYGON_SMALL(S24.path + "shape_polygon.png"),

	SHAPE_POLYGON_TINY(S16.path + "shape_polygon.png"),
	
	SHAPE_BLOCKARROW_SMALL(S24.path + "shape_block_arrow.png"),
	
	SHAPE_BLOCKARROW_TINY(S16.path + "shape_block_arrow.png"),

	SHAPE_POLYLINE_SMALL(S24.path + "shape_polyline.png"),

	SHAPE_POLYLINE_TINY(S16.path + "shape_polyline.png"),

	SHAPE_POOL_SMALL(BPM.path + S24.path + "shape_pool.png"),

	SHAPE_POOL_TINY(BPM.path + S16.path + "shape_pool.png"),

	/**
	 * The argument continues on the next line before the closing parenthesis; the resulting path
	 * is still "24x24/shape_rectangle.png".
	 */
	SHAPE_RECTANGLE_SMALL(S24.path + "shape_rectangle.png"
	),

	SHAPE_RECTANGLE_TINY(S16.path + "shape_rectangle.png"
	),

	SHAPE_TEXT_SMALL(S24.path + "shape_text.png"
	),

	SHAPE_TEXT_TINY(S16.path + "shape_text.png"
	),

	// SQL icon has 4 variants
	SQL_ICON_LARGE(S48.path + "PD_SQL.png"),

	SQL_ICON_NORMAL(S32.path + "PD_SQL.png"),
	
	SQL_ICON_NORMAL_EMPTY(S32.path + "PD_SQL_empty.png"),

	SQL_ICON_SMALL(S24.path + "PD_SQL.png"),

	SQL_ICON_TINY(S16.path + "PD_SQL.png"),
	
	// SQL wizard icon
	SQL_WIZARD_ICON(WIZARD.path + "New_SQL.png"),

	// Start compensation has 4 variants
	START_COMPENSATION_ICON_BPM_LARGE(BPM.path + S48.path + "890_BPM_Compensation_Start.png"),

	/**
	 * Start event constants put BPM in their names and, like the end events, have no _EMPTY or
	 * non-blocking variants. The path pattern is "bpm/32x32/890_BPM_Compensation_Start.png".
	 */
	START_COMPENSATION_ICON_BPM_NORMAL(BPM.path + S32.path + "890_BPM_Compensation_Start.png"),

	START_COMPENSATION_ICON_BPM_SMALL(BPM.path + S24.path + "890_BPM_Compensation_Start.png"),

	START_COMPENSATION_ICON_BPM_TINY(BPM.path + S16.path + "890_BPM_Compensation_Start.png"),

	// Start escalation has 4 variants
	START_ESCALATION_ICON_BPM_LARGE(BPM.path + S48.path + "889_BPM_Escalation_Start.png"),

	START_ESCALATION_ICON_BPM_NORMAL(BPM.path + S32.path + "889_BPM_Escalation_Start.png"),

	START_ESCALATION_ICON_BPM_SMALL(BPM.path + S24.path + "889_BPM_Escalation_Start.png"),

	START_ESCALATION_ICON_BPM_TINY(BPM.path + S16.path + "889_BPM_Escalation_Start.png"),
	
	// START GENERAL has four variants
	START_GENERAL_ICON_BPM_LARGE(BPM.path + S48.path + "881_BPM_General_Start.png"),

	START_GENERAL_ICON_BPM_NORMAL(BPM.path + S32.path + "881_BPM_General_Start.png"),

	START_GENERAL_ICON_BPM_SMALL(BPM.path + S24.path + "881_BPM_General_Start.png"),

	START_GENERAL_ICON_BPM_TINY(BPM.path + S16.path + "881_BPM_General_Start.png"),
	
	// Start Unknown has 4 variants
	START_UNKNOWN_ICON_BPM_LARGE(BPM.path + S48.path + "880_BPM_Unknown_Start.png"),

	START_UNKNOWN_ICON_BPM_NORMAL(BPM.path + S32.path + "880_BPM_Unknown_Start.png"),

	START_UNKNOWN_ICON_BPM_SMALL(BPM.path + S24.path + "880_BPM_Unknown_Start.png"),

	START_UNKNOWN_ICON_BPM_TINY(BPM.path + S16.path + "880_BPM_Unknown_Start.png"),

	// Start message has 4 variants
	START_MESSAGE_ICON_BPM_LARGE(BPM.path + S48.path + "884_BPM_Message_Start.png"),

	START_MESSAGE_ICON_BPM_NORMAL(BPM.path + S32.path + "884_BPM_Message_Start.png"),

	START_MESSAGE_ICON_BPM_SMALL(BPM.path + S24.path + "884_BPM_Message_Start.png"),

	START_MESSAGE_ICON_BPM_TINY(BPM.path + S16.path + "884_BPM_Message_Start.png"),
	
	// Start Timer has 4 variants
	START_TIMER_ICON_BPM_LARGE(BPM.path + S48.path + "888_BPM_Timer_Start.png"),

	START_TIMER_ICON_BPM_NORMAL(BPM.path + S32.path + "888_BPM_Timer_Start.png"),

	START_TIMER_ICON_BPM_SMALL(BPM.path + S24.path + "888_BPM_Timer_Start.png"),

	START_TIMER_ICON_BPM_TINY(BPM.path + S16.path + "888_BPM_Timer_Start.png"),

	// Start Rule has 4 variants
	START_RULE_ICON_BPM_LARGE(BPM.path + S48.path + "886_BPM_Rule_Start.png"),

	START_RULE_ICON_BPM_NORMAL(BPM.path + S32.path + "886_BPM_Rule_Start.png"),

	START_RULE_ICON_BPM_SMALL(BPM.path + S24.path + "886_BPM_Rule_Start.png"),

	START_RULE_ICON_BPM_TINY(BPM.path + S16.path + "886_BPM_Rule_Start.png"),

	// Start Multiple has 4 variants
	START_MULTIPLE_ICON_BPM_LARGE(BPM.path + S48.path + "885_BPM_Multiple_Start.png"),

	START_MULTIPLE_ICON_BPM_NORMAL(BPM.path + S32.path + "885_BPM_Multiple_Start.png"),

	START_MULTIPLE_ICON_BPM_SMALL(BPM.path + S24.path + "885_BPM_Multiple_Start.png"),

	START_MULTIPLE_ICON_BPM_TINY(BPM.path + S16.path + "885_BPM_Multiple_Start.png"),

	//Parallel
	START_PARALLELMULTIPLE_ICON_BPM_LARGE(BPM.path + S48.path + "891_BPM_ParallelMultiple_Start.png"),
	
	START_PARALLELMULTIPLE_ICON_BPM_NORMAL(BPM.path + S32.path + "891_BPM_ParallelMultiple_Start.png"),

	START_PARALLELMULTIPLE_ICON_BPM_SMALL(BPM.path + S24.path + "891_BPM_ParallelMultiple_Start.png"),

	START_PARALLELMULTIPLE_ICON_BPM_TINY(BPM.path + S16.path + "891_BPM_ParallelMultiple_Start.png"),


	// Start Signal has 4 variants
	START_SIGNAL_ICON_BPM_LARGE(BPM.path + S48.path + "887_BPM_Signal_Start.png"),

	START_SIGNAL_ICON_BPM_NORMAL(BPM.path + S32.path + "887_BPM_Signal_Start.png"),

	START_SIGNAL_ICON_BPM_SMALL(BPM.path + S24.path + "887_BPM_Signal_Start.png"),

	START_SIGNAL_ICON_BPM_TINY(BPM.path + S16.path + "887_BPM_Signal_Start.png"),
	
	// START has 4 variants (process docu)
	START_ICON_LARGE(S48.path + "081_PD_Start.png"),

	/**
	 * The plain START and STOP constants point to "081_PD_Start.png" and "085_PD_Stop.png" in the
	 * top-level size folders. They are separate from the start event constants under "bpm/".
	 */
	START_ICON_NORMAL(S32.path + "081_PD_Start.png"),

	START_ICON_SMALL(S24.path + "081_PD_Start.png"),

	START_ICON_TINY(S16.path + "081_PD_Start.png"),

	// STOP has 4 variants
	STOP_ICON_LARGE(S48.path + "085_PD_Stop.png"),

	STOP_ICON_NORMAL(S32.path + "085_PD_Stop.png"),

	STOP_ICON_SMALL(S24.path + "085_PD_Stop.png"),

	STOP_ICON_TINY(S16.path + "085_PD_Stop.png"),

	// BPM sub has three variant sizes
	SUB_ICON_LARGE(BPM.path + S64.path + "800_BPM_Activity.png"),

	
	/**
	 * The sub activity group spans 64x64, 24x24 and 16x16. LARGE uses S64.path, giving
	 * "bpm/64x64/800_BPM_Activity.png", and the group defines no 32x32 or 48x48 constant.
	 */
	SUB_ICON_SMALL(BPM.path + S24.path + "800_BPM_Activity.png"),

	
	SUB_ICON_TINY(BPM.path + S16.path + "800_BPM_Activity.png"),
	
	//Activity markers
	LOOP_MARKER(BPM.path + S16.path + "activities_loop_marker.png"),
	
	/**
	 * Every activity marker constant is single-size, taken from "bpm/16x16/", as in
	 * "bpm/16x16/activities_parallel_marker.png".
	 */
	PARALLEL_MARKER(BPM.path + S16.path + "activities_parallel_marker.png"),
	
	ADHOC_MARKER(BPM.path + S16.path + "activities_adhoc_marker.png"),
	
	BUSINESSRULE_MARKER(BPM.path + S16.path + "activities_businessrule_marker.png"),

	COMPENSATION_MARKER(BPM.path + S16.path + "activities_compensation_marker.png"),
	
	USER_MARKER(BPM.path + S16.path + "activities_user_marker.png"),
	
	MANUAL_MARKER(BPM.path + S16.path + "activities_manual_marker.png"),
	
	RECEIVE_MARKER(BPM.path + S16.path + "activities_receive_marker.png"),
	
	SCRIPT_MARKER(BPM.path + S16.path + "activities_script_marker.png"),
	
	SEND_MARKER(BPM.path + S16.path + "activities_send_marker.png"),
	
	SEQUENTIAL_MARKER(BPM.path + S16.path + "activities_sequential_marker.png"),
	
	SERVICE_MARKER(BPM.path + S16.path + "activities_service_marker.png"),
	
	SUBPROCESS_MARKER(BPM.path + S16.path + "activities_subprocess_marker.png"),
	
	// a dummy that creates an empty image
	EMPTY_DUMMY("empty_dummy.png"),

	// start error has four variants
	START_ERROR_ICON_BPM_LARGE(BPM.path + S48.path + "882_BPM_Error_Start.png"),

	/**
	 * ordinal() and values() follow declaration order, so inserting a constant anywhere shifts the
	 * ordinals of all constants after it. Path lookups do not depend on position, which is why
	 * groups such as this one can sit out of alphabetical order.
	 */
	START_ERROR_ICON_BPM_NORMAL(BPM.path + S32.path + "882_BPM_Error_Start.png"),

	START_ERROR_ICON_BPM_SMALL(BPM.path + S24.path + "882_BPM_Error_Start.png"),

	START_ERROR_ICON_BPM_TINY(BPM.path + S16.path + "882_BPM_Error_Start.png"),
	
	// END escalation has four variants
	END_ESCALATION_ICON_BPM_LARGE(BPM.path + S48.path + "984_BPM_Escalation_End.png"),

	/**
	 * END_ESCALATION carries BPM in its names like the start events, unlike the other end event
	 * groups. Its paths follow the same pattern of "bpm/" plus a size folder.
	 */
	END_ESCALATION_ICON_BPM_NORMAL(BPM.path + S32.path + "984_BPM_Escalation_End.png"),

	END_ESCALATION_ICON_BPM_SMALL(BPM.path + S24.path + "984_BPM_Escalation_End.png"),

	END_ESCALATION_ICON_BPM_TINY(BPM.path + S16.path + "984_BPM_Escalation_End.png"),
			
	// escalation catching intermediate has four variants
	INTERMEDIATE_ESCALATION_CATCH_ICON_BPM_LARGE(BPM.path + S48.path
			+ "865_BPM_Escalation_Intermediate_Catch.png"),

	INTERMEDIATE_ESCALATION_CATCH_ICON_BPM_NORMAL(BPM.path + S32.path
			+ "865_BPM_Escalation_Intermediate_Catch.png"),

	/**
	 * The argument is split across two lines at the + operator. Concatenation gives
	 * "bpm/32x32/865_BPM_Escalation_Intermediate_Catch_empty.png".
	 */
	INTERMEDIATE_ESCALATION_CATCH_ICON_BPM_NORMAL_EMPTY(BPM.path + S32.path
			+ "865_BPM_Escalation_Intermediate_Catch_empty.png"),
	
	INTERMEDIATE_ESCALATION_CATCH_ICON_BPM_SMALL(BPM.path + S24.path
			+ "865_BPM_Escalation_Intermediate_Catch.png"),

	INTERMEDIATE_ESCALATION_CATCH_ICON_BPM_TINY(BPM.path + S16.path
			+ "865_BPM_Escalation_Intermediate_Catch.png"),
	
	// escalation catching intermediate non blocking variants
	INTERMEDIATE_NONBLOCKING_ESCALATION_CATCH_ICON_BPM_NORMAL(BPM.path + NON_BLOCKING.path + S32.path
			+ "865_BPM_Escalation_Intermediate_Catch.png"),

	INTERMEDIATE_NONBLOCKING_ESCALATION_CATCH_ICON_BPM_NORMAL_EMPTY(BPM.path + NON_BLOCKING.path + S32.path
			+ "865_BPM_Escalation_Intermediate_Catch_empty.png"),
	
	INTERMEDIATE_NONBLOCKING_ESCALATION_CATCH_ICON_BPM_SMALL(BPM.path + NON_BLOCKING.path + S24.path
			+ "865_BPM_Escalation_Intermediate_Catch.png"),

	INTERMEDIATE_NONBLOCKING_ESCALATION_CATCH_ICON_BPM_TINY(BPM.path + NON_BLOCKING.path + S16.path
			+ "865_BPM_Escalation_Intermediate_Catch.png"),	
			
	// escalation throwing intermediate has four variants
	INTERMEDIATE_ESCALATION_THROW_ICON_BPM_LARGE(BPM.path + S48.path
			+ "866_BPM_Escalation_Intermediate_Throw.png"),

	INTERMEDIATE_ESCALATION_THROW_ICON_BPM_NORMAL(BPM.path + S32.path
			+ "866_BPM_Escalation_Intermediate_Throw.png"),
	
	INTERMEDIATE_ESCALATION_THROW_ICON_BPM_NORMAL_EMPTY(BPM.path + S32.path
			+ "866_BPM_Escalation_Intermediate_Throw_empty.png"),
	
	INTERMEDIATE_ESCALATION_THROW_ICON_BPM_SMALL(BPM.path + S24.path
			+ "866_BPM_Escalation_Intermediate_Throw.png"),

	INTERMEDIATE_ESCALATION_THROW_ICON_BPM_TINY(BPM.path + S16.path
			+ "866_BPM_Escalation_Intermediate_Throw.png"),
			
	// escalation throwing intermediate non blocking variants
	INTERMEDIATE_NONBLOCKING_ESCALATION_THROW_ICON_BPM_NORMAL(BPM.path + NON_BLOCKING.path + S32.path
			+ "866_BPM_Escalation_Intermediate_Throw.png"),
	
	INTERMEDIATE_NONBLOCKING_ESCALATION_THROW_ICON_BPM_NORMAL_EMPTY(BPM.path + NON_BLOCKING.path + S32.path
			+ "866_BPM_Escalation_Intermediate_Throw_empty.png"),
	
	INTERMEDIATE_NONBLOCKING_ESCALATION_THROW_ICON_BPM_SMALL(BPM.path + NON_BLOCKING.path + S24.path
			+ "866_BPM_Escalation_Intermediate_Throw.png"),

	INTERMEDIATE_NONBLOCKING_ESCALATION_THROW_ICON_BPM_TINY(BPM.path + NON_BLOCKING.path + S16.path
			+ "866_BPM_Escalation_Intermediate_Throw.png"),
			
	// questionmark icon
	QUESTIONMARK("questionmark.png"), 
	
	//subprocess tiny
	SUBPROCESS_ICON_BPM_TINY(BPM.path + S16.path + "802_BPM_Process.png"),

	//Processlandscape
	PROCESSLANDSCAPE_ICON_TINY(S16.path + "ProcessLandscape.png"),
	
	PROCESSLANDSCAPE_ELEMENT_ICON_SMALL(S24.path + "ProcessLandscapeElement.png"),

	PROCESSLANDSCAPE_ELEMENT_ICON_TINY(S16.path + "ProcessLandscapeElement.png"),
	
	//successful tiny
	SUCCESFUL_TINY("succesful_tiny.png"), 
	
	// text wizard icon
	TEXT_WIZARD_ICON(WIZARD.path + "New_Text.png"),

	// toggle grid
	TOGGLE_GRID("toggle_grid.png"), 
	
	// tools icon
	TOOLS_ICON_TINY(S16.path + "PD_Tools.png"),
	
	/**
	 * The transaction begin, commit and rollback groups each have LARGE, NORMAL, SMALL and TINY
	 * files in the top-level size folders, with no _empty file.
	 */
	TRANSACTION_BEGIN_LARGE(S48.path + "PD_Transaction_Begin.png"),

	TRANSACTION_BEGIN_NORMAL(S32.path + "PD_Transaction_Begin.png"),

	TRANSACTION_BEGIN_SMALL(S24.path + "PD_Transaction_Begin.png"),

	TRANSACTION_BEGIN_TINY(S16.path + "PD_Transaction_Begin.png"),

	TRANSACTION_COMMIT_LARGE(S48.path + "PD_Transaction_Commit.png"),

	TRANSACTION_COMMIT_NORMAL(S32.path + "PD_Transaction_Commit.png"),

	TRANSACTION_COMMIT_SMALL(S24.path + "PD_Transaction_Commit.png"),

	TRANSACTION_COMMIT_TINY(S16.path + "PD_Transaction_Commit.png"),

	// PROCESS DOCU has four variants
	TRANSACTION_ICON_LARGE(S48.path + "090_PD_Transaction_stark.png"),

	/**
	 * In this group the only 32x32 constant is the _empty file,
	 * "32x32/090_PD_Transaction_stark_empty.png". LARGE, SMALL and TINY use the name without
	 * _empty.
	 */
	TRANSACTION_ICON_NORMAL_EMPTY(S32.path + "090_PD_Transaction_stark_empty.png"),

	TRANSACTION_ICON_SMALL(S24.path + "090_PD_Transaction_stark.png"),

	TRANSACTION_ICON_TINY(S16.path + "090_PD_Transaction_stark.png"),

	TRANSACTION_ROLLBACK_LARGE(S48.path + "PD_Transaction_Rollback.png"),

	TRANSACTION_ROLLBACK_NORMAL(S32.path + "PD_Transaction_Rollback.png"),

	TRANSACTION_ROLLBACK_SMALL(S24.path + "PD_Transaction_Rollback.png"),

	TRANSACTION_ROLLBACK_TINY(S16.path + "PD_Transaction_Rollback.png"),

	// PROCESS DOCU has 4 variants
	TRANSFER_ICON_LARGE(S48.path + "061_PD_Transfer.png"),

	/**
	 * As with the transaction group, the only 32x32 transfer constant is the _empty file. Its
	 * siblings use "061_PD_Transfer.png" at 48x48, 24x24 and 16x16.
	 */
	TRANSFER_ICON_NORMAL_EMPTY(S32.path + "061_PD_Transfer_empty.png"),

	TRANSFER_ICON_SMALL(S24.path + "061_PD_Transfer.png"),

	TRANSFER_ICON_TINY(S16.path + "061_PD_Transfer.png"),

	// Transfer wizard icon
	TRANSFER_WIZARD_ICON(WIZARD.path + "New_Transfer.png"),

	TRANSPARENT_BASE(DEBUG.path + "base_transparent.png"),
	
	UNSAVED_CHANGES("unsaved_changes_overlay.png"),
	
	// user interaction icon
	USER_ICON_TINY(S16.path + "PD_Benutzerinteraktion.png"),
	
	// user wizard icon
	USER_WIZARD_GIANT(WIZARD.path + "New_User.png"),

	// PROCESS DOCU has 4 variants
	VARIABLE_GET_LARGE(S48.path + "PD_Variable_Get.png"),

	VARIABLE_GET_NORMAL(S32.path + "PD_Variable_Get.png"),
	
	VARIABLE_GET_NORMAL_EMPTY(S32.path + "PD_Variable_Get_empty.png"),

	VARIABLE_GET_SMALL(S24.path + "PD_Variable_Get.png"),

	VARIABLE_GET_TINY(S16.path + "PD_Variable_Get.png"),

	// PROCESS DOCU has 4 variants
	VARIABLE_ICON_LARGE(S48.path + "030_PD_Variable.png"),

	VARIABLE_ICON_NORMAL(S32.path + "030_PD_Variable.png"),
	
	VARIABLE_ICON_NORMAL_EMPTY(S32.path + "030_PD_Variable_empty.png"),

	VARIABLE_ICON_SMALL(S24.path + "030_PD_Variable.png"),

	VARIABLE_ICON_TINY(S16.path + "030_PD_Variable.png"),

	// PROCESS DOCU has 4 variants
	VARIABLE_PUT_LARGE(S48.path + "PD_Variable_Put.png"),

	VARIABLE_PUT_NORMAL(S32.path + "PD_Variable_Put.png"),
	
	VARIABLE_PUT_NORMAL_EMPTY(S32.path + "PD_Variable_Put_empty.png"),
	
	VARIABLE_PUT_SMALL(S24.path + "PD_Variable_Put.png"),

	VARIABLE_PUT_TINY(S16.path + "PD_Variable_Put.png"),

	// PROCESS DOCU has 4 variants
	VARIABLE_REMOVE_LARGE(S48.path + "PD_Variable_Remove.png"),

	VARIABLE_REMOVE_NORMAL(S32.path + "PD_Variable_Remove.png"),
	
	VARIABLE_REMOVE_NORMAL_EMPTY(S32.path + "PD_Variable_Remove_empty.png"),

	VARIABLE_REMOVE_SMALL(S24.path + "PD_Variable_Remove.png"),

	VARIABLE_REMOVE_TINY(S16.path + "PD_Variable_Remove.png"),

	WARNING_RED("warning_red.png"),

	// warning icon
	WARNING_SMALL("warning_small.png"),

	// warning icon
	WARNING_10("warning_10.png"),

	// webservice export wizard icon
	WEBSERVICE_EXPORT_WIZARD_GIANT(WIZARD.path + "WsExportWizard_Giant.png"),

	// webservice export wizard icon
	WEBSERVICE_EXPORT_WIZARD_TINY(WIZARD.path + "WsExportWizard_Tiny.png"),

	// webservice import wizard icon
	WEBSERVICE_IMPORT_WIZARD_GIANT(WIZARD.path + "WsImportWizard_Giant.png"),

	// webservice import wizard icon
	WEBSERVICE_IMPORT_WIZARD_TINY(WIZARD.path + "WsImportWizard_Tiny.png"),

	// webservice undeploy wizard icon
	WEBSERVICE_UNDEPLOY_WIZARD_GIANT(WIZARD.path + "WsUndeployWizard_Giant.png"),

	// webservice undeploy wizard icon
	WEBSERVICE_UNDEPLOY_WIZARD_TINY(WIZARD.path + "WsUndeployWizard_Tiny.png"),

	//-----------------------Database specific Icons---------------------------------
		
	DBEDITOR_PRIMARY_KEY(DBEDITOR.path + "key-16_Yellow.png"),
	
	/**
	 * The database editor constants resolve under "dbEditor/". The key icons differ only in the
	 * Yellow or Black part of the file name, as in "dbEditor/key-16_Black.png".
	 */
	DBEDITOR_FOREIGEN_KEY(DBEDITOR.path + "key-16_Black.png"),
	
	DBEDITOR_PRIMARYFOREIGEN_KEY(DBEDITOR.path + "key-16_Yellow_Black.png"),
	
	DBEDITOR_SCHEMA(DBEDITOR.path + "db_schema_16.png"),
	
	DBEDITOR_TABLE(DBEDITOR.path + "db_table_16.png"),
	
	/**
	 * X4_ICON ("x4.png") and X4 ("xslEditor/x4.png") are different paths with the same last
	 * segment, so getName returns "x4.png" for both.
	 */
	X4_ICON("x4.png"),
	
	SP_ICON("sp_16.png"),
	
	XML_ICON_LARGE(S48.path + "002_PD_DataArchive.png"),

	XML_ICON_NORMAL(S32.path + "002_PD_DataArchive.png"),
	
	XML_ICON_NORMAL_EMPTY(S32.path + "002_PD_DataArchive_empty.png"),

	XML_ICON_SMALL(S24.path + "002_PD_DataArchive.png"),

	XML_ICON_TINY(S16.path + "002_PD_DataArchive.png"),
	
	XML_VALIDATE(S16.path + "XMLValidate.png"),
	
	XSD_ICON_LARGE(S48.path + "PD_XSD.png"),

	XSD_ICON_NORMAL(S32.path + "PD_XSD.png"),

	XSD_ICON_SMALL(S24.path + "PD_XSD.png"),

	XSD_ICON_TINY(S16.path + "PD_XSD.png"),
	
	XSD_WIZARD_ICON(WIZARD.path + "New_XSD.png"),
	
	XML_WIZARD_ICON(WIZARD.path + "New_XML.png"),
	
	/**
	 * XHTML_WIZARD_ICON and XML_WIZARD_ICON both resolve to "wizard/New_XML.png", so the activator
	 * is asked for the same file for either constant.
	 */
	XHTML_WIZARD_ICON(WIZARD.path + "New_XML.png"),
	
	XSL_WIZARD_ICON(WIZARD.path + "New_XSLT.png"),
	
	ZOOM_IN_ICON("zoomIn.png"),
	
	ZOOM_ORIG_ICON("zoom_orig.gif"),
	
	ZOOM_OUT_ICON("zoomOut.png"),
	
	ZOOM_TO_PAGE_ICON("zoom_to_page.gif"),
	
	ZOOM_TO_WIDTH_ICON("zoom_to_width.gif"),
	
	ALIGN_HORIZONTAL("align-horizontal.png"),
	
	ALIGN_VERTICAL("align-vertical.png"),
	
	DISTRIBUTE_HORIZONTAL("distribute-horizontal.png"),
	
	DISTRIBUTE_VERTICAL("distribute-vertical.png"),
	
	COPY_PROCESS_DIAGRAM_TO_CLIPBOARD("diagram_clipboard.png"),
	
	/**
	 * ELEMENT ("Element.gif") and XSL_ELEMENT_GIF ("xslEditor/Element.gif") share a file name in
	 * different folders, and ATTRIBUTE and XSL_ATTRIBUTE_GIF do the same. getName is therefore not
	 * unique across constants.
	 */
	ELEMENT("Element.gif"),
	
	ATTRIBUTE("Attribute.gif"),

	PLACEHOLDER_GROUP(S16.path + "group.png"),

	PLACEHOLDER_EXPORT(S16.path + "export_placeholders.png"),
	
	OVERLAY_OK("overlay_ok.png"),
	
	OVERLAY_INFO("overlay_info.png"),
	
	UNKNOWN_COMPONENT_LARGE(S48.path + "unknown_component.png"),

	UNKNOWN_COMPONENT_NORMAL(S32.path + "unknown_component.png"),

	UNKNOWN_COMPONENT_SMALL(S24.path + "unknown_component.png"),

	UNKNOWN_COMPONENT_TINY(S16.path + "unknown_component.png"),
	
	MOVE_DOWN("moveDown.png"),
	
	MOVE_UP("moveUp.png"),

	MOVE_LEFT("moveLeft.png"),
	
	MOVE_RIGHT("moveRight.png"),

	GREEN_ARROW_UP(S16.path + "green-arrow-up.png"),
	
	RED_ARROW_DOWN(S16.path + "red-arrow-down.png"),
	
	ADJUST(S16.path + "adjust.png"),
	
	WEBAPP_PROJECT("web_project.png"),
	
	ADAPTER_PROJECT("adapterProject.png"),
	
	BPM_PROJECT("bpmProject.png"),
	
	TEST_PROJECT("testProject.png"),
	
	PORTAL_PROJECT("portalProject.png"),
	
	ESB_PROJECT("esbProject.png"),

	UNKNOWN_PROJECT("unknown_project.png"),
	
	WEBAPP_ICON_TINY(S16.path + "webapp.png"),
	
	/**
	 * Most webapp features pair a 16x16 constant with a wizard constant that reuse one file name
	 * in two folders, as in "16x16/webapp.png" and "wizard/webapp.png". Configuration instead
	 * pairs 16x16 with 24x24, and copy URL and open on mobile have only a 16x16 file.
	 */
	WEBAPP_ICON_WIZARD(WIZARD.path + "webapp.png"),
	
	WEBAPP_IMPRINT_ICON_TINY(S16.path + "webapp_imprint.png"),
	
	WEBAPP_IMPRINT_ICON_WIZARD(WIZARD.path + "webapp_imprint.png"),

	WEBAPP_CONFIGURATION_ICON_TINY(S16.path + "webapp_config.png"),
	
	WEBAPP_CONFIGURATION_ICON_SMALL(S24.path + "webapp_config.png"),
	
	WEBAPP_DATA_PROTECTION_ICON_TINY(S16.path + "webapp_dpr.png"),

	WEBAPP_DATA_PROTECTION_ICON_WIZARD(WIZARD.path + "webapp_dpr.png"),

	WEBAPP_THEME_ICON_TINY(S16.path + "webapp_theme.png"),

	WEBAPP_THEME_ICON_WIZARD(WIZARD.path + "webapp_theme.png"),
	
	WEBAPP_LOGIN_ICON_WIZARD(WIZARD.path + "webapp_login.png"),

	WEBAPP_LOGIN_ICON_TINY(S16.path + "webapp_login.png"),
	
	WEBAPP_TRANSLATION_ICON_TINY(S16.path + "webapp_translation.png"),

	WEBAPP_TRANSLATION_ICON_WIZARD(WIZARD.path + "webapp_translation.png"),
	
	WEBAPP_LIST_ICON_TINY(S16.path + "webapp_list.png"),
	
	WEBAPP_LIST_ICON_WIZARD(WIZARD.path + "webapp_list.png"),
	
	WEBAPP_GRID_ICON_TINY(S16.path + "webapp_grid.png"),
	
	WEBAPP_GRID_ICON_WIZARD(WIZARD.path + "webapp_grid.png"),
	
	WEBAPP_DETAIL_ICON_TINY(S16.path + "webapp_detail.png"),
	
	WEBAPP_DETAIL_ICON_WIZARD(WIZARD.path + "webapp_detail.png"),
	
	WEBAPP_MASTERDETAIL_ICON_TINY(S16.path + "webapp_masterdetail.png"),
	
	WEBAPP_MASTERDETAIL_ICON_WIZARD(WIZARD.path + "webapp_masterdetail.png"),
	
	WEBAPP_CALENDAR_ICON_TINY(S16.path + "webapp_calendar.png"),

	WEBAPP_CALENDAR_ICON_WIZARD(WIZARD.path + "webapp_calendar.png"),
	
	WEBAPP_COPY_URL_TINY(S16.path + "webapp_copyurl.png"),
	
	WEBAPP_OPEN_ON_MOBILE_TINY(S16.path + "webapp_openOnMobile.png"),
	
	RULE_TINY(BPM.path + S16.path + "803_BPM_Rule.png"),

	RULE_SMALL(BPM.path + S24.path + "803_BPM_Rule.png"),

	/**
	 * Resolves to "bpm/64x64/803_BPM_Rule.png". The rule and human task groups, like the sub
	 * activity group, skip the 32x32 and 48x48 folders.
	 */
	RULE_LARGE(BPM.path + S64.path + "803_BPM_Rule.png"),
	
	HUMAN_TASK_TINY(BPM.path + S16.path + "804_BPM_HumanTask.png"),

	HUMAN_TASK_SMALL(BPM.path + S24.path + "804_BPM_HumanTask.png"),

	HUMAN_TASK_LARGE(BPM.path + S64.path + "804_BPM_HumanTask.png"),
	
	BPM_DOMAINMODEL_TINY(BPM.path + S16.path + "PD_DomainModel.png"),

	BPM_DOMAINMODEL_SMALL(BPM.path + S24.path + "PD_DomainModel.png"),

	BPM_DOMAINMODEL_WIZARD(WIZARD.path + "New_DomainModel.png"),

	/**
	 * BPM_RULEL_TINY resolves to "16x16/PD_Rules.png" with no "bpm/" prefix even though its name
	 * starts with BPM, while BPM_DOMAINMODEL_TINY above does use BPM.path.
	 */
	BPM_RULEL_TINY(S16.path + "PD_Rules.png"),

	BPM_RULE_WIZARD(WIZARD.path + "New_Rules.png"),
	
	BPM_HUMAN_TASK_TINY(S16.path + "PD_HumanTask.png"),

	BPM_HUMAN_TASK_WIZARD(WIZARD.path + "New_HumanTask.png"),
	
	FILTER_TINY("filter.png"),
	
	// 16x16 icons: Toolbar item refresh view
	REFRESH_ENABLED_TINY(TOOLBAR.path + "refresh16x16E.png"),
	
	/**
	 * Toolbar constants encode both size and state in the file name under "toolbar/". Each ENABLED
	 * constant points to the file ending in E and each DISABLED constant to the one ending in D,
	 * as in "toolbar/refresh16x16D.png".
	 */
	REFRESH_DISABLED_TINY(TOOLBAR.path + "refresh16x16D.png"),
	
	// 16x16 icons: Toolbar item for new element
	NEW_ENABLED_TINY(TOOLBAR.path + "new16x16E.png"),
	
	// 16x16 icons: Toolbar item to save the active editor
	SAVE_ENABLED_TINY(TOOLBAR.path + "save16x16E.png"),
	
	SAVE_DISABLED_TINY(TOOLBAR.path + "save16x16D.png"),
	
	// 16x16 icons: Toolbar item to save the all editors
	SAVE_ALL_ENABLED_TINY(TOOLBAR.path + "saveAll16x16E.png"),
	
	SAVE_ALL_DISABLED_TINY(TOOLBAR.path + "saveAll16x16D.png"),
	
	// 16x16 icons: Toolbar items undo the last modification
	UNDO_ENABLED_TINY(TOOLBAR.path + "undo16x16E.png"),
	
	UNDO_DISABLED_TINY(TOOLBAR.path + "undo16x16D.png"),
	
	// 16x16 icons: Toolbar items redo the last modification
	REDO_ENABLED_TINY(TOOLBAR.path + "redo16x16E.png"),
	
	REDO_DISABLED_TINY(TOOLBAR.path + "redo16x16D.png"),
	
	// 16x16 icons: Toolbar search in file items
	SEARCH_FILES_ENABLED_TINY(TOOLBAR.path + "searchFiles16x16E.png"),
	
	SEARCH_FILES_DISABLED_TINY(TOOLBAR.path + "searchFiles16x16D.png"),
	
	// 16x16 icons: Toolbar copy items (xslt editor)
	COPY_TINY(TOOLBAR.path + "copy16x16E.png"),
	
	/**
	 * COPY_TINY, CUT_TINY and PASTE_TINY leave ENABLED out of their names but still point to the E
	 * files. Each pairs with its _DISABLED_TINY sibling.
	 */
	COPY_DISABLED_TINY(TOOLBAR.path + "copy16x16D.png"),
	
	// 16x16 icons: Toolbar cut items (xslt editor)
	CUT_TINY(TOOLBAR.path + "cut16x16E.png"),
	
	CUT_DISABLED_TINY(TOOLBAR.path + "cut16x16D.png"),
	
	
	// 16x16 icons: Toolbar paste items (xslt editor)
	PASTE_TINY(TOOLBAR.path + "paste16x16E.png"),
	
	PASTE_DISABLED_TINY(TOOLBAR.path + "paste16x16D.png"),
	
	LIBRARY("library.png"), 
	
	PACKAGE_AS_ADAPTER("packageAsAdapter.png"),
	
	QUICKWATCH(TOOLBAR.path + "quickwatch16x16.png"), 
	
	OUTPUT_VIEW(TOOLBAR.path + "output16x16.png"), 
	
	DEBUG_OVERLAY("debug_overlay.png"), 
	
	FILE_DELETED("file_deleted.png"), 
	
	INCLUDE_FILE("include_file.png"), 
	
	EXCLUDE_FILE("exclude_file.png"), 
	
	SEARCH_IN_FILES("search_in_files.png"), 
	
	PROCESS_QUALITY_INDEX(TOOLBAR.path + "process_quality_index.png"), 
	
	MIGRATE_PROJECT("migrate_project.png"), 
	
	ERROR_PROBLEMS_VIEW(S16.path + "error_problem_view.png"), 
	
	WARNING_PROBLEMS_VIEW(S16.path + "warning_problem_view.png"), 
	
	BPM_CASESTATE_TINY(BPM.path + S16.path + "PD_CaseState.png"),

	BPM_CASESTATE_SMALL(BPM.path + S24.path + "PD_CaseState.png"),
	
	CLEAN_UP_PROJECT_TINY(S16.path + "clean_up_project.png"), 
	
	// ----- XSL Editor -----
 	ABSOLUTE_LOCATION_PATH(XSLEDITOR.path + "AbsoluteLocationPath.gif"),
 	
 	/**
 	 * Every constant from ABSOLUTE_LOCATION_PATH through XSL_WIZARD is built on XSLEDITOR.path, so
 	 * they all resolve under "xslEditor/", mixing .gif and .png files.
 	 */
 	COMMENT(XSLEDITOR.path + "Comment.gif"),
 	
 	XSL_ELEMENT_GIF(XSLEDITOR.path + "Element.gif"),
 	
 	ERROR(XSLEDITOR.path + "Error.gif"),
 	
 	FOLDER(XSLEDITOR.path + "folder.png"),
 	
 	FUNCTION(XSLEDITOR.path + "Function.gif"),
 	
 	NAMESPACE(XSLEDITOR.path + "Namespace.gif"),
 	
 	PROCESSING_INSTRUCTION(XSLEDITOR.path + "ProcessingInstruction.gif"),
 	
 	X4(XSLEDITOR.path + "x4.png"),
 	
 	TEXT(XSLEDITOR.path + "Text.png"),

 	XSL_ATTRIBUTE_GIF(XSLEDITOR.path + "Attribute.gif"),
 	
 	RECURSIVE_ELEMENT(XSLEDITOR.path + "RecursiveElement.gif"),
 	
 	RECURSIVE_VIRTUAL_ELEMENT(XSLEDITOR.path + "RecursiveVirtualElement.gif"),
 	
 	TYPED_ATTRIBUTE(XSLEDITOR.path + "TypedAttribute.gif"),
 	
 	TYPED_ELEMENT(XSLEDITOR.path + "TypedElement.gif"),
 	
 	VIRTUAL_ATTRIBUTE(XSLEDITOR.path + "VirtualAttribute.gif"),
 	
 	VIRTUAL_ELEMENT(XSLEDITOR.path + "VirtualElement.gif"),
 	
 	XSL_WARNING_SMALL(XSLEDITOR.path + "warning_small.gif"),
 	
 	XPATH(XSLEDITOR.path + "XPath.gif"),
 	
 	/**
 	 * XSL_ATTRIBUTE uses "xslEditor/XSLAttribute.png", a different file from XSL_ATTRIBUTE_GIF's
 	 * "xslEditor/Attribute.gif", despite the similar constant names.
 	 */
 	XSL_ATTRIBUTE(XSLEDITOR.path + "XSLAttribute.png"),
 	
 	XSL_CHOOSE(XSLEDITOR.path + "XSLChoose.png"),
 	
 	XSL_COPY_OF(XSLEDITOR.path + "XSLCopyOf.png"),
 	
 	XSL_ELEMENT(XSLEDITOR.path + "XSLElement.png"),
 	
 	XSL_FOR_EACH(XSLEDITOR.path + "XSLForEach.png"),
 	
 	XSL_IF(XSLEDITOR.path + "XSLIf.png"),
 	
 	XSL_INSTRUCTION(XSLEDITOR.path + "XSLInstruction.png"),
 	
 	XSL_OTHERWISE(XSLEDITOR.path + "XSLOtherwise.png"),
 	
 	XSL_STYLESHEET(XSLEDITOR.path + "XSLStylesheet.png"),
 	
 	XSL_TEMPLATE(XSLEDITOR.path + "XSLTemplate.png"),
 	
 	XSL_VALUE_OF(XSLEDITOR.path + "XSLValueOf.png"),
 	
 	XSL_VARIABLE(XSLEDITOR.path + "XSLVariable.png"),
 	
 	XSL_WHEN(XSLEDITOR.path + "XSLWhen.png"),
 	
 	XSL_EASY_ICON(XSLEDITOR.path + "xsl-easy-32.png"),
 	
 	XSLT(XSLEDITOR.path + "XSLT.gif"),
 	
 	/**
 	 * The file name does not follow the constant name, so getName returns "Background.png" for
 	 * XSL_WIZARD.
 	 */
 	XSL_WIZARD(XSLEDITOR.path + "Background.png"),
	
 	/**
 	 * After the xslEditor block the remaining constants return to S16.path. The 16 in SCHEDULER_16
 	 * and PROFILING_16 matches the 16x16 folder they use.
 	 */
 	SCHEDULER_16(S16.path + "schedule.png"),
 	
 	ATTACH_DEBUG_ENABLE(S16.path + "attachDebug16x16E.png"),
 	
 	/**
 	 * ATTACH_DEBUG_ENABLE and ATTACH_DEBUG_DISABLED follow the E/D file suffix convention of the
 	 * toolbar icons but sit in the 16x16 folder.
 	 */
 	ATTACH_DEBUG_DISABLED(S16.path + "attachDebug16x16D.png"),
 	
 	PROFILING_16(S16.path + "profiling.png"),
 	
 	/**
 	 * The semicolon here closes the constant list. A new constant must be inserted before it,
 	 * separated by a comma, so that the field and methods below stay outside the list.
 	 */
 	RUN_TO_ELEMENT(S16.path + "runtoElement.png"); // Overlay in the process to define the StartPoint of the Behavior 
	

	/**
	 * Holds the value of the corresponding icon path relative to the plug-ins icon folder.
	 */
	private final String path;

	/**
	 * Constructor for an icon.
	 * 
	 * @param path
	 *            the file name within the /icons folder and its attended sub directories relative to the plug-in
	 */
	Icons(String path) {
		// Runs once per constant during class initialization and receives the already concatenated
		// string. Enum constructors are implicitly private, so no other code can create an Icons
		// value with another path. Every constant passes a non-null literal or concatenation.
		this.path = path;
	}

	/**
	 * Returns the image for this icon.
	 * 
	 * @return image corresponding to this enum
	 */
	public Image getImage() {
		// Looks up the default IconsActivator on every call and asks it for the image under this
		// constant's relative path, for example "bpm/16x16/BPM_Gateway.png" for GATEWAY_ICON_TINY.
		// Loading and lifetime of the returned image are up to the activator. Called on a
		// directory constant such as BPM, the key passed is the folder fragment "bpm/".
		return IconsActivator.getDefault().getImage(getPath());
	}

	/**
	 * Returns the image for this icon as descriptor.
	 * 
	 * @return image descriptor corresponding to this enum
	 */
	public ImageDescriptor getImageDescriptor() {
		// Uses the same activator and the same path key as getImage, so for a given constant both
		// methods name the same file. Only the returned type differs: an ImageDescriptor from
		// which the caller can create an image.
		return IconsActivator.getDefault().getImageDescriptor(getPath());
	}

	/**
	 * gets only the path relative to the icon folder i.e. /icons
	 * 
	 * @return path
	 */
	public String getPath() {
		// Returns the stored string exactly as concatenated at initialization. No constant's path
		// has a leading slash, and only the directory fragment constants end in one.
		return path;
	}

	/**
	 * gets only the name without the path i.e. newModel16x16.gif
	 * 
	 * @return name
	 */
	public String getName() {

		// Reads the path through getPath rather than the field, so it works on the same value the
		// image lookups use.
		String fullPath = getPath();

		// String.split treats the argument as a regular expression, here a plain slash, and drops
		// trailing empty strings. For "bpm/16x16/BPM_Gateway.png" the segments are "bpm", "16x16"
		// and "BPM_Gateway.png"; for the directory fragment "bpm/" the result is just "bpm".
		String[] segments = fullPath.split("/");

		// The last segment is the file name, or the whole path when it has no slash, such as
		// "clear.png". This differs from Enum.name(), which returns the constant identifier such
		// as CLEAR. A path made only of slashes would leave no segments and make this index -1,
		// and no constant here has such a path.
		return segments[segments.length - 1];

	}

}
