/*
 * Models a process landscape file as a WorkflowProcessModel without the WRF process property
 * descriptors, built from a dom4j document and its repository file and typed as PROCESSLANDSCAPE.
 */
package de.lanritro.x4frontend.model.process;

import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.server.fs.RepositoryFile;

import org.dom4j.Document;

/**
 * Bean for all attributes of a Landscape file
 */
public class ProcessLandscapeModel extends WorkflowProcessModel{

    public ProcessLandscapeModel() {
        super.removeWrfProcessPropertyDescriptors();
    }
    
    /**
     * Stores only the file name and document string before parsing; unlike the BPM model, it keeps
     * no repository path of its own.
     */
    public static ProcessLandscapeModel parseProcess(Document doc, RepositoryFile file) {
        ProcessLandscapeModel process = new ProcessLandscapeModel();
        process.setFileName(file.getName());
        process.setDocument(file.getPath().toRepositoryPathString());
        process.setDom(doc);
        process.parseProcessInfo();
        
        return process;
    }
    
    @Override
    protected Type getType() {
        return Type.PROCESSLANDSCAPE;
    }

}
