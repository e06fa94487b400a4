/*
 * Turns the inherited text shape into a BPM annotation that keeps the same text data, has no
 * rotation property and marks its SVG output as an annotation.
 */
package de.lanritro.x4frontend.model.component.bpm.artefact;

import de.lanritro.x4frontend.data.TextData;
import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.model.component.ProcessComponentType;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.model.shape.Text;

import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

@ProcessComponentType(processTypes= {ProcessType.BPM})
public class Annotation extends Text {

  public Annotation() {
    this(new TextData());
  }

  public Annotation(TextData td) {
    super(td);
  }

	@Override
	protected List<IPropertyDescriptor> initializePropertyDescriptors() {
		List<IPropertyDescriptor> descriptorList = super.initializePropertyDescriptors(); 
		
		// Drops the rotation descriptor so the property sheet offers no rotation.
		removePropertyDescriptor("text.rotation", descriptorList); //$NON-NLS-1$

		return descriptorList;
	}

	@Override
  public Element createSvgElement(String id) {
    Element text = super.createSvgElement(id);
    // The superclass element must already carry an annotation attribute, since dom4j returns null
    // for a missing one and setText would then fail.
    Attribute annotationAttribute = text.attribute("annotation"); //$NON-NLS-1$
    annotationAttribute.setText("true"); //$NON-NLS-1$
    // The element text becomes the text.text property value, which the cast requires to be a
    // String.
    text.setText((String) getPropertyValue("text.text")); //$NON-NLS-1$
    return text;
  }

  @Override
  public Type getType() {
    return Type.ANNOTATION;
  }
}
