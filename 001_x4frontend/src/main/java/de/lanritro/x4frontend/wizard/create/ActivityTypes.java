/*
 * Lists each kind of activity together with the base file name, template path, extension, wizard
 * message and wizard class used to create it. getCreateWizard builds a wizard from that class by
 * reflection.
 */
package de.lanritro.x4frontend.wizard.create;

import de.lanritro.x4frontend.Messages;

public enum ActivityTypes {

	// baseFilename, templatePath, extension, message, wizardClass
	TECHNICALTASK("process_", "data/file_templates/process.wrf",
			".wrf", Messages.ProcessCreationWizard_message, WorkflowProcessCreationWizard.class),

	SUBBPM("BPM_process_", "data/file_templates/bpmprocess.bpm",
			".bpm", Messages.BPMProcessCreationWizard_message, WorkflowProcessCreationWizard.class);

	private final String baseFilename;
	private final String templatePath;
	private final String extension;
	private final String message;
	private final Class<?> wizardClass;

	ActivityTypes(String baseFilename, String templatePath, String extension, String message, Class<?> wizardClass) {
		this.baseFilename = baseFilename;
		this.templatePath = templatePath;
		this.extension = extension;
		this.message = message;
		this.wizardClass = wizardClass;
	}

	public String getBaseFilename() {
		return this.baseFilename;
	}

	public String getTemplatePath() {
		return this.templatePath;
	}

	public String getExtension() {
		return this.extension;
	}

	public String getMessage() {
		return this.message;
	}

	/**
	 * The class needs a public no-argument constructor. Any failure, including a class that is not
	 * a CreateWizard, is caught and turned into null.
	 */
	public CreateWizard getCreateWizard() {
		try {
			return (CreateWizard) this.wizardClass.newInstance();
		} catch (Exception e) {
			return null;
		}

	}
}
