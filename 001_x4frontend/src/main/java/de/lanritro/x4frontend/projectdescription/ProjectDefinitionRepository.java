/*
 * Builds the list of ProjectDefinition implementations contributed to the extension point and
 * looks them up by server-side ProjectType. INSTANCE is created eagerly and its constructor runs
 * the registry scan, so the list is already filled when INSTANCE is first used. Every caller reads
 * that same list.
 */
package de.lanritro.x4frontend.projectdescription;

import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.ui.Icons;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DecorationOverlayIcon;

/**
 * Finds and loads project types into a list from the extension registry.
 */
public class ProjectDefinitionRepository {
	public static final ProjectDefinitionRepository INSTANCE = new ProjectDefinitionRepository();
	private static final String PROJECT_DEFINITION_EXTENSION = "de.lanritro.x4frontend.ProjectDefinitionExtension";

	private List<ProjectDefinition> projectTypes = new ArrayList<>();

	private ProjectDefinitionRepository() {
		loadProjectTypes();
	}

	public List<ProjectDefinition> getProjectTypes() {
		return projectTypes;
	}

	/**
	 * Types are compared with ==, so the first definition in registry order whose type is the same
	 * instance wins. If nothing matches, the Optional is empty.
	 */
	public Optional<ProjectDefinition> getProjectDefinitionByProjectType(ProjectType projectType) {
		return projectTypes.stream().filter(p -> p.getProjectType() == projectType).findFirst();
	}

	/**
	 * Decorates the repository project image with the unknown project overlay, and returns it as image descriptor.
	 */
	public ImageDescriptor getUnknownProjectImage() {
		// The six slots cover every decoration position; all slots except 1 stay null and add
		// nothing.
		ImageDescriptor[] overlays = new ImageDescriptor[6];
		// index 1 is the top right quadrant
		overlays[1] = Icons.UNKNOWN_PROJECT.getImageDescriptor();
		return new DecorationOverlayIcon(Icons.REPOSITORY_PROJECT.getImage(), overlays);
	}

	private void loadProjectTypes() {
		IExtensionRegistry reg = Platform.getExtensionRegistry();
		// A CoreException from any element's class creation ends the whole scan: definitions added
		// before it stay in the list and later ones are skipped. Elements whose class is not a
		// ProjectDefinition are dropped without a log entry.
		try {
			for (IConfigurationElement extension : reg.getConfigurationElementsFor(PROJECT_DEFINITION_EXTENSION)) {
				Object extensionPoint = extension.createExecutableExtension("class");
				if (extensionPoint instanceof ProjectDefinition) {
					getProjectTypes().add((ProjectDefinition) extensionPoint);
				}
			}

		} catch (CoreException e) {
			FrontEnd.getDefault().logException(e);
		}
	}

}
