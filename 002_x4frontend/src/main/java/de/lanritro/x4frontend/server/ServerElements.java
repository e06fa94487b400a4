/*
 * Collects case-sensitive string names, listed in alphabetical order of the constant names. As
 * compile-time constants their values are inlined into the classes that use them, so changing one
 * means recompiling those classes too.
 */
package de.lanritro.x4frontend.server;

public class ServerElements
{
  
  public final static String CLASS = "class";
  public final static String CLASSNAME = "classname";
  public final static String COLLECTION = "Collection";
  public final static String COMMAND = "command";
  /**
   * COMMAND and COMMAND2 differ only in the case of the first letter, so they are two distinct
   * strings.
   */
  public final static String COMMAND2 = "Command";
  public final static String CONNECTION = "connection";
  public final static String CONNECTION_STRING = "ConnectionString";
  public final static String CONTENT = "Content";
  public final static String CONTENT_TYPE = "ContentType";
  public final static String DATA = "Data";
  /**
   * The constant name is shortened, but the value is the full DestinationPath.
   */
  public final static String DESTPATH = "DestinationPath";
  public final static String END = "end";
  public final static String FETCHSIZE = "fetchsize";
  public final static String FILE_NAME = "FileName";
  public final static String ID = "id";
  public final static String INPUT = "Input";
  public final static String INPUT_DOCUMENT = "inputDocument";
  public final static String INQUIRY_URL = "inquiryURL";
  /**
   * LANG, LANGUAGE and LANGUAGE_ID are three distinct strings; use the one whose exact spelling is
   * expected.
   */
  public final static String LANG = "lang";
  public final static String LANGUAGE = "Language";
  public final static String LANGUAGE_ID = "LanguageID";
  public final static String LOGIN = "Login";
  public final static String MAPPING = "mapping";
  public final static String MAPPING_NAME = "mappingName";
  public final static String METHOD = "method";
  public final static String MODULE = "module";
  public final static String NAME = "name";
  public final static String OPERATION = "operation";
  public final static String OUTPUT = "Output";
  public final static String PARAMETER = "parameter";
  /**
   * PASSWORD and PWD hold different strings, Password and pwd.
   */
  public final static String PASSWORD = "Password";
  public final static String PATH = "Path";
  public final static String PORT = "port";
  public final static String PROCESS = "Process";
  public final static String PUBLISH_URL = "publishURL";
  public final static String PWD = "pwd";
  public final static String QUERY = "Query";
  public final static String RANGE = "Range";
  public final static String RECURRENCE = "Recurrence";
  public final static String RECURSIVE = "Recursive";
  public final static String REPLACE_STRING = "ReplaceString";
  public final static String REPORT = "report";
  public final static String REPORT_NAME = "reportName";
  public final static String RETURNTYPE = "returntype";
  public final static String SCHEDULED_TIME = "ScheduledTime";
  public final static String SEARCH_STRING = "SearchString";
  public final static String SERVICE = "service";
  public final static String SERVICE_NAME = "ServiceName";
  public final static String SESSION_ID = "sessionID";
  public final static String SOURCEPATH = "SourcePath";
  public final static String START = "start";
  public final static String START_DIR = "StartDir";
  public final static String TYPE = "type";
  public final static String UDDI = "uddi";
  public final static String USECURSOR = "usecursor";
  public final static String USER = "User";
  /**
   * USER_ID, USER_ID2 and USERID spell userId, userID and UserID, three strings that differ only
   * in letter case.
   */
  public final static String USER_ID = "userId";
  public final static String USER_ID2 = "userID";
  public final static String USERID = "UserID";
  public final static String VALUE = "value";
  public final static String WEBSERVICE = "webservice";
  public final static String WORKFLOW = "workflow";
  public final static String WORKFLOW_ID = "WorkflowID";
  public final static String WS_METHOD_NAME = "wsMethodName";
  public final static String WS_PARAMETERS = "wsParameters";
  public final static String WS_PROCESS_PATH = "wsProcessPath";
  public final static String WS_RETURN_TYPE = "wsReturnType";
  public final static String WSDL_URL = "wsdlUrl";
  
  
}
