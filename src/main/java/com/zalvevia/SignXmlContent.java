/*
 * Parses the XML text into a namespace-aware DOM, builds a signature with one reference that
 * covers the whole document apart from the signature itself, signs it with the private key of the
 * given entry, and writes the document back out as a string. The chain argument goes into KeyInfo
 * as given. Only the private key is read from the entry, not its own chain.
 */
package com.zalvevia;

import java.io.StringReader;
import java.io.StringWriter;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Collections;

import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Signs a whole XML document with an enveloped XML-DSig signature (RSA with SHA-256) whose KeyInfo
 * carries the certificate chain.
 */
public class SignXmlContent {

    /**
     * Content that is not XML throws. The Signature element is appended to the document element.
     */
    public static String signXml(String xml, KeyStore.PrivateKeyEntry key, Certificate[] chain) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // The XML-DSig DOM API works on namespace-aware documents, so the parser must keep
        // namespaces.
        dbf.setNamespaceAware(true);
        Document doc = dbf.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));

        XMLSignatureFactory fac = XMLSignatureFactory.getInstance("DOM");
        // The empty URI refers to the whole document. The enveloped transform drops the Signature
        // element before digesting, so appending the signature does not change the digest it
        // holds.
        Reference ref = fac.newReference("", fac.newDigestMethod(DigestMethod.SHA256, null),
                Collections.singletonList(fac.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null)),
                null, null);
        SignedInfo si = fac.newSignedInfo(
                fac.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null),
                fac.newSignatureMethod(SignatureMethod.RSA_SHA256, null), Collections.singletonList(ref));
        KeyInfoFactory kif = fac.getKeyInfoFactory();
        // Arrays.asList keeps the caller's order, so the X509Data lists the certificates exactly
        // as passed.
        KeyInfo ki = kif.newKeyInfo(Collections.singletonList(kif.newX509Data(Arrays.asList(chain))));
        fac.newXMLSignature(si, ki).sign(new DOMSignContext(key.getPrivateKey(), doc.getDocumentElement()));

        StringWriter writer = new StringWriter();
        // An identity transformer serializes the signed DOM. With default output properties it
        // writes an XML declaration even when the input had none.
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(writer));
        return writer.toString();
    }
}
