/*
 * Exposes a list of AppLocale values as a read-only Collection, handing size, membership,
 * iteration and equality straight to the wrapped list.
 */
package app.locale

class ReadOnlyLocaleList(
    val locales: List<AppLocale>
) : Collection<AppLocale> {

    companion object {
        @JvmField
        val EMPTY = ReadOnlyLocaleList(emptyList())
    }

    override val size: Int = locales.size

    /**
     * The caller must make sure the list is not empty; on EMPTY the index lookup throws
     * IndexOutOfBoundsException.
     */
    fun getFirstLocale(): AppLocale {
        return locales[0]
    }

    override fun contains(element: AppLocale) = locales.contains(element)

    override fun containsAll(elements: Collection<AppLocale>) = locales.containsAll(elements)

    /**
     * Equal only when both lists hold equal AppLocale entries in the same order, each compared by
     * language tag.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReadOnlyLocaleList) return false
        if (locales != other.locales) return false
        return true
    }

    override fun hashCode(): Int {
        return locales.hashCode()
    }

    override fun isEmpty(): Boolean = locales.isEmpty()

    override fun iterator(): Iterator<AppLocale> = locales.iterator()

    override fun toString(): String {
        return "LocaleList(localeList=$locales)"
    }

}
