package app.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.VpnService
import androidx.compose.foundation.layout.SizeKt
import com.talvivel.vpn.AdVpnService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation
import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.ClickableKt
import androidx.compose.foundation.layout.PaddingKt

/** The app's icon composables: an icon of a size, and the plan's status dot. */
object AppIcons {
    @JvmStatic fun drawIcon(icon: VectorIcon?, tint: Long, size: Int, composer: UiComposer, changed: Int, mask: Int) =
        IconViews.icon(icon, null, SizeKt.size(BaseModifier, size.toFloat()), tint, composer, changed, mask)

    /** The plan's status dot: accent while the license is active. */
    @JvmStatic fun composeIndicator(size: Int, composer: UiComposer, active: Boolean) =
        IconViews.icon(null, if (active) "Active" else "Inactive", SizeKt.size(BaseModifier, size.toFloat()), if (active) Palette.ACCENT else Palette.MUTED_TEXT,
            composer, 0, 0)
}

/** The plan card's button labels: Renew first, Sign out last. */
object ButtonContents {
    @JvmField val first: Function3<Any?, Any?, Any?, Any?> = ScreenContent.renewButton
    @JvmField val last: Function3<Any?, Any?, Any?, Any?> = ScreenContent.signOutButton
}

/** Kind 1: the Switch key label. */
class ButtonLabel(private val kind: Int, private val dismissed: MutableState) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? = ScreenContent.switchKeyButton.invoke(scope, composer, changed)
}

/** Kind 4: Switch key, back to the activation screen (the lease stays until another key is activated). */
class SubmitAction(private val scope: CoroutineScope?, private val dismissed: MutableState, private val promoCode: ReadableState,
                   private val context: Context, private val kind: Int) : Action {
    override fun invoke(): Any? {
        dismissed.setValue(true)
        return Unit
    }
}

/** Ad blocking and stable DNS: the modes AdVpnService reads. */
object VpnModes {
    const val REQUEST_VPN = 0x5650
    /** The mode waiting for the system's consent. */
    private var asking: String? = null

    /** Writes the mode; the VPN starts (after the system's consent), refreshes, or stops when both are off. */
    @JvmStatic fun set(context: Context, key: String, on: Boolean) {
        val prefs = context.getSharedPreferences("talvivel", Context.MODE_PRIVATE)
        prefs.edit().putBoolean(key, on).apply()
        val service = Intent(context, AdVpnService::class.java)
        when {
            !prefs.getBoolean("adblock_on", false) && !prefs.getBoolean("stable_on", false) ->
                context.startService(service.setAction("com.talvivel.STOP_VPN"))
            AdVpnService.vpnRunning -> context.startService(service.setAction("com.talvivel.REFRESH_VPN"))
            else -> {
                val consent = VpnService.prepare(context)
                if (consent == null) context.startService(service)
                else if (context is Activity) {
                    asking = key
                    context.startActivityForResult(consent, REQUEST_VPN)
                }
            }
        }
    }

    /** A refused consent: the mode that asked for it goes back off. */
    @JvmStatic fun refused(context: Context) {
        asking?.let { context.getSharedPreferences("talvivel", Context.MODE_PRIVATE).edit().putBoolean(it, false).apply() }
        asking = null
    }
}

/** The counts and modes the licensed screen shows, read again from the preferences on refresh. */
class SettingsViewModel(context: Context) {
    private val prefs = context.getSharedPreferences("talvivel", Context.MODE_PRIVATE)
    @JvmField val blocked: MutableState = SnapshotState(0)
    @JvmField val skipped: MutableState = SnapshotState(0)
    @JvmField val adblock: MutableState = SnapshotState(false)
    @JvmField val stable: MutableState = SnapshotState(false)

    fun refresh() {
        blocked.setValue(prefs.getInt("block_count", 0))
        skipped.setValue(prefs.getInt("skip_count", 0))
        adblock.setValue(prefs.getBoolean("adblock_on", false))
        stable.setValue(prefs.getBoolean("stable_on", false))
    }
}

/** Refreshes the settings model whenever the screen resumes. */
class SettingsLifecycleObserver(private val model: SettingsViewModel, private val scope: CoroutineScope?, private val context: Context) :
    (LifecycleStage) -> Unit {
    override fun invoke(stage: LifecycleStage) {
        if (stage == LifecycleStage.RESUMED) model.refresh()
    }
}

/** The host's lifecycle under the names DispatchLambda uses, and the effect result that removes the observer. */
class Owner(@JvmField val ref: LifecycleOwnerRef) {
    fun lifecycle() = OwnerLifecycle(ref)
}
class OwnerLifecycle(private val ref: LifecycleOwnerRef) {
    fun addObserver(observer: SettingsLifecycleObserver) = ref.addObserver(observer)
}
class DisposableResult(private val owner: Owner, kind: Int, private val observer: SettingsLifecycleObserver) : DisposableBlock {
    override fun invoke(p1: Any?): Any? = owner.ref.removeObserver(observer)
}

/** An installed app in the per-app policy list. */
class AppEntry(@JvmField val packageName: String, @JvmField val label: String)

/** The app list's item keys (kind 3, the package name) and content types (kind 4). */
class ItemFactory(private val list: List<*>, private val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(index: Any?): Any? = if (kind == 3) (list[index as Int] as AppEntry).packageName else "app"
}

/** An app's row: its name and a button for each policy it can be given. */
class ContentBuilder(private val list: List<*>, private val policies: StateHolder, private val excluded: StateHolder, private val context: Context) :
    Function4<Any?, Any?, Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Any?, index: Any?, composerArg: Any?, changed: Any?): Any? {
        val composer = composerArg as UiComposer
        val app = list[index as Int] as AppEntry
        val current = ServerNameList.resolvePolicy(app.packageName, policies.getValue() as Set<String>, excluded.getValue() as Set<String>)
        Leaves.layout(composer, RowPolicy(SpacedArrangement(8f), LicenseValidator.VERTICAL_CENTER), SizeKt.FillWholeMaxWidth) {
            TextViews.text(app.label, LayoutEnds.weighted(1f), Palette.PRIMARY_TEXT, LayoutUpdaters.sp(14), null, null, 0L, null, 0L, 0, false, 0, 0,
                null, composer, 0, 0, 0)
            for (policy in PolicyDecision.values()) {
                val label = if (policy == PolicyDecision.BLOCK) "Block" else "Allow"
                Buttons.button(composer, label, policy != current, Palette.ACCENT, Palette.ON_ACCENT, BaseModifier) {
                    DispatchLambda(app, context, policies, excluded, 1).invoke(policy)
                }
            }
        }
        return Unit
    }
}

/** The cards and rows of the licensed screen. */
object Cards {
    private fun text(composer: UiComposer, text: String, color: Long, size: Int, weight: FontWeights?) =
        TextViews.text(text, null, color, LayoutUpdaters.sp(size), weight, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 0)

    private fun card(composer: UiComposer, modifier: Any?, onClick: Function0<*>?, content: () -> Unit) {
        var m = BackgroundKt.background(modifier as? UiModifier ?: SizeKt.FillWholeMaxWidth, Palette.SURFACE, Shapes.rounded(16f))
        if (onClick != null) m = ClickableKt.clickable(m, onClick)
        Leaves.layout(composer, ColumnPolicy(SpacedArrangement(4f), null), PaddingKt.padding(m, 16f)) { content() }
    }

    @JvmStatic fun statCard(modifier: Any?, label: String, value: String, action: Function0<*>?, composer: UiComposer) =
        card(composer, modifier, action) {
            text(composer, value, Palette.ACCENT, 24, FontWeights.HEAVY)
            text(composer, label, Palette.MUTED_TEXT, 12, null)
        }

    @JvmStatic fun settingsItem(modifier: Any?, label: String, value: String, action: Function0<*>?, composer: UiComposer) =
        card(composer, modifier, action) {
            text(composer, label, Palette.PRIMARY_TEXT, 15, FontWeights.MEDIUM)
            text(composer, value, Palette.MUTED_TEXT, 12, null)
        }

    @JvmStatic fun toggleCard(title: String, subtitle: String, enabled: Boolean, onCheckedChange: Function1<Any?, Any?>, composer: UiComposer) =
        card(composer, null, null) {
            text(composer, title, Palette.PRIMARY_TEXT, 16, FontWeights.BOLD)
            text(composer, subtitle, Palette.MUTED_TEXT, 12, null)
            Buttons.button(composer, if (enabled) "On" else "Off", true, if (enabled) Palette.ACCENT else Palette.MUTED_TEXT, Palette.ON_ACCENT,
                BaseModifier) { onCheckedChange.invoke(!enabled) }
        }
}

/** A toggle's change: writes the mode and moves the VPN. */
class ModeChange(private val context: Context, private val key: String, private val state: MutableState) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        state.setValue(p1)
        VpnModes.set(context, key, p1 as Boolean)
        return Unit
    }
}

/** Sign out, after the user confirms it: the lease is cleared and the activation screen shows. */
class SignOutDialog(private val context: Context, private val asked: MutableState, private val signedOut: MutableState) : DialogListener {
    override fun onConfirm() {
        asked.setValue(false)
        LicenseManager.clearLicense(context, null)
        signedOut.setValue(true)
    }

    override fun onCancel() = asked.setValue(false)
}

/**
 * What MainActivity shows for a verified lease, in one scrolling column: the plan card, the two
 * modes, the counts, the accessibility settings, the per-app policies, the update dialog when an
 * update waits, and the way to the activity log.
 */
object LicensedScreen {
    private fun <T> remember(composer: UiComposer, key: Int, init: () -> T): T {
        composer.startReplaceableGroup(key)
        var value = composer.rememberedValue()
        if (value === ComposerCompanion.EMPTY) {
            value = init()
            composer.updateRememberedValue(value)
        }
        composer.end(false)
        @Suppress("UNCHECKED_CAST")
        return value as T
    }

    @JvmStatic fun content(activity: Activity, lease: LicensePayload, onActivated: ActivationCallback, composer: UiComposer) {
        val prefs = activity.getSharedPreferences("talvivel", Context.MODE_PRIVATE)
        val showLog = remember(composer, 1) { SnapshotState(false) }
        val dismissed = remember(composer, 2) { SnapshotState(false) }
        if (showLog.getValue() == true) {
            AppUi.QueryLogScreen(object : Function0<Any?> {
                override fun invoke(): Any? { showLog.setValue(false); return Unit }
            }, composer, 0)
            return
        }
        if (dismissed.getValue() == true) {
            AppUi.LicenseActivationScreen("", { dismissed.setValue(false); onActivated.onActivated(it) }, composer, 0)
            return
        }
        val scope = remember(composer, 3) { EffectHelpers.createCompositionCoroutineScope(composer) }
        val now = remember(composer, 4) { SnapshotState(LicenseManager.readTrustedTime(activity)) }
        val model = remember(composer, 5) { SettingsViewModel(activity).also { it.refresh() } }
        val promo = remember(composer, 6) { SnapshotState(null) }
        val signOutAsked = remember(composer, 7) { SnapshotState(false) }
        val policies = remember(composer, 10) { SnapshotState(prefs.getStringSet("app_policies", emptySet())) }
        val excluded = remember(composer, 11) { SnapshotState(prefs.getStringSet("excluded_apps", emptySet())) }
        val apps = remember(composer, 12) {
            activity.packageManager.getInstalledApplications(0).filter { it.packageName != activity.packageName }
                .map { AppEntry(it.packageName, it.loadLabel(activity.packageManager).toString()) }.sortedBy { it.label }
        }
        // The remaining time ticks each second, and the counts follow the services.
        EffectHelpers.launchedEffect(lease, composer, object : Function2<Any?, Any?, Any?> {
            override fun invoke(p1: Any?, p2: Any?): Any? {
                val body: suspend (CoroutineScope) -> Unit = { tick ->
                    while (tick.isActive) {
                        delay(1000L)
                        now.setValue(LicenseManager.readTrustedTime(activity))
                        model.refresh()
                    }
                }
                @Suppress("UNCHECKED_CAST")
                return (body as Function2<Any?, Any?, Any?>).invoke(p1, p2)
            }
        })
        val owner = Owner(composer.host?.lifecycleOwner ?: LifecycleOwnerRef())
        ComposeEffects.disposableEffect(owner.ref, DispatchLambda(owner, model, scope, activity, 6), composer)

        val column = ErrorLog.verticalScroll(BackgroundKt.background(SizeKt.FillWholeMaxSize, Palette.BACKGROUND, LayoutHelpers.RECTANGLE_SHAPE),
            ErrorLog.rememberScrollState(composer))
        Leaves.layout(composer, ColumnPolicy(SpacedArrangement(12f), null), PaddingKt.padding(column, 20f)) {
            KtHelpers.surfaceCard(null, false, ComposableLambda(PlanCardContent(Palette.ACCENT, lease, now, promo, true, activity, dismissed,
                scope, signOutAsked)), composer, 384, 3)
            if (signOutAsked.getValue() == true) {
                val dialog = SignOutDialog(activity, signOutAsked, dismissed)
                Leaves.layout(composer, RowPolicy(SpacedArrangement(8f), LicenseValidator.VERTICAL_CENTER), SizeKt.FillWholeMaxWidth) {
                    TextButtons.textButton(composer, ScreenContent.signOutButton, BaseModifier) { CancelAction(dialog, 0).invoke() }
                    TextButtons.textButton(composer, ScreenContent.cancelButton, BaseModifier) { CancelAction(dialog, 1).invoke() }
                }
            }
            LicenseResult.ToggleCard("Ad blocking", "Blocks ad and tracker domains through the local VPN.", model.adblock.getValue() == true,
                ModeChange(activity, "adblock_on", model.adblock), composer as Composer, 0)
            LicenseResult.ToggleCard("Stable DNS", "Answers DNS through the VPN without blocking.", model.stable.getValue() == true,
                ModeChange(activity, "stable_on", model.stable), composer, 0)
            Leaves.layout(composer, RowPolicy(SpacedArrangement(12f), null), SizeKt.FillWholeMaxWidth) {
                UiComponents.StatCard(LayoutEnds.weighted(1f), "Ads blocked", model.blocked.getValue().toString(), null, composer, 0)
                UiComponents.StatCard(LayoutEnds.weighted(1f), "Ads skipped", model.skipped.getValue().toString(), null, composer, 0)
            }
            for ((key, label) in listOf("aggressive" to "Aggressive skipping", "mute_ads" to "Mute video ads", "swipe_shorts" to "Swipe past Shorts ads")) {
                val on = prefs.getBoolean(key, false)
                UiComponents.SettingsItem(SizeKt.FillWholeMaxWidth, label, if (on) "On" else "Off", FunctionWrapper({
                    prefs.edit().putBoolean(key, !on).apply()
                    Recomposer.stateWritten()
                }, 12), composer, 0)
            }
            UiComponents.SettingsItem(SizeKt.FillWholeMaxWidth, "Accessibility service", "Turn on ad skipping", ActionLauncher(activity, 7), composer, 0)
            UiComponents.SettingsItem(SizeKt.FillWholeMaxWidth, "Battery optimisation", "Keep the VPN running in the background", ActionLauncher(activity, 4), composer, 0)
            UpdateDialog.content(activity, scope, composer)
            Buttons.button(composer, "Activity log", true, Palette.SURFACE, Palette.PRIMARY_TEXT, SizeKt.FillWholeMaxWidth) { showLog.setValue(true) }
            DomainLists.content(activity, composer)
            TextViews.text("Apps", null, Palette.PRIMARY_TEXT, LayoutUpdaters.sp(16), FontWeights.BOLD, null, 0L, null, 0L, 0, false, 0, 0, null,
                composer, 0, 0, 0)
            LayoutUpdaters.lazyColumn(0, 0, SpacedArrangement(6f), null, composer, null,
                DispatchLambda(apps, policies, excluded, activity, 7) as Function1<LazyListScope, Any?>, null, SizeKt.FillWholeMaxWidth, null, false)
        }
    }
}

/** The allowlist and the custom blocklist: each domain with the button that takes it off, the panel while empty, and Clear all. */
object DomainLists {
    @JvmStatic fun content(context: Context, composer: UiComposer) {
        for (allowed in listOf(true, false)) {
            val domains = if (allowed) BlocklistManager.getAllowlist(context) else BlocklistManager.getCustomBlocklist(context)
            KtHelpers.surfaceCard(null, false, ComposableLambda({ _: Any?, _: Any?, _: Any? ->
                TextViews.text(if (allowed) "Allowed domains" else "Extra domains", null, Palette.PRIMARY_TEXT, LayoutUpdaters.sp(16), FontWeights.BOLD,
                    null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 0)
                if (domains.isEmpty()) (if (allowed) ScreenContent.emptyAllowedPanel else ScreenContent.noExtraDomainsPanel).invoke(ColumnScope(), composer, 0)
                for (domain in domains.sorted()) Leaves.layout(composer, RowPolicy(SpacedArrangement(8f), LicenseValidator.VERTICAL_CENTER), SizeKt.FillWholeMaxWidth) {
                    TextViews.text(domain, LayoutEnds.weighted(1f), Palette.PRIMARY_TEXT, LayoutUpdaters.sp(14), null, null, 0L, null, 0L, 0, false, 0, 0,
                        null, composer, 0, 0, 0)
                    TextButtons.textButton(composer, if (allowed) ScreenContent.blockButton else ScreenContent.allowButton, BaseModifier) {
                        remove(context, allowed, listOf(domain))
                    }
                }
                if (domains.isNotEmpty()) TextButtons.textButton(composer, ScreenContent.clearAllButton, BaseModifier) { remove(context, allowed, domains) }
            }), composer, 384, 3)
        }
    }

    /** Takes the domains off the list; a running VPN refreshes. */
    private fun remove(context: Context, allowed: Boolean, domains: Collection<String>) {
        for (domain in domains) {
            if (allowed) BlocklistManager.setAllowlisted(context, domain, false) else BlocklistManager.setCustomBlocked(context, domain, false)
        }
        AppUi.requestVpnRefresh(context)
        Recomposer.stateWritten()
    }
}

/** The update dialog while AppUpdater's state asks for it. */
object UpdateDialog {
    @JvmStatic fun content(activity: Activity, scope: CoroutineScope, composer: UiComposer) {
        val state = ErrorLog.collectAsState(FlowWrapper(AppUpdater.updateStateStore), composer).getValue()
        val (message, buttons) = when (state) {
            is NeedsDownloadState -> "AD VANISH v${state.info.versionName} is available." to listOf<Pair<Function3<Any?, Any?, Any?, Any?>, () -> Unit>>(
                ScreenContent.updateNowButton to { scope.launch(Dispatchers.IO) { UpdateLicenseJob(activity, state.info, 0).invoke(this, Continuation(coroutineContext) {}) } },
                ScreenContent.laterButton to { AppUpdater.refreshState(activity) })
            is DownloadingState -> "Downloading v${state.info.versionName}: ${state.percent}%" to emptyList()
            is AwaitingInstallState -> "Allow installs from AD VANISH to update to v${state.release.versionName}." to listOf<Pair<Function3<Any?, Any?, Any?, Any?>, () -> Unit>>(
                ScreenContent.allowInstallButton to { ActionLauncher(activity, 8).invoke() },
                ScreenContent.installNowButton to { AppUpdater.advanceUpdate(activity) })
            is ReadyToInstall -> "v${state.release.versionName} is ready to install." to listOf<Pair<Function3<Any?, Any?, Any?, Any?>, () -> Unit>>(
                ScreenContent.installNowButton to { AppUpdater.advanceUpdate(activity) },
                ScreenContent.laterButton to { AppUpdater.refreshState(activity) })
            is UpdateFailed -> state.message to listOf<Pair<Function3<Any?, Any?, Any?, Any?>, () -> Unit>>(ScreenContent.laterButton to { AppUpdater.refreshState(activity) })
            else -> return
        }
        Leaves.layout(composer, ColumnPolicy(SpacedArrangement(8f), null),
            PaddingKt.padding(BackgroundKt.background(SizeKt.FillWholeMaxWidth, Palette.SURFACE, Shapes.rounded(16f)), 16f)) {
            TextViews.text(message, null, Palette.PRIMARY_TEXT, LayoutUpdaters.sp(14), null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 0)
            Leaves.layout(composer, RowPolicy(SpacedArrangement(8f), LicenseValidator.VERTICAL_CENTER), SizeKt.FillWholeMaxWidth) {
                for ((label, action) in buttons) TextButtons.textButton(composer, label, BaseModifier, action)
            }
        }
    }
}
