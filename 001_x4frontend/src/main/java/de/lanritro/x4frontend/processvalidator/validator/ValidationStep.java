package de.lanritro.x4frontend.processvalidator.validator;

import de.lanritro.x4frontend.processvalidator.model.output.Step;

import org.dom4j.Element;

/**
 * A ValidationStep is a parsed step of a config file.
 */
public interface ValidationStep {
	
    /**
     * Validate a Document 
     * @param rootElement The root element of the document to validate.
     * @return The resulting {@link Step}.
     */
	Step validate(Element rootElement);
}
