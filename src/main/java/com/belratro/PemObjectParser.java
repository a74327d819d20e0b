/*
 * Turns a PEM object into a decoded value, failing with IOException.
 */
package com.belratro;

import java.io.IOException;

import org.bouncycastle.util.io.pem.PemObject;

public interface PemObjectParser {
	public Object parseObject(PemObject obj) throws IOException;
}
