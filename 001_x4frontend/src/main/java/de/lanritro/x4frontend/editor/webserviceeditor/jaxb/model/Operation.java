/*
 * One service operation as a tree node. It holds name and process attributes, two optional Boolean
 * flags, an input and an output handler, and an optional WADL element, all bound to XML by field.
 * Its label is the operation name and it has its own icon.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model;

import de.lanritro.x4frontend.ui.Icons;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.eclipse.swt.graphics.Image;

@XmlAccessorType(XmlAccessType.FIELD)
public class Operation extends WebserviceNode {

	@XmlAttribute(name="name")
	private String name;

	@XmlAttribute(name="process")
	private String process;

	/**
	 * Boxed Booleans stay null when the XML leaves out the attribute, so callers must check for
	 * null before unboxing.
	 */
	@XmlAttribute(name="placeholdersEnabled")
	private Boolean placeholdersEnabled;

	@XmlAttribute(name="wadlAllowed")
	private Boolean wadlAllowed;

	/**
	 * Both handlers share the InputOutputHandler type; which mode each carries is set by its type
	 * attribute.
	 */
	@XmlElement(name="InputHandler")
	private InputOutputHandler inputHandler;

	@XmlElement(name="OutputHandler")
	private InputOutputHandler outputHanlder;

    @XmlElement(name="Wadl")
    private Wadl Wadl;

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getProcess() {
		return process;
	}

	public void setProcess(final String process) {
		this.process = process;
	}

	public InputOutputHandler getInputHandler() {
		return inputHandler;
	}

	public void setInputHandler(final InputOutputHandler inputHandler) {
		this.inputHandler = inputHandler;
	}

	public InputOutputHandler getOutputHanlder() {
		return outputHanlder;
	}

	public void setOutputHanlder(final InputOutputHandler outputHanlder) {
		this.outputHanlder = outputHanlder;
	}

    @Override
    public Image getNodeIcon() {
        return Icons.RESTCONFIG_OPERATION.getImage();
    }

    /**
     * Returns the raw name, so the label is null when the name attribute is missing.
     */
    @Override
    public String getNodeLabel() {
        return getName();
    }

    public Boolean getPlaceholdersEnabled() {
        return placeholdersEnabled;
    }

    public void setPlaceholdersEnabled(final Boolean placeholdersEnabled) {
        this.placeholdersEnabled = placeholdersEnabled;
    }

    /**
     * Uses the same attribute name as on HttpService and StructureNode, but this flag belongs only
     * to the operation and is kept apart from those.
     */
    public Boolean isWadlAllowed() {
        return wadlAllowed;
    }

    public void setWadlAllowed(final Boolean wadlAllowed) {
        this.wadlAllowed = wadlAllowed;
    }

    /**
     * @return the wadl
     */
    public Wadl getWadl() {
        return Wadl;
    }

    /**
     * @param wadl the wadl to set
     */
    public void setWadl(final Wadl wadl) {
        Wadl = wadl;
    }

}
