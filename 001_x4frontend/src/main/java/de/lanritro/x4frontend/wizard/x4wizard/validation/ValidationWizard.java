/*
 * Validates repository processes that the user picks on a single file-selection page. On finish,
 * the wizard builds three built-in validation steps and appends custom XSLT steps read from an
 * optional config file. It then opens one input stream per selected process, runs the validator
 * and shows the result in a view. Failures are logged and reported in error dialogs. Accessors
 * expose a file list and a single-file flag.
 */
package de.lanritro.x4frontend.wizard.x4wizard.validation;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.processvalidator.model.output.ValidationRoot;
import de.lanritro.x4frontend.processvalidator.validator.CustomValidationStep;
import de.lanritro.x4frontend.processvalidator.validator.InputStreamValidator;
import de.lanritro.x4frontend.processvalidator.validator.ValidationStep;
import de.lanritro.x4frontend.processvalidator.validator.defaultValidation.ActionValidationStep;
import de.lanritro.x4frontend.processvalidator.validator.defaultValidation.ConditionValidationStep;
import de.lanritro.x4frontend.processvalidator.validator.defaultValidation.ConnectionValidationStep;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.fs.RepositoryFileStore;
import de.lanritro.x4frontend.server.io.RepositoryInputStream;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.util.Utils;
import de.lanritro.x4frontend.view.ValidationResultViewPart;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.PartInitException;

public class ValidationWizard extends Wizard {
	private List<RepositoryFile> files = new ArrayList<RepositoryFile>();
	private FileSelectionWizardPage fileSelectionPage = new FileSelectionWizardPage();
	private boolean singleFileMode = false;

	public ValidationWizard() {
		addPage(fileSelectionPage);
		setWindowTitle("Validation");
	}

	@Override
	public boolean performFinish() {
		final var stepList = new ArrayList<ValidationStep>();
		stepList.add(new ActionValidationStep());
		stepList.add(new ConnectionValidationStep());
		stepList.add(new ConditionValidationStep());

		// Custom steps go after the three built-in ones in the same list, so list order is
		// built-in first, then config order.
		loadCustomValidation(stepList);

		final var fileUrlFileStreamMap = new LinkedHashMap<String, InputStream>();
		for (var file : fileSelectionPage.getSelectedProcesses()) {
			fileUrlFileStreamMap.put("xstore://" + file.getFullPath(), new RepositoryInputStream(file));
		}
		var validator = new InputStreamValidator(fileUrlFileStreamMap, stepList);
		try {
			ValidationRoot root = validator.validate();
			ValidationResultViewPart resultView = ValidationResultViewPart.openView();
			resultView.setContent(root);

		} catch (IOException | DocumentException e) {
			FrontEnd.getDefault().logException(e);
			DialogFactory.openError(getShell(), Messages.ValidationWizard_Error_Dialog_Title,
					Messages.ValidationWizard_Error_Dialog_Validation_Exception);
		} catch (PartInitException e) {
			FrontEnd.getDefault().logException(e);
			DialogFactory.openError(getShell(), Messages.ValidationWizard_Error_Dialog_Title,
					Messages.ValidationWizard_Error_Dialog_View_Open_Exception);
		} finally {
			// Every stream opened above is closed, whether validation succeeded or threw. A failed
			// close is only logged and does not stop the remaining streams from closing.
			fileUrlFileStreamMap.values().forEach(is -> {
				try {
					is.close();
				} catch (IOException e) {
					FrontEnd.getDefault().logException(e);
				}
			});
		}
		// True is returned even after an error, because each error was already reported in a
		// dialog.
		return true;
	}

	/**
	 * Without a config file, only the built-in steps remain. An entry is used only when its active
	 * attribute parses as true, which is case-insensitive, and a missing attribute counts as
	 * false.
	 */
	private void loadCustomValidation(List<ValidationStep> stepList) {
		var configFile = fileSelectionPage.getConfigFilePath();
		if (configFile != null) {
			try {
				var configRoot = Utils.readXML(configFile).getRootElement();
				for (Iterator<?> iterator = configRoot.elementIterator("custom_xslt"); iterator.hasNext();) {
					Element customElement = (Element) iterator.next();
					if (Boolean.parseBoolean(customElement.attributeValue("active"))) {
						var fileUri = new URI(customElement.getText().trim());
						// The trimmed element text must be a URI whose store is a
						// RepositoryFileStore for this cast to succeed.
						var fileStore = (RepositoryFileStore) EFS.getStore(fileUri);
						var name = customElement.attributeValue("name");
						// Try-with-resources closes the rule stream as soon as the step has been
						// constructed.
						try (var stream = new RepositoryInputStream(fileStore.getFile())) {
							stepList.add(new CustomValidationStep(name, stream));
						}
					}
				}
			} catch (DocumentException | IOException | URISyntaxException | CoreException e) {
				FrontEnd.getDefault().logException(e);
				DialogFactory.openError(getShell(), Messages.ValidationWizard_Error_Dialog_Title,
						Messages.ValidationWizard_Error_Dialog_Rule_Loading_Exception);
			}
		}
	}

	public List<RepositoryFile> getSelectedFiles() {
		return files;
	}

	public void setSelectedFiles(List<RepositoryFile> selectedFiles) {
		files = selectedFiles;
	}

	public boolean isSingleFileMode() {
		return singleFileMode;
	}

	public void setSingleFileMode(boolean singleFileMode) {
		this.singleFileMode = singleFileMode;
	}
}
