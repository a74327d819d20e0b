package com.belratro;

public interface PemObjectGenerator {
	/**
	 * Builds one PemObject and signals failure by throwing PemGenerationException.
	 */
	public PemObject generate() throws PemGenerationException;
}
