package com.ca.applet;

import java.net.URL;

/** Class designed to get resources. */
public class Images {

    /**
     * Names resolve relative to this package unless they start with "/". Returns null when not
     * found.
     */
    public static URL get(final String name) {
        return Images.class.getResource(name);
    }
}
