/*
 * Severity levels whose tag names become the XML element names of events through the adapter, and
 * which map back from those names on input.
 */
package de.lanritro.x4frontend.processvalidator.model.output;

import java.util.Optional;
import java.util.stream.Stream;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlAccessorType(XmlAccessType.NONE)
@XmlEnum(String.class)
public enum SeverityType {
	@XmlEnumValue("error") 			ERROR("error"),
	@XmlEnumValue("warn") 			WARNING("warn"),
	@XmlEnumValue("info") 			INFORMATION("info"),
	@XmlEnumValue("unknown")		UNKNOWN("unknown");
	
	private String tagName;
	
	SeverityType(String tagName) {
		this.tagName = tagName;
	}
	
	public String getTagName() {
		return this.tagName;
	}
	
	/**
	 * Exact-match lookup; null or an unknown name such as "fatal" gives an empty Optional, which
	 * the adapter turns into UNKNOWN.
	 */
	public static Optional<SeverityType> getTypeByTagName( String tagName) {
		return Stream.of(values())
		.filter(type -> type.getTagName().equals(tagName))
		.findFirst();
	}
}
