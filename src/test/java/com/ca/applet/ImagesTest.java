/*
 * Checks that Images.get finds a bundled image by name and gives null for an absent one.
 */
package com.ca.applet;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ImagesTest {

    @Test
    public void getFindsResourcesBesideTheAppletOrGivesNull() {
        assertNotNull(Images.get("loading1.gif"));
        assertNull(Images.get("missing.gif"));
    }
}
