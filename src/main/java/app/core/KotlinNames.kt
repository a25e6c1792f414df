package app.core

// The names that the app's files give to Kotlin standard library functions: each hands on to the real one.

object StringUtil {
    @JvmStatic fun trim(s: CharSequence): CharSequence = s.trim()
    @JvmStatic fun split(s: CharSequence, delimiters: CharArray, mask: Int): List<String> = s.split(*delimiters)
    @JvmStatic fun padToTwo(s: String): String = s.padStart(2, '0')
    @JvmStatic fun containsChar(s: CharSequence, c: Char): Boolean = s.contains(c)
}

object StringUtils {
    @JvmStatic fun trim(s: CharSequence): CharSequence = s.trim()
    @JvmStatic fun contains(s: CharSequence, other: CharSequence, ignoreCase: Boolean): Boolean = s.contains(other, ignoreCase)
    @JvmStatic fun containsChar(s: CharSequence, c: Char): Boolean = s.contains(c)
    @JvmStatic fun indexOf(s: CharSequence, c: Char): Int = s.indexOf(c)
    @JvmStatic fun take(n: Int, s: String): String = s.take(n)
    @JvmStatic fun simpleName(className: String): String = className.substringAfterLast('.')
}

object StringAffixUtil {
    @JvmStatic fun startsWith(s: String, prefix: String): Boolean = s.startsWith(prefix)
    @JvmStatic fun endsWith(s: String, suffix: String): Boolean = s.endsWith(suffix)
    @JvmStatic fun isBlank(s: CharSequence): Boolean = s.isBlank()
    @JvmStatic fun replace(s: String, old: String, new: String): String = s.replace(old, new)
}

object StringExtensions {
    @JvmStatic fun trimChars(s: String, c: Char): String = s.trim(c)
    @JvmStatic fun indexOf(s: CharSequence, c: Char, startIndex: Int, mask: Int): Int = s.indexOf(c, startIndex)
    @JvmStatic fun contains(s: CharSequence, c: Char): Boolean = s.contains(c)
}

object StringHelpers {
    @JvmStatic fun substringBefore(s: String, c: Char): String = s.substringBefore(c)
}

object Strings {
    @JvmStatic fun isBlank(s: CharSequence): Boolean = s.isBlank()
}

object TextCharsets {
    @JvmField val UTF_8 = Charsets.UTF_8
}

object NumberParser {
    @JvmStatic fun toLongOrNull(s: String): Long? = s.toLongOrNull()
    @JvmStatic fun parseIntOrNull(radix: Int, s: String): Int? = s.toIntOrNull(radix)
}

object ArrayUtil {
    @JvmStatic fun copyOfRange(a: ByteArray, from: Int, to: Int): ByteArray = a.copyOfRange(from, to)
}

object CollectionUtil {
    @JvmStatic fun <T> toList(i: Iterable<T>): List<T> = i.toList()
    @JvmStatic fun <T> distinct(i: Iterable<T>): List<T> = i.distinct()
    @JvmStatic fun <T> minus(i: Iterable<T>, other: Iterable<T>): List<T> = i.minus(other.toSet())
    @JvmStatic fun <T> toMutableSet(i: Iterable<T>): MutableSet<T> = i.toMutableSet()
    @JvmStatic fun <T> first(l: List<T>): T = l.first()
    @JvmStatic fun <T> lastOrNull(l: List<T>): T? = l.lastOrNull()
    @JvmStatic fun <T> drop(i: Iterable<T>, n: Int): List<T> = i.drop(n)
    @JvmStatic fun <T> take(i: Iterable<T>, n: Int): List<T> = i.take(n)
    @JvmStatic fun <T> sortedWith(i: Iterable<T>, c: Comparator<in T>): List<T> = i.sortedWith(c)
}

object ListFactory {
    @JvmStatic fun <T> listOf(vararg items: T): List<T> = items.asList()
    @JvmStatic fun copyRange(a: ByteArray, from: Int, to: Int): ByteArray = a.copyOfRange(from, to)
    @JvmStatic fun <T> toMutableList(l: Collection<T>): java.util.ArrayList<T> = java.util.ArrayList(l)
}

object SetFactory {
    @JvmStatic fun <T> setOf(vararg items: T): Set<T> = items.toSet()
    @JvmStatic fun <T> withPrefix(set: Set<T>, element: T): Set<T> = set - element
}

object Sets {
    @JvmField val EMPTY: Set<String> = emptySet()
}

object EmptyLists {
    @JvmField val EMPTY: List<String> = emptyList()
}

/** Kotlin's NoWhenBranchMatchedException under the name the UI files throw. */
class UnexpectedStateException : NoWhenBranchMatchedException()

object Checks {
    @JvmStatic fun areEqual(first: Any?, second: Any?): Boolean = first == second
    /** Compose's tween(durationMillis) with its default delay and easing. */
    @JvmStatic fun tweenSpec(durationMillis: Int, mask: Int, easing: Any?): TweenConfig = TweenConfig(durationMillis)
}

/** Kotlin's EnumEntries and its list iterator, under the names the screens use. */
class EntryList(private val items: List<Any?>) : List<Any?> by items

class IndexIterator(private var index: Int, private val list: List<Any?>) : Iterator<Any?> {
    override fun hasNext() = index < list.size
    override fun next(): Any? = list[index++]
}

/** Kotlin's Pair with its parts as fields, as the accessibility search stores and reads them. */
class ScoredNode(@JvmField val first: Any?, @JvmField val second: Any?)

/** A compiled regular expression. */
class PatternHolder(regex: String) {
    @JvmField val pattern: java.util.regex.Pattern = java.util.regex.Pattern.compile(regex)
}

/** Kotlin's function types under the names the screens use. */
interface Func0 : Function0<Any?>
interface Func1 : Function1<Any?, Any?>
interface Func2 : Function2<Any?, Any?, Any?>

/** The Allow / Block and Copy actions of a log entry. */
interface EntryAction : Function0<Any?>

class UnmatchedBranchException : NoWhenBranchMatchedException()
