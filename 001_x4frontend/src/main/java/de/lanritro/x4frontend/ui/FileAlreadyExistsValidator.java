/*
 * Checks a new name for the resource at a RepositoryPath: it must pass the inherited file name
 * rules and must not clash with a project or sibling path in ProjectRepository.
 */
package de.lanritro.x4frontend.ui;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;

import org.eclipse.osgi.util.NLS;

public class FileAlreadyExistsValidator extends FileNameValidator {

	private RepositoryPath path;	
	
	public FileAlreadyExistsValidator(RepositoryPath path) {
		this.path = path;
	}
	
	@Override
	public String isValid(String segment) {
		if(super.isValid(segment) != null)
			return NLS.bind(Messages.SaveAsDialog_resources_invalidName, segment);
		
		if(alreadyExists(segment))
			return NLS.bind(Messages.FileAlreadyExists_Error, segment);
		
		return null;
	}

	
	
	public boolean alreadyExists(String segment) {
		
		// The project is looked up even at the root; an unknown project throws instead of
		// returning an error text.
		Project p = ProjectRepository.INSTANCE.getProjectByName(path.getProject()).orElseThrow(() -> new RuntimeException("Project not found"));
		
		if(path.getRoot().equals(path)) {
                    
                    // At the root the name is compared against all project names, ignoring case,
                    // so "Demo" clashes with "demo".
                    return ProjectRepository.INSTANCE.getProjects()
                                                     .stream()
                                                     .map(Project::getName)
                                                     .anyMatch(segment::equalsIgnoreCase);
		}
		
		// The segment is resolved under the parent of path, keeping the file-or-folder kind of
		// path.
		RepositoryPath target = path.getParent().resolve(segment, path.isFile());
		
		return ProjectRepository.INSTANCE.pathExists(p, target);
	}	
}
