/*
 * The applet opens a Swing signing dialog on each start and fills its certificate combo box from
 * CertLoader. On a sign request, from the button or the Enter key, it Base64-decodes the "content"
 * applet parameter and signs it as XML with the chosen certificate's key and chain. It then passes
 * the signed string to the page's JavaScript function fillDataFromApplet. A token path also
 * exists: isTokenAvailble loads st and mapToken, and getCertificates verifies the selected token
 * with the PIN and refills the same combo box. UI actions run on new worker threads, and the
 * dialog and control fields are replaced on every start.
 */
package com.ca.applet;

import com.ca.applet.ca.CAObject;
import com.zalvevia.SecureToken;
import com.zalvevia.SecureToken3;
import com.zalvevia.SignXmlContent;
import com.zalvevia.St3UsbToken;
import com.zalvevia.Token;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.AccessController;
import java.security.KeyStore;
import java.security.PrivilegedAction;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JOptionPane;

import netscape.javascript.JSObject;

import org.bouncycastle.util.encoders.Base64;

/**
 * This applet signs XML content with a selected certificate and returns it to the page.
 */
public class DataSignApplet extends javax.swing.JApplet {

	/**
	 * Every token call goes through this one shared helper, including getMapTokens, verifyToken,
	 * getKeyEntry, getMapCertificate and getMapCert/setMapCert. The certificate map that
	 * getCertificates fills is therefore the one signContent reads back.
	 */
	private St3UsbToken st3 = new St3UsbToken();

	private Map mapToken = null; // danh sach token

	/**
	 * Assigned only in isTokenAvailble, while getCertificates and signContent call methods on it,
	 * so isTokenAvailble must run before either of them.
	 */
	private SecureToken st = null;

	private javax.swing.JButton checkbutton;

	private javax.swing.JComboBox tokenComboBox;

	private javax.swing.JComboBox certComboBox;

	private javax.swing.JLabel tokenLabel;

	private javax.swing.JLabel pinLabel;

	private javax.swing.JLabel certLabel;

	private javax.swing.JLayeredPane layeredPane;

	private javax.swing.JPasswordField pinField;
	private javax.swing.JButton confirmButton;
	private javax.swing.JButton signButton;
	private javax.swing.JDialog dialog;
	private String maGD;
	private final static String SPLIT_STR = "&!$%";
	private static String VIETTEL_CERT_FILE;
	private static Certificate[] chain;

	/**
	 * Each start disposes of the previous dialog and rebuilds the signing dialog from scratch, so the
	 * controls and listeners belong to the newest dialog only.
	 */
	public void start() {
		System.out.println("-------------START APPLET------------");
		closeDialog();
		showSignal();
	}

	public void init() {
		System.out.println("init-1");
	}

	/**
	 * Runs token discovery inside doPrivileged and turns the inner "1"/"0" string into a boolean.
	 * A null token map shows the result string for code 1 and gives false. Any exception is logged
	 * and also gives false.
	 */
	public boolean isTokenAvailble() throws Exception {
		System.out.println("CHECK TOKEN");
		String ret = AccessController.doPrivileged(new PrivilegedAction<String>() {
			public String run() {
				try {
					st = SecureToken3.initialize();
					mapToken = st3.getMapTokens(st);
					if (mapToken != null)
						return "1";
					else {
						MessageCode msgCode = new MessageCode();
						msgCode.setResultCode(1);
						JOptionPane.showMessageDialog(DataSignApplet.this, msgCode.getResultString());
						return "0";
					}
				} catch (Exception ex) {
					Logger.getLogger(DataSignApplet.class.getName()).log(Level.SEVERE, null, ex);
					System.out.println("LOI KHI GET TOKEN");
					return "0";
				}
			}
		});
		System.out.println("CHECK TOKEN OK");
		if (ret.equals("1")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Builds a new dialog whose controls are placed at absolute positions in a JLayeredPane. The
	 * token label, token combo, PIN label, PIN field and confirm button start hidden, so only the
	 * certificate row and the sign button show. The sign button is enabled even when the
	 * certificate list is empty. The method always returns "".
	 */
	public String showSignal() {
		System.out.println("-------------LOAD FORM DEVAB------------");
		dialog = new javax.swing.JDialog();

		dialog.setAlwaysOnTop(true);
		dialog.setTitle("Ký điện tử");

		layeredPane = new javax.swing.JLayeredPane();
		tokenLabel = new javax.swing.JLabel();
		tokenComboBox = new javax.swing.JComboBox();
		pinLabel = new javax.swing.JLabel();
		confirmButton = new javax.swing.JButton();
		certLabel = new javax.swing.JLabel();
		certComboBox = new javax.swing.JComboBox();
		signButton = new javax.swing.JButton();
		pinField = new javax.swing.JPasswordField();

		dialog.setLayout(new BorderLayout());

		tokenLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		tokenLabel.setText("USB Token :");
		tokenLabel.setVisible(false);
		tokenLabel.setBounds(20, 20, 80, 14);
		layeredPane.add(tokenLabel, javax.swing.JLayeredPane.DEFAULT_LAYER);

		tokenComboBox.setBounds(120, 20, 240, 20);
		tokenComboBox.setVisible(false);

		layeredPane.add(tokenComboBox, javax.swing.JLayeredPane.DEFAULT_LAYER);

		pinLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		pinLabel.setText("Mã PIN :");
		pinLabel.setVisible(false);
		pinLabel.setBounds(20, 50, 80, 14);
		layeredPane.add(pinLabel, javax.swing.JLayeredPane.DEFAULT_LAYER);

		confirmButton.setText("Xác nhận");
		confirmButton.setVisible(false);
		confirmButton.setBounds(270, 50, 90, 23);
		layeredPane.add(confirmButton, javax.swing.JLayeredPane.DEFAULT_LAYER);

		certLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		certLabel.setText("Chứng thư số :");
		certLabel.setBounds(0, 80, 100, 14);
		layeredPane.add(certLabel, javax.swing.JLayeredPane.DEFAULT_LAYER);

		certComboBox.setBounds(120, 80, 240, 20);
		layeredPane.add(certComboBox, javax.swing.JLayeredPane.DEFAULT_LAYER);

		signButton.setText("Ký điện tử");
		signButton.setEnabled(false);
		signButton.setBounds(160, 110, 100, 23);
		layeredPane.add(signButton, javax.swing.JLayeredPane.DEFAULT_LAYER);

		pinField.setBounds(120, 50, 140, 20);
		pinField.setVisible(false);

		// The listener is attached while the field is still hidden, so it only receives keys once
		// the field is shown and has focus.
		pinField.addKeyListener(new MyKeyListener());

		// The combo box shows whatever CertLoader.ListCerts holds right after this init call.
		CertLoader.SunMSCAPIinit();
		ArrayList<String> listCerts = CertLoader.ListCerts;
		// The isEmpty check avoids get(0) on an empty list and prints an empty name instead.
		System.out.println("tokenNames: " + (listCerts.isEmpty() ? "" : listCerts.get(0)));
		String[] certNames = listCerts.toArray(new String[0]);
		certComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(certNames));
		signButton.setEnabled(true);

		layeredPane.add(pinField, javax.swing.JLayeredPane.DEFAULT_LAYER);

		dialog.add(layeredPane, BorderLayout.CENTER);

		dialog.pack();

		// Calling setSize after pack replaces the packed size with a fixed 400 by 200 window.
		dialog.setSize(400, 200);

		dialog.setLocationRelativeTo(null);

		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension screenSize = toolkit.getScreenSize();
		// Centres the dialog by hand and overrides setLocationRelativeTo above. For example, on a
		// 1920x1080 screen x = (1920-400)/2 = 760 and y = (1080-200)/2 = 440.
		int x = (screenSize.width - dialog.getWidth()) / 2;
		int y = (screenSize.height - dialog.getHeight()) / 2;
		dialog.setLocation(x, y);

		dialog.setVisible(true);

		// Each start creates new buttons, so these listeners never pile up on one button across
		// restarts.
		confirmButton.addActionListener(new MyActionListener());
		signButton.addActionListener(new MyActionListener());
		signButton.setEnabled(true);

		System.out.println("-------------END LOAD FORM------------");
		return "";
	}

	/**
	 * Collects getTokenName of each Token value in the map's iteration order. The array is sized
	 * from values().size(), so every slot is filled.
	 */
	public String[] getListTokenName(Map mapToken) {
		Collection tokens = mapToken.values();
		String[] tokenNames = new String[tokens.size()];

		int i = 0;
		for (Iterator it = tokens.iterator(); it.hasNext();) {
			Token element = (Token) it.next();
			tokenNames[i++] = element.getTokenName();
		}
		return tokenNames;
	}

	/**
	 * Returns the map's keys in key-set order. getCertificates shows them as combo items, and
	 * signContent looks the selected item back up in st3.getMapCert(), so display names double as
	 * lookup keys.
	 */
	public String[] getListCertName(Map mapCert) throws CertificateEncodingException {

		Iterator k = mapCert.keySet().iterator();

		String[] certNames = new String[mapCert.size()];

		int i = 0;

		while (k.hasNext()) {
			String key = (String) k.next();
			certNames[i++] = key;
		}

		return certNames;
	}

	/**
	 * Ends any open session on st, then verifies the selected token with the typed PIN. On result
	 * code 3 it reloads certComboBox from the token's key entries. On any other code it shows the
	 * message, clears st3's certificate map and empties the combo box. Exceptions are only logged,
	 * and the method always returns "".
	 */
	public String getCertificates() {
		System.out.println("-----START GET CERTIFICATES------");
		String ret = AccessController.doPrivileged(new PrivilegedAction<String>() {
			public String run() {
				String tokenName = tokenComboBox.getSelectedItem().toString();
				try {
					if (st.isLogin()) {
						st.close();
					}
					Token selectedToken = (Token) mapToken.get(tokenName);
					char[] passwordChar = pinField.getPassword();
					// The field is cleared right after it is read, so a second confirm with no new
					// typing sends an empty PIN.
					pinField.setText(null);
					String usbTokenPin = new String(passwordChar);
					MessageCode msgCode = st3.verifyToken(st, selectedToken, usbTokenPin);
					if (msgCode.getResultCode() == 3) {
						signButton.setEnabled(true);
						// get list chung thu so
						String[] certNames = getListCertName(st3.getMapCertificate(st3.getKeyEntry()));
						certComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(certNames));
						// An empty list disables both the sign button and the combo box, so
						// signing cannot start with nothing selected.
						if (certNames.length == 0) {
							signButton.setEnabled(false);
							certComboBox.setEnabled(false);
						} else {
							signButton.setEnabled(true);
							certComboBox.setEnabled(true);
						}
					} else {
						JOptionPane.showMessageDialog(null, msgCode.getResultString());
						signButton.setEnabled(false);
						st3.setMapCert(null);
						certComboBox.setModel(new javax.swing.DefaultComboBoxModel<>());
					}
				} catch (Exception ex) {
					System.out.println("-----ERROR GET CERTIFICATES------");
					Logger.getLogger(DataSignApplet.class.getName()).log(Level.SEVERE, null, ex);
				}
				return "";
			}
		});
		return ret;
	}

	/**
	 * Both the sign button and Enter reach this method. It decodes the content parameter with the
	 * platform default charset and looks up the CAObject for the selected alias with an empty
	 * password. On code 3 it sends the signed string to fillDataFromApplet as its only argument;
	 * otherwise it shows the message. Either way the sign button is disabled, the combo box
	 * emptied and the dialog closed, so a new start is needed to sign again. Always returns "OK".
	 */
	public String testSignXML() {
		String result = "OK";
		CommDataBean bean = new CommDataBean();
		try {
			initCommonInfor(bean);
			String contentBase64 = bean.getContent();
			byte[] bytesEncoded = Base64.decode(contentBase64);
			String content = new String(bytesEncoded);
			System.out.println("\n\ncontent:\n" + content);
			// Ky xml
			String alias = certComboBox.getSelectedItem().toString();
			String password = "";
			CAObject selectedCA = CertLoader.getCAbyAlias(alias, password);
			MessageCode msgCode = new MessageCode();
			String stringSigned = signOnStringContent(content, msgCode, selectedCA.getKey(), selectedCA.getChain());
			System.out.println("stringSigned:" + stringSigned);
			bean.setContent(stringSigned);
			// This replaces the type copied from the "type" parameter by initCommonInfor.
			bean.setType(CommDataBean.TYPE_SIGN_BAN_POSITION);
			// Check loi ky
			if (msgCode.getResultCode() != 3) {
				JOptionPane.showMessageDialog(null, msgCode.getResultString());
				signButton.setEnabled(false);
				certComboBox.setModel(new javax.swing.DefaultComboBoxModel<>());
				closeDialog();
			} else {
				signButton.setEnabled(false);
				certComboBox.setModel(new javax.swing.DefaultComboBoxModel<>());
				closeDialog();
				String[] str = new String[1];
				str[0] = bean.getContent();
				JSObject win = JSObject.getWindow(this);
				System.out.println("------CERTIFICATE: " + bean.getCertChain() + "----------");
				win.call("fillDataFromApplet", str);

			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
			closeDialog();
		}
		return result;

	}

	/**
	 * Follows the same decode, sign and return flow as testSignXML, inside doPrivileged. It uses
	 * the PIN field text as the CAObject password and also clears st3's certificate map.
	 * st.close() runs after the inner try whatever the result code, but is skipped if an earlier
	 * step throws. Nested catches show any exception message in a dialog, and the method returns
	 * "".
	 */
	public String signContent() {
		System.out.println("-------------SIGN CONTENT APPLET------------");
		final String servletServer = getParameter("sign.server");

		String ret = AccessController.doPrivileged(new PrivilegedAction<String>() {
			public String run() {
				try {
					String host = servletServer;
					try {
						String certName = (String) certComboBox.getSelectedItem();
						KeyStore.PrivateKeyEntry key = (KeyStore.PrivateKeyEntry) st3.getMapCert().get(certName);
						// Init commondatabean
						CommDataBean bean = new CommDataBean();
						initCommonInfor(bean);
						try {
							String contentBase64 = bean.getContent();
							byte[] bytesEncoded = Base64.decode(contentBase64);
							String content = new String(bytesEncoded);
							System.out.println("\n\ncontent:\n" + content);
							// Ky xml
							String alias = certComboBox.getSelectedItem().toString();
							String password = new String(pinField.getPassword());
							CAObject selectedCA = CertLoader.getCAbyAlias(alias, password);
							MessageCode msgCode = new MessageCode();
							bean.setContent(signOnStringContent(content, msgCode, selectedCA.getKey(),
									selectedCA.getChain()));
							System.out.println("signContent.msgCode: " + msgCode.getResultCode());
							// Check loi ky
							if (msgCode.getResultCode() != 3) {
								JOptionPane.showMessageDialog(null, msgCode.getResultString());
								signButton.setEnabled(false);
								st3.setMapCert(null);
								certComboBox.setModel(new javax.swing.DefaultComboBoxModel<>());
								closeDialog();
							} else {
								signButton.setEnabled(false);
								st3.setMapCert(null);
								certComboBox.setModel(new javax.swing.DefaultComboBoxModel<>());
								closeDialog();
								String[] str = new String[1];
								str[0] = bean.getContent();
								JSObject win = JSObject.getWindow(DataSignApplet.this);
								System.out.println("------CERTIFICATE: " + bean.getCertChain() + "----------");
								win.call("fillDataFromApplet", str);

							}
						} catch (Exception e) {
							JOptionPane.showMessageDialog(null, e.getMessage());
						}
						st.close();
					} catch (Exception e) {
						System.out.println("-----ERROR SIGN 1------");
						JOptionPane.showMessageDialog(null, e.getMessage());
					}

				} catch (Exception e) {
					System.out.println("-----ERROR SIGN 2------");
					JOptionPane.showMessageDialog(null, e.getMessage());
				}
				return "";
			}
		});
		return ret;
	}

	/**
	 * Any exception is swallowed, which lets start call this before any dialog exists, while
	 * dialog is still null.
	 */
	public void closeDialog() {
		try {
			dialog.dispose();
		} catch (Exception e) {

		}
	}

	/**
	 * Refills the bean's content and type from the applet parameters, then signs with the given
	 * key and the bean's certificate chain. A null bean, host or content returns the MessageCode
	 * with its code unset. An exception returns code 5; otherwise the code is whatever
	 * signOnStringContent set.
	 */
	public MessageCode uploadSignature(CommDataBean bean, KeyStore.PrivateKeyEntry key, String host) {
		System.out.println("-------------UPLOAD FOR SIGN APPLET------------");
		MessageCode msgCode = new MessageCode();
		if (bean != null) {
			try {
				initCommonInfor(bean);
				if (host == null || bean.getContent() == null) {
					return msgCode;
				}
				Certificate[] cert = bean.getCertChain();
				String contentBase64 = bean.getContent();
				byte[] bytesEncoded = Base64.decode(contentBase64);
				String content = new String(bytesEncoded);
				System.out.println("\n\ncontent:\n" + content);

				String stringSigned = signOnStringContent(content, msgCode, key, cert);

				bean.setContent(stringSigned);
				bean.setType(CommDataBean.TYPE_SIGN_BAN_POSITION);

			} catch (Exception e) {
				msgCode.setResultCode(5);
				System.out.println(e.getMessage());
				return msgCode;
			}
		}
		return msgCode;
	}

	/**
	 * Checks the certificate's validity window first: if now is before notBefore or after
	 * notAfter, it sets code 15 and returns "" without signing. A successful signXml sets code 3.
	 * Any exception, including a certificate that is not X.509, sets code 5 and returns "".
	 * Callers must therefore check the code rather than expect an exception.
	 */
	private String signOnStringContent(String content, MessageCode msgCode, KeyStore.PrivateKeyEntry key,
			Certificate[] cert) {
		// ky xml
		String stringSigned = "";
		try {
			X509Certificate c = (X509Certificate) key.getCertificate();
			Date expirationDate = c.getNotAfter();
			Date effectiveDate = c.getNotBefore();
			Date now = new Date();
			if (now.before(effectiveDate) || now.after(expirationDate)) {
				System.out.println("Chứng thư không có hiệu lực");
				msgCode.setResultCode(15);
				return stringSigned;
			}
			stringSigned = SignXmlContent.signXml(content, key, cert);
			System.out.println("stringSigned:" + stringSigned);
			msgCode.setResultCode(3);
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
			msgCode.setResultCode(5);
		}

		return stringSigned;
	}

	/**
	 * Copies the servlet bean's code into a new MessageCode and uses code 6 if that throws. A null
	 * bean gives an untouched MessageCode.
	 */
	private MessageCode showMessage(CommDataBean fromServletBean) {
		MessageCode msgCode = new MessageCode();
		if (fromServletBean != null) {
			try {
				msgCode.setResultCode(fromServletBean.getCode());
			} catch (Exception ex) {
				msgCode.setResultCode(6);
				ex.printStackTrace();
			}
		}
		return msgCode;
	}

	/**
	 * Writes the bean as one serialized object and reads one CommDataBean back. The flush must
	 * come before getInputStream, which sends the request and waits for the reply. The streams are
	 * closed only on the success path.
	 */
	private CommDataBean sentToServlet(String toservlet, CommDataBean bean) throws Exception {

		URLConnection servletconnection = initConnection(toservlet);

		// get an outputstream to write a message into the connection
		ObjectOutputStream outStream = new ObjectOutputStream(servletconnection.getOutputStream());
		outStream.writeObject(bean);
		outStream.flush();

		// get an inputstream from the connection
		ObjectInputStream in = new ObjectInputStream(servletconnection.getInputStream());
		// read objects from the connection to get servlet's response
		CommDataBean fromServletBean = (CommDataBean) in.readObject();
		in.close();
		outStream.close();

		return fromServletBean;

	}

	/**
	 * Callers decode the copied content as Base64 text right after this call.
	 */
	private CommDataBean initCommonInfor(CommDataBean bean) {
		if (bean != null) {
			String content = getParameter("content");
			String type = getParameter("type");
			bean.setContent(content);
			bean.setType(type);
		}
		return bean;
	}

	/**
	 * Checks only the name suffix, case-insensitively: "A.PDF" passes, and a directory passes only
	 * if its name ends in .pdf.
	 */
	class MyFilter extends javax.swing.filechooser.FileFilter {

		@Override
		public boolean accept(File file) {
			String filename = file.getName();
			if (filename.toLowerCase().endsWith(".pdf"))
				return true;
			else
				return false;
		}

		@Override
		public String getDescription() {
			return "*.pdf";
		}

	}

	/**
	 * Opens a connection to the servlet for exchanging serialized objects
	 * 
	 * @param toServletURL - URL of the servlet
	 */
	private URLConnection initConnection(String toServletURL) throws Exception {
		URL servleturl = new URL(toServletURL);
		URLConnection servletconnection = servleturl.openConnection();
		servletconnection.setDoInput(true);
		servletconnection.setDoOutput(true);
		servletconnection.setUseCaches(false);
		servletconnection.setDefaultUseCaches(false);
		servletconnection.setRequestProperty("Content-Type", "application/x-java-serialized-object");
		return servletconnection;
	}

	/**
	 * Action listener for the confirm and sign buttons
	 */
	class MyActionListener implements ActionListener {

		/**
		 * The clicked button is kept in the checkbutton field, which the worker thread reads to
		 * choose the action. Confirm loads certificates; sign first joins a WaitingThread and then
		 * calls testSignXML. Both buttons are disabled on the event thread before the worker
		 * starts, which blocks repeat sign clicks. The WaitingThread(1L) at the end is started but
		 * not joined.
		 */
		public void actionPerformed(ActionEvent ae) {
			checkbutton = (JButton) ae.getSource();
			if (checkbutton == signButton) {
				signButton.setEnabled(false);
				confirmButton.setEnabled(false);
			}
			Thread t = new Thread(new Runnable() {
				public void run() {
					if (checkbutton == signButton) {
						WaitingThread thread = new WaitingThread();
						thread.start();
						try {
							thread.join();
						} catch (InterruptedException ex) {
							ex.printStackTrace();
						}
					}

					if (checkbutton == confirmButton)
						getCertificates();
					if (checkbutton == signButton)
						testSignXML();
					WaitingThread thread1 = new WaitingThread(1L);
					thread1.start();
				}
			});
			t.start();
		}
	}

	/**
	 * Key listener: Enter confirms the token or signs, depending on the sign button state
	 */
	class MyKeyListener implements KeyListener {

		public void keyTyped(KeyEvent e) {
		}

		public void keyReleased(KeyEvent e) {
		}

		/**
		 * The sign button's enabled state at key time picks the action: enabled means sign, after
		 * disabling both buttons and joining a WaitingThread, and disabled means load certificates
		 * with the PIN. The state is captured as final, so the worker sees the state from the key
		 * press rather than any later change.
		 */
		public void keyPressed(KeyEvent e) {
			int key = e.getKeyCode();
			final boolean checkenable = signButton.isEnabled();
			if (key == KeyEvent.VK_ENTER) {
				if (checkenable == true) {
					signButton.setEnabled(false);
					confirmButton.setEnabled(false);
				}
				Thread t = new Thread(new Runnable() {
					public void run() {
						if (checkenable == true) {
							WaitingThread thread = new WaitingThread();
							thread.start();
							try {
								thread.join();
							} catch (InterruptedException ex) {
								ex.printStackTrace();
							}
						}
						if (checkenable == false)
							getCertificates();
						if (checkenable == true)
							testSignXML();
						WaitingThread thread1 = new WaitingThread(1L);
						thread1.start();
					}
				});
				t.start();
			}
		}
	}

	/**
	 * Parses one X.509 certificate from the file. Try-with-resources closes the stream, and any
	 * failure is printed and returns null.
	 */
	public static Certificate getCertificate(String fileName) {
		try (FileInputStream in = new FileInputStream(fileName)) {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			return cf.generateCertificate(in);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Decodes Base64 text to bytes and parses them as an X.509 certificate. An empty string or a
	 * parse error returns null.
	 */
	public static X509Certificate getX509Cert(String certStr) {
		CertificateFactory cf = null;
		try {
			cf = CertificateFactory.getInstance("X.509");
		} catch (CertificateException e) {
			System.out.println("GetX509Cert:" + e);
		}
		if (!certStr.isEmpty()) {

			try {
				return (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(Base64.decode(certStr
						.getBytes())));
			} catch (CertificateException e) {
				System.out.println("GetX509Cert:" + e);
			}
		}
		return null;
	}

	/**
	 * Works like the String overload but takes raw bytes. A null array or a parse error returns
	 * null.
	 */
	public static X509Certificate getX509Cert(byte[] certBinary) throws Exception {
		CertificateFactory cf = null;
		try {
			cf = CertificateFactory.getInstance("X.509");
		} catch (CertificateException e) {
			System.out.println("GetX509Cert:" + e);
		}
		if (null != certBinary) {
			try {
				return (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(certBinary));
			} catch (CertificateException e) {
				System.out.println("GetX509Cert:" + e);
			}
		}
		return null;
	}

}
