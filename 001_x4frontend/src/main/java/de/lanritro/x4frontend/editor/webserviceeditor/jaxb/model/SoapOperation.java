/*
 * A SOAP operation: everything an Operation carries, plus optional Input and Output elements of
 * type InputOutput, each null when absent from the XML.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class SoapOperation extends Operation {

	@XmlElement(name = "Input")
	private InputOutput input;

	@XmlElement(name = "Output")
	private InputOutput output;

	public InputOutput getInput() {
		return input;
	}

	public void setInput(final InputOutput input) {
		this.input = input;
	}

	public InputOutput getOutput() {
		return output;
	}

	public void setOutput(final InputOutput output) {
		this.output = output;
	}
}
