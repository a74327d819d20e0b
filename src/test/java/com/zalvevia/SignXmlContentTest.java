/*
 * Validates signed XML for this file's test and for the applet and token tests. The test itself
 * checks signXml with a fresh RSA key and a self-signed certificate made by Bouncy Castle.
 * validates parses the text and takes the public key from the first certificate in the signature's
 * KeyInfo. It then runs core validation and compares the KeyInfo certificates with the expected
 * chain. The test checks three things: a signature over the original text validates, changing one
 * element's text makes validation fail, and text that is not XML throws.
 */
package com.zalvevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;

import javax.security.auth.x500.X500Principal;
import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.parsers.DocumentBuilderFactory;

import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class SignXmlContentTest {

    /**
     * Core validation of the enveloped signature against the certificate its KeyInfo holds; the
     * certificates of the KeyInfo must be the given chain.
     */
    public static boolean validates(String signedXml, Certificate[] chain) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        Document doc = dbf.newDocumentBuilder().parse(new InputSource(new StringReader(signedXml)));
        // A one-slot array lets the anonymous KeySelector hand the KeyInfo certificates back to
        // this method.
        final Certificate[][] keyInfoChain = new Certificate[1][];
        KeySelector fromKeyInfo = new KeySelector() {
            public KeySelectorResult select(KeyInfo keyInfo, Purpose purpose, AlgorithmMethod method,
                    XMLCryptoContext context) {
                // Reads the first KeyInfo item as X509Data and takes its certificates in order.
                // The first one is treated as the signer, which matches how signXml lists the
                // chain.
                keyInfoChain[0] = ((X509Data) keyInfo.getContent().get(0)).getContent().toArray(new Certificate[0]);
                final Key key = keyInfoChain[0][0].getPublicKey();
                // The lambda implements KeySelectorResult, whose only method returns the key.
                return () -> key;
            }
        };
        DOMValidateContext context = new DOMValidateContext(fromKeyInfo,
                doc.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature").item(0));
        // Core validation checks both the reference digest and the SignatureValue. Changed content
        // makes the digest mismatch, which gives false rather than an exception.
        boolean valid = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(context).validate(context);
        // This check must come after validate, since only validate calls the selector that fills
        // keyInfoChain. A different chain fails this assertion instead of returning false.
        assertEquals(Arrays.asList(chain), Arrays.asList(keyInfoChain[0]));
        return valid;
    }

    @Test
    public void signedXmlValidatesAndChangesBreakIt() throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
        generator.setSerialNumber(BigInteger.ONE);
        generator.setIssuerDN(new X500Principal("CN=Test"));
        generator.setSubjectDN(new X500Principal("CN=Test"));
        // Validity runs from one minute ago to one hour ahead, so the certificate is valid while
        // the test runs.
        generator.setNotBefore(new Date(System.currentTimeMillis() - 60000));
        generator.setNotAfter(new Date(System.currentTimeMillis() + 3600000));
        generator.setPublicKey(pair.getPublic());
        generator.setSignatureAlgorithm("SHA256withRSA");
        X509Certificate cert = generator.generate(pair.getPrivate());
        Certificate[] chain = { cert };
        KeyStore.PrivateKeyEntry key = new KeyStore.PrivateKeyEntry(pair.getPrivate(), chain);

        String signed = SignXmlContent.signXml("<hoaDon><soHD>0001</soHD></hoaDon>", key, chain);
        assertTrue(signed.contains("<soHD>0001</soHD>"));
        assertTrue(validates(signed, chain));
        // Replacing 0001 with 0002 keeps the XML well-formed but changes the digested content.
        assertFalse(validates(signed.replace("<soHD>0001</soHD>", "<soHD>0002</soHD>"), chain));

        try {
            SignXmlContent.signXml("not xml", key, chain);
            fail("content that is not XML must throw");
        } catch (Exception expected) {
        }
    }
}
