/*
 * Shared base for component edit parts: it refreshes connections and visuals when the model
 * changes, builds a Draw2D tooltip listing the model's property values, and derives the display
 * label. createToolTip walks the model's property descriptors through createToolTipText, which
 * wraps multi-word values. calculateTextForLabel combines the 'component.label' property, the last
 * segment of the 'component.document' path and the plug-in preference deciding whether the file
 * extension stays visible.
 */
package de.lanritro.x4frontend.part;

import com.google.common.base.Strings;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.ComponentModel;
import de.lanritro.x4frontend.model.connection.TransitionModel;
import de.lanritro.x4frontend.util.Utils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.eclipse.core.runtime.Path;
import org.eclipse.draw2d.Label;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

public abstract class BaseComponentEditPart extends AbstractGraphicalEditPart implements PropertyChangeListener
{
	public ComponentModel getCastedModel() {
		return (ComponentModel) getModel();    	
    }
	
	public void propertyChange(PropertyChangeEvent evt)
	{
		String prop = evt.getPropertyName();

		// Connections are refreshed only when the new value is a TransitionModel and the property
		// names a source or target transition; for any other value, null included, only the
		// visuals are refreshed.
		if((evt.getNewValue() instanceof TransitionModel)==true)
		{
			if("component.sourceTransition".equals(prop))      { refreshSourceConnections(); }
			else if("component.targetTransition".equals(prop)) { refreshTargetConnections(); }
		}
		refreshVisuals(); 
	}

	/**
	 * create toolTip(tooltip) for some property elements
	 * 
	 * @return tooltip, or null if the component has no property descriptors
	 */
	protected final Label createToolTip()
	{
		Label toolTip = null;

		ComponentModel component = getCastedModel();
		IPropertyDescriptor [] descriptors = component.getPropertyDescriptors();

		// With no descriptors the result is null, so callers must cope with a figure that has no
		// tooltip.
		if(descriptors != null && descriptors.length >= 1)
		{
			String toolTipText = createToolTipText(component, descriptors);
			Label label = new Label(toolTipText);
			toolTip = label;
		}
		return toolTip;
	}

	/** creates the text for the toolTip, wrapping long property values after about 30 characters
	 * 
	 * @param component the component whose property values are shown
	 * @param descriptors the descriptors of the shown properties
	 * @return the tooltip text
	 */
	protected String createToolTipText(ComponentModel component, IPropertyDescriptor[] descriptors)
	{	
		String toolTipEntry = new StringBuilder(" ").append(Messages.PROPERTIES).append(" : \n\n").toString();
		String parameterValue = ""; 

		for(IPropertyDescriptor descriptor: descriptors)
		{
			final String parameter      = descriptor.getDisplayName ();
			final Object propertyValue  = component.getPropertyValue(descriptor.getId());

			// Properties with a null value, or whose label provider gives null text, are left out
			// of the tooltip.
			if(propertyValue == null) continue;
			parameterValue = descriptor.getLabelProvider().getText(propertyValue);
			if(parameterValue == null) continue;
			
			// A value with no space is never wrapped, however long.
			String [] splitted = parameterValue.split(" ");
			boolean moreThanThirtyChars = false;

			String space = "";

			// Continuation lines are indented two spaces per character of the display name, e.g. a
			// 4-character name gives 8 spaces.
			int parameterStringLength = parameter.length();
			for(int spaceIndex = 0; spaceIndex<parameterStringLength; spaceIndex++) 
			{
				space = new StringBuilder(space).append("  ").toString();				
			}
			List<String> lines = new ArrayList<>();

			if(splitted.length > 1)
			{
				parameterValue = "";
				for(String word: splitted)
				{
					parameterValue = new StringBuilder(parameterValue).append(word).append(" ").toString();
					// A line closes once words plus trailing spaces exceed 30 characters, so lines
					// may run past 30. Example: 'alpha beta gamma delta epsilon zeta' reaches 31
					// after 'epsilon ', closing 'alpha beta gamma delta epsilon ' and leaving
					// 'zeta ' over.
					moreThanThirtyChars = parameterValue.length() > 30;

					if(moreThanThirtyChars)
					{
						int index = lines.size();

						if(index == 0) 
						{ 
							lines.add(new StringBuilder(parameterValue).append("\n").toString());
						}
						else
						{
							lines.add(new StringBuilder(space).append(parameterValue).append("\n").toString());
						}
						parameterValue = "";
					}
				}

				if(parameterValue.isEmpty())
				{
					for(String line: lines)
					{
						parameterValue = new StringBuilder(parameterValue).append(line).toString();
					}
				}
				else
				{
					// Leftover words are appended after the last closed line without the indent.
					String lineString = "";

					for(String line: lines)
					{
						lineString = new StringBuilder(lineString).append(line).toString();
					}
					lineString = new StringBuilder(lineString).append(parameterValue).toString();
					parameterValue = lineString;
				}				
			}
			toolTipEntry = toolTipEntry.concat(new StringBuilder(" ").append(parameter).append(" : ").append(parameterValue).append(" \n").toString());
		}
		return toolTipEntry;
	}

	/**
	 * With 'Show file extension' off, text equal to the document file name, ignoring case, is cut
	 * at '.' by Utils.removeCharsAfterSearchChar; a label that differs from the file name is kept
	 * whole.
	 */
	protected String calculateTextForLabel() {
		String labelText = getTextFromLabelOrDocumentName();
		
		if (showFileExtension())
			return labelText;
		
		if (labelText.equalsIgnoreCase(getDocumentFileName()))
				labelText = Utils.removeCharsAfterSearchChar(labelText, '.');
			return labelText;	
	}
	
	private String getTextFromLabelOrDocumentName() {
		var fullLabelText = (String) getCastedModel().getPropertyValue("component.label");

		// A null, empty or whitespace-only label falls back to the document file name cut at '.'.
		if (Strings.isNullOrEmpty(fullLabelText) || fullLabelText.trim().isEmpty())
			fullLabelText = Utils.removeCharsAfterSearchChar(getDocumentFileName(), '.');
		return fullLabelText;
	}
	
	private boolean showFileExtension() {
		return FrontEnd.getDefault().getPreferenceStore().getBoolean("Show file extension");
	}
	
	private String getDocumentFileName() {
		// Yields the last path segment, e.g. 'Order.xml' for '/proc/Order.xml'; a missing property
		// or a path with no segments gives an empty string, never null.
		return Optional.ofNullable((String) getCastedModel().getPropertyValue("component.document"))
				.map(Path::new)
				.map(Path::lastSegment)
				.orElse("");
	}
	
	public static final int TEXTSIZE = 9;
	
	protected int gridSize;
}
