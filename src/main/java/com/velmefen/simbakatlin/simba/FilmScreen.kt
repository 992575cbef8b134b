/*
 * Enumerates the film section's screens, from Home to ContentRanking, as plain constants with no
 * fields or behavior.
 */
package com.velmefen.simbakatlin.simba

enum class FilmScreen {
    Home, Browse, Search, Detail, Saved, Downloads, History, Categories, Menu, Actors, Collections,
    Watched, Playlists, PlaylistDetail, DownloadSettings, Live, Comments, SocialSettings, Tweets,
    Profile, PublicList, PublicLists, Duels, TopContent, ProfilePlaylist, ContentReviews, Ranking,
    Devices, CommunitySuggestions, RecommendedUsers, TrendAll, ActorRanking, ContentRanking
}
