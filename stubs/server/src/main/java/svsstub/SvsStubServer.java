/*
 * A stand-in for the SVS signature-verification server, for running and testing the SDK here: no
 * such server can be had. It speaks the SDK's wire protocol (../shared/protocol.md) on a loopback
 * port, serves each connection on its own thread with its own state for the multi-part requests,
 * and does the real work of each request with BouncyCastle. Its applications come from a settings
 * file (stubs/server/apps.json): at start it makes a CA and, for each application, a signing and an
 * encryption key pair with certificates issued by that CA.
 *
 * Start: SvsStubServer [settings file] [port]
 */
package svsstub;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

public class SvsStubServer implements AutoCloseable {

    public final StubCa ca;

    private final ServerSocket serverSocket;

    /**
     * Makes the keys and listens on the loopback address; port 0 takes a free port, a negative port
     * the settings file's.
     */
    public SvsStubServer(File settings, int port) throws Exception {
        ca = new StubCa(settings);
        serverSocket = new ServerSocket(port < 0 ? ca.port : port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "svs-stub-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread worker = new Thread(new StubConnection(ca, socket), "svs-stub-connection");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
    }

    /**
     * Response ::= SEQUENCE { version 0, respType, [respType] EXPLICIT body, respTime }
     */
    static byte[] frame(int type, ASN1Encodable body) throws IOException {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(new ASN1Integer(0));
        vector.add(new ASN1Integer(type));
        vector.add(new DERTaggedObject(true, type, body));
        vector.add(new ASN1GeneralizedTime(new Date()));
        return new DERSequence(vector).getEncoded("DER");
    }

    public static void main(String[] args) throws Exception {
        File settings = new File(args.length > 0 ? args[0] : "stubs/server/apps.json");
        SvsStubServer server = new SvsStubServer(settings, args.length > 1 ? Integer.parseInt(args[1]) : -1);
        System.out.println("SVS stand-in listening on " + server.serverSocket.getLocalSocketAddress()
                + " with applications " + server.ca.apps.stream().map(a -> a.name).reduce((a, b) -> a + ", " + b).orElse(""));
        Thread.currentThread().join();
    }
}
