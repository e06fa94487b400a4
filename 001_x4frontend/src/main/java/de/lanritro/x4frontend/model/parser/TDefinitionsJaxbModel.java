/*
 * Holds one shared JaxbModel bound to TDefinitions; the private constructor means INSTANCE is the
 * only instance.
 */
package de.lanritro.x4frontend.model.parser;

import de.lanritro.x4.server.shared.rule.TDefinitions;
import de.lanritro.x4frontend.jaxbmodel.JaxbModel;

public class TDefinitionsJaxbModel extends JaxbModel<TDefinitions> {
    
    public static final TDefinitionsJaxbModel INSTANCE = new TDefinitionsJaxbModel();
    
    private TDefinitionsJaxbModel() {
        super(TDefinitions.class);
    }
}
