/*
 * Root of the validation report: a file attribute, per-severity counts and the list of steps. The
 * counts are cached and recomputed from all step events once addStep has marked the list changed.
 * Recomputation runs on each count getter and just before JAXB marshalling.
 */
package de.lanritro.x4frontend.processvalidator.model.output;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlAccessorType(XmlAccessType.NONE)
public class Result {
	@XmlAttribute private String file = null;
	@XmlAttribute private Long error = 0l;
	@XmlAttribute private Long warning = 0l;
	@XmlAttribute private Long info = 0l;
	@XmlElement(name="step") private List<Step> stepList = new ArrayList<>();
	/**
	 * Only addStep sets this; events added to a step later, or steps added through getStepList,
	 * reach the counts only after the next addStep.
	 */
	@XmlTransient private boolean listChanged = false;
	
	public void addStep(Step step) {
		if (step != null) {
			stepList.add(step);
			listChanged = true;
		}
	}
	
	public List<Step> getStepList() {
		return stepList;
	}
	
	public String getFile() {
		return file;
	}
	
	public void setFile(String file) {
		this.file = file;
	}
	
	public Long getError() {
		updateCounts();
		return error;
	}
	
	/**
	 * A set value lasts until a later addStep, after which the next count read recomputes and
	 * replaces it.
	 */
	public void setError(int error) {
		this.error = (long) error;
	}
	
	public Long getWarning() {
		updateCounts();
		return warning;
	}
	
	public void setWarning(int warning) {
		this.warning = (long) warning;
	}
	
	public Long getInfo() {
		updateCounts();
		return info;
	}
	
	public void setInfo(int info) {
		this.info = (long) info;
	}
	
	public void updateCounts() {
		if (listChanged) {
			// Null events and null severities are skipped; UNKNOWN is grouped but feeds no
			// attribute. For events ERROR, ERROR and WARNING across two steps, the result is error
			// 2, warning 1, info 0.
			Map<SeverityType, Long> grouped = stepList.stream()
					.map(Step::getEventElements)
					.flatMap(Collection::stream)
					.filter(Objects::nonNull)
					.filter(e -> e.getSeverity() != null)
					.collect(Collectors.groupingBy(
							EventElement::getSeverity, 
							Collectors.counting()
					));
		
			error = grouped.getOrDefault(SeverityType.ERROR, 0l);
			warning = grouped.getOrDefault(SeverityType.WARNING, 0l);
			info = grouped.getOrDefault(SeverityType.INFORMATION, 0l);
			listChanged = false;
		}
	}
	
	/**
	 * JAXB calls this class-defined callback before writing, so the written attributes match the
	 * current steps.
	 */
	void beforeMarshal(Marshaller m) {
		updateCounts();
	}
}
