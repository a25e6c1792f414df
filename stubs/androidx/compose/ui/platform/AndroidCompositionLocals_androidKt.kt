// Stand-in for the UI toolkit (Compose's Android composition locals, under their minified field
// names): b is LocalContext, f is LocalView; the host provides both. Not the real library.
@file:JvmName("AndroidCompositionLocals_androidKt")
package androidx.compose.ui.platform

import app.core.ProvidableLocal

@JvmField val b = ProvidableLocal { error("CompositionLocal LocalContext not present") }
@JvmField val f = ProvidableLocal { error("CompositionLocal LocalView not present") }
