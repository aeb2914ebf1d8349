package com.quaroza.kernel.dev;

import com.quaroza.kernel.KernelPrefs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SSLSocketTunneling {

    /**
     * Opens an SSL socket to the server through the configured MQTT proxy,
     * either the system proxy ("system") or an explicit "host:port".
     *
     * @return the tunneled socket, or null if no proxy is usable or tunneling failed
     */
    public static Socket getTunnelSocket(String serverName, int port) {
        // Any value other than "system" must be exactly "host:port", e.g. "myproxy:8080". Extra
        // colons or a non-numeric port return null, and the caller then connects without a proxy.
        String proxyUrl = KernelPrefs.getMqttProxy();
        if ("system".equals(proxyUrl)) {
            InetSocketAddress sa = getProxy();
            if (sa == null) return null;
            return getSocketByProxy(serverName, port, sa);
        }
        String[] proxyInfo = proxyUrl.split(":");
        if (proxyInfo.length != 2) {
            return null;
        }
        int proxyPort;
        try {
            proxyPort = Integer.parseInt(proxyInfo[1]);
        } catch (Exception e) {
            return null;
        }
        InetSocketAddress sa = new InetSocketAddress(proxyInfo[0], proxyPort);
        return getSocketByProxy(serverName, port, sa);
    }

    /**
     * The order is required. The CONNECT handshake runs on the plain socket first, then SSL is
     * layered over it with serverName, so the SSL handshake reaches the real server through the
     * tunnel. Passing true means closing the SSL socket also closes the plain one.
     */
    public static Socket getSocketByProxy(String serverName, int port, InetSocketAddress sa) {
        Socket connectedSocket = null;
        SSLSocket sslSocket = null;
        try {

            SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
            connectedSocket = new Socket(sa.getHostName(), sa.getPort());
            doTunnelHandshake(connectedSocket, serverName, port);
            sslSocket = (SSLSocket) factory.createSocket(connectedSocket, serverName, port, true);
            return sslSocket;
        } catch (Exception e) {
            e.printStackTrace();

            // No SSL socket owns the plain socket yet, so it is closed here on any failure.
            try {
                if (connectedSocket != null){
                    connectedSocket.close();
                }
            } catch (Exception e2) {
                // Closing the plain socket failed; nothing more to do.
                e2.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Get a proxy from the default proxy selector
     *
     * @return an InetSocketAddress or null if there is no proxy
     */
    private static InetSocketAddress getProxy() {

        // Look up http proxy to connect through
        ProxySelector selector = ProxySelector.getDefault();
        // Only the first proxy the selector offers is used, and only if it is an HTTP proxy with
        // an InetSocketAddress. DIRECT or SOCKS results give null. The URI only drives the
        // selector's lookup.
        List<java.net.Proxy> proxies = selector.select(URI.create("http://itiger.com"));
        if (proxies.isEmpty() || proxies.get(0).type() != Proxy.Type.HTTP) {
            return null;
        }

        SocketAddress addr = proxies.get(0).address();
        if(addr instanceof InetSocketAddress)
        {
            return (InetSocketAddress) addr;
        }
        return null;
    }

    /**
     * Send a tunnel request to the proxy server
     *
     * @param tunnelHost the host we want to tunnel through the proxy connection
     * @param port       the port number we want to make connection
     * @throws IOException if the proxy refuses the connection
     */
    private static void doTunnelHandshake(Socket connectedSocket, String tunnelHost, int port)
            throws java.io.IOException {

        OutputStream out = connectedSocket.getOutputStream();

        // The request ends with a blank line so the proxy knows its header is complete.
        String msg = "CONNECT " + tunnelHost + ":" + port + " HTTP/1.1\r\n" + "User-Agent: " + "sun.net.www.protocol.http.HttpURLConnection.userAgent" + "\r\n\r\n";
        byte[] b;
        try {
            /* We really do want ASCII7 -- the http protocol doesn't change
             * with locale.
             */
            b = msg.getBytes("ASCII7");
        } catch (UnsupportedEncodingException ignored) {
            /* If ASCII7 isn't there, fall back to the default charset. */
            b = msg.getBytes();
        }

        out.write(b);
        out.flush();

        /* We need to store the reply so we can create a detailed
         * error message to the user.
         */
        byte[] reply = new byte[200];
        int replyLen = 0;
        int newlinesSeen = 0;
        boolean headerDone = false; /* Done on first newline */

        InputStream in = connectedSocket.getInputStream();
        /* Every byte of the response header, line breaks included */
        byte[] received = new byte[2048];
        int receivedLen = 0;

        // Reads one byte at a time until two newlines in a row, with CR skipped: that is the blank
        // line ending the proxy's header. It reads no further, so the first tunneled byte is left
        // for the SSL handshake.
        while (newlinesSeen < 2) {
            int i = in.read();
            if (i < 0) {
                throw new java.io.IOException("Unexpected EOF from proxy");
            }
            received[receivedLen++] = (byte) i;
            if (i == '\n') {
                headerDone = true;
                ++newlinesSeen;
            } else if (i != '\r') {
                newlinesSeen = 0;
                // Only the status line, the bytes before the first newline, is kept, capped at 200
                // bytes.
                if (!headerDone && replyLen < reply.length) {
                    reply[replyLen++] = (byte) i;
                }
            }
        }

        /* The full header is decoded but not used. */
        new String(received, 0, receivedLen, "ASCII7");

        /* Converting the byte array to a string is slightly wasteful
         * in the case where the connection was successful, but it's
         * insignificant compared to the network overhead.
         */
        String replyStr;
        try {
            replyStr = new String(reply, 0, replyLen, "ASCII7");
        } catch (UnsupportedEncodingException ignored) {
            replyStr = new String(reply, 0, replyLen);
        }

        /* Only an HTTP/1.1 200 status line is accepted. */
        if (!replyStr.startsWith("HTTP/1.1 200")) {
            throw new java.io.IOException("Unable to tunnel through "
                    + connectedSocket.toString()
                    + ".  Proxy returns \"" + replyStr + "\"");
        }
    }
}
