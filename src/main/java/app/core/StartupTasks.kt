package app.core

import android.content.Context

/** The number of hosts the loaded blocklists block, for the screens. */
class CountState : SnapshotState(0)

/** Publishes the blocklist's size after a load (run on the main thread). */
class CountUpdateTask(private val state: CountState, private val kind: Int) : Runnable {
    override fun run() = state.setValue(BlocklistManager.blockedHosts.size)
}

/** What the app schedules once it has started: the update check and the license expiry jobs. */
object AppTasks {
    @JvmStatic fun start(context: Context) {
        ErrorLog.scheduleUpdateCheck(context)
        ErrorLog.scheduleLicenseExpiry(context)
    }
}
