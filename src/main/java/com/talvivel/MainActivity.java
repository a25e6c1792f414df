package com.talvivel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ScrollView;

import java.util.concurrent.Executors;

import androidx.lifecycle.Lifecycle;

import app.core.ActivationCallback;
import app.core.AppUi;
import app.core.ResumeObserver;
import app.core.BackgroundThreadFactory;
import app.core.ComposeHostView;
import app.core.CountState;
import app.core.ExecutorTask;
import app.core.LicenseManager;
import app.core.LicensedScreen;
import app.core.VpnModes;
import app.core.LicensePayload;
import app.core.LifecycleStage;
import app.core.UiComposer;
import com.talvivel.vpn.AdVpnService;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

/**
 * The launcher activity: loads the blocklists in the background and shows the app's composition,
 * the license activation screen while no lease verifies, else the licensed screens.
 */
public final class MainActivity extends Activity {
    public final CountState blockedCount = new CountState();
    public ComposeHostView host;
    /** The verified lease, checked when the activity starts and each time it resumes. */
    private LicensePayload lease;
    /** An activated key's lease, from the activation screen or the licensed screen's Switch key. */
    final ActivationCallback onActivated = activated -> {
        lease = activated;
        host.invalidateComposition();
    };
    /** Checks for an update, or advances a waiting install, each time the app comes back. */
    public final ResumeObserver resumeObserver = new ResumeObserver(true, this,
            CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getIO())));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Executors.newSingleThreadExecutor(new BackgroundThreadFactory(1))
                .execute(new ExecutorTask(new Handler(getMainLooper()), getApplicationContext(), blockedCount, 0));
        lease = LicenseManager.verifyLicense(this);
        host = new ComposeHostView(this);
        // The screens ask for a scrolling column: the host scrolls as a whole.
        ScrollView scroll = new ScrollView(this);
        scroll.setFillViewport(true);
        scroll.addView(host);
        setContentView(scroll);
        host.setContent(composer -> {
            content(composer);
            return Unit.INSTANCE;
        });
    }

    private void content(UiComposer composer) {
        if (lease == null) {
            AppUi.LicenseActivationScreen("", onActivated, composer, 0);
        } else {
            LicensedScreen.content(this, lease, onActivated, composer);
        }
    }

    /** The system's consent to the VPN: the service starts once it is given, else the mode goes back off. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != VpnModes.REQUEST_VPN) {
            return;
        }
        if (resultCode == RESULT_OK) {
            startService(new Intent(this, AdVpnService.class));
        } else {
            VpnModes.refused(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LicensePayload verified = LicenseManager.verifyLicense(this);
        if (!java.util.Objects.equals(verified, lease)) {
            lease = verified;
            host.invalidateComposition();
        }
        host.lifecycleOwner.moveTo(LifecycleStage.RESUMED);
        resumeObserver.onStateChanged(null, Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onPause() {
        host.lifecycleOwner.moveTo(LifecycleStage.STARTED);
        super.onPause();
    }
}
