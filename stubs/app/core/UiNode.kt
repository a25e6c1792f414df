// Stand-in for the UI toolkit (Compose UI layout nodes): each layout node is a plain Android view inside
// one host view. Column and Row are LinearLayouts, Box a FrameLayout, leaves are the views their
// composables make. Not the real layout system.
package app.core

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

open class UiNode {
    @JvmField var context: Context? = null
    @JvmField var view: View? = null
    @JvmField var policy: Any? = null
    @JvmField var modifier: UiModifier = BaseModifier
    @JvmField var parentNode: UiNode? = null
    /** A fixed size is only a minimum: the node grows to show its word. */
    @JvmField var grows = false
    private val composed = ArrayList<UiNode>()

    fun addChild(child: UiNode) {
        if (child.context == null) child.context = context
        child.parentNode = this
        composed.add(child)
    }

    fun beginChildren() = composed.clear()

    /** Puts the children composed this time into this node's view, in order. */
    fun endChildren() {
        IconViews.labelButton(this, composed)
        val group = view as? ViewGroup ?: return
        val views = composed.mapNotNull { it.view }
        if (views == (0 until group.childCount).map { group.getChildAt(it) }) {
            composed.forEach { it.applyLayout(this) }
            return
        }
        group.removeAllViews()
        for (child in composed) {
            val v = child.view ?: continue
            (v.parent as? ViewGroup)?.removeView(v)
            group.addView(v)
            child.applyLayout(this)
        }
    }

    /** Sets the measure policy, which picks the kind of view this node is. */
    fun setPolicy(value: Any?) {
        policy = value
        val ctx = context ?: return
        // Any other measure policy keeps or makes a plain View, which holds no children, so
        // endChildren shows none of them. Compose lays out children under any measure policy.
        val wanted: View = when (value) {
            is ColumnPolicy -> (view as? LinearLayout)?.takeIf { it.orientation == LinearLayout.VERTICAL }
                ?: LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }
            is RowPolicy -> (view as? LinearLayout)?.takeIf { it.orientation == LinearLayout.HORIZONTAL }
                ?: LinearLayout(ctx).apply { orientation = LinearLayout.HORIZONTAL }
            is BoxPolicy -> (view as? FrameLayout) ?: FrameLayout(ctx)
            else -> view ?: View(ctx)
        }
        if (wanted !== view) view = wanted
        (wanted as? LinearLayout)?.gravity = when (value) {
            is ColumnPolicy -> value.gravity()
            is RowPolicy -> value.gravity()
            else -> 0
        }
    }

    fun setModifier(value: UiModifier) {
        modifier = value
        view?.let { value.applyTo(it) }
    }

    /** Layout parameters from this node's modifier, in the parent's kind of layout. */
    fun applyLayout(parent: UiNode) {
        val v = view ?: return
        modifier.applyTo(v)
        val spacing = (parent.policy as? ColumnPolicy)?.spacing ?: (parent.policy as? RowPolicy)?.spacing ?: 0f
        v.layoutParams = modifier.layoutParams(v, parent.view, spacing, parent.policy)
        if (grows) v.layoutParams.apply {
            if (width > 0) { v.minimumWidth = width; width = ViewGroup.LayoutParams.WRAP_CONTENT }
            if (height > 0) { v.minimumHeight = height; height = ViewGroup.LayoutParams.WRAP_CONTENT }
            if (v is IconPlaceholder) (4 * v.resources.displayMetrics.density).toInt().let { v.setPadding(it, 0, it, 0) }
        }
    }
}

/** The one host view that shows a composition: the root node's FrameLayout. */
class ComposeHostView(context: Context) : FrameLayout(context) {
    private val rootNode = UiNode().also { it.context = context; it.view = this; it.policy = BoxPolicy(LicenseValidator.TOP_START) }
    private var content: ((UiComposer) -> Unit)? = null
    private var pending = false
    private val composer: UiComposer = Composer(this)
    @JvmField val lifecycleOwner = LifecycleOwnerRef()
    @JvmField var rootLocals = LocalMap(mapOf<LocalKey, Any?>(androidx.compose.ui.platform.LocalContext to context, androidx.compose.ui.platform.LocalView to this,
        LifecycleOwnerLocal.localLifecycleOwner to lifecycleOwner, PlatformLocals.KEYBOARD to KeyboardController(this)))

    init {
        Recomposer.register(this)
    }

    fun setContent(block: (UiComposer) -> Unit) {
        content = block
        recompose()
    }

    /**
     * Always left to right here, whereas Compose follows the view's configured layout direction.
     */
    fun getComposeLayoutDirection() = LayoutDirection.Ltr

    /** The root layout node (the copied placement code reads its width). */
    fun getRoot() = androidx.compose.ui.node.LayoutNode()

    fun invalidateComposition() {
        if (pending || content == null) return
        pending = true
        Recomposer.post { pending = false; recompose() }
    }

    fun recompose() {
        val block = content ?: return
        composer.compose(rootNode, rootLocals, block)
    }
}
