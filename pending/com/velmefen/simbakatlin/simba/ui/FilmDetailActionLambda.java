/*
 * Wraps an action and a FilmController so that invoke(), which takes no arguments, forwards both
 * to one of two FilmDetailScreenKt click handlers chosen by the variant fixed at construction.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;

public final class FilmDetailActionLambda implements i4.a {
   public final int variant;
   public final i4.a action;
   public final FilmController controller;

   public FilmDetailActionLambda(i4.a action, FilmController controller, int variant) {
      this.variant = variant;
      this.action = action;
      this.controller = controller;
   }

   @Override
   public final Object invoke() {
      // Variant 0 selects the primary handler, and every other value, not only 1, falls through to
      // the secondary one.
      switch (this.variant) {
         case 0:
            return FilmDetailScreenKt.onControllerActionClick(this.action, this.controller);
         default:
            return FilmDetailScreenKt.onControllerSecondaryActionClick(this.action, this.controller);
      } 
   }
}
