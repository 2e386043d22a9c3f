/*
 * Opens TCP connections and runs one request/response exchange over them. processing encodes an
 * IRequest through SvsRequest and writes it. It then reads bytes until they form exactly one TLV
 * and parses the received bytes as an ASN.1 SEQUENCE. The caller owns the socket and closes it
 * with releaseSocketResource.
 */
package com.ralvalor.svs.socket;

import com.ralvalor.svs.execption.ServiceException;
import com.ralvalor.svs.protocol.IRequest;
import com.ralvalor.svs.protocol.SvsRequest;
import com.ralvalor.svs.utils.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1Sequence;

public class SocketFactory {

    /**
     * readTimeOut is in seconds and is multiplied to milliseconds (30 gives 30000), while
     * connectTimeOut goes to connect unchanged, so it is in milliseconds. Each buffer size
     * requested is 67,108,864 bytes.
     */
    public static synchronized Socket getSocketConnection(String hostName, Integer port, Integer readTimeOut, Integer connectTimeOut) throws IOException {
        Socket socket = new Socket();
        //设置读取超时时间
        socket.setSoTimeout(readTimeOut * 1000);
        //允许重新连接
        socket.setReuseAddress(true);
        //设置保持连接
        socket.setKeepAlive(true);
        //设置接收缓冲区大小
        socket.setReceiveBufferSize(64 * 1024 * 1024);
        //设置发送缓冲区大小
        socket.setSendBufferSize(64 * 1024 * 1024);
        try {
            socket.connect(new InetSocketAddress(hostName, port), connectTimeOut);
            return socket;
        } catch (Exception e) {
           // Any connect failure, including a timeout, is rethrown as SocketException carrying
           // only the original message. The socket opened above is not closed on this path.
           throw new SocketException("socket connection exception:" + e.getMessage());
        }
    }

    /**
     * A null or already closed socket is skipped. Otherwise its input stream is closed before the
     * socket itself.
     */
    public static void releaseSocketResource(Socket socket) throws IOException {
        if (socket != null && !socket.isClosed()) {
            FileUtils.close(socket.getInputStream());
            FileUtils.close(socket);
        }
    }

    /**
     * Returns 0 when the whole body was written and flushed, and -1 on any IOException, instead of
     * throwing.
     */
    private static int write(Socket socket, byte[] requestBody)  {
        int result = 0;
        // 流不关闭，关闭会同时关闭socket
        try {
            BufferedOutputStream writer = new BufferedOutputStream(socket.getOutputStream());
            writer.write(requestBody);
            writer.flush();
        } catch (IOException e) {
            //写入异常，可关心是服务端抛出的Exception
            result = -1;
        }
        return result;
    }

    /**
     * Appends each chunk to out and checks the total received against the length computed from the
     * first chunk. Once enough bytes are in, it tries to unpack them as hex TLVs. It returns null
     * if the stream ends before a single TLV is recognised.
     */
    private static TlvDataBody read(Socket socket) throws ServiceException {
        TlvTools tlvTools = new TlvTools();
        try {
            BufferedInputStream reader = new BufferedInputStream(socket.getInputStream());
            byte[] bufferByte = new byte[8 * 1024];
            int bufferLen;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int expectLength = 0;
            boolean loop = true;
            List<Tlv> tlvList = new ArrayList<>();
            while ((bufferLen = reader.read(bufferByte)) != -1) {
                out.write(bufferByte, 0, bufferLen);
                //实际读取的长度
                int readLength = out.toByteArray().length;
                if (loop) {
                    //期望读取的长度，只在首次读取时计算
                    expectLength = tlvTools.calcValueLength(out.toByteArray(), 0, out.toByteArray().length);
                    loop = false;
                }
                if (readLength < expectLength) {
                   continue;
                }
                List<Tlv> unpackDataList = TlvTools.unpack(tlvList, TlvTools.bytesToHex(out.toByteArray()));
                // A result other than exactly one TLV keeps the loop reading more data.
                if (unpackDataList.size() == 1) {
                    TlvDataBody tLvDataBody = new TlvDataBody();
                    tLvDataBody.setData(out.toByteArray());
                    tLvDataBody.setTlv(unpackDataList.get(0));
                    return tLvDataBody;
                }
            }
        } catch (Exception e) {
            throw new ServiceException("read data from socket error caused by:" + e.getMessage());
        }
        return null;
    }

    public static ASN1Sequence processing(Socket socketFd, IRequest request) throws Exception {
        int writeResult = SocketFactory.write(socketFd, new SvsRequest(request).getEncoded());
        // A write failure is reported as a server timeout, whatever the IOException was.
        if (writeResult != 0) {
            throw new ServiceException("server time out");
        }
        TlvDataBody tlvDataBody = SocketFactory.read(socketFd);
        if (tlvDataBody == null) {
            throw new ServiceException("socket read data error");
        }
        // The whole received buffer, not only the TLV value, is parsed as the response SEQUENCE.
        return ASN1Sequence.getInstance(tlvDataBody.getData());
    }

}
