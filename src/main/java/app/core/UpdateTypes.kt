package app.core

import java.io.File
import java.util.regex.Pattern

/** A signed release: version, whether it is mandatory, the APK's SHA-256 and HTTPS URL, and notes. */
data class UpdateInfo(
    @JvmField val versionCode: Int,
    @JvmField val versionName: String,
    @JvmField val mandatory: Boolean,
    @JvmField val sha256: String,
    @JvmField val url: String,
    @JvmField val serverTimestamp: Long,
    @JvmField val releaseNotes: String,
)

/** The updater's state; the UI shows it. Open, as ReadyToInstall extends it from Java. */
open class UpdateState

object IdleState : UpdateState()

object CheckingState : UpdateState()

data class UpToDateState(val versionCode: Int, val versionName: String) : UpdateState()

data class NeedsDownloadState(val info: UpdateInfo) : UpdateState()

/** Downloading, with the percentage and bytes so far (total -1 while unknown). */
data class DownloadingState(val info: UpdateInfo, val percent: Int, val written: Long, val total: Long) : UpdateState()

data class UpdateVerifying(val info: UpdateInfo) : UpdateState()

/** The download is staged, and the app waits for the user to allow installs from it. */
data class AwaitingInstallState(val release: UpdateInfo, val apkFile: File) : UpdateState()

data class UpdateFailed(val message: String, val info: UpdateInfo) : UpdateState()

/** The result of asking the update server. */
sealed class UpdateResult

data class UpToDateResult(val versionCode: Int, val versionName: String) : UpdateResult()

data class UpdateAvailableResult(val update: UpdateInfo) : UpdateResult()

data class UpdateError(val message: String) : UpdateResult()

/** Rules a signed manifest's fields must meet. */
object UpdateManifest {
    @JvmField val rules = UpdateManifest

    @JvmField val sha256Pattern: Pattern = Pattern.compile("^[0-9A-F]{64}$")
}

/** Publishes the download's progress as the updater's state. */
class ProgressReporter(private val info: UpdateInfo, kind: Int) {
    fun report(written: Long, total: Long) {
        val percent = if (total > 0) (written * 100 / total).toInt().coerceIn(0, 100) else 0
        AppUpdater.updateState.value = DownloadingState(info, percent, written, total)
    }
}
