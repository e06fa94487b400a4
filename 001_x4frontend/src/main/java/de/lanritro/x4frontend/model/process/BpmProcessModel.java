/*
 * Models a BPM process read from a dom4j document and adds a free-flow flag plus case-management
 * data taken from the project repository. parseProcess fills in path, name and DOM, then runs
 * parseProcessInfo: the base info is read first, then the freeFlow attribute and the DomainModel
 * element, and then case states and the domain model are loaded. Every case file lookup searches
 * the files under the root BPM process, found from bpmProcessPath, so that path must be set before
 * any parsing or loading. Human task and rule files are read again on each call and are not
 * cached. ServiceExceptions open an error dialog and are logged rather than thrown.
 */
package de.lanritro.x4frontend.model.process;

import de.lanritro.x4.server.shared.casemanagement.businessdata.CaseCategories;
import de.lanritro.x4.server.shared.casemanagement.businessdata.CaseCategory;
import de.lanritro.x4.server.shared.casemanagement.casestates.CaseState;
import de.lanritro.x4.server.shared.casemanagement.casestates.CaseStates;
import de.lanritro.x4.server.shared.casemanagement.humantask.HumanTask;
import de.lanritro.x4.server.shared.project.beans.FileType;
import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.rule.TDefinitions;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.model.component.control.condition.EmptyCondition;
import de.lanritro.x4frontend.model.component.control.condition.SimpleCondition;
import de.lanritro.x4frontend.model.parser.CaseDomainModelJaxbModel;
import de.lanritro.x4frontend.model.parser.CaseStatesJaxbModel;
import de.lanritro.x4frontend.model.parser.HumanTaskJaxbModel;
import de.lanritro.x4frontend.model.parser.TDefinitionsJaxbModel;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectPathQueryResult;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.util.Utils;
import de.lanritro.x4frontend.util.properties.BpmProcessProperty;
import de.lanritro.x4frontend.util.properties.IProperty;
import de.lanritro.x4frontend.util.properties.TechnicalProcessProperty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;

public class BpmProcessModel extends WorkflowProcessModel {
    
    /**
     * Starts as true on a newly built model, but parsing sets it to false whenever the freeFlow
     * attribute is missing.
     */
    private boolean isFreeFlowMode = true;
    /**
     * Path named by the process file's DomainModel element, or set through setDomainModelPath;
     * used only when no domainmodel file exists under the root process.
     */
    private RepositoryPath domainModelPath;
    /**
     * Replaced as a whole by loadCaseStates; it stays empty when there is no state file or
     * unmarshalling yields nothing.
     */
    private List<CaseState> caseStates = new ArrayList<>();
    private List<CaseCategory> caseDomainModel = new ArrayList<>();
    /**
     * Every case file lookup dereferences this, so a model built with the no-argument constructor
     * must have it set before parsing or loading.
     */
    private RepositoryPath bpmProcessPath;
    
    
    /**
     * The path is assigned before parseProcessInfo because parsing loads the case states and
     * domain model, and those lookups start from bpmProcessPath.
     */
    public static BpmProcessModel parseProcess(Document doc, RepositoryFile file) {
        BpmProcessModel process = new BpmProcessModel();
        process.bpmProcessPath = file.getPath();
        process.setFileName(file.getName());
        process.setDocument(file.getPath().toRepositoryPathString());
        process.setDom(doc);
        process.parseProcessInfo();
        
        return process;
    }
    
    
    public BpmProcessModel() {
        // BPM properties come first, then technical ones, because mergeArrays keeps the order of
        // its arguments.
        super(mergeArrays(BpmProcessProperty.values(), TechnicalProcessProperty.values()));
    }
    
    
    public BpmProcessModel(RepositoryPath bpmProcessPath) { 
        this();
        this.bpmProcessPath = bpmProcessPath;
    }
    
    
    public RepositoryPath getBpmProcessPath() {
        return bpmProcessPath;
    }
    
    
    /**
     * Parses the information for this model from the given dom root
     */
    @Override
    public void parseProcessInfo() {
        super.parseProcessInfo();
        // Runs after the base parsing, so the DOM and the base info are already in place.
        parseBpmProcessInfo();
    }
    
    private void parseBpmProcessInfo() {
        Element workflow = getDom().getRootElement();
        // Boolean.parseBoolean gives true only for "true", ignoring case; a missing attribute
        // becomes "false", and any other text also gives false.
        setFreeFlowMode(Boolean.parseBoolean(workflow.attributeValue("freeFlow", "false")));
        // An unresolved element leaves any earlier domainModelPath as it was.
        Optional<RepositoryPath> parsedDomainModel = parseDomainModel(getDom());
        if (parsedDomainModel.isPresent()) {
            domainModelPath = parsedDomainModel.get();
        }
        
        // The domain model is loaded after domainModelPath is set, because getDomainModelPath may
        // fall back to that field.
        loadCaseStates();
        loadCaseDomainModel();
    }
    
    
    private Optional<RepositoryPath> parseDomainModel(Document workflow) {
        // Selects the root's DomainModel child; its text is a project path string that the
        // repository resolves, and an unknown path gives empty.
        Element domainModelElement = (Element) workflow.createXPath("DomainModel").selectSingleNode(workflow.getRootElement());
        if (domainModelElement != null) {
            Optional<ProjectPathQueryResult> projectPathQueryResult = ProjectRepository.INSTANCE.queryProjectPath(domainModelElement.getText());
            
            if (projectPathQueryResult.isPresent()) { return Optional.of(projectPathQueryResult.get().getPath()); }
        }
        return Optional.empty();
    }
    
    /**
     * @return the header of this workflow for the process model
     */
    @Override
    public Element createWorkflowHeader() {
        Element workflow = super.createWorkflowHeader();
        // Writes the flag back as freeFlow so that a later parse restores it.
        workflow.addAttribute("freeFlow", Boolean.toString(isFreeFlowMode()));
        return workflow;
    }
    
    @Override
    protected Type getType() {
        return Type.BPMPROCESS;
    }
    
    
    @Override
    public Object getPropertyValue(Object propertyId) {
        // FREEFLOW is answered from the local field; every other property id goes to the
        // superclass.
        if (BpmProcessProperty.FREEFLOW.getId().equals(propertyId)) { return isFreeFlowMode(); }
        return super.getPropertyValue(propertyId);
    }
    
    
    @Override
    public void setPropertyValue(Object propertyId, Object value) {
        if (BpmProcessProperty.FREEFLOW.getId().equals(propertyId)) {
            // The value must be a Boolean; null would fail on unboxing. The call is still passed
            // on to the superclass afterwards.
            setFreeFlowMode((Boolean) value);
        }
        super.setPropertyValue(propertyId, value);
    }
    
    
    public void setFreeFlowMode(boolean isFreeFlowMode) {
        this.isFreeFlowMode = isFreeFlowMode;
    }
    
    
    public boolean isFreeFlowMode() {
        return this.isFreeFlowMode;
    }
    
    /**
     * Rebinds each case-state condition to the CaseState with the same UUID in the loaded
     * caseStates list. When no match exists, an EmptyCondition is added at the condition's index
     * in its parent and the condition is removed. Conditions that are not case-state conditions,
     * or whose value is not a CaseState, are left as they are.
     */
    public void updateSimpleConditionCaseReferences(List<SimpleCondition> simpleConditions) {
        for (SimpleCondition sc : simpleConditions) {
            if (sc.isCaseStateCondition() && sc.getValue() instanceof CaseState) {
                CaseState conditionCaseState = (CaseState) sc.getValue();
                
                CaseState updateReference = findCaseState(conditionCaseState.getUuid());
                if (updateReference != null) {
                    sc.setValue(updateReference);
                    
                } else {
                    sc.getParent().addChild(new EmptyCondition(), sc.getParent().indexOf(sc));
                    sc.getParent().removeChild(sc);
                }
                
                
            }
        }
    }
    
    private CaseState findCaseState(UUID uuid) {
        // Returns the first state whose UUID equals the given one, or null when none matches.
        return getCaseStates().stream().filter(caseState -> caseState.getUuid().equals(uuid)).findFirst().orElse(null);
    }
    
    public List<CaseState> getCaseStates() {
        return caseStates;
    }
    
    
    /**
     * Uses the first state file under the root process. On a ServiceException the error is shown
     * and logged, and the previous list is kept.
     */
    public void loadCaseStates() {
        Optional<RepositoryPath> caseStatePath = getCaseStatePath();
        if (caseStatePath.isPresent()) {
            try {
                byte[] caseStateFileContent = ProjectRepository.INSTANCE.getFileContent(caseStatePath.get());
                Optional<CaseStates> states = CaseStatesJaxbModel.INSTANCE.unmarshal(caseStateFileContent);
                if (states.isPresent()) {
                    caseStates = states.get().getCaseStates();
                }
            } catch (ServiceException e) {
                handleServiceException(e);
            }
        }
        
    }
    
    
    public List<CaseCategory> getCaseData() {
        return caseDomainModel;
    }
    
    /**
     * Resolves the path through getDomainModelPath, so a domainmodel file takes precedence over
     * the DomainModel element. Each category is cast to CaseCategory, and the field is replaced
     * only when unmarshalling yields a value.
     */
    public void loadCaseDomainModel() {
        Optional<RepositoryPath> caseDomaianModelPath = getDomainModelPath();
        if (caseDomaianModelPath.isPresent()) {
            try {
                byte[] caseDomainModelFileContent = ProjectRepository.INSTANCE.getFileContent(caseDomaianModelPath.get());
                Optional<CaseCategories> caseCategories = CaseDomainModelJaxbModel.INSTANCE.unmarshal(caseDomainModelFileContent);
                if (caseCategories.isPresent()) {
                    caseDomainModel = caseCategories.get().getCaseCategories().stream().map(CaseCategory.class::cast)
                            .collect(Collectors.toList());
                }
            } catch (ServiceException e) {
                handleServiceException(e);
            }
        }
        
    }
    
    /**
     * Reads every human task file on each call. A ServiceException ends the loop, so with three
     * files where the second fails, only the first is returned; files that unmarshal to empty are
     * skipped.
     */
    public List<HumanTask> getHumanTasks() {
        List<HumanTask> humanTasks = new ArrayList<>();
        
        List<RepositoryPath> humanTaskPaths = findCaseModelFiles(FileType.humantask);
        try {
            for (RepositoryPath humanTaskPath : humanTaskPaths) {
                byte[] humanTaskContent = ProjectRepository.INSTANCE.getFileContent(humanTaskPath);
                Optional<HumanTask> humanTask = HumanTaskJaxbModel.INSTANCE.unmarshal(humanTaskContent);
                if(humanTask.isPresent()) {
                    humanTasks.add(humanTask.get());
                }
            }
        } catch (ServiceException e) {
            handleServiceException(e);
        }
        
        return humanTasks;
    }
    
    /**
     * Works like getHumanTasks for rule files: all are read on each call, and a failure returns
     * only the definitions read before it.
     */
    public List<TDefinitions> getDmnDefinitions() {
        List<TDefinitions> definitions = new ArrayList<>();
        
        List<RepositoryPath> rulePaths = findCaseModelFiles(FileType.rule);
        try {
            for (RepositoryPath rulePath : rulePaths) {
                byte[] ruleFileContent = ProjectRepository.INSTANCE.getFileContent(rulePath);
                Optional<TDefinitions> tDefinitions = TDefinitionsJaxbModel.INSTANCE.unmarshal(ruleFileContent);
                if(tDefinitions.isPresent()) {
                    definitions.add(tDefinitions.get());
                }
            }
        } catch (ServiceException e) {
            handleServiceException(e);
        }
        
        return definitions;
    }
    
    /**
     * Concatenates the arrays in argument order; for example, arrays of two and three properties
     * give five, with the first array's entries first.
     */
    private static IProperty[] mergeArrays(IProperty[]... values) {
        List<IProperty> resultList = new ArrayList<>();
        for (IProperty[] properties : values) {
            resultList.addAll(Arrays.asList(properties));
        }
        
        return resultList.toArray(new IProperty[resultList.size()]);
    }
    
    /**
     * Resolution order: first a domainmodel file under the root process, then, for the root
     * itself, the path from its DomainModel element. A sub-process parses the root's file and asks
     * that model instead. If the project or the root file cannot be read, it falls back to its own
     * domainModelPath.
     */
    public Optional<RepositoryPath> getDomainModelPath() {
        Optional<RepositoryPath> domainModelSubfile = findCaseModelFile(FileType.domainmodel);
        if(domainModelSubfile.isPresent()) {
            return domainModelSubfile;
        }
        
        
        RepositoryPath bpmRootProcess = findRootBpmProcess();
        
        // base case, we are in the root bpm process
        if (bpmProcessPath.equals(bpmRootProcess)) {
            return Optional.ofNullable(domainModelPath);
            
        } else { 
        
            Optional<Project> currentProject = ProjectRepository.INSTANCE.getProjectByName(bpmProcessPath.getProject()); 
            
            if(currentProject.isPresent()) { 
                // ask the root bpm process for its domain model
                RepositoryFile bpmProcessFile = new RepositoryFile(currentProject.get(), bpmRootProcess);
                try {
                    // Parsing the root also runs its parseProcessInfo, so the root's case states
                    // and domain model are loaded again on every call.
                    return parseProcess(Utils.readXML(bpmProcessFile), bpmProcessFile).getDomainModelPath();
                } catch (DocumentException | IOException e) {
                    FrontEnd.getDefault().logException(e);
                }
            }
        }
        
        return Optional.ofNullable(domainModelPath);
        
    }
    
    
    public void setDomainModelPath(RepositoryPath domainModelPath) {
        this.domainModelPath = domainModelPath;
        // The edit part is refreshed after the value is stored.
        getEditPart().refresh();
    }
    
    
    public Optional<RepositoryPath> getCaseStatePath() {
        return findCaseModelFile(FileType.state); 
    }
    
    public boolean hasCaseManagementDefinitions() {
        
        // without state or domain model files only the domain model parsed from the process file remains
        if (!findCaseModelFile(FileType.state).isPresent() && !findCaseModelFile(FileType.domainmodel).isPresent() && domainModelPath == null) {
            return false;
        }

        return true;
        
    }
    
    
    /**
     * Finds the first file path of the given file type
     * @param filetype file type of the searched file
     * @return the path of the first matching file, if any
     */
    private Optional<RepositoryPath> findCaseModelFile(FileType filetype) {
        // "First" follows the order in which the project lists its files.
        return findCaseModelFiles(filetype).stream().findFirst();
    }
    
    /**
     * Looks up the project by the name in bpmProcessPath, filters every file and empty directory
     * under the root BPM process by exact file type, and returns an empty list when the project is
     * unknown.
     */
    private List<RepositoryPath> findCaseModelFiles(FileType filetype) {
        Optional<Project> currentProject = ProjectRepository.INSTANCE.getProjectByName(bpmProcessPath.getProject());
        if (currentProject.isPresent()) {
            return currentProject.get().getAllFilesAndEmptyDirectories(findRootBpmProcess()).stream()
                    .filter(e -> filetype == e.getFileType())
                    .collect(Collectors.toList());
        }
        return Collections.emptyList();
    }
    
    private RepositoryPath findRootBpmProcess() {
        // A parent root process counts only if it is a bpm file; otherwise this process is its own
        // root, so a top-level process returns its own path.
        return bpmProcessPath.getParentRootProcess().filter(e -> e.getFileType() == FileType.bpm).orElse(bpmProcessPath);
    }
    
    
    /**
     * Shows the exception message in an error dialog on the active workbench shell, then logs the
     * exception.
     */
    private void handleServiceException(ServiceException exception) {
        DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.ERROR, exception.getMessage());
        FrontEnd.getDefault().logException(exception);
    }
    
}
