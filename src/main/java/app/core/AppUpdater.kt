/*
 * Fetches a signed release manifest from a remote endpoint, turns it into an UpdateResult and
 * publishes progress through one shared UpdateState flow for the UI to observe. checkForUpdate
 * runs fetchLatestUpdate on the IO dispatcher and then either moves the state to
 * NeedsDownloadState or, when silent, posts a notification instead. refreshState and advanceUpdate
 * move the state back to idle or on toward installation, and installApk hands the downloaded file
 * to the system installer through a FileProvider URI. latestVersionCode keeps the newest version
 * seen, so a pending update is kept only while it is still current.
 */
package app.core

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.FileProvider
import androidx.core.content.edit
import com.talvivel.MainActivity
import com.talvivel.R
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import org.json.JSONObject

object AppUpdater {
    const val CURRENT_VERSION_CODE = 6
    const val MAX_URL_LENGTH = 512
    const val MAX_RELEASE_NOTES_LENGTH = 600
    const val VERSION_CHECK_TIMEOUT_MS = 15_000

    /**
     * Writable state; observers read updateStateStore, which is a read-only view of this same
     * flow.
     */
    @JvmField val updateState: MutableStateFlow<UpdateState> = MutableStateFlow(IdleState)
    @JvmField val updateStateStore: StateFlow<UpdateState> = updateState.asStateFlow()

    @Volatile
    @JvmField
    var latestVersionCode = -1

    @JvmStatic
    suspend fun checkForUpdate(context: Context, force: Boolean, silent: Boolean) {
        withContext<Unit>(Dispatchers.IO) {
            // The application context is what the notification code receives, so no activity is
            // held.
            val applicationContext = context.applicationContext
            val current = updateState.value
            if (!silent) {
                // An explicit check is skipped while another one is running or a pending update is still relevant.
                if (current is CheckingState || current is DownloadingState) return@withContext
                val pending = when (current) {
                    is NeedsDownloadState -> current.info
                    is AwaitingInstallState -> current.release
                    is ReadyToInstall -> current.release
                    else -> null
                }
                // Example: a pending non-mandatory update with version 7 and latestVersionCode 7
                // stops here, but if a later check had seen 8 the new check goes ahead; a pending
                // mandatory update always stops it.
                if (pending != null && (pending.mandatory || pending.versionCode >= latestVersionCode)) return@withContext
                updateState.value = CheckingState
            }

            // A null result from a network or parse failure falls to the else branch.
            when (val result = fetchLatestUpdate()) {
                is UpToDateResult -> {
                    latestVersionCode = result.versionCode
                    if (!silent) updateState.value = UpToDateState(result.versionCode, result.versionName)
                }
                is UpdateAvailableResult -> {
                    latestVersionCode = result.update.versionCode
                    if (silent) showUpdateNotification(applicationContext, result.update)
                    else updateState.value = NeedsDownloadState(result.update)
                }
                else -> if (!silent) updateState.value = IdleState
            }
        }
    }

    @JvmStatic
    fun fetchLatestUpdate(): UpdateResult? {
        val body = runCatching {
            val conn = URL("https://app-backend.example/functions/v1/app-update").openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            conn.connectTimeout = VERSION_CHECK_TIMEOUT_MS
            conn.readTimeout = VERSION_CHECK_TIMEOUT_MS
            conn.setRequestProperty("apikey", "YOUR_SUPABASE_PUBLISHABLE_KEY")
            conn.setRequestProperty("Accept", "application/json")
            try {
                // A 404 body is read too, through the error stream, so a JSON reply with code
                // NO_RELEASE is reported as up to date; any other status gives null.
                if (conn.responseCode in 200..299 || conn.responseCode == 404) {
                    val stream = if (conn.responseCode in 200..299) conn.inputStream else conn.errorStream
                    stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }
                } else null
            } finally {
                conn.disconnect()
            }
        }.getOrNull() ?: return null

        val json = runCatching { JSONObject(body) }.getOrNull() ?: return null
        // A missing ok field counts as false.
        if (!json.optBoolean("ok", false)) {
            return if (json.optString("code") == "NO_RELEASE") {
                UpToDateResult(CURRENT_VERSION_CODE, "2.4")
            } else {
                UpdateError("Update server returned an unexpected response.")
            }
        }

        val payload = json.optString("payload", "")
        val signature = json.optString("signature", "")
        val releaseNotes = json.optString("release_notes", "")
        if (payload.isBlank() || signature.isBlank()) return UpdateError("Missing signed update manifest.")
        // The signature covers payload alone; release_notes is taken from the outer JSON, and
        // below it is only trimmed and capped in length.
        if (!LicenseValidator.verifySignature(
                payload,
                signature,
                "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEiWhT4pO5QDC4/OGaUwBWAJDz7ZYLQShlToqu99fX0tRNylVhtvc2qasmPqux2idrUyv/RsyYp1jjGkFwvmDziA==",
            )
        ) {
            return UpdateError("Update manifest signature verification failed.")
        }

        // Manifest layout: u1|versionCode|versionName|mandatory|sha256|url|timestamp
        val fields = payload.split('|')
        // split keeps empty fields, so a payload like u1|7||0|... still has seven fields and fails
        // on the specific check for that field instead.
        if (fields.size != 7 || fields[0] != "u1") return UpdateError("Unsupported update manifest format.")
        val versionCode = fields[1].toIntOrNull(10) ?: return UpdateError("Invalid version code.")
        val versionName = fields[2].trim()
        val mandatory = when (fields[3]) {
            "1" -> true
            "0" -> false
            else -> return UpdateError("Invalid mandatory flag.")
        }
        // Uppercasing with Locale.ROOT keeps the digest format independent of the device locale
        // before the pattern check.
        val sha256 = fields[4].trim().uppercase(Locale.ROOT)
        val downloadUrl = fields[5].trim()
        val serverTimestamp = fields[6].toLongOrNull() ?: return UpdateError("Invalid server timestamp.")
        if (versionCode <= 0 || versionName.isEmpty() || versionName.length > 24) return UpdateError("Invalid version metadata.")
        if (!UpdateManifest.rules.sha256Pattern.matcher(sha256).matches()) return UpdateError("Invalid APK SHA-256 digest.")
        if (!downloadUrl.startsWith("https://") || downloadUrl.length > MAX_URL_LENGTH) return UpdateError("Update URL must use HTTPS.")
        // A signed version that is not newer, for example 6 when CURRENT_VERSION_CODE is 6, is
        // reported as up to date and not as an update.
        if (versionCode <= CURRENT_VERSION_CODE) return UpToDateResult(versionCode, versionName)
        return UpdateAvailableResult(
            UpdateInfo(versionCode, versionName, mandatory, sha256, downloadUrl, serverTimestamp, releaseNotes.trim().take(MAX_RELEASE_NOTES_LENGTH)),
        )
    }

    @JvmStatic
    fun showUpdateNotification(context: Context, n: UpdateInfo) {
        val applicationContext = context.applicationContext
        val sharedPreferences = applicationContext.getSharedPreferences("advanish_update", Context.MODE_PRIVATE)
        val lastNotifiedVersion = sharedPreferences.getInt("notified_version_code", 0)
        if (n.versionCode <= CURRENT_VERSION_CODE || n.versionCode <= lastNotifiedVersion) return
        // From API 33 posting needs the runtime notification permission; without it nothing is
        // posted and the version is not recorded, so a later check can try again.
        if (Build.VERSION.SDK_INT >= 33 && QueryUtil.checkNotificationPermission(applicationContext) != PackageManager.PERMISSION_GRANTED) return
        val manager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return

        // Notification channels exist from API 26; creating the same channel id on every call is
        // allowed by the platform.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel("advanish_updates", "AD VANISH Updates", NotificationManager.IMPORTANCE_DEFAULT).apply {
                    description = "Notifies you when a new AD VANISH build is available."
                },
            )
        }

        val intent = Intent(applicationContext, MainActivity::class.java).apply {
            // NEW_TASK is required because the activity is started from an application context.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra("com.talvivel.OPEN_UPDATE", true)
        }
        // Request code 7022 matches the notification id; FLAG_UPDATE_CURRENT replaces the extras
        // of an existing PendingIntent, and newer platforms require a mutability flag.
        val pendingIntent = PendingIntent.getActivity(applicationContext, 7022, intent, PendingIntent.FLAG_UPDATE_CURRENT or if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0)

        val notification = NotificationCompat.Builder(applicationContext, "advanish_updates")
            .setSmallIcon(R.drawable.ic_stat_shield)
            .setContentTitle("AD VANISH v${n.versionName} Available")
            .setContentText(n.releaseNotes.ifBlank { "Tap to download and install AD VANISH v${n.versionName}." })
            .setStyle(NotificationCompat.BigTextStyle().bigText(n.releaseNotes.ifBlank { "Tap to download and install AD VANISH v${n.versionName}." }))
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .build()

        runCatching {
            manager.notify(7022, notification)
            // The version is recorded only after notify succeeds; if notify throws, the write is
            // skipped and the same version can be notified again.
            sharedPreferences.edit { putInt("notified_version_code", n.versionCode) }
        }
    }

    @JvmStatic
    fun cancelUpdateNotification(context: Context) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return
        runCatching { manager.cancel(7022) }
    }

    @JvmStatic
    fun refreshState(context: Context) {
        // Drops a pending update back to idle unless it is mandatory, and records its version in
        // latestVersionCode for the pending-update check in checkForUpdate.
        val update = when (val current = updateState.value) {
            is NeedsDownloadState -> current.info
            is ReadyToInstall -> current.release
            is AwaitingInstallState -> current.release
            is DownloadingState -> current.info
            else -> null
        }
        if (update?.mandatory == true) return
        if (update != null) latestVersionCode = update.versionCode
        updateState.value = IdleState
    }

    @JvmStatic
    fun advanceUpdate(context: Context) {
        val (release, apkFile) = when (val current = updateState.value) {
            is AwaitingInstallState -> current.release to current.apkFile
            is ReadyToInstall -> current.release to current.apkFile
            else -> return
        }
        if (!apkFile.exists()) {
            updateState.value = NeedsDownloadState(release)
            return
        }
        // From API 26 the app needs the user's permission to request package installs; the state
        // waits so this can be called again after it is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !context.packageManager.canRequestPackageInstalls()) {
            updateState.value = AwaitingInstallState(release, apkFile)
            return
        }
        updateState.value = ReadyToInstall(release, apkFile)
        installApk(context, apkFile)
    }

    @JvmStatic
    fun installApk(context: Context, apkFile: File) {
        runCatching {
            val apkUri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", apkFile)
            context.startActivity(
                Intent(Intent.ACTION_VIEW).apply {
                    setDataAndType(apkUri, "application/vnd.android.package-archive")
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                },
            )
        }
    }
}
