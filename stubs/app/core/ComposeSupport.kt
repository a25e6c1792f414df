// Stand-in for the UI toolkit and AndroidX internals (window insets holder, the lifecycle owner
// local, annotated text ranges, the emoji font loader), called members only. Not the real libraries.
package app.core

import android.view.View
import java.util.WeakHashMap
import java.util.concurrent.ThreadPoolExecutor

/** Window insets of a view: all zero here. */
class InsetsValues(@JvmField val left: Int, @JvmField val top: Int, @JvmField val right: Int, @JvmField val bottom: Int)
open class AndroidWindowInsets(@JvmField val type: Int, @JvmField val name: String)
class ValueInsets(@JvmField val insets: InsetsValues, @JvmField val name: String)

class WindowInsetsHolder(@JvmField val view: View?) {
    @JvmField val safeDrawing = InsetValues()

    companion object {
        @JvmField val viewMap = WeakHashMap<View?, Any?>()
    }
}

/** The insets holder's attach effect; disposing it does nothing. */
class i5(private val holder: Any?, private val kind: Int, private val view: Any?) : Function1<Any?, Any?> {
    /**
     * Nothing is attached to the view here. Compose's effect starts listening for the view's
     * insets and returns a handle whose disposal stops it.
     */
    override fun invoke(p1: Any?): Any? = null
}

object cc1 {
    @JvmField var o_3: VectorIcon? = null
    @JvmStatic fun f(key: Any?, effect: Any?, composer: UiComposer) = ComposeEffects.disposableEffect(key, effect, composer)
}

/** Composition locals: LocalLifecycleOwner and its default when none is provided. */
open class co0(defaultValue: () -> Any?) : ProvidableLocal(defaultValue)
class rz0(defaultValue: () -> Any?) : co0(defaultValue) {
    constructor(factory: gk) : this({ factory.invoke() })
}
/** Kind 0: LocalLifecycleOwner's default when none is provided; kind 1: the layout node factory. */
class gk(private val kind: Int) : Function0<Any?> {
    override fun invoke(): Any? = if (kind == 1) UiNode() else throw IllegalStateException("CompositionLocal LocalLifecycleOwner not present")

    companion object {
        @JvmField val v = gk(0)
    }
}
annotation class ro

/** A text with annotations over ranges of it. */
class SpanRange(@JvmField val tag: Any?, @JvmField val start: Int, @JvmField val end: Int, @JvmField val style: Any?) {
    constructor(start: Int, end: Int, tag: Any?) : this(tag, start, end, null)
}

class AnnotatedText(@JvmField val text: String, annotations: List<*>?, mask: Int) {
    @JvmField val annotations: List<*> = annotations ?: emptyList<Any>()
}

/** The emoji font loader (EmojiCompat's font request), called members only. */
class ContextHolder(@JvmField val context: Any?)

open class FontLoader {
    @JvmField val lock = Any()
    @JvmField var executor: ThreadPoolExecutor? = null
    /**
     * Loading does nothing, so the callback never hears of a font. EmojiCompat's font request
     * loader fetches the font on its executor and reports the result.
     */
    open fun load(callback: FontLoadCallback) {}
}

class FontProviderHelper(@JvmField val loader: FontLoader)

class FontLoadCallback(@JvmField val callback: ServerNameList, @JvmField val pool: ThreadPoolExecutor)
