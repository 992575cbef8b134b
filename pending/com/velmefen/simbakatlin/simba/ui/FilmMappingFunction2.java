/*
 * Maps one argument to a value by calling one of thirty top-level film-screen functions, chosen by
 * the kind fixed at construction. A caller keeps one instance per kind and passes it wherever a
 * one-argument function is expected. Each case casts the argument to the type its target takes, so
 * an argument of another type fails with ClassCastException.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.data.SimbaActor;
import com.velmefen.simbakatlin.simba.data.SimbaChannel;
import com.velmefen.simbakatlin.simba.data.SimbaDownloadItem;
import com.velmefen.simbakatlin.simba.data.SimbaHistoryItem;
import com.velmefen.simbakatlin.simba.data.SimbaPlaylist;
import com.velmefen.simbakatlin.simba.data.SimbaPlaylistItem;
import com.velmefen.simbakatlin.simba.data.SimbaPoster;
import com.velmefen.simbakatlin.simba.social.SocialActorRank;
import com.velmefen.simbakatlin.simba.social.SocialContentRank;
import com.velmefen.simbakatlin.simba.social.SocialCountdown;
import com.velmefen.simbakatlin.simba.social.SocialDuel;
import com.velmefen.simbakatlin.simba.social.SocialPartySummary;
import com.velmefen.simbakatlin.simba.social.SocialProfileComment;
import com.velmefen.simbakatlin.simba.social.SocialProfilePlaylistItem;
import com.velmefen.simbakatlin.simba.social.SocialPublicList;
import com.velmefen.simbakatlin.simba.social.SocialTweet;
import kotlin.jvm.functions.Function1;

// One-argument functions of the film screens; kind picks which one runs.
public final class FilmMappingFunction2 implements Function1 {
    /**
     * Fixed for the life of the instance; values 0 to 28 select a named case, and every other
     * value, including negatives, selects the last function.
     */
    public final int kind;

    /**
     * No range check is made here; a kind outside 0 to 28 only shows its effect when invoke runs
     * the default branch.
     */
    public FilmMappingFunction2(int kind) {
        this.kind = kind;
    }

    /**
     * Returns exactly what the selected function returns and adds no caching or null handling of
     * its own.
     */
    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return FilmDownloadsScreenKt.downloadKey((SimbaDownloadItem) obj);
            case 1:
                return FilmDuelsScreenKt.duelKey((SocialDuel) obj);
            case 2:
                return FilmExtraRankingsScreensKt.contentRankKey((SocialContentRank) obj);
            case 3:
                return FilmExtraRankingsScreensKt.actorRankKey((SocialActorRank) obj);
            case 4:
                // Some argument types appear in two cases with different targets, so the kind, not
                // the argument's type, decides the result. SimbaHistoryItem appears here and in
                // case 10, SocialTweet in 8 and 17, SimbaPoster in 7 and 11, and SocialPublicList
                // in 5 and 27.
                return FilmHistoryScreenKt.historyKey((SimbaHistoryItem) obj);
            case 5:
                return FilmHomeScreenKt.publicListContent((SocialPublicList) obj);
            case 6:
                return FilmHomeScreenKt.actorItem((SimbaActor) obj);
            case 7:
                return FilmHomeScreenKt.posterContentType((SimbaPoster) obj);
            case 8:
                return FilmHomeScreenKt.tweetKey((SocialTweet) obj);
            case 9:
                return FilmHomeScreenKt.countdownKey((SocialCountdown) obj);
            case 10:
                return FilmHomeScreenKt.historyItemKey((SimbaHistoryItem) obj);
            case 11:
                return FilmHomeScreenKt.posterKey((SimbaPoster) obj);
            case 12:
                return FilmLiveScreenKt.liveChannelKey((SimbaChannel) obj);
            case 13:
                return FilmPartyBrowseDialogKt.partyKey((SocialPartySummary) obj);
            case 14:
                return FilmPlaylistDetailScreenKt.itemKey((SimbaPlaylistItem) obj);
            case 15:
                return FilmPlaylistsScreenKt.playlistKey((SimbaPlaylist) obj);
            case 16:
                return FilmProfilePlaylistScreenKt.playlistItemKey((SocialProfilePlaylistItem) obj);
            case 17:
                return FilmProfileScreenKt.tweetItemKey((SocialTweet) obj);
            case 18:
                // Cases 18, 20 to 26, 28 and the default all cast to A.u_2 and differ only in
                // which function receives the argument.
                return FilmProfileScreenKt.profileGridEntry((A.u_2) obj);
            case 19:
                return FilmProfileScreenKt.commentKey((SocialProfileComment) obj);
            case 20:
                return FilmProfileScreenKt.headerSpan((A.u_2) obj);
            case 21:
                return FilmProfileScreenKt.fullWidthSpan((A.u_2) obj);
            case 22:
                return FilmProfileScreenKt.profileLazyState((A.u_2) obj);
            case 23:
                return FilmProfileScreenKt.sectionHeaderSpan((A.u_2) obj);
            case 24:
                return FilmProfileScreenKt.profileListState((A.u_2) obj);
            case 25:
                return FilmProfileScreenKt.sectionSpan((A.u_2) obj);
            case 26:
                return FilmProfileScreenKt.profileGridHeader((A.u_2) obj);
            case 27:
                return FilmProfileScreenKt.publicListKey((SocialPublicList) obj);
            case 28:
                return FilmProfileScreenKt.footerSpan((A.u_2) obj);
            // Reached for kind 29 and for any value outside 0 to 28, so kind 40 also calls
            // itemSpan.
            default:
                return FilmProfileScreenKt.itemSpan((A.u_2) obj);
        }
    }
}
