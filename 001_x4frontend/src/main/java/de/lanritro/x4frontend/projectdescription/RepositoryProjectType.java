/*
 * Enumerates the repository project kinds the frontend offers and ties each to an id string, a
 * default name, a label and an overlay icon. getImage builds a decorated repository-project icon
 * from that overlay. The two static methods translate between these constants and the server's
 * ProjectType, one to one.
 */
package de.lanritro.x4frontend.projectdescription;

import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DecorationOverlayIcon;

public enum RepositoryProjectType {

    ESB("de.lanritro.x4frontend.action.createX4EsbProject", "ESBProject_",         
            Messages.PROJECT, Icons.ESB_PROJECT.getImageDescriptor()),
    BPM("de.lanritro.x4frontend.action.createX4BpmProject", "BPMProject_",         
            Messages.BPMPROJECT, Icons.BPM_PROJECT.getImageDescriptor()),
    WEBAPP("de.lanritro.x4frontend.action.createX4WebAppProject", "WebAppProject_",     
            Messages.WEBAPP_PROJECT, Icons.WEBAPP_PROJECT.getImageDescriptor()),
    ADAPTER("de.lanritro.x4frontend.action.createX4AdapterProject", "AdapterProject_", 
            Messages.ADAPTERPROJECT, Icons.ADAPTER_PROJECT.getImageDescriptor()),
    TEST("de.lanritro.x4frontend.action.createX4TestProject", "TestProject_",           
            Messages.TESTPROJECT, Icons.TEST_PROJECT.getImageDescriptor()),
    /**
     * The legacy kinds reuse the BPM and ESB icons; getImage tells them apart by adding a warning
     * overlay.
     */
    LEGACY_BPM("de.lanritro.x4frontend.action.createX4ClassicBpmProject", "ClassicBPMProject_",  
            Messages.CLASSIC_BPMPROJECT, Icons.BPM_PROJECT.getImageDescriptor()),
    LEGACY_ESB("de.lanritro.x4frontend.action.createX4ClassicEsbProject", "ClassicESBProject_",
            Messages.CLASSIC_ESBPROJECT, Icons.ESB_PROJECT.getImageDescriptor()),
    PORTAL("de.lanritro.x4frontend.action.createX4PortalProject", "PortalProject_", 
            Messages.PORTALPROJECT, Icons.PORTAL_PROJECT.getImageDescriptor());

    private String id;
    private String defaultName;
    private String label;
    /**
     * Project-specific decoration that getImage places on top of the shared repository-project
     * icon.
     */
    private ImageDescriptor overlayIcon;

    private RepositoryProjectType(String id, String defaultName, String label, ImageDescriptor overlayIcon) {
        this.id = id;
        this.defaultName = defaultName;
        this.label = label;
        this.overlayIcon = overlayIcon;
    }

    public String getId() {
        return id;
    }
    
    public String getDefaultName() {
        return defaultName;
    }

    public String getLabel() {
        return label;
    }

    public ImageDescriptor getImage() {
        // The six slots follow JFace's DecorationOverlayIcon positions: slot 1 is top right and
        // slot 2 is bottom left, and null slots stay undecorated. A new descriptor is built on
        // each call.
        ImageDescriptor[] overlays = new ImageDescriptor[6];
        overlays[1] = overlayIcon;
        
        if (this == LEGACY_BPM || this == LEGACY_ESB) {
            overlays[2] = Icons.WARNING_10.getImageDescriptor();
        }
        
        return new DecorationOverlayIcon(Icons.REPOSITORY_PROJECT.getImage(), overlays);
    }

    /**
     * Maps each server constant to the constant of the same name here. A server constant without a
     * case reaches the default and throws IllegalStateException, and a null argument throws
     * NullPointerException from the switch.
     */
    public static RepositoryProjectType fromServerType(ProjectType serverType) {
        switch (serverType) {
        case ESB:
            return ESB;
        case WEBAPP:
            return WEBAPP;
        case BPM:
            return BPM;
        case ADAPTER:
            return ADAPTER;
        case TEST:
            return TEST;
        case PORTAL:
            return PORTAL;
        case LEGACY_ESB:
            return LEGACY_ESB;
        case LEGACY_BPM:
            return LEGACY_BPM;
        default:
            throw new IllegalStateException("server type not mapped: " + serverType);
        }
    }

    /**
     * Inverse of fromServerType. Each of the eight constants here has a case, so the default only
     * fires for a constant added without one; for example, LEGACY_BPM maps to
     * ProjectType.LEGACY_BPM.
     */
    public static ProjectType fromDesignerType(RepositoryProjectType designerType) {
        switch (designerType) {
        case ESB:
            return ProjectType.ESB;
        case BPM:
            return ProjectType.BPM;
        case WEBAPP:
            return ProjectType.WEBAPP;
        case ADAPTER:
            return ProjectType.ADAPTER;
        case TEST:
            return ProjectType.TEST;
        case LEGACY_BPM:
            return ProjectType.LEGACY_BPM;
        case LEGACY_ESB:
            return ProjectType.LEGACY_ESB;
        case PORTAL:
            return ProjectType.PORTAL;        
        default:
            throw new IllegalStateException("designer type not mapped: " + designerType);
        }
    }
}
