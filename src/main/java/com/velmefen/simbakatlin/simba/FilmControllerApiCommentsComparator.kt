package com.velmefen.simbakatlin.simba

import com.velmefen.simbakatlin.simba.data.SimbaComment

// Newest comments (highest id) first; missing ids count as 0.
class FilmControllerApiCommentsComparator<T> : Comparator<SimbaComment> {
    /**
     * Arguments are swapped so that ids 5 and 9 compare as (9, 5), putting 9 ahead.
     */
    override fun compare(a: SimbaComment, b: SimbaComment) = compareValues(b.id ?: 0L, a.id ?: 0L)
}
