/*
 * Loads DataSignApplet through the launcher stub with Base64 content. It then works the applet's
 * Swing dialog as a user would and reads what the applet hands to the page from standard output,
 * where the JSObject stub prints each call. Signed results are checked with
 * SignXmlContentTest.validates against chains from CertLoader. MessageDialogs answers the modal
 * messages the applet shows on failure. The tests also cover uploadSignature with and without a
 * host, and the static certificate parsers.
 */
package com.ca.applet;

import static com.ca.applet.MessageDialogs.messageCode;
import static com.ca.applet.MessageDialogs.messageOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.HashSet;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;

import host.AppletLauncher;

import org.bouncycastle.util.encoders.Base64;
import org.junit.After;
import org.junit.Test;

import com.ca.applet.ca.CAObject;
import com.zalvevia.SignXmlContentTest;

public class DataSignAppletTest {

    private static final String XML = "<hoaDon><soHD>0001</soHD></hoaDon>";

    /**
     * Keeps the real standard output so restoreOut can put it back after each test, because launch
     * redirects output into printed.
     */
    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @After
    public void restoreOut() {
        System.setOut(stdout);
    }

    private DataSignApplet launch(String content) throws Exception {
        // Autoflush and UTF-8 make each printed line reach the buffer at once, and the Vietnamese
        // text decodes correctly in handedToPage.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        return (DataSignApplet) AppletLauncher.launch("com.ca.applet.DataSignApplet",
                "content=" + new String(Base64.encode(content.getBytes())));
    }

    /** The applet's dialog "Ký điện tử" that is on the screen. */
    private static JDialog signDialog() {
        for (Window window : Window.getWindows()) {
            // The dialog is found by its title, and only while it is showing.
            if (window.isShowing() && window instanceof JDialog && "Ký điện tử".equals(((JDialog) window).getTitle())) {
                return (JDialog) window;
            }
        }
        return null;
    }

    /** The visible control of that type on the dialog's panel. */
    private static <T> T control(JDialog dialog, Class<T> type) {
        // Only the first child of the content pane is searched, since it is the panel holding the
        // controls. Hidden controls are skipped, so a visible one of the given type is returned.
        for (Component component : ((Container) dialog.getContentPane().getComponent(0)).getComponents()) {
            if (component.isVisible() && type.isInstance(component)) {
                return type.cast(component);
            }
        }
        return null;
    }

    private String handedToPage() throws Exception {
        String out = printed.toString("UTF-8");
        // The JSObject stub prints the function name and then each argument on its own line.
        // Everything after the name line is therefore the single argument the page receives. With
        // no call yet, the result is null.
        String call = "fillDataFromApplet" + System.lineSeparator();
        return out.contains(call) ? out.substring(out.indexOf(call) + call.length()).trim() : null;
    }

    @Test
    public void signButtonSignsContentWithChosenCertificateAndHandsItToPage() throws Exception {
        launch(XML);
        JDialog dialog = signDialog();
        JComboBox<?> certificates = control(dialog, JComboBox.class);
        JButton sign = control(dialog, JButton.class);
        assertEquals("Ký điện tử", sign.getText());
        assertTrue(sign.isEnabled());
        HashSet<Object> aliases = new HashSet<Object>();
        for (int i = 0; i < certificates.getItemCount(); i++) {
            aliases.add(certificates.getItemAt(i));
        }
        assertEquals(new HashSet<Object>(Arrays.asList("signer1", "signer2", "expired")), aliases);

        certificates.setSelectedItem("signer2");
        sign.doClick();
        // Polls every 50 ms, up to 200 times (about 10 seconds), until the page has the result,
        // the dialog has closed and no splash window is on screen.
        for (int i = 0; i < 200 && (handedToPage() == null || dialog.isShowing() || splash(true)); i++) {
            Thread.sleep(50);
        }
        String signed = handedToPage();
        assertTrue(signed, signed.contains("<soHD>0001</soHD>"));
        // Validation passes only if signer2's key made the signature and KeyInfo holds signer2's
        // chain.
        assertTrue(SignXmlContentTest.validates(signed, CertLoader.getCAbyAlias("signer2", "").getChain()));
        assertFalse(dialog.isShowing());
        assertFalse(splash(true));
        // A splash window was created during signing and was hidden again by the end.
        assertTrue(splash(false));
    }

    /** Whether a splash window was made, or with showing, whether one is on the screen. */
    private static boolean splash(boolean showing) {
        for (Window window : Window.getWindows()) {
            // With showing false, a hidden SplashWindow also counts.
            if (window instanceof SplashWindow && (window.isShowing() || !showing)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void signingReportsExpiredCertificateAndContentThatIsNotXml() throws Exception {
        final DataSignApplet expired = launch(XML);
        JDialog dialog = signDialog();
        control(dialog, JComboBox.class).setSelectedItem("expired");
        // The expired certificate brings up code 15's message, and the dialog closes as well.
        assertEquals(messageCode(15), messageOf(() -> expired.testSignXML()));
        assertFalse(dialog.isShowing());

        final DataSignApplet notXml = launch("not xml");
        control(signDialog(), JComboBox.class).setSelectedItem("signer1");
        assertEquals(messageCode(5), messageOf(() -> notXml.testSignXML()));
        // Neither launch handed anything to the page, so printed holds no fillDataFromApplet call.
        assertNull(handedToPage());
    }

    @Test
    public void uploadSignatureSignsBeanContentOnlyWithHost() throws Exception {
        DataSignApplet applet = launch(XML);
        CAObject ca = CertLoader.getCAbyAlias("signer1", "");
        CommDataBean bean = new CommDataBean();
        bean.setCertChain(ca.getChain());
        // With a host, a bean holding a valid chain gives 3, and its content becomes the signed
        // XML.
        assertEquals(3, applet.uploadSignature(bean, ca.getKey(), "http://localhost/sign").getResultCode());
        assertTrue(SignXmlContentTest.validates(bean.getContent(), ca.getChain()));
        CAObject expired = CertLoader.getCAbyAlias("expired", "");
        // A new bean without a chain, together with the expired alias's key, gives 15.
        assertEquals(15, applet.uploadSignature(new CommDataBean(), expired.getKey(), "http://localhost/sign").getResultCode());

        CommDataBean unsigned = new CommDataBean();
        unsigned.setCertChain(ca.getChain());
        // With a null host, the returned MessageCode keeps its default code 0. The bean's content
        // is then the launch content, Base64-encoded and unsigned.
        assertEquals(new MessageCode().getResultCode(), applet.uploadSignature(unsigned, ca.getKey(), null).getResultCode());
        assertEquals(XML, new String(Base64.decode(unsigned.getContent())));
    }

    @Test
    public void certificateHelpersReadCertificatesAndGiveNullOnBadInput() throws Exception {
        Certificate cert = CertLoader.getCAbyAlias("signer1", "").getChain()[0];
        File file = File.createTempFile("cert", ".cer");
        file.deleteOnExit();
        Files.write(file.toPath(), cert.getEncoded());
        // The same certificate is read back from a DER file, from Base64 text and from raw bytes.
        assertEquals(cert, DataSignApplet.getCertificate(file.getPath()));
        assertEquals(cert, DataSignApplet.getX509Cert(new String(Base64.encode(cert.getEncoded()))));
        assertEquals(cert, DataSignApplet.getX509Cert(cert.getEncoded()));

        // A missing file, bytes that are not a certificate, empty text and null each give null
        // rather than an exception.
        assertNull(DataSignApplet.getCertificate(file.getPath() + ".missing"));
        assertNull(DataSignApplet.getX509Cert(new String(Base64.encode(new byte[] { 1, 2, 3 }))));
        assertNull(DataSignApplet.getX509Cert(""));
        assertNull(DataSignApplet.getX509Cert(new byte[] { 1, 2, 3 }));
        assertNull(DataSignApplet.getX509Cert((byte[]) null));
    }
}
