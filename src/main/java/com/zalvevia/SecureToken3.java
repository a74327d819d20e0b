package com.zalvevia;

import com.ca.applet.MessageCode;

import java.io.File;
import java.io.IOException;
import java.security.AuthProvider;
import java.security.KeyStore;
import java.security.KeyStore.PrivateKeyEntry;
import java.security.PrivateKey;
import java.security.Security;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.security.auth.login.LoginException;

import sun.security.pkcs11.wrapper.PKCS11;

/**
 *
 * SecureMetric ST3 USB Security Key
 */
public class SecureToken3 implements SecureToken{

    private final static String PKCS11_KEYSTORE_TYPE = "PKCS11";
    private final static String PKCS11_PROVIDER_NAME = "SecureMetricST3";
    private final static String NEW_PROVIDER = "SunPKCS11-SecureMetricST3";
    /**
     * Static, so all instances share it; initialize() replaces it with a fresh empty list on every
     * call.
     */
    private static ArrayList tokens;
    private KeyStore store;
    private boolean login = false;

    /**
     * returns SecureToken3 object
     *
     * @return SecureToken3
     */

    public static SecureToken3 initialize() throws Exception {
        // Reads the semicolon-separated "lib" property and adds a Token for each slot holding a
        // token in each of those files found under system32; for example, "a.dll;b.dll" checks
        // two paths.
        SecureToken3 st = new SecureToken3();
        ResourceBundle rb = ResourceBundle.getBundle("com.zalvevia.resource.Properties");
        String name = rb.getString("lib").trim();
        tokens = new ArrayList();

        String[] pkcs11LibraryNames = name.split(";");
        String pkcs11LibraryFileName = "";
        File pkcs11LibraryFile;
        for (int i = 0; i < pkcs11LibraryNames.length; i++) {
            // If windir is unset, getenv returns null and the path begins with "null", so no file
            // matches.
            pkcs11LibraryFileName = System.getenv("windir") + "\\system32\\" + pkcs11LibraryNames[i];
            pkcs11LibraryFile = new File(pkcs11LibraryFileName);
            if (pkcs11LibraryFile.exists()) {
                System.out.println("Lib exists: " + pkcs11LibraryFile);
                PKCS11 pkcs11 = PKCS11.getInstance(pkcs11LibraryFileName, "C_GetFunctionList", null, false);
                long[] slots = pkcs11.C_GetSlotList(true);
                for (int j = 0; j < slots.length; j++) {
                    String label = new String(pkcs11.C_GetTokenInfo(slots[j]).label).trim();
                    tokens.add(new Token(pkcs11LibraryFileName, slots[j], label));
                }
            }
        }



        return st;
    }

    /**
     * Get Token list were detected.
     *
     * @return ArrayList of Tokens
     */
    public ArrayList<Token> getTokens() {
        return tokens;
    }

    @Override
    public MessageCode initKey(String pin, Token token) {
        MessageCode code = new MessageCode();
        // remove providers left over from a previous initialization
        Security.removeProvider(PKCS11_PROVIDER_NAME);
        Security.removeProvider(NEW_PROVIDER);
        // Result code 0 means the token's library file is absent; the keystore and login flag are
        // left as they were.
        File file = new File(token.getLibName());
        if (!file.exists()) {
            code.setResultCode(0);
            return code;
        }
        String config = "name=" + PKCS11_PROVIDER_NAME + "\n"
                + "library=" + token.getLibName() + "\n"
                + "slot=" + Long.toString(token.getSlot());
        try {
            // Result code 1 means no provider offers a PKCS11 keystore type. The configured
            // provider is named NEW_PROVIDER.
            Security.addProvider(Security.getProvider("SunPKCS11").configure("--" + config));
            store = KeyStore.getInstance(PKCS11_KEYSTORE_TYPE);
        } catch (Exception e) {
            store = null;
            code.setResultCode(1);
            return code;
        }
        try {
            // A null stream makes load log in with the PIN. Code 3 means success; code 2 means
            // login failed and the store and login flag are cleared.
            store.load(null, pin.toCharArray());
            code.setResultCode(3);
            login = true;
        } catch (Exception e) {
            store = null;
            login = false;
            code.setResultCode(2);
        }
        return code;
    }

    /**
     * returns list of certificates stored in the token
     *
     * @return list of private key entries
     */
    public ArrayList<PrivateKeyEntry> getCertificate() throws Exception {
        PrivateKey key = null;
        ArrayList keyEntries = new ArrayList();
        String alias = null;
        // Call only after initKey returned 3, because store is null otherwise.
        for (Enumeration aliases = store.aliases(); aliases.hasMoreElements();) {
            alias = (String) aliases.nextElement();
            // Only key entries are collected; certificate-only entries are skipped.
            if (store.isKeyEntry(alias)) {
                // No per-entry password is passed; key access relies on the logged-in token
                // session.
                key = (PrivateKey) store.getKey(alias, null);
                keyEntries.add(new PrivateKeyEntry(key, store.getCertificateChain(alias)));
            }
        }


        return keyEntries;
    }

    public KeyStore getStore() {
        return store;
    }

    @Override
    public void close() throws IOException {
        // Logs out the provider session; on LoginException the store and login flag keep their
        // values.
        AuthProvider ap = store == null ? null : ((AuthProvider) store.getProvider());
        if (ap != null) {
            try {
                ap.logout();
                store = null;
                login = false;
            } catch (LoginException le) {
            }
        }
    }

    @Override
    public boolean isLogin() {
        return login;
    }

 

}
