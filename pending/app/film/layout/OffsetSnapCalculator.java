/*
 * Snap calculator that wraps another t.c_2. It first asks the delegate for a decayed offset, then
 * returns an offset measured from the negated current scrollOffset and moved in whole snapStep
 * units. b() returns the shared t.b_2.b.
 */
package app.film.layout;

import p.X_2;

public final class OffsetSnapCalculator implements t.c_2 {
    public final CommunityState state;
    public final t.c_2 decayDelegate;

    public OffsetSnapCalculator(CommunityState state,t.c_2 decayDelegate) {
        this.state = state;
        this.decayDelegate = decayDelegate;
    }

    @Override
    public final X_2 b() {
        return t.b_2.b;
    }

    @Override
   public final  float a(float initialValue, float velocity, float childHeightPx ) {
        float decayed = decayDelegate.a(initialValue,velocity,childHeightPx);
        // For a positive start this checks whether start plus velocity goes past childHeightPx;
        // otherwise it checks whether it reaches 0 or below.
        boolean crossesBounds = initialValue > 0.0f ? initialValue + velocity > childHeightPx : initialValue + velocity <= 0.0f;

        float decayedAbs = Math.abs(decayed);

        // With no decay, or no bound crossed, the result snaps back near the current item. It
        // returns 0 when scrollOffset is below 1e-6 in size; otherwise it negates scrollOffset,
        // adds one step when extendSnap is set, and bounds the result with Y3.f_2.h between minus
        // and plus childHeightPx.
        if ((decayedAbs == 0.0f) || (!crossesBounds)) {
            if (Math.abs(state.scrollOffset) < 0.000001d) {
                return 0.0f;
            }
            float snapOffset = state.scrollOffset * -1.0f;
            if (((Boolean) this.state.extendSnap.getValue()).booleanValue()){
                snapOffset += this.state.snapStep();
            }
           return Y3.f_2.h(snapOffset, -childHeightPx, childHeightPx);
        }

        float snapOffset = state.scrollOffset * -1;
            // Otherwise it steps from minus scrollOffset in whole snapSteps until it reaches or
            // passes decayed. For example, scrollOffset 20, step 100 and decayed 250 go -20, 80,
            // 180, 280, so 280 is returned.
            while (decayed > 0.0f && snapOffset < decayed) {
                snapOffset += state.snapStep();
            }
            while (decayed < 0.0f && snapOffset > decayed) {
                snapOffset -= state.snapStep();
            }
                return snapOffset;


        }
    }
