// Stand-in for the UI toolkit (Compose's Android composition locals): LocalContext and LocalView;
// the host provides both. Not the real library.
@file:JvmName("AndroidCompositionLocals_androidKt")
package androidx.compose.ui.platform

import app.core.ProvidableLocal

@JvmField val LocalContext = ProvidableLocal { error("CompositionLocal LocalContext not present") }
@JvmField val LocalView = ProvidableLocal { error("CompositionLocal LocalView not present") }
