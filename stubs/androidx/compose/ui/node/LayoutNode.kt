// Stand-in for the UI toolkit (Compose LayoutNode): a layout node of the stand-in composition,
// with the members the copied code reads. Not the real library.
package androidx.compose.ui.node

import app.core.LookaheadLayer
import app.core.UiNode
import app.core.ComposeViewOwner

class LayoutInfo {
    @JvmField var zIndex = 0f
}

class MeasurePassDelegate {
    @JvmField var width = 0
}

class LayoutDelegate {
    @JvmField var detachedFromParentLookaheadPass = false
    @JvmField val layoutInfo = LayoutInfo()
    @JvmField val measurePassDelegate = MeasurePassDelegate()
}

class OuterCoordinator(private val node: LayoutNode) {
    fun getLookaheadDelegate(): LookaheadLayer = LookaheadLayer(node)
}

class NodeChain(node: LayoutNode) {
    @JvmField val outerCoordinator = OuterCoordinator(node)
}

open class LayoutNode : UiNode() {
    @JvmField var lookaheadRoot: LayoutNode? = null
    @JvmField val layoutDelegate = LayoutDelegate()
    @JvmField val nodes = NodeChain(this)
    @JvmField var subcompositionsState: app.core.LayoutState? = null
    @JvmField var measurePolicyCallback: Any? = null

    fun getParent(): LayoutNode? = parentNode as? LayoutNode

    fun getPlaceOrder(): Int = 0

    fun setMeasurePolicy(policy: Any?) {
        measurePolicyCallback = policy
    }

    companion object {
        @JvmStatic fun requestRemeasure(node: LayoutNode?, forceRequest: Boolean, mask: Int) {}
    }
}

/** The owner a node is attached to. */
fun requireOwner(node: Any?): ComposeViewOwner = ComposeViewOwner()
