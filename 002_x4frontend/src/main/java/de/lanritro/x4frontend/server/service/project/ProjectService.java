/*
 * Turns project and repository-file operations into REST calls whose URLs all start with
 * "project", using the request helpers inherited from RestServiceWithLogin. Each method appends an
 * action segment and either a project name or a RepositoryPath string, fills a request bean or
 * stream body where one is needed, and unwraps the answer bean. Most of them return the Project
 * the server sends back after the change. Callers use the shared INSTANCE, and the class keeps no
 * state apart from its constants.
 */
package de.lanritro.x4frontend.server.service.project;

import com.google.common.hash.HashCode;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.project.rest.beans.CleanProjectRequest;
import de.lanritro.x4.server.shared.project.rest.beans.CopyProjectPathRequest;
import de.lanritro.x4.server.shared.project.rest.beans.CopyProjectRequest;
import de.lanritro.x4.server.shared.project.rest.beans.CreateProjectRequest;
import de.lanritro.x4.server.shared.project.rest.beans.DeleteProjectRequest;
import de.lanritro.x4.server.shared.project.rest.beans.FileContentHashResponse;
import de.lanritro.x4.server.shared.project.rest.beans.FileSizeResponse;
import de.lanritro.x4.server.shared.project.rest.beans.FindReferencesRequest;
import de.lanritro.x4.server.shared.project.rest.beans.GetProjectResponse;
import de.lanritro.x4.server.shared.project.rest.beans.GetProjectsResponse;
import de.lanritro.x4.server.shared.project.rest.beans.MoveProjectFileRequest;
import de.lanritro.x4.server.shared.project.rest.beans.MoveProjectRequest;
import de.lanritro.x4.server.shared.project.rest.beans.ProjectPropertiesRequest;
import de.lanritro.x4.server.shared.project.rest.beans.RenameProjectResponse;
import de.lanritro.x4.server.shared.project.rest.beans.SearchOptions;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.RestServiceWithLogin;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ProjectService extends RestServiceWithLogin {
	/**
	 * The private constructor makes this the only instance, so every caller shares it.
	 */
	public static final ProjectService INSTANCE = new ProjectService();
	/**
	 * Every URL below starts with this segment; for example, a file whose path string is p is read
	 * from project/read/p.
	 */
	private static final String PROJECT_PATH = "project";

	private ProjectService() {
	};

	/**
	 * A GET on the bare "project" path returns every project wrapped in GetProjectsResponse, and
	 * only the list is passed on.
	 */
	public List<Project> getProjects() throws ServiceException {
		GetProjectsResponse projects = executeGetRequest(PROJECT_PATH, GetProjectsResponse.class);
		return projects.getProjects();
	}

	/**
	 * Uses the same bare "project" path as getProjects, but as a POST with a FindReferencesRequest
	 * body, so the HTTP method is what tells the two calls apart.
	 */
	public List<Project> getReferences(RepositoryPath file) throws ServiceException {
		FindReferencesRequest request = new FindReferencesRequest();
		request.setPath(file);
		return executePostRequest(PROJECT_PATH, request, GetProjectsResponse.class).getProjects();
	}

	/**
	 * Returns the raw bytes the server sends; the path string is appended unescaped after
	 * "/read/".
	 */
	public byte[] getFileContent(RepositoryPath path) throws ServiceException {
		return executeGetBinaryRequest(PROJECT_PATH + "/read/" + path.toRepositoryPathString());
	}

	/**
	 * The project name goes into the URL and the type into the body, so "demo" posts to
	 * project/demo; createFolder and createFile post to the same URL shape but with no body or
	 * with a stream.
	 */
	public Project create(String name, ProjectType projectType) throws ServiceException {
		CreateProjectRequest request=new CreateProjectRequest();
		request.setProjectType(projectType);
		GetProjectResponse result = executePostRequest(PROJECT_PATH + "/" + name, request, GetProjectResponse.class);
		return result.getProject();
	}
	
	/**
	 * The source project's name goes into the URL and the new name into the request's project
	 * field.
	 */
	public Project copy(Project project,String newName) throws ServiceException {
		CopyProjectRequest request=new CopyProjectRequest();
		request.setProject(newName);
		GetProjectResponse result = executePostRequest(PROJECT_PATH + "/copy/" + project.getName(), request, GetProjectResponse.class);
		return result.getProject();
	}	
	
	
	/**
	 * The doRename flag is sent as updateReferences, and the whole RenameProjectResponse is
	 * returned instead of just a Project.
	 */
	public RenameProjectResponse rename(Project oldProject,String newName, boolean doRename) throws ServiceException {
		MoveProjectRequest request=new MoveProjectRequest();
		request.setProject(newName);
		request.setUpdateReferences(doRename);
		return executePostRequest(PROJECT_PATH + "/move/" + oldProject.getName(), request, RenameProjectResponse.class);
	}
	
	/**
	 * A plain DELETE with no body and no result; deleteProjectWithWebService below instead POSTs
	 * to project/delete/<name> and carries a list of paths.
	 */
	public void delete(Project project) throws ServiceException {
		executeDeleteRequest(PROJECT_PATH + "/" + project.getName());
	}
	public void deleteProjectWithWebService(Project project,List<RepositoryPath> deleteWebServiceReferences) throws ServiceException {
		DeleteProjectRequest request=new DeleteProjectRequest();
		request.setDeleteWebServiceReferences(deleteWebServiceReferences);
		executePostRequest(PROJECT_PATH+"/delete/" + project.getName(), request);
	}
	
	/**
	 * Posts with no body, so only the path in the URL tells the server what to create.
	 */
	public Project createFolder(RepositoryPath path) throws ServiceException {
		GetProjectResponse result = executePostRequest(PROJECT_PATH + "/" + path.toRepositoryPathString(), GetProjectResponse.class);
		return result.getProject();
	}	
	
	/**
	 * The upload stream is handed to the base helper as the POST body, and the updated project is
	 * returned.
	 */
	public Project createFile(RepositoryPath file, InputStream uploadInputStream) throws  ServiceException {
		GetProjectResponse result = executePostRequest(PROJECT_PATH + "/" + file.toRepositoryPathString(), uploadInputStream, GetProjectResponse.class);
		return result.getProject();
	}

	/**
	 * Uses PUT rather than createFile's POST on the same URL, and returns nothing.
	 */
	public void updateFile(RepositoryPath file, InputStream uploadInputStream) throws ServiceException {
		executePutRequest(PROJECT_PATH + "/" + file.toRepositoryPathString(), uploadInputStream);
	}
	
	/**
	 * Unlike delete, this DELETE expects a GetProjectResponse back and returns its project.
	 */
	public Project deleteFile(RepositoryPath file) throws ServiceException {
		GetProjectResponse result = executeDeleteRequest(PROJECT_PATH + "/" + file.toRepositoryPathString(),GetProjectResponse.class);
		return result.getProject();
	}

	/**
	 * Builds exactly the same request and URL as moveFile; the project-level rename also posts to
	 * project/move/, but with a project name in place of a path string.
	 */
	public Project renameFile(RepositoryPath oldFile,RepositoryPath newFile, boolean doRename) throws ServiceException {
		MoveProjectFileRequest request=new MoveProjectFileRequest();
		request.setPath(newFile);
		request.setUpdateReferences(doRename);
		GetProjectResponse result =executePostRequest(PROJECT_PATH + "/move/"+oldFile.toRepositoryPathString(), request, GetProjectResponse.class);
		return result.getProject();
	}
	
	/**
	 * Besides the destination path, the destination's project is also set on the request.
	 */
	public Project copyFile(RepositoryPath sourceFile,RepositoryPath destinationFile) throws ServiceException{
		CopyProjectPathRequest request=new CopyProjectPathRequest();
		request.setPath(destinationFile);
		request.setProject(destinationFile.getProject());
		return executePostRequest(PROJECT_PATH+"/copy/"+sourceFile.toRepositoryPathString(), request, GetProjectResponse.class).getProject();

	}
	
	/**
	 * The source path goes into the URL, while the destination path and the doRename flag, sent as
	 * updateReferences, go into the body.
	 */
	public Project moveFile(RepositoryPath sourceFile,RepositoryPath destinationFile, boolean doRename) throws ServiceException {
		MoveProjectFileRequest request=new MoveProjectFileRequest();
		request.setPath(destinationFile);
		request.setUpdateReferences(doRename);
		GetProjectResponse result = executePostRequest(PROJECT_PATH + "/move/"+sourceFile.toRepositoryPathString(), request, GetProjectResponse.class);
		return result.getProject();
	}
	
	/**
	 * The answer is a single Project rather than a list of files.
	 */
	public Project getUnusedFiles(Project project) throws ServiceException {
		GetProjectResponse result = executeGetRequest(PROJECT_PATH + "/unused/" + project.getName(), GetProjectResponse.class);
		return result.getProject();
	}
	
	/**
	 * The project name and the files travel in the body, not in the URL, and the response is
	 * ignored.
	 */
	public void cleanProject(String projectName, List<RepositoryPath> filesToDelete) throws ServiceException {
		executePostRequest(PROJECT_PATH + "/clean", new CleanProjectRequest(projectName, filesToDelete));
	}	
	
	public byte[] exportProject(String project) throws ServiceException {
		return executeGetBinaryRequest(PROJECT_PATH + "/export/" + project);
	}

	/**
	 * Same as exportProject, but it takes a repository path under export/private/ instead of a
	 * project name.
	 */
	public byte[] exportFileWithPrivateFiles(RepositoryPath path) throws ServiceException {
		return executeGetBinaryRequest(PROJECT_PATH + "/export/private/" + path.toRepositoryPathString());
	}	

	/**
	 * The stream is posted as the body to project/import/<name>.
	 */
	public Project importProject(String name, InputStream inputStream) throws ServiceException {
		GetProjectResponse result = executePostRequest(PROJECT_PATH + "/import/" + name, inputStream, GetProjectResponse.class);
		return result.getProject();
	}
	
	public Project importFileWithPrivateFiles(RepositoryPath selectedPathToImport, InputStream inputStream) throws ServiceException {
		GetProjectResponse result = executePostRequest(PROJECT_PATH + "/import/file/" + selectedPathToImport.toRepositoryPathString(), inputStream,
				GetProjectResponse.class);
		return result.getProject();
	}		

	/**
	 * The GET response is discarded; reloadProjectOnServer below adds a name segment and returns
	 * that project.
	 */
	public void reloadProjectsOnServer() throws ServiceException {
		executeGetRequest(PROJECT_PATH+"/reload");
	}

	/**
	 * Sends isDirectory as a query parameter taken from the path itself, so a folder path yields
	 * isDirectory=true; excludeFile builds the same call under /exclude/.
	 */
	public Project includeFile(RepositoryPath filepath) throws ServiceException {
		Map<String,Object> params = Collections.singletonMap("isDirectory", Boolean.valueOf(filepath.isDirectory()));
		return executeGetRequest(PROJECT_PATH + "/include/" + filepath.toRepositoryPathString(), params, GetProjectResponse.class).getProject();
	}
	
	public Project reloadProjectOnServer(String projectName) throws ServiceException {
		return executeGetRequest(PROJECT_PATH + "/reload/"+projectName, GetProjectResponse.class).getProject();
	}	
	
	public Project excludeFile(RepositoryPath filepath) throws ServiceException {
		Map<String,Object> params = Collections.singletonMap("isDirectory", Boolean.valueOf(filepath.isDirectory()));
		return executeGetRequest(PROJECT_PATH + "/exclude/" + filepath.toRepositoryPathString(), params, GetProjectResponse.class).getProject();
	}

	/**
	 * Changes one property per call; the value is sent as an untyped Object inside
	 * ProjectPropertiesRequest.
	 */
	public Project updateProjectProperties(String project, String property, Object value) throws ServiceException {
		ProjectPropertiesRequest projectPropertiesRequest = new ProjectPropertiesRequest(property, value);
		GetProjectResponse r = executePostRequest(PROJECT_PATH+"/properties/" + project, projectPropertiesRequest, GetProjectResponse.class);
		return r.getProject();
	}

	/**
	 * The options bean is posted as-is, and the answer is the list of projects from the response.
	 */
	public List<Project> searchInFiles(SearchOptions serachOptions) throws ServiceException {
		GetProjectsResponse projectResponse = executePostRequest(PROJECT_PATH+"/findInFiles", serachOptions,GetProjectsResponse.class);
		return projectResponse.getProjects();
	}

	public Project migrateProject(String projectName) throws ServiceException {
		return executeGetRequest(PROJECT_PATH + "/migrate/" + projectName, GetProjectResponse.class).getProject();
	}

	/**
	 * The server answers with a hex string, which Guava's HashCode.fromString parses; it throws
	 * IllegalArgumentException for an odd length or a non-hex character, and "0a1b" would become a
	 * two-byte hash.
	 */
	public com.google.common.hash.HashCode getFileHash(RepositoryPath filePath)
			throws ServiceException {
		String hex=executeGetRequest(PROJECT_PATH + "/hash/" + filePath.toRepositoryPathString(),
				FileContentHashResponse.class).getHash();
		return HashCode.fromString(hex);
	}
	
	/**
	 * The size comes back from the response bean as an int.
	 */
	public int getFileSize(RepositoryPath filePath) throws ServiceException {
		int fileSize=executeGetRequest(PROJECT_PATH + "/size/" + filePath.toRepositoryPathString(),
				FileSizeResponse.class).getSize();
		return fileSize;
	}

}
