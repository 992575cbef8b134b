/*
 * Maps an integer variant to one of fourteen ComposableSingletons content functions. These are
 * spread across the ranking, review dialog, saved, search, social settings, theme picker, tweets
 * and watched screens. The instance captures nothing but the variant, so each call forwards only
 * the scope, composer and flags it receives.
 */
package com.velmefen.simbakatlin.simba.ui;

import x.b0_2;

public final class FilmRankingComposableDispatcher implements i4.f_2 {
   /**
    * Set once from the constructor's type argument. Values 0 to 12 pick a specific case, and any
    * other value reaches the watched-screen loading item.
    */
   public final int variant;

   public FilmRankingComposableDispatcher(int type) {
      this.variant = type;
   }

   @Override
   public final Object a(Object scope, Object composer, Object flagsArg) {
      // Unboxing happens before the switch, so null flags throw NullPointerException whatever the
      // variant.
      int flags = (Integer)flagsArg;
      switch (this.variant) {
         case 0:
            // Each case casts the scope to its own type, z.b_2, b0_2 or A.s_2, so the caller must
            // pass the scope that matches the variant. For example, variants 3, 9 and 12 need a
            // b0_2, and a mismatch throws ClassCastException.
            return ComposableSingletons$FilmRankingScreenKt.renderLoadingIndicator(
                  (z.b_2) scope, (Z.o_2) composer, flags);
         case 1:
            return ComposableSingletons$FilmRankingScreenKt.renderEmptyRanking((z.b_2) scope,
                  (Z.o_2) composer, flags);
         case 2:
            return ComposableSingletons$FilmRankingScreenKt.renderRankingHelpNote(
                  (z.b_2) scope, (Z.o_2) composer, flags);
         case 3:
            return ComposableSingletons$FilmReviewDialogKt.cancelButtonContent(
                  (b0_2) scope, (Z.o_2) composer, flags);
         case 4:
            return ComposableSingletons$FilmSavedScreenKt.itemContent(
                  (A.s_2) scope, (Z.o_2) composer, flags);
         case 5:
            return ComposableSingletons$FilmSearchScreenKt.spacerContent(
                  (A.s_2) scope, (Z.o_2) composer, flags);
         case 6:
            return ComposableSingletons$FilmSearchScreenKt.allResultsContent(
                  (A.s_2) scope, (Z.o_2) composer, flags);
         case 7:
            return ComposableSingletons$FilmSearchScreenKt.searchHintContent(
                  (z.b_2) scope, (Z.o_2) composer, flags);
         case 8:
            return ComposableSingletons$FilmSocialSettingsScreenKt.spacerContent(
                  (z.b_2) scope, (Z.o_2) composer, flags);
         case 9:
            return ComposableSingletons$FilmThemePickerDialogKt.themePickerButtonContent(
                  (b0_2) scope, (Z.o_2) composer, flags);
         case 10:
            return ComposableSingletons$FilmTweetsScreenKt.loadingItem((z.b_2) scope,
                  (Z.o_2) composer, flags);
         case 11:
            return ComposableSingletons$FilmTweetsScreenKt.allTweetsShownItem(
                  (z.b_2) scope, (Z.o_2) composer, flags);
         case 12:
            return ComposableSingletons$FilmTweetsScreenKt.closeButton((b0_2) scope,
                  (Z.o_2) composer, flags);
         default:
            return ComposableSingletons$FilmWatchedScreenKt.loadingItem(
                  (A.s_2) scope, (Z.o_2) composer, flags);
      } 
   }
}
