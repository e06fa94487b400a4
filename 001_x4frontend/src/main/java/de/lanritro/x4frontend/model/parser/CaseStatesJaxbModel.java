/*
 * Holds one shared JaxbModel bound to CaseStates; the private constructor means INSTANCE is the
 * only instance.
 */
package de.lanritro.x4frontend.model.parser;

import de.lanritro.x4.server.shared.casemanagement.casestates.CaseStates;
import de.lanritro.x4frontend.jaxbmodel.JaxbModel;

public class CaseStatesJaxbModel extends JaxbModel<CaseStates> {
    
    public static final CaseStatesJaxbModel INSTANCE = new CaseStatesJaxbModel();
    
    private CaseStatesJaxbModel() {
        super(CaseStates.class);
    }
}
