/*
 * Record of one detected token: the library file path, the slot it sits in and its label, used as
 * its display name, fixed after construction.
 */
package com.zalvevia;

public class Token {

    private String libName;
    private long slot;
    private String tokenName;

    public Token(String libName, long slot, String tokenName) {
        this.libName = libName;
        this.slot = slot;
        this.tokenName = tokenName;
    }

    public String getLibName() {
        return libName;
    }

    public long getSlot() {
        return slot;
    }

    public String getTokenName() {
        return tokenName;
    }
}
