/*
 * Extracts form fields from a selected XHTML repository file into a new XML file and opens the
 * result. calculateEnabled allows exactly one non-folder XHTML file in a non-library project. run
 * shows a mapping dialog prefilled with the input path and an .xml output path. On OK,
 * executeMappingProcess streams the input to the legacy extraction service, writes the returned
 * bytes to the output path and schedules an open job. run then reports success, schedules a second
 * open through openEditor and reloads the project repository.
 */
package de.lanritro.x4frontend.action.repositorynavigator;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.action.TripleDotWorkbenchPartAction;
import de.lanritro.x4frontend.job.OpenX4FileJob;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.io.RepositoryInputStream;
import de.lanritro.x4frontend.server.service.ServiceResponse;
import de.lanritro.x4frontend.server.service.legacy.LegacyService;
import de.lanritro.x4frontend.server.service.project.ProjectPathQueryResult;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.ui.dialog.XHTMLMappingDialog;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.window.Window;

public class XHTMLMapAction extends TripleDotWorkbenchPartAction
{
	/**
	 * Supplies both the selection and the shell for the dialogs; when it is null the action stays
	 * disabled.
	 */
	private final RepositoryNavigator rn;
	public final static String ID = "de.lanritro.x4frontend.action.xhtmlmap"; //$NON-NLS-1$
	public final static String NAME = "Extract XHTML Form";

	/**
	 * Replaced by a fresh dialog on each run.
	 */
	XHTMLMappingDialog dialog;
	public XHTMLMapAction(RepositoryNavigator part)
	{
		super(part);
		this.rn=part;
		
		setId(ID);
		setText(NAME);
		setImageDescriptor(Icons.MAPPING_ICON_TINY.getImageDescriptor());
	}
	
	@Override
	protected boolean calculateEnabled()
	{
		if(!super.calculateEnabled()) return false;
		
		if(rn==null) return false;
		List<RepositoryFile> selectedFiles = rn.getSelectedFiles();

		// exactly one selected file and it's not a directory
		if(selectedFiles.size()!=1) return false;
		
		RepositoryFile firstSelection=selectedFiles.get(0);
		// Folders are rejected before the extension test.
		if(firstSelection.getPath().isFolder()) return false;
		
		// check file type
		if(!FileTypes.isExtensionOfType(firstSelection.getExtension(), FileTypes.XHTML)) return false;
		
		// deactivate for library files
		if(firstSelection.getProject().isLibrary()) return false;
		return true;
	}

	@Override
	public void run()
	{
		dialog = new XHTMLMappingDialog(rn.getSite().getShell());

		RepositoryFile selection = rn.getSelectedFiles().get(0);
		dialog.setInputPath(selection.getFullPath());
		// Suggests the same name with an xml extension, e.g. /Proj/forms/a.xhtml becomes
		// /Proj/forms/a.xml; the user may change both paths.
		dialog.setOutputPath(dialog.getInputPath().removeFileExtension().addFileExtension("xml"));
		
		int result = dialog.open();
		// Cancel or close leaves the repository untouched.
		if(result!=Window.OK) return;
		
		IPath inputPath = dialog.getInputPath();
		IPath outputPath = dialog.getOutputPath();
		
		try
		{
			// The file is written before the success message, openEditor and the reload. An
			// IOException or ServiceException skips all three and shows the error dialog instead.
			// The unchecked exceptions thrown for an unknown input path or project are not caught
			// here.
			executeMappingProcess(inputPath, outputPath);
			
			DialogFactory.openInformation(rn.getSite().getShell(), 
					Messages.XHTMLMapAction_transform_success, 
					new StringBuilder(String.valueOf(inputPath.lastSegment()))
					.append(Messages.XHTMLMapAction_is_successfully_transformed)
					.append(outputPath.lastSegment())
					.toString());
			
			// open new Form
			openEditor(outputPath);
			
			try
			{
				// Refreshes the cached repository after the new file was created; a failure here
				// is only logged, because the file already exists.
				ProjectRepository.INSTANCE.reload();
			}
			catch (ServiceException e)
			{
				FrontEnd.getDefault().logException(e);
			}
		}
		catch (IOException | ServiceException e)
		{
			DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.XHTMLMapAction_error, Messages.XHTMLMapAction_message);
			FrontEnd.getDefault().logException(e);
		}
	}
	
	private void openEditor(IPath xmlpath)
	{
		// Looks the output path up in the repository; if it is not found, nothing is opened.
		Optional<ProjectPathQueryResult> projectPathQueryResult = ProjectRepository.INSTANCE.queryProjectPath(xmlpath.toString());
		if (projectPathQueryResult.isPresent())
			 new OpenX4FileJob(projectPathQueryResult.get().toRepositoryFile(), this.getWorkbenchPart().getSite().getPage()).schedule();
	}
	
	/** Calls the mapping service.
	 * @throws ServiceException */
	private void executeMappingProcess(IPath inputPath, IPath outputPath) throws IOException, ServiceException
	{
		// get input file
		RepositoryFile inputFile = ProjectRepository.INSTANCE.queryProjectPath(inputPath.toString())
				.map(ProjectPathQueryResult::toRepositoryFile)
				.orElseThrow(() -> new IllegalStateException("document with path not found: " + inputPath.toString())); //$NON-NLS-1$
		
		// try-with-resources closes the repository stream even when the service call or the file
		// creation fails.
		try (InputStream is = new RepositoryInputStream(inputFile))
		{
			// call the mapping service
			ServiceResponse response = LegacyService.INSTANCE.xhtmlFormFieldExtraction(is);
			
			//File from path
			String[] outputPathSegments = outputPath.segments();
			// The first output segment is taken as the project name; an unknown name throws an
			// unchecked exception.
			Project outputProject = ProjectRepository.INSTANCE.getProjectByName(outputPathSegments[0])
						.orElseThrow(() -> new RuntimeException("Project not found"));
			// The remaining segments form the path inside the project, e.g. segments Proj, forms,
			// a.xml give project Proj and path forms/a.xml.
			RepositoryPath outputRepositoryPath = new RepositoryPath(outputProject.getRepository(), outputProject.getName(), false, Arrays.asList(outputPathSegments).stream().skip(1).collect(Collectors.toList()));
			
			// write new file
			ProjectRepository.INSTANCE.createFile(outputRepositoryPath, new ByteArrayInputStream(response.getContent()));
			
			//Open file
			 new OpenX4FileJob(new RepositoryFile(outputProject, outputRepositoryPath)).schedule();
		}
	}
}
