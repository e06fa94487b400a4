/*
 * Represents a validation result: a valid flag fixed at construction plus a changeable list of
 * ErrorData entries. parseValidation reads the "valid" attribute and builds one ErrorData for each
 * "error" child from its actionID, parameterName and text.
 */
package de.lanritro.x4frontend.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.dom4j.Element;

public class ValidationData extends Data
{

	public static ValidationData parseValidation(Element validation)
	{
		List<?> errors = validation.elements("error");
		// A missing attribute, or any value other than "true" in any case, gives false.
		boolean b = Boolean.parseBoolean(validation.attributeValue("valid"));

		ValidationData validationData = new ValidationData(b);

		for (Object object : errors)
		{
			Element elm = (Element) object;

			// A missing or non-numeric actionID throws NumberFormatException and aborts the whole
			// parse.
			int aId = Integer.parseInt(elm.attributeValue("actionID"));
			String pn = elm.attributeValue("parameterName");
			String t = elm.getText();

			validationData.addError(new ErrorData(aId, pn, t));
		}

		return validationData;
	}

	private final boolean valid;

	private final List<ErrorData> errors = new ArrayList<ErrorData>();

	public ValidationData(boolean v)
	{
		this(v, new ErrorData[0]);
	}

	public ValidationData(boolean v, ErrorData[] ed)
	{
		super("validation");

		this.valid = v;
		this.errors.addAll(Arrays.asList(ed));
	}

	public ErrorData[] getErrors()
	{
		return this.errors.toArray(new ErrorData[this.errors.size()]);
	}

	public void addError(ErrorData error)
	{
		this.errors.add(error);
	}

	public boolean isValid()
	{
		return valid;
	}

	public void removeError(ErrorData error)
	{
		this.errors.remove(error);
	}
}
