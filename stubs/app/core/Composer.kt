// Stand-in for the UI toolkit: the composer that the screens and the restart lambdas are handed;
// it hands on to UiComposer.
package app.core

class Composer(host: ComposeHostView?) : UiComposer(host) {
    fun currentLocals() = CompositionLocalMap(currentCompositionLocalMap().values)
}
