/*
 * Presents the scroll metrics of one of two list states through the Z_2 interface: mode 0 reads a
 * CommunityState, and any other mode reads a z.r_2. Each method switches on mode and casts source
 * to match, so the mode passed in must agree with the state. The methods report viewport size,
 * current and maximum scroll position, content offset and item range, and can ask the state to
 * scroll to an index.
 */
package app.film.layout;

import B.Z_2;
import B.c0_2;

import r.d0_2;

import t.F0_2;
import t.i0_2;

public final class ScrollMeasureAdapter implements Z_2 {
    public final int mode;
    public final F0_2 source;


    public final boolean reverseLayout;

    public ScrollMeasureAdapter(F0_2 source, boolean reverseLayout,int mode) {
        this.mode = mode;
        this.source = source;
        this.reverseLayout = reverseLayout;
    }

    @Override
    public final int a() {
        switch (this.mode){

            case 0: {
                CommunityState state = (CommunityState) this.source;
                // g() packs two ints into one long. A vertical layout takes the low 32 bits
                // through the mask, and any other orientation takes the high 32 bits through the
                // shift.
                return (int) (state.layoutInfo().e == i0_2.Vertical ? state.layoutInfo().g() & 4294967295L : state.layoutInfo().g() >> 32);
            }
            default: {
                z.r_2 state = ((z.r_2) this.source);
                return  (int) (state.h().o == i0_2.Vertical ? state.h().g() & 4294967295L : state.h().g() >> 32);
            }
        }
    }

    @Override
    public final float b() {
        switch (this.mode){
            // Mode 0 takes its position from J4.e_2.s, while the other modes compute an estimate
            // from index and offset.
            case 0: return J4.e_2.s((CommunityState) this.source);

            default:{
                z.r_2 resultData = (z.r_2) this.source;
                // For example, index 3 with offset 40 gives 1540.
                int index = resultData.e.b.h();
                int offset = resultData.e.c.h();
                // approximate position: 500 per item plus the offset inside it
                return index * 500 + offset;}
        }
    }

    @Override
    public final int c() {
        switch (this.mode){
            case 0 : {
                CommunityState state = (CommunityState) this.source;
                // Returns d minus f from the layout info, and p minus l from z.r_2 in the other
                // mode. For example, f 20 and d 0 give -20.
                return -state.layoutInfo().f + state.layoutInfo().d;
            }
            default: {
                z.r_2 state = (z.r_2) this.source;
                return -state.h().l + state.h().p;
            }
        }
    }

    @Override
    public final S0.b_2 d() {
        switch (this.mode){
            case 0: {
                CommunityState gridState = (CommunityState) this.source;
                // The range runs from 1 to the item count, or is flipped when reverseLayout is
                // set. For example, 12 items give (1, 12), or (12, 1) when reversed.
                return  this.reverseLayout ? new S0.b_2(gridState.itemCount() , 1) :new  S0.b_2(1, gridState.itemCount());
            }
            default: {
                z.r_2 gridState = (z.r_2)this.source;
                return this.reverseLayout ? new S0.b_2(gridState.h().n, 1): new S0.b_2(1, gridState.h().n);
            }
        }
    }


    @Override
    public final Object e(int index, c0_2 continuation) {
        Object unit = T3.n_2.a;
        switch (this.mode) {
            case 0: {
                CommunityState state = (CommunityState) this.source;
                Object result = state.e(d0_2.Default, new ScrollToItemJob(state, index, null), continuation);
                Y3.a suspended = Y3.a.COROUTINE_SUSPENDED;
                // The scroll is run through state.e with Default priority. If it suspends, the
                // suspension marker is passed up so the caller resumes later; otherwise unit is
                // returned.
                return result == suspended ? result : unit;
            }
            default: {
                Z1.e_2 companion = z.r_2.x;
                z.r_2 state = (z.r_2) this.source;
                Object result = state.e(d0_2.Default, new z.q_2(state, index, 0, null), continuation);
                Y3.a suspended = Y3.a.COROUTINE_SUSPENDED;
                return result == suspended ? result : unit;
            }

        }
    }

    @Override
    public final float f() {
        switch (this. mode )  {
            case 0: {
                CommunityState state2 = (CommunityState) this.source;
                // Mode 0 hands the layout info and item count to ScrollEstimates.maxScrollOffset.
                return  ScrollEstimates.maxScrollOffset(state2.layoutInfo(), state2.itemCount());
            }
            default: {
                z.r_2 template = (z.r_2) this.source;
                int index = template.e.b.h();
                int offset = template.e.c.h();
                // The other modes reuse the 500-per-item estimate and add 100 when template.a() is
                // true. For example, index 3 with offset 40 gives 1640, or 1540 without the extra
                // 100.
                return template.a() ? (float) (index * 500 + offset) + 100 : index * 500 + offset;
            }
        }

    }}
