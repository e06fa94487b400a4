package de.lanritro.x4frontend.projectdescription;

import de.lanritro.x4.server.shared.project.beans.ProjectType;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Implementations are contributed through the ProjectDefinitionExtension extension point.
 * ProjectDefinitionRepository instantiates each one from its "class" attribute and finds it again
 * by its ProjectType.
 */
public interface ProjectDefinition {

	/**
	 * The order value used to sort this project type in the menu.
	 */
	public int getMenuOrder();

	/**
	 * The label for example "Data Flow"; this label is used in the user interface.
	 */
	public String getLabel();

	/**
	 * The default name prefix that is used in the New wizard.
	 */
	public String getDefaultNamePrefix();

	/**
	 * The image of this project type.
	 */
	public ImageDescriptor getImage();

	/**
	 * The project type is also used on the server side.
	 */
	public ProjectType getProjectType();

	/**
	 * If this project can be created via the new wizard, return true.
	 */
	public boolean showInMenu();

	/**
	 * The path for the image that is shown on the welcome page.
	 */
	public String getImagePathForWelcomePage();

	/**
	 * If this project type should be listed on the welcome page, return true.
	 */
	public boolean showOnWelcomePage();

}
