package com.ca.applet;

import java.io.Serializable;
import java.security.cert.Certificate;

/**
 * Data exchanged with the signing servlet: the content to sign, its type, the signer's certificate
 * chain and the servlet's result code.
 */
public class CommDataBean implements Serializable {

    public final static String TYPE_SIGN_BAN_POSITION = "SIGN_BAN_POSITION";

    private String content;
    private String type;
    private Certificate[] certChain;
    private int code;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Certificate[] getCertChain() {
        return certChain;
    }

    public void setCertChain(Certificate[] certChain) {
        this.certChain = certChain;
    }

    public int getCode() {
        return code;
    }
}
