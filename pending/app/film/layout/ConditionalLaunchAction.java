/*
 * Zero-argument action that checks one CommunityState condition and, when it holds, hands a scroll
 * job to s4.v_2.s with the stored scope. It returns whether it did so. Dispatch 0 and 2 pair
 * state.c() with ScrollJob; dispatch 1, 3 and any other value pair state.a() with ScrollJob2.
 */
package app.film.layout;

public final class ConditionalLaunchAction implements i4.a{
    public final int dispatch;
    public final CommunityState state;
    public final s4.t_2 scope;

    public ConditionalLaunchAction(CommunityState communityState, s4.t_2 scope, int dispatch) {
        this.dispatch = dispatch;
        this.state = communityState;
        this.scope = scope;
    }

    @Override
    public final Object invoke() {
        // Cases 0 and 2 behave the same, as do case 1 and default. CommunitySectionsBuilder uses
        // indices 0 and 1 when enabled and 2 and 3 otherwise, so each state registers both
        // behaviours under different keys.
        switch(dispatch){
            case 0:{
                boolean scrolled = false;
                if (state.c()) {
                    // The Boolean result only tells whether the condition held and the job was
                    // passed on; the scrolling itself is the work of ScrollJob.
                    s4.v_2.s(scope, null, new ScrollJob(state, null), 3);
                    scrolled = true;
                }
                return scrolled;
            }
            case 1:{
                boolean scrolled = false;
                if (state.a()) {
                    s4.v_2.s(scope, null, new ScrollJob2(state, null), 3);
                    scrolled = true;
                }
                return scrolled;
            }
            case 2:{
                boolean scrolled = false;
                if (state.c()) {
                    s4.v_2.s(scope, null, new ScrollJob(state, null), 3);
                    scrolled = true;
                }
                return scrolled;
            }
            default:{
                if (state.a()) {
                    s4.v_2.s(scope, null, new ScrollJob2(state, null), 3);
                    return true;
                }
                return false;
            }
        }
    }
}
