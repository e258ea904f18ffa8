/*
 * Describes a TLS socket helper that reports support, matches sockets, configures TLS and reads
 * the selected protocol.
 */
package platform2;

import java.util.List;

import javax.net.ssl.SSLSocket;

import okhttp3.Protocol;

public interface SocketAdapter {
    boolean isSupported();

    boolean matchesSocket(SSLSocket sslSocket);

    void configureTls(SSLSocket sslSocket, String hostname, List<? extends Protocol> list);

    String getSelectedProtocol(SSLSocket sslSocket);
}
