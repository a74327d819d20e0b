package host;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

/**
 * Stand-in for the browser with its Java Plug-in: creates the applet class named by the first
 * argument, answers getParameter from the name=value pairs that follow, shows the applet in a
 * window and calls init() and start(), as the browser does when it loads the page.
 */
public class AppletLauncher implements AppletStub {

    private final Map<String, String> parameters = new HashMap<String, String>();

    public static void main(String[] args) throws Exception {
        launch(args[0], Arrays.copyOfRange(args, 1, args.length));
    }

    public static Applet launch(String className, String... pairs) throws Exception {
        AppletLauncher stub = new AppletLauncher();
        for (String pair : pairs) {
            int eq = pair.indexOf('=');
            stub.parameters.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        Applet applet = (Applet) Class.forName(className).getDeclaredConstructor().newInstance();
        applet.setStub(stub);
        JFrame frame = new JFrame(className);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.add(applet);
        frame.setSize(400, 200);
        frame.setVisible(true);
        applet.init();
        applet.start();
        return applet;
    }

    public String getParameter(String name) {
        return parameters.get(name);
    }

    public boolean isActive() {
        return true;
    }

    public URL getDocumentBase() {
        return null;
    }

    public URL getCodeBase() {
        return null;
    }

    public AppletContext getAppletContext() {
        return null;
    }

    public void appletResize(int width, int height) {
    }
}
