/*
 * Tests the client's socket framing. The first test has a local peer send a long reply in two
 * pieces, and SocketFactory.processing must join them into one frame. The second test feeds
 * TlvTools whole, cut-short and back-to-back TLV bytes to check its length counts and its handling
 * of an incomplete tail.
 */
package com.ralvalor.svs.socket;

import com.ralvalor.svs.protocol.random.RandomRequest;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SocketFactoryTest {

    /**
     * A reply of more than 127 bytes (long-form length) that the peer sends in two writes is read
     * back whole.
     */
    @Test
    public void processingReadsAFrameSplitAcrossReads() throws Exception {
        // Seed 7 makes the bytes repeatable; at 600 bytes the reply needs a long-form length,
        // since it exceeds 127 bytes.
        byte[] random = new byte[600];
        new java.util.Random(7).nextBytes(random);
        DERSequence body = new DERSequence(new org.bouncycastle.asn1.ASN1Encodable[]{new ASN1Integer(0), new DEROctetString(random)});
        // The frame is SEQUENCE { 0, 21, [21] EXPLICIT body }, the same shape the client reads
        // from a server.
        byte[] reply = new DERSequence(new org.bouncycastle.asn1.ASN1Encodable[]{new ASN1Integer(0), new ASN1Integer(21),
                new DERTaggedObject(true, 21, body)}).getEncoded();
        try (ServerSocket server = new ServerSocket(0)) {
            Thread peer = new Thread(() -> {
                try (Socket s = server.accept()) {
                    // The peer reads the whole request and drops it before replying, so the
                    // client's write completes before any reply bytes arrive.
                    new ASN1InputStream(s.getInputStream()).readObject();
                    OutputStream out = s.getOutputStream();
                    // The first 100 bytes hold the whole header but only part of the content;
                    // after the 200 ms pause, processing must still be waiting for the rest.
                    out.write(reply, 0, 100);
                    out.flush();
                    Thread.sleep(200);
                    out.write(reply, 100, reply.length - 100);
                    out.flush();
                    // Delays the close by try-with-resources until after the client has had time
                    // to read the second part.
                    Thread.sleep(200);
                } catch (Exception ignored) {
                }
            });
            peer.start();
            Socket socket = SocketFactory.getSocketConnection("127.0.0.1", server.getLocalPort(), 3, 3000);
            ASN1Sequence response = SocketFactory.processing(socket, new RandomRequest((short) 600));
            assertArrayEquals(reply, response.getEncoded());
            SocketFactory.releaseSocketResource(socket);
            // Waiting for the peer ensures it has finished before the server socket is closed.
            peer.join();
        }
    }

    @Test
    public void tlvLengthsAndIncompleteTails() throws Exception {
        // The OCTET STRING has a 4-byte header (04 82 01 2C) and 300 bytes of content, and the
        // SEQUENCE adds another 4 bytes (30 82 01 30), for 308 bytes in total.
        byte[] frame = new DERSequence(new DEROctetString(new byte[300])).getEncoded();
        TlvTools tools = new TlvTools();
        // For a complete buffer, calcValueLength gives the whole TLV's length, header included:
        // 308 here.
        assertEquals(frame.length, tools.calcValueLength(frame, 0, frame.length));
        // the long-form length octets have not all arrived
        assertTrue(tools.calcValueLength(frame, 0, 3) > frame.length);
        // The same list is passed to both unpack calls; the first call leaves it empty, so the
        // second count starts at zero.
        List<Tlv> list = new ArrayList<>();
        byte[] part = new byte[frame.length - 1];
        System.arraycopy(frame, 0, part, 0, part.length);
        // Cutting off the final byte leaves an incomplete TLV, and unpack must return nothing
        // rather than a partial value.
        assertTrue(TlvTools.unpack(list, TlvTools.bytesToHex(part)).isEmpty());
        byte[] two = new byte[frame.length + 3];
        System.arraycopy(frame, 0, two, 0, frame.length);
        // Appends a second TLV: tag 04, length 1, value 0x7F.
        two[frame.length] = 0x04;
        two[frame.length + 1] = 0x01;
        two[frame.length + 2] = 0x7F;
        List<Tlv> tlvs = TlvTools.unpack(list, TlvTools.bytesToHex(two));
        assertEquals(2, tlvs.size());
        // The first value is the SEQUENCE's content, meaning the inner OCTET STRING with its
        // header: 4 + 300 = 304 bytes.
        assertEquals(304, tlvs.get(0).getValue().length);
        assertArrayEquals(new byte[]{0x7F}, tlvs.get(1).getValue());
    }
}
