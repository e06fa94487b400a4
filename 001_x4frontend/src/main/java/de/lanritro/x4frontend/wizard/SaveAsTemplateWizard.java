/*
 * Keeps a Template and the RepositoryFile it is made from, and offers them to its single page as
 * category, description and file-name values. Every accessor except getSource and getTemplate
 * reads or writes the template, so setTemplate must be called before the page builds its controls.
 * performFinish only returns true, and the edited values stay in the template for the caller to
 * read back through getTemplate.
 */
package de.lanritro.x4frontend.wizard;

import com.google.common.base.Strings;

import de.lanritro.x4.server.shared.template.create.Template;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.jface.wizard.Wizard;

public class SaveAsTemplateWizard extends Wizard {
	
	protected SaveAsTemplateWizardPage2 page2 =  new SaveAsTemplateWizardPage2();
	
	private Template template;
	private RepositoryFile source;
	
	public SaveAsTemplateWizard() {
		super();
		setWindowTitle(Messages.SaveAsTemplateWizard_windowTitle);
		setDefaultPageImageDescriptor(Icons.RENAME_WIZARD_GIANT.getImageDescriptor());
		setNeedsProgressMonitor(true);
	}


	@Override
	public void addPages() {
		addPage(page2);
		
		// The shell exists only once the wizard sits in a dialog, so the resize is skipped when
		// pages are added earlier.
		if (getShell() != null)
			getShell().setSize(600, 480);
	}

	public String getCategory() {
		return template.getType();
	}

	public String getDesc() {
		return Strings.nullToEmpty(template.getDescription());
	}

	/**
	 * Falls back to the source's name when the template has no file name yet, so the source must
	 * be set by then.
	 */
	public String getFileName() {
		if (template.getFileName() == null)
			return source.getName();
		return template.getFileName();
	}

	public RepositoryFile getSource() {
		return source;
	}

	public void setSource(RepositoryFile source) {
		this.source = source;
	}

	public Template getTemplate() {
		return template;
	}

	@Override
	public boolean performFinish() {
		return true;
	}

	public void setCategory(String category) {
		template.setType(category);
	}

	public void setDesc(String fullDesc) {
		template.setDescription(fullDesc);
	}

	public void setFileName(String fileName) {
		template.setFileName(fileName);
	}

	public void setTemplate(Template template) {
		this.template = template;
	}
	


}
