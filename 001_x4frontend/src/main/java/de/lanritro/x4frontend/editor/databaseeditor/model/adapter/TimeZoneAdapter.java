package de.lanritro.x4frontend.editor.databaseeditor.model.adapter;

import java.util.TimeZone;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Used by Jaxb to marshal TimeZones
 *
 */
public class TimeZoneAdapter extends XmlAdapter < String, TimeZone>
{
	/**
	 * Writes the time zone ID, for example "Europe/Berlin", which unmarshal reads back. (A display
	 * name such as "MEZ" is no ID and came back as GMT.)
	 */
	@Override
	public String marshal( final TimeZone TIME_ZONE ) throws Exception
	{
		return TIME_ZONE.getID();
	}

	@Override
	public TimeZone unmarshal(final String TIMEZONE_ALIAS) throws Exception
	{
		// TimeZone.getTimeZone(String aliasName) method returns TimeZone with GMT timezone if the given timezone is invalid
		return TimeZone.getTimeZone(TIMEZONE_ALIAS);
	}
}
