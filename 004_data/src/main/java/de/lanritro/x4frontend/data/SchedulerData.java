/*
 * Holds one scheduler entry as strings: a scheduled time, a recurrence type and value, and a range
 * end and type. parseScheduler fills it from a dom4j element, and the setters can also set each
 * field directly. Two static convert overloads translate between a six-element Integer array
 * (year, month, day, hour, minute, second) and the text "year.month.day hour:minute:second".
 * Fields start at the DEFAULT_ constants, and the reset methods put them back to those values.
 * isRecursive looks only at the recurrence value.
 */
package de.lanritro.x4frontend.data;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class SchedulerData extends Data
{
	/**
	 * Range type values. DEFAULT_RANGETYPE copies the value NOLIMIT holds when the class
	 * initialises.
	 */
	public static String COUNT = "Count";
	public static String DATE = "Date";
	public static String NOLIMIT = "Nolimit";

	public static final String DEFAULT_RANGEEND = "";
	public static final String DEFAULT_RANGETYPE = NOLIMIT;
	public static final String DEFAULT_RECURRENCETYPE = "";
	public static final String DEFAULT_RECURRENCEVALUE = "";
	public static final String DEFAULT_SCHEDULEDTIME = "";

	/**
	 * Convert a integer[] containing timestamp information to a formated date
	 * string.
	 * 
	 * @param timeStamp
	 *            the timestamp to be converted to a formated date string.
	 * @return the converted String.
	 */
	public static String convert(Integer[] timeStamp)
	{
		String year = String.valueOf(timeStamp[0]);
		String month = String.valueOf(timeStamp[1]);
		// Each part after the year is padded by adding one leading zero when its text is not two
		// characters long, so month 3 becomes "03". The year is never padded. The array needs at
		// least six elements, or an ArrayIndexOutOfBoundsException is thrown.
		month = month.length() == 2 ? month : "0" + month;
		String day = String.valueOf(timeStamp[2]);
		day = day.length() == 2 ? day : "0" + day;
		String hour = String.valueOf(timeStamp[3]);
		hour = hour.length() == 2 ? hour : "0" + hour;
		String minute = String.valueOf(timeStamp[4]);
		minute = minute.length() == 2 ? minute : "0" + minute;
		String second = String.valueOf(timeStamp[5]);
		second = second.length() == 2 ? second : "0" + second;

		String timeString = year + "." + month + "." + day + " " + hour + ":"
				+ minute + ":" + second;

		return timeString;
		
	}

	/**
	 * Get the timestamp of a formated string to the datetime object conform
	 * format.
	 * 
	 * @param timeStamp
	 *            the timestamp to be converted.
	 * @return the converted timestamp array, or null if the string has not the
	 *         expected format.
	 */
	public static Integer[] convert(String timeStamp)
	{

		int yyyy = 0;
		int mm = 0;
		int dd = 0;

		int hh = 0;
		int min = 0;
		int ss = 0;

		// Exactly one space must separate date and time. With no space or extra spaces the split
		// length is not 2, and null is returned.
		String[] splittedTimeStamp = timeStamp.split(" ");

		if (splittedTimeStamp.length != 2)
		{
			return null;
		}

		String[] dateArray = splittedTimeStamp[0].split("\\.");

		String[] timeArray = splittedTimeStamp[1].split(":");

		if (dateArray.length != 3 || timeArray.length != 3)
		{
			return null;
		}

		// Leading zeros parse away, so "07" gives 7 and the result matches the array
		// convert(Integer[]) was given. Non-numeric parts throw NumberFormatException instead of
		// returning null.
		yyyy = Integer.parseInt(dateArray[0]);
		mm = Integer.parseInt(dateArray[1]);
		dd = Integer.parseInt(dateArray[2]);

		hh = Integer.parseInt(timeArray[0]);
		min = Integer.parseInt(timeArray[1]);
		ss = Integer.parseInt(timeArray[2]);

		return new Integer[]
			{ yyyy, mm, dd, hh, min, ss };
	}

	/**
	 * Parse a dom4j element containing XML scheduler data and convert this data
	 * into a {@link SchedulerData} object.
	 * 
	 * @param element
	 *            the dom4j element containing the XML scheduler data.
	 * @return the parsed {@link SchedulerData} object.
	 */
	public static SchedulerData parseScheduler(Element element)
	{

		Element scheduledTimeElement = element.element("ScheduledTime");

		Element recurrenceElement = element.element("Recurrence");
		Attribute recurrenceTypeAtt = null;
		Attribute recurrenceValueAtt = null;

		if (recurrenceElement != null)
		{
			recurrenceTypeAtt = recurrenceElement.attribute("type");
			recurrenceValueAtt = recurrenceElement.attribute("value");
		}

		Element rangeElement = element.element("Range");
		Attribute rangeStartAtt = null;
		Attribute rangeEndAtt = null;
		Attribute rangeTypeAtt = null;

		if (rangeElement != null)
		{
			rangeStartAtt = rangeElement.attribute("start");
			rangeEndAtt = rangeElement.attribute("end");
			rangeTypeAtt = rangeElement.attribute("type");
		}

		SchedulerData sd = new SchedulerData();

		// The ScheduledTime child is required. Without it, getText is called on null and throws
		// NullPointerException.
		sd.setScheduledTime(scheduledTimeElement.getText());

		// Recurrence is copied only when both attributes exist. Otherwise the constructor defaults
		// stay.
		if (recurrenceTypeAtt != null && recurrenceValueAtt != null)
		{
			sd.setRecurrenceType(recurrenceTypeAtt.getText());
			sd.setRecurrenceValue(recurrenceValueAtt.getText());
		}

		// All three range attributes must be present, but start is only checked for presence and
		// is never stored.
		if (rangeStartAtt != null && rangeEndAtt != null && rangeTypeAtt != null)
		{
			sd.setRangeEnd(rangeEndAtt.getText());
			sd.setRangeType(rangeTypeAtt.getText());
		}

		return sd;
	}

	private String rangeEnd;

	private String rangeType;

	private String recurrenceType;

	private String recurrenceValue;

	private String scheduledTime;

	public SchedulerData()
	{
		// Passes the fixed string "scheduler" to Data and starts every field at its default.
		super("scheduler");

		rangeEnd = DEFAULT_RANGEEND;
		rangeType = DEFAULT_RANGETYPE;
		recurrenceType = DEFAULT_RECURRENCETYPE;
		recurrenceValue = DEFAULT_RECURRENCEVALUE;
		scheduledTime = DEFAULT_SCHEDULEDTIME;
	}

	public String getRangeEnd()
	{
		return rangeEnd;
	}

	public String getRangeType()
	{
		return rangeType;
	}

	public String getRecurrenceType()
	{
		return recurrenceType;
	}

	public String getRecurrenceValue()
	{
		return recurrenceValue;
	}

	public String getScheduledTime()
	{
		return scheduledTime;
	}

	public boolean isRecursive()
	{
		// Only the value decides: a recurrence type with an empty or null value counts as not
		// recurring.
		if (getRecurrenceValue() == null || getRecurrenceValue().isEmpty())
		{
			return false;
		}
		return true;
	}

	public void resetRecurrence(boolean reset)
	{
		// A false argument leaves every field unchanged.
		if (reset)
		{
			setRecurrenceType(DEFAULT_RECURRENCETYPE);
			setRecurrenceValue(DEFAULT_RECURRENCEVALUE);
			setRangeEnd(DEFAULT_RANGEEND);

			setRangeType(DEFAULT_RANGETYPE);
		}
	}

	public void resetScheduledTime(boolean reset)
	{
		if (reset)
		{
			setScheduledTime(DEFAULT_SCHEDULEDTIME);
			// Clearing the scheduled time also resets the recurrence and range fields through
			// resetRecurrence.
			resetRecurrence(reset);
		}
	}

	public void setRangeEnd(String rangeEnd)
	{
		this.rangeEnd = rangeEnd;
	}

	public void setRangeType(String rangeType)
	{
		this.rangeType = rangeType;
	}

	public void setRecurrenceType(String recurrenceType)
	{
		this.recurrenceType = recurrenceType;
	}

	public void setRecurrenceValue(String recurrenceValue)
	{
		this.recurrenceValue = recurrenceValue;
	}

	public void setScheduledTime(String scheduledTime)
	{
		this.scheduledTime = scheduledTime;
	}
}
