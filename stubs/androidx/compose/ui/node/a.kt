// Stand-in for the UI toolkit (Compose LayoutNode, under its minified name): a layout node of the
// stand-in composition, with the members the copied code reads. Not the real library.
package androidx.compose.ui.node

import app.core.LookaheadLayer
import app.core.UiNode

class LayoutDelegate {
    @JvmField var b = false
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
    @JvmField val z = NodeChain(this)
    @JvmField var B: Any? = null
    @JvmField var measurePolicyCallback: Any? = null

    fun q(): a? = parentNode as? a

    fun V(policy: Any?) {
        measurePolicyCallback = policy
    }

    companion object {
        @JvmStatic fun P(node: a?, forceRequest: Boolean, mask: Int) {}
    }
}
