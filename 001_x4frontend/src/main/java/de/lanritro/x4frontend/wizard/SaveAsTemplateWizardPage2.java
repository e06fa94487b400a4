/*
 * Builds one page with a single-line template name field and a multi-line description field. Each
 * field writes its edits into the owning SaveAsTemplateWizard and then revalidates the page.
 * createControl seeds both fields from the wizard. If the template has no category yet, it derives
 * one from the source file. Validation then checks the template repository for that category and
 * name. Every time the page is shown, the name field is reset from the source, which sends the new
 * name through the same listener.
 */
package de.lanritro.x4frontend.wizard;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.template.TemplateHelper;
import de.lanritro.x4frontend.template.TemplateRepository;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 *  The constructor sets the page name and titles.  
 */
public class SaveAsTemplateWizardPage2 extends WizardPage {
	
	/**
	 * Page name handed to WizardPage, which uses it as the page's identifier.
	 */
	protected static final String NAME = "newProjectMigrationWizardPage1"; //$NON-NLS-1$
	
	SaveAsTemplateWizard satWizard;
	
	protected Text templateNameText;
	protected Text descText;
	
	/**
	 * Create the wizard page.
	 */
	public SaveAsTemplateWizardPage2() {
		super(NAME);
		setTitle(Messages.SaveAsTemplateWizardPage2_title);
		setDescription(Messages.SaveAsTemplateWizardPage2_desc);
	}

	/**
	 * Create contents of the wizard page.
	 * @param parent
	 */
	@Override
	public void createControl(Composite parent) {
		// The page starts incomplete; only a modify event on either field can complete it.
		setPageComplete(false);
		
		// The cast holds only when this page was added to a SaveAsTemplateWizard, whose addPage
		// sets the wizard before createControl runs.
		satWizard = (SaveAsTemplateWizard) this.getWizard();
				
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));

		        
         Label shortDescLabel = new Label(composite, SWT.NONE);  
         GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
         gridData.horizontalSpan = 2;
         shortDescLabel.setLayoutData(gridData);  
         shortDescLabel.setText(Messages.SaveAsTemplateWizardPage2_shortDescLabel_text + ":"); //$NON-NLS-1$
         
         templateNameText = new Text(composite, SWT.BORDER);
         gridData = new GridData(SWT.FILL, SWT.FILL, false, false);
         gridData.horizontalSpan = 2;
         // The listener is attached after this text is set, so the initial name neither reaches
         // the wizard nor triggers validation.
         templateNameText.setText(satWizard.getFileName());
         templateNameText.setLayoutData(gridData);
         // Names are capped at 80 characters, and descriptions at 500 below.
         templateNameText.setTextLimit(80);
         templateNameText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent me) {
				satWizard.setFileName(templateNameText.getText());
				refreshPageComplete();
			}  
        	 
         });
                  
         Label descLabel = new Label(composite, SWT.NONE);
         gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
         gridData.horizontalSpan = 2;         
         descLabel.setText(satWizard.getDesc());
         descLabel.setLayoutData(gridData);                
         descLabel.setText("\n" + Messages.SaveAsTemplateWizardPage2_descLabel_text + ":"); //$NON-NLS-1$
         
         descText = new Text(composite,  SWT.BORDER |  SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);  
         gridData = new GridData(SWT.FILL, SWT.FILL, false, true);
         gridData.horizontalSpan = 2;   
         // With vertical grab on and a span of 20 rows, the description box takes up most of the
         // page height.
         gridData.verticalSpan = 20;
         descText.setText(satWizard.getDesc());
         descText.setLayoutData(gridData);                  
         descText.setTextLimit(500);         
         descText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent me) {
				satWizard.setDesc(descText.getText());
				refreshPageComplete();
			}  
        	 
         });
         
         
		setControl(composite);
		
		// The category is needed by refreshPageComplete, so an empty one is filled before any edit
		// can validate. This requires a source to be set.
		if(satWizard.getCategory() == null || satWizard.getCategory().isEmpty())
		{
			// A folder source gets the folder category. A file such as a ".wrf" one gets whatever
			// category TemplateHelper maps its extension to.
			if(satWizard.getSource().getPath().isFolder()){
				satWizard.setCategory(FileTypes.FOLDER.getName());
			}
			else{
				String extension = satWizard.getSource().getExtension();
				satWizard.setCategory(TemplateHelper.getInstance().getCategoryForExtension(extension));
			}
		}
		
		// Ties the help context to the parent composite, so help requested on this page opens that
		// topic.
		FrontEnd.getDefault()
				.getHelpSystem()
				.setHelp(parent,
						"de.lanritro.x4frontend.help.designer.help_SaveAsTemplateWizard");
	}

	/**
	 * Prefers the source's name over a file name already stored in the template, so a name typed
	 * earlier is replaced on each showing.
	 */
	private void handlePageVisible() {
		if (satWizard.getSource() != null){
			  // SWT fires a modify event on setText, so this also stores the name in the wizard
			  // and refreshes completion.
			  templateNameText.setText(satWizard.getSource().getName());
		}else {
			  templateNameText.setText(satWizard.getFileName());
		}
	}
	
	/**************************************************************************
	 * validation
	 */

	protected void refreshPageComplete() {
		
		// An existing template with this category and name shows an error. An empty description
		// or name keeps the page incomplete without a message. Anything else completes the page.
		if(TemplateRepository.INSTANCE.exists(satWizard.getCategory(), templateNameText.getText())){
			setErrorMessage(Messages.SaveAsTemplateWizardPage2_errormessage);
			setPageComplete(false);				
		} 
		else if (descText.getText().isEmpty() || templateNameText.getText().isEmpty()){	
			setErrorMessage(null);
			setPageComplete(false);
		}
		else{			
			setErrorMessage(null);
			setPageComplete(true);			
		}
	}

	/**
	 * Make the page visible.
	 */
	@Override
	public void setVisible(boolean visible) {
		// The fields are refreshed before super makes the page visible, so the user never sees
		// stale values.
		if (visible)
			handlePageVisible();
		super.setVisible(visible);
	}
}
