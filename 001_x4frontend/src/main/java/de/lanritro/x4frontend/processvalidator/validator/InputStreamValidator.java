package de.lanritro.x4frontend.processvalidator.validator;

import de.lanritro.x4frontend.processvalidator.model.output.Result;
import de.lanritro.x4frontend.processvalidator.model.output.ValidationRoot;
import de.lanritro.x4frontend.processvalidator.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;

/**
 * Validates streams keyed by file URL against a given step list. Unlike CommandLineValidator, a
 * parse error is thrown rather than skipped.
 */
public class InputStreamValidator {
	
	private Map<String, InputStream> fileUrlFileStreamMap;
	private List<ValidationStep> validationSteps;
	
    public InputStreamValidator(Map<String, InputStream> fileUrlFileStreamMap, List<ValidationStep> validationSteps) {
        Objects.requireNonNull(fileUrlFileStreamMap);
        Objects.requireNonNull(validationSteps);
        
        this.fileUrlFileStreamMap = fileUrlFileStreamMap;
        this.validationSteps = validationSteps;
    }
	
	/**
	 * Validate the given InputStreams.
	 * 
	 * @return the {@link Result} list of the validation
	 * @throws DocumentException If a stream could not be parsed.
	 * @throws IOException If a stream could not be closed.
	 */
	public ValidationRoot validate() throws IOException, DocumentException {
		ValidationRoot root = new ValidationRoot();
		
		// Results follow the map's iteration order. On a parse error validate stops, and streams
		// not yet reached are neither read nor closed here.
		for (Map.Entry<String, InputStream> entry: fileUrlFileStreamMap.entrySet()) {
	         Result result = createResult(entry.getKey(), entry.getValue());
	         // A null result from a document without a root is dropped by addResult.
	         root.addResult(result);
	     }
		
		return root;
	}

	/**
	 * Creates a {@link Result} for the given URL with all {@link Step}.
	 * 
	 * @param fileUrl Original file URL (request URL)
	 * @param fileStream The input stream
	 * @return The result object
	 * @throws DocumentException If the stream could not be parsed.
	 * @throws IOException If the stream could not be closed.
	 */
	private Result createResult(String fileUrl, InputStream fileStream) throws IOException, DocumentException {
		Result result = new Result();
		result.setFile(fileUrl);
		
		Optional<Element> fileRoot = loadXMLFromStream(fileStream);
		if (fileRoot.isPresent()) {
			validationSteps.stream().map(step -> step.validate(fileRoot.get()))
			      .forEachOrdered(result::addStep);
			
			return result;
		} else {
			return null;
		}
	}
	
	/**
	 * Loads the XML-Document from the given stream, closes the stream and 
	 * returns an <code>Optional</code> containing the root element.
	 * 
	 * @param is The input stream to be parsed
	 * @return The {@link Optional} root element of the loaded file.
	 * @throws DocumentException If the stream could not be parsed.
	 * @throws IOException If the stream could not be closed.
	 */
	private Optional<Element> loadXMLFromStream(final InputStream is) throws IOException, DocumentException {
	    // The stream is closed whether parsing succeeds or fails, so a second validate call would
	    // read closed streams.
	    try {
            Document doc = Utils.createSaxReader().read(is);
            return Optional.ofNullable(doc.getRootElement());
        } catch (DocumentException e) {
            throw e;
        } finally {
            is.close();
        }
	}
}
