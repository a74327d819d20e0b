package host;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for SunMSCAPI, which offers the Windows personal certificate store as KeyStore type
 * "Windows-MY": here the store is the PKCS#12 file named by the system property windows.my.store
 * (its password in windows.my.password), and keys are handed out whatever password is asked with,
 * as Windows does. Registered in stubs/java.security, the way SunMSCAPI is on Windows.
 */
public final class WindowsMyProvider extends Provider {

    public WindowsMyProvider() {
        super("WindowsMyStandIn", "1.0", "Windows-MY over a PKCS#12 file");
        put("KeyStore.Windows-MY", Store.class.getName());
    }

    public static final class Store extends KeyStoreSpi {

        private final Map<String, Certificate[]> chains = new LinkedHashMap<String, Certificate[]>();
        private final Map<String, Key> keys = new HashMap<String, Key>();

        /** Like the Windows store, takes no stream or password: the file is read from the settings. */
        public void engineLoad(InputStream stream, char[] password) throws IOException {
            char[] filePassword = System.getProperty("windows.my.password", "").toCharArray();
            try (InputStream in = new FileInputStream(System.getProperty("windows.my.store"))) {
                KeyStore file = KeyStore.getInstance("PKCS12");
                file.load(in, filePassword);
                for (String alias : Collections.list(file.aliases())) {
                    if (file.isKeyEntry(alias)) {
                        keys.put(alias, file.getKey(alias, filePassword));
                        chains.put(alias, file.getCertificateChain(alias));
                    } else {
                        chains.put(alias, new Certificate[] { file.getCertificate(alias) });
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
        }

        public Key engineGetKey(String alias, char[] password) {
            return keys.get(alias);
        }

        public Certificate[] engineGetCertificateChain(String alias) {
            return keys.containsKey(alias) ? chains.get(alias) : null;
        }

        public Certificate engineGetCertificate(String alias) {
            return chains.containsKey(alias) ? chains.get(alias)[0] : null;
        }

        public Enumeration<String> engineAliases() {
            return Collections.enumeration(chains.keySet());
        }

        public boolean engineContainsAlias(String alias) {
            return chains.containsKey(alias);
        }

        public int engineSize() {
            return chains.size();
        }

        public boolean engineIsKeyEntry(String alias) {
            return keys.containsKey(alias);
        }

        public boolean engineIsCertificateEntry(String alias) {
            return chains.containsKey(alias) && !keys.containsKey(alias);
        }

        public Date engineGetCreationDate(String alias) {
            throw new UnsupportedOperationException();
        }

        public String engineGetCertificateAlias(Certificate cert) {
            throw new UnsupportedOperationException();
        }

        /**
         * Every write method here throws UnsupportedOperationException, so this store is
         * read-only. SunMSCAPI, by contrast, can add key and certificate entries to the Windows
         * store.
         */
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        public void engineDeleteEntry(String alias) {
            throw new UnsupportedOperationException();
        }

        public void engineStore(java.io.OutputStream stream, char[] password) {
            throw new UnsupportedOperationException();
        }
    }
}
