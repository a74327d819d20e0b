/*
 * Keeps results from a SecureToken for lookup by name. Calls go in order: getMapTokens indexes
 * detected tokens by name so one can be chosen, verifyToken logs in with a PIN and keeps that
 * token's key entries, and getMapCertificate maps those entries by certificate common name into
 * mapCert.
 */
package com.zalvevia;

import com.ca.applet.MessageCode;

import java.io.OutputStream;
import java.security.KeyStore.PrivateKeyEntry;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.jce.PrincipalUtil;
import org.bouncycastle.jce.X509Principal;

public class St3UsbToken
{

	public OutputStream getOs() {
		return os;
	}

	private OutputStream os;

	/**
	 * Java KeyStore Certificate Chain.
	 *
	 * @see java.security.cert.Certificate
	 */
	public Certificate[] certificateChain = null;
	/**
	 * Private Key
	 * @see java.security.PrivateKey
	 */
	public PrivateKey privateKey = null;

	private ArrayList<PrivateKeyEntry>keyEntry; 
	private MessageCode messageCode = new MessageCode();

	 private Map mapCert;

	 public Map getMapCert() {
		 return mapCert;
	 }

	 public void setMapCert(Map mapCert) {
		 this.mapCert = mapCert;
	 }

	 public St3UsbToken() {
	 
	}
    public ArrayList<PrivateKeyEntry> getKeyEntry() {
		return keyEntry;
	}

	public void setKeyEntry(ArrayList<PrivateKeyEntry> keyEntry) {
		this.keyEntry = keyEntry;
	}

	/**
	 * Get Message Code
	 *
	 * @return Message Code
	 */
	 public MessageCode getMessageCode() {
		 return messageCode;
	 }
	 
	 

	 /**
	  * Later tokens with the same name replace earlier ones, and null rather than an empty map
	  * comes back when there are no tokens.
	  */
	 public Map getMapTokens(SecureToken st) throws Exception {
			Token token = null;
			Map map = new HashMap();
			ArrayList<Token> tokens = st.getTokens();
			if(tokens != null && tokens.size() > 0){
				for (int i = 0; i < tokens.size(); i++) {
					token = tokens.get(i);
					map.put(token.getTokenName(), token);
				}
				return map;
			}else{
				return null;
			}
	}
	 
	 /**
	  * Key entries are loaded only when initKey returns 3, its success code; on any other code
	  * keyEntry keeps its previous value.
	  */
	 public MessageCode verifyToken(SecureToken st, Token token, String pinCode) throws Exception {
		 MessageCode msgCode = st.initKey(pinCode, token);
			if (msgCode.getResultCode() == 3) {
				setKeyEntry(st.getCertificate());
			}
		 return msgCode;
	}
	 
	 public Map getMapCertificate(ArrayList<PrivateKeyEntry> key) throws Exception {
		 Map map = new HashMap();
			for (int i = 0; i < key.size(); i++) {
				PrivateKeyEntry pke = key.get(i);
				X509Certificate xc = (X509Certificate) pke.getCertificate();
				X509Principal principal = PrincipalUtil.getSubjectX509Principal(xc);
				// Each certificate must be X.509; the key is the first CN value of the subject, so
				// two entries with the same CN keep only the later one.
				map.put((String) principal.getValues(X509Principal.CN).firstElement(), pke);
			}
			setMapCert(map);
			return map;
	 }

}
