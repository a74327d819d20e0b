/*
 * Tests token detection and PIN login through St3UsbToken and SecureToken3 against the SoftHSM2
 * token, then signs with the key found on it. Detection is checked with the library file present
 * and again after moving it away; the file is moved back in finally so later tests still find it.
 * Login is checked with a wrong PIN, with the right PIN, and with a library path that does not
 * exist.
 */
package com.zalvevia;

import static com.ca.applet.MessageDialogs.messageCode;
import static com.ca.applet.MessageDialogs.messageOf;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore.PrivateKeyEntry;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

import com.ca.applet.DataSignApplet;

/**
 * The USB token is the SoftHSM2 token that stubs/make-token.sh makes, found through the windir
 * setting.
 */
public class TokenTest {

    private final St3UsbToken st3 = new St3UsbToken();

    @Test
    public void detectionListsTheTokenOfEachLibraryFound() throws Exception {
        SecureToken3 st = SecureToken3.initialize();
        Map mapTokens = st3.getMapTokens(st);
        Token token = (Token) mapTokens.get("ST3 Token");
        assertTrue(st.getTokens().contains(token));
        // The library path is built from the windir setting, which is why it uses backslashes.
        assertTrue(token.getLibName().endsWith("\\system32\\st3csp11.dll"));
        final DataSignApplet applet = new DataSignApplet();
        assertTrue(Arrays.asList(applet.getListTokenName(mapTokens)).contains("ST3 Token"));
        assertTrue(applet.isTokenAvailble());

        Path library = Paths.get(token.getLibName());
        Path away = Paths.get(token.getLibName() + ".away");
        Files.move(library, away);
        try {
            final boolean[] available = { true };
            // Without the library, isTokenAvailble shows the no-token message (code 1) and returns
            // false. The one-slot array lets the lambda keep that result.
            assertEquals(messageCode(1), messageOf(() -> available[0] = applet.isTokenAvailble()));
            assertFalse(available[0]);
            assertNull(st3.getMapTokens(SecureToken3.initialize()));
        } finally {
            Files.move(away, library);
        }
    }

    @Test
    public void verifyTokenLogsInWithTheRightPinOnly() throws Exception {
        SecureToken3 st = SecureToken3.initialize();
        Token token = (Token) st3.getMapTokens(st).get("ST3 Token");
        // A wrong PIN gives 2, loads no key entries and leaves the session logged out. The session
        // is closed before the next attempt.
        assertEquals(2, st3.verifyToken(st, token, "0000").getResultCode());
        assertNull(st3.getKeyEntry());
        assertFalse(st.isLogin());
        st.close();

        // The right PIN gives 3 and exactly one key entry, listed under the certificate name Token
        // Signer.
        assertEquals(3, st3.verifyToken(st, token, "12345678").getResultCode());
        assertTrue(st.isLogin());
        assertEquals(1, st3.getKeyEntry().size());
        Map mapCert = st3.getMapCertificate(st3.getKeyEntry());
        assertArrayEquals(new String[] { "Token Signer" }, new DataSignApplet().getListCertName(mapCert));
        PrivateKeyEntry key = (PrivateKeyEntry) mapCert.get("Token Signer");
        String signed = SignXmlContent.signXml("<hoaDon/>", key, key.getCertificateChain());
        assertTrue(SignXmlContentTest.validates(signed, key.getCertificateChain()));
        st.close();
        assertFalse(st.isLogin());

        Token missing = new Token(token.getLibName() + ".missing", token.getSlot(), token.getTokenName());
        // A library path that does not exist gives 0, the code for a missing token library.
        assertEquals(0, st3.verifyToken(st, missing, "12345678").getResultCode());
    }
}
