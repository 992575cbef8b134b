/*
 * Zero-argument action whose behaviour is chosen by caseIndex. Each case casts the three Object
 * fields ownerState, argument and extra to the types it needs. It then either computes a layout
 * value or forwards to a screen-level function, such as a controller action or an item-list
 * builder. The constructor used decides which field holds what: two constructors take caseIndex
 * from the caller, and the other two fix it at 4 or 22. If the stored objects don't match what a
 * case casts to, invoke fails with ClassCastException.
 */
package app.film.layout;

import A.U;

import B.h0_2;

import K0.i0_2;

import W.H0_2;
import W.w1_2;
import W.w2_2;
import W.x1_2;

import Z.I0_2;
import Z.M0;
import Z.a0_2;
import Z.c0_2;
import Z.e0_2;

import android.content.Context;

import com.velmefen.simbakatlin.simba.FilmController;
import com.velmefen.simbakatlin.simba.auth.SimbaAuthController;
import com.velmefen.simbakatlin.simba.auth.SimbaLoginScreenKt;
import com.velmefen.simbakatlin.simba.auth.SimbaSubscriptionScreenKt;
import com.velmefen.simbakatlin.simba.data.SimbaEpisode;
import com.velmefen.simbakatlin.simba.data.SimbaPoster;
import com.velmefen.simbakatlin.simba.data.SimbaSource;
import com.velmefen.simbakatlin.simba.social.FilmSocialController;
import com.velmefen.simbakatlin.simba.social.SocialComment;
import com.velmefen.simbakatlin.simba.social.SocialDuel;
import com.velmefen.simbakatlin.simba.social.SocialEmojiCount;
import com.velmefen.simbakatlin.simba.social.SocialProfileContent;
import com.velmefen.simbakatlin.simba.social.SocialPublicList;
import com.velmefen.simbakatlin.simba.social.SocialPublicListDetail;
import com.velmefen.simbakatlin.simba.social.SocialStory;
import com.velmefen.simbakatlin.simba.ui.FilmAiSheetKt;
import com.velmefen.simbakatlin.simba.ui.FilmCommentsScreenKt;
import com.velmefen.simbakatlin.simba.ui.FilmDuelsScreenKt;
import com.velmefen.simbakatlin.simba.ui.FilmProfileExtrasKt;
import com.velmefen.simbakatlin.simba.ui.FilmProfileScreenKt;
import com.velmefen.simbakatlin.simba.ui.FilmPublicListScreenKt;
import com.velmefen.simbakatlin.simba.ui.FilmPublicListsScreenKt;
import com.velmefen.simbakatlin.simba.ui.FilmStoriesKt;
import com.velmefen.simbakatlin.simba.ui.FilmTweetsScreenKt;
import com.velmefen.simbakatlin.simba.ui.FilmWatchedScreenKt;

import java.util.List;
import java.util.NoSuchElementException;

import t.m1_2;

final public class DelegatingInvoker implements i4.a {
    public final int caseIndex;
    public final Object ownerState;
    public final Object argument;
    public final Object extra;

/**
 * Puts argument and extra first and takes an e0_2 as the owner, for cases whose owner is a state
 * holder.
 */
public DelegatingInvoker(Object argument,Object extra,e0_2 ownerState,int caseIndex) {
    this.caseIndex =caseIndex;
       this.argument =argument ;
        this.extra =extra;
        this.ownerState =ownerState;

    }
    public DelegatingInvoker(Object ownerState,Object argument,Object extra,int caseIndex) {
    this.caseIndex =caseIndex;
    this.ownerState = ownerState;
    this.argument = argument;
    this.extra = extra;
    }
    /**
     * Fixes case 4; the a0_2 parameter is not stored.
     */
    public DelegatingInvoker(Z.t_2 ownerState, a0.a argument, I0_2 extra, a0_2 other) {
        this.caseIndex = 4;
        this.ownerState = ownerState;
        this.argument = argument;
        this.extra = extra;
    }

    /**
     * Fixes case 22: the controller goes in extra and the two e0_2 holders go in ownerState and
     * argument, matching the order onTweetSubmit is called with.
     */
    public DelegatingInvoker(FilmController extra, e0_2 ownerState, e0_2 argument) {
        this.caseIndex = 22;
        this.extra = extra;
        this.ownerState = ownerState;
        this.argument = argument;
    }

@Override
public final Object invoke(){
    switch (this.caseIndex){
        // Case 0 reads the current values of two state holders and an item count from the provider
        // in extra. It builds a new ObservedItemsHolder on every call, so each call sees the
        // latest content.
        case 0: {
            i4.g_2 content = (i4.g_2) ((e0_2) this.ownerState).getValue();
            i4.c_2 sink = (i4.c_2) ((e0_2) this.argument).getValue();
            return new ObservedItemsHolder(content, sink,
                    ((Number) ((i4.a) this.extra).invoke()).intValue());
        }
        case 1: {
            // Case 1 asks D.h_2.A0 for a rectangle for the node. If there is none, the result is
            // null; otherwise the rect is passed to h along with semanticState.E0's value, with
            // both signs flipped.
            i0_2 coordinates = (i0_2) this.argument;
            E0.d_2 bringIntoViewSpec = (E0.d_2) this.extra;
            D.h_2 node = (D.h_2) this.ownerState;
            r0.c_2 rect = D.h_2.A0(node, coordinates, bringIntoViewSpec);
            r0.c_2 shifted;
            if (rect != null) {
                t.h_2 semanticState = node.x;
                // The message ties a zero F to parents that have not been placed yet. w.b_2.c is
                // called with it, and the computation then carries on in this method.
                if (h1.l_2.a(semanticState.F, 0L)) {
                    w.b_2.c("Expected BringIntoViewRequester to not be used before parents are placed.");
                }
                // XOR flips the sign bit of both packed float components
                shifted = rect.h(semanticState.E0(rect, semanticState.F) ^ 0x8000000080000000L);
            } else {
                shifted = null;
            }
            return shifted;
        }
        case 2: {
            // Case 2 launches H0_2 in the scope held in argument only when the check on ownerState
            // accepts Expanded. It returns TRUE either way.
            if ((Boolean) ((w1_2) this.ownerState).d.d.invoke(x1_2.Expanded)) {
                H0_2 expandJob =  new H0_2((w1_2)this.extra,null);
                s4.v_2.s((s4.t_2) this.argument, null, expandJob, 3);
            }
            return Boolean.TRUE;
        }
        case 3: {
            w2_2 delegatableSwipeableState = (w2_2) this.argument;
            // Case 3 launches X.y_2 and clears the owner's Boolean flag only when b() is true. The
            // flag is reset right after the launch call, not when the job ends.
            if(delegatableSwipeableState.b()) {
                s4.v_2.s((s4.t_2) this.extra, null, new X.y_2(delegatableSwipeableState, null), 3);
                ((e0_2) this.ownerState).setValue(Boolean.FALSE);
            }
            return T3.n_2.a;
        }
        case 4:  {
            a0.a composableLambdaN = (a0.a) this.argument;
            I0_2 p2 = (I0_2)this.extra;
            Z.t_2 composerImpl = (Z.t_2) this.ownerState;
            a0.b_2 recomposer = composerImpl.M;
            a0.a prevPendingContent = recomposer.b;
            I0_2 prevGroup = composerImpl.G;
            int[] iArr = composerImpl.o;
            m.w_2 wVar = composerImpl.v;
            // Case 4 swaps in the recomposer's pending content and the composer's group, int array
            // and v field. Nested finally blocks put each saved value back on every exit path,
            // including exceptions.
            try {
                recomposer.b = composableLambdaN;
                composerImpl.G = p2;
                composerImpl.o = null;
                composerImpl.v = null;
                boolean prevPendingContentExists = recomposer.e;
                try {
                    recomposer.e = false;
                    throw null;
                } finally {
                    recomposer.e = prevPendingContentExists;
                }
            } finally {
                recomposer.b = prevPendingContent;
                composerImpl.G = prevGroup;
                composerImpl.o = iArr;
                composerImpl.v = wVar;
            }

        }
        case 5: {
            // Case 5 returns ranges read from groups at position t, followed by the list that
            // extra gives for the index of the last range.
            M0 groups = (M0) this.argument;
            Z.a anchor = (Z.a) this.ownerState;
            if (anchor != null) {
                groups.a(groups.c(anchor) - groups.t);
            }
            int firstVisibleItem = groups.t;
            Integer nearestRangeIndex = null;
            List ranges = Z0.l_2.e(groups, null, firstVisibleItem, null);
            k0.a last = (k0.a) U3.m_2.v0(ranges);
            if (last != null) {
                nearestRangeIndex = last.a;
            }
            List list = ((a0.K_2) this.extra).u(nearestRangeIndex);
            // The list is rebuilt around a new k0.a for that index only when a last range supplied
            // one and the list is not empty. With no ranges, nearestRangeIndex stays null and the
            // list from extra is appended as returned.
            if (nearestRangeIndex != null && !list.isEmpty()) {
                k0.a first = (k0.a) U3.m_2.o0(list);
                List list2 = U3.m_2.m0(1, list);
                list = U3.m_2.x0(M1.j_2.U(new k0.a(null, nearestRangeIndex)), list2);
            }
            return U3.m_2.x0(ranges, list);
        }
        case 6:{
            // Cases 6 to 8 forward to static FilmController helpers. Field roles differ by case,
            // so the argument order given at construction must match the casts here.
            return  FilmController.downloadEpisode2((FilmController) this.ownerState, (SimbaEpisode) this.argument, (List) this.extra);
        }
        case 7:{
            return FilmController.onSourceSelected2((FilmController) this.ownerState, (SimbaPoster) this.argument, (SimbaSource) this.extra);
        }
        case 8:{
            return FilmController.chooseEpisodePlayer2((List) this.ownerState, (FilmController) this.argument, (SimbaPoster) this.extra);
        }

        case 9: {
            // Cases 9 to 23 each forward to one screen function, passing the three fields in the
            // order that function takes and returning its result unchanged.
            return SimbaLoginScreenKt.onSendCodeClicked((SimbaAuthController) this.argument, (s4.t_2) this.extra,
                    (e0_2) this.ownerState);
        }
        case 10: {
            return SimbaLoginScreenKt.onLoginTabClicked((SimbaAuthController) this.argument, (c0_2) this.extra,
                    (e0_2) this.ownerState);
        }

        case 11: {
            return SimbaSubscriptionScreenKt.onSubscribeClicked((s4.t_2) this.ownerState, (SimbaAuthController) this.argument,
                    (Context) this.extra);
        }

        case 12: {
            return FilmAiSheetKt.sendQuestion((FilmSocialController) this.argument, (FilmController) this.extra,
                    (e0_2) this.ownerState);
        }

        case 13: {
            return FilmCommentsScreenKt.reactEmojiAction((FilmSocialController) this.ownerState, (SocialComment) this.argument,
                    (SocialEmojiCount) this.extra);
        }

        case 14: {
            return FilmDuelsScreenKt.voteOnDuel((FilmController) this.ownerState, (SocialDuel) this.argument,
                    (String) this.extra);
        }

        case 15: {
            return FilmProfileExtrasKt.openProfileContent((FilmController) this.ownerState, (SocialProfileContent) this.argument,
                    (i4.a) this.extra);
        }

        case 16: {
            return FilmProfileExtrasKt.openPublicListDetail((FilmController) this.ownerState, (SocialPublicListDetail) this.argument,
                    (i4.a) this.extra);
        }

        case 17: {
            return FilmProfileExtrasKt.openPublicList((FilmController) this.ownerState, (SocialPublicList) this.argument,
                    (i4.a) this.extra);
        }

        case 18: {
            return FilmProfileScreenKt.onProfileAction((FilmController) this.argument, (String) this.extra, (e0_2) this.ownerState);
        }

        case 19: {
            // Cases 19, 20 and 23 receive a U list scope in ownerState and build list items into
            // it.
            return FilmPublicListScreenKt.publicListItems((U) this.ownerState, (SocialPublicListDetail) this.argument,
                    (c0_2) this.extra);
        }

        case 20: {
            return FilmPublicListsScreenKt.publicListsItems((U) this.ownerState, (List) this.argument,
                    (FilmSocialController) this.extra);
        }

        case 21: {
            return FilmStoriesKt.onStoryAction((FilmSocialController) this.ownerState, (FilmController) this.argument,
                    (SocialStory) this.extra);
        }

        case 22: {
            return FilmTweetsScreenKt.onTweetSubmit((FilmController) this.extra, (e0_2) this.ownerState,
                    (e0_2) this.argument);
        }

        case 23: {
            return FilmWatchedScreenKt.watchedItems((U) this.ownerState, (List) this.argument,
                    (c0_2) this.extra);
        }

        case 24: {
            // Case 24 settles the pending requests on the semantic state, then refreshes its D
            // flag and writes a new delta into the m1_2 held in argument.
            t.h_2 lazyLayoutSemanticState2 = (t.h_2) this.ownerState;
            B.m_2 requests = lazyLayoutSemanticState2.B;
            T3.n_2 unit = T3.n_2.a;
            // resumes pending requests from the end while their rect is absent or already in view
            while (true) {
                // The size is re-read from requests.a on each pass, so every request taken off the
                // end changes what the next pass examines; an empty vector ends the loop.
                b0.e_2 vector = requests.a;
                int size = vector.l;
                if (size == 0) {
                    break;
                }
                if (size == 0) {
                    throw new NoSuchElementException("MutableVector is empty.");
                }
                size--;
                r0.c_2 rect = (r0.c_2) ((t.e_2) vector.j[size]).a.invoke();
                if (rect != null && !lazyLayoutSemanticState2.C0(rect, lazyLayoutSemanticState2.F)) {
                    break;
                }
                b0.e_2 current = requests.a;
                ((t.e_2) current.k(current.l - 1)).b.resumeWith(unit);
            }
            // D is cleared once a visible rect exists and C0 accepts it. While D stays false,
            // later calls skip this check.
            if (lazyLayoutSemanticState2.D) {
                r0.c_2 visibleRect = lazyLayoutSemanticState2.B0();
                boolean inView = visibleRect != null && lazyLayoutSemanticState2.C0(visibleRect, lazyLayoutSemanticState2.F);
                if (inView) {
                    lazyLayoutSemanticState2.D = false;
                }
            }
            // The delta comes from A0 with the t.c_2 held in extra. It is stored in the m1_2's e
            // field rather than returned; the action itself returns unit.
            float delta = t.h_2.A0(lazyLayoutSemanticState2, (t.c_2) this.extra);
            ((m1_2) this.argument).e = delta;
            return unit;


        }
        default: {
            // The default branch, reached by any caseIndex not listed above, builds a z.g_2. It
            // uses the template in argument, the current content from ownerState, the z.c_2 in
            // extra, and a new h0_2 built from the template's current key value and that content.
            z.f_2 content = (z.f_2) ((Z.G_2) this.ownerState).getValue();
            z.r_2 template =((z.r_2)this.argument);
            n4.d_2  keyArg = (n4.d_2 )template.e.f.getValue();
            h0_2 newKeyMapping = new h0_2(keyArg, content);

             return new z.g_2(template, content, (z.c_2) this.extra, newKeyMapping);
        }

    }
}
}
