// Stand-in for the server's shared library: what to search for in the files of the repository.
package de.lanritro.x4.server.shared.project.rest.beans;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import de.lanritro.x4.server.shared.project.beans.FileType;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;

/**
 * The file types limit the search unless they hold {@link FileType#unkown} ("*"); an empty scope means the whole
 * repository, otherwise only paths at or below a scope path are searched.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "searchString", "fileTypes", "scope" })
public class SearchOptions {

    private String searchString = "";

    @XmlAttribute
    private boolean caseSensitive;

    @XmlAttribute
    private boolean wholeWord;

    @XmlAttribute
    private boolean regularExpressions;

    @XmlElement(name = "fileType")
    private Set<FileType> fileTypes = new LinkedHashSet<>();

    @XmlElement(name = "scope")
    private List<RepositoryPath> scope = new ArrayList<>();

    public SearchOptions() {
    }

    public SearchOptions(String searchString, boolean caseSensitive, boolean wholeWord, boolean regularExpressions,
            Set<FileType> fileTypes) {
        this.searchString = searchString;
        this.caseSensitive = caseSensitive;
        this.wholeWord = wholeWord;
        this.regularExpressions = regularExpressions;
        this.fileTypes = new LinkedHashSet<>(fileTypes);
    }

    public String getSearchString() {
        return searchString;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    public void setCaseSensitive(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }

    public boolean isWholeWord() {
        return wholeWord;
    }

    public void setWholeWord(boolean wholeWord) {
        this.wholeWord = wholeWord;
    }

    public boolean isRegularExpressions() {
        return regularExpressions;
    }

    public void setRegularExpressions(boolean regularExpressions) {
        this.regularExpressions = regularExpressions;
    }

    public Set<FileType> getFileTypes() {
        return fileTypes;
    }

    public void setFileTypes(Set<FileType> fileTypes) {
        this.fileTypes = fileTypes;
    }

    public List<RepositoryPath> getScope() {
        return scope;
    }

    public void setScope(List<RepositoryPath> scope) {
        this.scope = scope;
    }
}
