package de.lanritro.x4frontend;

import org.eclipse.osgi.util.NLS;

/**
 * Holds every user-visible string of this plug-in. Each public static String field is filled once,
 * when the class is initialized, from the properties bundle named by BUNDLE_NAME. The field name
 * is the key, matched exactly and case-sensitively. Declaration order, grouping and blank lines
 * have no effect on the lookup. Because the class extends NLS, callers can also reach NLS.bind as
 * Messages.bind to substitute {0}-style arguments.
 */
public class Messages extends NLS {
  /**
   * Resolved through this class's class loader as de/lanritro/x4frontend/messages.properties,
   * plus locale variants such as messages_de.properties. For each key, the most specific locale
   * file that defines it wins. NLS only assigns fields that are public, static and not final, so
   * this private final constant is never treated as a message key. If the name points at no
   * bundle, class initialization still succeeds, and every field holds an "NLS missing message"
   * text instead of a translation.
   */
  private static final String BUNDLE_NAME = "de.lanritro.x4frontend.messages"; //$NON-NLS-1$

  /**
   * Adding a field also requires a key of the same name in the base messages.properties. Otherwise
   * NLS logs the key and puts a "missing message" placeholder into the field instead of failing. A
   * key in the properties files with no matching field here is simply never loaded.
   */
  public static String AboutAction_about;

  public static String AboutDialog_about;

  public static String ActionbarCreateWizard_Actionbar;
  public static String ActionbarCreateWizard_ActionbarDesc;

  /**
   * All-caps names are still ordinary bundle keys and must stay non-final. A final field would be
   * skipped by NLS and keep whatever it was initialized with.
   */
  public static String ADAPTER;

  public static String Enabled;
  public static String Disabled;

  public static String AdapterEditor_adapter;
  public static String AdapterEditor_continue_confirm_message;
  public static String AdapterEditor_continue_confirm_question;
  public static String AdapterEditor_continue_confirm_title;
  public static String AdapterEditor_coreexception_text;
  public static String AdapterEditor_coreexception2_text;

  public static String ReassignDialogButtonCancel;
  public static String ReassignDialogButtonReassign;
  public static String ReassignDialogMessage;
  public static String ReassignDialogTitle;

  public static String RepositoryFileStore_fileexist;

  public static String RepositoryConnection_filenotfound;

  public static String RepositoryOutputStream_error_writing;

  public static String AdapterEditor_description;
  public static String AdapterEditor_error_invalid_message;
  public static String AdapterEditor_error_message;
  public static String AdapterEditor_error_title;

  public static String AdapterEditor_exception_text;
  public static String AdapterEditor_filterLabel_text;
  public static String AdapterEditor_group_text;
  public static String AdapterEditor_handle_exception;
  public static String AdapterEditor_illegalArgumentException_text;
  public static String AdapterEditor_log_text;
  public static String AdapterEditor_name;
  public static String AdapterEditor_reset_confirm_message;
  public static String AdapterEditor_reset_confirm_title;
  /**
   * This key and AdapterEditor_reset_text are separate entries. Both must exist in the bundle for
   * both fields to receive real text.
   */
  public static String AdapterEditor_reset;
  public static String AdapterEditor_reset_text;
  public static String AdapterEditor_saving;
  public static String AdapterEditor_select;
  public static String AdapterEditor_showAll_text;
  public static String AdapterEditor_warning_message;
  public static String AdapterEditor_warning_title;

  public static String AdapterSelectionDialog_title;
  public static String AdapterSelectionDialogComposite_cat;
  public static String AdapterSelectionDialogComposite_desc;
  public static String AdapterSelectionDialogComposite_name;
  public static String AdapterSelectionDialogComposite_reset;
  public static String AdapterSelectionDialogComposite_searchtext;
  public static String AdapterSelectionDialogComposite_version;

  public static String AddProcessDialog_already_registered;
  public static String AddProcessDialog_desc;
  public static String AddProcessDialog_name_already_used;
  public static String AddXsdDialog_LoadXSDButton;
  public static String AddXsdDialog_NamespaceLabel;
  public static String AddXsdDialog_PrefixLabel;
  public static String AddXsdDialog_SchemaLocationLabel;
  public static String AddXsdDialog_Titel;
  public static String EditXsdDialog_Titel;

  /**
   * ADD and Add further down are different keys, because lookup is case-sensitive. Each needs its
   * own line in every properties file.
   */
  public static String ADD;

  public static String addSwimlaneAction_label;
  public static String addSwimlaneAction_tooltip;

  public static String ApplicationActionBarAdvisor_edit;
  public static String ApplicationActionBarAdvisor_file;

  public static String ApplicationActionBarAdvisor_help;

  public static String ApplicationActionBarAdvisor_new;

  public static String ApplicationActionBarAdvisor_showView;

  public static String ApplicationActionBarAdvisor_window;

  public static String ApplicationCreateWizard_ApplicationConfig;

  public static String ApplicationCreateWizard_ApplicationConfigDesc;

  public static String ApplicationWorkbenchWindowAdvisor_frontend;

  public static String AsciiDescriptorCreationWizard_message;

  public static String AUTHENTICATION;

  public static String BAMDialog_BAMfilename;
  public static String BAMDialog_BAMlevel;
  public static String BAMDialog_BAMoperation;
  public static String BAMDialog_BAMkey;
  public static String BAMDialog_BAMstatus;
  public static String BAMDialog_enableBAM;
  public static String BAMDialog_reset;
  public static String BAMDialog_title;
  public static String BAMDialog_warning;

  public static String BamPropertyDescriptor_disabled;
  public static String BamPropertyDescriptor_enabled;

  public static String BaseComponent_activity;
  public static String BaseComponent_artefact;
  public static String BaseComponent_control;
  public static String BaseComponent_data;
  public static String BaseComponent_event;
  public static String BaseComponent_gateway;
  public static String BaseComponent_module;
  public static String BaseComponent_pool;

  public static String BpmEditor_exception;
  public static String BpmEditor_name;

  public static String BpmnImportWizard_error;
  public static String BpmnImportWizard_import_error;
  public static String BpmnImportWizard_import_succesful;
  public static String BpmnImportWizard_succesful;
  public static String BpmnImportWizard_xpdl_import_export_wizard;
  public static String BpmnImportWizardPage2_browse;
  public static String BpmnImportWizardPage2_input;
  public static String BpmnImportWizardPage2_output;
  public static String BpmnImportWizardPage2_output_xpdl;
  public static String BpmnImportWizardPage2_Title;
  public static String BpmnImportWizardPage2_Description;

  public static String BPMProcessCreationWizard_message;

  public static String BringForwardAction_label;
  public static String BringForwardAction_tooltip;
  public static String BringToFrontAction_label;
  public static String BringToFrontAction_tooltip;

  public static String BROWSE;

  public static String BrowseDocumentAction_choose;
  public static String BrowseDocumentAction_setDocument;
  public static String BrowseDocumentAction_text;
  public static String BrowseDocumentAction_tooltip;

  public static String Buffer;

  public static String ChangeConnection_title;
  public static String ChangeConnection_text;

  public static String ChooseInputDialog_choose_document;
  public static String ChooseInputDialog_create;
  public static String ChooseInputDialog_doc_empty_or_not_found;
  public static String ChooseInputDialog_enter_url;
  public static String ChooseInputDialog_load_from_repository;
  public static String ChooseInputDialog_load_from_template;

  public static String CleanProjectAction_name;

  public static String CleanProjectWizard_question;
  public static String CleanProjectWizard_question_title;
  public static String CleanProjectWizard_windowTitle;

  public static String CleanProjectWizardPage2_clearAllButton_text;
  public static String CleanProjectWizardPage2_desc;
  public static String CleanProjectWizardPage2_job;
  public static String CleanProjectWizardPage2_pressFinishLabel_text;
  public static String CleanProjectWizardPage2_selectAllButton_text;
  public static String CleanProjectWizardPage2_title;
  public static String CleanProjectWizardPage2_ui_job;
  public static String CleanProjectWizardPage2_running;
  public static String CleanProjectWizardPage2_done;
  public static String CleanProjectWizardPage2_errorFetching;

  public static String CloseProjectAction_name;

  public static String CobolCopyBookConverterAction_name;

  public static String CobolCopyBookConvertionWizard_continue_convert;

  public static String CobolCopyBookConvertionWizard_finished_and_continue;

  public static String CobolCopyBookConvertionWizard_windowTitle;

  public static String CobolCopyBookConvertionWizardPage_inputFileLabel_text;

  public static String CobolCopyBookConvertionWizardPage_inputGroup_text;

  /**
   * The doubled underscore is part of the key. The properties entry must be written the same way.
   */
  public static String CobolCopyBookConvertionWizardPage_invalid__preamble;
  public static String CobolCopyBookConvertionWizardPage_invalid_input;
  public static String CobolCopyBookConvertionWizardPage_invalid_output;
  public static String CobolCopyBookConvertionWizardPage_invalid_reducename;
  public static String CobolCopyBookConvertionWizardPage_invalid_transformation;

  public static String CobolCopyBookConvertionWizardPage_optionGroup;

  public static String CobolCopyBookConvertionWizardPage_outputFileCheck_text;

  public static String CobolCopyBookConvertionWizardPage_outputGroup_text;

  public static String CobolCopyBookConvertionWizardPage_outputTransformationCheck_text;

  public static String CobolCopyBookConvertionWizardPage_preamable;

  public static String CobolCopyBookConvertionWizardPage_reduceNameCheck_text;

  public static String CobolCopyBookConvertionWizardPage_title;

  /**
   * The doubled underscore is part of the key and has to be mirrored in the properties files.
   */
  public static String ColumnDialog__LabelText;
  public static String ColumnDialog_Title_Add;
  public static String ColumnDialog_Title_Edit;

  public static String CommandCenter_commandcenter;

  public static String Component_breakpoint;
  public static String Component_choose;
  public static String Component_comment;
  public static String Component_custom;
  public static String Component_label;

  public static String ComponentCreateCommand_alternative_label;
  public static String ComponentCreateCommand_changeeventtype;
  public static String ComponentCreateCommand_label;

  public static String ComponentDeleteCommand_label;

  public static String ComponentEditPart_enter_url_for;
  public static String ComponentEditPart_enter_url_title;

  public static String ComponentEditPart_file_will_be_opened_read_only;
  public static String ComponentEditPart_invalid_url;
  public static String ComponentEditPart_only_absolute_allowed;
  public static String ComponentEditPart_read_only_mode;
  public static String ComponentEditPart_unreachable_description;
  public static String ComponentEditPart_url_unreachable_title;

  public static String ComponentFigure_tooltip_label;

  public static String ComponentSetConstraintCommand_label;
  public static String CONDITION;

  public static String ConditionData_sample_condition_text;

  public static String ConditionData_string;
  public static String ConditionEditorDialog_addAnd_text;

  public static String ConditionEditorDialog_addNot_text;

  public static String ConditionEditorDialog_addOr_text;

  public static String ConditionEditorDialog_and_tooltip;

  public static String ConditionEditorDialog_branchGroup_text;

  public static String ConditionEditorDialog_browse_tooltip;

  public static String ConditionEditorDialog_CheckBoxLabel_Components;

  public static String ConditionEditorDialog_CheckBoxLabel_Placeholder;
  public static String ConditionEditorDialog_CheckBoxLabel_Variable;

  public static String ConditionEditorDialog_delete_text;

  public static String ConditionEditorDialog_delete_tooltip;

  public static String ConditionEditorDialog_editConditionGroup_label_text;
  public static String ConditionEditorDialog_editConditionGroup_label2_text;
  public static String ConditionEditorDialog_editConditionGroup_text;
  public static String ConditionEditorDialog_Error;
  public static String ConditionEditorDialog_Error_DateParsing;
  public static String ConditionEditorDialog_error_message;
  public static String ConditionEditorDialog_error_title;
  public static String ConditionEditorDialog_input_error;
  public static String ConditionEditorDialog_name;
  public static String ConditionEditorDialog_not_tooltip;
  public static String ConditionEditorDialog_only_numers_allowed;
  public static String ConditionEditorDialog_operands_AND;
  public static String ConditionEditorDialog_operands_NOT;
  public static String ConditionEditorDialog_operands_OR;

  public static String ConditionEditorDialog_or_tooltip;

  public static String ConditionEditorDialog_redo_text;

  public static String ConditionEditorDialog_redo_tooltip;

  public static String ConditionEditorDialog_undo_text;
  public static String ConditionEditorDialog_undo_tooltip;
  public static String ConditionEditorDialog_wrapIntoAnd_text;
  public static String ConditionEditorDialog_wrapIntoNot_text;
  public static String ConditionEditorDialog_wrapIntoOr_text;
  public static String ConditionEditorDialog_wrapItem_text;
  public static String ConditionEditorDialog_zoomIn_tooltip;
  public static String ConditionEditorDialog_zoomOrigin_tooltip;
  public static String ConditionEditorDialog_zoomOut_tooltip;
  public static String ConditionEditorDialog_zoomToPage_tooltip;
  public static String ConditionEditorDialog_zoomToWidth_tooltip;

  public static String ConditionEditPart_error_opening_dialog;

  public static String ConditionEditPart_no_input_or_branch;

  public static String ConditionPropertyDescriptor_condition_notset;
  public static String ConditionPropertyDescriptor_condition_set;
  public static String CONNECTION;

  public static String ConnectHandler_modulesIncomplete;
  public static String ConnectHandler_modulesIncompleteMessage;
  public static String ConnectHandler_modulesInvalid;
  public static String ConnectHandler_modulesInvalidMessage;

  public static String Connection_delete;
  public static String Connection_label;
  public static String Connection_nosavepoint;

  public static String Connection_saveandcontinue;
  public static String Connection_saveandstop;

  public static String Connection_sourcecomponent;

  public static String Connection_targetcomponent;

  public static String ConnectionCreateCommand_label;

  public static String ConnectionDeleteCommand_label;
  public static String ConnectionEditPart_double_click_edit_bam;
  public static String ConnectionEditPart_double_click_edit_logger;
  public static String ConnectionEditPart_save_point;
  public static String ConnectionReconnectCommand_exception_message;
  public static String ConnectionReconnectCommand_newsource_label;
  public static String ConnectionReconnectCommand_newtarget_label;

  public static String ConnectionSettingsPreferencePage_confirm_question;

  public static String ConnectionSettingsPreferencePage_confirm_title;

  public static String ConnectionSettingsPreferencePage_default_text;
  public static String ConnectionSettingsPreferencePage_errormessage_namealreadyexists;
  public static String ConnectionSettingsPreferencePage_errormessage_emptyserver;
  public static String ConnectionSettingsPreferencePage_errormessage_emptyname;
  public static String ConnectionSettingsPreferencePage_errormessage_emptyport;

  public static String ConnectionSettingsPreferencePage_exception_title;

  public static String ConnectionSettingsPreferencePage_group_text;

  public static String ConnectionSettingsPreferencePage_label_connectionprofiles;

  public static String ConnectionSettingsPreferencePage_label_instance;
  public static String ConnectionSettingsPreferencePage_label_port;
  public static String ConnectionSettingsPreferencePage_label_profile;
  public static String ConnectionSettingsPreferencePage_label_protocol;
  public static String ConnectionSettingsPreferencePage_label_server;
  public static String ConnectionSettingsPreferencePage_label_ssl;
  public static String ConnectionSettingsPreferencePage_label_x4version;
  public static String ConnectionSettingsPreferencePage_proxy_text;
  public static String ConnectionSettingsPreferencePage_question_message_question;
  public static String ConnectionSettingsPreferencePage_question_message_restart;
  public static String ConnectionSettingsPreferencePage_question_message_settingschanged;
  public static String ConnectionSettingsPreferencePage_question_title;
  public static String ConnectionSettingsPreferencePage_savePass_text;
  public static String ConnectionSettingsPreferencePage_testconnection_failed;
  public static String ConnectionSettingsPreferencePage_testconnection_succeeded;
  public static String ConnectToDbDialog_ButtonText;
  public static String ConnectToDbDialog_LabelText;
  public static String ConnectToDbDialog_ShellTitle;

  public static String ControlComponent_rotation;
  public static String ConvertToIncludeAction_Label;
  public static String ConvertToIncludeOperation_DeleteErrorMessage;
  public static String ConvertToIncludeOperation_DeleteErrorTitle;
  public static String ConvertToIncludeOperation_OperationName;
  public static String ConvertToIncludeOperation_SaveErrorMessage;

  public static String CopyComponentAction_start_selected;

  public static String CopyComponentAction_unable_copy;

  public static String COPY;

  public static String CounterComponent_end;
  public static String CounterComponent_stepsize;

  public static String CounterComponent_start;

  public static String CounterComponent_indexName;

  public static String CreateFromTemplateAction_template;
  public static String CreateWizard_windowTitle;

  public static String CreateFolderWizard_windowTitle;
  public static String CreateFolderWizard_Title;
  public static String CreateFolderWizard_Description;
  public static String CreateFolderWizard_FolderName;

  public static String CreateWizardPage0_as_eclipse_project;

  public static String CreateWizardPage0_File_location;

  public static String CreateWizardPage0_file_location_title;

  public static String CreateWizardPage0_in_x4_repository;

  public static String CreateWizardPage0_select_file_location;

  public static String CreateWizardPage1_category_title;
  public static String CreateWizardPage1_description;
  public static String CreateWizardPage2_filename;
  public static String CreateWizardPage2_no_template_files_available;
  public static String CreateWizardPage2_template_desc;
  public static String CreateWizardPage2_template_list;
  public static String CreateWizardPage2_title;

  public static String CreateWizardPage4_already_exists;
  public static String CreateWizardPage4_check_file_job_name;
  public static String CreateWizardPage4_enter_filename;
  public static String CreateWizardPage4_parent_not_selected;
  public static String CreateWizardPage4_invalid_filename;

  public static String CreateX4FileAction_CreateNewFile;

  public static String CreateX4FolderAction_tooltip;

  public static String CreateX4ProjectAction_tooltip;

  public static String CustomParamsDialog_CustomParamsDialog_title;

  public static String CustomParamsDialog_DefaultNameText;

  public static String CustomParamsDialog_DefaultValueText;

  public static String CustomParamsDialog_group_text;
  public static String CustomParamsDialog_member_text;
  public static String CustomParamsDialog_name_text;
  public static String CustomParamsDialog_name_tooltip;
  public static String CustomParamsDialog_value_text;
  public static String CustomParamsDialog_value_tooltip;

  public static String CustomTextPropertyDescriptor_Empty;
  public static String CustomTextPropertyDescriptor_Invalid;
  public static String CustomTextPropertyDescriptor_StartsWithNumber;

  public static String CUT;
  public static String DATABASE;

  public static String DashboardManagementDialog_create_question;
  public static String DashboardManagementDialog_file_not_found;
  public static String DatabaseComponent_autocommit;

  public static String DatabaseCreationWizard_AdapterCreateWizardPage_desc;
  public static String DatabaseCreationWizard_AdapterCreateWizardPage_title;

  public static String DatabaseEditor_AdapterFile_Exception;
  public static String DatabaseEditor_AddDatasourceButton_Text;
  public static String DatabaseEditor_ConnectionGroup_Label;
  public static String DatabaseEditor_ConnectionStatus_ConnectedTo;
  public static String DatabaseEditor_ConnectionStatus_Disconnected;
  public static String DatabaseEditor_ConnectJob_AdapterFileErrorMessage;
  public static String DatabaseEditor_ConnectJob_AdapterFileErrorSystemPlaceholderMessage;
  public static String DatabaseEditor_ConnectUILabel;
  public static String DatabaseEditor_CreateSubmenuName;
  public static String DatabaseEditor_DatabaseLoadException;
  public static String DatabaseEditor_DropAdapterTooltip;
  public static String DatabaseEditor_EditActionLabel_DELETE_FROM;
  public static String DatabaseEditor_EditActionLabel_FROM;
  public static String DatabaseEditor_EditActionLabel_INSERT_INTO;
  public static String DatabaseEditor_EditActionLabel_NamedParameter;
  public static String DatabaseEditor_EditActionLabel_NamedPreparedStatement;
  public static String DatabaseEditor_EditActionLabel_SELECT;
  public static String DatabaseEditor_EditActionLabel_SETEntry;
  public static String DatabaseEditor_EditActionLabel_UPDATE;
  public static String DatabaseEditor_EditActionLabel_Value;
  public static String DatabaseEditor_EditActionLabel_WHERE;
  public static String DatabaseEditor_EditorName;
  public static String DatabaseEditor_Error;
  public static String DatabaseEditor_ExecuteStatement_JAXBException;
  public static String DatabaseEditor_ExecuteStatementButtonText;
  public static String DatabaseEditor_ExecuteStatementDocumentExcpetion;
  public static String DatabaseEditor_ExecuteStatementRemoteExcpetion;
  public static String DatabaseEditor_error_message;
  public static String DatabaseEditor_exception_text;
  public static String DatabaseEditor_information_message;
  public static String DatabaseEditor_JDBCAdapterLoadException;
  public static String DatabaseEditor_LoadDBJobName;
  public static String DatabaseEditor_missingrequired_warning_message;
  public static String DatabaseEditor_missingrequired_warning_title;
  public static String DatabaseEditor_name;
  public static String DatabaseEditor_NavigatorGroup_Title;

  public static String DatabaseEditor_notsaved_warning_message;

  public static String DatabaseEditor_notsaved_warning_title;

  public static String DatabaseEditor_RefreshButton_Tooltip;
  public static String DatabaseEditor_RefreshJobName;
  public static String DatabaseEditor_ServerErrorMessage;
  public static String DatabaseEditor_StatementGroupTitle;
  public static String DatabaseEditor_NewFilenameTitle;
  public static String DatabaseEditor_NewFilenameMessage;
  public static String DatabaseEditor_NewFilenameAlreadyExistMessage;
  public static String DatasourceCreateWizard_DatasourceXML;
  public static String DatasourceCreateWizard_DatasourceXMLDesc;

  public static String DebugContributionItem_debugConfItem_text;

  public static String Debugger_action;
  public static String Debugger_breakpointreached;
  public static String Debugger_clear_debug_step_marking;
  public static String Debugger_debug_finished;
  public static String Debugger_debug_job_name;
  public static String Debugger_debug_paused;
  public static String Debugger_debug_terminated;
  public static String Debugger_debugging;
  public static String Debugger_endedwith;
  public static String Debugger_error;

  public static String Debugger_executedin;

  public static String Debugger_finalprocessoutput;

  public static String Debugger_handle_exception;

  public static String Debugger_nooutput;
  public static String Debugger_output;
  public static String Debugger_startdebug;
  public static String Debugger_status;

  public static String Debugger_stepinto_errorJobName;
  public static String Debugger_stepinto_errorMessage;
  public static String Debugger_stepinto_errorTitel;
  public static String Debugger_stepinto_job_name;
  public static String Debugger_stepover_job_name;
  public static String Debugger_stepreturn_job_name;
  public static String Debugger_succesful_without_result;
  public static String Debugger_successful;

  public static String DebugServiceServiceLocator_ServiceException_implementation;
  public static String DebugServiceServiceLocator_ServiceException_port;
  public static String DebugServiceSoapBindingStub_AxisFault_text;

  public static String DebugView_name;

  public static String DebugView_preview_not_available;

  public static String DebugView_warningTitle;

  public static String DeleteRestElementAD_CancelButton;
  public static String DeleteRestElementAD_DeleteEmptyNodesButton;
  public static String DeleteRestElementAD_DeleteNodeButton;
  public static String DeleteRestElementAD_DeleteOwnNodesButton;
  public static String DeleteRestElementAD_DeleteStructurButton;
  public static String DeleteRestElementAD_DialogTitle;
  public static String DeleteRestElementAD_MessageContainsEmptyNodes;
  public static String DeleteRestElementAD_MessageContainsForeignOperations;
  public static String DeleteRestElementAD_MessageContainsNodesOperations;
  public static String DeleteRestElementAD_MessageContainsOperations;
  public static String DeleteX4FileAction_confirm_question;
  public static String DeleteX4FileAction_confirm_title;
  public static String DeleteX4FileAction_error_title;

  public static String DeleteX4FileAction_restconfigTitle;
  public static String DeleteX4FileAction_restconfigMessage;
  public static String DeleteX4FileAction_files;
  public static String DeleteX4FileAction_name;
  public static String DeleteX4FileAction_tooltip;

  public static String DESCRIPTION;

  public static String VERSION;

  public static String CATEGORY;

  public static String DisconnectAction_disconnect;

  public static String DOCUMENT;

  public static String DOCUMENTATION;

  public static String DocumentComponent_binary;
  public static String DocumentComponent_read;
  public static String DocumentComponent_write;
  public static String DropFileTransferHandler_dndfailed_message;
  public static String DropFileTransferHandler_dndfailed_title;
  public static String DropFileTransferHandler_dndfailed_id_message;
  public static String DropFileTransferHandler_dndfailed_id_message_validation;
  public static String DropFileTransferHandler_uploading;

  public static String EditComponentAction_text;
  public static String EditInsertDialog_AddButtonText;
  public static String EditInsertDialog_DeleteButtonText;
  public static String EditInsertDialog_EditButtonText;

  public static String EditInsertDialog_GroupText;

  public static String EditInsertDialog_TableLabelText;
  public static String EditInsertDialog_Title;

  public static String EditorAlreadyOpenedMsg;
  public static String EditorPartListener_NoConnection;

  public static String EditorPartListener_NotActivated;

  public static String EditorPartListener_PleaseNote;

  public static String EditSelectDialog_AddButtonText;

  public static String EditSelectDialog_DeleteButtonText;

  public static String EditSelectDialog_EditButtonText;
  public static String EditSelectDialog_Title;

  public static String EditTableListDialog_AddButtonText;
  public static String EditTableListDialog_DeleteButtonText;
  public static String EditTableListDialog_EditButtonText;

  public static String EOAAction_job_name;
  public static String EOAAction_name;
  public static String ERROR;

  public static String ERROR_CONNECTING_TO_X4_REP;

  public static String ERROR_CONNECTING_TO_X4_NAME_CONFLICT;

  public static String ERROR_CONNECTING_TO_X4_NAME_CONFLICT_MESSAGE;

  public static String ERROR_MESSAGE_CONNECTION_INACTIVE_OR_BROKEN;
  public static String ERROR_MESSAGE_X4_SERVER_NOT_CONNECTED;
  public static String ERROR_ATTACHING_DEBUG;
  public static String ERROR_DETACHING_DEBUG;
  public static String ERROR_X4_SERVER_CONNECTION;
  public static String ERROR_AUTOMATIC_DETACH;
  public static String EventCreationWizard_message;

  public static String EventEditor_name;

  public static String EXPORT_RESULT;

  public static String IMPORT_RESULT;

  public static String ImportBPMN_job_name;

  public static String ExportAction_name;

  public static String ExportAction_standard_export_name;

  public static String ExportAction_tooltip;

  public static String ExportAction_package_as_adapter_name;

  public static String ExportAction_confirmOverwrite_title;

  public static String ExportAction_confirmOverwrite_message;

  public static String ExportAction_successful_title;

  public static String ExportAction_successful_message;

  public static String FEAssignSchema_error_message;
  public static String FEAssignSchema_error_title;
  public static String FEBrowser_name;
  public static String PreviewEditor_name;
  public static String PreviewEditor_error;
  public static String PreviewEditor_error_description;
  public static String FELineViewer_dropInputHere;

  public static String FETextEditor_name;
  public static String FEXMLEditor_continue_save;
  public static String FEXMLEditor_error_message_savingerror;
  public static String FEXMLEditor_error_title;
  public static String FEXMLEditor_name;
  public static String FEXMLEditor_structure_error;
  public static String FEXMLEditorActionContributor_tooltip;
  public static String FEXSLTEditor_error_message_savingerror;
  public static String FEXSLTEditor_error_title;
  public static String FEXSLTEditor_task_name;

  public static String FEXSLTEditor_validationerror_button_cancel;

  public static String FEXSLTEditor_validationerror_button_continue;
  public static String FEXSLTEditorMultiPage_name;
  public static String FEXSLTEditorMultiPage_xslerror_message_editing;
  public static String FEXSLTEditorMultiPage_xslerror_message_nested;
  public static String FEXSLTEditorMultiPage_xslerror_title;
  public static String FileImportWizard_task_name;
  public static String FileImportWizard_windowTitle;

  public static String FileImportWizard_duplicate_name;
  public static String FileImportWizard_file;

  public static String FileImportWizard_already_exists;

  public static String FileImportWizard_would_you_like_to_replace;

  public static String FileImportWizardPage_description;
  public static String FileImportWizardPage_dialog_title;
  public static String FileImportWizardPage_lblTargetName_text;
  public static String FileImportWizardPage_lblTargetDir_text;
  public static String FileImportWizardPage_title;
  public static String FileImportWizard_warning;

  public static String FileOpen_error_message;
  public static String FileSave_error_message;
  public static String FileSaveAsDialog_error_duplicatename;
  public static String FileSaveAsDialog_error_message;
  public static String FileSaveAsDialog_ExtendedInputDialog_message;
  public static String FileSaveAsDialog_ExtendedInputDialog_title;
  public static String FileSaveAsDialog_filesystem;
  public static String FileSaveAsDialog_group_text;
  public static String FileSaveAsDialog_localRadio_text;
  public static String FileSaveAsDialog_newFolderPush_text;
  public static String FileSaveAsDialog_question;
  public static String FileSaveAsDialog_remoteRadio_text;
  public static String FileSaveAsDialog_save_as;
  public static String FileSaveAsDialog_save_file_to_another_location;

  public static String FileSelectionDialogPropertyDescriptor_dialog_message;
  public static String FileSelectionDialogPropertyDescriptor_dialog_title;
  public static String FileSelectionDialogPropertyDescriptor_invalid_path;
  public static String FileSelectionWizardPage_DefaultMessage;
  public static String FileSelectionWizardPage_Error_ConfigEmpty;
  public static String FileSelectionWizardPage_Error_ConfigInvalid;
  public static String FileSelectionWizardPage_Error_FileNotExist;
  public static String FileSelectionWizardPage_PageName;
  public static String FileSelectionWizardPage_PageTitle;
  public static String FilterText_clearTooltip;
  public static String FILL_COLOR;
  public static String FILL_TRANSPARENCY;

  public static String FolderCreationWizard_error_message;
  public static String FolderCreationWizard_folder_name;
  public static String FolderCreationWizard_message;
  public static String FolderCreationWizard_title;
  public static String FolderCreationWizard_windowTitle;

  public static String ForkJoinFigure_tooltip_label;

  public static String FrontEnd_editor_error_message;
  public static String FrontEnd_editor_error_title;
  public static String FrontEnd_invalidForBPMMessage;
  public static String FrontEnd_InvalidForTechnicalProcessMessage;
  public static String FrontEnd_view_error_message;
  public static String FrontEnd_view_error_title;
  public static String FrontEnd_WarnDialogTitle;

  public static String FunctionAdapterComponent_adaptertype;
  public static String FunctionAdapterComponent_execute;
  public static String AdapterCreationWizard_AdapterCreateWizardPage_desc;
  public static String AdapterCreationWizard_AdapterCreateWizardPage_title;

  public static String AdapterCreationWizard_message;

  public static String FunctionAdapterEditor_name;
  public static String GENERATE_PROCESS_DOCUMENTATION_WIZARD;
  public static String GenerateDocumentationWizard_cleaning;
  public static String GenerateDocumentationWizard_detailButton_text;
  public static String GenerateDocumentationWizard_DetailDialog_title;
  public static String GenerateDocumentationWizard_generating;
  public static String GenerateDocumentationWizard_job_name;
  public static String GenerateDocumentationWizard_listing;
  public static String GenerateDocumentationWizard_of;
  public static String GenerateDocumentationWizard_okStatus;
  public static String GenerateDocumentationWizard_process;
  public static String GenerateDocumentationWizard_process_files;
  public static String GenerateDocumentationWizard_title_failed;
  public static String GenerateDocumentationWizard_title_successful;
  public static String GenerateDocumentationWizardPage_localPathErrorMessage;
  public static String GenerateDocumentationWizardPage_localPathLabel_text;
  public static String GenerateDocumentationWizardPage_processPathErrorMessage;
  public static String GenerateDocumentationWizardPage_repositoryPathLabel_text;
  public static String GenerateDocumentationWizardPage_title;

  public static String ImageEditPart_dialog_message;
  public static String ImageEditPart_dialog_title;
  public static String ImageModel_choose;

  public static String ImportX4FileAction_name;
  public static String ImportX4FileAction_Project_name;

  public static String ImportX4FileAction_tooltip;

  public static String ImportX4FileAction_Project_tooltip;

  public static String ImportX4FileAction_output;
  public static String ImportX4FileAction_input;
  public static String ImportX4FileAction_browse;

  public static String ImportX4FileAction_new_name;

  public static String ImportX4FileAction_error_message_validname;

  public static String ImportX4FileAction_error_message_duplicatename;
  public static String INPUT;
  public static String InstallLicenseResponseCode_ERROR;
  public static String InstallLicenseResponseCode_EXPIRED;
  public static String InstallLicenseResponseCode_INCOMPATIBLE;
  public static String InstallLicenseResponseCode_INVALID;
  public static String InstallLicenseResponseCode_NO_WRITE;
  public static String InstallLicenseResponseCode_OK;
  public static String InstallLicenseResponseCode_RESTART;
  public static String InstallLicenseResponseCode_TOO_YOUNG;
  public static String InstallLicenseResponseCode_WRONG_VERSION;
  public static String IntegerPropertyDescriptor_negativevalue;
  public static String IntegerPropertyDescriptor_greaterzerovalue;
  public static String IntegerPropertyDescriptor_notanumber;

  public static String InvalidProcessViewer_errormessage1;
  public static String InvalidProcessViewer_errormessage2;
  public static String InvalidProcessViewer_name;
  public static String InvalidProcessViewer_process_is_invalid;
  public static String IXsoapLocator_ServiceException_implementation;
  public static String IXsoapLocator_ServiceException_port;
  public static String JsonEditor_name;
  public static String JsonDocument_name;

  public static String JumpToRepNavigatorAction_confirm_message;
  public static String JumpToRepNavigatorAction_confirm_question;
  public static String JumpToRepNavigatorAction_confirm_title;
  public static String JumpToRepNavigatorAction_text;
  public static String JumpToRepNavigatorAction_tooltip;
  public static String LabelRenameCommand_label;

  public static String License_MainPage_param1;
  public static String License_Registration;
  public static String LicenseExpireSoonDialog_btnCancel;
  public static String LicenseExpireSoonDialog_btnRememberMeAgain;
  public static String LicenseExpireSoonDialog_btnRenewLicense;
  public static String LicenseExpireSoonDialog_dialogTitle;
  public static String LicenseExpireSoonDialog_lblRemindMe;
  public static String LicenseExpireSoonDialog_manyDaysLabel;
  public static String LicenseExpireSoonDialog_messageLabel;
  public static String LicenseExpireSoonDialog_oneDaysLabel;
  public static String LicenseInfoDialog_expiry_date;
  public static String LicenseInfoDialog_license_info;
  public static String LicenseInfoDialog_license_number;
  public static String LicenseInfoDialog_licensed_to;
  public static String LicenseInfoDialog_name;
  public static String LicenseInfoDialog_remaining_days;
  public static String LicenseInfoDialog_value;
  public static String LicenseReturnCode_NOT_INITIALIZED;
  public static String LicenseStatus_ERROR;
  public static String LicenseStatus_EXPIRED;
  public static String LicenseStatus_INVALID_LICENSE;
  public static String LicenseStatus_NO_LICENSE;
  public static String LicenseStatus_OK;
  public static String License_About;
  public static String License_CompanyInfo;
  public static String License_LicenseInfo;
  public static String License_LicenseFeature;

  public static String ListerProcessCreateWizard_DatasourceError;
  public static String ListerProcessCreateWizard_Lister;

  public static String ListerProcessCreateWizard_ListerDesc;

  public static String ListerProcessCreateWizard_ListerWizard;

  public static String LoadValidationResultHandler_Dialog_IOException;

  public static String LoadValidationResultHandler_Dialog_JAXBException;

  public static String LoadValidationResultHandler_DialogTitle;

  public static String LoggerDialog_enableLoggerCheck;
  public static String LoggerDialog_level;

  public static String LoggerDialog_logger;
  public static String LoggerDialog_modifyMessage;
  public static String LoggerDialog_resetButton;
  public static String LoggerDialog_title;
  public static String LoggerPropertyDescriptor_disabled;
  public static String LoggerPropertyDescriptor_enabled;
  public static String MainPreferencePage_activate_experimental;
  public static String MainPreferencePage_copy_version_to_clipboard;

  public static String MainPreferencePage_Copyright;

  public static String MainPreferencePage_EclipseBuildID;
  public static String MainPreferencePage_EclipseVersion;

  public static String MainPreferencePage_EmailGeneralInfo;
  public static String MainPreferencePage_EmailTechnicalSupport;
  public static String MainPreferencePage_Fax;

  public static String MainPreferencePage_IDEName;

  public static String MainPreferencePage_IDENL;
  public static String MainPreferencePage_IDEVersion;
  public static String MainPreferencePage_notconnected;

  public static String MainPreferencePage_OSArchitecture;
  public static String MainPreferencePage_OSName;
  public static String MainPreferencePage_OSVersion;

  public static String MainPreferencePage_Phone;

  public static String MainPreferencePage_PleaseSendAllFeedbackTo;

  public static String MainPreferencePage_Product;
  public static String MainPreferencePage_ProductVersion;

  public static String MainPreferencePage_LicenseInfo;
  public static String MainPreferencePage_NewLicense;

  public static String MainPreferencePage_right_click_copy;

  public static String MainPreferencePage_Unknown;

  public static String MainPreferencePage_Version;

  public static String MainPreferencePage_X4FrontEndInfoRequest;

  public static String MainPreferencePage_X4Server;

  public static String ManageMetadataPropertyDescriptor_DefaultNameText;
  public static String ManageMetadataPropertyDescriptor_DefaultValueText;
  public static String ManageMetadataPropertyDescriptor_ErrorMessage_1;
  public static String ManageMetadataPropertyDescriptor_ErrorMessage_2;
  public static String ManageMetadataPropertyDescriptor_ErrorTitel;
  public static String ManageMetadataPropertyDescriptor_LeftSideText;
  public static String ManageMetadataPropertyDescriptor_RightSidetext;
  public static String ManageMetadataPropertyDescriptor_Title;
  public static String MAPPING;

  public static String MappingComponent_emptyinput;

  public static String MappingComponent_X4SKIPDYNPARAM_FE;

  public static String MappingConfigDialog_alwaysLocalTransform_text;

  public static String MappingConfigDialog_alwaysLocalTransform_tooltip1;

  public static String MappingConfigDialog_alwaysLocalTransform_tooltip2;

  public static String MappingConfigDialog_inputFileCheck_text;

  public static String MappingConfigDialog_processor_text;
  public static String MappingConfigDialog_processorLabel_text;
  public static String MappingConfigDialog_workingOnlineGroup_text;
  public static String MappingConfigDialog_xslProcessorLabel_text;
  public static String MappingDropDialog_checkboxRememberSelection;
  public static String MappingDropDialog_label;
  public static String MappingDropDialog_name;
  public static String MappingDropDialog_radioData;
  public static String MappingDropDialog_radioStructure;
  public static String MappingPreferencePage_alwaysAsk;
  public static String MappingPreferencePage_dndOptionDesc;
  public static String MappingPreferencePage_dropContent;
  public static String MappingPreferencePage_dropStructure;
  public static String MappingPreferencePage_insertBehaviorGroup;
  public static String Message_Condition_Missing;
  public static String Message_Not_Connected_To_Start;
  public static String Message_Not_Connected_To_Stop;
  public static String Message_Parameter_Empty;
  public static String Message_Parameter_Invalid;
  public static String Message_Parameter_Missing;
  public static String Message_Start_Not_Connected;
  public static String Message_Stop_Not_Connected;
  public static String Message_Validation_OK;
  public static String METADATA;
  public static String MIGRATION_TYPE;
  /**
   * The doubled underscore is part of the key, so the properties entry must be spelled
   * identically.
   */
  public static String MigrationTool__fileDosntExist_error;

  public static String MigrationTool_backupSubtask_text;
  public static String MigrationTool_backupTask_text;

  /**
   * This key and MigrationTool_cancelDialoge_message on the next line are two independent entries.
   * Renaming either one to match the other would merge their lookups and leave one field without a
   * properties line.
   */
  public static String MigrationTool_cancelDialoge_massage;
  public static String MigrationTool_cancelDialoge_message;
  public static String MigrationTool_cancelDialoge_titel;
  public static String MigrationTool_finishDialoge_massage;
  public static String MigrationTool_finishDialoge_partialSucessful_bind;
  public static String MigrationTool_finishDialoge_partialSucessfull_message;
  public static String MigrationTool_finishDialoge_sucessful_message;
  public static String MigrationTool_finishDialoge_titel;
  public static String MigrationTool_titel;
  public static String MigrationTool_updateSubtask_text;
  public static String MigrationTool_updateTask_text;

  public static String MigrationToolPage1_browseButton_text;
  public static String MigrationToolPage1_description_text;
  public static String MigrationToolPage1_directoryDialoge_text;
  public static String MigrationToolPage1_invalidPathError;
  public static String MigrationToolPage1_repositoryPathLabel_text;
  public static String MigrationToolPage1_title;
  public static String MigrationWizardPage1_aFewMinutes;
  public static String MigrationWizardPage1_aFewMoments;
  public static String MigrationWizardPage1_allFilesAndFolders;

  public static String MigrationWizardPage1_analysisNote;
  public static String MigrationWizardPage1_analysisResult;
  public static String MigrationWizardPage1_analyze;
  public static String MigrationWizardPage1_backupNote;
  public static String MigrationWizardPage1_bpmprocesses;
  public static String MigrationWizardPage1_estimatedTimeBackup;
  public static String MigrationWizardPage1_estimatedTimeMigration;
  public static String MigrationWizardPage1_processes;
  public static String MigrationWizardPage1_processlandscapes;
  public static String MigrationWizardPage1_severalMinutes;
  public static String MigrationWizardPage1_skipBackup;
  public static String MigrationWizardPage1_someHours;

  public static String MigrationWizardPage1_tasks;
  public static String MigrationWizardPage1_upToAnHour;
  public static String MigrationWizardPage1_upToHalfAnHour;
  public static String MoveX4FileAction_error_title;
  public static String MoveX4FileAction_name;
  public static String MoveX4FileAction_save_question_message_changed;
  public static String MoveX4FileAction_save_question_message_save;
  public static String MoveX4FileAction_save_question_title;
  public static String MoveX4FileAction_update_question_message;
  public static String MoveX4FileAction_update_question_title;
  public static String MoveX4FileDialog_referenceLabel_text;
  public static String MoveX4FileDialog_shell_text;
  public static String MultiLineTextInputDialog_fitsize;
  public static String MultiLineTextInputDialog_fontButton_text;
  public static String MultiLineTextInputDialog_label_text;
  public static String MultiLineTextInputDialog_shell_text;
  public static String NamedParameterColumnDialog_AddTitle;
  public static String NamedParameterColumnDialog_EditTitle;
  public static String NamedParameterColumnDialog_NameLabelText;
  public static String NamedParameterColumnDialog_ValueLabelText;
  public static String NamedParameterWidget_ModeLabelText;
  public static String NamedParameterWidget_NamedParameterLabelText;
  public static String NamedParameterWidget_TypeLabelText;
  public static String NamedPreparedStatementDialog_AddTitle;
  public static String NamedPreparedStatementDialog_DateFormatLabelText;
  public static String NamedPreparedStatementDialog_EditTitle;
  public static String NamedPreparedStatementDialog_ResultTagLabelText;
  public static String NamedPreparedStatementDialog_TimeZoneLabelText;
  public static String NavigatorCreateWizard_Navigator;
  public static String NavigatorCreateWizard_NavigatorDesc;

  public static String NESTED_ERROR_MESSAGE;
  public static String NESTED_MESSAGE;

  public static String NestedProcessComponent_owner;

  public static String NOT_ASSIGNED;

  public static String OfflineProjectCreationWizard_projectLabel_text;
  public static String OfflineProjectCreationWizard_windowTitle;
  public static String OPEN;

  public static String OPERATION;

  public static String OpenProcessAction_error_message;
  public static String OpenProcessAction_error_title;
  public static String OpenProcessAction_error2_message1;
  public static String OpenProcessAction_error2_message2;
  public static String OpenProcessAction_error2_title;
  public static String OpenProcessAction_text;

  public static String OpenProjectAction_name;

  public static String OpenRestConfigHandler_btnCancel;
  public static String OpenRestConfigHandler_btnCreate;
  public static String OpenRestConfigHandler_errorDialogTitle;
  public static String OpenRestConfigHandler_faledtoCreateFileMessage;

  public static String OpenTableCreateWizardAction_Name;

  public static String OpenValidationWizardHandler_ErrorDialog_Message;
  public static String OpenValidationWizardHandler_ErrorDialog_Title;

  /**
   * The numeric suffix is part of the key, not an index. NLS does not treat numbered keys as a
   * sequence.
   */
  public static String OpenX4File_1;
  public static String OpenX4File_opening;

  public static String OpenX4FileAction_could_not_parse_xsl;
  public static String OpenX4FileAction_editorselection_message;
  public static String OpenX4FileAction_erroropening;
  public static String OpenX4FileAction_file_does_not_exist;
  public static String OpenX4FileAction_xsl_parse_error;
  public static String OpenX4FileJob_InvalidURISyntax;
  public static String OrderPoolAction_label;

  public static String OVERVIEW;

  public static String PackAsNestedProcessAction_text;

  public static String PackAsPrivateProcessAction_text;

  public static String PackAsNestedProcessAction_tooltip;

  public static String PackAsPrivateProcessAction_tooltip;
  public static String PackAsNestedProcessCommand_label;
  public static String ParameterDialog_down_text;
  public static String ParameterDialog_group_text;
  public static String ParameterDialog_name_text;
  public static String ParameterDialog_name_tooltip;
  public static String ParameterDialog_type_tooltip;
  public static String ParameterDialog_up_text;
  public static String ParserWSDL_DownloadError_1;
  public static String ParserWSDL_DownloadError_2;
  public static String ParserWSDL_Error;
  public static String ParserWSDL_ErrorMessage;
  public static String ParserWSDL_WSDLParserException_Default_Error;
  public static String ParserWSDL_WSDLParserException_MixedStyle_Error;
  public static String ParserXSD_Error;
  public static String ParserXSD_ErrorMessage;

  public static String PARAMETERS;

  public static String PASSWORD;
  public static String PasswordDialog_password_remember;
  public static String PasswordDialog_testconnection_failed;
  public static String PasswordDialog_testconnection_succeded;
  public static String PASTE;

  public static String PasteX4FileAction_error_title;

  public static String PasteX4FileAction_action_cancelled;

  public static String PasteX4FileAction_already_exists;

  public static String PasteX4FileAction_duplicate_name;
  public static String PasteX4FileAction_file;
  public static String PasteX4FileAction_paste_action_cancelled;
  public static String PasteX4FileAction_would_you_like_to_replace;
  public static String PauseComponent_duration;
  public static String PauseDialog_duration_based;
  public static String PauseDialog_day;
  public static String PauseDialog_hour;
  public static String PauseDialog_minute;
  public static String PauseDialog_pause_duration;
  public static String PauseDialog_ConfigureInterval;
  public static String PauseDialog_schedule_based;
  public static String PauseDialog_second;
  public static String PauseDialog_millis;
  public static String PausePropertyDescriptor_until;
  public static String PDF_CREATOR;
  public static String PercentPropertyDescriptor_notValidValue;
  public static String PortConnection_priority;

  public static String Process_canstop;
  public static String Process_comment;
  public static String Process_inservice;

  public static String Process_instancelimit;

  public static String Process_location;

  public static String Process_owner;
  public static String Process_schedule;
  public static String Process_stoponerror;

  public static String Process_timeout;

  public static String Process_version;
  public static String PROCESS_VALIDATION_WIZARD;

  public static String ProcessCostAction_Error;
  public static String ProcessCostAction_errormessage;
  public static String ProcessCostAction_errortitle;
  public static String ProcessCostAction_OkMessage1;
  public static String ProcessCostAction_ProcessFailed;
  public static String ProcessCostAction_RefreshFailed;

  public static String ProcessCreationWizard_message;
  public static String ProcessDesignerActionBarContributor_grid;

  public static String ProcessDesignerActionBarContributor_run;

  public static String ProcessDesignerActionBarContributor_toggleGrid_tooltip;

  public static String ProcessDesignerActionBarContributor_view;

  public static String ProcessDesignerActionBarContributor_zoom;
  public static String ProcessDesignerBrowserView_name;
  public static String ProcessDesignerContextMenuProvider_ComponentSubMenu;
  public static String ProcessDesignerEditor_exception_loadfailed;
  public static String ProcessDesignerEditor_exception_savefailed;
  public static String ProcessDesignerEditor_LoadingError;
  public static String ProcessDesignerEditor_LoadingErrorTitle;
  public static String ProcessDesignerEditor_name;
  public static String ProcessDesignerEditor_ParserErrorMessage;
  public static String ProcessDesignerEditor_ParserErrorTitle;
  public static String ProcessDesignerEditor_ParserException_NewerVersion1;
  public static String ProcessDesignerEditor_ParserException_NewerVersion2;
  public static String ProcessDesignerEditor_SaveFile_DebugAbortMessage;
  public static String ProcessDesignerEditor_SaveFile_DebugAbortTitle;
  public static String ProcessDesignerEditor_SavingError;
  public static String ProcessDesignerEditor_SavingErrorTitle;

  public static String ProcessDesignerEditorPartListener_terminate_debug;

  public static String ProcessDesignerEditorPartListener_terminate_debug_desc;

  public static String ProcessDesignerEditPartFactory_cannotcreate;

  public static String ProcessDesignerPaletteFactory_activities;

  public static String ProcessDesignerPaletteFactory_adapter_desc;

  public static String ProcessDesignerPaletteFactory_andjoingateway;
  public static String ProcessDesignerPaletteFactory_annotation;
  public static String ProcessDesignerPaletteFactory_annotation_desc;

  public static String ProcessDesignerPaletteFactory_artefacts;

  public static String ProcessDesignerPaletteFactory_bpm_and_join_desc;

  public static String ProcessDesignerPaletteFactory_bpm_data_desc;
  public static String ProcessDesignerPaletteFactory_bpm_end_desc;

  public static String ProcessDesignerPaletteFactory_bpm_and_fork_desc;
  public static String ProcessDesignerPaletteFactory_bpm_start_desc;

  public static String ProcessDesignerPaletteFactory_bpm_subprocess_desc;

  public static String ProcessDesignerPaletteFactory_bpm_task_desc;
  public static String ProcessDesignerPaletteFactory_cancelend;

  public static String ProcessDesignerPaletteFactory_cancelend_desc;

  public static String ProcessDesignerPaletteFactory_cancelinter;

  public static String ProcessDesignerPaletteFactory_cancelinter_desc;

  public static String ProcessDesignerPaletteFactory_compensationend;
  public static String ProcessDesignerPaletteFactory_compensationend_desc;
  public static String ProcessDesignerPaletteFactory_compensationstart;
  public static String ProcessDesignerPaletteFactory_compensationstart_desc;
  public static String ProcessDesignerPaletteFactory_compin;

  public static String ProcessDesignerPaletteFactory_compin_desc;
  public static String ProcessDesignerPaletteFactory_components;
  public static String ProcessDesignerPaletteFactory_compout;

  public static String ProcessDesignerPaletteFactory_compout_desc;
  public static String ProcessDesignerPaletteFactory_condition_desc;

  public static String ProcessDesignerPaletteFactory_connector;
  public static String ProcessDesignerPaletteFactory_connector_desc;
  public static String ProcessDesignerPaletteFactory_connection;
  public static String ProcessDesignerPaletteFactory_connection_desc;
  public static String ProcessDesignerPaletteFactory_control;
  public static String ProcessDesignerPaletteFactory_counter;

  public static String ProcessDesignerPaletteFactory_counter_desc;
  public static String ProcessDesignerPaletteFactory_data;
  public static String ProcessDesignerPaletteFactory_database_desc;
  public static String ProcessDesignerPaletteFactory_dataobject;

  public static String ProcessDesignerPaletteFactory_document_desc;
  public static String ProcessDesignerPaletteFactory_json_document_desc;
  public static String ProcessDesignerPaletteFactory_drawaline;
  public static String ProcessDesignerPaletteFactory_drawapolygon;
  public static String ProcessDesignerPaletteFactory_drawapolyline;
  public static String ProcessDesignerPaletteFactory_drawing;
  public static String ProcessDesignerPaletteFactory_ellipse;

  public static String ProcessDesignerPaletteFactory_ellipse_desc;
  public static String ProcessDesignerPaletteFactory_end;

  public static String ProcessDesignerPaletteFactory_end2;
  public static String ProcessDesignerPaletteFactory_errorend;

  public static String ProcessDesignerPaletteFactory_errorend_desc;

  public static String ProcessDesignerPaletteFactory_errorint;

  public static String ProcessDesignerPaletteFactory_errorint_desc;

  public static String ProcessDesignerPaletteFactory_errorstart;

  public static String ProcessDesignerPaletteFactory_errorstart_desc;

  public static String ProcessDesignerPaletteFactory_escalationend;
  public static String ProcessDesignerPaletteFactory_escalationend_desc;
  public static String ProcessDesignerPaletteFactory_escalationin;

  public static String ProcessDesignerPaletteFactory_escalationin_desc;
  public static String ProcessDesignerPaletteFactory_escalationout;

  public static String ProcessDesignerPaletteFactory_escalationout_desc;

  public static String ProcessDesignerPaletteFactory_escalationstart;

  public static String ProcessDesignerPaletteFactory_escalationstart_desc;
  public static String ProcessDesignerPaletteFactory_noneintermediate;

  public static String ProcessDesignerPaletteFactory_events;

  public static String ProcessDesignerPaletteFactory_fork;

  public static String ProcessDesignerPaletteFactory_fork_desc;

  public static String ProcessDesignerPaletteFactory_gateways;
  public static String ProcessDesignerPaletteFactory_noneintermediate_desc;
  public static String ProcessDesignerPaletteFactory_group;

  public static String ProcessDesignerPaletteFactory_group_desc;

  public static String ProcessDesignerPaletteFactory_image;

  public static String ProcessDesignerPaletteFactory_image_desc;

  public static String ProcessDesignerPaletteFactory_intermediate;

  public static String ProcessDesignerPaletteFactory_join;
  public static String ProcessDesignerPaletteFactory_join_desc;
  public static String ProcessDesignerPaletteFactory_line;
  public static String ProcessDesignerPaletteFactory_linkintcatch;

  public static String ProcessDesignerPaletteFactory_linkintcatch_desc;
  public static String ProcessDesignerPaletteFactory_linkintthrow;

  public static String ProcessDesignerPaletteFactory_linkintthrow_desc;

  public static String ProcessDesignerPaletteFactory_mapping_desc;

  public static String ProcessDesignerPaletteFactory_merge;

  public static String ProcessDesignerPaletteFactory_merge_desc;
  public static String ProcessDesignerPaletteFactory_modules;
  public static String ProcessDesignerPaletteFactory_msgend;

  public static String ProcessDesignerPaletteFactory_msgend_desc;

  public static String ProcessDesignerPaletteFactory_msgin;

  public static String ProcessDesignerPaletteFactory_msgin_desc;
  public static String ProcessDesignerPaletteFactory_msgout;
  public static String ProcessDesignerPaletteFactory_msgout_desc;
  public static String ProcessDesignerPaletteFactory_msgstart;

  public static String ProcessDesignerPaletteFactory_msgstart_desc;

  public static String ProcessDesignerPaletteFactory_multipleend;

  public static String ProcessDesignerPaletteFactory_multipleend_desc;

  public static String ProcessDesignerPaletteFactory_multiplein;
  public static String ProcessDesignerPaletteFactory_multiplein_desc;

  public static String ProcessDesignerPaletteFactory_multipleout;

  public static String ProcessDesignerPaletteFactory_multipleout_desc;
  public static String ProcessDesignerPaletteFactory_multiplestart;

  public static String ProcessDesignerPaletteFactory_multiplestart_desc;
  public static String ProcessDesignerPaletteFactory_nestedprocess;

  public static String ProcessDesignerPaletteFactory_nestedprocess_desc;
  public static String ProcessDesignerPaletteFactory_andforkgateway;
  public static String ProcessDesignerPaletteFactory_assoc;
  public static String ProcessDesignerPaletteFactory_assoc_desc;
  public static String ProcessDesignerPaletteFactory_orgatewayfork;

  public static String ProcessDesignerPaletteFactory_orgatewayfork_desc;

  public static String ProcessDesignerPaletteFactory_orgatewayjoin;

  public static String ProcessDesignerPaletteFactory_orgatewayjoin_desc;

  public static String ProcessDesignerPaletteFactory_parallelmultipleint;

  public static String ProcessDesignerPaletteFactory_parallelmultipleint_desc;

  public static String ProcessDesignerPaletteFactory_parallelmultiplestart;

  public static String ProcessDesignerPaletteFactory_parallelmultiplestart_desc;

  public static String ProcessDesignerPaletteFactory_pause;

  public static String ProcessDesignerPaletteFactory_pause_desc;

  public static String ProcessDesignerPaletteFactory_polygon;

  public static String ProcessDesignerPaletteFactory_polyline;
  public static String ProcessDesignerPaletteFactory_rectangle;

  public static String ProcessDesignerPaletteFactory_rectangle_desc;
  public static String ProcessDesignerPaletteFactory_report_desc;

  public static String ProcessDesignerPaletteFactory_conditionalintermediate;

  public static String ProcessDesignerPaletteFactory_conditionalintermediate_desc;

  public static String ProcessDesignerPaletteFactory_conditionalstart;

  public static String ProcessDesignerPaletteFactory_conditionalstart_desc;
  public static String ProcessDesignerPaletteFactory_signalend;

  public static String ProcessDesignerPaletteFactory_signalend_desc;

  public static String ProcessDesignerPaletteFactory_signalin;

  public static String ProcessDesignerPaletteFactory_signalin_desc;

  public static String ProcessDesignerPaletteFactory_signalout;

  public static String ProcessDesignerPaletteFactory_signalout_desc;

  public static String ProcessDesignerPaletteFactory_signalstart;

  public static String ProcessDesignerPaletteFactory_signalstart_desc;
  public static String ProcessDesignerPaletteFactory_sql;

  public static String ProcessDesignerPaletteFactory_sql_desc;

  public static String ProcessDesignerPaletteFactory_bpm_start;

  public static String ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Conditional;

  public static String ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Conditional_desc;

  public static String ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Escalation_Catch;

  public static String ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Escalation_Catch_desc;

  public static String ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Escalation_Throw;

  public static String ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Escalation_Throw_desc;

  public static String ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Events_Drawer_title;

  public static String ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Message_Catch;

  public static String ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Message_Catch_desc;

  public static String ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Message_Throw;

  public static String ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Message_Throw_desc;

  public static String ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Multiple_Catch;

  public static String ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Multiple_Catch_desc;

  public static String ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Multiple_Throw;

  public static String ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Multiple_Throw_desc;

  public static String ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Parallel_Multiple;

  public static String ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Parallel_Multiple_desc;

  public static String ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Signal_Catch;

  public static String ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Signal_Catch_desc;

  public static String ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Signal_Throw;

  public static String ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Signal_Throw_desc;

  public static String ProcessDesignerPaletteFactory_Noninterrupting_TimerBasedEvent;

  public static String ProcessDesignerPaletteFactory_Noninterrupting_TimerBasedEvent_desc;

  public static String ProcessDesignerPaletteFactory_start_desc;

  public static String ProcessDesignerPaletteFactory_start2_desc;

  public static String ProcessDesignerPaletteFactory_stop;

  public static String ProcessDesignerPaletteFactory_stop_desc;
  public static String ProcessDesignerPaletteFactory_subprocess;

  public static String ProcessDesignerPaletteFactory_pool;

  public static String ProcessDesignerPaletteFactory_pool_desc;
  public static String ProcessDesignerPaletteFactory_prLandscapeElements0;

  public static String ProcessDesignerPaletteFactory_prLandscapeElementsBlockArrow;

  public static String ProcessDesignerPaletteFactory_prLandscapeElementsBlockArrowTooltip;
  public static String ProcessDesignerPaletteFactory_task;

  public static String ProcessDesignerPaletteFactory_terminateend;

  public static String ProcessDesignerPaletteFactory_terminateend_desc;

  public static String ProcessDesignerPaletteFactory_textbox;

  public static String ProcessDesignerPaletteFactory_textbox_desc;

  public static String ProcessDesignerPaletteFactory_TimerBasedEvent;

  public static String ProcessDesignerPaletteFactory_TimerBasedEvent_desc;

  public static String ProcessDesignerPaletteFactory_timerstart;

  public static String ProcessDesignerPaletteFactory_timerstart_desc;

  public static String ProcessDesignerPaletteFactory_tools;

  public static String ProcessDesignerPaletteFactory_transaction;

  public static String ProcessDesignerPaletteFactory_transaction_desc;

  public static String ProcessDesignerPaletteFactory_transfer_desc;
  public static String ProcessDesignerPaletteFactory_variable;
  public static String ProcessDesignerPaletteFactory_variable_desc;

  public static String ProcessDesignerPaletteFactory_xml;
  /**
   * The doubled underscore is part of the key. A single-underscore entry in the properties file
   * would not be found.
   */
  public static String ProcessDesignerPaletteFactory_xml__desc;

  public static String ProcessDesignerPaletteFactory_xorgatewayfork;

  public static String ProcessDesignerPaletteFactory_xorgatewayfork_desc;

  /**
   * This label key and the _desc key two lines below are spelled differently. Each is looked up
   * literally, so neither can be aligned with the other without the same change in every
   * properties file.
   */
  public static String ProcessDesignerPaletteFactory_xorgatewayjoin;

  public static String ProcessDesignerPaletteFactory_xorgatweayjoin_desc;

  public static String ProcessDesignerPreferencePage_can_stop;
  public static String ProcessDesignerPreferencePage_defaultProcessPropertiesGroup_text;
  public static String ProcessDesignerPreferencePage_icon_size;
  public static String ProcessDesignerPreferencePage_iconSizeLabel_text;
  public static String ProcessDesignerPreferencePage_in_service;
  public static String ProcessDesignerPreferencePage_limit_process_instances;
  public static String ProcessDesignerPreferencePage_limit_process_instances_max;
  public static String ProcessDesignerPreferencePage_limit_process_time;
  public static String ProcessDesignerPreferencePage_limit_process_time_max;

  public static String ProcessDesignerPreferencePage_processes;
  public static String ProcessDesignerPreferencePage_show_component_label;

  public static String ProcessDesignerPreferencePage_show_grid;
  public static String ProcessDesignerPreferencePage_show_label;
  public static String ProcessDesignerPreferencePage_show_warning;
  public static String ProcessDesignerPreferencePage_stop_on_error;
  public static String ProcessDesignerPreferencePage_viewGroup_text;
  public static String ProcessInfoPage_dialogDescription;
  public static String ProcessInfoPage_dialogTitle;
  public static String ProcessInfoPage_FreeFlowMode_label;
  public static String ProcessInfoPage_FreeFlowModeCheckbox_TooltipText;
  public static String ProcessInfoPage_processDescription;
  public static String ProcessInfoPage_processTitle;
  public static String ProcessMiniViewer_name;

  public static String ProcessValidation_process_finished_desc;

  public static String ProcessValidation_process_finished_title;
  public static String ProcessValidation_show_error_message;
  public static String ProcessValidation_show_successful_message;
  public static String ProcessValidation_validation_cancelled_desc;
  public static String ProcessValidation_validation_cancelled_title;
  public static String ProcessValidationWizard_generating_view;
  public static String ProcessValidationWizard_information_title_failed;
  public static String ProcessValidationWizard_information_title_successful;
  public static String ProcessValidationWizard_job_name;
  public static String ProcessValidationWizard_of;
  public static String ProcessValidationWizard_processes;
  public static String ProcessValidationWizard_uijob_process_name;
  public static String ProcessValidationWizard_uijob_processviewer_name;
  public static String ProcessValidationWizard_validating;
  public static String ProcessValidationWizard_validationMessage;
  public static String ProcessValidationWizardPage_error_message;

  public static String ProcessValidationWizardPage_openInvalidProcessCheck_text;
  public static String ProcessValidationWizardPage_repositoryPathLabel_text;
  public static String ProcessValidationWizardPage_stopAfterCheck_text;
  public static String ProcessValidationWizardPage_stopAfterLabel_text;
  public static String ProcessValidationWizardPage_title;
  public static String ProcessViewer_title;
  public static String Product_info_Company_Name;
  public static String PROJECT;
  public static String CLASSIC_ESBPROJECT;
  public static String WEBAPP_PROJECT;
  public static String BPMPROJECT;
  public static String CLASSIC_BPMPROJECT;
  public static String ADAPTERPROJECT;
  public static String TESTPROJECT;
  public static String PORTALPROJECT;

  public static String ProjectCreationWizard_description;

  public static String ProjectCreationWizard_error_message_duplicatename;

  public static String ProjectCreationWizard_error_message_validname;

  public static String ProjectCreationWizard_error_message_template_not_exist;

  public static String ProjectCreationWizard_newNameLabel_text;

  public static String ProjectCreationWizard_title;

  public static String ProjectCreationWizard_windowTitle;

  public static String ProjectCreationWizard_empty;

  public static String ProjectCreationWizard_empty_description;

  public static String ProjectExport_check_log_for_details;

  public static String ProjectExportWizardPage1_export_as_mobile_service;

  public static String ProjectMigrationWizard_information_title_successful;

  public static String ProjectMigrationWizard_job_name;

  public static String ProjectMigrationWizard_successfullyexported;

  public static String ProjectMigrationWizard_windowTitle;

  public static String ProjectMigrationWizardAction_name;

  public static String ProjectMigrationWizardPage1_copyToServerRadio_text;
  public static String ProjectMigrationWizardPage1_exportRadio_text;
  public static String ProjectMigrationWizardPage1_title;
  public static String ProjectMigrationWizardPage2_empty_selection;
  public static String ProjectMigrationWizardPage2_title;

  public static String ProjectMigrationWizardPage2_wholeRepositoryCheck_text;
  public static String ProjectMigrationWizardPage3_empty_selection;

  public static String ProjectMigrationWizardPage3_title;

  public static String ProjectMigrationWizardPage4_migrationTypeVar_text;

  public static String ProjectMigrationWizardPage4_projectNameFix_text;

  public static String ProjectMigrationWizardPage5_exportDestFix_text;

  public static String ProjectMigrationWizardPage5_FileDialog_text;

  public static String ProjectMigrationWizardPage5_no_selection;

  public static String ProjectMigrationWizardPage5_projectNameFix_text;

  public static String ProjectMigrationWizardPage6_migrationTypeVar_text;

  public static String ProjectMigrationWizardPage6_projectNameFix_text;

  public static String ProjectMigrationWizardPage6_targetServerNameFix_text;
  public static String ProjectMigrationWizardPage6_targetServerPortFix_text;
  public static String ProjectMigrationWizardPage6_targetServerURLFix_text;

  public static String PROPERTIES;
  public static String PropertiesAction_tooltip;
  public static String PROPERTY_SHEET_VIEW;
  public static String ProxySettingsDialog_addressLabel_text;
  public static String ProxySettingsDialog_autoDetectConn_text;
  public static String ProxySettingsDialog_connectionEndPointGroup_text;
  public static String ProxySettingsDialog_directConn_text;
  public static String ProxySettingsDialog_domainLabel_text;

  public static String ProxySettingsDialog_label_text;

  public static String ProxySettingsDialog_manualConn_text;

  public static String ProxySettingsDialog_proxyPort_text;
  public static String ProxySettingsDialog_shell_text;
  public static String ProxySettingsDialog_typeCombo_1;
  public static String ProxySettingsDialog_typeCombo_2;
  public static String ProxySettingsDialog_typeCombo_3;
  public static String Refactoring_invalid_contents;
  public static String ReferenceLabelProvider_referenced_files;
  public static String REFRESH;
  public static String RefreshRepository;

  public static String RefreshX4FileSystemAction_tooltip;

  public static String Registration_Page_Description;
  public static String RegistrationDialog_Company;
  public static String RegistrationDialog_KeyCode;
  public static String RegistrationDialog_KeyCodeNotValid;
  public static String RegistrationDialog_LicenseExpired;
  public static String RegistrationDialog_LicenseSuspended;

  public static String RegistrationDialog_LicenseViolated;

  public static String RemoteFileSystem_exception_title;
  /**
   * REMOVE and Remove near the end of the class are distinct, case-sensitive keys, and each needs
   * its own properties entry.
   */
  public static String REMOVE;
  public static String RemoveAllBreakpoints_name;

  public static String RemoveAllBreakpointsCommand_label;

  public static String RemoveSwimlaneAction_label;
  public static String RemoveSwimlaneAction_tooltip;

  public static String RenameAction_text;

  public static String RenameAction_tooltip;
  public static String RenameComponentAction_edit_lane_name;
  public static String RenameComponentAction_edit_pool_name;

  public static String RenameComponentAction_enter_lane_name;

  public static String RenameComponentAction_enter_pool_name;
  public static String RenameConfigPartAD_RenameDialogTitle;
  public static String RenameX4FileWizard_error_message_text;
  public static String RenameX4FileWizard_error_message_title;
  public static String RenameX4FileWizard_error_title;
  public static String RenameX4FileWizard_nested_message;
  public static String RenameX4FileWizard_question_message_changed;
  public static String RenameX4FileWizard_question_message_savechanges;
  public static String RenameX4FileWizard_question_title;
  public static String RenameX4FileWizard_some_labels_count_not_be_refactored;
  public static String RenameX4FileWizard_windowTitle;
  public static String RefactorX4FileWizard_windowTitle;
  public static String RenameX4FileWizardPage1_errormessage;
  public static String RenameX4FileWizardPage1_exists_already;

  public static String RenameX4FileWizardPage1_newNameLabel_text;
  public static String RefactorX4FileWizardPage1_oldNameLabel_text;
  public static String RefactorX4FileWizardPage1_newNameLabel_text;

  public static String RenameX4FileWizardPage1_refactorLabel_text;
  public static String RenameX4FileWizardPage1_title;
  public static String RefactorX4FileWizardPage1_title;
  public static String RefactorX4FileWizardPage1_description;

  public static String RepositoryNavigator_confConnectMenuItem_name;

  public static String RenameX4FileWizardPage1_updateReferenceCheck_text;

  public static String RenameX4FileWizardPage2_title;

  public static String RenameX4FileWizardPage2_warning_text;
  public static String REPORT;

  public static String ReportComponent_type;

  public static String REPOSITORY;

  public static String Repository_cannot_load_file;
  public static String REPOSITORY_NAVIGATOR;
  public static String RepositoryCallHierarchyView_name;

  public static String RepositoryFileStore_copying;

  public static String RepositoryFileStore_CoreException_text;

  public static String RepositoryInputStream_IOException_text;

  public static String RepositoryManager_dialog_message;
  public static String RepositoryManager_dialog_title;

  public static String RepositoryNavigator_already_exists;

  public static String RepositoryNavigator_connected_to;
  public static String RepositoryNavigator_connecting_error_message_failed;
  public static String RepositoryNavigator_connecting_to;
  public static String RepositoryNavigator_connectMenuItem_text;
  public static String RepositoryNavigator_connectToolItem_disconnect_text;
  public static String RepositoryNavigator_connectToolItem_disconnect_tooltip;
  public static String RepositoryNavigator_connectToolItem_text;

  public static String RepositoryNavigator_connectToolItem_tooltip;

  public static String RepositoryNavigator_connectToRepositoryAction_name;

  public static String RepositoryNavigator_copyFullPathAction_text;
  public static String RepositoryNavigator_copyXStorePathAction_text;
  public static String RepositoryNavigator_createFolderAction_name;
  public static String RepositoryNavigator_createFromTemplateAction;

  public static String RepositoryNavigator_disconnected;
  public static String RepositoryNavigator_duplicate_filename;

  public static String RepositoryNavigator_file;

  public static String RepositoryNavigator_from_template;
  public static String RepositoryNavigator_job_name;
  public static String RepositoryNavigator_load_template_job;

  public static String RepositoryNavigator_loading_error_desc;
  public static String RepositoryNavigator_loading_error_title;

  public static String RepositoryNavigator_new_text;
  public static String RepositoryNavigator_open_with;
  public static String RepositoryNavigator_profile_error_message;
  public static String RepositoryNavigator_profile_error_title;
  public static String RepositoryNavigator_renameFileAction_name;
  public static String RepositoryNavigator_rep_error_title;
  public static String RepositoryNavigator_select_editor;
  public static String RepositoryNavigator_statusLabel_tooltip;
  public static String RepositoryNavigator_text_tooltip;
  public static String RepositoryNavigator_textLabel_text;
  public static String RepositoryNavigator_uijob_exceptionhandler_name;
  public static String RepositoryNavigator_uijob_name;
  public static String RepositoryNavigator_would_you_like_to_replace;
  public static String RepositoryOutputStream_IOException_text;

  public static String RepositoryViewerDropAdapter_totalSize;

  public static String RequestPerformer_choose;

  public static String RequestPerformer_message_question;

  public static String RequestPerformer_message_statement;

  public static String RequestPerformer_messageDialog_buttons_create;

  public static String RequestPerformer_messageDialog_buttons_repository;

  public static String RequestPerformer_messageDialog_buttons_template;

  public static String RequestPerformer_messageDialog_title;

  public static String Resource;

  public static String RestConfigAction_ErrorDialogMessage;
  public static String RestConfigAction_ErrorDialogTitle;
  public static String RestConfigAction_ErrorTitle;
  public static String RestConfigErrorDetailDialog_DialogTitle;
  public static String RestConfigPartsWithErrorsDialog_CancelButton;
  public static String RestConfigPartsWithErrorsDialog_SaveButton;
  public static String RestEditor_CancelButton;
  public static String RestEditor_ElementName;
  public static String RestEditor_ElementRealm;
  public static String RestEditor_ElementClient;
  public static String RestEditor_ElementClientCredential;
  public static String RestEditor_ElementType;
  public static String RestEditor_Error;
  public static String RestEditor_Errors;
  public static String RestEditor_FailedToReloadMessage;
  public static String RestEditor_ForeignOp_InChildren;
  public static String RestEditor_ForeignOp_InConfigP;
  public static String RestEditor_ForeignOp_InConfPAndChildren;
  public static String RestEditor_GuestAllowed;
  public static String RestEditor_InheritFromParent;
  public static String RestEditor_Operations;
  public static String RestEditor_PathError;
  public static String RestEditor_PathNotFound;
  public static String RestEditor_SaveAsDefaultFileName;
  public static String RestEditor_HandlerNotFoundMessage;
  public static String RestEditor_ScopeGroup;
  public static String RestEditor_SomeOperationsEmptyMessage;
  public static String RestEditor_TokenReturn;
  public static String RestEditor_TreeGroup;
  public static String RestEditor_Warning;
  public static String RestEditor_Warnings;
  public static String RestOperationEditDialog_DialogTitle;
  public static String RestOperationEditDialog_GuestAllowed;
  public static String RestOperationEditDialog_InheritFromParent;
  public static String RestOperationEditDialog_isDirect;
  public static String RestOperationEditDialog_OperationName;
  public static String RestOperationEditDialog_ProcessPath;
  public static String RestOperationEditDialog_Realm;
  public static String RestOperationEditDialog_TokenReturn;
  public static String RestOperationEditDialog_User;
  public static String RestOperationErrors_DOESNOTEXIST;
  public static String RestOperationErrors_EMPTYPATH;
  public static String RestOperationErrors_INVALIDPATH;
  public static String RestOperationErrors_NOPROCESS;
  public static String RestOperationGroup_AcessControlColumnsTooltip;
  public static String RestOperationGroup_AddOperationButton;
  public static String RestOperationGroup_DeleteDialogMessage;
  public static String RestOperationGroup_DeleteDialogTitle;
  public static String RestOperationGroup_DeleteOperationsButton;
  public static String RestOperationGroup_ProcessPathColumnToolTip;
  public static String RestOperationGroup_TableColumnGuestAllowed;
  public static String RestOperationGroup_TableColumnIsDirect;
  public static String RestOperationGroup_TableColumnMethod;
  public static String RestOperationGroup_TableColumnProcessPath;
  public static String RestOperationGroup_TableColumnRealm;
  public static String RestOperationGroup_TableColumnTokenReturn;
  public static String RestOperationGroup_TableColumnLoginFailureReturn;
  public static String RestOperationGroup_TableColumnUser;
  public static String RestOperationSelectDialog_CancelButton;
  public static String RestOperationSelectDialog_DialogTitle;
  public static String RestOperationSelectDialog_GroupName;
  public static String RestOperationSelectDialog_OkButton;

  public static String ResumeDebug_name;

  public static String AttachmentDebug;

  public static String DetachDebug;
  public static String RunDebugConfigDialog_animationCheck_text;

  public static String RunDebugConfigDialog_animationCheck_tooltip;
  public static String RunDebugConfigDialog_animationText_tooltip;
  public static String RunDebugConfigDialog_breakOnEntryCheck_text;

  public static String RunDebugConfigDialog_breakOnEntryCheck_tooltip;
  public static String RunDebugConfigDialog_stepIntoRadio_text;
  public static String RunDebugConfigDialog_stepIntoRadio_tooptip;
  public static String RunDebugConfigDialog_stepOverRadio_text;

  public static String RunDebugConfigDialog_stepOverRadio_tooltip;
  public static String RunDebugConfigDialog_steppingModeLabel_text;

  public static String RunDebugConfigDialog_automaticSaveOnRun_text;
  public static String RunDebugConfigDialog_automaticSaveOnDebug_text;
  public static String RunDebugConfigDialog_automaticSaveOnRunTransofmration_text;
  public static String RunToElement;
  public static String RUN_X4_PROCESS;

  public static String RunContributionItem_runConfigItem_text;

  public static String RunProcessAction_error_message;

  public static String RunProcessAction_is_executed;

  public static String RunProcessAction_is_started;

  public static String RunProcessSyncAction_run_process_synchronously;

  public static String RunX4Process_execute_error_message;

  public static String RunX4Process_isexecuted;
  public static String RunX4ProcessAsync_name;

  public static String SaveAsDialog_overwriteQuestion;
  public static String SaveAsDialog_resources_invalidName;
  public static String SaveAsTemplateAction_could_not_save_file;
  public static String SaveAsTemplateAction_only_valid_for_repository_files;
  public static String SaveAsTemplateAction_save_failed;
  public static String SaveAsTemplateAction_saved_description;
  public static String SaveAsTemplateAction_template_saved_title;
  public static String SaveAsTemplateAction_text;
  public static String SaveAsTemplateAction_tooltip;
  public static String SaveAsTemplateWizard_windowTitle;
  public static String SaveAsTemplateWizardPage1_desc;
  public static String SaveAsTemplateWizardPage1_title;
  public static String SaveAsTemplateWizardPage1_type;
  public static String SaveAsTemplateWizardPage2_desc;
  public static String SaveAsTemplateWizardPage2_descLabel_text;
  public static String SaveAsTemplateWizardPage2_errormessage;
  public static String SaveAsTemplateWizardPage2_shortDescLabel_text;
  public static String SaveAsTemplateWizardPage2_title;

  public static String SaveValidationResultHandler_ErrorDialog_ParsingException;
  public static String SaveValidationResultHandler_ErrorDialog_SavingException;
  public static String SaveValidationResultHandler_ErrorDialog_Title;
  public static String ScopedResourcesSelectionDialogEx_alwaysSave;
  public static String ScopedResourcesSelectionDialogEx_save_resource;
  public static String SelectInRepositoryNavigatorAction_confirm_message;
  public static String SelectInRepositoryNavigatorAction_confirm_question;
  public static String SelectInRepositoryNavigatorAction_confirm_title;
  public static String SelectInRepositoryNavigatorAction_does_not_exist;
  public static String SelectInRepositoryNavigatorAction_file;
  public static String SelectInRepositoryNavigatorAction_file_not_found;
  public static String SelectInRepositoryNavigatorAction_text;
  public static String SelectInRepositoryNavigatorAction_tooltip;

  public static String SendBackwardAction_label;
  public static String SendBackwardAction_tooltip;
  public static String SendToBackAction_label;

  public static String SendToBackAction_tooltip;

  public static String SERVER_CONNECTION_ERROR;
  public static String Serializer_assertionError;

  public static String ServerConnection_repository_disconnected;
  public static String ServerSoapBindingStub_AxisFault_text;
  public static String SetDocumentCommand_set_document_property;
  public static String SetEntryDialog_AddTitle;
  public static String SetEntryDialog_ColumnLabelText;
  public static String SetEntryDialog_EditTitle;
  public static String SetEntryDialog_NumberLabelText;
  public static String SetEntryDialog_TextLabelText;
  public static String SetEntryDialog_ValueLabelText;
  public static String SetIconSizeCommand_label;

  public static String Shape_linecolor;
  public static String Shape_linetransparency;
  public static String Shape_linewidth;
  public static String Shape_rewwgroup;
  public static String ShowViewDialog_showView;

  public static String WebserviceEditor_AddButton;
  public static String WebserviceEditor_DeleteButton;
  public static String SoapXsdGroup_Namespace_ColumnHeader;
  public static String SoapXsdGroup_Prefix_ColumnHeader;
  public static String SoapXsdGroup_XSD_ColumnHeader;
  public static String SqlEditor_cannot_execute_query;
  public static String SqlEditor_confirm_message_1;
  public static String SqlEditor_confirm_message_2;
  public static String SqlEditor_confirm_title;
  public static String SqlEditor_cursor_text;
  public static String SqlEditor_data_text;
  public static String SqlEditor_delete_text;
  public static String SqlEditor_execute_text;
  public static String SqlEditor_fetchSizeLabel_text;
  public static String SqlEditor_insert_text;
  /**
   * SqlEditor_name and SqlEditor_Name on the next line differ only in case. They are two separate
   * keys, and both must be present in the bundle.
   */
  public static String SqlEditor_name;
  public static String SqlEditor_Name;
  public static String SqlEditor_optionGroup_text;
  public static String SqlEditor_queries;
  public static String SqlEditor_query_text;
  public static String SqlEditor_result_text;
  public static String SqlEditor_resultElementLabel_text;
  public static String SqlEditor_save_text;
  public static String SqlEditor_text;
  public static String SqlEditor_update_text;
  public static String SqlEditor_wrapper_name;

  public static String SqlEditor_xml_text;

  public static String SqlQueryCreationWizard_message;

  public static String StartDebug_confirm_title;
  public static String StartDebug_debug_error_message;
  public static String StartDebug_debug_ioerror_message;
  public static String StartDebug_debug_ioerror_title;

  public static String StartDebug_debugerror_confirm_message;
  public static String StartDebug_debugerror_confirm_question;

  public static String StartDebug_incorrect;

  public static String StartDebug_name;
  public static String StartDebug_validity_could_not_be_checked;

  public static String StatementResultDialog_ResultColumnName;
  public static String StatementResultDialog_SaveAsXMLButtonText;
  public static String StatementResultDialog_Titel;

  public static String StatusLineAddListener_X4Server;

  public static String StayOnServer;
  public static String SwitchServerConnection;
  public static String EventComponent_Event;
  public static String StepInto_name;
  public static String StepOver_name;
  public static String StepReturn_name;

  public static String StringListDialog_AddButton_Text;
  public static String StringListDialog_DeleteButton_Text;
  public static String StringListDialog_Title;
  public static String Suspend_name;
  public static String Pool_owner;
  public static String Pool_pool;
  /**
   * Field names in this group are taken as keys exactly as written. Renaming them means renaming
   * the keys in the base file and in every locale file at once.
   */
  public static String TabelCreateWizard_FileExtension;
  public static String TabelCreateWizard_FilePrefix;
  public static String TabelCreateWizard_Page1_Title;
  public static String TabelCreateWizard_Page2_Title;
  public static String TabelCreateWizard_SaveFailedError;
  public static String TabelCreateWizardPage1_Description;
  public static String TabelCreateWizardPage2_CheckFileJob_Name;
  public static String TabelCreateWizardPage2_FileAlreadyExists_Error;

  public static String TabelCreateWizardPage2_FileName_Label;
  public static String TabelCreateWizardPage2_InvalidFilename_Error;
  public static String TabelCreateWizardPage2_NoParentSelection_Error;
  public static String TabelCreateWizardPage2_PageDescription;
  public static String TabelCreateWizardPage2_PageTitle;
  public static String TableDialog_AddTitle;
  public static String TableDialog_EditTitle;
  public static String TableDialog_TableLabelText;
  public static String TaskEditor_usertask;
  public static String TemplatePreferencePage_confirmOverwrite_message;
  public static String TemplatePreferencePage_confirmOverwrite_title;
  public static String TemplatePreferencePage_description;
  public static String TemplatePreferencePage_DirectoryDialog_export;
  public static String TemplatePreferencePage_DirectoryDialog_Export_message;
  public static String TemplatePreferencePage_DirectoryDialog_Import_message;
  public static String TemplatePreferencePage_edit;
  public static String TemplatePreferencePage_edit_template;
  public static String TemplatePreferencePage_edit_template_welcome;
  public static String TemplatePreferencePage_error_filenotfound_message;
  public static String TemplatePreferencePage_error_filenotfound_title;
  public static String TemplatePreferencePage_export;
  public static String TemplatePreferencePage_export_error_message;
  public static String TemplatePreferencePage_export_error_title;
  public static String TemplatePreferencePage_export_successful_message;
  public static String TemplatePreferencePage_export_successful_title;
  public static String TemplatePreferencePage_exportall;
  public static String TemplatePreferencePage_exportAllButton_tooltip;
  public static String TemplatePreferencePage_exportButton_tooltip;
  public static String TemplatePreferencePage_file_error_message;
  public static String TemplatePreferencePage_file_error_title;
  public static String TemplatePreferencePage_FileDialog_import;
  public static String TemplatePreferencePage_import;
  public static String TemplatePreferencePage_import_successful_message;
  public static String TemplatePreferencePage_import_successful_title;
  public static String TemplatePreferencePage_importButton_tooltip;
  public static String TemplatePreferencePage_remove_template_confirmation;
  public static String TemplatePreferencePage_remove_template_title;
  public static String TemplatePreferencePage_table_category;
  public static String TemplatePreferencePage_table_filename;
  public static String TemplatePreferencePage_template_added_description;
  public static String TemplatePreferencePage_template_added_title;
  public static String TemplatePreferencePage_template_removed_description;
  public static String TemplatePreferencePage_template_removed_title;
  public static String TemplatePreferencePage_template_saved_description;
  public static String TemplatePreferencePage_template_saved_title;
  public static String TemplatePreferencePage_templates_from_path;
  public static String TemplatePreferencePage_templates_to_path;
  public static String TemplatePreferencePage_warning;
  public static String TemplateSelectionAdapter_cannot_generate_template;
  public static String Terminate_name;
  public static String TEST_CONNECTION;

  public static String TEXT;
  public static String Hyperlink;
  public static String Text_rotation;
  public static String TextEditPart_IllegalArgumentException_message;
  public static String TextRenameCommand_label;
  public static String ToggleBreakpointAction_name;
  public static String ToggleBreakpointCommand_label;

  public static String TransactionComponent_begin;
  public static String TransactionComponent_commit;
  public static String TransactionComponent_rollback;

  public static String TRANSFER;

  public static String TransferAdapterEditor_name;

  public static String TransferComponent_actions;

  public static String TransferComponent_delete;
  public static String TransferComponent_directory;

  public static String TransferComponent_documentname;

  public static String TransferComponent_inputtype;

  public static String TransferCreationWizard_AdapterCreateWizardPage_desc;
  public static String TransferCreationWizard_AdapterCreateWizardPage_title;
  public static String TransformContributionItem_runConfigItem_text;

  public static String TransformContributionItem_runItem_text;
  public static String TransformMappingAction_error_message_errorshowing;
  public static String TransformMappingAction_error_message_notloaded;
  public static String TransformMappingAction_error_transformation_message_error;

  public static String TransformMappingAction_error_transformation_message_noinput;
  public static String TransformMappingAction_error_transformation_title;
  public static String TransformMappingAction_job_name;
  public static String TransformMappingAction_uijob_name;
  public static String TransitionFigure_arrow;
  public static String TransitionFigure_association_arrow;
  public static String TransitionFigure_circle;
  public static String TransitionFigure_dash_line;
  public static String TransitionFigure_diamond;
  public static String TransitionFigure_dot_line;
  public static String TransitionFigure_empty_arrow;
  public static String TransitionFigure_empty_diamond;
  public static String TransitionFigure_invertedarrow;
  public static String TransitionFigure_plain;
  public static String TransitionFigure_solid_line;
  public static String TYPE;
  public static String USER;
  public static String UserCreationWizard_message;
  public static String UserEditor_error_cost;
  public static String UserEditor_error_name;
  public static String UserEditor_error_workingHours;
  public static String UserEditor_error_notfound;
  public static String UserEditor_error_skill;
  public static String UserEditor_name;
  public static String UserEditor_namelabel;
  public static String UserEditor_warning;

  public static String USERNAME;
  public static String Utils_error_title;
  public static String Utils_IOException_text;
  public static String ValidateMappingAction_errormessage;
  public static String ValidateMappingAction_information_text;
  public static String ValidateMappingAction_information_title;
  public static String ValidateMappingAction_invalid_mapping_desc;
  public static String ValidateMappingAction_invalid_mapping_title;
  public static String ValidateMappingAction_name;
  public static String ValidateProcessAction_error_message_check;
  public static String ValidateProcessAction_error_message_notvalid;
  public static String ValidateProcessAction_error_title;
  public static String ValidateProcessAction_information_message;
  public static String ValidateProcessAction_information_title;
  public static String ValidateProcessAction_name;
  public static String ValidateProcessAction_validate;
  public static String ValidateXmlAction_information_message;
  public static String ValidateXmlAction_information_title;
  public static String ValidateXmlAction_name;
  public static String ValidationWizard_Error_Dialog_Rule_Loading_Exception;
  public static String ValidationWizard_Error_Dialog_Title;
  public static String ValidationWizard_Error_Dialog_Validation_Exception;
  public static String ValidationWizard_Error_Dialog_View_Open_Exception;

  public static String ValueDialog_AddTitle;
  public static String ValueDialog_EditTitle;
  public static String ValueDialog_NumberLabelText;
  public static String ValueDialog_StringLabelText;
  public static String VALIDATION_ERROR;
  public static String VariableComponent_get;
  public static String VariableComponent_key;
  public static String VariableComponent_put;
  public static String VariableComponent_test;
  public static String ViewCallHierarchyAction_error_found_on_file;
  public static String ViewCallHierarchyAction_label;
  public static String ViewCallHierarchyAction_open_document;
  public static String ViewCallHierarchyAction_open_file;
  public static String ViewCallHierarchyAction_xml_structure_error;
  public static String VirtualFolderTypes_adapter;
  public static String VirtualFolderTypes_businessworkflow;
  public static String VirtualFolderTypes_event;
  public static String VirtualFolderTypes_humantask;
  public static String VirtualFolderTypes_mapping;
  public static String VirtualFolderTypes_others;
  public static String VirtualFolderTypes_technicalprocess;
  public static String WebserviceRequest_adapter_file;
  public static String WebserviceRequest_fields_not_correctly_set;
  public static String WebserviceRequest_soap_req_file;
  public static String WebserviceRequest_soap_resp_file;
  public static String WebserviceRequestCreationAction_name;
  public static String WebserviceRequestCreationWizard_log_title;

  public static String WebserviceRequestCreationWizard_windowTitle;

  public static String WebserviceRequestCreationWizardPage1_emptyField;
  public static String WebserviceRequestCreationWizardPage1_enableButton_text;
  public static String WebserviceRequestCreationWizardPage1_fill;
  public static String WebserviceRequestCreationWizardPage1_localURL_text;
  public static String WebserviceRequestCreationWizardPage1_pwLabel_text;
  public static String WebserviceRequestCreationWizardPage1_title;
  public static String WebserviceRequestCreationWizardPage1_wsNameLabel_text;
  public static String WebserviceRequestCreationWizardPage2_selectoperation;
  public static String WebserviceRequestCreationWizardPage2_title;
  public static String WebserviceRequestCreationWizardPage3_adapterNameLabel_text;
  public static String WebserviceRequestCreationWizardPage3_fa_adapter_error;
  public static String WebserviceRequestCreationWizardPage3_title;
  public static String WebserviceRequestCreationWizardPage3_wsNameLabel_text;
  public static String WebserviceRequestCreationWizardPage3_xml_req_template_error;
  public static String WebserviceRequestCreationWizardPage3_xml_resp_template_error;
  public static String WebserviceRequestCreationWizardPage3_xmlFileLabel_req_name;
  public static String WebserviceRequestCreationWizardPage3_xmlFileLabel_resp_text;
  public static String Wizard_Create_New_File;
  public static String Wizard_Create_New_Folder;
  public static String X4_FRONT_END;
  public static String X4FileValidator_could_not_validate;
  public static String X4FileValidator_project_or_folder_selected;
  public static String X4FileValidator_selected_file_is_not_valid;
  public static String X4ProcessValidator_PROJECT_OR_FOLDER_SELECTED;
  public static String X4ProcessValidator_SELECTED_FILE_IS_NOT_X4_PROCESS;
  public static String X4TitleAreaDialog_browse_rep;
  public static String X4TitleAreaDialog_document;
  public static String X4TitleAreaDialog_name;
  public static String X4TitleAreaDialog_type;
  public static String X4WizardAction_error_message;
  public static String X4WizardAction_error_title;
  public static String X4WizardAction_error_not_supported;
  public static String X4WizardAction_no_process_file;
  public static String XMLComponent_binary;

  public static String XMLComponent_read;

  public static String XMLComponent_write;

  public static String XMLCreationWizard_message;
  public static String XPDLImportAndExportWizardAction_import_export_xpdl;
  public static String XPDLWizardPage1_export_as_xpdl;
  public static String XPDLWizardPage1_import_as_bpm;
  public static String XPDLWizardPage1_xpdl_import_export_wizard;
  public static String XsdEditor_name;
  public static String TECHNICAL;
  public static String BUSINESS;
  public static String WebserviceEditor_File;
  public static String WebserviceEditor_HttpRest;
  public static String WebserviceEditor_Soap;
  public static String WebserviceEditor_HttpRestService;
  public static String WebserviceEditor_FileService;
  public static String WebserviceEditor_SoapService;
  public static String WebserviceEditor_ServiceConfiguration;
  public static String WebserviceEditor_HttpRestOperations;
  public static String WebserviceEditor_HttpRestOperation;
  public static String WebserviceEditor_InputMode;
  public static String WebserviceEditor_OutputMode;
  public static String WebserviceEditor_Placeholders;
  public static String WebserviceEditor_ResourcePath;

  public static String WebserviceEditor_WsdlMode;

  public static String WebserviceEditor_WsdlUrl;

  public static String WebserviceEditor_SoapOperations;

  public static String WebserviceEditor_SoapOperation;

  public static String WebserviceEditor_InputMessage;

  public static String WebserviceEditor_LoadFromWSDL_Warning_Message;

  public static String WebserviceEditor_LoadFromWSDL_Warning_Title;

  public static String WebserviceEditor_OutputMessage;
  public static String OpenWebDesigner_WarningTitle;
  public static String OpenWebDesigner_WarningDescription;
  public static String OpenWebDesigner_InfoTitle;
  public static String OpenWebDesigner_InfoDescription;

  public static String WebserviceEditor_Title;

  public static String WhereDialog_AddTitle;
  public static String WhereDialog_EditTitle;
  public static String WhereDialog_InsertButton_Text;
  public static String WhereDialog_InsertButtonToolTip;

  public static String WorkflowProcessModel_MaxAge_PropertyLabel;

  public static String WorkflowProcessModel_MaxAge_ValidationError;
  public static String WorkflowProcessModel_PlaceholderGroups_PropertyLabel;
  public static String Layout;
  public static String Align_Horizontal;
  public static String Align_Vertical;

  public static String Distribute_Horizontal;
  public static String Distribute_Vertical;
  public static String Generate_Mapping;
  public static String Copy_Process_Diagram_To_Clipboard;
  public static String CopyFQNToClipboardAction_CopyToClipboard;
  public static String PlaceholderEditor_Groups;
  public static String PlaceholderEditor_Placeholders;
  public static String PlaceholderEditor_InvalidConfig;
  public static String PlaceholderEditor_Placeholder;
  public static String PlaceholderEditor_Name;
  public static String PlaceholderEditor_Type;
  public static String PlaceholderEditor_Value;
  public static String PlaceholderEditor_FullQualifiedName;
  public static String PlaceholderEditor_ExportConfig;
  public static String PlaceholderEditor_AddGroup;
  public static String PlaceholderEditor_RenameGroup;
  public static String PlaceholderEditor_DeleteGroup;
  public static String PlaceholderEditor_RenameGroupWizard_windowTitle;
  public static String PlaceholderEditor_RenameGroupWizard_page1Title;
  public static String PlaceholderEditor_RenameGroupWizard_page1LabelText;
  public static String PlaceholderEditor_RenameKeyWizard_windowTitle;
  public static String PlaceholderEditor_RenameKeyWizard_page1Title;
  public static String PlaceholderEditor_RenameKeyWizard_page1LabelText;
  public static String PlaceholderEditor_Edit;
  public static String PlaceholderEditor_Rename;
  public static String PlaceholderEditor_Delete;
  public static String PlaceholderEditor_AddPlaceholderKey;
  public static String PlaceholderEditor_EditPlaceholderKey;
  public static String PlaceholderEditor_DeletePlaceholderKey;
  public static String PlaceholderEditor_ShowPassword;
  public static String PlaceholderEditor_KeyAlreadyExists;
  public static String PlaceholderEditor_EmptyKey;
  public static String PlaceholderEditor_GroupAlreadyExists;
  public static String PlaceholderEditor_EmptyGroup;
  public static String PlaceholderGroupsListDialog_AvailableGroup_Title;
  public static String PlaceholderGroupsListDialog_ErrorLabel;
  public static String PlaceholderGroupsListDialog_GroupNotAvailable_Tooltip;
  public static String PlaceholderGroupsListDialog_SelectedGroup_Title;
  public static String AdapterEditorDefinitionNotFound;
  public static String CaseData_Warning_Delete;
  public static String CaseData_Warning_Title;
  public static String CaseManagement_Property;

  public static String CaseState;
  public static String CaseState_DialogTitle;
  public static String CaseState_ButtonAdd;
  public static String CaseState_ButtonDelete;
  public static String CaseState_GroupCaseStates;
  public static String CaseState_GroupState;
  public static String CaseState_LabelName;
  public static String CaseState_LabelDescription;
  public static String Case_AlreadyExists;
  public static String Case_Empty;

  public static String InavalidCaseFeatureName;

  public static String CaseBusinessData_DialogTitle;
  public static String CaseBusinessData_GroupStructure;
  public static String CaseBusinessData_Category;
  public static String CaseBusinessData_Group;
  public static String CaseBusinessData_Feature;
  public static String CaseBusinessData_Type;
  public static String CaseBusinessData_DefaultValue;
  public static String CaseBusinessData_Add;

  public static String VisualXmlEditor_Error;
  public static String VisualXmlEditor_Source;
  public static String VisualXmlEditor_Design;

  public static String DecisionTableEditor_Title;
  public static String DecisionTableEditor_AddInputColumn;
  public static String DecisionTableEditor_AddOutputColumn;
  public static String DecisionTableEditor_ClearSelection;
  public static String DecisionTableEditor_RemoveColumn;
  public static String DecisionTableEditor_RemoveRow;
  public static String DecisionTableEditor_AddRow;
  public static String DecisionTableEditor_AddAfter;
  public static String DecisionTableEditor_AddBefore;
  public static String DecisionTableEditor_MoveLeft;
  public static String DecisionTableEditor_MoveRight;
  public static String DecisionTableEditor_MoveUp;
  public static String DecisionTableEditor_MoveDown;
  public static String DecisionTableEditor_Error;

  public static String GraphicalWebappThemeEditor_Theme_Designer;
  public static String GraphicalWebappThemeEditor_Charts_Colors;
  public static String GraphicalWebappThemeEditor_Color_Scheme;
  public static String GraphicalWebappThemeEditor_Main_Color;
  public static String GraphicalWebappThemeEditor_ButtonFontTooltip;
  public static String GraphicalWebappThemeEditor_Contrast;
  public static String GraphicalWebappThemeEditor_Color;
  public static String GraphicalWebappThemeEditor_Choose_Color;

  public static String HumanTaskEditor_Title;
  public static String HumanTaskEditor_LabelTitle;
  public static String HumanTaskEditor_LabelDescription;
  public static String HumanTaskEditor_TabGeneral;
  public static String HumanTaskEditor_TabBusinessData;
  public static String HumanTaskEditor_TabActions;
  public static String HumanTaskEditor_TabSettings;
  public static String HumanTaskEditor_TabRestrictions;
  public static String HumanTaskEditor_LabelAdvanced;
  public static String HumanTaskEditor_LabelAssignedUserGroup;
  public static String HumanTaskEditor_LabelOwner;
  public static String HumanTaskEditor_TripleDotButton;
  public static String HumanTaskEditor_LabelKeyIdentifier;
  public static String HumanTaskEditor_GroupProperties;
  public static String HumanTaskEditor_DisplayNameLabel;
  public static String HumanTaskEditor_ReadOnlyCheckbox;
  public static String HumanTaskEditor_LabelDeadlineGroup;
  public static String HumanTaskEditor_NoDeadlineRadio;
  public static String HumanTaskEditor_DurationDeadlineRadio;
  public static String HumanTaskEditor_UntilDeadlineRadio;
  public static String HumanTaskEditor_DeadlineCaseState;
  public static String HumanTaskEditor_DurationDaysDeadlineLabel;
  public static String HumanTaskEditor_DurationHoursDeadlineLabel;
  public static String HumanTaskEditor_DurationMinutesDeadlineLabel;
  public static String HumanTaskEditor_EnableDeclineActionCheckbox;
  public static String HumanTaskEditor_EnableForwardingActionCheckbox;
  public static String HumanTaskEditor_EnableResubmissionActionCheckbox;
  public static String HumanTaskEditor_EnableIntermediateSaveActionCheckbox;
  public static String HumanTaskEditor_EnableDeclinationCheckbox;
  public static String HumanTaskEditor_EnableForwardingCheckbox;
  public static String HumanTaskEditor_EnableResubmissionCheckbox;
  public static String HumanTaskEditor_EnableAccessViaApiCheckbox;
  public static String HumanTaskEditor_DynamicConfigurationGroup;
  public static String HumanTaskEditor_DynamicConfigurationProcess;
  public static String HumanTaskEditor_DynamicConfigurationCreate;
  public static String HumanTaskEditor_DynamicConfigurationDelete;
  public static String HumanTaskEditor_DynamicConfigurationOpen;
  public static String HumanTaskEditor_DynamicConfigurationProcessName;
  public static String HumanTaskEditor_DynamicConfigurationProcessNameInvalid;
  public static String HumanTaskEditor_DynamicConfigurationProcessNameAlreadyExists;
  public static String HumanTaskEditor_DocumentsGroup;
  public static String HumanTaskEditor_ShowDocuments;
  public static String HumanTaskEditor_AddOrEditDocumentsAllowed;
  public static String HumanTaskEditor_DeleteDocumentsAllowed;

  public static String UserSelectEditor_Title;
  public static String UserSelectEditor_FilterLabel;
  public static String UserSelectEditor_UsersLabel;

  public static String PermissionOwnerSelectEditor_Title;
  public static String PermissionOwnerSelectEditor_FilterLabel;
  public static String PermissionOwnerSelectEditor_GroupsLabel;

  public static String OpenProcessStarterAdapter_ErrorTitle;

  public static String OpenProcessStarterAdapter_ErrorMessage;

  public static String X4ServerLogView_warningTitle;
  public static String X4ServerLogView_preview_not_available;

  public static String ProjectProperties_WebApp_Active;

  public static String ProjectProperties_WebApp_LocalOnly;

  public static String ProjectProperties_WebApp_SimpleDataTransport;
  public static String ProjectProperties_ESB_BPM_DisablelWebService;

  public static String ApplicationActionBarAdvisor_ProjectMenuEmpty;
  public static String ApplicationActionBarAdvisor_X4ServerLog;
  public static String ApplicationActionBarAdvisor_Base64View;
  public static String ApplicationActionBarAdvisor_DigestView;
  public static String ApplicationActionBarAdvisor_RegexView;
  public static String ApplicationActionBarAdvisor_SocketServerView;
  public static String ApplicationActionBarAdvisor_SocketClientView;
  public static String ApplicationActionBarAdvisor_UrlView;

  public static String ApplicationActionBarAdvisor_Import;
  public static String ApplicationActionBarAdvisor_Export;
  public static String ApplicationActionBarAdvisor_ImportBPMN2;
  public static String ApplicationActionBarAdvisor_Cleanup;
  public static String ApplicationActionBarAdvisor_ProjectMenuHeader;
  public static String ApplicationActionBarAdvisor_ViewMenuHeader;
  public static String Action_CloseDocument;
  public static String Action_CloseAll;
  public static String Error_ItemNotFound_message;
  public static String PackAsSubprocessWizardPageDescription;
  public static String CoboldWizard_Choose;
  public static String IncludeFile;
  public static String ExcludeFile;
  public static String ApplicationActionBarAdvisor_CallHierarchy;
  public static String ProjectNotFound;
  public static String FileAlreadyExists_Error;
  public static String Error_FileNotAllowedToOpen_message;
  public static String Error_FileNotAllowedToOpenWithinOutdatedProject_message;
  public static String LargeContent;
  public static String AffectPerformance;
  public static String AffectLoadData;
  public static String PressLoad;
  public static String LoadContent;
  public static String QuickWatch_SelectedVariable;
  public static String OutputView_CurrentOutput;
  public static String OutPutView_MimeTypeEncodingHint;
  public static String OutPutView_MimeTypeEncoding;
  public static String ResultFigure_OpenIntermediateResult;
  public static String ResultFigure_SelectedIntermediateResult;
  public static String ResultFigure_Proceed;
  public static String ResultFigure_Save;
  public static String ResultFigure_Open;
  public static String ResultFigure_Cancel;
  public static String ThemeEditor_Colors;
  public static String ThemeEditor_Fonts;
  public static String GraphicalWebappThemeEditor_Main_Font;
  public static String GraphicalWebappThemeEditor_Fonts;
  public static String GraphicalWebappThemeEditor_Font;
  public static String GraphicalWebappThemeEditor_Custom_Fonts;
  public static String GraphicalWebappThemeEditor_Font_Clear;
  public static String GraphicalWebappThemeEditor_Font_Default;
  public static String FontDialog_Choose_Font;
  public static String FontDialog_Fallback_Font;
  public static String FontDialog_Browse_Font;
  public static String FontDialog_Browse_InavlidPath;
  public static String MergeComponent_RootElementName;
  public static String Refresh_Operations;
  public static String Refresh_Icons;
  public static String SearchInFiles_title;
  public static String SearchsDialog_searchButton;
  public static String SearchsDialog_find;
  public static String SearchsDialog_findOptions;
  public static String SearchsDialog_matchCase;
  public static String SearchsDialog_fileType;
  public static String SearchsDialog_matchWholeWord;
  public static String SearchsDialog_useRegularExpressions;
  public static String SearchsDialog_scope;
  public static String SearchsDialog_entireRepository;
  public static String SearchsDialog_enclosingProject;
  public static String SearchsDialog_multipleEnclosingProjects;
  public static String SearchsDialog_selectedItem;
  public static String SearchsDialog_multipleSelectedItems;
  public static String MigrateProject;
  public static String multipleProjectSelectAction;
  public static String Error_MigrateProject_Title;
  public static String Error_MigrateProject_Message;
  public static String Error_VariableNotFound_Message;
  public static String Create_Project_Job;
  public static String Delete_Items_Job;
  public static String LargeRepositoryFileHandler_SelectedFile;
  public static String LargeRepositoryFileHandler_OpenFile;
  public static String LargeRepositoryFileHandler_Proceed;
  public static String LargeRepositoryFileHandler_Open;
  public static String LargeRepositoryFileHandler_Export;
  public static String LargeRepositoryFileHandler_Cancel;
  public static String DeleteElement_Title;
  public static String DeleteElement_Description;
  public static String Error_DomainModel;
  public static String Error_SaveAnyway;
  public static String Error_Cancel;
  public static String ValidationMessage_DomainModel;
  public static String ValidationMessage_FeatureType;
  public static String Error_HumanTask;
  public static String TitleMandatory_HumanTask;
  public static String Debug_Columns_Path;
  public static String Problems_Columns_Description;
  public static String Problems_Columns_Resource;
  public static String Problems_Columns_Project;
  public static String Problems_Columns_Path;
  public static String Problems_Columns_Type;
  public static String DomainModel_Open;
  public static String DomainModel_Delete;
  public static String DomainModel_DeleteDialogTitle;
  public static String DomainModel_DeleteDialogQuestion;
  public static String DomainModel_DeleteDialogQuestion_ErrorTitle;
  public static String CaseStates;
  public static String Error_CaseState;
  public static String ValidationMessage_CaseState;
  public static String CaseState_DeleteDialogTitle;
  public static String CaseState_DeleteDialogQuestion;

  public static String OpenWebAppInBrowserAction_name;
  public static String OpenWebAppInBrowserActionCannotOpen_Title;
  public static String OpenWebAppInBrowserActionCannotOpen_Message;
  public static String CopyWebAppUrlToClipboardAction_name;
  public static String OpenWebAppOnMobileAction_name;
  public static String OpenWebAppOnMobileAction_AvailableNetworks;
  public static String DesignerWebAppActionNoPath_Title;
  public static String DesignerWebAppActionNoPath_Message;
  public static String DesignerWebAppActionNoWad_Title;
  public static String DesignerWebAppActionNoWad_Message;
  public static String CaseState_DeleteWarning;
  public static String CaseFeature_DeleteWarning;
  /**
   * Remove, Edit, Read, Write and Add are separate keys from the all-caps REMOVE and ADD declared
   * earlier.
   */
  public static String Remove;
  public static String Edit;
  public static String Read;
  public static String Write;
  public static String Add;
  public static String LargeContent_Warning_TextModified_title;
  public static String LargeContent_Warning_TextModified_content;
  public static String UnknownProjectTypeTitle;
  public static String UnknownProjectTypeMessage;
  public static String BpmProcessCantBeMoved;

  public static String Filter;
  public static String ProblemTypes;
  public static String Warning;
  public static String FileTypes;
  public static String SearchFor;
  public static String ShowAllProblems;
  public static String ShowErrorWarnings;
  public static String ErrorsWarningsOnProject;
  public static String ApplyAndClose;
  public static String Action_id_column;
  public static String Path_column;
  public static String Label_column;
  public static String ShowProcessInBamAction_ShowProcessInBam;
  public static String ViewDocumentationAction_label;
  public static String XHTMLMapAction_transform_success;
  public static String XHTMLMapAction_is_successfully_transformed;
  public static String XHTMLMapAction_error;
  public static String XHTMLMapAction_message;
  public static String RestEditor_lblPath;
  public static String RestEditor_ReloadOnServerButton;
  public static String RestEditor_ReloadOnServerTooltip;
  public static String WebserviceEditor_Wadl;
  public static String WebserviceEditor_PepApp;
  public static String WebserviceEditor_PepAction;
  public static String RestEditor_WadlAllowed;
  public static String WebserviceEditor_WadlService;
  public static String RestEditor_WadlPath;
  public static String RestEditor_WadlBase;
  public static String RestEditor_WadlBasePath;
  public static String RestEditor_ReloadFailureMessage;
  public static String RestEditor_ReloadConfigFile;
  public static String RestEditor_SaveChangesReloadMessage;
  public static String RestEditor_SaveChangesVorReloadMessage;
  public static String RestEditor_SaveAndReloadButton;
  public static String RestEditor_ReloadWithoutSavingButton;
  public static String WrongIncludes_header;
  public static String WrongIncludes_text;
  public static String WrongIncludes_continue;
  public static String WrongIncludes_back;
  public static String RestEditor_UnreloadedChanges;
  public static String Process_scheduler_set;
  public static String Process_scheduler_notset;
  public static String ScheduleDialog_shell_text;
  public static String ScheduleDialog_startProcessCheck_text;
  public static String ScheduleDialog_intervalExecutionCheck_text;
  public static String ScheduleDialog_seconds;
  public static String ScheduleDialog_minutes;
  public static String ScheduleDialog_hours;
  public static String ScheduleDialog_days;
  public static String ScheduleDialog_weeks;
  public static String ScheduleDialog_months;
  public static String ScheduleDialog_years;
  public static String ScheduleDialog_unlimitedExecutionRadio_text;
  public static String ScheduleDialog_endByOccurenceRadio_text;
  public static String ScheduleDialog_occurenceText_text;
  public static String ScheduleDialog_endByTimeRadio_text;
  public static String XHTMLMappingDialog_0;
  public static String XHTMLMappingDialog_title;
  public static String XHTMLMappingDialog_input;
  public static String XHTMLMappingDialog_browse;
  public static String XHTMLMappingDialog_output;
  public static String XHTMLMappingDialog_io_empty;

  static {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }

  /**
   * All members are static and filled by NLS, so instances are never needed and construction is
   * blocked.
   */
  private Messages() {
  }
}
