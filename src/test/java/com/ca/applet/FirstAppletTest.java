/*
 * Launches FirstApplet through the launcher stub and compares its painting, pixel by pixel, with
 * the greeting drawn at (40, 20) on a fresh 300 by 40 image.
 */
package com.ca.applet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.applet.Applet;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import host.AppletLauncher;

import org.junit.Test;

public class FirstAppletTest {

    @Test
    public void launcherShowsTheGreeting() throws Exception {
        Applet applet = AppletLauncher.launch("com.ca.applet.FirstApplet");
        assertTrue(applet.isShowing());

        BufferedImage expected = new BufferedImage(300, 40, BufferedImage.TYPE_INT_RGB);
        expected.getGraphics().drawString("Welcome in Java Applet.", 40, 20);
        BufferedImage shown = new BufferedImage(300, 40, BufferedImage.TYPE_INT_RGB);
        applet.paint(shown.getGraphics());

        int[] expectedPixels = expected.getRGB(0, 0, 300, 40, null, 0, 300);
        final int background = expectedPixels[0];
        // Guards against a match that proves nothing: the expected image must contain a pixel
        // unlike its corner, so some text was really drawn.
        assertTrue(Arrays.stream(expectedPixels).anyMatch(pixel -> pixel != background));
        assertArrayEquals(expectedPixels, shown.getRGB(0, 0, 300, 40, null, 0, 300));
    }
}
