/*
 * Builds one of two callbacks, chosen by which constructor ran. In mode 0 it registers scroll
 * actions on the builder it receives. In mode 1 it forwards to
 * FilmCommunitySectionsKt.communitySectionItems. The fields are typed Object so both constructors
 * can share them, and invoke casts them back by mode, so a mode and field types that don't match
 * fail with ClassCastException.
 */
package app.film.layout;

import com.velmefen.simbakatlin.simba.FilmController;
import com.velmefen.simbakatlin.simba.ui.FilmCommunitySectionsKt;

import java.util.List;

public final class CommunitySectionsBuilder implements i4.c_2 {
    public final int mode;
    public final Object sections;
    public final boolean enabled;
    public final Object context;
/**
 * Mode 0 constructor: sections is a CommunityState, and context is the scope in which each
 * ConditionalLaunchAction launches its scroll job.
 */
public CommunitySectionsBuilder(boolean enabled, CommunityState sections, s4.t_2 context){
        this.mode=0;

        this.enabled = enabled;
        this.sections = sections;
        this.context= context;

}
    /**
     * Mode 1 constructor: stores the list and controller that the default branch hands to
     * communitySectionItems.
     */
    public CommunitySectionsBuilder(List sections, boolean enabled, FilmController context){
        this.mode=1 ;

    this.sections=sections ;
    this.enabled = enabled;
    this.context= context;

    }

    @Override
    public final java.lang.Object invoke(java.lang.Object argument){
        switch (this.mode){

            case 0: {
                S0.k_2 builderCommonVal = (S0.k_2) argument;
                // When enabled, actions 0 and 1 are registered under keys x and z; otherwise
                // actions 2 and 3 go under keys y and A. Each pair has one action that checks
                // state.c() and one that checks state.a().
                if (enabled) {
                    ConditionalLaunchAction m = new ConditionalLaunchAction((CommunityState) sections,(s4.t_2) context, 0);
                    builderCommonVal.f(S0.j_2.x, new S0.a(null, m));
                    ConditionalLaunchAction c = new ConditionalLaunchAction((CommunityState) sections, (s4.t_2) context, 1);
                    builderCommonVal.f(S0.j_2.z, new S0.a(null, c));
                } else {

                    ConditionalLaunchAction e = new ConditionalLaunchAction((CommunityState) sections, (s4.t_2) context, 2);
                    builderCommonVal.f(S0.j_2.y, new S0.a(null, e));
                    ConditionalLaunchAction u = new ConditionalLaunchAction((CommunityState) sections,(s4.t_2) context, 3);
                    builderCommonVal.f(S0.j_2.A, new S0.a(null, u));
                }
                // Returns the same T3.n_2.a value that the other files hold in a variable named
                // unit.
                return T3.n_2.a;
            }
            // Every mode other than 0 reaches this branch, so the argument must be an A.F_2.
            default: {
                return FilmCommunitySectionsKt.communitySectionItems((List) this.sections, this.enabled,
                        (FilmController) this.context, (A.F_2) argument);
            }
        }
    }
}
