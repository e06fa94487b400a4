/*
 * Builds the property descriptors shown for a project in the Properties view.
 */
package de.lanritro.x4frontend.view.repositorynavigator.model;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.Version;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.propertydescriptor.CheckboxPropertyDescriptor;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class NavigatorTreeItemPropertyDescriptorProvider {

	private Project project;

	public NavigatorTreeItemPropertyDescriptorProvider(Project project) {
		this.project = project;
	}

	public IPropertyDescriptor[] getProjectPropertyDescriptors() {

		// Only projects at exactly the current version get descriptors; a null project or any
		// older or newer version gets an empty array.
		if (project == null || !project.getProjectVersion().isSame(Version.getCurrentVersion()))
			return new IPropertyDescriptor[0];

		// ESB and BPM both get the same single checkbox; every other type falls through to the
		// empty array.
		switch (project.getProjectType()) {
		case ESB:
			return createEasyRestServiceDeploymentPropertyDescriptor();
		case BPM:
			return createEasyRestServiceDeploymentPropertyDescriptor();
		default:
			break;
		}

		return new IPropertyDescriptor[0];
	}

	/** Checkbox property to disable the project's web service */
	private IPropertyDescriptor[] createEasyRestServiceDeploymentPropertyDescriptor() {
		// The id "disableWebService" becomes the property key that NavigatorProjectTreeItem reads
		// and writes through id.toString().
		PropertyDescriptor webService = new CheckboxPropertyDescriptor("disableWebService", Messages.ProjectProperties_ESB_BPM_DisablelWebService);
		// The category is the project name, so the checkbox appears grouped under that name.
		webService.setCategory(project.getName());
		return new IPropertyDescriptor[] { webService };
	}
}
