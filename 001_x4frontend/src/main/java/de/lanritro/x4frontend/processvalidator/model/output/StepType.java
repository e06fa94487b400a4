/*
 * Turns a configuration element into the validation steps to run, chosen by the element's name.
 * getStepsForTypeOfElement finds the type whose typeName equals that name and lets it build its
 * steps. The default type always yields the three built-in steps in a fixed order, while the XSLT
 * type builds one custom step from a stylesheet file.
 */
package de.lanritro.x4frontend.processvalidator.model.output;

import de.lanritro.x4frontend.processvalidator.validator.CustomValidationStep;
import de.lanritro.x4frontend.processvalidator.validator.ValidationStep;
import de.lanritro.x4frontend.processvalidator.validator.defaultValidation.ActionValidationStep;
import de.lanritro.x4frontend.processvalidator.validator.defaultValidation.ConditionValidationStep;
import de.lanritro.x4frontend.processvalidator.validator.defaultValidation.ConnectionValidationStep;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Optional;
import java.util.function.UnaryOperator;
import java.util.stream.Stream;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

import lombok.SneakyThrows;

import org.dom4j.DocumentException;
import org.dom4j.Element;

@XmlAccessorType(XmlAccessType.NONE)
@XmlEnum(String.class)
public enum StepType {
	@XmlEnumValue("default") DEFAULT("default") {
		@Override
		protected Stream<ValidationStep> createSteps(Element element, UnaryOperator<String> pathResolver) {
			var sb = Stream.<ValidationStep>builder();
			sb.add(new ActionValidationStep());
			sb.add(new ConditionValidationStep());
			sb.add(new ConnectionValidationStep());
			return sb.build();
		}
	},
	@XmlEnumValue("custom_xslt") XSLT("custom_xslt") {
		@SneakyThrows
		@Override
		protected Stream<ValidationStep> createSteps(Element element, UnaryOperator<String> pathResolver) {
			// For example, a custom_xslt element with name "check" and text "rules.xsl" gives one
			// step named "check" that reads the file pathResolver returns for "rules.xsl".
			var name = element.attributeValue("name");
			var xslPath = pathResolver.apply(element.getText());
			// The stream is closed when this method returns, so the step must read it fully in its
			// constructor, which Stream.of runs before closing.
			try (var fis = new FileInputStream(xslPath)) {
				return Stream.of(new CustomValidationStep(name, fis));
			} catch (DocumentException | IOException e) {
				e.printStackTrace();
				return Stream.empty();
			}
		}
	};
	
	private String typeName;
	
	StepType(String typeName) {
		this.typeName = typeName;
	}
	
	public String getTypeName() {
		return typeName;
	}

	abstract protected Stream<ValidationStep> createSteps(Element element, UnaryOperator<String> pathResolver);
	
	public static Optional<StepType> getTypeByTagName(String type) {
		return Stream.of(StepType.values())
		.filter(stype -> stype.getTypeName().equals(type))
		.findFirst();
	}

	public static Stream<ValidationStep> getStepsForTypeOfElement(Element e, UnaryOperator<String> pathResolver) {
		// An element name with no matching type, e.g. "unknown", yields an empty stream.
		return getTypeByTagName(e.getName())
		.map(type -> type.createSteps(e, pathResolver))
		.orElse(Stream.empty());
	}
}
