/*
 * Puts twenty-five unrelated two-argument functions behind one variant switch. They include
 * content calls that take a composer and flags, grid entry builders and key functions for profile,
 * story and trend items, a saved-state collector, and small arithmetic and context-element folds.
 * Nothing except the variant is captured, so each case works only from its two arguments, whose
 * expected types differ from case to case.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.social.SocialProfileComment;
import com.velmefen.simbakatlin.simba.social.SocialProfileContent;
import com.velmefen.simbakatlin.simba.social.SocialProfilePlaylist;
import com.velmefen.simbakatlin.simba.social.SocialPublicList;
import com.velmefen.simbakatlin.simba.social.SocialStory;
import com.velmefen.simbakatlin.simba.social.SocialStoryGroup;
import com.velmefen.simbakatlin.simba.social.SocialTopContent;
import com.velmefen.simbakatlin.simba.social.SocialTweet;

import java.util.Map;

import m.G_2;

public final class FilmTweetsLambda2 implements i4.e_2 {
   public final int variant;

   public FilmTweetsLambda2(int type) {
      this.variant = type;
   }

   @Override
   public final Object invoke(Object first, Object second) {
      // Serves as the default return for case 21, so when the element does not match, the
      // accumulator passes through unchanged.
      Object result = first;
      switch (this.variant) {
         case 0:
            return ComposableSingletons$FilmTweetsScreenKt.dismissButton(
                  (Z.o_2)first, (Integer)second);
         case 1:
            return ComposableSingletons$FilmTweetsScreenKt.reviewTextItem(
                  (Z.o_2)first, (Integer)second);
         case 2:
            return ComposableSingletons$FilmTweetsScreenKt.fullTextItem(
                  (Z.o_2)first, (Integer)second);
         case 3:
            return ComposableSingletons$FilmWatchPartyDialogKt.inviteCodeLabel(
                  (Z.o_2)first, (Integer)second);
         case 4:
            return FilmProfileScreenKt.tweetGridEntry((A.u_2)first, (SocialTweet)second);
         case 5:
            return FilmProfileScreenKt.commentGridEntry((A.u_2)first, (SocialProfileComment)second);
         case 6:
            // Variants 6, 10 and 11 take an Integer position as the first argument instead of an
            // A.u_2 scope.
            return FilmProfileScreenKt.contentKey((Integer)first, (SocialProfileContent)second);
         case 7:
            return FilmProfileScreenKt.publicListGridEntry((A.u_2)first, (SocialPublicList)second);
         case 8:
            return FilmProfileScreenKt.playlistGridEntry((A.u_2)first, (SocialProfilePlaylist)second);
         case 9:
            return FilmProfileScreenKt.storyGridEntry((A.u_2)first, (SocialStory)second);
         case 10:
            return FilmStoriesKt.storyGroupKey((Integer)first, (SocialStoryGroup)second);
         case 11:
            return FilmTrendSectionsKt.trendAllItemKey((Integer)first, (SocialTopContent)second);
         case 12: {
            // Walks every occupied slot of the registry map and stores each non-empty saved state under its key
            i0.d_2 holder = (i0.d_2)second;
            // This loop reads keys and values from parallel arrays at index group * 8 + slot and
            // treats each byte of a metadata long as the status of one slot.
            G_2 registries = holder.k;
            Object[] keys = registries.b;
            Object[] values = registries.c;
            long[] metadata = registries.a_2;
            // With fewer than two metadata words, lastGroup is negative, the loop is skipped, and
            // whatever holder.j already holds is returned.
            int lastGroup = metadata.length - 2;
            Map savedStates = holder.j;
            if (lastGroup >= 0) {
               int group = 0;
               while (true) {
                  long slots = metadata[group];
                  // A word is skipped whole only when this mask test shows that none of its eight
                  // bytes can be below 128, so words that may hold occupied slots are scanned byte
                  // by byte.
                  if ((~slots << 7 & slots & 0x8080808080808080L) != -9187201950435737472L) {
                     // This gives 8 for each group before lastGroup, where group - lastGroup is
                     // negative. For lastGroup itself the difference is 0, ~0 >>> 31 is 1, and the
                     // result is 7. For example, with three metadata words, group 0 scans 8 slots
                     // and group 1 scans 7.
                     int slotCount = 8 - (~(group - lastGroup) >>> 31);
                     for (int slot = 0; slot < slotCount; slot++) {
                        // The low byte is tested and then shifted out, and a value under 128 marks
                        // an occupied slot. For example, group 2, slot 3 maps to index 19.
                        if ((0xffL & slots) < 128L) {
                           int index = (group << 3) + slot;
                           Object key = keys[index];
                           Map saved = ((i0.f_2)values[index]).c();
                           // An empty saved map removes any earlier entry for that key, so
                           // savedStates never keeps an empty value.
                           if (saved.isEmpty()) {
                              savedStates.remove(key);
                           } else {
                              savedStates.put(key, saved);
                           }
                        }
                        slots >>= 8;
                     }
                     // Only lastGroup scans fewer than 8 slots, so this break ends the walk there.
                     if (slotCount != 8) {
                        break;
                     }
                  }
                  if (group == lastGroup) {
                     break;
                  }
                  group++;
               }
            }
            // An empty result is reported as null rather than as an empty map.
            return savedStates.isEmpty() ? null : savedStates;
         }
         case 13:
            return second;
         case 14:
            return ((r.v0_2)second).a_2.h();
         case 15:
            return (Boolean)first;
         case 16:
            // Variants 16 and 17 make the identical call on the first argument with the second.
            return ((X3.i_2)first).B((X3.g_2)second);
         case 17:
            return ((X3.i_2)first).B((X3.g_2)second);
         case 18: {
            // Adds one to the Integer accumulator, so 4 becomes 5.
            int count = (Integer)first;
            return count + 1;
         }
         case 19: {
            int space = (Integer)first;
            // The added term is zero in both directions, so the result is Math.round(space /
            // 2.0F). For example, space 7 gives 3.5, which rounds to 4.
            return Math.round((1 + ((h1.m_2)second != h1.m_2.Ltr ? 0.0F * -1 : 0.0F)) * ((space - 0) / 2.0F));
         }
         case 20: {
            int space = (Integer)first;
            // For h1.m_2.Ltr the factor is 1 + -1 = 0, so the result is 0. For any other value the
            // factor is 2, so space 7 returns 7.
            return Math.round((1 + ((h1.m_2)second != h1.m_2.Ltr ? -1.0F * -1 : -1.0F)) * (space / 2.0F));
         }
         case 21: {
            // Counts matching context elements; a zero count is replaced by the element itself
            X3.g_2 element = (X3.g_2)second;
            // Only s4.m0_2 elements change the accumulator. A missing or non-Integer count is read
            // as 1 and becomes 2, a count of 3 becomes 4, and a count of exactly 0 returns the
            // element itself.
            if (element instanceof s4.m0_2) {
               Integer count;
               if (first instanceof Integer) {
                  count = (Integer)first;
               } else {
                  count = null;
               }
               int countValue;
               if (count != null) {
                  countValue = count;
               } else {
                  countValue = 1;
               }
               result = countValue == 0 ? element : Integer.valueOf(countValue + 1);
            }
            return result;
         }
         case 22: {
            s4.m0_2 found = (s4.m0_2)first;
            X3.g_2 element = (X3.g_2)second;
            // Keeps an s4.m0_2 that was already found. Otherwise it takes the current element if
            // that element is an s4.m0_2, and returns null if not, so the result stops changing
            // after the first match.
            return found != null ? found : element instanceof s4.m0_2 ? (s4.m0_2)element : null;
         }
         case 23:
            return (x4.u_2)first;
         default: {
            z.r_2 state = (z.r_2)second;
            // Reads two h() values from state.e and passes them to M1.j_2.V as a two-element
            // Integer array.
            return M1.j_2.V(new Integer[]{state.e.b.h(), state.e.c.h()});
         }
      }
   }
}
