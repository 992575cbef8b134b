/*
 * Captures the full argument list of one of two restart functions and replays it when invoke
 * receives a composer and Integer flags. Variant 0 targets
 * FilmProfileExtrasKt.restartProfileExtrasContent and variant 1 targets
 * FilmWatchPartyDialogKt.filmWatchPartyContent. Both constructors fill all nine reference fields,
 * but with different types. The variant each constructor sets tells invoke how to cast every field
 * back.
 */
package com.velmefen.simbakatlin.simba.ui;

import Z.c0_2;

import android.content.Context;

import com.velmefen.simbakatlin.simba.FilmController;
import com.velmefen.simbakatlin.simba.social.FilmSocialController;
import com.velmefen.simbakatlin.simba.social.SocialWatchParty;

import java.util.List;

public final class ProfileExtrasLambda implements i4.e_2 {
   public final int variant;
   public final Z.e0_2 firstState;
   public final Z.e0_2 secondState;
   /**
    * In variant 0 each Object field holds a Z.e0_2, a List or a FilmController. In variant 1 it
    * holds the watch party argument named second in the field's name. Changing which field a
    * constructor writes without updating the matching cast in invoke leads to ClassCastException
    * when invoke runs.
    */
   public final Object stateOrAction;
   public final Object stateOrSocialController;
   public final Object stateOrParty;
   public final Object itemsOrEntry;
   public final Object stateOrCallback;
   public final Object controllerOrContext;
   public final Z.e0_2 stateOrEntry;

   /**
    * Stores the nine arguments in parameter order, so each field sits at the same position it
    * takes in the restartProfileExtrasContent call.
    */
   public ProfileExtrasLambda(Z.e0_2 firstState, Z.e0_2 secondState, Z.e0_2 thirdState, Z.e0_2 fourthState,
         Z.e0_2 fifthState, List items, Z.e0_2 sixthState, FilmController controller, Z.e0_2 seventhState) {
      this.variant = 0;
      this.firstState = firstState;
      this.secondState = secondState;
      this.stateOrAction = thirdState;
      this.stateOrSocialController = fourthState;
      this.stateOrParty = fifthState;
      this.itemsOrEntry = items;
      this.stateOrCallback = sixthState;
      this.controllerOrContext = controller;
      this.stateOrEntry = seventhState;
   }

   /**
    * Here firstEntry goes to stateOrEntry and secondEntry to itemsOrEntry. This matches where
    * filmWatchPartyContent expects them: before firstState and before secondState respectively.
    */
   public ProfileExtrasLambda(i4.a action, FilmSocialController socialController, SocialWatchParty party,
         i4.c_2 callback, c0_2 firstEntry, Z.e0_2 firstState, c0_2 secondEntry, Z.e0_2 secondState,
         Context context) {
      this.variant = 1;
      this.stateOrAction = action;
      this.stateOrSocialController = socialController;
      this.stateOrParty = party;
      this.stateOrCallback = callback;
      this.stateOrEntry = firstEntry;
      this.firstState = firstState;
      this.itemsOrEntry = secondEntry;
      this.secondState = secondState;
      this.controllerOrContext = context;
   }

   @Override
   public final Object invoke(Object composer, Object flagsArg) {
      switch (this.variant) {
         case 0: {
            // The flags are unboxed inside each branch, so a null flags value throws
            // NullPointerException for either variant.
            int flags = (Integer)flagsArg;
            return FilmProfileExtrasKt.restartProfileExtrasContent(
               this.firstState,
               this.secondState,
               (Z.e0_2)this.stateOrAction,
               (Z.e0_2)this.stateOrSocialController,
               (Z.e0_2)this.stateOrParty,
               (List) this.itemsOrEntry,
               (Z.e0_2)this.stateOrCallback,
               (FilmController)this.controllerOrContext,
               this.stateOrEntry,
               (Z.o_2) composer,
               flags
            );
         }
         default: {
            int flags = (Integer)flagsArg;
            return FilmWatchPartyDialogKt.filmWatchPartyContent(
               (i4.a)this.stateOrAction,
               (FilmSocialController)this.stateOrSocialController,
               (SocialWatchParty)this.stateOrParty,
               (i4.c_2)this.stateOrCallback,
               (c0_2)this.stateOrEntry,
               this.firstState,
               (c0_2)this.itemsOrEntry,
               this.secondState,
               (Context)this.controllerOrContext,
               (Z.o_2)composer,
               flags
            );
         }
      } 
   }
}
