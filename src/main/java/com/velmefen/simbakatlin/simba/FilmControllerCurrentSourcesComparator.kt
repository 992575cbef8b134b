/*
 * Orders sources by whether each one is a teaser.
 */
package com.velmefen.simbakatlin.simba

import com.velmefen.simbakatlin.simba.data.SimbaSource

// Full sources first, teasers last.
class FilmControllerCurrentSourcesComparator<T> : Comparator<SimbaSource> {
    /**
     * Negating the flags makes non-teasers compare lower, because false sorts before true.
     */
    override fun compare(a: SimbaSource, b: SimbaSource) = compareValues(!b.isTeaser, !a.isTeaser)
}
