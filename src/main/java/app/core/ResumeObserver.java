package app.core;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;


public final class ResumeObserver implements LifecycleEventObserver {
    public final boolean enabled;
    public final Context context;
    public final CoroutineScope scope;

    public ResumeObserver(boolean enabled, Context context, CoroutineScope scope) {
        this.enabled = enabled;
        this.context = context;
        this.scope = scope;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        boolean autoCheckEnabled = this.enabled;
        Context ctx = this.context;
        CoroutineScope scope = this.scope;
        Intrinsics.checkNotNullParameter(ctx, "$ctx");
        // Acts only on ON_RESUME and only when enabled. A pending update is advanced instead of
        // starting another check. Otherwise UpdateCheckTask is launched in scope. The update
        // notification is cancelled first on every qualifying resume.
        if (event == Lifecycle.Event.ON_RESUME && autoCheckEnabled) {
            AppUpdater.cancelUpdateNotification(ctx);
            int i = AppUpdater.latestVersionCode;
            if (AppUpdater.updateStateStore.getValue() instanceof AwaitingInstallState) {
                AppUpdater.advanceUpdate(ctx);
            } else {
                ByteUtils.launch(scope, null, new UpdateCheckTask(ctx, null, 1), 3);
            }
        }
    }
}
