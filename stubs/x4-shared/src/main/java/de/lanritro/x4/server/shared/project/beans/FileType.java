// Stand-in for the server's shared library: the file types of a project, named by file extension.
package de.lanritro.x4.server.shared.project.beans;

import java.util.Locale;

import javax.xml.bind.annotation.XmlEnum;

@XmlEnum
public enum FileType {
    ad, bpm, calendar, detail, domainmodel, dpr, fa, grid, humantask, imprint, json, list, login, masterdetail, pld,
    png, profiling, rep, restconfig, rule, schedule, state, stm, svg, theme, tra, translation, txt, unkown, wac, wad,
    wrf, wsinc, xhtml, xml, xsd, xsl;

    /** Processes hold actions and can be run and debugged. */
    public boolean isProcess() {
        return this == bpm || this == wrf;
    }

    public boolean isBinary() {
        return this == png;
    }

    public boolean isPicture() {
        return this == png || this == svg;
    }

    /** Text files of a known type; the search dialog offers them one by one. */
    public boolean isSearchable() {
        return this != unkown && !isBinary();
    }

    /** A process file can hold private files below it, as if it were a folder. */
    public boolean supportsVirtualPath() {
        return isProcess();
    }

    /**
     * The type named by the extension after the last dot of the file name (any case), unkown if there is none
     * or it names no type.
     */
    public static FileType extractFileType(String fileName) {
        if (fileName == null) {
            return unkown;
        }
        int dot = fileName.lastIndexOf('.');
        if (dot < 0) {
            return unkown;
        }
        String ending = fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
        for (FileType type : values()) {
            if (type.name().equals(ending)) {
                return type;
            }
        }
        return unkown;
    }
}
