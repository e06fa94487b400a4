/*
 * Catalogue of the file kinds the frontend handles, with one enum constant per kind binding a
 * display name, a description, the lowercase extensions it claims, two icons, an editor label and
 * editor id, and a template path with the prefix and suffix for new files. The static lookups find
 * a constant from a file extension or a display name by scanning values() in declaration order and
 * falling back to UNKNOWN, so the order of the constants settles ties. toProjectFileType converts
 * a constant to the shared project FileType, and the EnumSet helpers return fixed groupings as
 * fresh sets on each call. Icon descriptors are resolved once, while the enum class is
 * initialised.
 */
package de.lanritro.x4frontend.model;

import de.lanritro.x4.server.shared.project.beans.FileType;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.FEBrowser;
import de.lanritro.x4frontend.editor.FETextEditor;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.ui.Icons;

import java.util.Arrays;
import java.util.EnumSet;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * all registered filetypes for files
 * 
 */
public enum FileTypes {

	/**
	 * Argument order is display name, description, extensions (lowercase, no leading dot), tiny
	 * icon, wizard icon, editor label, editor id, template path, new-file prefix and new-file
	 * suffix (with its dot). An empty template path, prefix or suffix means the kind has none, and
	 * FOLDER and PROCESSLANDSCAPEELEMENT pass null for both editor values. Declaration order
	 * settles ties: FOLDER and UNKNOWN both claim the empty extension, and TEXT and UNKNOWN share
	 * the name Text Document, so the earlier constant wins each lookup. DOMAIN_MODEL and
	 * CASE_STATE both use the prefix case_.
	 */
	ADAPTER("Adapter", "This template category contains function adapters.", new String[] { "fa" }, Icons.FUNC_ADPTR_ICON_TINY, Icons.FUNCTION_WIZARD_ICON, "Adapter Editor", "de.lanritro.designer.editor.adapter",
			"", "", ""), ASCII(
			"ASCII Descriptor", "This template category contains ASCII descriptors.", new String[] { "ad" }, Icons.ASCII_DESCRIPTOR_ICON, Icons.ASCII_WIZARD_ICON, "XML Editor",
			"de.lanritro.x4frontend.xmleditor", "data/file_templates/asciiDescriptor.ad", "ad_", ".ad"), BPMPROCESS(
			"BPM Process", "This template category contains BPM processes.", new String[] { "bpm" }, Icons.SUBPROCESS_ICON_BPM_TINY, Icons.BPM_WIZARD_ICON, "BPM Process Editor",
			"de.lanritro.x4frontend.bpmeditor", "data/file_templates/bpmprocess.bpm", "BPM_process_", ".bpm"), PROCESSLANDSCAPE(
			"Process Landscape", "This template category contains process landscapes.", new String[] { "pld" }, Icons.PROCESSLANDSCAPE_ICON_TINY, Icons.PROCESSLANDSCAPE_WIZARD_ICON,
			"Process Landscape", "de.lanritro.x4frontend.processlandscapeeditor", "data/file_templates/processlandscape.pld", "Process_Landscape_", ".pld"), CCB(
			"Cobol Copybook", "This template category contains Cobol Copybook files.", new String[] { "ccb", "cpy" }, Icons.DOCUMENT_ICON_TINY, Icons.TEXT_WIZARD_ICON, FETextEditor.NAME,
			"de.lanritro.x4frontend.texteditor", "", "", ""), FOLDER("Folder", "This template category contains folders and projects.", new String[] { "" }, Icons.FOLDER_ICON, Icons.FOLDER_WIZARD_ICON, null, null, "", "folder_", ""), IMAGES(
			"Image Document", "This template category contains images.", new String[] { "gif", "jpg", "jpeg", "bmp", "png" }, Icons.XML_ICON_TINY, Icons.XML_WIZARD_ICON, FEBrowser.NAME, "de.lanritro.x4frontend.processdesignerbrowser", "",
			"", ""), INCLUDE("Webservice Include", "This template category contains Webservice Include files.", new String[] { "wsinc" }, Icons.WEBSERVICE_EXPORT_WIZARD_TINY,
			Icons.WEBSERVICE_EXPORT_WIZARD_GIANT, Messages.WebserviceEditor_Title, "de.lanritro.x4frontend.webserviceConfigEditor", "data/file_templates/includeTemplate.xml", "Webservice_", ".wsinc"), JSON(
			"JSON Document", "This template category contains JSON files.", new String[] { "json" }, Icons.JSON_ICON_TINY, Icons.JSON_WIZARD_ICON, "JSON Editor", "de.lanritro.x4frontend.editor.JSONEditor",
			"data/file_templates/jsonTemplate.json", "json_", ".json"), MAPPING(
			"XSL Stylesheet", "This template category contains XSL mappings.", new String[] { "xsl", "xslt" }, Icons.MAPPING_ICON_TINY, Icons.XSL_WIZARD_ICON, "XSL Editor", "de.lanritro.x4frontend.xslteditorMultiPage",
			"data/file_templates/xslTrans.xsl", "stylesheet_", ".xsl"), PDF("PDF Document", "This template category contains PDF documents.", new String[] { "pdf" }, Icons.XML_ICON_TINY,
			Icons.XML_WIZARD_ICON, FEBrowser.NAME, "de.lanritro.x4frontend.processdesignerbrowser", "", "", ""), PROCESS(
			"Process", "This template category contains processes.", new String[] { "wrf" }, Icons.NESTED_PROCESS_ICON_TINY, Icons.PROCESS_WIZARD_ICON, "WRF Process Designer",
			"de.lanritro.designer.editor.wrf", "data/file_templates/process.wrf", "process_", ".wrf"), PROCESSLANDSCAPEELEMENT(
			"Element", "This template category contains process landscapes.", new String[] {}, Icons.PROCESSLANDSCAPE_ICON_TINY, Icons.PROCESSLANDSCAPE_WIZARD_ICON, null, null, "", "", ""), REPORT(
			"Report", "This template category contains reports.", new String[] { "rep" }, Icons.REPORT_ICON_TINY, Icons.REPORT_WIZARD_ICON, "XSL Editor", "de.lanritro.x4frontend.xslteditorMultiPage",
			"data/file_templates/report.rep", "report_", ".rep"), SVG(
			"SVG Document", "This template category contains SVG graphics.", new String[] { "svg" }, Icons.XML_ICON_TINY, Icons.XML_WIZARD_ICON, FEBrowser.NAME, "de.lanritro.x4frontend.processdesignerbrowser", "", "", ""), TEXT(
			"Text Document", "This template category contains text files.", new String[] { "txt" }, Icons.DOCUMENT_ICON_TINY, Icons.TEXT_WIZARD_ICON, FETextEditor.NAME, "de.lanritro.x4frontend.texteditor",
			"data/file_templates/textfile.txt", "text_", ".txt"), TRANSFER("Transfer", "This template category contains transfer adapters.", new String[] { "tra" }, Icons.TRANSFER_ICON_TINY, Icons.TRANSFER_WIZARD_ICON,
			"Adapter Editor", "de.lanritro.designer.editor.adapter", "", "", ""), UNKNOWN(
			"Text Document", "This template category contains all other file formats (e.g. text files).", new String[] { "" }, Icons.DOCUMENT_ICON_DOC_TINY, Icons.TEXT_WIZARD_ICON,
			"External Editor", "org.eclipse.ui.systemExternalEditor", "", "", ""), XHTML(
			"XHTML Document", "This template category contains XHTML documents.", new String[] { "xhtml" }, Icons.XML_ICON_TINY, Icons.XML_WIZARD_ICON, "XML Editor",
			"de.lanritro.x4frontend.xmleditor", "data/file_templates/Formular.xhtml", "xhtml_", ".xhtml"), XML(
			"XML Document", "This template category contains XML documents.", new String[] { "xml" }, Icons.XML_ICON_TINY, Icons.XML_WIZARD_ICON, "XML Editor", "de.lanritro.x4frontend.xmleditor",
			"data/file_templates/xmlTemplate.xml", "xml_", ".xml"), XSD(
			"XSD Document", "This template category contains XSD documents.", new String[] { "xsd" }, Icons.XSD_ICON_TINY, Icons.XSD_WIZARD_ICON, "XSD Editor", "de.lanritro.x4frontend.xsdeditor",
			"data/file_templates/xml_schema.xsd", "xsd_", ".xsd"), STATEMENT("SQL Statement", "This template category contains SQL Statement files.", new String[] { "stm" }, Icons.SQL_ICON_TINY,
			Icons.SQL_WIZARD_ICON, "Database Editor", "de.lanritro.x4frontend.newdatabaseeditor", "data/file_templates/databaseTemplate.xml", "statement_", ".stm"), WEBAPP("Web App",
			"This template category contains Web App files", new String[] { "wad" }, Icons.WEBAPP_ICON_TINY, Icons.WEBAPP_ICON_WIZARD, "Web App Definition Editor",
			"de.lanritro.x4frontend.editor.webapp.WebappEditor", "data/file_templates/webappTemplate.xml", "WebApp_", ".wad"), WEBAPP_IMPRINT("Imprint",
			"This template category contains Web App Imprint files", new String[] { "imprint" }, Icons.WEBAPP_IMPRINT_ICON_TINY, Icons.WEBAPP_IMPRINT_ICON_WIZARD,
			"Web App Imprint Definition Editor", "de.lanritro.x4frontend.editor.webapp.imprint.WebappImprintEditor", "data/file_templates/webapp/webappImprintTemplate.xml", "WebApp_Imprint_",
			".imprint"), WEBAPP_DATA_PROTECTION("Data Protection Statement", "This template category contains Web App Data Protection Statement files", new String[] { "dpr" },
			Icons.WEBAPP_DATA_PROTECTION_ICON_TINY, Icons.WEBAPP_DATA_PROTECTION_ICON_WIZARD, "Web App Data Protection Statement Definition Editor",
			"de.lanritro.x4frontend.editor.webapp.dataprotection.WebappDataProtectionStatementEditor",
			"data/file_templates/webapp/webappIDataProtectionStatementTemplate.xml", "WebApp_DataProtectionStatement_", ".dpr"), WEBAPP_LIST("List Component",
			"This template category contains Web App ListComponent files", new String[] { "list" }, Icons.WEBAPP_LIST_ICON_TINY, Icons.WEBAPP_LIST_ICON_WIZARD, "Web App ListComponent Editor",
			"de.lanritro.x4frontend.editor.webapp.components.list.ListComponentEditor", "data/file_templates/webapp/webappListComponentTemplate.xml", "list_", ".list"), WEBAPP_DETAIL(
			"Detail Component", "This template category contains Web App DetailComponent files", new String[] { "detail" }, Icons.WEBAPP_DETAIL_ICON_TINY, Icons.WEBAPP_DETAIL_ICON_WIZARD,
			"Web App DetailComponent Editor", "de.lanritro.x4frontend.editor.webapp.components.detail.DetailComponentEditor",
			"data/file_templates/webapp/webappDetailComponentTemplate.xml", "detail_", ".detail"), WEBAPP_MASTERDETAIL("MasterDetail Component",
			"This template category contains Web App MasterDetailComponent files", new String[] { "masterdetail" }, Icons.WEBAPP_MASTERDETAIL_ICON_TINY, Icons.WEBAPP_MASTERDETAIL_ICON_WIZARD,
			"Web App MasterDetailComponent Editor", "de.lanritro.x4frontend.editor.webapp.components.masterdetail.MasterDetailComponentEditor",
			"data/file_templates/webapp/webappMasterDetailComponentTemplate.xml", "masterdetail_", ".masterdetail"), WEBAPP_CALENDAR("Calendar Component",
			"This template category contains Web App CalendarComponent files", new String[] { "calendar" }, Icons.WEBAPP_CALENDAR_ICON_TINY, Icons.WEBAPP_CALENDAR_ICON_WIZARD,
			"Web App CalendarComponent Editor", "de.lanritro.x4frontend.editor.webapp.components.calendar.CalendarComponentEditor",
			"data/file_templates/webapp/webappCalendarComponentTemplate.xml", "calendar_", ".calendar"), WEBAPP_THEME("Theme", "This template category contains Web App Theme files",
			new String[] { "theme" }, Icons.WEBAPP_THEME_ICON_TINY, Icons.WEBAPP_THEME_ICON_WIZARD, "Web App Theme Editor", "de.lanritro.x4frontend.editor.webapp.theme.WebappThemeEditor",
			"data/file_templates/webapp/webappThemeTemplate.xml", "WebApp_Theme_", ".theme"), WEBAPP_LOGIN("Login", "This template category contains Web App Login files", new String[] { "login" },
			Icons.WEBAPP_LOGIN_ICON_TINY, Icons.WEBAPP_LOGIN_ICON_WIZARD, "Web App Login Configuration Editor",
			"de.lanritro.x4frontend.editor.webapp.components.login.LoginComponentEditor", "data/file_templates/webapp/webappLoginTemplate.xml", "WebApp_Login_", ".login"), WEBAPP_TRANSLATION(
			"Translation", "This template category contains Web App Translation files", new String[] { "translation" }, Icons.WEBAPP_TRANSLATION_ICON_TINY, Icons.WEBAPP_TRANSLATION_ICON_WIZARD,
			"Web App Translation Editor", "de.lanritro.x4frontend.editor.webapp.translation.WebappTranslationEditor", "data/file_templates/webapp/translation.translation", "translation_",
			".translation"), WEBAPP_CONFIGURATION("Configuration", "This template category contains Web App Configuration files", new String[] { "wac" }, Icons.WEBAPP_CONFIGURATION_ICON_TINY,
			Icons.WEBAPP_CONFIGURATION_ICON_SMALL, "Web App Configuration Editor",
			"de.lanritro.designer.webapp.configuration.editor.WebappConfigurationMultiPageEditor", "data/file_templates/webapp/webappConfigurationTemplate.xml", "WebApp_Configuration_", ".wac"), WEBAPP_GRID(
			"Grid Component", "This template category contains Web App ListComponent files", new String[] { "grid" }, Icons.WEBAPP_GRID_ICON_TINY, Icons.WEBAPP_GRID_ICON_WIZARD,
			"Web App GridComponent Editor", "de.lanritro.x4frontend.editor.webapp.components.grid.GridComponentEditor", "data/file_templates/webapp/webappGridComponentTemplate.xml", "grid_",
			".grid"), NAD("Native Adapter Definition", "This template category contains Native Adapter Definition files.", new String[] { "nad" }, Icons.XML_ICON_TINY, Icons.XML_WIZARD_ICON,
			"XML Editor", "de.lanritro.x4frontend.editor.nativeadapter.NadEditor", "", "nad_", ".nad"), DOMAIN_MODEL(
			"Domain Model", "This template category contains BPM Case Data Configuration.", new String[] { "domainmodel" }, Icons.BPM_DOMAINMODEL_TINY, Icons.BPM_DOMAINMODEL_WIZARD,
			"Bussiness Data Editor", "de.lanritro.designer.editor.domainmodel", "data/file_templates/dm_template.domainmodel", "case_", ".domainmodel"), RULES(
			"Rules", "This template category contains BPM DMN Decision Tables.", new String[] { "rule" }, Icons.BPM_RULEL_TINY, Icons.BPM_RULE_WIZARD, "DMN Decision Table Editor",
			"de.lanritro.designer.editor.rule", "data/file_templates/rule_template.rule", "rule_", ".rule"), HUMAN_TASK(
			"Human task", "This template category contains Human Task files.", new String[] { "humantask" }, Icons.BPM_HUMAN_TASK_TINY, Icons.BPM_HUMAN_TASK_WIZARD, "Human Task Editor",
			"de.lanritro.designer.editor.humantask", "data/file_templates/humantask_template.humantask", "humantask_", ".humantask"), CASE_STATE(
			Messages.CaseStates, "This template category contains BPM Case State Configuration.", new String[] { "state" }, Icons.BPM_CASESTATE_TINY, Icons.BPM_CASESTATE_SMALL, "Case State Editor",
			"de.lanritro.designer.editor.state", "data/file_templates/casestate.state", "case_", ".state"), SCHEDULE(
			"Schedule", "This template category contains Schedule files.", new String[] { "schedule" }, Icons.SCHEDULER_16, Icons.SCHEDULER_16, "Scheduler editor",
			"de.lanritro.designer.plugins.scheduler.editor.SchedulerMultiPageEditor", "data/file_templates/scheduleTemplate.schedule", "Schedule_", ".schedule"), PROFILING(
			"Profiling", "This template category contains Profiling files.", new String[] { "profiling" }, Icons.PROFILING_16, Icons.PROFILING_16, "Profiling editor",
			"de.lanritro.designer.plugins.profiling.editor.ProfilingMultiPageEditor", "data/file_templates/profilingTemplate.profiling", "Profiling_", ".profiling");

	/**
	 * Matches the lowercased argument against each constant's extension array, so XSLT becomes
	 * xslt and yields MAPPING, and cpy yields CCB. Apart from case the argument is compared as
	 * given, so .xml with its dot matches nothing and yields UNKNOWN. An empty string yields
	 * FOLDER, the first constant claiming it, and PROCESSLANDSCAPEELEMENT, whose array is empty,
	 * is never returned.
	 */
	public static FileTypes getTypeByExtension(String extension) {
		// A null extension skips the scan and falls through to UNKNOWN instead of failing on
		// toLowerCase.
		if (extension != null)
			for (FileTypes fileType : FileTypes.values())
				if (Arrays.asList(fileType.getExtension()).contains(extension.toLowerCase()))
					return fileType;

		// Also reached for any extension no constant lists, so the result alone does not tell a
		// null input from an unrecognised one.
		return FileTypes.UNKNOWN;
	}

	/**
	 * returns the filetype by the name set in the enum
	 */
	public static FileTypes getTypeByName(String name) {
		// Compares against the display names given to the constructor, not the constant names: xml
		// document finds XML, while XML alone finds nothing. A null name matches no constant,
		// because equalsIgnoreCase returns false for null.
		for (FileTypes fileType : FileTypes.values())
			if (fileType.getName().equalsIgnoreCase(name))
				return fileType;

		// A name shared by two constants, such as Text Document, returns the earlier one, TEXT, so
		// UNKNOWN comes back only from this fallback.
		return FileTypes.UNKNOWN;
	}

	/**
	 * Returns true as soon as one of the given types lists the lowercased extension, so
	 * isExtensionOfType with XSD and the types XSD and XML is true, while xsd with XML alone is
	 * false. With no types passed, or with a null extension, the result is false.
	 */
	public static boolean isExtensionOfType(String extension, FileTypes... fileTypes) {
		for (final FileTypes type : fileTypes) {
			final String[] typeExts = type.getExtension();
			// The null test sits inside the loop, so a null extension is rejected for each type
			// without toLowerCase ever being called.
			if (extension != null && Arrays.asList(typeExts).contains(extension.toLowerCase()))
				return true;
		}
		return false;
	}

	/**
	 * Tests the same three kinds that getProcessTypes returns, judged by getExtension alone; a
	 * null file fails with a NullPointerException before any test.
	 */
	public static boolean isProcess(RepositoryFile file) {
		return isExtensionOfType(file.getExtension(), FileTypes.PROCESS, FileTypes.BPMPROCESS, FileTypes.PROCESSLANDSCAPE);
	}

	/**
	 * Both editor values are null for FOLDER and PROCESSLANDSCAPEELEMENT, so code that opens an
	 * editor from them needs a null check for those kinds.
	 */
	private final String defaultEditor;

	private final String defaultEditorId;

	/**
	 * Entries are compared against lowercased input by the lookups, so they must stay lowercase to
	 * be matchable. getExtension returns this same array rather than a copy, so writing into it
	 * changes every later lookup.
	 */
	private final String[] extension;

	/**
	 * SCHEDULE and PROFILING pass one icon for both sizes, so their tiny and wizard descriptors
	 * come from the same Icons value.
	 */
	private final ImageDescriptor imageDescriptorTiny;

	private final ImageDescriptor imageDescriptorWizard;
	private final String name;
	private final String description;

	/**
	 * Template path for new files, or an empty string when the kind has none, as with ADAPTER,
	 * IMAGES or NAD.
	 */
	private final String defaultTemplate;

	/**
	 * Prefix and suffix for the names of new files, such as xml_ and .xml for XML. The suffix
	 * keeps its leading dot, unlike the entries of extension, and FOLDER has a prefix but an empty
	 * suffix.
	 */
	private final String defaultBaseFileName;
	private final String defaultTemplateFileExtension;

	/**
	 * Runs once per constant while the enum class initialises, and turns the Icons arguments into
	 * ImageDescriptors right here; if getImageDescriptor throws for any constant, loading
	 * FileTypes itself fails.
	 */
	private FileTypes(String name, String description, String[] ext, Icons imageDescTiny, Icons imageDescWizard, String defaultEditor, String defaultEditorId, String defaultTemplate, String defaultBaseFileName, String defaultTemplateFileExtension) {
		this.name = name;
		this.extension = ext;
		this.imageDescriptorTiny = imageDescTiny.getImageDescriptor();
		this.imageDescriptorWizard = imageDescWizard.getImageDescriptor();
		this.defaultEditor = defaultEditor;
		this.defaultEditorId = defaultEditorId;
		this.description = description;
		this.defaultTemplate = defaultTemplate;
		this.defaultBaseFileName = defaultBaseFileName;
		this.defaultTemplateFileExtension = defaultTemplateFileExtension;
	}

	/**
	 * Several kinds share one label: ASCII, XHTML, XML and NAD all show XML Editor.
	 */
	public String getDefaultEditor() {
		return defaultEditor;
	}

	/**
	 * ASCII, XHTML and XML share one editor id, while NAD carries the XML Editor label with an id
	 * of its own, so the label does not identify the editor.
	 */
	public String getDefaultEditorId() {
		return defaultEditorId;
	}

	public String[] getExtension() {
		return extension;
	}

	public ImageDescriptor getImageDescriptorTiny() {
		return imageDescriptorTiny;
	}

	public ImageDescriptor getImageDescriptorWizard() {
		return imageDescriptorWizard;
	}

	/**
	 * Display name matched by getTypeByName; it is not unique, and CASE_STATE takes its name from
	 * Messages.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return the defaultTemplate
	 */
	public String getDefaultTemplate() {
		// Empty string rather than null when the kind has no template, so callers test it with
		// isEmpty.
		return defaultTemplate;
	}

	public String getDefaultBaseFileName() {
		return defaultBaseFileName;
	}

	/**
	 * @return the defaultTemplateFileExtension
	 */
	public String getDefaultTemplateFileExtension() {
		return defaultTemplateFileExtension;
	}

	/**
	 * Maps each constant to the project-level FileType. Several types collapse to one value:
	 * IMAGES always becomes png whatever the actual image extension, and CCB, PDF, UNKNOWN and
	 * FOLDER all become unkown; so does NAD, which has no project-level FileType of its own.
	 * PROCESSLANDSCAPEELEMENT throws.
	 */
	public FileType toProjectFileType() {
		// Every current constant has a case. Apart from the collapses named above, each maps to
		// the project value named after its first extension, for example STATEMENT to stm and
		// WEBAPP_CONFIGURATION to wac.
		switch (this) {
			case ADAPTER:
				return FileType.fa;
			case ASCII:
				return FileType.ad;
			case BPMPROCESS:
				return FileType.bpm;
			case PROCESSLANDSCAPE:
				return FileType.pld;
			case CCB:
			case NAD:
			case PDF:
			case UNKNOWN:
				return FileType.unkown;
			case FOLDER:
				return FileType.unkown;
			case IMAGES:
				return FileType.png;
			case INCLUDE:
				return FileType.wsinc;
			case JSON:
				return FileType.json;
			// Decided by the constant, not the file, so a stylesheet ending in xslt also reports
			// xsl.
			case MAPPING:
				return FileType.xsl;
			case PROCESS:
				return FileType.wrf;
			case PROCESSLANDSCAPEELEMENT:
				// Reached, for example, when a caller maps every member of getAllX4FileTypes,
				// which contains this constant.
				throw new IllegalArgumentException("frickelei dont use that ever again!");
			case REPORT:
				return FileType.rep;
			case SVG:
				return FileType.svg;
			case TEXT:
				return FileType.txt;
			case TRANSFER:
				return FileType.tra;
			case XHTML:
				return FileType.xhtml;
			case XML:
				return FileType.xml;
			case XSD:
				return FileType.xsd;
			case STATEMENT:
				return FileType.stm;
			case WEBAPP:
				return FileType.wad;
			case WEBAPP_IMPRINT:
				return FileType.imprint;
			case WEBAPP_DATA_PROTECTION:
				return FileType.dpr;
			case WEBAPP_LIST:
				return FileType.list;
			case WEBAPP_DETAIL:
				return FileType.detail;
			case WEBAPP_MASTERDETAIL:
				return FileType.masterdetail;
			case WEBAPP_CALENDAR:
				return FileType.calendar;
			case WEBAPP_THEME:
				return FileType.theme;
			case WEBAPP_LOGIN:
				return FileType.login;
			case WEBAPP_TRANSLATION:
				return FileType.translation;
			case WEBAPP_CONFIGURATION:
				return FileType.wac;
			case WEBAPP_GRID:
				return FileType.grid;
			case DOMAIN_MODEL:
				return FileType.domainmodel;
			case RULES:
				return FileType.rule;
			case HUMAN_TASK:
				return FileType.humantask;
			case CASE_STATE:
				return FileType.state;
			case SCHEDULE:
				return FileType.schedule;
			case PROFILING:
				return FileType.profiling;
			default:
				// Reached by any constant not listed above: a newly added constant lands here
				// until it gets a case.
				throw new IllegalArgumentException("type not handled: " + this);
		}
	}

	/**
	 * Each of these helpers builds a new EnumSet on every call, so a caller may add or remove
	 * members without affecting other callers.
	 */
	public static EnumSet<FileTypes> getAdapterTypes() {
		return EnumSet.of(FileTypes.ADAPTER, FileTypes.TRANSFER);
	}

	/**
	 * Same three kinds that isProcess tests, but kept as a separate list, so the two stay in
	 * agreement only if a new process kind is added to both.
	 */
	public static EnumSet<FileTypes> getProcessTypes() {
		return EnumSet.of(FileTypes.PROCESS, FileTypes.PROCESSLANDSCAPE, FileTypes.BPMPROCESS);
	}

	public static EnumSet<FileTypes> getTypesWithDefaultFile() {
		return EnumSet.of(FileTypes.WEBAPP_THEME);
	}

	/**
	 * Holds 27 of the 41 constants. Left out are FOLDER, IMAGES, PDF, SVG, TEXT, UNKNOWN, XML,
	 * XHTML, NAD, CASE_STATE, PROFILING and the detail, master-detail and calendar components. It
	 * does include PROCESSLANDSCAPEELEMENT, so calling toProjectFileType on every member throws.
	 */
	public static EnumSet<FileTypes> getAllX4FileTypes() {
		return EnumSet.of(ADAPTER, ASCII, BPMPROCESS, PROCESSLANDSCAPE, CCB, INCLUDE, JSON, MAPPING, PROCESS, PROCESSLANDSCAPEELEMENT, REPORT, TRANSFER, STATEMENT, WEBAPP, WEBAPP_IMPRINT,
				WEBAPP_DATA_PROTECTION, WEBAPP_THEME, WEBAPP_TRANSLATION, WEBAPP_LIST, WEBAPP_LOGIN, WEBAPP_CONFIGURATION, WEBAPP_GRID, XSD, DOMAIN_MODEL, RULES, HUMAN_TASK, SCHEDULE);
	}
}
