/*
 * Collects per-file validation results under one JAXB root element named "validation". Each stored
 * result is written as a "result" child, in the order it was added.
 */
package de.lanritro.x4frontend.processvalidator.model.output;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name="validation")
public class ValidationRoot {
	
	@XmlElement(name="result")
	private List<Result> resultList;
	
	public ValidationRoot() {
		resultList = new ArrayList<>();
	}
	
	public void addResult(Result result) {
		// A null result is dropped without error, so a caller whose file could not be parsed can
		// pass its result straight in.
		if (result != null) {
			resultList.add(result);
		}
	}
	
	public List<Result> getResultList() {
		return resultList;
	}

}
