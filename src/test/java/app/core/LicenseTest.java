/*
 * Checks the license code on a build without the official signature, where verification and
 * activation stop early. Because of that, lease storage, clearing, trusted time and the
 * validator's parsing and formatting are tested directly. Leases live in one preferences file
 * under single-letter keys and the app's switches in another. The tests write both with commit, so
 * the code under test reads the values at once. The license request is reached through reflection
 * and goes to a local server that always answers 403.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import com.talvivel.security.LicenseExpiryJobService;
import com.talvivel.vpn.AdVpnService;
import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LicenseTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final SharedPreferences lic = app.getSharedPreferences("advanish_lic", 0);
  private final SharedPreferences prefs = app.getSharedPreferences("talvivel", 0);

  @Test
  public void verifyRefusesAnUnofficialBuildAndTheExpiryJobClearsNothingItCannotCheck() {
    lic.edit().putString("p", "v1|payload").putString("s", "sig").commit();
    // The lease is present, yet verification returns null because the build check fails first.
    assertNull(LicenseManager.verifyLicense(app));
    assertEquals(new LicenseDenied("Unofficial APK signature detected."), LicenseManager.licenseState.getValue());

    JobScheduler scheduler = app.getSystemService(JobScheduler.class);
    LicenseExpiryJobService job = Robolectric.setupService(LicenseExpiryJobService.class);
    // The expiry job finishes at once, schedules no follow-up and leaves the lease in place
    // because it cannot verify it.
    assertFalse(job.onStartJob(null));
    assertNull(scheduler.getPendingJob(ErrorLog.LICENSE_EXPIRY_JOB_ID));
    assertTrue("an unverifiable lease is kept", lic.contains("p"));
  }

  @Test
  public void clearRemovesTheLeaseKeepsTheTimeFloorAndStopsTheVpn() {
    lic.edit().putString("p", "x").putString("s", "x").putString("k", "AV-2345-6789-ABCD-EFGH").putLong("a", 5).putLong("e", 6)
        .putLong("o", 7).putLong("m", 1000).commit();
    prefs.edit().putBoolean("adblock_on", true).putBoolean("stable_on", true).commit();
    // vpnRunning is static, so it is reset in finally to keep later tests from seeing a running
    // VPN.
    AdVpnService.vpnRunning = true;
    try {
      LicenseManager.clearLicense(app, "Your license has expired. Please renew or enter a new key.");
    } finally {
      AdVpnService.vpnRunning = false;
    }
    // Every lease key is removed, while "m" keeps its value, so the stored time floor survives a
    // clear.
    for (String key : new String[] {"p", "s", "k", "a", "e", "o"}) assertFalse(key, lic.contains(key));
    assertEquals(1000, lic.getLong("m", 0));
    assertFalse(prefs.getBoolean("adblock_on", true));
    assertFalse(prefs.getBoolean("stable_on", true));
    assertEquals(new LicenseDenied("Your license has expired. Please renew or enter a new key."), LicenseManager.licenseState.getValue());
    // Clearing also starts a service with the stop action, which is how the running VPN is told to
    // stop.
    Intent stop = shadowOf(app).getNextStartedService();
    assertEquals("com.talvivel.STOP_VPN", stop.getAction());
  }

  /**
   * Activation fails at the official-build check here (MainActivityTest), before any request.
   * Behind it, the request reaches a local license server that always refuses, and its refusal
   * comes back as it is.
   */
  @Test
  public void theLicenseServerRefuses() throws Exception {
    // An array lets the handler, which runs on the server thread, hand the request body back to
    // the test.
    String[] received = new String[1];
    LocalServer server = new LocalServer(ex -> {
      received[0] = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
      LocalServer.reply(ex, 403, "application/json", "{\"ok\":false,\"code\":\"KEY_INVALID\",\"message\":\"Unknown key.\"}".getBytes("UTF-8"));
    }, "licensing.example");
    try {
      UpdateLicenseJob job = new UpdateLicenseJob(app, "AV-2345-6789-ABCD-EFGH", 1);
      // postLicense is private; calling it through reflection skips the official-build check that
      // activation hits first.
      java.lang.reflect.Method post = UpdateLicenseJob.class.getDeclaredMethod("postLicense", String.class);
      post.setAccessible(true);
      HttpResponse refused = (HttpResponse) post.invoke(job, "{\"key\":\"AV-2345-6789-ABCD-EFGH\"}");
      assertEquals(403, refused.code);
      assertTrue(refused.body.contains("KEY_INVALID"));
      // The body arrives unchanged, so the job posts exactly the JSON it is given.
      assertEquals("{\"key\":\"AV-2345-6789-ABCD-EFGH\"}", received[0]);
    } finally {
      server.stop();
    }
  }

  @Test
  public void trustedTimeNeverGoesBack() {
    long wall = System.currentTimeMillis() / 1000;
    // With nothing stored, trusted time is at least the wall clock in seconds.
    assertTrue(LicenseManager.getTrustedTime(lic) >= wall);
    lic.edit().putLong("m", wall + 500).commit();
    // A stored floor 500 s ahead wins over the wall clock.
    assertEquals(wall + 500, LicenseManager.getTrustedTime(lic));
    // the anchor moves with the time elapsed since it was stored
    lic.edit().putLong("a", wall + 1000).putLong("e", SystemClock.elapsedRealtime()).commit();
    // Robolectric's clock advances on sleep, so 60,000 ms pass and the anchor gives wall + 1000 +
    // 60 = wall + 1060.
    SystemClock.sleep(60_000);
    assertEquals(wall + 1060, LicenseManager.getTrustedTime(lic));
    // after a reboot the elapsed clock restarts below "e": the anchor is skipped
    lic.edit().putLong("e", SystemClock.elapsedRealtime() + 60_000).commit();
    // With "e" ahead of the current elapsed time, the result falls back to the floor, wall + 500.
    assertEquals(wall + 500, LicenseManager.getTrustedTime(lic));
  }

  @Test
  public void signaturesDecode() throws Exception {
    assertEquals("ABC", new String(LicenseValidator.decodeBase64("QUJD"), "US-ASCII"));
    assertEquals("line-wrapped input decodes", "AB", new String(LicenseValidator.decodeBase64("QU\nI="), "US-ASCII"));
    // Three characters are not a whole four-character group, and "=" inside the data is refused;
    // both give null.
    assertNull(LicenseValidator.decodeBase64("QUJ"));
    assertNull(LicenseValidator.decodeBase64("Q=JD"));

    byte[] raw = new byte[64];
    raw[0] = (byte) 0x80;
    raw[63] = 1;
    // The raw form is r then s, 32 bytes each; here r starts with 0x80 and s is 31 zero bytes
    // followed by 1.
    byte[] der = LicenseValidator.rawSignatureToDer(raw);
    // SEQUENCE of INTEGER r (33 bytes: a zero keeps it positive) and INTEGER s (one byte)
    assertEquals(0x30, der[0]);
    // Content length is 2 + 33 for r plus 2 + 1 for s, whose leading zeros are dropped, giving 38.
    assertEquals(33 + 2 + 1 + 2, der[1]);
    assertEquals(2, der[2]);
    assertEquals(33, der[3]);
    assertEquals(0, der[4]);
    assertEquals((byte) 0x80, der[5]);
    assertEquals(1, der[der.length - 1]);
    // The last two bytes are s's length and its value, both 1.
    assertEquals(1, der[der.length - 2]);
    // Anything other than 64 raw bytes gives null.
    assertNull(LicenseValidator.rawSignatureToDer(new byte[63]));
  }

  @Test
  public void keysAndLeasesAreChecked() {
    // Normalization trims and upper-cases the key, and the key must have all its groups.
    assertEquals("AV-2345-6789-ABCD-EFGH", LicenseValidator.normalizeLicenseKey(" av-2345-6789-abcd-efgh "));
    assertNull("O, I, 0 and 1 are not in the alphabet", LicenseValidator.normalizeLicenseKey("AV-2345-6789-ABCD-EFG0"));
    assertNull(LicenseValidator.normalizeLicenseKey("AV-2345-6789-ABCD"));
    assertNull(LicenseValidator.normalizeLicenseKey("  "));

    // A null payload gives MISSING before any signature work.
    assertEquals(ValidationFailure.MISSING, ((SignatureInvalid) LicenseValidator.parseActivation(null, "s", "d", null, 0, 0)).reason);
    assertEquals(ValidationFailure.INVALID_SIGNATURE,
        ((SignatureInvalid) LicenseValidator.parseActivation("v1|a|b|d|1|0|2|n|s", "c2ln", "d", null, 0, 0)).reason);

    // formatRemaining takes the expiry and then the current time, in seconds; expiry 0 means
    // lifetime, and a past expiry gives "Expired".
    assertEquals("Lifetime · Never expires", LicenseValidator.formatRemaining(0, 5));
    assertEquals("Expired", LicenseValidator.formatRemaining(100, 200));
    // 90,061 s = 86,400 + 3,600 + 60 + 1, shown as 1d 01h 01m 01s; the day part is dropped when it
    // is zero (3,661 s), and the hour part too (65 − 60 = 5 s).
    assertEquals("1d 01h 01m 01s left", LicenseValidator.formatRemaining(90_061, 0));
    assertEquals("1h 01m 01s left", LicenseValidator.formatRemaining(3_661, 0));
    assertEquals("0m 05s left", LicenseValidator.formatRemaining(65, 60));

    TimeZone zone = TimeZone.getDefault();
    // The default zone is pinned to UTC so the date is fixed, and it is restored in finally;
    // 86,400 s is the second day after the epoch.
    TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    try {
      assertEquals("Lifetime", LicenseManager.formatExpiry(0));
      assertEquals("Jan 2, 1970", LicenseManager.formatExpiry(86_400));
    } finally {
      TimeZone.setDefault(zone);
    }
  }
}
