// Stand-in for the UI toolkit: the composer under the minified name and member names that
// ScreenContent and the restart lambdas use; each member hands on to UiComposer.
package app.core

open class Composer(host: ComposeHostView?) : UiComposer(host) {
    fun currentLocals() = CompositionLocalMap(currentCompositionLocalMap().values)
}

class xj(host: ComposeHostView?) : Composer(host) {
    @JvmField var P = 0
    @JvmField var O = false

    override fun keyHashChanged() {
        P = compoundKeyHash
        O = inserting
    }

    fun R(key: Int) = startReplaceableGroup(key)
    fun r(isNode: Boolean) = end(isNode)
    fun H(): Any? = rememberedValue()
    fun c0(value: Any?) = updateRememberedValue(value)
    fun e(value: Long) = changedLong(value)
    fun k(key: LocalKey): Any? = consume(key)
    fun z() = getSkipping()
    fun M() = skipToGroupEnd()
    fun n(): rk0 = rk0(currentCompositionLocalMap().values)
    fun U() = startReusableNode()
    fun f0() = useNode()
    @Suppress("UNCHECKED_CAST")
    fun m(factory: Any?) = createNode(factory as () -> Any?)
}
