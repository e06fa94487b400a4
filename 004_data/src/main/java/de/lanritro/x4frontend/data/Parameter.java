/*
 * A named string value with a fixed numeric id, printed as name=value.
 */
package de.lanritro.x4frontend.data;

public class Parameter extends Data {
    private String name;
    private String value;
    private final int parameterId;

    /**
     * The Data id stays null here; parameterId is the only identifier and cannot change after
     * construction.
     */
    public Parameter(int parameterId, String name, String value) {
        this.parameterId = parameterId;
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getParameterId() {
        return parameterId;
    }

    public String getValue() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * A null name or value prints as empty text, e.g. name "speed" with a null value gives
     * "speed=", and both null give "=".
     */
    @Override
    public String toString() {
        String paramName = name, paramValue = value;

        if (name == null) {
            paramName = "";
        }

        if (value == null) {
            paramValue = "";
        }

        return paramName + "=" + paramValue;
    }

}
