/*
 * Drives the app updater against a local HTTP server that serves an update manifest and APK
 * downloads. It covers the background check, refusal of a manifest by signature, the notification,
 * download with SHA-256 verification, and the install hand-off when the app resumes. The updater's
 * state is a static observable that setUp resets to idle, so one test's result cannot leak into
 * the next. Kotlin suspend code is run from Java through run, which blocks until the coroutine
 * completes.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobParameters;
import android.content.Context;
import com.sun.net.httpserver.HttpExchange;
import com.talvivel.update.UpdateCheckJobService;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The updater against a local update server that answers from its own data. It holds no signing
 * key, so a manifest it serves fails the signature check; the steps after that check run directly.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
  /**
   * The bytes the download path must reproduce exactly; their SHA-256 goes into each UpdateInfo
   * below.
   */
  private static final byte[] APK = "not really an apk, but bytes to check".getBytes(StandardCharsets.UTF_8);
  private final Application app = RuntimeEnvironment.getApplication();
  private LocalServer server;
  /**
   * Volatile because serve reads it on the server thread; the default answer reports that no
   * release exists.
   */
  private volatile String manifest = "{\"ok\":false,\"code\":\"NO_RELEASE\"}";

  @Before
  public void setUp() throws Exception {
    server = new LocalServer(this::serve, "app-backend.example", "updates.example");
    AppUpdater.updateState.setValue(IdleState.INSTANCE);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  private void serve(HttpExchange ex) throws java.io.IOException {
    // Requests for both routed hosts land in this one handler, so only the path chooses the reply.
    if (ex.getRequestURI().getPath().equals("/functions/v1/app-update")) {
      LocalServer.reply(ex, 200, "application/json", manifest.getBytes(StandardCharsets.UTF_8));
    } else if (ex.getRequestURI().getPath().equals("/big.apk")) {
      // The header promises 31,457,281 bytes, but the exchange closes without sending any, and the
      // test expects that download to fail.
      ex.sendResponseHeaders(200, 31_457_281L);
      ex.close();
    } else if (ex.getRequestURI().getPath().equals("/app.apk")) {
      LocalServer.reply(ex, 200, "application/vnd.android.package-archive", APK);
    } else {
      LocalServer.reply(ex, 404, null, new byte[0]);
    }
  }

  private static String sha256(byte[] data) throws Exception {
    StringBuilder hex = new StringBuilder();
    // Formats each digest byte as two upper-case hex digits, giving 64 characters.
    for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) hex.append(String.format("%02X", b));
    return hex.toString();
  }

  private static Object run(kotlin.jvm.functions.Function2<Object, Object, Object> block) throws Exception {
    // runBlocking gives the block its scope and continuation, then blocks the test thread until
    // the block completes.
    return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> block.invoke(scope, cont));
  }

  @Test
  public void backgroundCheckFindsNoReleaseAndFinishesTheJob() throws Exception {
    UpdateCheckJobService service = Robolectric.setupService(UpdateCheckJobService.class);
    // onStartJob stops at the official-build gate, so the check block is invoked below with
    // hand-made JobParameters.
    assertFalse("the job's gate refuses an unofficial build", service.onStartJob(null));

    JobParameters params = new JobParameters(null, null, UpdateCheckJobService.jobId, null, null, null, 0, false, false, false, null, null, null);
    run((scope, cont) -> new UpdateCheckBlock(service, params, null, 18).invoke((kotlinx.coroutines.CoroutineScope) scope,
        (kotlin.coroutines.Continuation<? super kotlin.Unit>) cont));
    // With the NO_RELEASE manifest, the latest known version stays equal to the current one.
    assertEquals(AppUpdater.CURRENT_VERSION_CODE, AppUpdater.latestVersionCode);
    // The block finishes the job even when there is nothing to update.
    assertTrue(shadowOf(service).getIsJobFinished());
  }

  @Test
  public void aManifestWithoutTheMakersSignatureIsRefused() throws Exception {
    // The payload is well formed, with the APK's real hash and an HTTPS URL, so the signature is
    // the only thing that fails.
    manifest = "{\"ok\":true,\"payload\":\"u1|7|2.5|0|" + sha256(APK) + "|https://updates.example/app.apk|1\",\"signature\":\"c2ln\"}";
    assertEquals(new UpdateError("Update manifest signature verification failed."), AppUpdater.fetchLatestUpdate());
    // A refused manifest during checkForUpdate leaves the state idle rather than moving it on.
    run((scope, cont) -> AppUpdater.checkForUpdate(app, false, false, (kotlin.coroutines.Continuation<? super kotlin.Unit>) cont));
    assertEquals(IdleState.INSTANCE, AppUpdater.updateState.getValue());
  }

  @Test
  public void aNewVersionIsNotifiedOnceDownloadedVerifiedAndStaged() throws Exception {
    UpdateInfo info = new UpdateInfo(7, "2.5", false, sha256(APK), "https://updates.example/app.apk", 1L, "Faster lists.");
    NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    // Granted so the notification can be posted and read back from the shadow manager.
    shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
    AppUpdater.showUpdateNotification(app, info);
    Notification n = shadowOf(nm).getNotification(7022);
    assertEquals("AD VANISH v2.5 Available", shadowOf(n).getContentTitle().toString());
    assertTrue(shadowOf(n.contentIntent).getSavedIntent().getBooleanExtra("com.talvivel.OPEN_UPDATE", false));
    nm.cancelAll();
    // Version 7 was already notified, so this call posts nothing even though the first
    // notification was cancelled.
    AppUpdater.showUpdateNotification(app, info);
    assertNull("each version is notified once", shadowOf(nm).getNotification(7022));

    run((scope, cont) -> new UpdateLicenseJob(app, info, 0).invoke((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation<Object>) cont));
    UpdateState state = AppUpdater.updateState.getValue();
    // The state reached depends on whether package installs are allowed, so either staged state is
    // accepted.
    File apk = state instanceof AwaitingInstallState ? ((AwaitingInstallState) state).getApkFile() : ((ReadyToInstall) state).apkFile;
    // Staged files are named from the version code in cache/updates, so version 7 ends in -v7.apk.
    assertEquals(new File(new File(app.getCacheDir(), "updates"), "advanish-v7.apk"), apk);
    assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));

    UpdateInfo tampered = new UpdateInfo(8, "2.6", false, sha256("other".getBytes(StandardCharsets.UTF_8)),
        "https://updates.example/app.apk", 1L, "");
    // The downloaded bytes do not match the declared hash, so the job reports failure.
    run((scope, cont) -> new UpdateLicenseJob(app, tampered, 0).invoke((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation<Object>) cont));
    assertEquals(new UpdateFailed("SHA-256 integrity check failed. The downloaded file was rejected for your safety.", tampered),
        AppUpdater.updateState.getValue());
    // No partial file is left behind after the rejected download.
    assertFalse(new File(new File(app.getCacheDir(), "updates"), "advanish-v8.apk.part").exists());

    UpdateInfo plain = new UpdateInfo(9, "2.7", false, sha256(APK), "http://updates.example/app.apk", 1L, "");
    // A plain http URL is refused before any download.
    run((scope, cont) -> new UpdateLicenseJob(app, plain, 0).invoke((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation<Object>) cont));
    assertEquals(new UpdateFailed("Blocked non-HTTPS update URL.", plain), AppUpdater.updateState.getValue());

    UpdateInfo big = new UpdateInfo(10, "2.8", false, sha256(APK), "https://updates.example/big.apk", 1L, "");
    // The empty response to the promised length ends in the generic download-failure message.
    run((scope, cont) -> new UpdateLicenseJob(app, big, 0).invoke((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation<Object>) cont));
    assertEquals(new UpdateFailed("Download failed. Check your connection and try again.", big), AppUpdater.updateState.getValue());
  }

  @Test
  public void aWaitingInstallAdvancesWhenTheAppResumes() throws Exception {
    UpdateInfo info = new UpdateInfo(7, "2.5", false, sha256(APK), "https://updates.example/app.apk", 1L, "");
    File apk = new File(new File(app.getCacheDir(), "updates"), "advanish-v7.apk");
    apk.getParentFile().mkdirs();
    // Stages the APK as a finished download would, then marks the state as awaiting install.
    Files.write(apk.toPath(), APK);
    AppUpdater.updateState.setValue(new AwaitingInstallState(info, apk));
    // Package installs are allowed only while the activity is created, so its resume step can move
    // the state on; finally restores the default for other tests.
    shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
    com.talvivel.MainActivity activity;
    try {
      activity = Robolectric.buildActivity(com.talvivel.MainActivity.class).setup().get();
    } finally {
      shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
    }
    assertTrue(AppUpdater.updateState.getValue() instanceof ReadyToInstall);
    android.content.Intent installer = shadowOf(activity).getNextStartedActivity();
    assertEquals("application/vnd.android.package-archive", installer.getType());
    // The installer gets the APK as a content URI from the app's FileProvider, not as a file path.
    assertEquals("com.talvivel.fileprovider", installer.getData().getAuthority());
  }
}
