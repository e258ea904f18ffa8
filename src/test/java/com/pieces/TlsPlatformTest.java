/*
 * Tests the Android platform layer used by the HTTP client. The first test checks that
 * AndroidPlatform is not built in this test environment. The next tests check how AndroidPlatform
 * sets TLS extensions and reads the chosen ALPN protocol through its socket adapters, answers
 * cleartext questions per host, splits log lines, and cleans certificate chains. cert() turns the
 * Base64 DER constants into certificates, and trusting() builds a trust manager that trusts one
 * root; the chain tests use both. Each test builds its own AndroidPlatform, so no platform state
 * is shared between tests.
 */
package com.pieces;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import android.util.Log;
import app.security.CertificateChainCleaner;
import app.security.TrustAnchorIndex;
import com.google.android.gms.org.conscrypt.OpenSSLSocketImpl;
import com.main.wd.AppTestBase;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import okhttp3.Protocol;
import okhttp3.internal.platform.Platform;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import platform.AndroidPlatform;

public class TlsPlatformTest extends AppTestBase {
    /**
     * Base64 DER text that cert() parses; the chain tests make it the only trust anchor.
     */
    static final String ROOT = "MIIBMzCB26ADAgECAhQBaF0AO4ZAk+op9FAi7rVtOb26nTAKBggqhkjOPQQDAjAPMQ0wCwYDVQQDDARSb290MCAXDTAwMDEwMTAwMDAwMFoYDzIxOTkxMjMxMDAwMDAwWjAPMQ0wCwYDVQQDDARSb290MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEBGKhKb7aAvJ7Fs7fINDb2rEMeo9x9WqwPl7oROQsa7JzIbH6KzwzEauzwAYnpE5ggIDIbQLftChNQcXwhLgkdqMTMBEwDwYDVR0TAQH/BAUwAwEB/zAKBggqhkjOPQQDAgNHADBEAiBxF9yakjTuehZBWWDo8R4uIM9XqZlSX0yI7HWFuKx3qQIgS0xnAAeAhemyX1N5AMSZme1wadGkYa/QKNfcrKU6Obw=";
    /** Same subject as ROOT, another key. */
    static final String OTHER_ROOT = "MIIBNTCB26ADAgECAhQmatWKHHz6vQNkT93alGNablHtlTAKBggqhkjOPQQDAjAPMQ0wCwYDVQQDDARSb290MCAXDTAwMDEwMTAwMDAwMFoYDzIxOTkxMjMxMDAwMDAwWjAPMQ0wCwYDVQQDDARSb290MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEIE7PzleTjJd399sdU5VG5kyZt8EMEHmDOBaueNkig7zikrIPoD3J8pCKhzTve2FQeJ/RjEi22CDl8iYaqDCpKKMTMBEwDwYDVR0TAQH/BAUwAwEB/zAKBggqhkjOPQQDAgNJADBGAiEA7ELZ6SP9J/ZSyB/9gOB2qEUzOs6oKlzcYRGGJcKmHxMCIQDSuVD97DyraOLgPxPUj4j6ugDEhZMG68vCRsriLAifCA==";
    /** Signed by ROOT. */
    static final String LEAF = "MIIBHzCBxqADAgECAhQSY02p7WnrW71wtw8CWn5xZ1GjIjAKBggqhkjOPQQDAjAPMQ0wCwYDVQQDDARSb290MCAXDTAwMDEwMTAwMDAwMFoYDzIxOTkxMjMxMDAwMDAwWjAPMQ0wCwYDVQQDDARsZWFmMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEJO7322NMcFiF1obcYHeBiO21ShRqf7NFTyQT8xBYhyRYfzqv1ZOJBAZLKvLkFK5whzlESklLC7v9MCIl9WAUkDAKBggqhkjOPQQDAgNIADBFAiACf+OXWkLXnPKcUS6/JyC4TmUnclPn0Y7KZU7KYYZZ6gIhAKQ7DHM2ZJ2nyoL7erwx9vTXvJ+UOg5bJn1kCq1gCrFH";

    /**
     * Base64-decodes and parses one X.509 certificate. A malformed string fails with
     * IllegalArgumentException from the decoder or CertificateException from the factory.
     */
    static X509Certificate cert(String der) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(der)));
    }

    /**
     * Builds a trust manager whose only anchor is root. It does not use the system CAs, so a chain
     * that does not end at root is refused.
     */
    static X509TrustManager trusting(X509Certificate root) throws Exception {
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        // An in-memory keystore must be loaded, even with null stream and password, before
        // setCertificateEntry; otherwise it throws KeyStoreException.
        ks.load(null, null);
        ks.setCertificateEntry("root", root);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        // Takes the first manager the default factory returns and casts it to X509TrustManager.
        return (X509TrustManager) tmf.getTrustManagers()[0];
    }

    @Test
    public void offAnAndroidVmNoAndroidPlatformIsBuilt() {
        assertNull(AndroidPlatform.companion.buildIfSupported());
    }

    @Test
    public void alpnIsSetThroughTheFirstAdapterThatTakesTheSocket() {
        AndroidPlatform platform = new AndroidPlatform();
        // Adapters that could not be built must be absent from the list, not stored as null
        // entries.
        assertFalse(platform.socketAdapters.contains(null));
        OpenSSLSocketImpl socket = new OpenSSLSocketImpl();
        List<Protocol> protocols = Arrays.asList(Protocol.HTTP_2, Protocol.HTTP_1_1);
        // One call should enable session tickets, set the SNI hostname and write the ALPN list on
        // the first adapter that accepts this socket.
        platform.configureTlsExtensions(socket, "api.example.test", protocols);
        assertTrue(socket.sessionTickets);
        assertEquals("api.example.test", socket.hostname);
        // ALPN uses length-prefixed names, so [h2, http/1.1] becomes
        // 2,'h','2',8,'h','t','t','p','/','1','.','1'.
        assertArrayEquals(Platform.Companion.concatLengthPrefixed(protocols), socket.alpnProtocols);
        // Before any negotiation, alpnSelected is null, so no protocol is reported.
        assertNull(platform.getSelectedProtocol(socket));
        socket.alpnSelected = "h2".getBytes();
        assertEquals("h2", platform.getSelectedProtocol(socket));
    }

    @Test
    public void aSocketNoAdapterTakesIsLeftAlone() {
        // A socket of some other provider: its class is outside every adapter's package.
        OpenSSLSocketImpl socket = new OpenSSLSocketImpl() { };
        socket.alpnSelected = "h2".getBytes();
        AndroidPlatform platform = new AndroidPlatform();
        platform.configureTlsExtensions(socket, "api.example.test", Arrays.asList(Protocol.HTTP_2));
        // Nothing was written, and at 83 the preset alpnSelected is not read either, so the read
        // also goes through the adapters.
        assertNull(socket.hostname);
        assertNull(socket.alpnProtocols);
        assertNull(platform.getSelectedProtocol(socket));
    }

    @Test
    public void cleartextIsAllowedPerHostAsThePolicySays() {
        // The policy is a process-wide instance, so the old one is saved and restored in finally;
        // otherwise it would leak into other tests.
        libcore.net.NetworkSecurityPolicy before = libcore.net.NetworkSecurityPolicy.getInstance();
        libcore.net.NetworkSecurityPolicy.setInstance(new libcore.net.NetworkSecurityPolicy() {
            @Override public boolean isCleartextTrafficPermitted() { return false; }
            @Override public boolean isCleartextTrafficPermitted(String host) { return host.equals("127.0.0.1"); }
            @Override public boolean isCertificateTransparencyVerificationRequired(String host) { return false; }
        });
        try {
            AndroidPlatform platform = new AndroidPlatform();
            assertTrue(platform.isCleartextTrafficPermitted("127.0.0.1"));
            assertFalse(platform.isCleartextTrafficPermitted("api.example.test"));
        } finally {
            libcore.net.NetworkSecurityPolicy.setInstance(before);
        }
    }

    @Test
    public void logLinesAreSplitAt4000Characters() {
        // Clears earlier output so that index 0 is this test's first line.
        ShadowLog.clear();
        char[] longLine = new char[9000];
        Arrays.fill(longLine, 'a');
        AndroidPlatform platform = new AndroidPlatform();
        // The message is first split at the newline into a 9000-char line and "end". The 9000-char
        // line is then cut into 4000, 4000 and 1000 chars, which gives the four sizes below.
        platform.log(new String(longLine) + "\nend", Platform.WARN, null);
        // Platform.INFO is written at Log.DEBUG, as asserted at 118. The exception follows as its
        // own entry after the message.
        platform.log("failed", Platform.INFO, new IOException("boom"));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("OkHttp");
        int[] sizes = {4000, 4000, 1000, 3};
        for (int i = 0; i < sizes.length; i++) {
            assertEquals(Log.WARN, logs.get(i).type);
            assertEquals(sizes[i], logs.get(i).msg.length());
        }
        assertEquals("failed", logs.get(4).msg);
        assertEquals(Log.DEBUG, logs.get(4).type);
        assertEquals("java.io.IOException: boom", logs.get(5).msg);
    }

    @Test
    public void aChainIsCleanedToItsTrustedRootAndAnUntrustedOneRefused() throws Exception {
        X509Certificate root = cert(ROOT), other = cert(OTHER_ROOT), leaf = cert(LEAF);
        X509TrustManager trustManager = trusting(root);
        okhttp3.internal.tls.CertificateChainCleaner cleaner = CertificateChainCleaner.Companion.fromTrustManager(trustManager);
        // The cleaner appends the trusted root that signed the leaf, giving [leaf, root].
        assertEquals(Arrays.<Certificate>asList(leaf, root), cleaner.clean(Arrays.asList(leaf), "api.example.test"));
        // OTHER_ROOT is not the trusted anchor, so no trusted path exists and clean refuses it.
        assertThrows(SSLPeerUnverifiedException.class, () -> cleaner.clean(Arrays.asList(other), "api.example.test"));
        // The platform's cleaner, built from the same trust manager, must give the same chain.
        List<Certificate> onAndroid = new AndroidPlatform().buildCertificateChainCleaner(trustManager).clean(Arrays.asList(leaf), "api.example.test");
        assertEquals(Arrays.<Certificate>asList(leaf, root), onAndroid);
    }

    @Test
    public void theIssuerIsTheCaWhoseKeySignedTheCertificate() throws Exception {
        X509Certificate root = cert(ROOT), other = cert(OTHER_ROOT), leaf = cert(LEAF);
        // OTHER_ROOT is listed first and has the same subject as ROOT. findIssuer still returns
        // ROOT, so it must check which key verifies the signature, not just the subject.
        assertSame(root, new TrustAnchorIndex(other, root).findIssuer(leaf));
        // ROOT matches OTHER_ROOT's issuer name, but ROOT's key did not sign OTHER_ROOT, so no
        // issuer is found.
        assertNull(new TrustAnchorIndex(root).findIssuer(other));
    }
}
