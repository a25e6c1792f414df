package app.core

// The names that the license files give to Kotlin standard library functions: each hands on to the real one.

object StringUtil {
    @JvmStatic fun trim(s: CharSequence): CharSequence = s.trim()
    @JvmStatic fun split(s: CharSequence, delimiters: CharArray, mask: Int): List<String> = s.split(*delimiters)
    @JvmStatic fun padToTwo(s: String): String = s.padStart(2, '0')
    @JvmStatic fun containsChar(s: CharSequence, c: Char): Boolean = s.contains(c)
}

object StringAffixUtil {
    @JvmStatic fun startsWith(s: String, prefix: String): Boolean = s.startsWith(prefix)
    @JvmStatic fun endsWith(s: String, suffix: String): Boolean = s.endsWith(suffix)
    @JvmStatic fun isBlank(s: CharSequence): Boolean = s.isBlank()
}

object TextCharsets {
    @JvmField val UTF_8 = Charsets.UTF_8
}

object NumberParser {
    @JvmStatic fun toLongOrNull(s: String): Long? = s.toLongOrNull()
}

object ArrayUtil {
    @JvmStatic fun copyOfRange(a: ByteArray, from: Int, to: Int): ByteArray = a.copyOfRange(from, to)
}

/** Kotlin's NoWhenBranchMatchedException under the name the UI files throw. */
class UnexpectedStateException : NoWhenBranchMatchedException()

object Checks {
    @JvmStatic fun areEqual(first: Any?, second: Any?): Boolean = first == second
    /** Compose's tween(durationMillis) with its default delay and easing. */
    @JvmStatic fun tweenSpec(durationMillis: Int, mask: Int, easing: Any?): TweenConfig = TweenConfig(durationMillis)
}
