// Stand-in for the UI toolkit (Jetpack Compose runtime): a plain composer that runs composable
// functions from a root, remembers values positionally by group key, keeps each restart scope's
// block and recomposes the whole root after a state write. Not the real runtime.
package app.core

import android.os.Handler
import android.os.Looper

/** Composer.Empty: the value of a slot that holds nothing yet. */
interface Sentinel
interface EmptyMarker : Sentinel

open class MarkerObject(private val name: String) : EmptyMarker {
    override fun toString() = name
}

object ComposerCompanion {
    @JvmField val EMPTY = MarkerObject("Empty")
}

object ComposerSlots {
    @JvmField val EMPTY: Sentinel = ComposerCompanion.EMPTY
}

object ComposerConstants {
    @JvmField val empty: EmptyMarker = ComposerCompanion.EMPTY
}

object Slots {
    @JvmField val empty: Any = ComposerCompanion.EMPTY
}

/** A composable's restart scope; the composer keeps the block that re-runs it. */
class RestartScope {
    @JvmField var updateBlock: Any? = null
}

/** One group of the composition: its remembered slots, child groups and node, found again by key and position. */
class Group(@JvmField val key: Any?) {
    @JvmField val slots = ArrayList<Any?>()
    @JvmField val children = ArrayList<Group>()
    @JvmField var slotCursor = 0
    @JvmField var childCursor = 0
    @JvmField var node: UiNode? = null
    @JvmField var scope: RestartScope? = null
    @JvmField var fresh = true
}

/** A composition local: its default value and, when given, a key under which providers store theirs. */
open class LocalKey(@JvmField val defaultValue: () -> Any?)

open class ProvidableLocal(defaultValue: () -> Any?) : LocalKey(defaultValue) {
    fun provides(value: Any?) = ProvidedValue(this, value)
}

/** The composition locals in force: provided values by key, falling back on each key's default. */
open class LocalMap(@JvmField val values: Map<LocalKey, Any?>) {
    fun get(key: LocalKey): Any? = if (values.containsKey(key)) values[key] else key.defaultValue()
}

open class UiComposer(@JvmField val host: ComposeHostView?) {
    @JvmField var inserting = false
    @JvmField var compoundKeyHash = 0
    private val root = Group(0)
    private val groups = ArrayList<Group>()
    private val nodes = ArrayList<UiNode>()
    private var locals = LocalMap(emptyMap())
    private val localsStack = ArrayList<LocalMap>()

    private val current: Group get() = groups[groups.size - 1]

    /** Runs the content from the root over the remembered groups; the root node receives the views. */
    fun compose(rootNode: UiNode, rootLocals: LocalMap, content: (UiComposer) -> Unit) {
        groups.clear(); nodes.clear(); localsStack.clear()
        locals = rootLocals
        rootNode.beginChildren()
        nodes.add(rootNode)
        root.slotCursor = 0; root.childCursor = 0
        groups.add(root)
        compoundKeyHash = 0
        content(this)
        finishGroup(root)
        rootNode.endChildren()
    }

    private fun startGroup(key: Any?) {
        val parent = current
        val children = parent.children
        var found: Group? = null
        for (i in parent.childCursor until children.size) {
            if (children[i].key == key) {
                found = children[i]
                // Groups skipped over were not composed this time: they are dropped.
                repeat(i - parent.childCursor) { children.removeAt(parent.childCursor) }
                break
            }
        }
        val group = found ?: Group(key).also { children.add(parent.childCursor, it) }
        parent.childCursor++
        group.slotCursor = 0; group.childCursor = 0
        inserting = group.fresh
        groups.add(group)
        compoundKeyHash = Integer.rotateLeft(compoundKeyHash, 3) xor (key?.hashCode() ?: 0)
    }

    private fun finishGroup(group: Group) {
        while (group.children.size > group.childCursor) group.children.removeAt(group.children.size - 1)
        // Dropped slots are simply removed, so a remembered RememberObserver never gets
        // onForgotten as it would in the runtime.
        while (group.slots.size > group.slotCursor) group.slots.removeAt(group.slots.size - 1)
        group.fresh = false
    }

    private fun endGroup0() {
        val group = groups.removeAt(groups.size - 1)
        finishGroup(group)
        compoundKeyHash = Integer.rotateRight(compoundKeyHash xor (group.key?.hashCode() ?: 0), 3)
        inserting = current.fresh
    }

    fun startRestartGroup(key: Int): UiComposer {
        startGroup(key)
        return this
    }

    fun endRestartGroup(): RestartScope? {
        val group = current
        // A scope is returned on every pass, and the block a caller stores in it is never run,
        // because recomposition always starts from the root. The runtime returns null when the
        // scope read nothing and reruns the stored block alone.
        val scope = group.scope ?: RestartScope().also { group.scope = it }
        endGroup0()
        return scope
    }

    fun startReplaceableGroup(key: Int) = startGroup(key)

    /**
     * Only the data key, when given, identifies the group, and a group found further on drops the
     * ones before it. So reordered items are composed afresh rather than moved as in the runtime;
     * [A, B] becoming [B, A] keeps B and makes a new A.
     */
    fun startMovableGroup(key: Int, dataKey: Any?) = startGroup(dataKey ?: key)

    /** Ends the current group, or the current node and its group when isNode. */
    fun end(isNode: Boolean) {
        if (isNode) endNode() else endGroup0()
    }

    fun endGroup(isNode: Boolean) = end(isNode)

    fun endReplaceableGroup() = endGroup0()

    /** The next remembered value; while inserting there is none yet and the write that follows adds it. */
    fun rememberedValue(): Any? {
        val group = current
        if (inserting) return ComposerCompanion.EMPTY
        val index = group.slotCursor++
        return if (index < group.slots.size) group.slots[index] else ComposerCompanion.EMPTY
    }

    fun updateRememberedValue(value: Any?) {
        val group = current
        if (inserting) {
            group.slots.add(group.slotCursor++, value)
            return
        }
        val index = group.slotCursor - 1
        while (group.slots.size <= index) group.slots.add(ComposerCompanion.EMPTY)
        group.slots[index] = value
    }

    fun changed(value: Any?): Boolean {
        val previous = rememberedValue()
        if (previous != value) {
            updateRememberedValue(value)
            return true
        }
        return false
    }

    fun changedInstance(value: Any?): Boolean {
        val previous = rememberedValue()
        if (previous !== value) {
            updateRememberedValue(value)
            return true
        }
        return false
    }

    fun changedLong(value: Long) = changed(value)
    fun changedInt(value: Int) = changed(value)
    fun changedFlag(value: Boolean) = changed(value)
    fun changedBoolean(value: Boolean) = changed(value)
    fun changedFloat(value: Float) = changed(value)

    /** Nothing is skipped: every composable runs its own branches on each composition. */
    fun getSkipping() = false

    fun skipToGroupEnd() {
        current.slotCursor = current.slots.size
        current.childCursor = current.children.size
    }

    fun consume(key: LocalKey): Any? = locals.get(key)

    fun currentCompositionLocalMap(): LocalMap = locals

    /** Provides values to the composition locals of the content that follows, until endProviders. */
    fun startProviders(provided: Map<LocalKey, Any?>) {
        localsStack.add(locals)
        locals = LocalMap(locals.values + provided)
    }

    fun endProviders() {
        locals = localsStack.removeAt(localsStack.size - 1)
    }

    fun startReusableNode() = startGroup("node")

    fun startNode() = startGroup("node")

    fun createNode(factory: () -> Any?) {
        val node = factory() as UiNode
        current.node = node
        enterNode(node)
    }

    fun useNode() {
        enterNode(current.node ?: UiNode().also { current.node = it })
    }

    private fun enterNode(node: UiNode) {
        nodes[nodes.size - 1].addChild(node)
        node.beginChildren()
        nodes.add(node)
    }

    /** The node whose children are being composed. */
    fun currentNode(): UiNode = nodes[nodes.size - 1]

    fun endNode() {
        nodes.removeAt(nodes.size - 1).endChildren()
        endGroup0()
    }

    /** A state read by the composition was written: compose the root again. */
    fun invalidate() {
        // The whole root is composed again, whereas the runtime reruns only the invalidated
        // restart scope.
        host?.invalidateComposition()
    }
}

/** Pending recompositions of every host, run on the main thread after a state write. */
object Recomposer {
    private val hosts = java.util.Collections.newSetFromMap(java.util.WeakHashMap<ComposeHostView, Boolean>())
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic fun register(host: ComposeHostView) = synchronized(hosts) { hosts.add(host) }

    @JvmStatic fun stateWritten() {
        val all = synchronized(hosts) { hosts.toList() }
        for (host in all) host.invalidateComposition()
    }

    @JvmStatic fun post(block: Runnable) {
        handler.post(block)
    }
}
