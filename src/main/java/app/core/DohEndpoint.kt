package app.core

/** A DNS-over-HTTPS server: the TLS host name and the path queries are posted to. */
data class DohEndpoint(val host: String, val path: String)
