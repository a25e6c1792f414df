package app.core;

import android.graphics.BlendMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

/**
 * Server and package name lists (the DNS servers of a setting; per-app policy entries "pkg=code"),
 * and the library callback whose failure this type reports.
 */
public abstract class ServerNameList {
    public void onFailed(Throwable t) {
    }

    /** The servers of a setting such as "1.1.1.1, 1.0.0.1". */
    public static List<String> split(String servers) {
        List<String> result = new ArrayList<>();
        for (String part : servers.split("[,;\\s]+")) {
            if (!part.isEmpty()) {
                result.add(part);
            }
        }
        return result;
    }

    /** The decision stored for a package: ALLOW when it is excluded, else its entry's, else BLOCK. */
    public static PolicyDecision resolvePolicy(String pkg, Set<String> policies, Set<String> excluded) {
        if (excluded.contains(pkg)) {
            return PolicyDecision.ALLOW;
        }
        for (String entry : policies) {
            int eq = entry.indexOf('=');
            if (eq > 0 && entry.substring(0, eq).equals(pkg)) {
                Integer code = StringsKt.toIntOrNull(entry.substring(eq + 1), 10);
                return code != null ? PolicyDecision.ofCode(code) : PolicyDecision.BLOCK;
            }
        }
        return PolicyDecision.BLOCK;
    }

    /** The packages to keep out of the VPN: those whose policy is not BLOCK, and the excluded ones. */
    public static HashSet<String> combine(Set<String> policies, Set<String> excluded) {
        HashSet<String> result = new HashSet<>(excluded);
        for (String entry : policies) {
            int eq = entry.indexOf('=');
            if (eq > 0) {
                Integer code = StringsKt.toIntOrNull(entry.substring(eq + 1), 10);
                if (code == null || PolicyDecision.ofCode(code) != PolicyDecision.BLOCK) {
                    result.add(entry.substring(0, eq));
                }
            }
        }
        return result;
    }

    public static Iterable<String> union(Set<String> policies, Set<String> excluded) {
        return new LinkedHashSet<>(combine(policies, excluded));
    }

    public static boolean isWhitespace(char c) {
        return CharsKt.isWhitespace(c);
    }

    public static int checkRadix(int radix) {
        return CharsKt.checkRadix(radix);
    }

    /** The platform blend mode of a Compose blend mode number (3 is SrcIn). */
    public static BlendMode toBlendMode(int mode) {
        return mode == 3 ? BlendMode.SRC_IN : BlendMode.SRC_OVER;
    }
}
