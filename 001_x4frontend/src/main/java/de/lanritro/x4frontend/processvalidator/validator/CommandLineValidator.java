package de.lanritro.x4frontend.processvalidator.validator;

import de.lanritro.x4frontend.processvalidator.model.output.Result;
import de.lanritro.x4frontend.processvalidator.model.output.StepType;
import de.lanritro.x4frontend.processvalidator.model.output.ValidationRoot;
import de.lanritro.x4frontend.processvalidator.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;

/**
 * Validates files named by path against steps read from one config file. The path stream can be
 * consumed only once, so call validate once per instance.
 */
public class CommandLineValidator {
	
	private Stream<String> processPaths;
	private String configPath;
	private UnaryOperator<String> pathResolver;
	/**
	 * State for removeDuplicateDefault. It is reset after every loadSteps, so a later load starts
	 * fresh.
	 */
	private boolean seenDefault = false;
	
	public CommandLineValidator(Stream<String> processPaths, 
	                            String configPath, 
	                            Optional<String> x4dbPath,
	                            Optional<String> user ) {
		Objects.requireNonNull(processPaths);
		Objects.requireNonNull(configPath);
		
		this.processPaths = processPaths;
		this.configPath = configPath;
        this.pathResolver = Utils.getPathResolver(x4dbPath, user);
	}
	
	/**
	 * Validate the given paths with the given config file.
	 * <br><br>
	 * If the given paths were invalid, the result list will contain no result object.
	 * @return the {@link Result} list of the validation
	 * @throws DocumentException If the config file is missing or could not be parsed.
	 */
	public ValidationRoot validate() throws DocumentException {
		ValidationRoot root = new ValidationRoot();
		
		// Steps are loaded once and shared by all files. An unreadable config throws before any
		// file is validated.
		List<ValidationStep> steps = loadSteps();
		
		// Unparseable files produce null and are dropped; the order of the paths is kept.
		processPaths.map(path -> createResult(steps, path))
					.filter(Objects::nonNull)
					.forEachOrdered(root::addResult);
		
		return root;
	}

	/**
	 * Creates a {@link Result} for the given path with all {@link Step} from the config file.
	 * @param steps The steps to apply.
	 * @param path The path to the process file.
	 * @return The result, or null if the file could not be parsed.
	 */
	private Result createResult(List<ValidationStep> steps, String path) {
		Result result = new Result();
		result.setFile(path);
		
		Optional<Element> fileRoot = loadXMLFromPath(path);
		if (fileRoot.isPresent()) {
			steps.stream().map(step -> step.validate(fileRoot.get()))
			      .forEachOrdered(result::addStep);
			
			return result;
		} else {
			return null;
		}
	}
	
	/**
	 * Constructs a {@link Step} from the given config file,
	 * for every active element in the configuration file.  
	 * @return The list of {@link Step} objects.
	 * @throws DocumentException If the config file is missing or could not be parsed.
	 */
	private List<ValidationStep> loadSteps() throws DocumentException {
		ArrayList<ValidationStep> stepsList = new ArrayList<ValidationStep>();
		
		try {
			Document doc = Utils.createSaxReader().read(new File(configPath));
			Element rootElement = doc.getRootElement();
			
			// Filter out wrong steps & make sure there is only one "default" element.
			
			List<Element> activeStepElements = (List) rootElement.elements().stream()
					/* For all processes elements */
					  .filter(e -> Boolean.parseBoolean(((Element)e)	/* cast */
							  							  .attributeValue("active", "false"))) /* having 'active= true' */
					  .map(e -> removeDuplicateDefault((Element)e))	/* and not a duplicate "default" element */
					  .filter(Objects::nonNull)								/* null check */
					  .collect(Collectors.toList());
			
			
			// One config element may yield several steps.
			activeStepElements.stream().flatMap(element -> StepType.getStepsForTypeOfElement(element, pathResolver))  /* parse them into Steps and flatten the lists*/
						  .forEach(stepsList::add); 
			
		} finally {
			// The reset runs in finally, so it also happens after a config parse error.
			seenDefault = false;
		}
		
		return stepsList;	
	}
	/**
	 * Loads the XML-Document from the given path and 
	 * returns an <code>Optional</code> containing the root element.
	 * If the file could not have been parsed, an empty Optional is returned.
	 * 
	 * @param path The path to the (.xml-)process file.
	 * @return The {@link Optional} root element of the loaded file.
	 */
	private Optional<Element> loadXMLFromPath(String path) {
		try {
			Document doc = Utils.createSaxReader().read(new File(path));
			return Optional.ofNullable(doc.getRootElement());
		} catch (DocumentException e) {
			e.printStackTrace();
			return Optional.empty();
		}
	}
	
	/**
	 * Keeps only the first default element that reaches it and returns null for later ones.
	 * Because the active filter runs first, an inactive default never blocks an active one. This
	 * relies on the stream being sequential.
	 */
	private Element removeDuplicateDefault(Element element) {
		if (element.getName().equals(StepType.DEFAULT.getTypeName())) {
			if (seenDefault) {
				return null;
			} else {
				seenDefault = true;
				return element;
			}
		}
		return element;
	}
}
