/*
 * Base for pause nodes that fixes the data array layout with PauseData at index 4. It maps that
 * data to exactly one serialized parameter: sleep_time when the pause is duration based, and
 * sleep_until otherwise. Reading a parameter renders PauseData as a string, and setComponentParam
 * hands a string back to PauseData to parse. Subclasses decide only how new PauseData is stored.
 */
package de.lanritro.x4frontend.model.component.wrf;

import de.lanritro.x4frontend.data.Data;
import de.lanritro.x4frontend.data.ImageData;
import de.lanritro.x4frontend.data.ParametersData;
import de.lanritro.x4frontend.data.PauseData;
import de.lanritro.x4frontend.data.TextData;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.util.PropertySortHelper;

import java.time.format.DateTimeFormatter;

/**
 * Base for pause components. Its single duration property is serialized
 * either as a sleep time or as a sleep until parameter, depending on
 * the pause data. Subclasses decide where the pause data is stored.
 */
public abstract class PauseZero extends FlowComponentModel {

	public static final String SLEEPTIME = "sleep_time";
	public static final String SLEEPUNTIL = "sleep_until";
	
	public PauseZero() {
		super();
		maxSourceConnections = 1;
	}

	public abstract void setPauseData(PauseData pauseData);
	
	public PauseData getPauseData() {
		// Casts slot 4, so subclasses must keep PauseData in that position.
		return (PauseData)getData()[4];
	}

	@Override
	public FileTypes getFileType() {
		return null; // a pause has no file
	}

	@Override
	protected Data[] initDataArray() {
		// Order matters: getPauseData and setPauseData address the last entry by index 4.
		return new Data[] {new ImageData(),
				new TextData(),new TextData(),
				new ParametersData(),
				new PauseData()
		};
	}

	@Override
	public String getComponentParamName(String name) {
		if(SLEEPTIME.equalsIgnoreCase(name) || SLEEPUNTIL.equalsIgnoreCase(name))
			return PropertySortHelper.DURATION.getDisplayName();
		return null;
	}

	@Override
	public String getComponentParamValue(String name) {
		PauseData pd = getPauseData();
		// sleep_time gives the duration string, while sleep_until formats the scheduled date and
		// time with ISO_DATE_TIME.
		if(SLEEPTIME.equalsIgnoreCase(name))
			return pd.getDurationTime();
		else if(SLEEPUNTIL.equalsIgnoreCase(name)) {
			return DateTimeFormatter.ISO_DATE_TIME.format(pd.getScheduleDateTime());
		}
		return null;
	}

	@Override
	public String[] getParametersName() {
		// Exactly one parameter is written, chosen by isDurationBased.
		String param = getPauseData().isDurationBased()?
				SLEEPTIME:SLEEPUNTIL;
		return new String[] {param};
	}


	@Override
	public boolean isComponentParamsId(String name) {
		if(SLEEPTIME.equalsIgnoreCase(name) || SLEEPUNTIL.equalsIgnoreCase(name))
			return true;
		return false;
	}

	@Override
	public void setComponentParam(String name, String value) {
		// The string is passed to PauseData to parse, and unknown names are ignored.
		if(SLEEPTIME.equalsIgnoreCase(name))
			getPauseData().setPauseDataBySleepTimeParameter(value);
		else if(SLEEPUNTIL.equalsIgnoreCase(name))
			getPauseData().setPauseDataBySleepUntilParameter(value);
	}
	
	
}
