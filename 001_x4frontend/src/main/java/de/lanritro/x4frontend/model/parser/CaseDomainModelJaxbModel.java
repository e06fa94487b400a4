/*
 * Holds one shared JaxbModel bound to CaseCategories; the private constructor means INSTANCE is
 * the only instance, and it unmarshals domain model files into CaseCategories.
 */
package de.lanritro.x4frontend.model.parser;

import de.lanritro.x4.server.shared.casemanagement.businessdata.CaseCategories;
import de.lanritro.x4frontend.jaxbmodel.JaxbModel;

/**
 * Utility class for parsing the case domain model
 */
public class CaseDomainModelJaxbModel extends JaxbModel<CaseCategories> {
    public static final CaseDomainModelJaxbModel INSTANCE = new CaseDomainModelJaxbModel();
    
    private CaseDomainModelJaxbModel() {
        super(CaseCategories.class);
    }
}
