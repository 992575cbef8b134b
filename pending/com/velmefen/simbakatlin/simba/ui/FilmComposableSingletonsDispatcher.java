/*
 * Sends one three-argument call to one of thirty fixed renderer functions, picked by a variant
 * number stored when the instance is built. Calling a unboxes the flags and switches on that
 * number. It then casts scope and composer to the types the chosen function expects and returns
 * that function's result unchanged. Nothing is shared between instances, and variant never
 * changes, so each instance always makes the same choice.
 */
package com.velmefen.simbakatlin.simba.ui;

import x.b0_2;

/**
 * One class stands in for thirty fixed three-argument renderers, chosen by variant. Callers rely
 * on these numbers, so reordering or inserting a case changes what existing instances draw.
 */
public final class FilmComposableSingletonsDispatcher implements i4.f_2 {
   /**
    * Final and set only by the constructor, so every call to a on one instance takes the same
    * branch.
    */
   public final int variant;

   /**
    * type is not range-checked. The value 29 and any value outside 0 to 28, negatives included,
    * reach the default ranking tips renderer.
    */
   public FilmComposableSingletonsDispatcher(int type) {
      // Stored as given, with no check; an unknown value only shows up as the default branch when
      // a runs.
      this.variant = type;
   }

   /**
    * The scope must match the cast of the chosen case. Cases 0, 1, 4, 28 and the default cast to
    * z.b_2. Cases 2, 3, 5 to 13 and 17 cast to b0_2. Cases 14 to 16 and 18 to 27 cast to A.s_2. A
    * mismatch throws ClassCastException, and a null flagsArg throws before any case runs.
    */
   @Override
   public final Object a(Object scope, Object composer, Object flagsArg) {
      // Unboxed once, and the same int goes unchanged to whichever renderer is picked. A
      // non-Integer argument throws ClassCastException here, before the switch.
      int flags = (Integer)flagsArg;
      // For example, variant 14 casts scope to A.s_2 and calls privateNoticeItem, while variant 2
      // casts the same scope to b0_2 for renderCloseButton.
      switch (this.variant) {
         case 0:
            // composer is cast to Z.o_2 in every branch, so only the scope's type depends on the
            // variant.
            return ComposableSingletons$FilmMenuScreenKt.renderSettingsSectionTitle((z.b_2) scope,
                  (Z.o_2) composer, flags);
         case 1:
            return ComposableSingletons$FilmMenuScreenKt.renderAccountSectionTitleItem((z.b_2) scope,
                  (Z.o_2) composer, flags);
         case 2:
            // Cases 2 and 3 both go to FilmPartyBrowseDialogKt.
            return ComposableSingletons$FilmPartyBrowseDialogKt.renderCloseButton((b0_2) scope,
                  (Z.o_2) composer, flags);
         case 3:
            return ComposableSingletons$FilmPartyBrowseDialogKt.renderSearchButton((b0_2) scope,
                  (Z.o_2) composer, flags);
         case 4:
            // Case 4 takes a z.b_2 scope and case 5 takes a b0_2 scope, though both call into
            // FilmPlaylistsScreenKt.
            return ComposableSingletons$FilmPlaylistsScreenKt.renderPlaylistsDivider(
                  (z.b_2) scope, (Z.o_2) composer, flags);
         case 5:
            return ComposableSingletons$FilmPlaylistsScreenKt.renderCancelButton((b0_2) scope,
                  (Z.o_2) composer, flags);
         case 6:
            // Cases 6 to 13 all go to FilmProfileExtrasKt, and each casts scope to b0_2.
            return ComposableSingletons$FilmProfileExtrasKt.saveButton((b0_2) scope,
                  (Z.o_2) composer, flags);
         case 7:
            return ComposableSingletons$FilmProfileExtrasKt.closeButton((b0_2) scope,
                  (Z.o_2) composer, flags);
         case 8:
            return ComposableSingletons$FilmProfileExtrasKt.closeDialogButton((b0_2) scope,
                  (Z.o_2) composer, flags);
         case 9:
            return ComposableSingletons$FilmProfileExtrasKt.backToListButton(
                  (b0_2) scope, (Z.o_2) composer, flags);
         case 10:
            return ComposableSingletons$FilmProfileExtrasKt.profileButton((b0_2) scope,
                  (Z.o_2) composer, flags);
         case 11:
            return ComposableSingletons$FilmProfileExtrasKt.cancelButton((b0_2) scope,
                  (Z.o_2) composer, flags);
         case 12:
            return ComposableSingletons$FilmProfileExtrasKt.confirmButton((b0_2) scope,
                  (Z.o_2) composer, flags);
         case 13:
            return ComposableSingletons$FilmProfileExtrasKt.closeMutedButton(
                  (b0_2) scope, (Z.o_2) composer, flags);
         case 14:
            // Cases 14 to 24 all go to FilmProfileScreenKt. Among them, only case 17 casts scope
            // to b0_2; the rest cast to A.s_2.
            return ComposableSingletons$FilmProfileScreenKt.privateNoticeItem(
                  (A.s_2) scope, (Z.o_2) composer, flags);
         case 15:
            return ComposableSingletons$FilmProfileScreenKt.profileLoadingItem(
                  (A.s_2) scope, (Z.o_2) composer, flags);
         case 16:
            return ComposableSingletons$FilmProfileScreenKt.allShownNotice(
                  (A.s_2) scope, (Z.o_2) composer, flags);
         case 17:
            return ComposableSingletons$FilmProfileScreenKt.closeButton((b0_2) scope,
                  (Z.o_2) composer, flags);
         case 18:
            return ComposableSingletons$FilmProfileScreenKt.profileLoadingMoreItem(
                  (A.s_2) scope, (Z.o_2) composer, flags);
         case 19:
            return ComposableSingletons$FilmProfileScreenKt.followingEmptyItem(
                  (A.s_2) scope, (Z.o_2) composer, flags);
         case 20:
            return ComposableSingletons$FilmProfileScreenKt.playlistEmptyItem(
                  (A.s_2) scope, (Z.o_2) composer, flags);
         case 21:
            return ComposableSingletons$FilmProfileScreenKt.storiesEmptyItem(
                  (A.s_2) scope, (Z.o_2) composer, flags);
         case 22:
            return ComposableSingletons$FilmProfileScreenKt.tweetsEmptyItem(
                  (A.s_2) scope, (Z.o_2) composer, flags);
         case 23:
            return ComposableSingletons$FilmProfileScreenKt.reviewsEmptyItem(
                  (A.s_2) scope, (Z.o_2) composer, flags);
         case 24:
            return ComposableSingletons$FilmProfileScreenKt.noItemsEmptyItem(
                  (A.s_2) scope, (Z.o_2) composer, flags);
         case 25:
            // Case 25 uses FilmPublicListScreenKt, and cases 26 and 27 use
            // FilmPublicListsScreenKt; these are different classes.
            return ComposableSingletons$FilmPublicListScreenKt.publicListLoadingItem(
                  (A.s_2) scope, (Z.o_2) composer, flags);
         case 26:
            return ComposableSingletons$FilmPublicListsScreenKt.renderPublicListsIntro(
                  (A.s_2) scope, (Z.o_2) composer, flags);
         case 27:
            return ComposableSingletons$FilmPublicListsScreenKt.publicListsLoadingItem(
                  (A.s_2) scope, (Z.o_2) composer, flags);
         case 28:
            // Case 28 and the default both call FilmRankingScreenKt with a z.b_2 scope.
            return ComposableSingletons$FilmRankingScreenKt.renderUpdateNotice(
                  (z.b_2) scope, (Z.o_2) composer, flags);
         default:
            // Reached by 29 and by every value the cases above do not match, such as -1 or 30.
            return ComposableSingletons$FilmRankingScreenKt.renderRankingTips(
                  (z.b_2) scope, (Z.o_2) composer, flags);
      } 
   }
}
