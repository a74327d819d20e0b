package com.ca.applet.ca;

import java.security.KeyStore.PrivateKeyEntry;
import java.security.cert.Certificate;

/**
 * Holds an alias with its private key entry and certificate chain; the chain array is stored and
 * returned as given, so callers share it.
 */
public class CAObject {
	private String aliasName;
	private Certificate[] chain;
	private PrivateKeyEntry key;
	
	public CAObject(String aliasName, PrivateKeyEntry key, Certificate[] chain) {
		this.aliasName = aliasName;
		this.chain = chain;
		this.key = key;
	}

	/**
	 * @return the aliasName
	 */
	public String getAliasName() {
		return aliasName;
	}

	/**
	 * @param aliasName the aliasName to set
	 */
	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}

	/**
	 * @return the chain
	 */
	public Certificate[] getChain() {
		return chain;
	}

	/**
	 * @param chain the chain to set
	 */
	public void setChain(Certificate[] chain) {
		this.chain = chain;
	}

	/**
	 * @return the key
	 */
	public PrivateKeyEntry getKey() {
		return key;
	}

	/**
	 * @param key the key to set
	 */
	public void setKey(PrivateKeyEntry key) {
		this.key = key;
	}
}
