/*
 * Binds the shared JaxbModel to Connections as one INSTANCE, which ConnectionRepository uses to
 * marshal and unmarshal the connection list.
 */
package de.lanritro.x4frontend.serverconnection.beans;

import de.lanritro.x4frontend.jaxbmodel.JaxbModel;

public class ConnectionsJaxbModel extends JaxbModel<Connections> {
    public static final ConnectionsJaxbModel INSTANCE = new ConnectionsJaxbModel();

    private ConnectionsJaxbModel() {
        super(Connections.class);
    }
}
