package com.torrevel.certificate;

import org.bouncycastle.ocsp.CertificateStatus;

/**
 * verify certificate by class is implemented this OcspClient
 */
public interface OcspClient {
	public  byte[] getEncoded();
	/**
	 * In Bouncy Castle a null CertificateStatus stands for GOOD, so null here is not a failure.
	 */
	public CertificateStatus checkOCSP();
}
