/*
 * Base for single-page create wizards that take a template and a file name and then create the
 * file in the selected repository folder. init builds the only page, addPages registers it and
 * getNextPage keeps navigation on it. Subclasses fill in the page name, message, template and
 * image through the protected setters. createFile joins the chosen name and extension and passes
 * them, with the template path, to CreateFileHelper.
 */
package de.lanritro.x4frontend.wizard.create;

import de.lanritro.x4.server.shared.template.create.Template;
import de.lanritro.x4frontend.server.fs.RepositoryFile;

import java.util.Optional;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.ui.IWorkbench;

/**
 * A wizard with a single page for selecting the template for the newly
 * created file and entering the filename of the newly created file
 * 
 */
public abstract class CreateWizard extends AbstractCreateWizard {
	private String pageName;
	private String template, message;
	private ImageDescriptor image;
	private IStructuredSelection selection;
	private IWorkbench workbench;
	private CreateWizardPage page2;
	/**
	 * Written only through the public setters; the create pages call
	 * setUseTemplateFromServer(true) on their wizard when they build their controls.
	 */
	private boolean useTemplateFromServer;
	private boolean useTemplateFromLocalhost;
	private final boolean useTemplate;
	private Template selectedElement;

	/**
	 * @param useTemplate use a template for creating the new file if this
	 *            parameter is true
	 */
	public CreateWizard(boolean useTemplate) {
		this.useTemplate = useTemplate;
	}

	@Override
	public void addPages() {
		// page2 is created in init, so init must run before addPages or a null page is added.
		addPage(page2);

		if (getShell() != null)
			getShell().setSize(600, 480);
	}

	@Override
	public IWizardPage getNextPage(IWizardPage page) {
		IWizardPage wpage = page2;

		// Any page other than page2 leads to page2, and page2 has no successor, so the wizard ends
		// there.
		if (page2 == page)
			wpage = null;

		return wpage;
	}

	protected Template getSelectedElement() {
		return selectedElement;
	}

	public IStructuredSelection getSelection() {
		return selection;
	}

	public String getType() {
		return message;
	}

	public void init(IWorkbench workbench, IStructuredSelection selection, Optional<String> filename) {
		this.selection = selection;
		this.workbench = workbench;
		setNeedsProgressMonitor(true);
		// pageName must be set beforehand, or the page is named "null page2"; an empty filename
		// leaves the page's name field editable.
		page2 = new CreateWizardPage(pageName + " page2", filename); //$NON-NLS-1$
	}

	protected CreateWizardPage getPage2() {
		return page2;
	}

	protected void setPage2(CreateWizardPage page2) {
		this.page2 = page2;
	}

	protected IWorkbench getWorkbench() {
		return workbench;
	}

	protected void setWorkbench(IWorkbench workbench) {
		this.workbench = workbench;
	}

	protected boolean isUseTemplate() {
		return useTemplate;
	}

	protected boolean isUseTemplateFromLocalhost() {
		return useTemplateFromLocalhost;
	}

	protected boolean isUseTemplateFromServer() {
		return useTemplateFromServer;
	}

	protected void setSelectedElement(Template selectedElement) {
		this.selectedElement = selectedElement;
	}

	public void setUseTemplateFromLocalhost(boolean useTemplateFromLocalhost) {
		this.useTemplateFromLocalhost = useTemplateFromLocalhost;
	}

	public void setUseTemplateFromServer(boolean useTemplateFromServer) {
		this.useTemplateFromServer = useTemplateFromServer;
	}

	protected String getPageName() {
		return pageName;
	}

	protected void setPageName(String pageName) {
		this.pageName = pageName;
	}

	protected String getTemplate() {
		return template;
	}

	protected void setTemplate(String template) {
		this.template = template;
	}

	protected String getMessage() {
		return message;
	}

	protected void setMessage(String message) {
		this.message = message;
	}

	protected ImageDescriptor getImage() {
		return image;
	}

	protected void setImage(ImageDescriptor image) {
		this.image = image;
	}

	@Override
	protected RepositoryFile getFolder() {
		// Precondition: the first selected element from init's selection is a RepositoryFile, or
		// the cast fails.
		return (RepositoryFile) getSelection().getFirstElement();
	}

	@Override
	protected RepositoryFile createFile(RepositoryFile folder) throws CoreException {
		// template must be set through setTemplate before this runs, because it becomes the
		// template path; getFileName "order" with getExtension ".xml" gives "order.xml".
		return CreateFileHelper.createFile(folder, getFileName() + getExtension(), new Path(template), Optional.empty());
	}
}
