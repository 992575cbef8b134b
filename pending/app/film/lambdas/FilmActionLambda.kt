/*
 * Wraps several small callbacks in one two-argument function object, where caseIndex picks the
 * body that runs and first, second and third hold the values that body captured. Most branches
 * cast those values and hand them, with the composer and int passed in, to a composable content
 * function. Branch 5 tracks a node's position between pointer events and passes the accumulated
 * offset on. Branch 6 turns a running float total into per-call deltas. All casts are unchecked at
 * runtime against caseIndex, so each constructor call must pass values of the types its branch
 * expects.
 */
package app.film.lambdas

import G.X_2
import android.content.Context
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.data.SimbaDownloadItem
import com.velmefen.simbakatlin.simba.social.SocialTopContent
import com.velmefen.simbakatlin.simba.social.SocialWatchLeaderboard
import com.velmefen.simbakatlin.simba.ui.TrendScopeInfo
import com.velmefen.simbakatlin.simba.ui.downloadItemRow
import com.velmefen.simbakatlin.simba.ui.leaderboardCardContent
import com.velmefen.simbakatlin.simba.ui.supportContent
import com.velmefen.simbakatlin.simba.ui.trendTopContentItem
import kotlin.jvm.internal.Ref

class FilmActionLambda : (Any?, Any?) -> Any? {
    /**
     * Fixed at construction; every value outside 0 to 6, negative ones included, runs the final
     * else branch.
     */
    val caseIndex: Int
    val first: Any?
    val second: Any?
    val third: Any?

    constructor(first: Any?, second: Any?, third: Any?, caseIndex: Int) {
        this.caseIndex = caseIndex
        this.first = first
        this.second = second
        this.third = third
    }

    constructor(first: l0.r_2?, second: Any?, third: h0.d_2?, flags: Int, caseIndex: Int) {
        this.caseIndex = caseIndex
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * The meaning of p0 and p1 depends on the branch: most take a composer and an int, case 4
     * takes an int and a SocialTopContent, case 5 a pointer change and a drag amount, and case 6 a
     * single float with p1 ignored.
     */
    override fun invoke(p0: Any?, p1: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val composer = p0 as Z.o_2
                val changed = Z.b_2.A(385)
                val manager = second as R.h0_2
                val content = third as h0.d_2
                X_2.d(first as l0.r_2, manager, content, composer, changed)
                return Unit
            }
            1 -> {
                val composer = p0 as Z.o_2
                val intValue = p1 as Int
                return downloadItemRow(first as SimbaDownloadItem, second as Context, third as Z.e0_2, composer, intValue)
            }
            2 -> {
                val composer = p0 as Z.o_2
                val intValue = p1 as Int
                return leaderboardCardContent(first as FilmController, second as SocialWatchLeaderboard, third as Z.e0_2, composer, intValue)
            }
            3 -> {
                val composer = p0 as Z.o_2
                val intValue = p1 as Int
                @Suppress("UNCHECKED_CAST")
                val onFirst = second as () -> Unit
                @Suppress("UNCHECKED_CAST")
                val onSecond = third as () -> Unit
                return supportContent(first as String, onFirst, onSecond, composer, intValue)
            }
            // Unlike the composable branches, this one gets its int as p0 and the content item as
            // p1, and passes the two captured states in a different order from the other branches.
            4 -> {
                val intValue = p0 as Int
                val content = p1 as SocialTopContent
                val firstState = second as Z.e0_2
                val secondState = third as Z.e0_2
                return trendTopContentItem(first as TrendScopeInfo, firstState, secondState, intValue, content)
            }
            5 -> {
                val pointerChange = p0 as E0.w_2
                val dragAmount = p1 as r0.b_2
                val node = first as t.G_2
                // The node's current position is read on every event, so any movement of the node
                // between events is caught before the drag is forwarded.
                val position = K0.f_2.w(node).b(0L)
                val lastPosition = second as Ref.LongRef
                // The offset in node.G changes only when the position has moved since the last
                // recorded value, so repeated events at the same place leave it unchanged.
                if (!r0.b_2.b(position, lastPosition.element)) { val offsetDelta = r0.b_2.e(position, lastPosition.element); node.G = r0.b_2.f(node.G, offsetDelta) }
                // The new position is stored even when unchanged, so the next event compares
                // against this one rather than an older value.
                lastPosition.element = position
                val accumulated = node.G
                C0.c_2.f(third as F0.e_2, pointerChange, accumulated)
                node.D?.k(t.p_2(dragAmount.a))
                return Unit
            }
            6 -> {
                val floatValue = p0 as Float
                val consumed = first as Ref.FloatRef
                // p0 is a running total and consumed holds how much of it has been applied; for
                // example, with consumed at 10 and p0 at 25, only 15 is passed on.
                val delta = floatValue - consumed.element
                val scrollLogic = second as t.M0
                val converted = scrollLogic.h(scrollLogic.d(delta))
                val targetLogic: t.M0 = (third as t.J0_2).a
                val applied = scrollLogic.d(scrollLogic.g(targetLogic.c(targetLogic.k, converted, 1)))
                // Only the amount the target actually applied is added, so if the target takes
                // less than the delta, the remainder is offered again on the next call.
                consumed.element = consumed.element + applied
                return Unit
            }
            else -> {
                // The final branch also catches any caseIndex above 6, and it passes its captured
                // values to x.c_2.a instead of X_2.d.
                val composer = p0 as Z.o_2
                val changed = Z.b_2.A(3127)
                val config = second as l0.j_2
                val content = third as h0.d_2
                x.c_2.a(first as l0.r_2, config, content, composer, changed)
                return Unit
            }
        }
    }
}
