/*
 * Stores a SimpleDateFormat as its pattern string and rebuilds a new format from that pattern, so
 * locale and other settings beyond the pattern are not kept.
 */
package de.lanritro.x4frontend.editor.databaseeditor.model.adapter;

import java.text.SimpleDateFormat;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Used by Jaxb to marshal SimpleDateFormats
 *
 */
public class DateFormatAdapter extends XmlAdapter < String, SimpleDateFormat >
{
	@Override
	public String marshal( final SimpleDateFormat DATE_FORMAT ) throws Exception
	{
		return DATE_FORMAT.toPattern();
	}

	@Override
	public SimpleDateFormat unmarshal( final String PATTERN ) throws Exception
	{
		return new SimpleDateFormat(PATTERN);
	}
}
