/*
 * JAXB-bound bean for one server connection, read and written field by field. The password field
 * holds the Base64 form of the plain password's UTF-8 bytes: getPassword and setPassword convert
 * between the two forms, while setEncrypedPassword stores an already encoded value as it is. copy
 * returns a new bean with the same field values; since all fields are strings or primitives, later
 * changes to either bean never reach the other.
 */
package de.lanritro.x4frontend.serverconnection.beans;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * One server connection of X4Connections.xml. The password is kept in its encoded form, as the
 * file holds it; getPassword and setPassword take the plain text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Connection {

    /**
     * name and default are attributes of the Connection element; every other field is a child
     * element.
     */
    @XmlAttribute(name = "name")
    private String name;

    @XmlElement(name = "host")
    private String host;

    @XmlElement(name = "port")
    private int port;

    @XmlElement(name = "encrypted")
    private boolean encrypted;

    @XmlAttribute(name = "default")
    private boolean defaultConnection;

    @XmlElement(name = "username")
    private String username;

    /**
     * Holds the same encoded value the XML holds, never the plain text.
     */
    @XmlElement(name = "password")
    private String encryptedPassword;

    @XmlElement(name = "savePassword")
    private boolean savePassword;

    @XmlElement(name = "color")
    private int color;

    public Connection copy() {
        Connection copy = new Connection();
        copy.name = name;
        copy.host = host;
        copy.port = port;
        copy.encrypted = encrypted;
        copy.defaultConnection = defaultConnection;
        copy.username = username;
        copy.encryptedPassword = encryptedPassword;
        copy.savePassword = savePassword;
        copy.color = color;
        return copy;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public boolean isDefaultConnection() {
        return defaultConnection;
    }

    public void setDefaultConnection(boolean defaultConnection) {
        this.defaultConnection = defaultConnection;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        // A connection without a stored password yields the empty string, not null.
        return encryptedPassword == null ? "" : new String(Base64.getDecoder().decode(encryptedPassword), StandardCharsets.UTF_8);
    }

    public void setPassword(String password) {
        // The password must not be null, since its bytes are taken directly; "abc", for example,
        // is stored as "YWJj".
        this.encryptedPassword = Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8));
    }

    public void setEncrypedPassword(String encryptedPassword) {
        // Takes a value that is already encoded, such as one read from another Connection, without
        // encoding it again.
        this.encryptedPassword = encryptedPassword;
    }

    public boolean isSavePassword() {
        return savePassword;
    }

    public void setSavePassword(boolean savePassword) {
        this.savePassword = savePassword;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
