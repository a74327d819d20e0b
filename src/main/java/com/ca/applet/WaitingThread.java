package com.ca.applet;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.SwingUtilities;

/**
 * Shows or hides the shared splash window depending on mode; the work runs on the Swing event
 * thread through invokeLater.
 */
class WaitingThread extends Thread {
    /**
     * Static so that an instance built with 1 can dispose the window an earlier instance showed.
     */
    private static SplashWindow splashWindow = null;
    long mode;
    
    WaitingThread() {
    }
    
    WaitingThread(long mode) {
        this.mode = mode;
    }
    
    public void run() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                URL imageURL = getClass().getResource("loading1.gif");

                if ( imageURL != null ) {
                    Image splashImage = Toolkit.getDefaultToolkit().getImage(imageURL);
                    if ( splashImage != null ) {
                        // a value of 1 means "hide the splash", anything else shows it
                        if ( mode != 1 ) {
                            splashWindow  = new SplashWindow(splashImage);
                            splashWindow.splash();
                        }
                    }
                    // Hiding is reached only when loading1.gif is found as a resource.
                    if (mode == 1) {
                        if (splashWindow != null) {
                            splashWindow.dispose();
                        }
                    }
                }
            }
        });


    }
}
