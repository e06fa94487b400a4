package de.lanritro.x4.server.standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.x4.auth.api.AccessTokenResponse;
import de.lanritro.x4frontend.server.LicenseReturnCode;
import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.server.service.license.LicenseService;
import de.lanritro.x4frontend.server.service.perm.ConnectionService;
import de.lanritro.x4frontend.server.service.perm.GroupService;
import de.lanritro.x4frontend.server.service.perm.LoginService;
import de.lanritro.x4frontend.server.service.perm.UserService;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class LoginTest extends ConnectedTestBase {

    @Test
    void connectsAsDemoIntoTheOnlyRepository() {
        assertTrue(ServerConnection.isConnected());
        assertEquals("demo", ServerConnection.getUserId());
        assertEquals(X4Server.VERSION, ServerConnection.getFullVersion());
    }

    @Test
    void refusesAWrongPasswordAndKnowsUsersOfTheDataFolder() throws Exception {
        assertFalse(LoginService.INSTANCE.testConnection(connection("demo", "wrong")));
        assertFalse(LoginService.INSTANCE.testConnection(connection("anna", "secret")));
        Files.writeString(data.resolve("users.properties"), "anna=secret\n");
        Files.writeString(data.resolve("groups.properties"), "admins=anna\n");
        assertTrue(LoginService.INSTANCE.testConnection(connection("anna", "secret")));
        assertEquals("anna", UserService.INSTANCE.getActiveUsers().get(0).getUsername());
        assertEquals("admins", GroupService.INSTANCE.getGroups().get(0).getName());
    }

    @Test
    void refreshGivesANewTokenThatWorks() throws Exception {
        AccessTokenResponse before = LoginService.INSTANCE.getToken().get();
        AccessTokenResponse after = ConnectionService.INSTANCE.refreshToken();
        assertNotEquals(before.getAccessToken(), after.getAccessToken());
        assertTrue(after.getExpiresAt().toInstant().isAfter(before.getExpiresAt().toInstant().minusSeconds(1)));
    }

    @Test
    void theLicenceNeverPasses() throws Exception {
        assertNotEquals(LicenseReturnCode.OK,
                LicenseReturnCode.fromServer(LicenseService.INSTANCE.getLicenseInformation().getStatus()));
        assertNotEquals(LicenseReturnCode.OK, LicenseReturnCode.fromServer(LicenseService.INSTANCE
                .uploadLicense(new ByteArrayInputStream("any key".getBytes(StandardCharsets.UTF_8))).getStatus()));
        assertNotEquals(LicenseReturnCode.OK,
                LicenseReturnCode.fromServer(LicenseService.INSTANCE.getLicenseInformation().getStatus()));
    }
}
