/*
 * Keeps an in-memory set of blocked host names for DNS filtering, built from bundled asset lists,
 * hard-coded category lists, and downloaded lists that are cached per source on disk. At startup,
 * ensureLoaded fills the set. On the main thread it loads only the built-in lists and queues
 * refresh on a single background thread; on any other thread, loadNow reads the built-ins plus the
 * cached sources. refresh fetches each enabled source with a conditional GET, parses it with
 * parseRules, validates it, writes caches and validator metadata, then swaps new sets into the
 * volatile fields. isBlocked and matchesDomain answer lookups, and the remaining methods read and
 * write user settings in SharedPreferences.
 */
package app.core

import android.content.Context
import android.os.Looper
import androidx.core.content.edit
import java.io.File
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.LinkedHashSet
import java.util.concurrent.Executors
import java.util.zip.GZIPInputStream

/**
 * The object itself is the lock for loadNow, the main-thread built-in load and refresh, so these
 * never build sets at the same time.
 */
object BlocklistManager {

    /**
     * In this object it is only ever replaced as a whole, never changed after assignment, so
     * isBlocked sees either the old or the new complete set without locking.
     */
    @Volatile
    var blockedHosts: Set<String> = emptySet()

    /**
     * Hosts from "@@" exception rules and "@@"-prefixed cache lines, stored as an immutable copy;
     * isBlocked does not read it.
     */
    @Volatile
    var exceptions: Set<String> = emptySet()

    /**
     * Set once the built-in lists alone are in place; unlike initialized, it does not mean cached
     * sources were read.
     */
    @Volatile
    var loaded = false

    // True once a full load has completed; ensureLoaded() then returns immediately.
    @Volatile
    private var initialized = false

    /**
     * Keeps repeated main-thread calls of ensureLoaded from queueing more than the first
     * background refresh.
     */
    @Volatile
    private var refreshScheduled = false

    /**
     * One worker thread, so queued refresh jobs run one after another.
     */
    private val executor = Executors.newSingleThreadExecutor(
        BackgroundThreadFactory(1)
    )

    /**
     * Time of the last refresh that reached a server. It stays zero until then, so the first
     * refresh after process start skips the one-day throttle.
     */
    @Volatile
    private var lastUpdateTime = 0L

    /**
     * Per-category blocklist sources.
     * Each source has its own cache file and conditional-GET tracking.
     */
    private data class BlocklistSource(
        val category: FilterCategory,
        val url: String
    )

    /**
     * Sources are fetched and merged in this order, so once MAX_BLOCKS is reached, earlier sources
     * keep their entries and later ones are cut; a source loads only when its category is enabled.
     */
    private val blocklistSources = listOf(
        BlocklistSource(
            FilterCategory.ADS,
            "https://raw.githubusercontent.com/StevenBlack/hosts/master/hosts"
        ),
        BlocklistSource(
            FilterCategory.ADS,
            "https://adaway.org/hosts.txt"
        ),
        BlocklistSource(
            FilterCategory.ADS,
            "https://raw.githubusercontent.com/hagezi/dns-blocklists/main/wildcard/light-onlydomains.txt"
        ),
        BlocklistSource(
            FilterCategory.MALWARE,
            "https://raw.githubusercontent.com/hagezi/dns-blocklists/main/wildcard/tif.mini-onlydomains.txt"
        )
    )

    // Anti-adblock domains, blocked with the ADS category.
    private val antiAdblockDomains = listOf(
        "getadmiral.com", "admiral.com", "api.getadmiral.com",
        "blockadblock.com", "blockadblock.org", "blockadblock2.com",
        "confiant.com", "confiant-integrations.net",
        "adblockdetector.com", "adblockdetect.com",
        "pagefair.com", "pagefair.net",
        "defendadblock.com", "checkadblock.com"
    )

    // Tracker and analytics domains, blocked with the TRACKERS category.
    private val trackerDomains = listOf(
        "google-analytics.com", "ssl.google-analytics.com", "www.google-analytics.com",
        "app-measurement.com", "firebase-settings.crashlytics.com",
        "mixpanel.com", "api-js.mixpanel.com",
        "segment.io", "api.segment.io", "cdn.segment.com",
        "amplitude.com", "api.amplitude.com", "api2.amplitude.com",
        "hotjar.com", "static.hotjar.com",
        "fullstory.com", "rs.fullstory.com",
        "bugsnag.com", "sentry.io", "ingest.sentry.io",
        "flurry.com", "data.flurry.com",
        "branch.io", "api2.branch.io",
        "adjust.com", "app.adjust.com",
        "kochava.com", "chartbeat.com", "ping.chartbeat.net",
        "newrelic.com", "bam.nr-data.net",
        "omtrdc.net", "2o7.net"
    )

    // Social network tracking endpoints, blocked with the SOCIAL category.
    private val socialDomains = listOf(
        "connect.facebook.net",
        "platform.twitter.com", "syndication.twitter.com",
        "ads.linkedin.com", "px.ads.linkedin.com", "snap.licdn.com",
        "analytics.tiktok.com", "tr.snapchat.com", "sc-static.net",
        "ct.pinterest.com", "log.pinterest.com",
        "events.reddit.com", "events.redditmedia.com", "pixel.redditmedia.com"
    )

    /**
     * Login, payment and consent domains.
     */
    val safeDomains = setOf(
        "fundingchoicesmessages.google.com",
        "consent.google.com", "consent.youtube.com",
        "accounts.google.com", "accounts.youtube.com", "apis.google.com",
        "ssl.gstatic.com", "www.gstatic.com",
        "login.microsoftonline.com", "login.live.com", "login.microsoft.com",
        "appleid.apple.com", "idmsa.apple.com",
        "www.facebook.com", "m.facebook.com", "api.facebook.com",
        "js.stripe.com", "api.stripe.com", "checkout.stripe.com",
        "www.paypal.com", "www.paypalobjects.com",
        "pay.google.com", "play.google.com",
        "mtalk.google.com", "fcm.googleapis.com",
        "firebaseinstallations.googleapis.com",
        "api.onesignal.com", "onesignal.com",
        "cdn.privacy-mgmt.com", "sourcepoint.com", "sp-prod.sourcepoint.com"
    )

    /**
     * Rejects bodies that look like an error or HTML page rather than a list. sz is the number of
     * hosts parseRules found; it must be at least 100 and about one per non-blank, non-comment
     * line.
     */
    private fun isValidBlocklistResponse(sz: Int, body: String, contentType: String?): Boolean {
        if (sz < 100) return false
        // HTML check before any heavy processing
        if (contentType != null && contentType.contains("html", ignoreCase = true)) return false
        // Quick HTML detection in the first 2048 characters
        val sample = body.take(2048).lowercase()
        if (sample.contains("<html") || sample.contains("<!doctype") || sample.contains("<body")) return false
        // Require about one parsed domain per effective line
        val lines = body.lineSequence()
        var domainLines = 0
        for (line in lines) {
            val trimmed = line.trim()
            if (trimmed.isEmpty() || trimmed.startsWith("#") || trimmed.startsWith("!")) continue
            domainLines++
        }
        // Example: 1,000 effective lines giving 850 hosts is a ratio of 0.85, under 0.9, so the
        // body is refused; lines naming several hosts can push the ratio above 1.
        if (domainLines == 0 || (sz.toDouble() / domainLines) < 0.9) return false
        return true
    }

    private val cosmeticSeparator = Regex("#@?[$?%]*#")

    /**
     * Sorts each line into blocked or allowed hosts and fills both sets in place, so callers can
     * merge several lists into one pair. Accepted forms are "@@" exception rules, "||" network
     * rules through parseRuleDomain, and plain or hosts-file lines, where each token after an
     * optional leading IP becomes a host through normalizeHost. Invalid tokens are dropped
     * silently.
     */
    fun parseRules(lines: Sequence<String>, blocked: HashSet<String>, allowed: LinkedHashSet<String>) {
        for (rawLine in lines) {
            val line = rawLine.trim()
            // Checked before "||" because exception rules usually read "@@||host^".
            if (line.startsWith("@@")) {
                parseRuleDomain(line.removePrefix("@@"))?.let { allowed.add(it) }
                continue
            }
            if (line.startsWith("||")) {
                parseRuleDomain(line)?.let { blocked.add(it) }
                continue
            }
            // Cosmetic, extended-CSS and scriptlet rules ("##", "#@#", "#?#", "#$#", "#%#" and
            // their mixes), regex rules starting with "/" and lines starting with "." never name a
            // single plain host.
            if (line.startsWith("#") || line.startsWith("!") || cosmeticSeparator.containsMatchIn(line) ||
                line.startsWith("/") || line.startsWith(".")) continue
            // Strip inline trailing comment (e.g. "example.com #adblock")
            val cleaned = line.substringBefore('#').trim()
            if (cleaned.isEmpty()) continue
            val parts = cleaned.split(' ', '\t')
                .filter { it.isNotEmpty() }
            if (parts.isEmpty()) continue
            // Skip IP address + hostname patterns (hosts file format).
            var startIndex = 0
            val first = parts[0]
            // Common sink addresses are matched directly; other first tokens go through the
            // character scan below.
            if (first == "::" || first == "::1" || first == "0.0.0.0" || first == "127.0.0.1") {
                startIndex = 1
            } else if (first.length >= 2) {
                val len = first.length
                var isIpv6Eligible = false
                var noDots = true
                var dots = 0
                var allNums = true
                var onlyIpChars = true
                for (i in 0 until len) {
                    val c = first[i]
                    if (c == ':') { isIpv6Eligible = true; allNums = false }
                    else if (c == '.') { dots++; noDots = false }
                    else if ((c in 'a'..'f') || (c in 'A'..'F')) allNums = false
                    else if (c !in '0'..'9') {
                        onlyIpChars = false
                        break
                    }
                }
                if (onlyIpChars && ((isIpv6Eligible && noDots) || (allNums && dots == 3))) startIndex = 1
            }
            // When the first token is not an IP it is parsed as a host too, so a bare
            // "example.com" line blocks that name.
            for (i in startIndex until parts.size) {
                normalizeHost(parts[i])?.let { blocked.add(it) }
            }
        }
    }

    /**
     * Turns an adblock-style rule body into one host, or null. Example:
     * "||ads.example.com^$third-party" loses "$third-party", the leading "||" and the trailing
     * "^", leaving "ads.example.com"; "||example.com/path" and "||ad*.com" give null.
     */
    private fun parseRuleDomain(rest: String): String? {
        // Strip options after $ (e.g. "$domain=example.com", "$script")
        val chunk = rest.trim().substringBefore('$')
        // Strip leading anchors: || (domain separator), | (start of URL)
        val cleaned = chunk.trimStart('|')
        // Strip ^ separators and | anchors at both ends.
        val domain = cleaned.trim('^', '|')
        // Wildcards, paths and other URL patterns are not plain domains.
        if (domain.contains('*') || domain.contains('/') || domain.contains('|')) return null
        // normalizeHost still refuses other stray characters, such as ':' from a port.
        return normalizeHost(domain)
    }

    /**
     * Loads the blocklist once per process. A main-thread call does only the quick built-in load
     * and passes the full work to the executor; any other thread performs the full load
     * synchronously.
     */
    fun ensureLoaded(context: Context) {
        // After a full load, calls from any thread return here without locking.
        if (initialized) return
        val appContext = context.applicationContext

        // On the main thread only the built-in lists are loaded; the network refresh runs on the executor.
        val onMain = try {
            // A failure to query the looper counts as off the main thread, which takes the
            // full-load path.
            Looper.myLooper() == Looper.getMainLooper()
        } catch (e: Throwable) {
            false
        }
        if (onMain) {
            if (!loaded) {
                // Rechecking under the lock skips this when another thread's loadNow finished
                // meanwhile, whose fuller set would otherwise be replaced by the built-in one.
                synchronized(this) {
                    if (!loaded && !initialized) {
                        val enabled = getEnabledCategories(appContext)
                        val blocked = HashSet<String>(256)
                        val allowed = LinkedHashSet<String>()
                        loadBuiltInLists(appContext, enabled, blocked, allowed)
                        blockedHosts = blocked
                        exceptions = allowed.toSet()
                        loaded = true
                    }
                }
            }
            if (!refreshScheduled) {
                refreshScheduled = true
                // refresh calls ensureLoaded again on the worker thread, where it runs loadNow, so
                // cached sources are published before any download; errors from the job are
                // discarded.
                executor.execute {
                    runCatching { refresh(appContext, false) }
                }
            }
        } else {
            // Off the main thread: full load including the cached lists.
            loadNow(appContext)
        }
    }

    /** Full blocklist load — built-in lists plus all cached sources. */
    fun loadNow(context: Context) {
        // Uses the same lock as refresh. initialized is set only after the fields are filled, so
        // the fast return in ensureLoaded never skips an unfinished load.
        synchronized(this) {
            val appContext = context.applicationContext
            reloadBlocklists(appContext)
            loaded = true
            initialized = true
        }
    }

    /**
     * Adds bundled and hard-coded lists for the enabled categories into the given sets. A missing
     * or unreadable asset is skipped without affecting the others; MALWARE has no built-in list
     * here and comes only from sources.
     */
    private fun loadBuiltInLists(context: Context, enabled: Set<FilterCategory>, blocked: HashSet<String>, allowed: LinkedHashSet<String>) {
        if (FilterCategory.ADS in enabled) {
            // Built-in asset lists
            runCatching {
                context.assets.open("blocklist.txt").bufferedReader().use { r ->
                    parseRules(r.lineSequence(), blocked, allowed)
                }
            }
            runCatching {
                context.assets.open("antiadblock.txt").bufferedReader().use { r ->
                    parseRules(r.lineSequence(), blocked, allowed)
                }
            }
            blocked.addAll(antiAdblockDomains)
        }
        if (FilterCategory.TRACKERS in enabled) {
            trackerDomains.forEach { blocked.add(it) }
        }
        if (FilterCategory.SOCIAL in enabled) {
            socialDomains.forEach { blocked.add(it) }
        }
    }

    /**
     * Rebuilds both sets from the built-ins plus each enabled source's cache file without any
     * network use, publishing them only at the end so lookups never see a half-built set.
     */
    fun reloadBlocklists(context: Context) {
        val enabled = getEnabledCategories(context)
        val newBlocked = HashSet<String>()
        val newAllowed = LinkedHashSet<String>()

        loadBuiltInLists(context, enabled, newBlocked, newAllowed)

        var customLoaded = false
        for (src in blocklistSources) {
            if (src.category !in enabled) continue
            // A missing, unreadable or empty cache file yields null and the source is skipped.
            val provider = readCachedList(sourceFile(context, src.url)) ?: continue
            addCapped(newBlocked, provider.first)
            newAllowed.addAll(provider.second)
            customLoaded = true
        }

        // Fallback: combined cache
        if (!customLoaded && FilterCategory.ADS in enabled) {
            // Read only when no per-source cache was usable and ADS is on. Its "@@" lines reach
            // the allowlist through parseRules, and a read error keeps whatever was parsed before
            // it.
            val cacheFile = File(context.filesDir, "blocklist_cache.txt")
            if (cacheFile.exists()) {
                val customBlocked = HashSet<String>()
                try {
                    cacheFile.bufferedReader().use { r ->
                        parseRules(r.lineSequence(), customBlocked, newAllowed)
                    }
                } catch (e: Throwable) {
                }
                addCapped(newBlocked, customBlocked)
            }
        }
        blockedHosts = newBlocked
        exceptions = newAllowed.toSet()
    }

    /**
     * Names a source's cache file from the URL's hashCode read as an unsigned 32-bit value in hex;
     * for example, a hashCode of -1 gives "blocklist_source_ffffffff.txt".
     */
    private fun sourceFile(context: Context, url: String): File =
        File(context.filesDir, "blocklist_source_${(url.hashCode().toLong() and 0xFFFFFFFFL).toString(16)}.txt")

    // Maximum entries in the blocking HashSet.
    private const val MAX_BLOCKS = 150_000

    /**
     * Adds source entries without letting set pass MAX_BLOCKS. When all of them fit they go in at
     * once; otherwise source is walked in sorted order, so the same subset is chosen each run.
     * Hosts already present do not use up room. Example: with 149,990 entries and 25 new hosts,
     * only the first 10 new ones in sorted order are added.
     */
    private fun addCapped(set: MutableSet<String>, source: Set<String>) {
        val room = MAX_BLOCKS - set.size
        if (room <= 0) return
        if (source.size <= room) { set.addAll(source); return }
        for (item in source.sorted()) {
            if (set.size >= MAX_BLOCKS) return
            set.add(item)
        }
    }

    /**
     * Reads a file in the writeCache layout: "@@"-prefixed lines are exceptions, the others
     * blocked hosts, each checked by normalizeHost. A missing file, any read error and a file with
     * no valid blocked host all give null, which callers treat as no cache.
     */
    private fun readCachedList(file: File): Pair<Set<String>, Set<String>>? {
        if (!file.exists()) return null
        return try {
            val domains = HashSet<String>(32768)
            val exceptions = mutableSetOf<String>()
            file.bufferedReader().use { r ->
                r.lineSequence().forEach { line ->
                    if (line.isEmpty()) return@forEach
                    if (line.startsWith("@@")) {
                        normalizeHost(line.substring(2))?.let { exceptions.add(it) }
                    } else {
                        normalizeHost(line)?.let { domains.add(it) }
                    }
                }
            }
            if (domains.isEmpty()) null else Pair(domains, exceptions)
        } catch (t: Throwable) {
            null
        }
    }

    /**
     * Parses key=value lines whose keys are "<url>|etag" or "<url>|lastmod", splitting at the
     * first '=' so values may contain '='. A missing or unreadable file gives an empty map, which
     * just means unconditional requests.
     */
    private fun loadMeta(context: Context): MutableMap<String, String> {
        val metaFile = File(context.filesDir, "blocklist_meta.txt")
        if (!metaFile.exists()) return mutableMapOf()
        return runCatching {
            val meta = mutableMapOf<String, String>()
            metaFile.forEachLine { meta[it.substringBefore('=')] = it.substringAfter('=') }
            meta
        }.getOrElse {
            mutableMapOf()
        }
    }

    /**
     * Rewrites the whole file from the map; write failures are discarded.
     */
    private fun saveMeta(context: Context, meta: Map<String, String>) {
        runCatching {
            File(context.filesDir, "blocklist_meta.txt").bufferedWriter().use { w ->
                meta.forEach { (k, v) -> w.write("$k=$v"); w.newLine() }
            }
        }
    }

    /**
     * Writes exceptions first with an "@@" prefix, then plain hosts, the layout readCachedList
     * expects; the result tells refresh whether it may store validators.
     */
    private fun writeCache(file: File, domains: Set<String>, exceptions: Set<String>): Boolean =
        runCatching {
            file.bufferedWriter().use { w ->
                exceptions.forEach { w.write("@@$it"); w.newLine() }
                domains.forEach { w.write(it); w.newLine() }
            }
        }.isSuccess

    /**
     * Shares the object's lock with loadNow, so the nested ensureLoaded can run loadNow
     * reentrantly. Downloads each enabled source and rebuilds both sets, returning true when the
     * blocked set's contents changed. Unless force is set, nothing happens within a day of the
     * last refresh that reached a server.
     */
    @Synchronized
    fun refresh(context: Context, force: Boolean): Boolean {
        ensureLoaded(context)
        val now = System.currentTimeMillis()
        // 24 * 60 * 60 * 1000 is 86,400,000 ms, one day, and fits in an Int.
        if (!force && lastUpdateTime > 0 && now - lastUpdateTime < 24 * 60 * 60 * 1000) return false

        val enabled = getEnabledCategories(context)
        val oldBlocked = blockedHosts
        val newBlocked = HashSet<String>()
        val newAllowed = LinkedHashSet<String>()

        loadBuiltInLists(context, enabled, newBlocked, newAllowed)

        val meta = loadMeta(context)
        var anySuccess = false
        var anyFresh = false
        // A 304 reply reaches the server too; a cached copy read after a failure does not.
        var anyReached = false

        for (src in blocklistSources) {
            if (src.category !in enabled) continue
            val srcFile = sourceFile(context, src.url)
            var data: Pair<Set<String>, Set<String>>? = null
            // Opening the connection sends nothing yet; the request goes out at responseCode.
            // Stored ETag and Last-Modified values make it a conditional GET.
            val conn: HttpURLConnection? = try {
                val c = URL(src.url).openConnection() as HttpURLConnection
                c.connectTimeout = 15000; c.readTimeout = 25000
                c.setRequestProperty("User-Agent", "AdVanish/2.1 DNS blocklist")
                // A gzip body is decompressed in readResponseBody().
                c.setRequestProperty("Accept-Encoding", "gzip")
                meta["${src.url}|etag"]?.let { c.setRequestProperty("If-None-Match", it) }
                meta["${src.url}|lastmod"]?.let { c.setRequestProperty("If-Modified-Since", it) }
                c
            } catch (e: Exception) {
                null
            }

            if (conn != null) {
                try {
                    try {
                        val code = conn.responseCode
                        when {
                            // 304 means the cached file is current; if that file is gone, data
                            // stays null and the source adds nothing this round.
                            code == HttpURLConnection.HTTP_NOT_MODIFIED -> {
                                data = readCachedList(srcFile)
                                anyReached = true
                            }
                            code == HttpURLConnection.HTTP_OK -> {
                                val body = readResponseBody(conn)
                                if (body != null) {
                                    val domains = HashSet<String>()
                                    val exceptions = LinkedHashSet<String>()
                                    // Parsing comes before validation because the check needs the
                                    // host count.
                                    parseRules(body.lineSequence(), domains, exceptions)
                                    // A body that fails the check is neither used nor cached, and
                                    // the code below falls back to the previous cache file.
                                    if (isValidBlocklistResponse(domains.size, body, conn.contentType)) {
                                        data = Pair(domains, exceptions)
                                        anyFresh = true
                                        // Validators are kept only beside a complete cache file.
                                        if (writeCache(srcFile, domains, exceptions)) {
                                            conn.getHeaderField("ETag")?.let { meta["${src.url}|etag"] = it }
                                            conn.getHeaderField("Last-Modified")?.let { meta["${src.url}|lastmod"] = it }
                                        }
                                    }
                                }
                            }
                        }
                    } finally {
                        // Runs on every path, including exceptions from responseCode or reading
                        // the body.
                        conn.disconnect()
                    }
                } catch (e: Exception) {
                    // A failed download falls back to the cached copy below.
                }
            }
            // Covers failed connections, other status codes, refused bodies and a 304 whose cache
            // read failed.
            if (data == null) data = readCachedList(srcFile)
            if (data != null && data.first.isNotEmpty()) {
                addCapped(newBlocked, data.first)
                newAllowed.addAll(data.second)
                anySuccess = true
            }
        }

        // No source produced data from either the network or a cache: the built-in lists are
        // published alone and lastUpdateTime is left as is, so the next call tries again.
        if (!anySuccess && !anyFresh) {
            blockedHosts = newBlocked
            exceptions = newAllowed.toSet()
            return newBlocked != oldBlocked
        }

        // A fresh download that leaves fewer than 100 entries keeps the current blocklist
        if (newBlocked.size < 100 && anyFresh && FilterCategory.ADS in enabled) return false

        blockedHosts = newBlocked
        exceptions = newAllowed.toSet()
        // Cached copies alone leave it unset, so the next call tries the servers again.
        if (anyFresh || anyReached) lastUpdateTime = now

        // Cache for next startup
        runCatching {
            val cacheFile = File(context.filesDir, "blocklist_cache.txt")
            cacheFile.bufferedWriter().use { w ->
                for (e in newAllowed) { w.write("@@$e"); w.newLine() }
                for (d in newBlocked) { w.write(d); w.newLine() }
            }
        }

        // Saved after the cache files, so stored validators refer to data already on disk.
        saveMeta(context, meta)
        return newBlocked != oldBlocked
    }

    /**
     * Reads the whole body as text, decompressing it when Content-Encoding names gzip. Returns
     * null when the stream cannot be opened, reading fails, or the body passes 12,000,000
     * characters. If wrapping in GZIPInputStream throws, the raw stream is read instead.
     */
    private fun readResponseBody(conn: HttpURLConnection): String? {
        var stream: InputStream = runCatching { conn.inputStream }
            .getOrNull() ?: return null

        // Decompress gzip-encoded bodies
        val encoding = conn.contentEncoding
        if (encoding != null && encoding.contains("gzip", ignoreCase = true)) {
            stream = runCatching { GZIPInputStream(stream) }
                .getOrDefault(stream)
        }

        return runCatching {
            stream.bufferedReader().use { reader ->
                val sb = StringBuilder()
                val buf = CharArray(16384)
                var total = 0L
                val maxChars = 12_000_000L // size limit for blocklists, in characters
                while (true) {
                    val n = reader.read(buf)
                    if (n <= 0) break
                    total += n
                    // This return leaves readResponseBody itself, and use still closes the reader.
                    if (total > maxChars) return null
                    sb.appendRange(buf, 0, n)
                }
                sb.toString()
            }
        }.getOrNull()
    }

    /**
     * Checks a DNS name against blockedHosts, including every parent domain, after dropping dots
     * at both ends and lowercasing only when needed. Example: "Ads.Tracker.Example.com." checks
     * "ads.tracker.example.com", then "tracker.example.com", then "example.com". The walk stops
     * before a single label such as "com", so a one-label entry matches only that exact name.
     */
    @JvmStatic
    fun isBlocked(host: String): Boolean {
        // Reading the volatile once keeps a concurrent swap from changing the set mid-walk.
        val blocked = blockedHosts
        if (blocked.isEmpty()) return false
        // Avoid regex/split allocations.
        var start = 0
        while (start < host.length && host[start] == '.') start++
        var end = host.length
        while (end > start && host[end - 1] == '.') end--
        var view = if (start == 0 && end == host.length) host else host.substring(start, end)
        view = if (view.any { it.isUpperCase() }) view.lowercase() else view
        while (true) {
            if (view in blocked) return true
            val dot = view.indexOf('.')
            if (dot < 0) return false
            view = view.substring(dot + 1)
            if (!view.contains('.')) return false
        }
    }

    /**
     * Matches a host against a pattern: a plain domain (also matching its subdomains),
     * "*.domain", or a general wildcard pattern with at least four literal characters.
     */
    @JvmStatic
    fun matchesDomain(host: String, pattern: String): Boolean {
        // Both sides are lowercased and lose edge dots, the pattern also surrounding whitespace;
        // patterns over 253 characters never match.
        val h = host.lowercase().trim('.')
        val p = pattern.lowercase().trim().trim('.')
        if (h.isEmpty() || p.isEmpty() || p.length > 253) return false
        if (!p.contains('*')) {
            // Example: "example.com" matches "example.com" and "a.example.com" but not
            // "badexample.com".
            return h == p || h.endsWith(".$p")
        }
        // A single leading "*." matches the base and all its subdomains; a base with no dot, such
        // as in "*.com", is refused.
        if (p.startsWith("*.") && p.indexOf('*', 2) < 0) {
            val base = p.substring(2)
            return base.isNotEmpty() && base.contains('.') && (h == base || h.endsWith(".$base"))
        }
        var literals = 0
        for (c in p) {
            if (c != '*') literals++
        }
        // Example: "*ad*" has two literal characters and is refused.
        if (literals < 4) return false
        // Greedy wildcard match with backtracking to the last '*'.
        var hostIndex = 0
        var patternIndex = 0
        var starIndex = -1
        var matchIndex = 0
        // The whole host must match, with no implicit subdomains. Example: "ads*.net" matches
        // "ads1.cdn.net", with '*' taking "1.cdn", but not "x.ads1.net", which fails at 'x' before
        // any '*'.
        while (hostIndex < h.length) {
            if (patternIndex < p.length && p[patternIndex] == h[hostIndex]) {
                hostIndex++
                patternIndex++
                continue
            }
            if (patternIndex < p.length && p[patternIndex] == '*') {
                starIndex = patternIndex
                patternIndex++
                matchIndex = hostIndex
                continue
            }
            // On a mismatch the last '*' takes one more host character and matching restarts after
            // it; with no '*' seen yet, the host cannot match.
            if (starIndex == -1) return false
            patternIndex = starIndex + 1
            matchIndex++
            hostIndex = matchIndex
        }
        // Stars left at the end of the pattern match the empty rest of the host.
        while (patternIndex < p.length && p[patternIndex] == '*') patternIndex++
        return patternIndex == p.length
    }

    /**
     * Stores an end time five minutes ahead; isPaused compares it with the clock, so no timer is
     * needed to resume. apply writes asynchronously.
     */
    @JvmStatic
    fun pause(context: Context) {
        context.getSharedPreferences("talvivel", Context.MODE_PRIVATE)
            .edit().apply { putLong("paused_until", System.currentTimeMillis() + 5 * 60 * 1000) }.apply()
    }

    /**
     * Zero is always in the past, so any pause ends at once.
     */
    @JvmStatic
    fun unpause(context: Context) {
        context.getSharedPreferences("talvivel", Context.MODE_PRIVATE)
            .edit().apply { putLong("paused_until", 0) }.apply()
    }

    @JvmStatic
    fun isPaused(context: Context): Boolean {
        return context.getSharedPreferences("talvivel", Context.MODE_PRIVATE)
            .getLong("paused_until", 0) > System.currentTimeMillis()
    }

    /**
     * Returns a copy, because SharedPreferences does not allow changing the set it hands out.
     */
    @JvmStatic
    fun getCustomBlocklist(context: Context): Set<String> {
        return context.getSharedPreferences("talvivel", Context.MODE_PRIVATE)
            .getStringSet("custom_blocklist", emptySet())?.toSet() ?: emptySet()
    }

    /**
     * Adds or removes one host in the stored custom list, editing a copy for the same reason as
     * above. The name is lowercased and stripped of whitespace and edge dots in both directions,
     * so "Example.COM." removes an earlier "example.com".
     */
    fun setCustomBlocked(context: Context, host: String, blocked: Boolean) {
        val prefs = context.getSharedPreferences("talvivel", Context.MODE_PRIVATE)
        val current = prefs.getStringSet("custom_blocklist", emptySet())?.toMutableSet() ?: mutableSetOf()
        val normalized = host.lowercase().trim().trim('.')
        if (blocked) current.add(normalized) else current.remove(normalized)
        prefs.edit { putStringSet("custom_blocklist", current) }
    }

    @JvmStatic
    fun getAllowlist(context: Context): Set<String> {
        return context.getSharedPreferences("talvivel", Context.MODE_PRIVATE)
            .getStringSet("allowlist", emptySet())?.toSet() ?: emptySet()
    }

    /**
     * Works like setCustomBlocked, on the "allowlist" key.
     */
    fun setAllowlisted(context: Context, domain: String, allowed: Boolean) {
        val prefs = context.getSharedPreferences("talvivel", Context.MODE_PRIVATE)
        val current = prefs.getStringSet("allowlist", emptySet())?.toMutableSet() ?: mutableSetOf()
        val normalized = domain.lowercase().trim().trim('.')
        if (allowed) current.add(normalized) else current.remove(normalized)
        prefs.edit { putStringSet("allowlist", current) }
    }

    /**
     * With no saved choice, the categories marked enabledByDefault are on. Once a choice is saved,
     * only its known ids count: unknown ids are dropped, and an empty saved set turns every
     * category off.
     */
    fun getEnabledCategories(context: Context): Set<FilterCategory> {
        val prefs = context.getSharedPreferences("talvivel", Context.MODE_PRIVATE)
        return if (!prefs.contains("block_categories")) {
            FilterCategory.entries.filter { it.enabledByDefault }.toSet()
        } else {
            val saved = prefs.getStringSet("block_categories", emptySet()) ?: emptySet()
            saved.mapNotNull { id -> FilterCategory.entries.firstOrNull { it.id == id } }.toSet()
        }
    }

    /**
     * Returns the canonical form of one host name, or null when it is not a dotted DNS name. It
     * trims characters up to space at both ends and trailing dots, copying only when needed. It
     * then requires 3 to 253 characters, lowercases, and refuses names starting with "localhost".
     * Each label must be 1 to 63 of a–z, 0–9, '_' or '-', and may not start or end with '-'.
     */
    private fun normalizeHost(raw: String): String? {
        // Trim leading whitespace and trailing whitespace/dots; copy only if needed.
        var start = 0
        var end = raw.length
        while (start < end && raw[start] <= ' ') start++
        while (end > start && (raw[end - 1] <= ' ' || raw[end - 1] == '.')) end--
        val len = end - start
        if (len < 3 || len > 253) return null
        val trimmed = if (start == 0 && end == raw.length) raw else raw.substring(start, end)
        val h = if (trimmed.any { it.isUpperCase() }) trimmed.lowercase() else trimmed
        if (h.startsWith("localhost")) return null
        // Inline label validation — no regex objects allocated.
        var labelLen = 0
        var labels = 0
        var allNumericLast = true
        var prev = '\u0000'
        for (c in h) {
            if (c == '.') {
                if (labelLen == 0 || labelLen > 63 || prev == '-') return null
                labels++; labelLen = 0; allNumericLast = true
            } else if ((c in 'a'..'z') || (c in '0'..'9') || c == '_' || c == '-') {
                if (labelLen == 0 && c == '-') return null
                if (c !in '0'..'9') allNumericLast = false
                labelLen++
                if (labelLen > 63) return null
            } else return null
            prev = c
        }
        // Checks the final label, which the loop never closes, and requires at least two labels.
        if (labelLen == 0 || prev == '-' || labels + 1 < 2 || allNumericLast) return null
        return h
    }

}
