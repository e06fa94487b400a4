// Stand-in for the server's shared library: the adapters the server offers and their icons.
package de.lanritro.x4.server.shared.adapters.rest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import de.lanritro.x4.server.shared.adapters.rest.beans.AdapterDefinition;
import de.lanritro.x4.server.shared.adapters.rest.beans.AdapterIcon;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "icons", "adapters" })
public class AdaptersResponse {

    @XmlElement(name = "icon")
    private List<AdapterIcon> icons = new ArrayList<>();

    @XmlElement(name = "adapter")
    private List<AdapterDefinition> adapters = new ArrayList<>();

    public AdaptersResponse() {
    }

    public AdaptersResponse(List<AdapterIcon> icons, List<AdapterDefinition> adapters) {
        this.icons = new ArrayList<>(icons);
        this.adapters = new ArrayList<>(adapters);
    }

    public List<AdapterIcon> getIcons() {
        return icons;
    }

    public List<AdapterDefinition> getAdapters() {
        return adapters;
    }
}
