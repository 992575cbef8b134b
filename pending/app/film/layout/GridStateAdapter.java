/*
 * Adapts a CommunityState to the B.r_2 interface. Every answer is read fresh from the state's
 * current layout info: item count, last visible index, lines per viewport, first visible index,
 * and whether any line is laid out.
 */
package app.film.layout;

import java.util.Collection;
import java.util.List;

public final class GridStateAdapter implements B.r_2 {
    public final CommunityState state;

    public GridStateAdapter(CommunityState state) {

        this.state = state;
    }

    @Override
    public final int a() {
        return state.itemCount();
    }

    @Override
    public final int b() {
        // Capped at itemCount minus 1, so if the last laid-out line has an index past the count, a
        // valid item index is still returned.
        return Math.min(state.itemCount() - 1, ((MeasuredLine) U3.m_2.u0((List) state.layoutInfo().a)).index);
    }

    @Override
    public final int c() {
        if (((List) state.layoutInfo().a).size() == 0) {
            return 0;
        }
        // Viewport length divided by the sum of b and c, and never less than 1. For example, a
        // viewport of 1000 with a line size of 300 gives 3. A zero line size returns 1 rather than
        // dividing.
        int viewport =  s3.g_2.r(state.layoutInfo());
        int lineSize = state.layoutInfo().b + state.layoutInfo().c;
        return lineSize == 0 ? 1 : Math.max(1, viewport / lineSize);
    }

    @Override
    public final int d() {
        return Math.max(0, state.firstVisibleIndex);
    }

    @Override
    public final boolean e() {
        return !((Collection) state.layoutInfo().a).isEmpty();
    }

}
