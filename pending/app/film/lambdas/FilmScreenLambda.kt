/*
 * Holds several one-argument callbacks in one class, with caseIndex choosing the body and five
 * captured slots supplying its inputs. Branch 0 draws a text cursor. It clamps and pixel-aligns
 * the cursor's x position, then strokes a vertical line with a paint that is cached on the draw
 * scope. Branch 1 copies captured values onto a receiver. Branches 2 to 6 forward their captures
 * to list and section content builders. The final branch advances a pending step and reports the
 * results through Ref holders the caller reads afterwards.
 */
package app.film.lambdas

import G.c0_2
import G.i_2
import G.q0_2
import L0.a1_2
import android.graphics.Paint
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.social.FilmSocialController
import com.velmefen.simbakatlin.simba.social.SocialPublicListDetail
import com.velmefen.simbakatlin.simba.social.SocialWatchLeaderboard
import com.velmefen.simbakatlin.simba.ui.TrendScopeInfo
import com.velmefen.simbakatlin.simba.ui.homeListContent
import com.velmefen.simbakatlin.simba.ui.publicListContent
import com.velmefen.simbakatlin.simba.ui.rankingListContent
import com.velmefen.simbakatlin.simba.ui.trendSectionsContent
import com.velmefen.simbakatlin.simba.ui.tweetsListContent
import java.util.ArrayList
import kotlin.jvm.internal.Ref

class FilmScreenLambda : (Any?) -> Any? {
    val caseIndex: Int
    val first: Any?
    val second: Any?
    val third: Any?
    val fourth: Any?
    val fifth: Any?

    constructor(first: a1.y_2?, second: P.e_2?, third: a1.j_2?, fourth: i_2?, fifth: StateUpdateLambda?) {
        caseIndex = 1
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
        this.fifth = fifth
    }

    /**
     * The parameter order differs from the field order (second, third, then first), so call sites
     * must match this order, not the field names.
     */
    constructor(second: Any?, third: Any?, first: Any?, fourth: Any?, fifth: Any?, caseIndex: Int) {
        this.caseIndex = caseIndex
        this.second = second
        this.third = third
        this.first = first
        this.fourth = fourth
        this.fifth = fifth
    }

    override fun invoke(p0: Any?): Any? {
        val unit = Unit
        when (caseIndex) {
            0 -> {
                val drawScope = p0 as K0.L_2
                drawScope.b()
                // A zero alpha skips all drawing, yet the draw scope's b() has already run, so
                // that call happens on every draw whether or not the cursor shows.
                val alpha = (second as P.l_2).c.h()
                if (alpha != 0f) {
                    val value = first as a1.y_2
                    // The selection start is taken from the high 32 bits of the packed value in
                    // value.b, then mapped through the captured transform before the cursor
                    // rectangle is looked up.
                    val selectionStart = (value.b shr 32).toInt()
                    val transformedOffset = (third as a1.r_2).m(selectionStart)
                    val layoutResult = (fourth as c0_2).d()
                    // With no layout result yet, an all-zero rectangle is used, so the cursor is
                    // drawn at the left edge with no height.
                    val cursorRect = if (layoutResult != null) {
                        layoutResult.a.c(transformedOffset)
                    } else {
                        r0.c_2(0.0f, 0.0f, 0.0f, 0.0f)
                    }
                    // The width is floored to whole pixels and never drops below 1, so a thin or
                    // fractional width still draws a visible line.
                    var strokeWidth = Math.floor(drawScope.H(q0_2.a).toDouble()).toFloat()
                    if (strokeWidth < 1.0f) {
                        strokeWidth = 1.0f
                    }
                    var halfWidth = strokeWidth / 2
                    var cursorX = cursorRect.a + halfWidth
                    val canvasDrawScope = drawScope.j
                    // The right limit is the float in the high 32 bits of the canvas size value,
                    // minus half the stroke, so a wide stroke is not cut off at the right edge.
                    val maxX = Float.fromBits((canvasDrawScope.k.F() shr 32).toInt()) - halfWidth
                    if (cursorX > maxX) {
                        cursorX = maxX
                    }
                    // When cursorX is below halfWidth, halfWidth keeps its value, so the line's
                    // centre never goes left of half a stroke; from here on, halfWidth holds the
                    // clamped x.
                    if (!(cursorX < halfWidth)) {
                        halfWidth = cursorX
                    }
                    // Odd stroke widths are centred on a pixel, even ones on a pixel edge
                    val alignedX = if (strokeWidth.toInt() % 2 == 1) {
                        // For example, a stroke of 3 at x 11.2 is drawn at 11.5, filling pixels 10
                        // to 13 fully; a stroke of 2 at 11.2 rounds to 11, filling pixels 10 to
                        // 12.
                        Math.floor(halfWidth.toDouble()).toFloat() + 0.5f
                    } else {
                        Math.rint(halfWidth.toDouble()).toFloat()
                    }
                    // Both points share the aligned x in their high 32 bits; the low bits take the
                    // rectangle's b and d, so the line runs vertically between them.
                    val start = (alignedX.toRawBits().toLong() shl 32) or (cursorRect.b.toRawBits().toLong() and 0xffffffffL)
                    val end = (alignedX.toRawBits().toLong() shl 32) or (cursorRect.d.toRawBits().toLong() and 0xffffffffL)
                    val brush = fifth as s0.Q_2
                    val canvas = canvasDrawScope.j.c
                    var paint = canvasDrawScope.m
                    // The paint is created once and kept on the draw scope, so later frames reuse
                    // it and only change the properties that differ.
                    if (paint == null) {
                        paint = s0.K_2.g()
                        paint.o(1)
                        canvasDrawScope.m = paint
                    }
                    // The brush is applied before the stroke settings, and each setter below is
                    // called only when the value differs, which avoids needless changes to the
                    // cached paint.
                    brush.a(alpha, canvasDrawScope.k.F(), paint)
                    if (paint.d != null) {
                        paint.i(null)
                    }
                    if (paint.a != 3) {
                        paint.g(3)
                    }
                    val nativePaint = paint.b as Paint
                    if (nativePaint.strokeWidth != strokeWidth) {
                        paint.n(strokeWidth)
                    }
                    if (nativePaint.strokeMiter != 4.0f) {
                        (paint.b as Paint).strokeMiter = 4.0f
                    }
                    if (paint.b() != 0) {
                        paint.l(0)
                    }
                    if (paint.c() != 0) {
                        paint.m(0)
                    }
                    if (!nativePaint.isFilterBitmap) {
                        paint.j(1)
                    }
                    canvas.k(start, end, paint)
                }
                return unit
            }
            1 -> {
                val receiver = p0 as P.v_2
                // The pair may be null; receiver.e and receiver.f then become null, and so does g,
                // which otherwise comes from a lookup made on the pair.
                val pair = (second as P.e_2).a_2
                val dateState = first as a1.y_2
                val dateFmt = third as a1.j_2
                val countdown = fourth as i_2
                val typography = fifth as StateUpdateLambda
                // Only fields are assigned here, and the branch has no other effect; any order
                // between these assignments and their use is up to whoever calls invoke.
                receiver.h = dateState; receiver.i = dateFmt; receiver.c = countdown
                receiver.d = typography; receiver.e = pair?.y; receiver.f = pair?.z
                receiver.g = if (pair != null) K0.f_2.i(pair, L0.y0_2.s) as a1_2? else null
                return unit
            }
            2 -> {
                val scope = p0 as z.n_2
                // Branches 2 to 6 only forward their captures to a content builder, so any change
                // in a builder's signature must be matched here and at the call site that fills
                // the slots.
                return homeListContent(second as FilmController, third as ArrayList<*>, first as List<*>, fourth as Z.e0_2, fifth as Z.e0_2, scope)
            }
            3 -> {
                val scope = p0 as A.F_2
                return publicListContent(second as SocialPublicListDetail, third as FilmController, first as FilmSocialController, fourth as Z.c0_2, fifth as Z.e0_2, scope)
            }
            4 -> {
                val scope = p0 as z.n_2
                return rankingListContent(second as FilmSocialController, third as SocialWatchLeaderboard, first as List<*>, fourth as FilmController, fifth as Z.e0_2, scope)
            }
            5 -> {
                val controller = fifth as FilmController
                val scope = p0 as z.n_2
                return trendSectionsContent(second as List<*>, third as TrendScopeInfo, first as Z.e0_2, fourth as Z.e0_2, controller, scope)
            }
            6 -> {
                val scope = p0 as z.n_2
                return tweetsListContent(second as List<*>, third as Z.e0_2, first as Z.e0_2, fourth as FilmSocialController, fifth as FilmController, scope)
            }
            else -> {
                // Any caseIndex above 6 ends up here, and this branch alone returns a Boolean
                // instead of Unit.
                val floatValue = p0 as Float
                val owner = second as Y2.b_2
                val pending = Y2.b_2.f(owner.f as u4.c_2)
                // When nothing is pending, no Ref is touched, so callers must check the returned
                // false before reading the Refs.
                if (pending != null) {
                    owner.g(pending)
                    @Suppress("UNCHECKED_CAST")
                    val ref = third as Ref.ObjectRef<Any?>
                    val next = (ref.element as t.X_2).a(pending)
                    // The ObjectRef is updated in place, so the next call starts from the result
                    // of this one.
                    ref.element = next
                    val scrollLogic = fourth as t.M0
                    val consumed = scrollLogic.g(scrollLogic.e(next.a))
                    (first as Ref.FloatRef).element = consumed
                    // The BooleanRef records whether the amount consumed differs from the incoming
                    // float by more than t.W_2.a allows.
                    val changed = !t.W_2.a(consumed - floatValue)
                    (fifth as Ref.BooleanRef).element = changed
                }
                return pending != null
            }
        }
    }
}
