package de.lanritro.x4frontend.processvalidator.validator;

import de.lanritro.x4frontend.processvalidator.model.output.EventElementFactory;
import de.lanritro.x4frontend.processvalidator.model.output.SeverityType;
import de.lanritro.x4frontend.processvalidator.model.output.Step;
import de.lanritro.x4frontend.processvalidator.model.output.StepType;
import de.lanritro.x4frontend.processvalidator.utils.Utils;

import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.DocumentResult;
import org.dom4j.io.DocumentSource;

/**
 * A {@link ValidationStep}, defined by an XSL-template.
 */
public class CustomValidationStep implements ValidationStep {

	/**
	 * The template is parsed once in the constructor and reused for every validate call.
	 */
	private String name;
	private Document xslDoc;

    /**
     * Constructs an instance of this class with a name and 
     * an XSL-template from the given {@link InputStream}.
     * @param name The name of the step.
     * @param xslStream The Stream to read the XSL-Template from.
     * @throws DocumentException A reading error.
     */
	public CustomValidationStep(String name, InputStream xslStream) throws DocumentException {
		this.name = name;
		this.xslDoc = Utils.createSaxReader().read(xslStream);
	}
	
	@Override
	public Step validate(Element rootElement) {
		// Each call builds its own factory and transformer, so calls share only the parsed
		// template.
		TransformerFactory factory = TransformerFactory.newInstance();
		DocumentResult result = new DocumentResult();
		
		// Apply the XSL-Template to the document.
		Transformer transformer;
		// Transform failures are printed and reported as an ERROR event in the returned step.
		try {
			transformer = factory.newTransformer(new DocumentSource(xslDoc));
			// The whole owning document is transformed, not just the subtree under rootElement.
			DocumentSource source = new DocumentSource(rootElement.getDocument());
			transformer.transform(source, result);
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
			return createExceptionStep(e);
		} catch (TransformerException e) {
			e.printStackTrace();
			return createExceptionStep(e);
		}
		
		// Map the document to a Step instance.
		
		if (result.getDocument() != null) {
			Document transformedDoc = result.getDocument();
            try {
                JAXBContext jc = getJAXBContext(Step.class);
                Unmarshaller um = jc.createUnmarshaller();
                // Name and type overwrite whatever the template output contained.
                Step newStep = um.unmarshal(new DocumentSource(transformedDoc), Step.class).getValue();
                newStep.setName(name);
                newStep.setType(StepType.XSLT);
                return newStep;
            } catch (JAXBException e) {
                e.printStackTrace();
                // An unmarshal failure is reported as an ERROR event in the step instead of being
                // thrown.
                return createExceptionStep(e);
            }
		} else {
			// No transform output yields a named step with no events.
			Step newStep = new Step();
			newStep.setName(name);
			newStep.setType(StepType.XSLT);
			return newStep;
		}
	}
	
	private Step createExceptionStep(Exception e) {
		Step newStep = new Step();
		newStep.setName(name);
		newStep.setType(StepType.XSLT);
		newStep.addEvent(EventElementFactory.createCustomTextEvent(SeverityType.ERROR, "No ActionID", "An Exception occured during this custom Validation Step: \n" + e.getMessage())); //$NON-NLS-1$ //$NON-NLS-2$
		return newStep;
	}
	
	private JAXBContext getJAXBContext(Class<?> type) throws JAXBException {
        // The context is built from Step's package with its class loader, so that package must
        // carry JAXB context information such as an ObjectFactory or jaxb.index.
        return JAXBContext.newInstance(type.getPackage().getName(), type.getClassLoader());
    }

}
