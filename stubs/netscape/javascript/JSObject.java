package netscape.javascript;

import java.applet.Applet;

/**
 * Stand-in for the JSObject of the browser's Java Plug-in: getWindow gives the page's window, and
 * calling one of its functions prints the function's name and then each argument, a line each, to
 * standard output, as the page's function would receive them.
 */
public class JSObject {

    public static JSObject getWindow(Applet applet) {
        return new JSObject();
    }

    public Object call(String methodName, Object... args) {
        System.out.println(methodName);
        for (Object arg : args) {
            System.out.println(arg);
        }
        return null;
    }
}
