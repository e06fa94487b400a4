/*
 * Holds one pause setting in one of two modes: a relative duration split into days, hours,
 * minutes, seconds and milliseconds, or an absolute local date and time down to the second. Two
 * boolean flags tell which mode applies. The constructors and the two parse methods set the flags
 * as an opposite pair, while each single flag setter changes one flag alone. Both groups of fields
 * always exist side by side, and equals and hashCode compare every field of both groups plus the
 * dynamic config process string.
 */
package de.lanritro.x4frontend.data;

import de.lanritro.x4.server.shared.bpm.TimerDuration;
import de.lanritro.x4.server.shared.bpm.TimerSchedule;

import java.time.LocalDateTime;

public class PauseData extends Data {

	/**
	 * Mode flags. Nothing in this class forces exactly one of them to be true, so code that
	 * switches the mode has to set both, as the two parse methods do.
	 */
	private boolean durationBased;
	private boolean scheduleBased;
	
	private int durationDay;
	private int durationSecond;
	private int durationMinute;
	private int durationHour;
	private int durationMillis;

	/**
	 * These fields hold the values LocalDateTime reports, so month runs 1 to 12 and day is the day
	 * of the month. The setters store any int without checking; a value out of range only fails
	 * when getScheduleDateTime builds a LocalDateTime.
	 */
	private int scheduleYear;
	private int scheduleMonth;
	private int scheduleDay;
	private int scheduleHour;
	private int scheduleMinute;
	private int scheduleSecond;
	
	/**
	 * Null until setDynamicConfigProcess is called, since no constructor sets it; it takes part in
	 * equals and hashCode.
	 */
	private String dynamicConfigProcess;
	
	/**
	 * Zero duration and duration based, with the schedule fields set to the moment of
	 * construction.
	 */
	public PauseData() {
		this(0, 0, 0, 0, 0);
	}
	
	public PauseData(int durationDay, int durationHour, int durationMinute, int durationSecond, int millis) {
		durationBased = true;
		scheduleBased = false;
		
		// Even a duration-based pause gets the current local date and time in its schedule fields,
		// cut to whole seconds, so getScheduleDateTime returns a valid value in both modes.
		// Because these fields take part in equals, two pauses with the same duration built in
		// different seconds are not equal.
		LocalDateTime currentTime = LocalDateTime.now();
		scheduleYear = currentTime.getYear();
		scheduleMonth = currentTime.getMonthValue();
		scheduleDay = currentTime.getDayOfMonth();
		scheduleHour = currentTime.getHour();
		scheduleMinute = currentTime.getMinute();
		scheduleSecond = currentTime.getSecond();
		
		this.durationDay = durationDay;
		this.durationHour = durationHour;
		this.durationMinute = durationMinute;
		this.durationSecond = durationSecond;
		durationMillis = millis;
	}
	
	/**
	 * The duration fields keep their int default of 0 here.
	 */
	public PauseData(int scheduleYear, int scheduleMonth, int scheduleDay, int scheduleHour, int scheduleMinute, int scheduleSecond) {
		durationBased = false;
		scheduleBased = true;
		
		this.scheduleYear = scheduleYear;
		this.scheduleMonth = scheduleMonth;
		this.scheduleDay = scheduleDay;
		this.scheduleHour = scheduleHour;
		this.scheduleMinute = scheduleMinute;
		this.scheduleSecond = scheduleSecond;
	}
	
	public int getDurationDay() {
		return durationDay;
	}
	
	public int getDurationHour() {
		return durationHour;
	}
	
	public int getDurationMinute() {
		return durationMinute;
	}
	
	public int getDurationSecond() {
		return durationSecond;
	}
	
	public int getScheduleDay() {
		return scheduleDay;
	}
	
	public int getScheduleHour() {
		return scheduleHour;
	}
	
	public int getScheduleMinute() {
		return scheduleMinute;
	}
	
	public int getScheduleMonth() {
		return scheduleMonth;
	}
	
	public int getScheduleSecond() {
		return scheduleSecond;
	}
	
	public int getScheduleYear() {
		return scheduleYear;
	}
	
	public boolean isDurationBased() {
		return durationBased;
	}
	
	public boolean isScheduleBased() {
		return scheduleBased;
	}
	
	public String getDynamicConfigProcess() {
		return dynamicConfigProcess;
	}
	
	public void setDuration(int day, int hour, int minute, int second, int millis) {
		setDurationDay(day);
		setDurationHour(hour);
		setDurationMinute(minute);
		setDurationSecond(second);
		setDurationMillis(millis);
	}
	
	public void setDurationBased(boolean durationBased) {
		this.durationBased = durationBased;
	}
	
	public void setDurationDay(int durationDay) {
		this.durationDay = durationDay;
	}
	
	public void setDurationHour(int durationHour) {
		this.durationHour = durationHour;
	}
	
	public void setDurationMinute(int durationMinute) {
		this.durationMinute = durationMinute;
	}
	
	public void setDurationSecond(int durationSecond) {
		this.durationSecond = durationSecond;
	}
	
	public void setSchedule(int year, int month, int day, int hour, int minute, int second) {
		setScheduleYear(year);
		setScheduleMonth(month);
		setScheduleDay(day);
		setScheduleHour(hour);
		setScheduleMinute(minute);
		setScheduleSecond(second);
	}
	
	public void setScheduleBased(boolean scheduleBased) {
		this.scheduleBased = scheduleBased;
	}
	
	public void setScheduleDay(int scheduleDay) {
		this.scheduleDay = scheduleDay;
	}
	
	public void setScheduleHour(int scheduleHour) {
		this.scheduleHour = scheduleHour;
	}
	
	public void setScheduleMinute(int scheduleMinute) {
		this.scheduleMinute = scheduleMinute;
	}
	
	public void setScheduleMonth(int scheduleMonth) {
		this.scheduleMonth = scheduleMonth;
	}
	
	public void setScheduleSecond(int scheduleSecond) {
		this.scheduleSecond = scheduleSecond;
	}
	
	public void setScheduleYear(int scheduleYear) {
		this.scheduleYear = scheduleYear;
	}
	
	public void setDurationMillis(int durationMillis) {
		this.durationMillis = durationMillis;
	}
	
	public void setDynamicConfigProcess(String dynamicConfigProcess) {
		this.dynamicConfigProcess = dynamicConfigProcess;
	}
	
	public int getDurationMillis() {
		return durationMillis;
	}
	
	/**
	 * Joins the parts with no zero padding. For 1 day, 2 h, 3 min, 4 s and 5 ms it gives
	 * "1:2:3:4.5", so the text after the dot is the raw millisecond count, not a decimal fraction.
	 */
	public String getDurationTime() {
		return getDurationDay() + ":" + getDurationHour() + ":" + getDurationMinute() + ":" + getDurationSecond() + "." + getDurationMillis();
	}
	
	/**
	 * Same values with unit suffixes; the example above gives "1d 2h 3m 4s 5ms".
	 */
	public String getDisplayDurationTime() {
		return getDurationDay() + "d " + getDurationHour() + "h " + getDurationMinute() + "m " + getDurationSecond() + "s " + getDurationMillis() + "ms";
	}
	
	/**
	 * LocalDateTime.of throws DateTimeException for a part out of range, such as month 13 or day
	 * 30 in February.
	 */
	public LocalDateTime getScheduleDateTime() {
		return LocalDateTime.of(getScheduleYear(), getScheduleMonth(), getScheduleDay(), getScheduleHour(), getScheduleMinute(), getScheduleSecond());
	}
	
	/**
	 * Parses the string with TimerDuration, copies its parts and switches to duration mode. The
	 * schedule fields keep whatever they held before.
	 */
	public void setPauseDataBySleepTimeParameter(final String value) {
		final TimerDuration timerDuration = new TimerDuration(value);
		setDuration(timerDuration.getDays(), timerDuration.getHours(), timerDuration.getMinutes(), timerDuration.getSeconds(), timerDuration.getMills());
		setDurationBased(true);
		setScheduleBased(false);
	}
	
	/**
	 * Parses the string with TimerSchedule and copies its date and time down to the second,
	 * dropping any fraction of a second. The duration fields are left unchanged.
	 */
	public void setPauseDataBySleepUntilParameter(final String value) {
		final TimerSchedule timerSchedule = new TimerSchedule(value);
		final LocalDateTime until = timerSchedule.getScheduleTime();
		final int year = until.getYear();
		final int month = until.getMonthValue();
		final int day = until.getDayOfMonth();
		final int hour = until.getHour();
		final int minute = until.getMinute();
		final int second = until.getSecond();
		
		setDurationBased(false);
		setScheduleBased(true);
		setSchedule(year, month, day, hour, minute, second);
	}

	@Override
	public int hashCode() {
	    // Mixes the fields in the same set that equals compares. 1231 and 1237 are the values
	    // Boolean.hashCode gives for true and false. A field added to equals must be added here
	    // too, or equal objects could hash differently.
	    int prime = 31;
	    int result = 1;
	    result = prime * result + (durationBased ? 1231 : 1237);
	    result = prime * result + durationDay;
	    result = prime * result + durationHour;
	    result = prime * result + durationMillis;
	    result = prime * result + durationMinute;
	    result = prime * result + durationSecond;
	    result = prime * result + ((dynamicConfigProcess == null) ? 0 : dynamicConfigProcess.hashCode());
	    result = prime * result + (scheduleBased ? 1231 : 1237);
	    result = prime * result + scheduleDay;
	    result = prime * result + scheduleHour;
	    result = prime * result + scheduleMinute;
	    result = prime * result + scheduleMonth;
	    result = prime * result + scheduleSecond;
	    result = prime * result + scheduleYear;
	    return result;
	}

	@Override
	public boolean equals(final Object obj) {
	    if (this == obj)
	        return true;
	    if (obj == null)
	        return false;
	    // Because getClass is compared, an instance of a subclass never equals a plain PauseData,
	    // even with the same field values.
	    if (getClass() != obj.getClass())
	        return false;
	    final PauseData other = (PauseData) obj;
	    if (durationBased != other.durationBased)
	        return false;
	    if (durationDay != other.durationDay)
	        return false;
	    if (durationHour != other.durationHour)
	        return false;
	    if (durationMillis != other.durationMillis)
	        return false;
	    if (durationMinute != other.durationMinute)
	        return false;
	    if (durationSecond != other.durationSecond)
	        return false;
	    if (dynamicConfigProcess == null) {
	        if (other.dynamicConfigProcess != null)
	            return false;
	    } else if (!dynamicConfigProcess.equals(other.dynamicConfigProcess))
	        return false;
	    if (scheduleBased != other.scheduleBased)
	        return false;
	    if (scheduleDay != other.scheduleDay)
	        return false;
	    if (scheduleHour != other.scheduleHour)
	        return false;
	    if (scheduleMinute != other.scheduleMinute)
	        return false;
	    if (scheduleMonth != other.scheduleMonth)
	        return false;
	    if (scheduleSecond != other.scheduleSecond)
	        return false;
	    if (scheduleYear != other.scheduleYear)
	        return false;
	    return true;
	}
}
