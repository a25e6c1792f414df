/*
 * Builds the activation form and the query log screen from function objects that the composer
 * invokes, along with the app's colours, type styles and shared button and card helpers. The
 * Activate button hands the key to AppUi.activateLicense. ActivationJob runs the request on the IO
 * dispatcher, then either calls the ActivationCallback or puts the message into the error state.
 * The log screen polls QueryLogStore through SuspendBlock, clears it through StateAction, and
 * edits the allow and custom block lists through LogListContent, with every change asking the VPN
 * to refresh. The state objects passed into these classes are shared with the screens that create
 * them.
 */
package app.core

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.layout.SizeKt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.ClickableKt
import androidx.compose.foundation.layout.PaddingKt

/** The app's colours (ARGB). */
object Palette {
    /**
     * Each value is 0xAARRGGBB held as a Long, and every one here has alpha FF, so all the colours
     * are opaque.
     */
    @JvmField val BACKGROUND = 0xFF0B0F14L
    @JvmField val ACCENT = 0xFF19C3B2L
    @JvmField val ON_ACCENT = 0xFF00201DL
    @JvmField val PRIMARY_TEXT = 0xFFF2F4F7L
    @JvmField val MUTED_TEXT = 0xFF8A93A3L
    @JvmField val ALLOWED = 0xFF4CAF50L
    @JvmField val SURFACE = 0xFF161C24L
    @JvmField val ERROR = 0xFFFF6B6BL
}

class AppColors(@JvmField val background: Long, @JvmField val textPrimary: Long, @JvmField val textSecondary: Long,
                @JvmField val surface: Long, @JvmField val placeholder: Long) {
    /**
     * Assigned once from the constructor arguments, so these always equal textPrimary and
     * textSecondary.
     */
    @JvmField val titleTextColor = textPrimary
    @JvmField val mutedTextColor = textSecondary
}

class AppTypography(@JvmField val titleStyle: TextStyleSpec, @JvmField val captionStyle: TextStyleSpec)

object ColorLocals {
    /**
     * The lambda builds the default colour set, in which the placeholder reuses the muted text
     * colour.
     */
    @JvmField val LOCAL_COLORS = ProvidableLocal {
        AppColors(Palette.BACKGROUND, Palette.PRIMARY_TEXT, Palette.MUTED_TEXT, Palette.SURFACE, Palette.MUTED_TEXT)
    }
}

object TypographyLocals {
    @JvmField val LOCAL_TYPOGRAPHY = ProvidableLocal {
        // Title text is 20sp bold and caption text is 12sp normal weight.
        AppTypography(TextStyleSpec(LayoutUpdaters.sp(20), FontWeights.BOLD), TextStyleSpec(LayoutUpdaters.sp(12), FontWeights.NORMAL))
    }
}

/** Called with the lease once a key is activated. */
fun interface ActivationCallback {
    fun onActivated(lease: LicensePayload)
}

/** The window-insets controller's two appearance flags (light status and navigation bars). */
interface DualFlagListener {
    fun onPrimaryFlag(value: Boolean)
    fun onSecondaryFlag(value: Boolean)
}

object KtHelpers {
    /**
     * Each call creates a new builder and a new icon; nothing is cached.
     */
    @JvmStatic fun backArrowIcon(): VectorIcon = VectorIconBuilder("AutoMirrored.Filled.ArrowBack", 24f, 24f, 24f, 24f, 0L, 0, true, 96).build()

    /** The app's card: a rounded column on the surface colour whose content is composed inside it. */
    @JvmStatic fun surfaceCard(modifier: Any?, outlined: Boolean, content: ComposableLambda, composer: UiComposer, changed: Int, mask: Int) {
        // Colours come from the composer's LOCAL_COLORS. The background is applied before the 16
        // padding, so the surface colour reaches the card's edge while the content is inset, with
        // 8 between children.
        val colors = composer.consume(ColorLocals.LOCAL_COLORS) as AppColors
        val card = BackgroundKt.background(SizeKt.FillWholeMaxWidth, colors.surface, Shapes.rounded(16f))
        Leaves.layout(composer, ColumnPolicy(SpacedArrangement(8f), null), PaddingKt.padding(card, 16f)) {
            content.invoke(null, composer, 6)
        }
    }

    // The copied focus search's helpers: their called members only.
    @JvmStatic fun addChildren(vector: NodeVector, node: ModifierNode) {
        // Adds only the node's direct child, if it has one, and not the deeper descendants.
        node.child?.let { vector.add(it) }
    }
    /**
     * Removes from the end, so the vector works as a stack and the walk goes depth first; a null
     * or empty vector gives null.
     */
    @JvmStatic fun popOrNull(vector: NodeVector?): ModifierNode? =
        if (vector == null || vector.isEmpty()) null else vector.removeAt(vector.size - 1) as ModifierNode
    @JvmStatic fun focusRect(node: FocusNode): BoundsRect = node.bounds
    @JvmStatic fun activeChild(node: FocusNode): FocusNode? = null
    /**
     * Checks only the node itself and never descends: a node that is not Active gives null even
     * when a child is focused.
     */
    @JvmStatic fun findActiveFocusNode(node: FocusNode): FocusNode? = if (node.focusState == FocusStateKind.Active) node else null
    @JvmStatic fun isEligibleForFocusSearch(node: FocusNode) = node.isAttached
    @JvmStatic fun searchBeyondBounds(node: FocusNode, direction: Int, block: Function1<Any?, Any?>): Any? = null
}

/** A button: a clickable rounded box with its label, dimmed while it can't be used. */
object Buttons {
    fun button(composer: UiComposer, label: String, enabled: Boolean, background: Long, textColor: Long, modifier: UiModifier, onClick: () -> Unit) {
        // A disabled button gets the colour at 0.4 alpha and no clickable modifier, so taps on it
        // do nothing.
        var m = BackgroundKt.background(modifier, if (enabled) background else UiColors.copyAlpha(0.4f, background), Shapes.rounded(12f))
        if (enabled) m = ClickableKt.clickable(m, onClick)
        // Padding (16 by 12) is applied after clickable, so the padded area is part of the tap
        // target and the label sits centred inside it.
        Leaves.layout(composer, BoxPolicy(LicenseValidator.CENTER), PaddingKt.padding(m, 16f, 12f)) {
            TextViews.text(label, null, textColor, LayoutUpdaters.sp(14), FontWeights.BOLD, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 0)
        }
    }
}

/** A text button: a clickable row whose content (a ScreenContent label) is composed inside it. */
object TextButtons {
    @JvmStatic fun textButton(composer: UiComposer, content: Function3<Any?, Any?, Any?, Any?>, modifier: UiModifier, onClick: () -> Unit) {
        // clickable wraps the modifier before the 12 by 8 padding is added, so the padding is part
        // of the tap target.
        val m = PaddingKt.padding(ClickableKt.clickable(modifier, onClick), 12f, 8f)
        Leaves.layout(composer, RowPolicy(Arrangements.CENTERED, LicenseValidator.VERTICAL_CENTER), m) {
            content.invoke(RowScope(), composer, 0)
        }
    }
}

/** The activation form: the key field, the error, and the Activate button that shows progress while it runs. */
class ActivationFormContent(private val error: MutableValueState, private val keyInput: MutableValueState, private val loading: MutableValueState,
                            private val scope: CoroutineScopeRef, private val context: Context, private val onActivated: ActivationCallback,
                            private val keyboard: KeyboardController?) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(columnScope: Any?, composerArg: Any?, changed: Any?): Any? {
        val composer = composerArg as UiComposer
        // busy is read once per composition; it disables the key field and the button and changes
        // the button's label.
        val busy = AppUi.isLoading(loading)
        // An unofficial build can't activate: the form says so first.
        if (!ByteUtils.isOfficialBuild(context)) ScreenContent.unofficialBuildPanel.invoke(ColumnScope(), composer, 0)
        TextViews.text("Enter your license key", null, Palette.PRIMARY_TEXT, LayoutUpdaters.sp(15), FontWeights.BOLD, null, 0L, null, 0L, 0, false, 0, 0,
            null, composer, 0, 0, 0)
        // The field shows its error state whenever an error message is set, and every edit writes
        // the new text straight into keyInput.
        TextFields.outlinedTextField(keyInput.getValue() as String, object : Function1<Any?, Any?> {
            override fun invoke(p1: Any?): Any? { keyInput.setValue(p1); return Unit }
        }, SizeKt.FillWholeMaxWidth, !busy, null, null, HintText("AV-XXXX-XXXX-XXXX-XXXX"), null, null, error.getValue() != null, null, null, null, true, 1, 1,
            null, Shapes.rounded(12f), FieldColors(Palette.ACCENT, Palette.ACCENT, Palette.MUTED_TEXT), composer, 0, 0, 0)
        TextButtons.textButton(composer, ScreenContent.pasteButton, BaseModifier) {
            val clip = (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip
            // Only the first clip item is used, coerced to text. An empty or absent clipboard
            // leaves the key unchanged.
            if (clip != null && clip.itemCount > 0) keyInput.setValue(clip.getItemAt(0).coerceToText(context).toString())
        }
        val message = error.getValue() as String?
        if (message != null) {
            TextViews.text(message, null, Palette.ERROR, LayoutUpdaters.sp(12), null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 0)
        }
        Buttons.button(composer, if (busy) "Activating\u2026" else "Activate", !busy, Palette.ACCENT, Palette.ON_ACCENT, SizeKt.FillWholeMaxWidth) {
            // The keyboard is hidden before the request starts; a null controller is skipped.
            keyboard?.hide()
            AppUi.activateLicense(scope, loading, keyInput, error, context, onActivated)
        }
        return Unit
    }
}

/** Runs the activation request off the main thread, then reports it to the form. */
class ActivationJob(private val context: Context, private val key: String, private val onActivated: ActivationCallback,
                    private val loading: MutableValueState, private val error: MutableValueState, continuation: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Any exception in the request, including a result that is not a LicenseResult failing the
        // cast, becomes a LicenseFailure coded "ERROR" with the exception's message, or
        // "Activation failed." when there is none.
        val result = withContext(Dispatchers.IO) {
            runCatching { UpdateLicenseJob(context, key, 1).invoke(this, Continuation(coroutineContext) {}) as LicenseResult }
                .getOrElse { LicenseFailure("ERROR", it.message ?: "Activation failed.") }
        }
        // loading is cleared before the result is reported, so the form is usable again whether
        // activation succeeded or failed.
        loading.setValue(false)
        when (result) {
            is LicenseSuccess -> onActivated.onActivated(result.lease)
            is LicenseFailure -> error.setValue(result.message)
        }
    }
}

/** Restart blocks: compose a screen again with the arguments it had. */
class RestartBlock(private val initialKey: String, private val onActivated: ActivationCallback, private val changed: Int, kind: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(composer: Any?, ignored: Any?): Any? {
        // Passes the arguments it captured back into the screen, with the lowest bit of changed
        // set.
        AppUi.LicenseActivationScreen(initialKey, onActivated, composer as UiComposer, changed or 1)
        return Unit
    }
}

class RestartLambda(private val onBack: Function0<Any?>, private val changed: Int, kind: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(composer: Any?, ignored: Any?): Any? {
        AppUi.QueryLogScreen(onBack, composer as UiComposer, changed or 1)
        return Unit
    }
}

/**
 * Keeps a row's entry, list flags and callbacks so the row can be composed again as its parent
 * drew it.
 */
class LogItemRestart(private val entry: LogEntry, private val inAllowlist: Boolean, private val inBlocklist: Boolean,
                     private val onToggle: Function0<Any?>, private val onCopy: Function0<Any?>, private val changed: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(composer: Any?, ignored: Any?): Any? {
        AppUi.QueryLogItem(entry, inAllowlist, inBlocklist, onToggle, onCopy, composer as UiComposer, changed or 1)
        return Unit
    }
}

/** Kind 12 is a button's onClick that calls the wrapped function; kind 13 a layout's node factory. */
class FunctionWrapper(private val function: Function0<*>, private val kind: Int) : Function0<Any?> {
    /**
     * Whatever the kind, it calls the wrapped function and returns that function's result
     * unchanged.
     */
    override fun invoke(): Any? = function.invoke()
}

/** Kind 23 clears the activity log; kind 8 asks to sign out (the confirmation shows). */
class StateAction(private val kind: Int, private val state: MutableState) : Function0<Any?>, Action {
    override fun invoke(): Any? {
        // Only kind 8 sets the flag; every other kind, not just 23, clears the log.
        if (kind == 8) {
            state.setValue(true)
            return Unit
        }
        // The store is cleared under LOCK first so the next poll cannot bring the old entries
        // back. The state is then set to an empty list so the screen empties at once instead of
        // waiting for the next poll.
        synchronized(QueryLogStore.LOCK) { QueryLogStore.entries.clear() }
        state.setValue(emptyList<LogEntry>())
        return Unit
    }
}

class FilterSelectAction(private val option: LogFilter, kind: Int, private val filter: ValueState) : Function0<Any?> {
    override fun invoke(): Any? {
        (filter as MutableValueState).setValue(option)
        return Unit
    }
}

class ValueSetter(kind: Int, private val state: MutableValueState) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        // Stores whatever value the callback receives, without a type check.
        state.setValue(p1)
        return Unit
    }
}

/** Kind 11: reloads the log's entries from the store while the screen is resumed, once a second. */
class SuspendBlock(private val lifecycleState: ValueState, private val entries: MutableValueState, continuation: Continuation<*>?, kind: Int) :
    Function2<Any?, Any?, Any?> {
    /** Runs as a coroutine body: (scope, continuation). */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val body: suspend (CoroutineScope) -> Unit = { reload(it) }
        // A Kotlin suspend lambda is a Function2 of (argument, continuation) at runtime, so this
        // call runs reload on the caller's continuation and returns COROUTINE_SUSPENDED when it
        // suspends.
        @Suppress("UNCHECKED_CAST")
        return (body as Function2<Any?, Any?, Any?>).invoke(p1, p2)
    }

    private suspend fun reload(scope: CoroutineScope) {
        // The loop ends once the screen leaves RESUMED or the scope is cancelled, and it does not
        // restart by itself. Example: resumed at 0 s, snapshots are taken at 0, 1 and 2 s; after a
        // pause at 2.5 s the check at 3 s fails and the loop exits.
        while (scope.isActive && lifecycleState.getValue() == LifecycleStage.RESUMED) {
            // toList copies under LOCK, so later log() calls do not change the list the screen
            // holds.
            entries.setValue(synchronized(QueryLogStore.LOCK) { QueryLogStore.entries.toList() })
            delay(1000L)
        }
    }
}

object LogSingletons {
    @JvmField val PLACEHOLDER = HintText("Search domains")
    /**
     * The search field has no leading icon.
     */
    @JvmField val LEADING_ICON: Any? = null
}

/** The logging card: the switch for query_log_enabled, which the VPN reads when it is refreshed. */
class LogSettingsContent(private val logEnabled: MutableValueState, private val context: Context, private val entries: MutableValueState, kind: Int) :
    Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(columnScope: Any?, composerArg: Any?, changed: Any?): Any? {
        val composer = composerArg as UiComposer
        // The button is always enabled; it shows On in the accent colour and Off in the muted
        // colour.
        val on = logEnabled.getValue() as Boolean
        TextViews.text("Query logging", null, Palette.PRIMARY_TEXT, LayoutUpdaters.sp(15), FontWeights.BOLD, null, 0L, null, 0L, 0, false, 0, 0,
            null, composer, 0, 0, 0)
        Buttons.button(composer, if (on) "On" else "Off", true, if (on) Palette.ACCENT else Palette.MUTED_TEXT, Palette.ON_ACCENT, BaseModifier) {
            // Writes the opposite of the current value, so each tap toggles it. Example: on is
            // true, so false is stored, the state shows Off, and the log is cleared.
            context.getSharedPreferences("talvivel", Context.MODE_PRIVATE).edit().putBoolean("query_log_enabled", !on).apply()
            logEnabled.setValue(!on)
            // Clearing happens only when logging is turned off; turning it on keeps whatever
            // entries exist.
            if (on) StateAction(23, entries).invoke()
            // QueryLogStore.queryLogEnabled is not set here; the new value takes effect when the
            // VPN rereads the setting on refresh.
            AppUi.requestVpnRefresh(context)
        }
        return Unit
    }
}

class EmptyLogContent(private val logEnabled: MutableValueState, kind: Int, private val entries: MutableValueState) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(columnScope: Any?, composerArg: Any?, changed: Any?): Any? {
        // The text depends only on logEnabled, so an empty log reads differently when logging is
        // off.
        val text = if (logEnabled.getValue() as Boolean) "No queries yet. Browse a little and they show here." else "Query logging is off."
        TextViews.text(text, null, Palette.MUTED_TEXT, LayoutUpdaters.sp(13), null, null, 0L, null, 0L, 0, false, 0, 0, null,
            composerArg as UiComposer, 0, 0, 0)
        return Unit
    }
}

/** The log's rows: each entry with its Allow / Block toggle and Copy. */
class LogListContent(private val filtered: List<*>, private val allowlist: MutableValueState, private val customList: MutableValueState,
                     private val context: Context, kind: Int) : Function1<LazyListScope, Any?> {
    override fun invoke(scope: LazyListScope): Any? {
        // Each filtered entry becomes one list item keyed by its index, so positions, not domains,
        // identify rows.
        filtered.forEachIndexed { index, item ->
            val entry = item as LogEntry
            scope.item(index) { composer ->
                val allowed = (allowlist.getValue() as Set<*>).contains(entry.domain)
                val custom = (customList.getValue() as Set<*>).contains(entry.domain)
                val onToggle = object : Function0<Any?> {
                    override fun invoke(): Any? {
                        // A blocked domain is allowed; an allowed one is blocked by the custom list.
                        if (entry.status == LogStatus.BLOCKED && !allowed || custom) {
                            if (custom) BlocklistManager.setCustomBlocked(context, entry.domain, false)
                            else BlocklistManager.setAllowlisted(context, entry.domain, true)
                        } else if (allowed) {
                            BlocklistManager.setAllowlisted(context, entry.domain, false)
                        } else {
                            BlocklistManager.setCustomBlocked(context, entry.domain, true)
                        }
                        // Both lists are reread from BlocklistManager so every row's flags reflect
                        // the change, and then the VPN is asked to refresh.
                        allowlist.setValue(BlocklistManager.getAllowlist(context))
                        customList.setValue(BlocklistManager.getCustomBlocklist(context))
                        AppUi.requestVpnRefresh(context)
                        return Unit
                    }
                }
                val onCopy = object : Function0<Any?> {
                    override fun invoke(): Any? {
                        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        // The clip label is "domain" and the text is the entry's lowercase name.
                        clipboard.setPrimaryClip(ClipData.newPlainText("domain", entry.domain))
                        return Unit
                    }
                }
                AppUi.QueryLogItem(entry, allowed, custom, onToggle, onCopy, composer, 0)
            }
        }
        return Unit
    }
}

/** A log row: the domain, its coloured status, and the Allow / Block and Copy buttons. */
class LogItemContent(private val statusColor: Long, private val blocked: Boolean, private val inAllowlist: Boolean, private val onToggle: Function0<Any?>,
                     private val inBlocklist: Boolean, private val onCopy: Function0<Any?>, private val entry: LogEntry, private val statusLabel: String) :
    Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(columnScope: Any?, composerArg: Any?, changed: Any?): Any? {
        val composer = composerArg as UiComposer
        TextViews.text(entry.domain, null, Palette.PRIMARY_TEXT, LayoutUpdaters.sp(14), FontWeights.MEDIUM, null, 0L, null, 0L, 0, false, 0, 0,
            null, composer, 0, 0, 0)
        TextViews.text(statusLabel, null, statusColor, LayoutUpdaters.sp(12), FontWeights.BOLD, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 0)
        Leaves.layout(composer, RowPolicy(SpacedArrangement(8f), null), BaseModifier) {
            // Uses the same expression as LogListContent's toggle, so the button shows Allow
            // exactly when a tap would unblock the domain.
            val allow = blocked && !inAllowlist || inBlocklist
            TextButtons.textButton(composer, if (allow) ScreenContent.allowButton else ScreenContent.blockButton, BaseModifier) { onToggle.invoke() }
            Buttons.button(composer, "Copy", true, Palette.SURFACE, Palette.PRIMARY_TEXT, BaseModifier) { onCopy.invoke() }
        }
        return Unit
    }
}
