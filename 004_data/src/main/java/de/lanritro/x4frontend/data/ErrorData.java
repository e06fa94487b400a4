/*
 * An error message tied to an action id and the name of one of its parameters.
 */
package de.lanritro.x4frontend.data;

public class ErrorData extends Data {
    private int actionId;
    private String parameterName;
    private String text;

    /**
     * The id is always "error" after construction, so errors cannot be told apart by id; actionId
     * and parameterName identify what failed.
     */
    public ErrorData(int actionId, String parameterName, String text) {
        super("error");
        this.actionId = actionId;
        this.parameterName = parameterName;
        this.text = text;
    }

    public int getActionId() {
        return actionId;
    }

    public String getParameterName() {
        return parameterName;
    }

    public String getText() {
        return text;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public void setParameterName(String parameterName) {
        this.parameterName = parameterName;
    }

    public void setText(String text) {
        this.text = text;
    }

}
