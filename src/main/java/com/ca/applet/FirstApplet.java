/*
 * An AWT applet that only paints a fixed greeting at (40, 20).
 */
package com.ca.applet;

import java.applet.Applet;
import java.awt.Graphics;

public class FirstApplet extends Applet {

    @Override
    public void paint(Graphics g) {
        g.drawString("Welcome in Java Applet.", 40, 20);
    }
}
