/*
 * Holds the one JAXB model for AdapterDefinition; the private constructor leaves INSTANCE as its
 * only instance, used to marshal adapter definitions.
 */
package de.lanritro.x4frontend.definition;

import de.lanritro.x4.server.shared.adapters.rest.beans.AdapterDefinition;
import de.lanritro.x4frontend.jaxbmodel.JaxbModel;

public class AdapterDefinitionsJaxbModel extends JaxbModel<AdapterDefinition> {
	
    public static final AdapterDefinitionsJaxbModel INSTANCE = new AdapterDefinitionsJaxbModel();
    
    private AdapterDefinitionsJaxbModel(){
        super(AdapterDefinition.class);
    }

}
