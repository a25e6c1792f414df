/*
 * Runs one of three background jobs picked by kind: fetching, hash-checking and staging an update
 * APK; activating a license key against a remote server; or launching two scoped jobs from a
 * ConfigStore and Cancellable. The update path publishes each step to AppUpdater.updateState, from
 * downloading through verifying to failure, awaiting install permission or ready to install. The
 * license path sends a random nonce with the key, then has LicenseValidator check the signed
 * reply. On success it stores the reply in preferences and the cache under LicenseManager.lock
 * before announcing the grant.
 */
package app.core

import android.content.Context
import android.os.Build
import android.os.SystemClock
import androidx.core.content.edit
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.Locale
import kotlin.coroutines.Continuation

// One coroutine body shared by three jobs, chosen by [kind]:
// 0 downloads and installs an update, 1 activates a license key, 2 starts the two scoped jobs.
class UpdateLicenseJob(
    private val first: Any,
    private val second: Any,
    private val kind: Int,
) : (CoroutineScope, Continuation<Any?>) -> Any? {

    /**
     * The value of the when is the coroutine result: Unit for the update, the LicenseResult for
     * activation, and whatever the second launch call returns for the scoped jobs.
     */
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Any?>): Any? {
        return when (kind) {
            0 -> {
                downloadUpdate((first as Context).applicationContext, second as UpdateInfo)
                Unit
            }

            1 -> {
                activateLicense((first as Context).applicationContext, second as String)
            }

            else -> {
                val store = first as ConfigStore
                val cancellable = second as Cancellable
                // Both launches get the same store and cancellable and differ only in the final
                // ScopedJobLaunch argument, 1 versus 2.
                ByteUtils.launch(scope, null, ScopedJobLaunch(store, cancellable, null, 1), 1)
                ByteUtils.launch(scope, null, ScopedJobLaunch(store, cancellable, null, 2), 1)
            }
        }
    }

    /**
     * Every exit publishes a state, so a UI watching updateState always sees where the job
     * stopped.
     */
    private fun downloadUpdate(applicationContext: Context, info: UpdateInfo) {
        if (!info.url.startsWith("https://")) {
            AppUpdater.updateState.value = UpdateFailed("Blocked non-HTTPS update URL.", info)
            return
        }

        val updatesDir = File(applicationContext.cacheDir, "updates")
        // Clearing the whole directory also removes APKs staged by earlier runs, so at most this
        // version's files remain.
        updatesDir.mkdirs()
        // Remove leftovers from earlier downloads
        updatesDir.listFiles()?.forEach { runCatching { it.delete() } }
        // Bytes go to a .part file and only take the .apk name after the hash matches, so a file
        // named .apk here has always passed verification.
        val partFile = File(updatesDir, "advanish-v" + info.versionCode + ".apk.part")
        val apk = File(updatesDir, "advanish-v" + info.versionCode + ".apk")
        AppUpdater.updateState.value = DownloadingState(info, 0, 0L, -1L)

        val listener = ProgressReporter(info, 0)
        val hash = fetchToFile(info.url, partFile, listener)
        if (hash == null) {
            runCatching { partFile.delete() }
            AppUpdater.updateState.value = UpdateFailed("Download failed. Check your connection and try again.", info)
            return
        }

        AppUpdater.updateState.value = UpdateVerifying(info)

        val expected = info.sha256
        // Both digests are trimmed and upper-cased, so a lower-case expected hash such as "ab…"
        // still matches the "AB…" that fetchToFile produces.
        val actualUpper = hash.trim().uppercase(Locale.ROOT)
        val expectedUpper = expected.trim().uppercase(Locale.ROOT)

        // Constant-time comparison of the two hex digests
        val integrityOk = if (actualUpper.length != 64 || expectedUpper.length != 64) {
            false
        } else {
            var acc = 0
            var i = 0
            while (i < 64) {
                acc = acc or (actualUpper[i].code xor expectedUpper[i].code)
                i++
            }
            acc == 0
        }

        if (!integrityOk) {
            runCatching { partFile.delete() }
            AppUpdater.updateState.value = UpdateFailed(
                "SHA-256 integrity check failed. The downloaded file was rejected for your safety.",
                info
            )
            return
        }
        // A stale target is removed first so the rename cannot collide with an existing file.
        if (apk.exists()) {
            apk.delete()
        }
        if (!partFile.renameTo(apk)) {
            runCatching { partFile.delete() }
            AppUpdater.updateState.value = UpdateFailed("Could not stage verified APK for install.", info)
            return
        }
        // From API 26 the app needs the user's permission to install packages; without it the
        // staged APK is published for a later prompt and no install starts.
        if (Build.VERSION.SDK_INT >= 26 && !applicationContext.packageManager.canRequestPackageInstalls()) {
            AppUpdater.updateState.value = AwaitingInstallState(info, apk)
            return
        }

        AppUpdater.updateState.value = ReadyToInstall(info, apk)

        AppUpdater.installApk(applicationContext, apk)
    }

    // Downloads over HTTPS only (following up to 5 HTTPS redirects) and returns the
    // upper-case hex SHA-256 of the written file, or null on any failure.
    private fun fetchToFile(startUrl: String, target: File, reporter: ProgressReporter): String? {
        var url = startUrl
        var redirects = 0
        try {
            while (true) {
                // The scheme is rechecked on every pass, so a redirect to plain HTTP ends the
                // download.
                if (!url.startsWith("https://")) return null
                val conn = URL(url).openConnection() as HttpURLConnection
                conn.setInstanceFollowRedirects(false)
                conn.setRequestMethod("GET")
                conn.setConnectTimeout(15000)
                conn.setReadTimeout(30000)
                val code = conn.getResponseCode()
                if (code in 301..308) {
                    val loc = conn.getHeaderField("Location")
                    conn.disconnect()
                    if (loc == null) return null
                    // redirects goes 0 to 4 on the first five redirects and passes; a sixth sees 5
                    // and fails.
                    if (loc.isBlank() || redirects++ >= 5) return null
                    // Resolving against the current URL turns a relative Location such as
                    // "/v2/app.apk" into an absolute address on the same host.
                    url = URL(URL(url), loc).toString()
                    continue
                }
                try {
                    if (code !in 200..299) return null
                    // When both sources lack a length, getContentLength gives -1, so total stays
                    // below the limit and later disables the end-of-file progress trigger.
                    val total = (conn.getHeaderField("Content-Length")?.toLongOrNull() ?: conn.getContentLength().toLong())
                    if (total > MAX_DOWNLOAD_BYTES) return null
                    val digest = MessageDigest.getInstance("SHA-256")
                    val buf = ByteArray(16384)
                    // A return null inside these use blocks still closes both streams, and the
                    // outer finally disconnects.
                    val done = conn.getInputStream().use { inp ->
                        FileOutputStream(target).use { out ->
                            var written = 0L
                            var lastNotify = 0L
                            while (true) {
                                val n = inp.read(buf)
                                if (n < 0) break
                                written += n
                                // The running count is checked on every chunk because a server can
                                // send more than it declared, or declare nothing.
                                if (written > MAX_DOWNLOAD_BYTES) return null
                                digest.update(buf, 0, n)
                                out.write(buf, 0, n)
                                val now = SystemClock.elapsedRealtime()
                                // Progress is throttled to one report per 120 ms, plus one when
                                // the declared length is reached. lastNotify starts at 0, so the
                                // first chunk always reports.
                                if (now - lastNotify >= 120L || (total > 0 && written == total)) {
                                    reporter.report(written, total)
                                    lastNotify = now
                                }
                            }
                            out.flush()
                            written
                        }
                    }
                    // An empty body is treated as failure, so no hash of zero bytes reaches
                    // verification.
                    if (done <= 0) return null
                    val dg = digest.digest()
                    val hex = StringBuilder(64)
                    for (b in dg) {
                        val v = b.toInt() and 0xFF
                        // Each byte becomes two characters, high nibble first: 0x0A gives "0A" and
                        // -1 (255) gives "FF".
                        hex.append("0123456789ABCDEF"[v ushr 4])
                        hex.append("0123456789ABCDEF"[v and 0x0F])
                    }
                    return hex.toString()
                } finally {
                    conn.disconnect()
                }
            }
        } catch (e: Throwable) {
            return null
        }
    }

    private fun activateLicense(applicationContext: Context, rawKey: String): LicenseResult {
        // Checks run in order: build check, key format, network, reply parse, server verdict, then
        // signature. The first failure returns a LicenseFailure with its code.
        if (!ByteUtils.isOfficialBuild(applicationContext)) return LicenseFailure("TAMPERED_BUILD", "Unofficial build detected. Please install the official AD VANISH APK.")
        val key = LicenseValidator.normalizeLicenseKey(rawKey) ?: return LicenseFailure("INVALID_FORMAT", "Invalid key format. Example: AV-XXXX-XXXX-XXXX-XXXX")
        val deviceHash = LicenseManager.getDeviceHash(applicationContext)
        // The 16 random bytes become a 32-character lower-case hex nonce that the signed reply
        // must echo for parseActivation to accept it.
        val n = ByteArray(16).also { LicenseManager.secureRandom.nextBytes(it) }
        val sb = StringBuilder(32)
        for (b in n) { val v = b.toInt() and 0xFF; sb.append("0123456789abcdef"[v ushr 4]); sb.append("0123456789abcdef"[v and 0x0F]) }
        val nonce = sb.toString()
        // Manufacturer and model are joined with a space, trimmed and cut to 80 characters.
        val model = StringBuilder().append(Build.MANUFACTURER).append(' ').append(Build.MODEL).toString().trim().take(80)
        val body = JSONObject()
        body.put("key", key); body.put("device_hash", deviceHash); body.put("device_model", model); body.put("app_version", "2.4"); body.put("nonce", nonce)
        val resp = postLicense(body.toString()) ?: return LicenseFailure("NETWORK_ERROR", "Could not reach license server. Check your internet connection and try again.")
        val root: JSONObject
        try {
            root = JSONObject(resp.body)
        } catch (e: Throwable) {
            // A body that is not JSON, including the empty text postLicense returns when there is
            // no error stream, lands here.
            return LicenseFailure("SERVER_ERROR", "Unexpected response from license server (HTTP ${resp.code}).")
        }
        val ok = root.optBoolean("ok", false)
        val code = root.optString("code", "UNKNOWN")
        val message = root.optString("message", "License verification failed.")
        if (!ok || resp.code !in 200..299) {
            // Only these three server codes wipe the stored license; other refusals leave it in
            // place.
            if (code == "DEVICE_MISMATCH" || code == "KEY_REVOKED" || code == "KEY_EXPIRED") LicenseManager.clearLicense(applicationContext, message)
            return LicenseFailure(code, message)
        }
        val payload = root.optString("payload", "")
        val signature = root.optString("signature", "")
        // If the server sends no time, the device clock in seconds is used instead.
        val serverTime = root.optLong("server_time", System.currentTimeMillis() / 1000L)
        val prefs = applicationContext.getSharedPreferences("advanish_lic", Context.MODE_PRIVATE)
        // candidateMax keeps the larger of the stored value and the server time: stored 1000 and
        // server 900 give 1000. It is saved only on success, so this method never lowers it.
        val candidateMax = maxOf(prefs.getLong("m", 0L), serverTime)
        val parsed = LicenseValidator.parseActivation(payload, signature, deviceHash, nonce, serverTime, candidateMax)
        return when (parsed) {
            is ValidLease -> {
                val lease = parsed.lease
                val elapsed = SystemClock.elapsedRealtime()
                // Writing preferences and setting cachedLicense under the same lock means code
                // that holds the lock sees both updated together.
                synchronized(LicenseManager.lock) {
                    prefs.edit {
                        putString("p", payload); putString("s", signature); putString("k", key); putLong("m", candidateMax); putLong("a", serverTime); putLong("e", elapsed); putLong("o", elapsed)
                    }
                    LicenseManager.cachedLicense = lease
                }
                LicenseManager.licenseState.value = LicenseGrantedEvent(lease)
                ErrorLog.onLicenseActivated(applicationContext)
                LicenseSuccess(lease)
            }
            is SignatureInvalid -> LicenseFailure("SIGNATURE_FAILED", "Server response failed cryptographic verification (${parsed.reason.name}).")
        }
    }

    private fun postLicense(body: String): HttpResponse? = try {
        val url = URL("https://licensing.example/functions/v1/license-verify")
        val conn = url.openConnection() as HttpURLConnection
        conn.requestMethod = "POST"; conn.connectTimeout = 12000; conn.readTimeout = 12000; conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8"); conn.setRequestProperty("apikey", "YOUR_PUBLISHABLE_API_KEY"); conn.setRequestProperty("Accept", "application/json")
        try {
            conn.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            val code = conn.responseCode
            // Non-2xx replies are read from the error stream so the server's JSON code and message
            // still reach activateLicense.
            val stream = if (code in 200..299) conn.inputStream else conn.errorStream
            val text = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()
            HttpResponse(code, text)
        } finally {
            conn.disconnect()
        }
    } catch (e: Throwable) {
        // Any exception, from connecting to reading, becomes null, which the caller reports as
        // NETWORK_ERROR.
        null
    }

    companion object {
        // 30 MiB upper bound for a downloaded update
        private const val MAX_DOWNLOAD_BYTES: Long = 31_457_280L
    }
}
