/*
 * Keeps the server connection list in memory and stores it as XML at
 * .LanriTro/X4FE/X4Connections.xml under the workspace root. The single INSTANCE loads that file
 * when it is built. A missing file is replaced by one default connection, which is written out. A
 * legacy document rooted at Data is converted and rewritten, and any other document is
 * unmarshalled through ConnectionsJaxbModel. Callers edit the list from getConnections, then call
 * serializeConnections to save it or refreshConnections to reload it. The selected connection
 * lives only in memory and is never written.
 */
package de.lanritro.x4frontend.serverconnection;

import de.lanritro.x4.server.shared.xml.XmlTools;
import de.lanritro.x4frontend.ServerActivator;
import de.lanritro.x4frontend.serverconnection.beans.Connection;
import de.lanritro.x4frontend.serverconnection.beans.Connections;
import de.lanritro.x4frontend.serverconnection.beans.ConnectionsJaxbModel;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Optional;

import lombok.SneakyThrows;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConnectionRepository {

    public static final ConnectionRepository INSTANCE = new ConnectionRepository();

    private Connections connections;

    private Connection selectedConnection;

    private final XmlTools xmlTools = new XmlTools();

    private ConnectionRepository() {

        parseConnectionsConfig();
    }

    /**
     * Returns the live list, so adding or removing entries changes what serializeConnections
     * writes.
     */
    public List<Connection> getConnections() {
        return connections.getConnections();
    }

    public boolean exists(String name) {
        return connections.getConnections().stream().anyMatch(c -> c.getName().equalsIgnoreCase(name));
    }

    /**
     * Only the first connection flagged as default is returned; the Optional is empty when none is
     * flagged.
     */
    public Optional<Connection> getDefaultConnection() {
        return connections.getConnections().stream().filter(Connection::isDefaultConnection).findFirst();
    }

    public Connection getSelectedConnection() {
        return selectedConnection;
    }

    public void setSelectedConnection(Connection selectedConnection) {
        this.selectedConnection = selectedConnection;
    }

    /**
     * Marshalling happens before the try, so its failures are not caught here. Parent folders are
     * created first, and CREATE with TRUNCATE_EXISTING replaces any older, longer content. An
     * IOException is logged and swallowed, so callers get no sign that the save failed.
     */
    public void serializeConnections() {
        final byte[] out = ConnectionsJaxbModel.INSTANCE.marshalToBytes(connections);
        IPath workspaceConnectionsPath = getWorkspaceConnectionsPath();
        try {
            IPath directory = workspaceConnectionsPath.removeLastSegments(1);
            directory.toFile().mkdirs();
            Files.write(workspaceConnectionsPath.toFile().toPath(),
                    out, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
        } catch (IOException e) {
            ServerActivator.getDefault().logException(e);
        }
    }

    /**
     * Clearing empties the list object that getConnections handed out earlier, because parsing
     * then assigns a fresh Connections instance. Callers still holding the old list see it empty
     * rather than stale.
     */
    public void refreshConnections() {
        connections.getConnections().clear();
        parseConnectionsConfig();
    }

    @SneakyThrows
    private void parseConnectionsConfig() {
        IPath workspaceConnectionsPath = getWorkspaceConnectionsPath();
        // The defaults are written at once, so the next load finds a file unless that write fails.
        if (!workspaceConnectionsPath.toFile().exists()) {
            connections = createNewConnectionsConfig();
            serializeConnections();
            return;
        }
        try (InputStream inputStream = new FileInputStream(workspaceConnectionsPath.toFile())) {
            Document document = xmlTools.readFrom(inputStream);
            // legacy format: convert and write back in the current format
            if ("Data".equals(document.getDocumentElement().getTagName())) {
                connections = transformOldConnectionConfig(document);
                serializeConnections();
            } else {
                // An empty unmarshal result falls back to an empty list, not to the default
                // connection.
                connections = ConnectionsJaxbModel.INSTANCE.unmarshal(document).orElseGet(Connections::new);
            }
        } catch (IOException e) {
            connections = new Connections();
        }
    }

    private IPath getWorkspaceConnectionsPath() {
        return ResourcesPlugin.getWorkspace().getRoot().getLocation().append(".LanriTro/X4FE/X4Connections.xml");
    }

    private Connections createNewConnectionsConfig() {
        Connections connections = new Connections();
        Connection connection = new Connection();
        connection.setName("X4 Server");
        connection.setHost("localhost");
        connection.setPort(8080);
        connection.setEncrypted(false);
        connection.setDefaultConnection(true);
        connection.setUsername("demo");
        connection.setPassword("demo");
        connection.setSavePassword(true);
        connections.getConnections().add(connection);
        return connections;
    }

    private Connections transformOldConnectionConfig(Document document) {
        Connections transformedConnections = new Connections();
        Element connectionsNode = (Element) document.getDocumentElement().getElementsByTagName("Objects").item(0);
        // "@default" is 1-based, so default="2" marks the second Object. An absent attribute gives
        // "", which leaves no connection marked as the default.
        String defaultValue = getAttrValue("@default", connectionsNode);
        int defaultIndex = defaultValue.isEmpty() ? 0 : Integer.parseInt(defaultValue);
        NodeList connectionNodes = connectionsNode.getElementsByTagName("Object");

        // getElementsByTagName matches Object elements at any depth below Objects, in document
        // order, and that order fixes the positions the default index refers to.
        for (int i = 0; i < connectionNodes.getLength(); i++) {
            Connection connection = transformConnectionObject(connectionNodes.item(i));
            transformedConnections.getConnections().add(connection);
        }
        // The flag is set after every object is added. With default="3" and only two objects,
        // get(2) throws IndexOutOfBoundsException, and a non-numeric value has already thrown
        // NumberFormatException in parseInt.
        if (defaultIndex > 0) {
            transformedConnections.getConnections().get(defaultIndex - 1).setDefaultConnection(true);
        }
        return transformedConnections;
    }

    private Connection transformConnectionObject(Node connectionObject) {
        Connection connection = new Connection();
        connection.setName(getAttrValue("@alias", connectionObject));
        connection.setHost(getParamValue("host", connectionObject));
        // parseBoolean is true only for "true" in any letter case, so a missing param gives "" and
        // means unencrypted.
        boolean isEncrypted = Boolean.parseBoolean(getParamValue("securecommandcenter", connectionObject));
        connection.setEncrypted(isEncrypted);
        // Encrypted connections take their port from cc_port and others from port. If that param
        // is missing it reads as "", and parseInt throws NumberFormatException; color behaves the
        // same way.
        if (isEncrypted) {
            connection.setPort(Integer.parseInt(getParamValue("cc_port", connectionObject)));
        } else {
            connection.setPort(Integer.parseInt(getParamValue("port", connectionObject)));
        }
        connection.setUsername(getParamValue("user", connectionObject));
        connection.setEncrypedPassword(getParamValue("password", connectionObject));
        connection.setSavePassword(Boolean.parseBoolean(getParamValue("rememberpassword", connectionObject)));
        connection.setColor(Integer.parseInt(getParamValue("color", connectionObject)));
        return connection;
    }

    private String getParamValue(String id, Node objectNode) {
        // Builds an XPath relative to the Object node; for id "host" it reads
        // param[@id='host']/@value.
        return getAttrValue("param[@id='" + id + "']/@value", objectNode);
    }

    /**
     * Returns "" when the XPath selects no attribute, so callers cannot tell a missing value from
     * an empty one.
     */
    private String getAttrValue(String xpath, Node objectNode) {
        Optional<Attr> userAttr = xmlTools.selectOneAttribute(xpath, objectNode);
        return userAttr.map(Attr::getValue).orElse("");
    }
}
