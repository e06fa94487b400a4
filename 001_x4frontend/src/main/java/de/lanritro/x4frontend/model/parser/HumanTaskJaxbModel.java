/*
 * Holds one shared JaxbModel bound to HumanTask; the private constructor means INSTANCE is the
 * only instance.
 */
package de.lanritro.x4frontend.model.parser;

import de.lanritro.x4.server.shared.casemanagement.humantask.HumanTask;
import de.lanritro.x4frontend.jaxbmodel.JaxbModel;

public class HumanTaskJaxbModel extends JaxbModel<HumanTask> {
    
    public static final HumanTaskJaxbModel INSTANCE = new HumanTaskJaxbModel();
    
    private HumanTaskJaxbModel() {
        super(HumanTask.class);
    }
}
