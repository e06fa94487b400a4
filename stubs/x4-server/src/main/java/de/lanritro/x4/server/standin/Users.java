// Stand-in for the process server: its users, groups and the tokens of their logins.
package de.lanritro.x4.server.standin;

import de.lanritro.x4.auth.api.AccessTokenResponse;
import de.lanritro.x4.auth.api.Group;
import de.lanritro.x4.auth.api.User;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * {@code users.properties}: user=password, {@code groups.properties}: group=user,user. The user demo with the
 * password demo is always known (the designer's default connection).
 */
class Users {

    static final Duration ACCESS = Duration.ofMinutes(5);
    static final Duration REFRESH = Duration.ofHours(8);

    private static final class Token {
        final String user;
        final Instant expiresAt;

        Token(String user, Instant expiresAt) {
            this.user = user;
            this.expiresAt = expiresAt;
        }
    }

    private final Path dataDir;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Token> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, Token> refreshTokens = new ConcurrentHashMap<>();

    Users(Path dataDir) {
        this.dataDir = dataDir;
    }

    private Properties load(String file) throws IOException {
        Properties p = new Properties();
        Path f = dataDir.resolve(file);
        if (Files.exists(f)) {
            try (InputStream in = Files.newInputStream(f)) {
                p.load(in);
            }
        }
        return p;
    }

    private Properties passwords() throws IOException {
        Properties p = load("users.properties");
        p.putIfAbsent("demo", "demo");
        return p;
    }

    /** A new token pair, or 401 for an unknown user or a wrong password. */
    AccessTokenResponse login(String user, String password) throws IOException {
        if (user == null || password == null || !password.equals(passwords().getProperty(user))) {
            throw new HttpError(401, "authentication is invalid");
        }
        return issue(user);
    }

    AccessTokenResponse refresh(String refreshToken) {
        Token t = refreshToken == null ? null : refreshTokens.remove(refreshToken);
        if (t == null || t.expiresAt.isBefore(Instant.now())) {
            throw new HttpError(401, "refresh token is invalid");
        }
        return issue(t.user);
    }

    void logout(String refreshToken) {
        if (refreshToken != null) {
            refreshTokens.remove(refreshToken);
        }
    }

    /** The user of a valid "Bearer" access token, or 401. */
    String authenticate(String authorization) {
        String token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : null;
        Token t = token == null ? null : accessTokens.get(token);
        if (t == null || t.expiresAt.isBefore(Instant.now())) {
            throw new HttpError(401, "authentication is invalid");
        }
        return t.user;
    }

    private AccessTokenResponse issue(String user) {
        Instant now = Instant.now();
        accessTokens.values().removeIf(t -> t.expiresAt.isBefore(now));
        String access = newToken();
        String refresh = newToken();
        Instant expiresAt = now.plus(ACCESS);
        accessTokens.put(access, new Token(user, expiresAt));
        refreshTokens.put(refresh, new Token(user, now.plus(REFRESH)));
        return new AccessTokenResponse(access, refresh, Date.from(expiresAt));
    }

    private String newToken() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    List<User> users() throws IOException {
        List<User> users = new ArrayList<>();
        passwords().stringPropertyNames().forEach(u -> users.add(new User(u, u)));
        return users;
    }

    List<Group> groups() throws IOException {
        List<Group> groups = new ArrayList<>();
        load("groups.properties").stringPropertyNames().forEach(g -> groups.add(new Group(g, g)));
        return groups;
    }
}
