/*
 * Test double for the TLS socket of Google Play Services' Conscrypt provider, with the same
 * package and class name. The four non-override setters and the getter write to or read public
 * fields, so a test can check what the code under test set up and control the ALPN result it gets
 * back. Every SSLSocket abstract method is a no-op or returns a fixed value, so no real TLS ever
 * runs.
 */
package com.google.android.gms.org.conscrypt;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

/** A socket shaped like the one Google Play Services' TLS provider hands out: it keeps what it is told. */
public class OpenSSLSocketImpl extends SSLSocket {
    /**
     * Each field holds the last value passed to its setter and stays at the default (false or
     * null) until that setter runs.
     */
    public boolean sessionTickets;
    public String hostname;
    public byte[] alpnProtocols;
    /** What the server picked, as the handshake would leave it. */
    public byte[] alpnSelected;

    public void setUseSessionTickets(boolean use) { sessionTickets = use; }
    public void setHostname(String name) { hostname = name; }
    public void setAlpnProtocols(byte[] protocols) { alpnProtocols = protocols; }
    /**
     * Returns whatever the test put in alpnSelected, null if nothing was set.
     */
    public byte[] getAlpnSelectedProtocol() { return alpnSelected; }

    /**
     * No cipher suites or protocols, no session (null) and a handshake that does nothing; client
     * mode always reads true whatever was set.
     */
    @Override public String[] getSupportedCipherSuites() { return new String[0]; }
    @Override public String[] getEnabledCipherSuites() { return new String[0]; }
    @Override public void setEnabledCipherSuites(String[] suites) { }
    @Override public String[] getSupportedProtocols() { return new String[0]; }
    @Override public String[] getEnabledProtocols() { return new String[0]; }
    @Override public void setEnabledProtocols(String[] protocols) { }
    @Override public SSLSession getSession() { return null; }
    @Override public void addHandshakeCompletedListener(HandshakeCompletedListener l) { }
    @Override public void removeHandshakeCompletedListener(HandshakeCompletedListener l) { }
    @Override public void startHandshake() { }
    @Override public void setUseClientMode(boolean mode) { }
    @Override public boolean getUseClientMode() { return true; }
    @Override public void setNeedClientAuth(boolean need) { }
    @Override public boolean getNeedClientAuth() { return false; }
    @Override public void setWantClientAuth(boolean want) { }
    @Override public boolean getWantClientAuth() { return false; }
    @Override public void setEnableSessionCreation(boolean flag) { }
    @Override public boolean getEnableSessionCreation() { return true; }
}
