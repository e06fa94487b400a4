// Stand-in for the server's shared library: the tokens a login or a token refresh hands out.
package de.lanritro.x4.auth.api;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "accessToken", "refreshToken", "expiresAt" })
public class AccessTokenResponse {

    @XmlElement(required = true)
    private String accessToken;

    @XmlElement(required = true)
    private String refreshToken;

    /** When the access token stops being accepted. */
    @XmlElement(required = true)
    private Date expiresAt;

    public AccessTokenResponse() {
    }

    public AccessTokenResponse(String accessToken, String refreshToken, Date expiresAt) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expiresAt = expiresAt;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public Date getExpiresAt() {
        return expiresAt;
    }
}
