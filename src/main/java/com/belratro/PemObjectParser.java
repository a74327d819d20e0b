package com.belratro;

import java.io.IOException;

public interface PemObjectParser {
	/**
	 * Turns a PemObject into a typed value; callers must cast the returned Object.
	 */
	public Object parseObject(PemObject obj) throws IOException;
}
