/*
 * Runs the call on a new thread, because a modal dialog blocks its caller. It polls the open
 * windows for a showing dialog that holds a JOptionPane, presses OK on the event thread, and then
 * waits for the call to finish.
 */
package com.ca.applet;

import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Runs a call that shows a modal JOptionPane message, closes the message from this thread and
 * returns its text.
 */
public class MessageDialogs {

    public static String messageOf(Callable<?> call) throws Exception {
        FutureTask<?> task = new FutureTask<>(call);
        new Thread(task).start();
        // Polls every 50 ms, up to 400 times (about 20 seconds). If no message appears, it waits
        // one more second for the call and returns null, so a call that shows nothing either
        // finishes or fails with a timeout.
        for (int i = 0; i < 400; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()
                        && ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane) {
                    final JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            pane.setValue(JOptionPane.OK_OPTION);
                        }
                    });
                    task.get(20, TimeUnit.SECONDS);
                    return String.valueOf(pane.getMessage());
                }
            }
            Thread.sleep(50);
        }
        task.get(1, TimeUnit.SECONDS);
        return null;
    }

    /** The message that the applet shows for that result code. */
    public static String messageCode(int code) {
        MessageCode msgCode = new MessageCode();
        msgCode.setResultCode(code);
        return msgCode.getResultString();
    }
}
