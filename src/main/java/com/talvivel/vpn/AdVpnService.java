/*
 * Runs a local VPN whose TUN interface carries only traffic addressed to DNS servers: the system
 * resolver is pointed at a virtual DNS address inside the tunnel, and the public resolvers in
 * ipv4Dns and ipv6Dns are routed in too. onStartCommand checks the enabled flag and the license,
 * builds the tunnel with establish, then starts a reader thread on the tunnel FD and an optional
 * DoH worker. rebuild, stopVpn and onDestroy all run under lock and share one teardown of threads,
 * tunnel, DnsCache, BufferPool and DohClient pool. Intents with STOP, REBUILD, REFRESH, PAUSE and
 * RESUME actions, also sent by the notification buttons, drive each change.
 */
package com.talvivel.vpn;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.VpnService;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import com.talvivel.MainActivity;
import com.talvivel.R;

import java.io.FileOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import app.core.BlocklistManager;
import app.core.BufferPool;
import app.core.ChannelFactory;
import app.core.ChannelSetup;
import kotlin.collections.CollectionsKt;
import app.core.DefaultNetworkCallback;
import app.core.DnsCache;
import app.core.DohClient;
import app.core.ErrorLog;
import app.core.ForegroundHelper;
import kotlinx.coroutines.Job;
import app.core.LicenseManager;
import app.core.BackgroundThreadFactory;
import app.core.NetworkBinder;
import app.core.NotificationAction;
import app.core.NotificationBuilder;
import app.core.QueryLogStore;
import app.core.ReaderTask;
import app.core.ServerNameList;
import app.core.ServiceBlock;
import app.core.ServiceCallback;
import app.core.SocketHolder;
import kotlin.collections.SetsKt;
import app.core.SslHelper;
import app.core.UpdateScheduler;
import app.core.Worker;
import app.core.ByteUtils;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

/**
 * VPN service that intercepts DNS queries through a local TUN interface.
 *
 * Tunnel rebuilds stay consistent via:
 * - Single generation counter incremented under lock for all rebuilds
 * - Synchronous tunnel establish + FD swap
 */
public final class AdVpnService extends VpnService {
    // Volatile fields are read across threads without the lock.
    public volatile boolean started;
    /**
     * Mirrors the adblock_on preference, which is read again on REFRESH and on each start command;
     * it picks the notification text and actions.
     */
    public volatile boolean adblockOn = true;
    /**
     * Each rebuild and fresh start writes generation+1 only after establish succeeds, so a failed
     * attempt leaves it unchanged.
     */
    public volatile int generation = 0;
    /**
     * Static, unlike started, so it can be read without a service reference; it is set together
     * with started and cleared on stop and destroy.
     */
    public static volatile boolean vpnRunning = false;

    /**
     * Guards tunnel, generation, readerThread, executor and networkCallback across rebuild, stop,
     * destroy and the start path.
     */
    public final Object lock = new Object();
    public Thread readerThread;
    public ExecutorService executor;
    public ParcelFileDescriptor tunnel;
    public DefaultNetworkCallback networkCallback;

    /**
     * Coroutine launched on PAUSE; it is cancelled by RESUME, by a repeated PAUSE, and by stopVpn
     * and onDestroy.
     */
    public Job pauseJob;

    public final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(
        Dispatchers.getIO()
    ));

    /**
     * In-memory count since this instance was created; the persisted total lives in the
     * block_count preference.
     */
    public final AtomicInteger blockCount = new AtomicInteger(0);
    /**
     * Cleared on rebuild, stop, destroy, REFRESH, PAUSE, RESUME and on repeat start commands.
     */
    public final DnsCache cache = new DnsCache();
    public final BufferPool bufferPool;

    /**
     * establish routes each of these as a /32 into the tunnel, and filterDnsServers removes them
     * from user lists.
     */
    public static final List<String> ipv4Dns = CollectionsKt.listOf("8.8.8.8", "8.8.4.4", "1.1.1.1", "1.0.0.1", "9.9.9.9", "149.112.112.112", "94.140.14.14", "94.140.15.15");

    /**
     * Routed as /128, only when the tunnel accepts IPv6 addressing.
     */
    public static final List<String> ipv6Dns = CollectionsKt.listOf("2001:4860:4860::8888", "2001:4860:4860::8844", "2606:4700:4700::1111", "2606:4700:4700::1001", "2620:fe::fe", "2620:fe::9", "2a10:50c0::ad1:ff", "2a10:50c0::ad2:ff");

    /**
     * Builds the shared BufferPool with a SecureRandom and ServiceCallback(this, 1), and sets
     * DohClient's static socketFilter, so the most recently constructed instance is the one
     * DohClient calls back.
     */
    public AdVpnService() {
        BufferPool pool = new BufferPool();
        pool.callback = new ServiceCallback(this, 1);
        pool.queue = new LinkedBlockingQueue<>();
        pool.random = new SecureRandom();
        // Pre-fill the pool with eight holders
        for (int idx = 0; idx < 8; idx++) {
            ((LinkedBlockingQueue) pool.queue).offer(new SocketHolder());
        }
        bufferPool = pool;
        DohClient.socketFilter = new ServiceCallback(this, 0);
    }

    /**
     * Returns the smallest positive answer TTL of a raw DNS message, or 60 if there are no
     * answers, no positive TTL, or the walk fails. It skips each question's name plus 4 bytes of
     * type and class, then reads each answer's 10 fixed bytes, with the TTL at +4 and RDLENGTH at
     * +8.
     */
    public static int getMinTtl(byte[] packet) {
        try {
            // A message shorter than 8 bytes throws here, and the catch returns 60.
            int qd = ((packet[4] & 0xff) << 8) | (packet[5] & 0xff);
            int an = ((packet[6] & 0xff) << 8) | (packet[7] & 0xff);
            if (an == 0) {
                return 60;
            }
            int off = 12;
            for (int idx = 0; idx < qd; idx++) {
                if (skipName(packet, off) == null) {
                    return 60;
                }
                off = skipName(packet, off) + 4;
            }
            int min = Integer.MAX_VALUE;
            for (int a = 0; a < an; a++) {
                if (skipName(packet, off) == null) {
                    return 60;
                }
                off = skipName(packet, off);
                if (off + 10 > packet.length) {
                    return 60;
                }
                // Example: TTL bytes 00 00 01 2C give 300; if a second answer has 120, the result
                // is 120.
                int ttl = ((packet[off + 4] & 0xff) << 24) | ((packet[off + 5] & 0xff) << 16) | ((packet[off + 6] & 0xff) << 8) | (packet[off + 7] & 0xff);
                int rdl = ((packet[off + 8] & 0xff) << 8) | (packet[off + 9] & 0xff);
                // Zero TTLs, and values with the top bit set, which read as negative, are ignored,
                // so an all-zero answer set yields 60.
                if (ttl > 0) {
                    min = Math.min(min, ttl);
                }
                // An RDLENGTH that runs past the end aborts the walk with 60.
                off += 10 + rdl;
                if (off > packet.length) {
                    return 60;
                }
            }
            return min == Integer.MAX_VALUE ? 60 : min;
        } catch (Throwable t) {
            ErrorLog.logException(t);
            return 60;
        }
    }

    /**
     * Returns the offset just past a DNS name, or null if the name is malformed or runs off the
     * end. A pointer ends the name without being followed. Example: bytes 03 w w w 00 at offset 12
     * give 17; C0 0C at 12 gives 14.
     */
    public static Integer skipName(byte[] packet, int offset) {
        int labels = 0;
        while (offset < packet.length) {
            int len = packet[offset] & 0xff;
            if (len == 0) return offset + 1;
            if ((len & 0xC0) == 0xC0) {
                // Compression pointer needs its second byte
                if (offset + 1 < packet.length) return offset + 2;
                break;
            }
            // A length byte with only one of the top two bits set is neither a label nor a
            // pointer.
            if ((len & 0xC0) != 0) break;
            offset += 1 + len;
            if (offset > packet.length) break;
            // Past 128 labels the name is rejected, which bounds the work on long label runs.
            if (++labels > 128) return null;
        }
        return null;
    }

    public static ArrayList<String> filterDnsServers(String dnsStr) {
        List<String> all = CollectionsKt.toList(CollectionsKt.distinct(
            CollectionsKt.minus(ServerNameList.split(dnsStr), ipv4Dns)));
        List<String> result = new ArrayList<>();
        for (String s : all) {
            if (!"10.111.222.4".equals(s) && !"10.111.222.6".equals(s))
                result.add(s);
        }
        return (ArrayList<String>) result;
    }

    /**
     * Locking on the stream stops concurrent writers from interleaving packets; a failed write is
     * swallowed and the packet is lost.
     */
    public static void writePacket(FileOutputStream fos, byte[] data) {
        try { synchronized(fos){fos.write(data);fos.flush();} } catch(Exception ignored){}
    }

    /**
     * Request codes 0 to 3 give each PendingIntent its own slot; M and later also add
     * FLAG_IMMUTABLE.
     */
    public Notification buildNotification() {
        int pf = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent piOpen = PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP), pf);
        PendingIntent piStop = PendingIntent.getService(this, 1,
                new Intent(this, AdVpnService.class).setAction("com.talvivel.STOP_VPN"), pf);
        PendingIntent piPause = PendingIntent.getService(this, 2,
                new Intent(this, AdVpnService.class).setAction("com.talvivel.PAUSE_VPN"), pf);
        PendingIntent piResume = PendingIntent.getService(this, 3,
                new Intent(this, AdVpnService.class).setAction("com.talvivel.RESUME_VPN"), pf);

        boolean paused = BlocklistManager.isPaused(this);
        String status;
        // Adblock off takes precedence: the stable-DNS text shows even if a pause is recorded.
        if (!adblockOn) status = "Stable DNS active";
        else if (paused) status = "Blocking paused \u2014 sites load normally";
        else status = "Blocking ads via DNS";
        NotificationBuilder b = new NotificationBuilder(this, "talvivel_vpn");
        b.contentTitle = NotificationBuilder.textOf("AD VANISH");
        b.contentText = NotificationBuilder.textOf(status);
        b.notification.icon = R.drawable.ic_stat_shield;
        b.setFlag(2);
        b.contentIntent = piOpen;
        b.priority = -1;
        // Pause or Resume, depending on the pause state, is offered only while adblocking is on;
        // Stop is always present.
        if (adblockOn) {
            if (paused) b.actions.add(new NotificationAction("Resume", piResume));
            else b.actions.add(new NotificationAction("Pause 5 min", piPause));
        }
        b.actions.add(new NotificationAction("Stop", piStop));
        return b.build();
    }

    /**
     * Returns null on any exception, or when VpnService.Builder.establish returns null because VPN
     * permission is missing; each caller stops the VPN on null.
     */
    public ParcelFileDescriptor establish(int gen) {
        // Tunnel addresses alternate with the parity of the generation
        boolean b = (gen & 1) == 0;
        try {
            String ip4;
            if (b) ip4 = "10.111.222.5";
            else ip4 = "10.111.222.3";

            String dns4;
            if (b) dns4 = "10.111.222.6";
            else dns4 = "10.111.222.4";

            String ip6;
            if (b) ip6 = "fd00:111:222::5";
            else ip6 = "fd00:111:222::3";

            String dns6;
            if (b) dns6 = "fd00:111:222::6";
            else dns6 = "fd00:111:222::4";
            // Only DNS addresses are routed, so all other traffic bypasses the tunnel.
            VpnService.Builder builder = new VpnService.Builder()
                .setSession("AD VANISH").addAddress(ip4, 32)
                .addDnsServer(dns4).addRoute(dns4, 32);
            for (String r : ipv4Dns) { try { builder.addRoute(r, 32); } catch (Throwable t) { ErrorLog.logException(t); } }
            // IPv6 is wrapped separately, so if it throws the tunnel stays IPv4-only.
            try {
                builder.addAddress(ip6, 128).addDnsServer(dns6).addRoute(dns6, 128);
                for (String r6 : ipv6Dns) { try { builder.addRoute(r6, 128); } catch (Throwable t) { ErrorLog.logException(t); } }
            } catch (Throwable t) { ErrorLog.logException(t); }
            android.content.SharedPreferences p = getPrefs();
            Set<String> ps = p.getStringSet("app_policies", SetsKt.emptySet());
            if (ps == null) ps = SetsKt.emptySet();
            Set<String> es = p.getStringSet("excluded_apps", SetsKt.emptySet());
            if (es == null) es = SetsKt.emptySet();
            // Packages in either preference set are left out of the VPN; an unknown package is
            // logged and skipped.
            for (String pk : ServerNameList.union(ps, es)) {
                try { builder.addDisallowedApplication(pk); } catch (Throwable t) { ErrorLog.logException(t); }
            }
            return builder.establish();
        } catch (Exception e) { return null; }
    }

    /**
     * Cancels any pending task without interrupting it, then schedules again with the current
     * delay; the swap and the read share UpdateScheduler.lock, and schedule runs outside it.
     */
    public void rescheduleUpdateCheck() {
        try {
            Context context = getApplicationContext();
            long delay;
            synchronized (UpdateScheduler.lock) {
                Future<?> pending = UpdateScheduler.pendingTask;
                if (pending != null) {
                    pending.cancel(false);
                }
                UpdateScheduler.pendingTask = null;
                delay = UpdateScheduler.delay;
            }
            UpdateScheduler.schedule(context.getApplicationContext(), delay);
        } catch (Throwable t) { ErrorLog.logException(t); }
    }

    public android.content.SharedPreferences getPrefs() {
        return getSharedPreferences("talvivel", Context.MODE_PRIVATE);
    }

    /**
     * Locking the per-name SharedPreferences instance makes the read-increment-write atomic among
     * callers of this method.
     */
    public void incrementBlockCount() {
        android.content.SharedPreferences p = getPrefs();
        synchronized(p){p.edit().putInt("block_count", p.getInt("block_count", 0) + 1).apply();}
        blockCount.incrementAndGet();
        UpdateScheduler.trigger(getApplicationContext(), false);
    }

    /**
     * Swaps tunnels without a gap: the new interface is established while the old one is still
     * open, and only then are the old threads stopped and the old FD closed. It does nothing when
     * not started; a failed establish stops the whole VPN, re-entering lock on the same thread.
     */
    public void rebuild() {
        synchronized(lock){
            if(!started) return;
            int gen = generation + 1;
            ParcelFileDescriptor oldFd = tunnel;
            ParcelFileDescriptor newFd = establish(gen);
            if (newFd == null) { stopVpn(); return; }
            // Increment generation + promote FD under lock before stopping reader
            generation = gen;
            tunnel = newFd;
            stopThreads();
            try { if (oldFd != null) oldFd.close(); } catch (Throwable t) { ErrorLog.logException(t); }
            // Entries gathered over the previous tunnel are dropped before the new reader starts.
            cache.clear(); bufferPool.reset();
            DohClient.clearPool();
            // started is already true — reader resumes under new FD
            startReader(newFd);
            startDohResolver();
        }
    }

    /**
     * On O and later the channel must exist before posting. Android 14 and later go through
     * ForegroundHelper; older versions use id 42, which updateNotification reposts under.
     */
    public void startForegroundCompat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ChannelSetup.init();
            NotificationChannel channel = ChannelFactory.create();
            Object mgr = getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationManager nm = mgr instanceof NotificationManager ? (NotificationManager) mgr : null;
            if (nm != null) nm.createNotificationChannel(channel);
        }
        Notification n = buildNotification();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ForegroundHelper.startForeground(this, n);
        } else {
            startForeground(42, n);
        }
    }

    /**
     * A fresh 8-thread executor is made on each call because stopThreads shuts the old one down.
     * Callers run this under lock after setting tunnel and generation, so the reader gets the
     * current pair.
     */
    public void startReader(ParcelFileDescriptor fd) {
        executor = Executors.newFixedThreadPool(8, new BackgroundThreadFactory(0));
        int gen2 = generation;
        Thread t = new Thread(new ReaderTask(this, fd, gen2),
            "dns-reader");
        t.setDaemon(true);
        t.start();
        readerThread = t;
    }

    /**
     * The volatile flags are cleared first, so lock-free readers see the stop before any resource
     * goes away.
     */
    public void stopVpn() {
        synchronized(lock){
            started = false;
            vpnRunning = false;
            Job pj = pauseJob; if(pj!=null) pj.cancel(null); pauseJob=null;
            rescheduleUpdateCheck();
            unregisterNetworkCallback();
            android.content.SharedPreferences p = getPrefs();
            p.edit().putBoolean("vpn_enabled", false).apply();
            stopThreads();
            try { if(tunnel!=null) tunnel.close(); } catch (Throwable t) { ErrorLog.logException(t); } tunnel=null;
            cache.clear(); bufferPool.reset();
            DohClient.clearPool();
            // stopForeground(true) also removes the notification.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) SslHelper.removeForeground(this);
            else stopForeground(true);
            stopSelf();
        }
    }

    /**
     * The fields are nulled, so a repeat call does nothing.
     */
    public void stopThreads() {
        try { if(readerThread!=null) readerThread.interrupt(); } catch (Throwable t) { ErrorLog.logException(t); }
        readerThread=null;
        try { if(executor!=null) executor.shutdownNow(); } catch (Throwable t) { ErrorLog.logException(t); }
        executor=null;
    }

    /**
     * Returns at once when no callback is registered, and clears the field even if unregistering
     * throws.
     */
    public void unregisterNetworkCallback() {
        if(networkCallback==null) return;
        try { Object m = getSystemService(CONNECTIVITY_SERVICE);
              ConnectivityManager cm = m instanceof ConnectivityManager ? (ConnectivityManager) m : null;
              if (cm != null) cm.unregisterNetworkCallback(networkCallback);
        } catch (Throwable t) { ErrorLog.logException(t); }
        networkCallback = null;
    }

    public void updateNotification() {
        try {
            Object mgr = getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationManager nm = mgr instanceof NotificationManager ? (NotificationManager) mgr : null;
            if(nm!=null) nm.notify(42, buildNotification());
        } catch (Throwable t) { ErrorLog.logException(t); }
    }

    /**
     * Same teardown as stopVpn, except that vpn_enabled keeps its stored value and foreground and
     * stopSelf are left alone; cancelling the scope afterwards ends every coroutine launched on
     * it.
     */
    @Override
    public void onDestroy() {
        synchronized(lock){
            started=false; vpnRunning=false;
            Job pj = pauseJob; if(pj!=null) pj.cancel(null); pauseJob=null;
            rescheduleUpdateCheck();
            unregisterNetworkCallback(); stopThreads();
            try { if(tunnel!=null) tunnel.close(); } catch (Throwable t) { ErrorLog.logException(t); } tunnel=null;
            cache.clear(); bufferPool.reset();
            DohClient.clearPool();
        }
        CoroutineScopeKt.cancel(scope, null);
        super.onDestroy();
    }

    /**
     * Called when the system withdraws VPN permission; this runs the full stopVpn teardown.
     */
    @Override
    public void onRevoke() { stopVpn(); super.onRevoke(); }

    /**
     * STOP skips the enabled and license checks; every other action, and a null intent, needs
     * both. Unknown or missing actions fall through to the start path, which either refreshes a
     * running service or does a full start.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean stopAction = "com.talvivel.STOP_VPN".equals(intent != null ? intent.getAction() : null);
        if (!stopAction) {
            if (!ByteUtils.isEnabled(getApplicationContext())) {
                stopVpn();
                return START_NOT_STICKY;
            }
            if (LicenseManager.verifyLicense(getApplicationContext()) == null) {
                stopVpn();
                return START_NOT_STICKY;
            }
        }

        // A null intent here means a sticky restart; with both modes off, nothing is left to run.
        if (intent == null && !getPrefs().getBoolean("adblock_on", false) && !getPrefs().getBoolean("stable_on", false)) {
            stopVpn();
            return START_NOT_STICKY;
        }

        String act = intent != null ? intent.getAction() : null;
        if(act != null) switch(act) {
            case "com.talvivel.STOP_VPN":
                stopVpn(); return START_NOT_STICKY;
            case "com.talvivel.REBUILD_VPN":
                // REBUILD and REFRESH only return START_STICKY when no tunnel is up.
                if(started) rebuild(); return START_STICKY;
            case "com.talvivel.REFRESH_VPN":
                if(!started) return START_STICKY;
                adblockOn=getPrefs().getBoolean("adblock_on",false);
                QueryLogStore.queryLogEnabled = getPrefs().getBoolean("query_log_enabled", true);
                cache.clear(); updateNotification(); return START_STICKY;
            // Any earlier pause job is cancelled before ServiceBlock(this, null, 0) is launched,
            // so one pause job runs at a time.
            case "com.talvivel.PAUSE_VPN": {
                BlocklistManager.pause(getApplicationContext());
                cache.clear();
                if(started) rebuild();
                updateNotification();
                Job pj0=pauseJob; if(pj0!=null) pj0.cancel(null);
                pauseJob=ByteUtils.launch(scope, null, new ServiceBlock(this, null, 0), 3);
                return START_STICKY;}
            case "com.talvivel.RESUME_VPN": {
                Job pj1=pauseJob; if(pj1!=null) pj1.cancel(null); pauseJob=null;
                BlocklistManager.unpause(getApplicationContext());
                cache.clear();
                if(started)rebuild();
                updateNotification(); return START_STICKY;}
        }
        synchronized(lock){
            // Rechecked under lock; failing here also stops the VPN.
            if(!ByteUtils.isEnabled(getApplicationContext()) || LicenseManager.verifyLicense(getApplicationContext())==null){stopVpn();return START_STICKY;}
            // Already running: the tunnel and threads are kept; only the mode, cache and
            // notification are refreshed.
            if(started) { adblockOn=getPrefs().getBoolean("adblock_on",false); cache.clear(); startForegroundCompat(); return START_STICKY; }
            BlocklistManager bm=BlocklistManager.INSTANCE;
            bm.ensureLoaded(getApplicationContext());
            adblockOn=getPrefs().getBoolean("adblock_on",false);
            QueryLogStore.queryLogEnabled=getPrefs().getBoolean("query_log_enabled",true);
            new Thread(new Worker(1, this)).start();
            ErrorLog.scheduleUpdateCheck(getApplicationContext());
            ErrorLog.scheduleLicenseExpiry(getApplicationContext());
            ServiceBlock sb = new ServiceBlock(this, null, 1);
            ByteUtils.launch(scope, null, sb, 3);
            // The notification is posted before establish, so it is up even if the tunnel then
            // fails.
            startForegroundCompat();
            int gen=generation+1;
            ParcelFileDescriptor fd=establish(gen);
            if(fd==null){stopVpn();return START_STICKY;}
            tunnel=fd; generation=gen; started=true; vpnRunning=true;
            { android.content.SharedPreferences p2=getPrefs(); p2.edit().putBoolean("vpn_enabled",true).apply(); }
            // On N and later the current active network is set as the VPN's underlying network.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                try{Object mgr=getSystemService(CONNECTIVITY_SERVICE);ConnectivityManager cm=mgr instanceof ConnectivityManager?(ConnectivityManager)mgr:null;
                    if(cm!=null){DefaultNetworkCallback cb=new DefaultNetworkCallback(this);cm.registerDefaultNetworkCallback(cb);networkCallback=cb;
                        Network net=cm.getActiveNetwork();
                        if(net!=null){
                            try{NetworkBinder.setUnderlyingNetworks(this, new Network[]{net});}catch(Throwable t){ErrorLog.logException(t);}
                        }
                    }
                }catch(Throwable t){ErrorLog.logException(t);}
            }
            startReader(fd); startDohResolver();
            return START_STICKY;
        }
    }

    public void startDohResolver() {
        android.content.SharedPreferences p = getPrefs();
        String dnsServer = "8.8.8.8";
        String stored = p.getString("dns_server", "8.8.8.8");
        if (stored != null) dnsServer = stored;
        boolean dohEnabled = getPrefs().getBoolean("doh_enabled", true);
        if (!dohEnabled) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && DohClient.endpoints.containsKey(dnsServer)) {
            new Thread(new Worker(this, dnsServer)).start();
        }
    }

}
