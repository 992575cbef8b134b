/*
 * Dispatches on id to one of thirty three-argument bodies. Ids 0 and 1 are measure blocks used by
 * FloatingPaddingDefaults. Each measures the child with constraints from h1.b_2.i with twice a
 * padding on one axis, reports a size smaller by that amount on the same axis, and hands placement
 * to a ScrollOffsetLambda that shifts by the negated padding. Ids 2 to 28 each forward to one
 * screen singleton function. Every other id goes to the last community-sections function.
 */
package ui.internal;

import W.V1_2;

import com.velmefen.simbakatlin.simba.auth.ComposableSingletons$SimbaLoginScreenKt;
import com.velmefen.simbakatlin.simba.auth.ComposableSingletons$SimbaSubscriptionScreenKt;
import com.velmefen.simbakatlin.simba.player.ComposableSingletons$FilmPlayerScreenKt;
import com.velmefen.simbakatlin.simba.ui.ComposableSingletons$FilmActorsScreenKt;
import com.velmefen.simbakatlin.simba.ui.ComposableSingletons$FilmAiSheetKt;
import com.velmefen.simbakatlin.simba.ui.ComposableSingletons$FilmBrowseScreenKt;
import com.velmefen.simbakatlin.simba.ui.ComposableSingletons$FilmCollectionsScreenKt;
import com.velmefen.simbakatlin.simba.ui.ComposableSingletons$FilmCommentsScreenKt;
import com.velmefen.simbakatlin.simba.ui.ComposableSingletons$FilmCommunitySectionsKt;

public final class ComposableLambdaFactory implements i4.f_2 {
    /**
     * Fixed at construction. It selects the body in a, and nothing checks its range.
     */
    public final int id;


    @Override
    public final Object a(Object first, Object second, Object third) {
        switch (this.id) {
            case 0: {
                I0.T scope = (I0.T) first;
                I0.P_2 measurable = (I0.P_2) second;
                h1.a constraints = (h1.a) third;
                // The padding is DefaultPadding (10) converted to int by scope.l, and totalPadding
                // covers both sides. Example: if l returns 25, totalPadding is 50, and a child
                // whose j is 300 is reported 250 wide.
                int padding = scope.l(FloatingPaddingDefaults.DefaultPadding);
                long packedConstraints = constraints.a;
                int totalPadding = padding * 2;
                I0.c0_2 placeable = measurable.d(h1.b_2.i(totalPadding, 0, packedConstraints));
                int height = placeable.k;
                int width = placeable.j - totalPadding;
                // ScrollOffsetLambda id 1 passes -padding as the first offset to I0.b0_2.g, so
                // with the example above the offsets are (-25, 0).
                ScrollOffsetLambda placement = new ScrollOffsetLambda(padding, 1, placeable);
                return scope.j(width, height, U3.v_2.j, placement);
            }
            case 1: {
                I0.T scope = (I0.T) first;
                I0.P_2 measurable = (I0.P_2) second;
                h1.a constraints = (h1.a) third;
                // Mirrors id 0 on the other axis. It uses DefaultOffset, which equals
                // DefaultPadding, and puts totalPadding in the second slot of h1.b_2.i.
                int padding = scope.l(FloatingPaddingDefaults.DefaultOffset);
                long packedConstraints = constraints.a;
                int totalPadding = padding * 2;
                I0.c0_2 placeable = measurable.d(h1.b_2.i(0, totalPadding, packedConstraints));
                // Here the height loses totalPadding and the width j is reported as measured, the
                // reverse of id 0.
                int height = placeable.k - totalPadding;
                int width = placeable.j;
                // ScrollOffsetLambda id 0 puts -padding in the second offset instead, for example
                // (0, -25).
                ScrollOffsetLambda placement = new ScrollOffsetLambda(padding, 0, placeable);
                return scope.j(width, height, U3.v_2.j, placement);
            }
            // Ids 2 to 28 share one shape. The first argument is cast to the scope type the target
            // expects, the second to Z.o_2, and the third is unboxed as int flags. A wrong type
            // throws ClassCastException, and a null third argument throws NullPointerException.
            case 2:
                return ComposableSingletons$SimbaLoginScreenKt.k((x.b0_2) first, (Z.o_2) second, ((Integer) third).intValue());
            case 3:
                return ComposableSingletons$SimbaLoginScreenKt.n((x.b0_2) first, (Z.o_2) second, ((Integer) third).intValue());
            case 4:
                return ComposableSingletons$SimbaLoginScreenKt.f((x.b0_2) first, (Z.o_2) second, ((Integer) third).intValue());
            case 5:
                return ComposableSingletons$SimbaLoginScreenKt.c((x.b0_2) first, (Z.o_2) second, ((Integer) third).intValue());
            case 6:
                return ComposableSingletons$SimbaSubscriptionScreenKt.b((z.b_2) first, (Z.o_2) second, ((Integer) third).intValue());
            case 7:
                return ComposableSingletons$SimbaSubscriptionScreenKt.i((z.b_2) first, (Z.o_2) second, ((Integer) third).intValue());
            case 8:
                return ComposableSingletons$SimbaSubscriptionScreenKt.f((z.b_2) first, (Z.o_2) second, ((Integer) third).intValue());
            case 9:
                return ComposableSingletons$SimbaSubscriptionScreenKt.c((z.b_2) first, (Z.o_2) second, ((Integer) third).intValue());
            case 10:
                return ComposableSingletons$SimbaSubscriptionScreenKt.h((x.b0_2) first, (Z.o_2) second, ((Integer) third).intValue());
            case 11:
                return ComposableSingletons$SimbaSubscriptionScreenKt.d((x.b0_2) first, (Z.o_2) second, ((Integer) third).intValue());
            case 12:
                return ComposableSingletons$SimbaSubscriptionScreenKt.j((x.b0_2) first, (Z.o_2) second, ((Integer) third).intValue());
            case 13:
                return ComposableSingletons$SimbaSubscriptionScreenKt.e((x.b0_2) first, (Z.o_2) second, ((Integer) third).intValue());
            case 14:
                // Ids 14 and 15 are the only ones whose first argument is a V1_2.
                return ComposableSingletons$FilmPlayerScreenKt.f((V1_2) first, (Z.o_2) second, ((Integer) third).intValue());
            case 15:
                return ComposableSingletons$FilmPlayerScreenKt.b((V1_2) first, (Z.o_2) second, ((Integer) third).intValue());
            case 16:
                // The x.b0_2, z.b_2 and A.s_2 casts differ by target, so each id must be paired
                // with a caller that supplies that exact type.
                return ComposableSingletons$FilmActorsScreenKt.a((A.s_2) first, (Z.o_2) second, ((Integer) third).intValue());
            case 17:
                return ComposableSingletons$FilmAiSheetKt.e((z.b_2) first, (Z.o_2) second, ((Integer) third).intValue());
            case 18:
                return ComposableSingletons$FilmAiSheetKt.a((z.b_2) first, (Z.o_2) second, ((Integer) third).intValue());
            case 19:
                return ComposableSingletons$FilmAiSheetKt.b((z.b_2) first, (Z.o_2) second, ((Integer) third).intValue());
            case 20:
                return ComposableSingletons$FilmBrowseScreenKt.c((A.s_2) first, (Z.o_2) second, ((Integer) third).intValue());
            case 21:
                return ComposableSingletons$FilmBrowseScreenKt.a((A.s_2) first, (Z.o_2) second, ((Integer) third).intValue());
            case 22:
                return ComposableSingletons$FilmCollectionsScreenKt.a((A.s_2) first, (Z.o_2) second, ((Integer) third).intValue());
            case 23:
                return ComposableSingletons$FilmCollectionsScreenKt.b((A.s_2) first, (Z.o_2) second, ((Integer) third).intValue());
            case 24:
                return ComposableSingletons$FilmCommentsScreenKt.c((z.b_2) first, (Z.o_2) second, ((Integer) third).intValue());
            case 25:
                return ComposableSingletons$FilmCommentsScreenKt.f((z.b_2) first, (Z.o_2) second, ((Integer) third).intValue());
            case 26:
                return ComposableSingletons$FilmCommentsScreenKt.g((z.b_2) first, (Z.o_2) second, ((Integer) third).intValue());
            case 27:
                return ComposableSingletons$FilmCommentsScreenKt.a((z.b_2) first, (Z.o_2) second, ((Integer) third).intValue());
            case 28:
                return ComposableSingletons$FilmCommunitySectionsKt.b((z.b_2) first, (Z.o_2) second, ((Integer) third).intValue());
            // Catches 29 and every unmatched id, negatives included.
            default:
                return ComposableSingletons$FilmCommunitySectionsKt.c((z.b_2) first, (Z.o_2) second, ((Integer) third).intValue());
        }
    }

    /**
     * Accepts any int, and values outside 0 to 28 all reach the default branch of a.
     */
    public ComposableLambdaFactory(int id) {
        this.id = id;
    }
}
