/*
 * Keeps one process-wide connection state in static fields: the active Connection, a connected
 * flag and the registered listeners. connect stores the connection and logs in through
 * LoginService; on success it sets the flag and notifies listeners with true. disconnect clears
 * the settings cache, detaches the debugger and logs out, then always resets the state and
 * notifies with false. The URL builders without a Connection argument read the stored connection,
 * so they need a prior connect.
 */
package de.lanritro.x4frontend.server;

import de.lanritro.x4frontend.debug.Debugger;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.perm.ConnectionService;
import de.lanritro.x4frontend.server.service.perm.LoginService;
import de.lanritro.x4frontend.server.service.settings.SettingsCache;
import de.lanritro.x4frontend.serverconnection.beans.Connection;

import java.util.HashSet;
import java.util.Set;

public class ServerConnection
{
  private final static String LANG_ID = "1";
  
  private static boolean connected = false;
  
  private static Connection connection;
 
  /**
   * A set, so registering the same listener twice notifies it only once.
   */
  private static Set<ConnectionListener> listeners = new HashSet<>(); 
  
  private ServerConnection()
  {
    
  }
  
  public static String buildServerUrlForActiveConnection(Connection connection)
  {
    return new StringBuilder("http")
        .append(connection.isEncrypted() ? "s" : "")
        .append("://")
        .append(connection.getHost())
        .append(":")
        .append(connection.getPort()).toString();
  }
  
  public static String buildServerUrlForActiveConnection()
  {
    return buildServerUrlForActiveConnection(connection);
  }
  
  public static String buildRedirectServerUrl(String x4Application)
  {
    return new StringBuilder().append(buildServerUrlForActiveConnection()).append(x4Application).toString();
  }
  
  public static boolean connect(Connection connection) throws ServiceException
  {
    // Stored before login so the connection is already set while doLogin runs; a login that
    // returns false leaves it stored without firing an event.
    ServerConnection.connection = connection;
    try
    {
      if (LoginService.INSTANCE.doLogin(connection))
      {
        connected = true;
        fireConnectStateChange(true);
      }
    }catch (ServiceException re)
    {
      // Resets the state and notifies listeners before the login failure reaches the caller.
      disconnect();
      throw re;
    }
    return ServerConnection.isConnected();
  }
  
  public static void disconnect()
  {
    try
    {
      SettingsCache.INSTANCE.invalidate();
      Debugger.getInstance().detach();
      ConnectionService.INSTANCE.logout();
      // If invalidate, detach or logout throws, the remaining steps are skipped, but the state is
      // still reset and listeners are notified below.
    }catch(Debugger.DebuggerException|ServiceException e)
    {
      // errors while disconnecting are ignored
    }
    finally
    {
      connected = false;
      connection = null;
      fireConnectStateChange(false);
    }
    
  }
  
  public static Connection getConnectionData()
  {
    return connection;
  }
  
  public static int getServerBuild()
  {
    return LoginService.INSTANCE.getServerVersion().getMajor();
  }
  
  public static String getUserId()
  {
    return LoginService.INSTANCE.getConnectedRepository();
  }
  
  public static String getFullVersion()
  {
    return LoginService.INSTANCE.getServerVersion().toVersionString();
  }
  
  public static boolean isConnected()
  {
    return connected;
  }
  
  public static String getLangId()
  {
   return LANG_ID;
  }
  
  public static void addConnectionListener(ConnectionListener listener)
  {
    listeners.add(listener);
  }
  
  private static void fireConnectStateChange(boolean isConnect)
  {
    // Listeners run one after another on the calling thread, in the set's unspecified iteration
    // order.
    listeners.forEach(e -> e.onConnectStateChange(isConnect));
  }

}
