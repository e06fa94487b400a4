/*
 * JAXB root element Breakpoints, holding one Repository child element per RepositoryUiState and
 * bound through fields rather than getters.
 */
package de.lanritro.x4frontend.serverconnection.beans.breakpoints;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Breakpoints")
@XmlAccessorType(XmlAccessType.FIELD)
public class BreakpointsUiState {

    /**
     * Starts empty, so a document with no Repository elements still yields a usable list.
     */
    @XmlElement(name = "Repository")
    private List<RepositoryUiState> repositoryList = new ArrayList<>();

    public BreakpointsUiState() {}

    /**
     * Stores the given list itself, not a copy, so the caller's later changes show up here.
     */
    public BreakpointsUiState(List<RepositoryUiState> repositories) {
        this.repositoryList = repositories;
    }

    public List<RepositoryUiState> getRepositoryList() {
        return repositoryList;
    }

    public void setRepositoryList(List<RepositoryUiState> repositoryList) {
        this.repositoryList = repositoryList;
    }
}
