/*
 * Holds one JAXB context for ProjectDescription, created once when the class is initialized and
 * handed out through the static instance.
 */
package de.lanritro.x4frontend.projectdescription;

import de.lanritro.x4.server.shared.project.beans.ProjectDescription;
import de.lanritro.x4frontend.FrontEnd;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * Shared JAXB context for {@link ProjectDescription}.
 */
public class ProjectDescriptionJAXBContext {
    
    public static final ProjectDescriptionJAXBContext instance = new ProjectDescriptionJAXBContext();

    private JAXBContext contextInstance;
    
    /**
     * If creating the context throws, the exception is logged and contextInstance stays null, so
     * getContext then returns null.
     */
    private ProjectDescriptionJAXBContext() {
        try {
            contextInstance = JAXBContext.newInstance(ProjectDescription.class);
        } catch (JAXBException e) {
            FrontEnd.getDefault().logException(e);
        }
    }
    
    public JAXBContext getContext() {
        return contextInstance;
    }
}
