/*
 * Sends a binary DNS query to a known resolver address as DNS-over-HTTPS, using a hand-written
 * HTTP/1.1 POST over a TLS socket. resolve looks up the endpoint for the address and takes a
 * PooledSocket from a shared queue. connectTls either reuses that entry's open connection or opens
 * a new one, and sendQuery writes the request, then parses the status, the headers and the body.
 * Entries go back to the pool afterwards, keeping their connection when it is still open. Failures
 * are tallied per address in failureCounts; a successful answer or clearPool resets the tally.
 */
package app.core

import android.os.Build
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URI
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket

/**
 * Holds one pooled TLS connection plus the resolver address and TLS host it was opened for. The
 * fields are volatile because entries pass between threads through the queue.
 */
private class PooledSocket {
    @Volatile
    var socket: SSLSocket? = null

    @Volatile
    var address: String? = null

    @Volatile
    var hostName: String? = null
}

internal object DohClient {
    private const val PORT = 443
    private const val TIMEOUT_MS = 5_000
    private const val MAX_RESPONSE_BYTES = 65_507

    // A run can point every server at a stand-in on this machine: -Dtalvivel.doh.target=host:port.
    private fun target() = System.getProperty("talvivel.doh.target")?.let {
        InetSocketAddress(it.substringBeforeLast(':'), it.substringAfterLast(':').toInt())
    }

    /**
     * When set, connectTls hands each new unconnected socket to check and drops the connection
     * unless it returns true.
     */
    @JvmField
    @Volatile
    var socketFilter: SocketFilter? = null

    @JvmStatic
    fun resolve(query: ByteArray, address: String): ByteArray? {
        // Returns null before Android N, for addresses absent from endpoints, and for queries
        // shorter than the 12-byte DNS header. Callers must treat null as "no answer".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return null
        val endpoint = endpoints[address] ?: return null
        if (query.size < 12) return null
        // An empty pool yields a fresh entry, so concurrent calls never block here.
        val entry = pool.poll() ?: PooledSocket()
        try {
            val socket = connectTls(entry, address, endpoint)
            if (socket != null) {
                val response = sendQuery(socket, address, endpoint, query)
                if (response != null) {
                    // An entry whose connection is still open goes back to the pool as is
                    if (!socket.isClosed) {
                        pool.offer(entry)
                    } else {
                        closeSocket(entry)
                        // A reset entry is re-added only while the pool holds fewer than 16, which
                        // bounds growth from the fresh entries created above.
                        if (pool.size < 16) pool.offer(entry)
                    }
                    return response
                }
            }
        } catch (e: Throwable) {
            closeSocket(entry)
            if (pool.size < 16) pool.offer(entry)
            // Anything escaping the helpers is rethrown, but only after the entry's connection is
            // closed and the entry handed back.
            throw e
        }
        closeSocket(entry)
        if (pool.size < 16) pool.offer(entry)
        return null
    }

    @JvmStatic
    fun clearPool() {
        // Resets the failure tallies and closes the connection of every idle entry. Entries
        // currently lent out by resolve are left alone.
        failureCounts.clear()
        val drained = mutableListOf<PooledSocket>()
        pool.drainTo(drained)
        for (entry in drained) closeSocket(entry)
        // Entries return as empty holders, so the pool keeps its size.
        for (entry in drained) pool.offer(entry)
    }

    /**
     * The socket belongs to the pooled entry, so closing it on any failure here is how resolve
     * learns, through isClosed, to reset the entry instead of reusing it.
     */
    private fun sendQuery(
        socket: SSLSocket,
        address: String,
        endpoint: DohEndpoint,
        query: ByteArray,
    ): ByteArray? {
        try {
            val os = socket.outputStream
            val headers = buildString {
                append("POST ").append(endpoint.path).append(" HTTP/1.1\r\n")
                append("Host: ").append(endpoint.host).append("\r\n")
                append("User-Agent: AdVanish/2.1\r\n")
                append("Accept: application/dns-message\r\n")
                append("Content-Type: application/dns-message\r\n")
                // The body is the raw DNS message, so the length is the query's byte count.
                append("Content-Length: ").append(query.size).append("\r\n")
                append("Connection: keep-alive\r\n")
                append("\r\n")
            }
            os.write(headers.toByteArray(Charsets.UTF_8))
            os.write(query)
            os.flush()

            val input = socket.inputStream

            val statusLine = readLine(input) ?: run {
                closeFailed(socket, address)
                return null
            }
            // Status line: "<version> <code> <reason>"
            val parts = statusLine.trim().split(' ', limit = 3)
            // Any code other than 200 fails; "HTTP/1.1 200 OK" splits into ["HTTP/1.1", "200",
            // "OK"].
            if (parts.size < 2 || parts[1] != "200") {
                closeFailed(socket, address)
                return null
            }

            var contentLength = -1
            var chunked = false
            var keepAlive = true
            while (true) {
                val line = readLine(input) ?: run {
                    closeFailed(socket, address)
                    return null
                }
                if (line.isEmpty()) break
                val colon = line.indexOf(':')
                // Header lines with nothing before the colon are skipped.
                if (colon <= 0) continue
                val name = line.substring(0, colon).trim().lowercase()
                val value = line.substring(colon + 1).trim()
                when (name) {
                    "content-length" -> contentLength = value.toIntOrNull() ?: -1
                    "transfer-encoding" -> if (value.lowercase().contains("chunked")) chunked = true
                    "connection" -> if (value.lowercase().contains("close")) keepAlive = false
                }
            }

            // Chunked encoding wins over Content-Length. A response with neither is rejected,
            // since its end cannot be found on a kept-alive connection.
            val body = when {
                chunked -> readChunkedBody(input)
                contentLength >= 0 -> readExact(input, contentLength)
                else -> null
            }

            if (!keepAlive) {
                // When the server announces Connection: close, closing the socket here makes
                // resolve reset the entry after returning the body.
                runCatching { socket.close() }
            }

            if (body == null) {
                closeFailed(socket, address)
                return null
            }

            // Accept only a DNS message that answers this query
            if (body.size < 12 || !ByteUtils.matches(query, body)) {
                closeFailed(socket, address)
                return null
            }

            // A success clears this address's failure tally.
            failureCounts.remove(address)
            return body
        } catch (_: Exception) {
            closeFailed(socket, address)
            return null
        }
    }

    private fun readExact(input: InputStream, size: Int): ByteArray? {
        // Refuses sizes above MAX_RESPONSE_BYTES before allocating. The loop is needed because
        // read may return fewer bytes than asked.
        if (size < 0 || size > MAX_RESPONSE_BYTES) return null
        val buffer = ByteArray(size)
        var offset = 0
        while (offset < size) {
            val read = input.read(buffer, offset, size - offset)
            if (read < 0) return null
            offset += read
        }
        return buffer
    }

    private fun readChunkedBody(input: InputStream): ByteArray? {
        val baos = ByteArrayOutputStream(512)
        while (true) {
            val line = readLine(input) ?: return null
            val ext = line.indexOf(';')
            val sizeStr = if (ext >= 0) line.substring(0, ext) else line
            // Chunk sizes are hexadecimal and may carry extensions, so "1a;name=v" gives 26.
            val chunkSize = sizeStr.trim().toIntOrNull(16) ?: return null
            if (chunkSize == 0) {
                // Skip trailer headers up to the closing empty line
                while (true) {
                    val trailerLine = readLine(input) ?: return null
                    if (trailerLine.isEmpty()) break
                }
                break
            }
            // The cap applies to the running total across all chunks, not to each chunk alone.
            if (chunkSize < 0 || baos.size() + chunkSize > MAX_RESPONSE_BYTES) return null
            val chunk = readExact(input, chunkSize) ?: return null
            baos.write(chunk)
            // Consumes the line break that follows each chunk's data.
            readLine(input)
        }
        return baos.toByteArray()
    }

    /**
     * Reads one byte at a time as a single character and stops at LF, dropping a preceding CR.
     * Returns null at end of stream with nothing read, or once a line passes 8192 characters.
     */
    private fun readLine(input: InputStream): String? {
        val sb = StringBuilder()
        while (true) {
            val c = input.read()
            if (c < 0) return if (sb.isNotEmpty()) sb.toString() else null
            if (c == '\n'.code) {
                if (sb.isNotEmpty() && sb[sb.length - 1] == '\r') {
                    sb.setLength(sb.length - 1)
                }
                return sb.toString()
            }
            sb.append(c.toChar())
            if (sb.length > 8192) return null
        }
    }

    private fun connectTls(entry: PooledSocket, address: String, endpoint: DohEndpoint): SSLSocket? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return null
        // Reuse the pooled connection while it is open and targets the same server
        if (entry.socket != null) {
            // A connection is reused only if it is open and was opened for the same address and
            // the same TLS host.
            if (!entry.socket!!.isClosed && entry.address == address && entry.hostName == endpoint.host) {
                return entry.socket
            }
            closeSocket(entry)
        }
        try {
            val socket = Socket()
            try {
                socket.soTimeout = TIMEOUT_MS
                // The filter sees the socket before it connects.
                if (socketFilter != null && socketFilter?.check(socket) != true) {
                    runCatching { socket.close() }
                    recordFailure(address)
                    return null
                }
                // Connects to the target property if it is set, otherwise to the resolver address
                // on port 443.
                socket.connect(target() ?: InetSocketAddress(InetAddress.getByName(address), PORT), TIMEOUT_MS)

                // Layers TLS over the already connected socket. Passing true makes closing ssl
                // also close the underlying socket.
                val ssl = SSLContext.getDefault().socketFactory.createSocket(
                    socket, endpoint.host, PORT, true
                ) as SSLSocket

                try {
                    val params = ssl.sslParameters
                    // If setting the server name fails, the error is swallowed and the handshake
                    // goes ahead with the default parameters.
                    runCatching {
                        SslHelper.prepare()
                        params.serverNames = listOf(
                            SslHelper.sniHostName(endpoint.host)
                        )
                    }
                    SslHelper.configure(params)
                    ssl.sslParameters = params
                    ssl.soTimeout = TIMEOUT_MS
                    ssl.startHandshake()
                } catch (_: Exception) {
                    runCatching { ssl.close() }
                    runCatching { socket.close() }
                    recordFailure(address)
                    closeSocket(entry)
                    return null
                }

                // The entry records the connection only after a completed handshake, so a failed
                // attempt leaves it empty.
                entry.socket = ssl
                entry.address = address
                entry.hostName = endpoint.host
                return ssl
            } catch (_: Exception) {
                runCatching { socket.close() }
                recordFailure(address)
                closeSocket(entry)
                return null
            }
        } catch (_: Exception) {
            recordFailure(address)
            closeSocket(entry)
            return null
        }
    }

    private fun closeFailed(socket: SSLSocket, address: String) {
        recordFailure(address)
        runCatching { socket.close() }
    }

    private fun recordFailure(address: String) {
        failureCounts[address] = (failureCounts[address] ?: 0) + 1
    }

    private fun closeSocket(entry: PooledSocket) {
        val s = entry.socket
        entry.socket = null
        entry.address = null
        entry.hostName = null
        if (s != null) {
            runCatching { s.close() }
        }
    }

    @JvmField
    val endpoints: Map<String, DohEndpoint> = mapOf(
        "8.8.8.8" to "https://dns.google/dns-query",
        "8.8.4.4" to "https://dns.google/dns-query",
        "1.1.1.1" to "https://cloudflare-dns.com/dns-query",
        "1.0.0.1" to "https://cloudflare-dns.com/dns-query",
        "9.9.9.9" to "https://dns.quad9.net/dns-query",
        "149.112.112.112" to "https://dns.quad9.net/dns-query",
        "94.140.14.14" to "https://dns.adguard-dns.com/dns-query",
        "94.140.15.15" to "https://dns.adguard-dns.com/dns-query",
    ).mapValues { (_, url) ->
        val parsed = URI(url)
        DohEndpoint(
            host = parsed.host ?: error("no host"),
            path = parsed.rawPath ?: "/",
        )
    }

    private val pool = LinkedBlockingQueue<PooledSocket>()

    init {
        // Pre-fills the pool with eight empty holders.
        repeat(8) { pool.offer(PooledSocket()) }
    }

    /**
     * Counts failures per address since that address's last success or the last clearPool.
     */
    private val failureCounts = ConcurrentHashMap<String, Int>()
}
