/*
 * Reads the current user's Windows personal certificate store through the "Windows-MY" KeyStore
 * type and keeps the results in static shared state. SunMSCAPIinit rebuilds two lists from the
 * store: every alias goes into ListCerts, and only aliases that hold a private key also become
 * CAObject entries in ListCA. getCAbyAlias reopens the store for a single alias and records the
 * result in selectedCA. Callers read these static fields after calling the matching method.
 */
package com.ca.applet;

import com.ca.applet.ca.CAObject;

import java.security.KeyStore;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CertLoader {

    /**
     * Raw list of alias strings for every entry in the store, including entries that hold only a
     * certificate.
     */
    public static ArrayList ListCerts = new ArrayList();
    /**
     * Holds CAObjects for key entries only, so its size can be smaller than that of ListCerts.
     */
    public static ArrayList<CAObject> ListCA = new ArrayList<CAObject>();
    /**
     * Set only by a successful getCAbyAlias; a failed lookup leaves the previous value in place.
     */
    public static CAObject selectedCA = null;

    @SuppressWarnings("empty-statement")
    public static void SunMSCAPIinit() {
        // Clearing first makes each call a full reload rather than an append; a failure partway
        // through the loop leaves only the entries added before it.
        ListCerts.clear();
        ListCA.clear();
        try {
            KeyStore msCertStore = KeyStore.getInstance("Windows-MY");
            // The store is backed by the operating system, so there is no stream or password to
            // load from, and both arguments are null.
            msCertStore.load(null, null);
            String aliasKey;
            Enumeration aliases = msCertStore.aliases();
            while (aliases.hasMoreElements()) {
                aliasKey = (String) aliases.nextElement();
                System.out.println("#############################################################################################---> alias : " + aliasKey);
                ListCerts.add(aliasKey);
                // Aliases that hold only a certificate stop here: they stay in ListCerts but get
                // no CAObject.
                if (msCertStore.isKeyEntry(aliasKey)) {
                    Certificate[] chain = msCertStore.getCertificateChain(aliasKey);

                    System.out.println("---> chain length: " + chain.length);

                    String password = "";
                    // The entry is cast to PrivateKeyEntry because isKeyEntry returned true above.
                    KeyStore.PrivateKeyEntry key = (KeyStore.PrivateKeyEntry) msCertStore.getEntry(aliasKey, new KeyStore.PasswordProtection(password.toCharArray()));

                    ListCA.add(new CAObject(aliasKey, key, chain));

                    for (Certificate cert2 : chain) {
                        System.out.println(cert2);
                    }
                }

            }
        } catch (java.security.KeyStoreException ex) {
            // Each failure is reported and swallowed, so callers see no exception, only lists that
            // may be empty or partial.
            System.out.println(ex.getMessage());
        } catch (java.io.IOException ex) {
            System.out.println(ex.getMessage());
        } catch (java.security.NoSuchAlgorithmException ex) {
            System.out.println(ex.getMessage());
        } catch (java.security.cert.CertificateException ex) {
            System.out.println(ex.getMessage());
        } catch (UnrecoverableKeyException ex) {
            Logger.getLogger(CertLoader.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnrecoverableEntryException ex) {
            Logger.getLogger(CertLoader.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @SuppressWarnings("empty-statement")
    public static CAObject getCAbyAlias(String aliasKey,String password) {
        try {
            KeyStore msCertStore = KeyStore.getInstance("Windows-MY");
            msCertStore.load(null, null);
            System.out.println("#############################################alias : " + aliasKey);
            if (msCertStore.isKeyEntry(aliasKey)) {
                Certificate[] chain = msCertStore.getCertificateChain(aliasKey);
                // The Windows store does not use a password; the given one is ignored.
                password = "";
                KeyStore.PasswordProtection passwordProtected = new KeyStore.PasswordProtection(password.toCharArray());
                KeyStore.PrivateKeyEntry key = (KeyStore.PrivateKeyEntry) msCertStore.getEntry(aliasKey, passwordProtected);
                selectedCA = new CAObject(aliasKey, key, chain);
                return selectedCA;
            } else {
                // An alias that is missing or holds only a certificate gives null, the same result
                // as a caught exception.
                return null;
            }
        } catch (java.security.KeyStoreException ex) {
            System.out.println(ex.getMessage());
            return null;
        } catch (java.io.IOException ex) {
            System.out.println(ex.getMessage());
            return null;
        } catch (java.security.NoSuchAlgorithmException ex) {
            System.out.println(ex.getMessage());
            return null;
        } catch (java.security.cert.CertificateException ex) {
            System.out.println(ex.getMessage());   
            return null;
        } catch (UnrecoverableKeyException ex) {
            Logger.getLogger(CertLoader.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        } catch (UnrecoverableEntryException ex) {
            Logger.getLogger(CertLoader.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }
}
