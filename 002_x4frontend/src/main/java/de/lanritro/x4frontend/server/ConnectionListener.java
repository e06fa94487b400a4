/*
 * Callback that ServerConnection invokes with true after a login and false on disconnect.
 */
package de.lanritro.x4frontend.server;

public interface ConnectionListener
{
  public void onConnectStateChange(boolean isConnect);
}
