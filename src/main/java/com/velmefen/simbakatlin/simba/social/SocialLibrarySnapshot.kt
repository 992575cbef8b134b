/*
 * Bundles the library's five lists (watched, progress, saved, playlists, downloads); each defaults
 * to empty, so no argument is required.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialLibrarySnapshot(
    val watched: List<SocialLibraryWatched> = emptyList(),
    val progress: List<SocialLibraryProgress> = emptyList(),
    val saved: List<SocialLibrarySaved> = emptyList(),
    val playlists: List<SocialLibraryPlaylist> = emptyList(),
    val downloads: List<SocialLibraryDownload> = emptyList()
)
