/*
 * Dispatches to one of thirty screen-level functions that all take the same four arguments: a
 * FilmController, a changed int, the composer and an Integer flags value. The controller and the
 * changed value are captured at construction, while the composer and flags come from each invoke
 * call. One instance can therefore be invoked repeatedly and always reaches the same function.
 * Several Kt classes supply more than one variant, and FilmComponentsKt alone covers variants 14
 * to 23.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;

public final class FilmScreenDispatcher implements i4.e_2 {
   /**
    * Compared only in invoke and never reassigned after construction.
    */
   public final int variant;
   public final FilmController controller;
   /**
    * Passed unchanged as the second argument of every target, whichever variant is selected.
    */
   public final int changed;

   /**
    * The variant is the last parameter even though it is assigned first. Because changed and
    * variant are both int, swapping them at a call site still compiles but selects a different
    * screen.
    */
   public FilmScreenDispatcher(FilmController controller, int changed, int variant) {
      this.variant = variant;
      this.controller = controller;
      this.changed = changed;
   }

   @Override
   public final Object invoke(Object composer, Object flagsArg) {
      // Both conversions run before the switch, so a composer of the wrong type or null flags
      // fails the same way for every variant.
      Z.o_2 currentComposer = (Z.o_2)composer;
      int flags = (Integer)flagsArg;
      switch (this.variant) {
         case 0:
            return FilmActorsScreenKt.rerenderFilmActorsScreen(
               this.controller, this.changed, currentComposer, flags
            );
         case 1:
            return FilmAiSheetKt.recomposeFilmAiSheet(
               this.controller, this.changed, currentComposer, flags
            );
         case 2:
            return FilmAiSheetKt.restartFilmAiSheet(
               this.controller, this.changed, currentComposer, flags
            );
         case 3:
            return FilmBannerCarouselKt.renderBannerCarousel(
               this.controller, this.changed, currentComposer, flags
            );
         case 4:
            return FilmBannerCarouselKt.renderBannerCarouselAgain(
               this.controller, this.changed, currentComposer, flags
            );
         case 5:
            return FilmBrowseScreenKt.renderFilmBrowseScreen(
               this.controller, this.changed, currentComposer, flags
            );
         case 6:
            return FilmCategoriesScreenKt.restartFilmCategoriesScreen(
               this.controller, this.changed, currentComposer, flags
            );
         case 7:
            return FilmCollectionsScreenKt.recomposeFilmCollectionsScreen(
               this.controller, this.changed, currentComposer, flags
            );
         case 8:
            return FilmCommentsScreenKt.renderFilmCommentsScreen(
               this.controller, this.changed, currentComposer, flags
            );
         case 9:
            return FilmCommentsScreenKt.renderFilmCommentsScreenTail(
               this.controller, this.changed, currentComposer, flags
            );
         // Variants 10 and 11 target the recommended section and variants 12 and 13 the community
         // section, all in FilmCommunitySectionsKt.
         case 10:
            return FilmCommunitySectionsKt.rerunFilmRecommendedSection(
               this.controller, this.changed, currentComposer, flags
            );
         case 11:
            return FilmCommunitySectionsKt.restartFilmRecommendedSection(
               this.controller, this.changed, currentComposer, flags
            );
         case 12:
            return FilmCommunitySectionsKt.restartFilmCommunitySection(
               this.controller, this.changed, currentComposer, flags
            );
         case 13:
            return FilmCommunitySectionsKt.rerunFilmCommunitySection(
               this.controller, this.changed, currentComposer, flags
            );
         // Variants 14 to 23 form pairs for the episode player, external, source, paywall and
         // subscription notice functions. The order within a pair varies: 14 is episodePlayerSheet
         // and 15 its content, but 16 is externalSheetContent and 17 externalSheet.
         case 14:
            return FilmComponentsKt.episodePlayerSheet(
               this.controller, this.changed, currentComposer, flags
            );
         case 15:
            return FilmComponentsKt.episodePlayerSheetContent(
               this.controller, this.changed, currentComposer, flags
            );
         case 16:
            return FilmComponentsKt.externalSheetContent(
               this.controller, this.changed, currentComposer, flags
            );
         case 17:
            return FilmComponentsKt.externalSheet(
               this.controller, this.changed, currentComposer, flags
            );
         case 18:
            return FilmComponentsKt.sourceSheet(
               this.controller, this.changed, currentComposer, flags
            );
         case 19:
            return FilmComponentsKt.sourceSheetItems(
               this.controller, this.changed, currentComposer, flags
            );
         case 20:
            return FilmComponentsKt.paywallDialog(
               this.controller, this.changed, currentComposer, flags
            );
         case 21:
            return FilmComponentsKt.paywallDialogContent(
               this.controller, this.changed, currentComposer, flags
            );
         case 22:
            return FilmComponentsKt.subscriptionNoticeContent(
               this.controller, this.changed, currentComposer, flags
            );
         case 23:
            return FilmComponentsKt.subscriptionNoticeDialog(
               this.controller, this.changed, currentComposer, flags
            );
         // Variants 24 to 26 all target FilmContentReviewsScreenKt: the screen itself, its reviews
         // list and its tweets list.
         case 24:
            return FilmContentReviewsScreenKt.rerunFilmContentReviewsScreen(
               this.controller, this.changed, currentComposer, flags
            );
         case 25:
            return FilmContentReviewsScreenKt.rerunReviewsList(
               this.controller, this.changed, currentComposer, flags
            );
         case 26:
            return FilmContentReviewsScreenKt.rerunTweetsList(
               this.controller, this.changed, currentComposer, flags
            );
         case 27:
            return FilmDetailScreenKt.filmDetailScreen(
               this.controller, this.changed, currentComposer, flags
            );
         case 28:
            return FilmDetailScreenKt.seriesEpisodes(
               this.controller, this.changed, currentComposer, flags
            );
         // Catches 29 and every unlisted value, including negatives, so an out-of-range variant
         // runs restartDetailSection instead of failing.
         default:
            return FilmDetailScreenKt.restartDetailSection(this.controller, this.changed, currentComposer, flags);
      } 
   }
}
