package de.lanritro.x4frontend.editor.databaseeditor.model.adapter;

import java.util.Locale;
import java.util.TimeZone;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Used by Jaxb to marshal TimeZones
 *
 */
public class TimeZoneAdapter extends XmlAdapter < String, TimeZone>
{
	/**
	 * Writes the short standard-time name in the default locale, for example "GMT+01:00".
	 */
	@Override
	public String marshal( final TimeZone TIME_ZONE ) throws Exception
	{
		// unmarshal reads this text back as a time zone ID, so a name that is not a known ID comes
		// back as GMT.
		return TIME_ZONE.getDisplayName(  false, TimeZone.SHORT, Locale.getDefault() );
	}

	@Override
	public TimeZone unmarshal(final String TIMEZONE_ALIAS) throws Exception
	{
		// TimeZone.getTimeZone(String aliasName) method returns TimeZone with GMT timezone if the given timezone is invalid
		return TimeZone.getTimeZone(TIMEZONE_ALIAS);
	}
}
