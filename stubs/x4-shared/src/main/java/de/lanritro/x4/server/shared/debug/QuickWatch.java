// Stand-in for the server's shared library: the variables, placeholders and dynamic parameters of a debug session.
package de.lanritro.x4.server.shared.debug;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "variables", "placeholders", "dynamicParameters" })
public class QuickWatch {

    @XmlElement(name = "variable")
    private List<QuickWatchItem> variables = new ArrayList<>();

    @XmlElement(name = "placeholder")
    private List<QuickWatchItem> placeholders = new ArrayList<>();

    @XmlElement(name = "dynamicParameter")
    private List<QuickWatchItem> dynamicParameters = new ArrayList<>();

    public List<QuickWatchItem> getVariables() {
        return variables;
    }

    public List<QuickWatchItem> getPlaceholders() {
        return placeholders;
    }

    public List<QuickWatchItem> getDynamicParameters() {
        return dynamicParameters;
    }
}
