/*
 * Produces a PEM object on demand, reporting failure as PemGenerationException.
 */
package com.belratro;

import org.bouncycastle.util.io.pem.PemGenerationException;
import org.bouncycastle.util.io.pem.PemObject;

public interface PemObjectGenerator {
	public PemObject generate() throws PemGenerationException;
}
