// Stand-in for the UI toolkit (Compose LayoutNode, under its minified name): a layout node of the
// stand-in composition, with the members the copied code reads. Not the real library.
package androidx.compose.ui.node

import app.core.LookaheadLayer
import app.core.UiNode

class LayoutInfo {
    @JvmField var zIndex = 0f
}

class MeasurePassDelegate {
    @JvmField var width = 0
}

class LayoutDelegate {
    @JvmField var b = false
    @JvmField val layoutInfo = LayoutInfo()
    @JvmField val measurePassDelegate = MeasurePassDelegate()
}

class OuterCoordinator(private val node: a) {
    fun w0(): LookaheadLayer = LookaheadLayer(node)
}

class NodeChain(node: a) {
    @JvmField val c = OuterCoordinator(node)
}

open class a : UiNode() {
    /** The lookahead root, when this node is under one. */
    @JvmField var g: a? = null
    @JvmField val A = LayoutDelegate()
    @JvmField val layoutDelegate = A
    @JvmField val z = NodeChain(this)
    @JvmField var B: app.core.LayoutState? = null
    @JvmField var measurePolicyCallback: Any? = null

    fun q(): a? = parentNode as? a

    /** The node's place among its siblings. */
    fun r(): Int = 0

    fun V(policy: Any?) {
        measurePolicyCallback = policy
    }

    companion object {
        @JvmStatic fun P(node: a?, forceRequest: Boolean, mask: Int) {}
    }
}
