package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

/** DNS message helpers, the official-build check and the coroutine calls the services use. */
public final class ByteUtils {
    /**
     * SHA-256 digests of the official release signing certificate. The official certificate is
     * not part of this source, so no build made from it passes.
     */
    private static final String[] OFFICIAL_CERT_SHA256 = {};

    private ByteUtils() {
    }

    public static int readUnsignedShort(byte[] bytes, int offset) {
        return ((bytes[offset] & 0xff) << 8) | (bytes[offset + 1] & 0xff);
    }

    public static long readUnsignedInt(byte[] bytes, int offset) {
        return ((long) readUnsignedShort(bytes, offset) << 16) | readUnsignedShort(bytes, offset + 2);
    }

    public static void writeShort(byte[] bytes, int offset, int value) {
        bytes[offset] = (byte) (value >> 8);
        bytes[offset + 1] = (byte) value;
    }

    /** The first question of a DNS message, or null when there is none or it runs past the end. */
    public static DnsQuestion parseQuestion(byte[] message) {
        if (message.length < 12 || readUnsignedShort(message, 4) < 1) {
            return null;
        }
        StringBuilder name = new StringBuilder();
        int offset = 12;
        while (true) {
            if (offset >= message.length) {
                return null;
            }
            int length = message[offset] & 0xff;
            offset++;
            if (length == 0) {
                break;
            }
            // Compression pointers and extended label types have no place in a question.
            if (length > 63 || offset + length > message.length || name.length() + length > 253) {
                return null;
            }
            if (name.length() > 0) {
                name.append('.');
            }
            for (int i = 0; i < length; i++) {
                name.append((char) (message[offset + i] & 0xff));
            }
            offset += length;
        }
        if (offset + 4 > message.length) {
            return null;
        }
        return new DnsQuestion(name.toString(), readUnsignedShort(message, offset), offset + 4);
    }

    /** A DNS query with one question, recursion desired. */
    public static byte[] buildQuery(int id, String name, int type) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(id >> 8);
        out.write(id);
        out.write(1);
        out.write(0);
        out.writeBytes(new byte[]{0, 1, 0, 0, 0, 0, 0, 0});
        for (String label : name.split("\\.")) {
            out.write(label.length());
            out.writeBytes(label.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
        }
        out.writeBytes(new byte[]{0, (byte) (type >> 8), (byte) type, 0, 1});
        return out.toByteArray();
    }

    /** A DNS response: a whole header with the QR bit set. */
    public static boolean isValidResponse(byte[] message) {
        return message.length >= 12 && (message[2] & 0x80) != 0;
    }

    /** The reply answers the query: a response with the same id and the same question. */
    public static boolean matches(byte[] query, byte[] reply) {
        if (!isValidResponse(reply) || query.length < 12 || readUnsignedShort(query, 0) != readUnsignedShort(reply, 0)) {
            return false;
        }
        DnsQuestion asked = parseQuestion(query);
        DnsQuestion answered = parseQuestion(reply);
        return asked == null || answered != null && asked.type == answered.type && asked.name.equalsIgnoreCase(answered.name);
    }

    /** The app runs only as the official build: its signing certificate must be the official one. */
    public static boolean isEnabled(Context context) {
        return isOfficialSignature(context);
    }

    public static boolean isOfficialBuild(Context context) {
        return isOfficialSignature(context);
    }

    /** Compares the installed package's signing certificates with the official release certificate. */
    public static boolean isOfficialSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
            Signature[] signatures = info.signingInfo != null ? info.signingInfo.getApkContentsSigners() : null;
            if (signatures == null || signatures.length == 0) {
                return false;
            }
            for (Signature signature : signatures) {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(signature.toByteArray());
                StringBuilder hex = new StringBuilder();
                for (byte b : digest) {
                    hex.append(String.format("%02x", b & 0xff));
                }
                boolean official = false;
                for (String expected : OFFICIAL_CERT_SHA256) {
                    official |= expected.equals(hex.toString());
                }
                if (!official) {
                    return false;
                }
            }
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /** kotlinx.coroutines' launch with the default start; the context argument and mask are the defaults'. */
    public static Job launch(CoroutineScope scope, CoroutineContext context, Function2 block, int mask) {
        return BuildersKt.launch(scope, context != null ? context : EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, block);
    }

    /** The emoji font provider: the stand-in toolkit has none, so the emoji loader reports it missing. */
    public static FontProviderHelper loadFontProvider(Context context) {
        return null;
    }
}
