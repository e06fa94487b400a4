/*
 * Holds one shared JaxbModel for the Case type; the private constructor makes INSTANCE the only
 * way to get it.
 */
package de.lanritro.x4frontend.model.parser;

import de.lanritro.x4frontend.jaxbmodel.JaxbModel;
import de.lanritro.x4.server.shared.casemanagement.Case;

public class CaseJaxbModel extends JaxbModel<Case>
{
   public static final CaseJaxbModel INSTANCE = new CaseJaxbModel();

   private CaseJaxbModel()
   {
      super(Case.class);
   }
}
