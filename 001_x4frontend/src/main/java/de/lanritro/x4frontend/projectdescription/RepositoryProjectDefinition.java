/*
 * Adapts one RepositoryProjectType, chosen by the extension's data string, to the
 * ProjectDefinition interface; every member except the menu and welcome page flags delegates to
 * that type.
 */
package de.lanritro.x4frontend.projectdescription;

import de.lanritro.x4.server.shared.project.beans.ProjectType;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * The project types the designer knows, contributed to ProjectDefinitionExtension as
 * "RepositoryProjectDefinition:NAME" with NAME a {@link RepositoryProjectType}.
 */
public class RepositoryProjectDefinition implements ProjectDefinition, IExecutableExtension {

	private RepositoryProjectType type;

	@Override
	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) {
		// Must run before any other method, because until then type is null; an unknown name makes
		// valueOf throw IllegalArgumentException.
		type = RepositoryProjectType.valueOf((String) data);
	}

	@Override
	public int getMenuOrder() {
		// Reordering the enum constants reorders the menu.
		return type.ordinal();
	}

	@Override
	public String getLabel() {
		return type.getLabel();
	}

	@Override
	public String getDefaultNamePrefix() {
		return type.getDefaultName();
	}

	@Override
	public ImageDescriptor getImage() {
		return type.getImage();
	}

	@Override
	public ProjectType getProjectType() {
		return RepositoryProjectType.fromDesignerType(type);
	}

	@Override
	public boolean showInMenu() {
		return true;
	}

	@Override
	public String getImagePathForWelcomePage() {
		// Never shown on the welcome page, so no image path is needed.
		return null;
	}

	@Override
	public boolean showOnWelcomePage() {
		return false;
	}
}
