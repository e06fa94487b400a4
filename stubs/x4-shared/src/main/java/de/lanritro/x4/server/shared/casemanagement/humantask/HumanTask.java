// Stand-in for the server's shared library: the definition of a human task of a BPM process (.humantask file).
package de.lanritro.x4.server.shared.casemanagement.humantask;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import de.lanritro.x4.server.shared.xml.jaxb.UuidAdapter;

/**
 * The task belongs to the process action with the action id. The owner is a user's login name; the configuration
 * process is the path of a process that prepares the task.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "title", "description", "assignedUserGroup", "deadline", "businessData", "actions",
        "configProcessUrl" })
public class HumanTask {

    @XmlAttribute
    private int actionId;

    @XmlAttribute
    @XmlJavaTypeAdapter(UuidAdapter.class)
    private UUID uuid;

    @XmlAttribute
    private String owner;

    @XmlAttribute
    private boolean decliningAllowed;

    @XmlAttribute
    private boolean forwardingAllowed;

    @XmlAttribute
    private boolean external;

    @XmlAttribute
    private boolean showDocuments;

    @XmlAttribute
    private boolean addOrEditDocumentsAllowed;

    @XmlAttribute
    private boolean deleteDocumentsAllowed;

    private String title;

    private String description;

    private AssignedPermissionOwner assignedUserGroup;

    @XmlElements({ @XmlElement(name = "noDeadline", type = NoDeadline.class),
            @XmlElement(name = "durationDeadline", type = DurationDeadline.class),
            @XmlElement(name = "untilDeadline", type = UntilDeadline.class) })
    private Deadline deadline;

    private BusinessData businessData = new BusinessData();

    @XmlElementWrapper(name = "actions")
    @XmlElement(name = "action")
    private List<Action> actions = new ArrayList<>();

    private String configProcessUrl;

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public AssignedPermissionOwner getAssignedUserGroup() {
        return assignedUserGroup;
    }

    public void setAssignedUserGroup(AssignedPermissionOwner assignedUserGroup) {
        this.assignedUserGroup = assignedUserGroup;
    }

    public boolean isDecliningAllowed() {
        return decliningAllowed;
    }

    public void setDecliningAllowed(boolean decliningAllowed) {
        this.decliningAllowed = decliningAllowed;
    }

    public boolean isForwardingAllowed() {
        return forwardingAllowed;
    }

    public void setForwardingAllowed(boolean forwardingAllowed) {
        this.forwardingAllowed = forwardingAllowed;
    }

    public Deadline getDeadline() {
        return deadline;
    }

    public void setDeadline(Deadline deadline) {
        this.deadline = deadline;
    }

    public BusinessData getBusinessData() {
        return businessData;
    }

    public void setBusinessData(BusinessData businessData) {
        this.businessData = businessData;
    }

    public List<Action> getActions() {
        return actions;
    }

    public void setActions(List<Action> actions) {
        this.actions = actions;
    }

    public boolean isExternal() {
        return external;
    }

    public void setExternal(boolean external) {
        this.external = external;
    }

    public String getConfigProcessUrl() {
        return configProcessUrl;
    }

    public void setConfigProcessUrl(String configProcessUrl) {
        this.configProcessUrl = configProcessUrl;
    }

    public boolean isShowDocuments() {
        return showDocuments;
    }

    public void setShowDocuments(boolean showDocuments) {
        this.showDocuments = showDocuments;
    }

    public boolean isAddOrEditDocumentsAllowed() {
        return addOrEditDocumentsAllowed;
    }

    public void setAddOrEditDocumentsAllowed(boolean addOrEditDocumentsAllowed) {
        this.addOrEditDocumentsAllowed = addOrEditDocumentsAllowed;
    }

    public boolean isDeleteDocumentsAllowed() {
        return deleteDocumentsAllowed;
    }

    public void setDeleteDocumentsAllowed(boolean deleteDocumentsAllowed) {
        this.deleteDocumentsAllowed = deleteDocumentsAllowed;
    }
}
