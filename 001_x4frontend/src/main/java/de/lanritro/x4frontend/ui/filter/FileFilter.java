/*
 * Maps file-dialog filter labels to wildcard extensions and to the model Types each filter stands
 * for. Lookup goes either by label or by Type, and both fall back to ALL_FILES when nothing
 * matches. getNames returns the labels in declaration order, so a dialog's selected index lines up
 * with values().
 */
package de.lanritro.x4frontend.ui.filter;

import de.lanritro.x4frontend.model.Type;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

public enum FileFilter {
	ALL_FILES("All Files (*.*)", "*.*", Type.BINARY),
	FOLDER("Folder", "*.abcdefghijklmnopqrstuvwxyz"),
	ADAPTER("Adapter (*.fa)", "*.fa", Type.ADAPTER),
	ASCII_DESCRIPTOR("ASCII Descriptor (*.ad)", "*.ad", Type.ASCII),
	BPM_PROCESS_DOCUMENT("BPM Process (*.bpm)", "*.bpm", Type.BPMPROCESS),
	COBOL_COPYBOOK("Cobol CopyBook (*.cpy)", "*.cpy"),
	JSON_FILE("JSON File (*.json)", "*.json", Type.JSON),
	PROCESS_DOCUMENT("Process (*.wrf)", "*.wrf", Type.PROCESS),
	INCLUDE("Webservice Include (*.wsinc)", "*.wsinc"),
	REPORT("Report (*.rep)", "*.rep", Type.PDF_CREATOR),
	STATEMENT("SQL Statement (*.stm)", "*.stm", Type.SQL_STATEMENT),
	TEXT_FILE("Text File (*.txt)", "*.txt"),
	TRANSFER("Transfer Adapter (*.tra)", "*.tra", Type.TRANSFER),
	XHTML("XHTML (*.xhtml)", "*.xhtml", Type.XHTML),
	/**
	 * XML is the only constant with two Types, so a Type lookup returns XML for both DOCUMENT and
	 * XSD.
	 */
	XML("XML (*.xml)", "*.xml", Type.DOCUMENT, Type.XSD),
	XSL_TRANSFORMATION("XSL Transformation (*.xsl)", "*.xsl", Type.TRANSFORM),
	RULE("Rules (*.rule)", "*.rule", Type.RULE),
	HUMAN_TASK("Human task (*.humantask)", "*.humantask", Type.HUMAN_TASK);

	private final String name;
	private final String extension;
	private final Set<Type> type;

	/**
	 * Label comparison is exact and case-sensitive; a null or unknown label fails every equals
	 * check and yields ALL_FILES.
	 */
	public static FileFilter getFileFilter(String name) {
		for (FileFilter fileFilter : values()) {
			if (fileFilter.getName().equals(name)) {
				return fileFilter;
			}
		}
		return ALL_FILES;
	}

	/**
	 * The first constant in declaration order whose set contains the Type wins. FOLDER,
	 * COBOL_COPYBOOK, INCLUDE and TEXT_FILE have empty sets, so this lookup never returns them.
	 */
	public static FileFilter getFileFilter(Type type) {
		for (FileFilter fileFilter : values()) {
			if (fileFilter.type.contains(type)) {
				return fileFilter;
			}
		}
		return ALL_FILES;
	}

	public static String[] getNames() {
		FileFilter[] values = values();
		// The array is sized from values(), so names[i] is the label of values()[i].
		String[] names = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			names[i] = values[i].getName();
		}
		return names;
	}

	private FileFilter(final String name, final String extension, final Type... type) {
		this.name = name;
		this.extension = extension;
		// EnumSet.copyOf throws IllegalArgumentException on an empty collection, so constants
		// given no Type need an explicit empty set.
		if (type.length == 0) {
			this.type = EnumSet.noneOf(Type.class);
		} else {
			this.type = EnumSet.copyOf(Arrays.asList(type));
		}
	}

	public String getExtension() {
		return extension;
	}

	public String getName() {
		return name;
	}

}
