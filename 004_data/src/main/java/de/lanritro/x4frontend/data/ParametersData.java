/*
 * An ordered list of Parameter objects, built from the Parameter children of an XML element, read
 * through a read-only view and changed only through add, remove or set.
 */
package de.lanritro.x4frontend.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.dom4j.Element;

public class ParametersData extends Data {
    /**
     * Each child needs an integer id attribute plus name and value child elements; a bad id makes
     * parseInt throw, and a missing name or value element throws a NullPointerException. Names are
     * interned, so equal names share one String.
     */
    public static ParametersData parseParameters(Element params) {
        ParametersData parametersData = new ParametersData();

        for (Object elm : params.elements("Parameter")) {
            Element param = (Element) elm;
            int id = Integer.parseInt(param.attributeValue("id"));
            String name = param.element("name").getText().intern();
            String value = param.element("value").getText();
            parametersData.addParameter(new Parameter(id, name, value));
        }

        return parametersData;
    }

    private List<Parameter> parameters = new ArrayList<Parameter>();

    public ParametersData() {
    }

    public void addParameter(Parameter parameter) {
        parameters.add(parameter);
    }

    /**
     * The view follows later adds and removes but throws on any change made through it.
     */
    public List<Parameter> getParameters() {
        return Collections.unmodifiableList(parameters);
    }

    /**
     * Parameter does not override equals, so only this exact instance is removed, and only its
     * first occurrence.
     */
    public void removeParameter(Parameter parameter) {
        parameters.remove(parameter);
    }

    /**
     * The given list is stored without copying, so later changes to it by the caller show up here.
     */
    public void setParameters(List<Parameter> parameters) {
        this.parameters = parameters;
    }

}
