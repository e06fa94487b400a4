/*
 * Creation factory that returns null as the new object and the Integer 1 as the object type.
 */
package de.lanritro.x4frontend.command;

import org.eclipse.gef.requests.CreationFactory;

public class ConnectionCreateFactory implements CreationFactory
{

    public Object getNewObject()
    {
    return null;
    }

    public Object getObjectType()
    {
        return 1;
    }

}
