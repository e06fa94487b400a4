/*
 * Binds the shared JaxbModel to BreakpointsUiState as one INSTANCE, for reading and writing the
 * Breakpoints XML root.
 */
package de.lanritro.x4frontend.serverconnection.beans.breakpoints;

import de.lanritro.x4frontend.jaxbmodel.JaxbModel;

public class BreakpointsJaxbModel extends JaxbModel<BreakpointsUiState> {
    public static final BreakpointsJaxbModel INSTANCE = new BreakpointsJaxbModel();

    private BreakpointsJaxbModel() {
        super(BreakpointsUiState.class);
    }
}
