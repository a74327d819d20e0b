/*
 * Hardware token session: list detected tokens, log in to one with a PIN, then read its key
 * entries and keystore; close ends the session.
 */
package com.zalvevia;

import com.ca.applet.MessageCode;

import java.io.Closeable;
import java.security.KeyStore;
import java.security.KeyStore.PrivateKeyEntry;
import java.util.ArrayList;

public interface SecureToken extends Closeable{
	public MessageCode initKey(String pin, Token token) throws Exception;
	public ArrayList<Token> getTokens();
	public  ArrayList<PrivateKeyEntry> getCertificate() throws Exception;
	public KeyStore getStore();
	public boolean isLogin();
}
