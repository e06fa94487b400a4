/*
 * Top-level navigator node for one project, which also serves as a property source for the
 * Properties view. Its label and icon come from the project's library flag, type and version.
 * Property values are read from the ProjectProperties captured at construction. A change is sent
 * to the server first and written into that local copy only when the server update succeeds.
 * Equality and hash code use the project id, not the name.
 */
package de.lanritro.x4frontend.view.repositorynavigator.model;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.ProjectProperties;
import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.project.beans.Version;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.projectdescription.ProjectDefinition;
import de.lanritro.x4frontend.projectdescription.ProjectDefinitionRepository;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.Icons;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;

public class NavigatorProjectTreeItem extends NavigatorTreeItem implements IPropertySource {

	/**
	 * Replaced on every getPropertyDescriptors call rather than kept between calls.
	 */
	IPropertyDescriptor[] propertyDescriptors = new IPropertyDescriptor[0];
	/**
	 * Snapshot taken in the constructor; only setPropertyValue updates it.
	 */
	private ProjectProperties properties;
	/**
	 * Icons of non-library projects, created once per project type and shared by all items.
	 */
	private static final Map<ProjectType, Image> PROJECT_TYPE_ICONS = new HashMap<>();

	public NavigatorProjectTreeItem(Project project) {
		super(project, project);
		properties = project.getProjectProperties();
	}

	@Override
	public Project getValue() {
		return (Project) super.getValue();
	}

	@Override
	public Image getIcon() { // non-library project icons are created once per project type
		// Library projects are answered here and never enter the shared icon map.
		if (getProject().isLibrary()) {
			return Icons.LIBRARY.getImage();
		}

		// The image is created only on the first request for a type; later items of that type get
		// the same Image instance. A type without a ProjectDefinition gets the unknown-project
		// image, which is also stored.
		return PROJECT_TYPE_ICONS.computeIfAbsent(getValue().getProjectType(), projectType -> {
			Optional<ProjectDefinition> projectDefinition = ProjectDefinitionRepository.INSTANCE.getProjectDefinitionByProjectType(projectType);
			if (projectDefinition.isPresent()) {
				return projectDefinition.get().getImage().createImage();
			}

			return ProjectDefinitionRepository.INSTANCE.getUnknownProjectImage().createImage();
		});
	}

	@Override
	public String getLabel() {
		String projectName = getValue().getName();
		if (getValue().isLibrary())
			return projectName + " (Library)";

		// A project older than the current version gets its own version in the label, for example
		// "Orders" becomes "Orders (" plus its version string plus ")"; the same or newer versions
		// show the plain name.
		if (getValue().getProjectVersion().isLessThan(Version.getCurrentVersion())) {
			return projectName + " (" + getValue().getProjectVersion().toVersionString() + ")";
		}
		return projectName;
	}

	@Override
	public RepositoryFile getFile() {
		// Builds a new RepositoryFile on each call, with the path formed from the project's
		// repository and the project name.
		return new RepositoryFile(getValue(), new RepositoryPath(getProject().getRepository(), getProject().getName()));
	}

	@Override
	public Object getEditableValue() {
		return null;
	}

	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {
		// The provider returns descriptors only for current-version ESB and BPM projects, so other
		// projects show an empty property sheet.
		propertyDescriptors = new NavigatorTreeItemPropertyDescriptorProvider(getProject()).getProjectPropertyDescriptors();
		return propertyDescriptors;
	}

	@Override
	public Object getPropertyValue(Object id) {
		// The descriptor id is used as the property key, so the id "disableWebService" reads that
		// key; an absent property shows as null.
		return properties.getProperty(id.toString()).orElse(null);
	}

	@Override
	public boolean isPropertySet(Object id) {
		return false;
	}

	@Override
	public void resetPropertyValue(Object id) {
	}

	@Override
	public void setPropertyValue(Object id, Object value) {
		try {
			// The server is updated first; if it throws ServiceException the next line is skipped,
			// so the local copy keeps its old value.
			ProjectRepository.INSTANCE.updateProjectProperties(getProject().getName(), id.toString(), value);
			properties.setProperty(id.toString(), value);
		} catch (ServiceException e) {
			// Failure is shown to the user in an error dialog and logged, not rethrown.
			DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.ERROR_CONNECTING_TO_X4_REP, e.getMessage());
			FrontEnd.getDefault().logException(e);
		}
	}

	@Override
	public int hashCode() {
		return getProject().getProjectId().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		NavigatorProjectTreeItem other = (NavigatorProjectTreeItem) obj;
		// Two items for the same project id are equal even if their Project objects differ in
		// other fields.
		return Objects.equals(getProject().getProjectId(), other.getProject().getProjectId());
	}
}
