/*
 * Exercises the blocklist singleton against a local HTTP server that serves generated,
 * gzip-compressed lists with ETags. This lets refresh, conditional re-fetch, refusal of bad
 * downloads, category selection and reloads from cache be checked offline. Each test switches the
 * server's behaviour through the mode field, and the request counters show how many sources were
 * fetched or answered 304. setUp reloads the singleton before every test, since its state outlives
 * any one test.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.sun.net.httpserver.HttpExchange;
import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.GZIPOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BlocklistManagerTest {
  /**
   * The singleton is shared by every test here, so each test starts from whatever loadNow in setUp
   * leaves.
   */
  private final BlocklistManager bm = BlocklistManager.INSTANCE;
  private Context ctx;
  private LocalServer server;
  /** What the stand-in serves for every list: "list", "html", "short" or "down". */
  private volatile String mode = "list";
  /**
   * Written on the server thread and read by the test thread, hence volatile; it counts every
   * request, including 304 and error replies.
   */
  private volatile int requests;
  private volatile int notModified;

  @Before
  public void setUp() throws Exception {
    ctx = RuntimeEnvironment.getApplication();
    // Routes both hosts to this server, so the manager's own source URLs reach serve instead of
    // the network.
    server = new LocalServer(this::serve, "raw.githubusercontent.com", "adaway.org");
    bm.loadNow(ctx);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  private void serve(HttpExchange ex) throws java.io.IOException {
    requests++;
    String path = ex.getRequestURI().getPath();
    // The ETag depends only on the path, so a second fetch of the same list sends a matching
    // If-None-Match and gets 304, which refresh must treat as unchanged.
    String tag = "\"" + path.hashCode() + "\"";
    if (mode.equals("down")) {
      LocalServer.reply(ex, 503, "text/plain", new byte[0]);
    } else if (mode.equals("html")) {
      LocalServer.reply(ex, 200, "text/html", "<!DOCTYPE html><html><body>busy</body></html>".getBytes());
    } else if (tag.equals(ex.getRequestHeaders().getFirst("If-None-Match"))) {
      notModified++;
      LocalServer.reply(ex, 304, null, new byte[0]);
    } else {
      // each source lists 120 names of its own (hosts format for hosts files, plain domains else)
      // and a site's extended-CSS and scriptlet rules, which name no host to block
      String label = path.contains("tif") ? "malware" : path.equals("/hosts.txt") ? "adaway" : path.contains("light") ? "light" : "hosts";
      StringBuilder body = new StringBuilder("# stand-in list\nexample.com#$#body { padding: 0; }\nexample.com#%#//scriptlet('abort-on-property-read', 'ads')\n");
      // Twenty entries is the case the manager must refuse as too short, while 120 is accepted.
      int n = mode.equals("short") ? 20 : 120;
      for (int i = 0; i < n; i++) body.append(path.contains("hosts") ? "0.0.0.0 " : "").append(label).append(i).append(".example.net\n");
      ByteArrayOutputStream gz = new ByteArrayOutputStream();
      try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
        out.write(body.toString().getBytes());
      }
      ex.getResponseHeaders().set("ETag", tag);
      // The body goes out compressed with Content-Encoding: gzip, so the manager's download path
      // must decompress it.
      ex.getResponseHeaders().set("Content-Encoding", "gzip");
      LocalServer.reply(ex, 200, "text/plain", gz.toByteArray());
    }
  }

  @Test
  public void builtInListsBlockOnAFreshInstall() {
    assertTrue(bm.isBlocked("doubleclick.net"));
    // A mixed-case name with a trailing dot still matches, so lookups ignore case and the root
    // dot.
    assertTrue(bm.isBlocked("Pagead.DoubleClick.net."));
    assertTrue(bm.isBlocked("nobadblock.com"));
    assertTrue(bm.isBlocked("api.mixpanel.com"));
    assertFalse("social is off by default", bm.isBlocked("connect.facebook.net"));
    assertFalse(bm.isBlocked("example.com"));
    assertTrue(bm.getExceptions().contains("consent.example.org"));
  }

  @Test
  public void refreshAddsSourcesReusesThemOn304AndSurvivesARestart() {
    assertTrue(bm.refresh(ctx, true));
    // Four requests means the default categories select four sources.
    assertEquals(4, requests);
    assertTrue(bm.isBlocked("hosts5.example.net"));
    assertTrue(bm.isBlocked("adaway7.example.net"));
    assertTrue(bm.isBlocked("light119.example.net"));
    assertTrue(bm.isBlocked("malware0.example.net"));
    assertTrue(bm.isBlocked("doubleclick.net"));
    // example.com appears only in the served cosmetic and scriptlet rules, so those lines must add
    // no host.
    assertFalse(bm.isBlocked("example.com"));

    // Every source answered 304, so refresh reports no change and keeps the lists it already had.
    assertFalse("nothing changed", bm.refresh(ctx, true));
    assertEquals(4, notModified);
    assertTrue(bm.isBlocked("hosts5.example.net"));

    mode = "down";
    // With the server returning 503, only the lists cached by the earlier refresh can supply these
    // names.
    bm.loadNow(ctx);
    assertTrue("the cached lists load at start", bm.isBlocked("adaway7.example.net"));
  }

  @Test
  public void htmlPagesAndTooShortListsAreRefused() {
    mode = "html";
    bm.refresh(ctx, true);
    assertFalse(bm.isBlocked("hosts5.example.net"));
    mode = "short";
    bm.refresh(ctx, true);
    assertFalse(bm.isBlocked("hosts5.example.net"));
    // Refused downloads leave the built-in lists in place.
    assertTrue(bm.isBlocked("doubleclick.net"));
  }

  @Test
  public void categoriesPickTheLists() {
    bm.refresh(ctx, true);
    Set<String> on = new HashSet<>(Collections.singletonList(FilterCategory.SOCIAL.getId()));
    // commit, not apply, so the category choice is written before the next refresh reads it.
    ctx.getSharedPreferences("talvivel", 0).edit().putStringSet("block_categories", on).commit();
    bm.refresh(ctx, true);
    assertTrue(bm.isBlocked("connect.facebook.net"));
    assertFalse(bm.isBlocked("doubleclick.net"));
    assertFalse(bm.isBlocked("malware0.example.net"));
    // Turning on only SOCIAL drops the default categories, including the built-in names they
    // covered.
    assertFalse(bm.isBlocked("api.mixpanel.com"));
  }

  @Test
  public void pauseAllowAndCustomLists() {
    assertFalse(BlocklistManager.isPaused(ctx));
    BlocklistManager.pause(ctx);
    assertTrue(BlocklistManager.isPaused(ctx));
    BlocklistManager.unpause(ctx);
    assertFalse(BlocklistManager.isPaused(ctx));

    // The stored entry is lower-cased and stripped of its leading and trailing dots, as the
    // assertion below shows.
    bm.setAllowlisted(ctx, ".Ads.Example.COM.", true);
    bm.setCustomBlocked(ctx, "tracker.example.org", true);
    bm.setCustomBlocked(ctx, "other.example.org", true);
    // Passing false removes the earlier entry, leaving only tracker.example.org.
    bm.setCustomBlocked(ctx, "other.example.org", false);
    assertEquals(Collections.singleton("ads.example.com"), BlocklistManager.getAllowlist(ctx));
    assertEquals(Collections.singleton("tracker.example.org"), BlocklistManager.getCustomBlocklist(ctx));
    assertTrue(BlocklistManager.matchesDomain("x.tracker.example.org", "tracker.example.org"));
    assertTrue(BlocklistManager.matchesDomain("ads7.cdn.example.org", "ads*.cdn.*"));
    // Matching stops at label boundaries: a suffix that does not follow a dot does not match.
    assertFalse(BlocklistManager.matchesDomain("badexample.org", "example.org"));
    assertFalse(BlocklistManager.matchesDomain("a.com", "*.com"));
  }
}
