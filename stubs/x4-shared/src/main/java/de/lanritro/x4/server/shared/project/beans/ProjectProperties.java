// Stand-in for the server's shared library: the settings of a project, such as disableWebService.
package de.lanritro.x4.server.shared.project.beans;

import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class ProjectProperties {

    private Map<String, Object> properties = new TreeMap<>();

    public Optional<Object> getProperty(String key) {
        return Optional.ofNullable(properties.get(key));
    }

    public void setProperty(String key, Object value) {
        properties.put(key, value);
    }
}
