/*
 * Part of the stand-in SVS server (see SvsStubServer): the CA it makes at start, and each
 * application's signing and encryption keys with certificates that CA issues.
 */
package svsstub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public class StubCa {

    static {
        Security.addProvider(new BouncyCastleProvider());
    }

    private static final long DAY = 24L * 3600 * 1000;

    private static final AtomicLong SERIAL = new AtomicLong(System.currentTimeMillis());

    /** One application of the settings file, with its keys and certificates. */
    public static class App {
        public String name;
        public String password;
        public int keyIndex;
        public KeyPair signKeys;
        public KeyPair encKeys;
        public X509Certificate signCert;
        public X509Certificate encCert;
    }

    public final KeyPair caKeys;
    public final X509Certificate caCert;
    public final List<App> apps = new ArrayList<>();
    public final int port;

    /**
     * Reads the settings file and makes the CA and every application's keys and certificates.
     */
    public StubCa(File settings) throws Exception {
        JSONObject json = JSON.parseObject(new String(Files.readAllBytes(settings.toPath()), StandardCharsets.UTF_8));
        port = json.getIntValue("port");
        caKeys = generate("SM2", 0);
        X500Name caName = new X500Name("CN=SVS Stand-in CA,O=SVS Stand-in");
        long now = System.currentTimeMillis();
        caCert = issue(caName, caName, caKeys.getPublic(), caKeys.getPrivate(), new Date(now - DAY),
                new Date(now + 3650 * DAY), true, KeyUsage.keyCertSign | KeyUsage.cRLSign);
        JSONArray list = json.getJSONArray("applications");
        for (int i = 0; i < list.size(); i++) {
            JSONObject item = list.getJSONObject(i);
            App app = new App();
            app.name = item.getString("name");
            app.password = item.getString("password");
            app.keyIndex = i + 1;
            String type = item.getString("keyType");
            int bits = item.getIntValue("bits");
            app.signKeys = generate(type, bits);
            app.encKeys = generate(type, bits);
            app.signCert = issue(new X500Name("CN=" + app.name + " sign,O=SVS Stand-in"), app.signKeys.getPublic(),
                    KeyUsage.digitalSignature | KeyUsage.nonRepudiation);
            app.encCert = issue(new X500Name("CN=" + app.name + " enc,O=SVS Stand-in"), app.encKeys.getPublic(),
                    KeyUsage.keyEncipherment | KeyUsage.dataEncipherment);
            apps.add(app);
        }
    }

    public App findByName(String name) {
        for (App app : apps) {
            if (app.name.equals(name)) {
                return app;
            }
        }
        return null;
    }

    public App findByIndex(int keyIndex) {
        return keyIndex >= 1 && keyIndex <= apps.size() ? apps.get(keyIndex - 1) : null;
    }

    /** SM2 (EC on sm2p256v1) or RSA with the given bits. */
    public static KeyPair generate(String type, int bits) throws Exception {
        if ("SM2".equalsIgnoreCase(type)) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", "BC");
            generator.initialize(new ECGenParameterSpec("sm2p256v1"));
            return generator.generateKeyPair();
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "BC");
        generator.initialize(bits);
        return generator.generateKeyPair();
    }

    /** An end-entity certificate issued by this CA, valid from yesterday for a year. */
    public X509Certificate issue(X500Name subject, PublicKey key, int keyUsage) throws Exception {
        long now = System.currentTimeMillis();
        return issue(new X500Name(caCert.getSubjectX500Principal().getName()), subject, key, caKeys.getPrivate(),
                new Date(now - DAY), new Date(now + 365 * DAY), false, keyUsage);
    }

    /** A certificate signed with issuerKey (SM3withSM2 for an EC key, SHA256withRSA otherwise). */
    public static X509Certificate issue(X500Name issuer, X500Name subject, PublicKey key, PrivateKey issuerKey,
                                        Date notBefore, Date notAfter, boolean ca, int keyUsage) throws Exception {
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(issuer,
                BigInteger.valueOf(SERIAL.incrementAndGet()), notBefore, notAfter, subject, key);
        builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(ca));
        builder.addExtension(Extension.keyUsage, true, new KeyUsage(keyUsage));
        String algorithm = "EC".equals(issuerKey.getAlgorithm()) ? "SM3WITHSM2" : "SHA256WITHRSA";
        return new JcaX509CertificateConverter().setProvider("BC").getCertificate(
                builder.build(new JcaContentSignerBuilder(algorithm).setProvider("BC").build(issuerKey)));
    }
}
