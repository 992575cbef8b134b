/*
 * Binds an action, a FilmController and a SimbaPoster so that invoke(), which takes no arguments,
 * forwards all three to a FilmDetailScreenKt poster click handler picked by the variant.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;
import com.velmefen.simbakatlin.simba.data.SimbaPoster;

public final class FilmDetailPosterLambda implements i4.a {
   public final int variant;
   public final i4.a action;
   public final FilmController controller;
   public final SimbaPoster poster;

   public FilmDetailPosterLambda(i4.a action, FilmController controller, SimbaPoster poster, int variant) {
      this.variant = variant;
      this.action = action;
      this.controller = controller;
      this.poster = poster;
   }

   @Override
   public final Object invoke() {
      // Variant 0 routes to the primary poster handler, and any other value, including a negative
      // one, routes to the secondary handler.
      switch (this.variant) {
         case 0:
            return FilmDetailScreenKt.onPosterActionClick(this.action, this.controller, this.poster);
         default:
            return FilmDetailScreenKt.onPosterSecondaryActionClick(this.action, this.controller, this.poster);
      } 
   }
}
