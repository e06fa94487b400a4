/*
 * Outcomes a condition source can be compared with, each holding an integer code and a display
 * suffix. The kind of source item decides which outcomes getResult accepts for a given code.
 */
package de.lanritro.x4frontend.ui.dialog.conditioneditor;

import de.lanritro.x4frontend.model.component.control.condition.Source;
import de.lanritro.x4frontend.model.component.wrf.CounterComponent;
import de.lanritro.x4frontend.model.component.wrf.PauseComponent;

import java.util.stream.Stream;

public enum Result {
    /**
     * Codes are not unique: EMPTY and COUNTING share 0, and OK and FINISHED share 1, so a code
     * alone does not identify an outcome.
     */
    ERROR(-1,"(error)"),
    OK(1,"(ok)"),
    EMPTY(0,"(empty)"),
    COUNTING(0, "(counting)"),
    FINISHED(1, "(finished)");

    private String postfix;
    private int intValue;

    public static String[] getResults(){
    	// Lists only the general outcomes OK, ERROR and EMPTY in the "code (suffix)" form, for
    	// example "-1 (error)".
    	return new String[] {OK.toString(), ERROR.toString(), EMPTY.toString()};
    }

    public static String[] getShortResults(){
    	return new String[] {OK.getStringValue(), ERROR.getStringValue(), EMPTY.getStringValue()};
    }

    /**
     * Gets Result where source-item (component) is equal and its enum string is equal with the given one
     *
     * @param source
     *            item to be compared
     * @param string
     *            to be compared
     * @return Result enum
     */
    public static Result getResult(Source source, String string) {
    	// Counter items map "0" to COUNTING and "1" to FINISHED, so the shared codes are resolved
    	// by the kind of source item.
    	if(source.getSourceItem() instanceof CounterComponent) {
			return Stream.of(COUNTING, FINISHED)
					.filter(res -> res.getStringValue().equals(string))
					.findFirst()
					.orElse(null);
    	}
    	if (source.getSourceItem() instanceof PauseComponent) {
			return Stream.of(OK, ERROR)
					.filter(res -> res.getStringValue().equals(string))
					.findFirst()
					.orElse(null);
    	}

		// Any other item uses OK, ERROR and EMPTY; a string matching none of the codes gives null,
		// not an exception.
		return Stream.of(OK, ERROR, EMPTY)
				.filter(res -> res.getStringValue().equals(string))
				.findFirst()
				.orElse(null);
    }

    private Result(int i, String postfix) {
    	this.intValue =i;
    	this.postfix = postfix;
    }

    public String getStringValue() {
    	return Integer.toString(intValue);
    }

    public int getIntValue() {
    	return intValue;
    }

    @Override
    public String toString() {
    	return this.intValue+" "+this.postfix;
    }
}
