package com.ca.applet;

import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * Window without decorations that shows an image centred on the screen, above other windows,
 * until dispose().
 */
class SplashWindow extends JWindow {

    SplashWindow(Image image) {
        getContentPane().add(new JLabel(new ImageIcon(image)));
        setAlwaysOnTop(true);
        pack();
        setLocationRelativeTo(null);
    }

    void splash() {
        setVisible(true);
    }
}
