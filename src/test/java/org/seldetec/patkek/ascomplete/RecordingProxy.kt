/*
 * Runs an HTTP proxy on a daemon thread that serves one request per connection. It reads each
 * connection up to the end of its headers, records the request line and fetches the absolute URL
 * in it directly. The answer goes back with Content-Length and Connection: close. close() ends the
 * accept loop.
 */
package org.seldetec.patkek.ascomplete

import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.Proxy
import java.net.ServerSocket
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

/**
 * A plain HTTP proxy on this machine: it forwards each "GET http://…" request to its target and
 * records the request line, so a test can tell that the app's requests took it.
 */
class RecordingProxy : AutoCloseable {
    /**
     * Port 0 lets the system pick a free port, which is read through port; binding to loopback
     * keeps the proxy off other interfaces.
     */
    private val socket = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
    val port: Int get() = socket.localPort
    /**
     * Written by the proxy thread and read by the test thread, hence a copy-on-write list.
     */
    val requests = CopyOnWriteArrayList<String>()

    init {
        thread(isDaemon = true, name = "recording-proxy") {
            while (!socket.isClosed) {
                // accept throws once close() has shut the socket, and that ends the loop.
                val client = try { socket.accept() } catch (_: Exception) { break }
                client.use {
                    val reader = it.getInputStream().bufferedReader()
                    val requestLine = reader.readLine() ?: return@use
                    // The headers are read and dropped; the request is sent on without them.
                    while (!reader.readLine().isNullOrEmpty()) Unit
                    requests += requestLine
                    val head = try {
                        // The second space-separated field of a proxy request line is the absolute
                        // target URL; a line without it ends in the 502 branch.
                        val target = URL(requestLine.split(" ")[1])
                        // NO_PROXY, so forwarding never goes through a proxy again.
                        val connection = target.openConnection(Proxy.NO_PROXY) as HttpURLConnection
                        val code = connection.responseCode
                        val body = (if (code < 400) connection.inputStream else connection.errorStream)
                            ?.readBytes() ?: ByteArray(0)
                        "HTTP/1.1 $code Proxied\r\n" +
                            "Content-Type: ${connection.contentType ?: "application/octet-stream"}\r\n" +
                            "Content-Length: ${body.size}\r\nConnection: close\r\n\r\n" to body
                    } catch (_: Exception) {
                        "HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\nConnection: close\r\n\r\n" to ByteArray(0)
                    }
                    it.getOutputStream().apply { write(head.first.toByteArray()); write(head.second); flush() }
                }
            }
        }
    }

    override fun close() = socket.close()
}
