/*
 * Shows the tweet feed held by film.social as a paged LazyColumn, with full-screen loading, error
 * and empty states used only while no tweets are held. The scroll state comes from
 * film.tweetsListState, so it belongs to the controller rather than being remembered here. A
 * derived nearEnd flag and a LaunchedEffect ask social.loadMoreTweets for the next page, and a
 * footer row shows either a spinner or an end-of-list note. The small helpers return composable
 * lambdas that callers must invoke.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.social.SocialTweet

/**
 * The pencil icon is returned as a lambda, and the top bar invokes it as newTweetButton()().
 */
@Composable
fun newTweetButton(): @Composable () -> Unit = {
    Icon(Icons.Filled.Edit, "توییت جدید", tint = filmAccent)
}

/**
 * Each of these icon and text helpers only builds a lambda, so nothing is drawn until the caller
 * invokes the result.
 */
@Composable
fun reportTweetsButton(): @Composable () -> Unit = {
    Icon(Icons.Filled.Flag, "گزارش توییت", modifier = Modifier.size(16.dp), tint = filmMuted)
}

@Composable
fun deleteTweetButton(): @Composable () -> Unit = {
    Icon(Icons.Filled.Delete, "حذف توییت", modifier = Modifier.size(17.dp), tint = filmMuted)
}

@Composable
fun fullTextItem(): @Composable () -> Unit = {
    Text("متن کامل", fontSize = 15.sp, fontWeight = FontWeight.Bold, color = filmText)
}

@Composable
fun pollTextLabel(): @Composable () -> Unit = {
    Text("متن نظرسنجی", fontSize = 10.sp)
}

@Composable
fun closeIcon(): @Composable () -> Unit = {
    Icon(Icons.Filled.Close, "بستن", tint = filmMuted)
}

@Composable
fun allTweetsShownItem(): @Composable (LazyItemScope.() -> Unit) {
    return {
        Text("همه توییت\u200cها نمایش داده شد", color = filmMuted, fontSize = 9.sp, modifier = Modifier.fillMaxWidth().padding(14.dp))
    }
}
@Composable
fun dismissButton(): @Composable RowScope.() -> Unit = {
    Text("بستن", color = filmAccent)
}

/**
 * This centered 22 dp spinner is used as the footer while the next page loads, invoked with the
 * item scope.
 */
@Composable
fun loadingItem(): @Composable (LazyItemScope.() -> Unit) {
    return {
        Box(modifier = Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(modifier = Modifier.size(22.dp), color = filmAccent, strokeWidth = 2.dp)
        }
    }
}

@Composable
fun FilmTweetsScreen(film: FilmController) {
    val social = film.social
    val tweets = social.tweets
    val listState = film.tweetsListState
    // The next page is asked for once the last three rows come into view.
    val nearEnd by remember { derivedStateOf { (listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0) >= listState.layoutInfo.totalItemsCount - 3 } }
    // tweets.size is a key so the check runs again after a page arrives while the user stays near
    // the end. In that case nearEnd stays true and would not restart the effect on its own.
    LaunchedEffect(nearEnd, tweets.size) {
        // Both loading flags are checked so a page is never requested while a full load or another
        // page is still running.
        if (nearEnd && social.tweetsHasMore && !social.tweetsLoading && !social.tweetsLoadingMore) social.loadMoreTweets()
    }
    Column(Modifier.fillMaxSize().background(filmBg)) {
        // The top-bar button and the empty state's button make the same call: openTweetComposer
        // with both arguments null.
        FilmTopBar("توییت\u200cها", "حرف کوتاه درباره فیلم و سریال", { film.back() }) {
            IconButton(onClick = { social.openTweetComposer(null, null) }) { newTweetButton()() }
        }
        when {
            // The full-screen spinner appears only when no tweets are held. A reload with tweets
            // already present keeps the list on screen.
            social.tweetsLoading && tweets.isEmpty() -> FilmLoading("در حال دریافت توییت\u200cها...")
            // An error replaces the screen only when the list is empty; errors with tweets present
            // are not shown here. The retry button calls loadTweets(true).
            social.tweetsError != null && tweets.isEmpty() -> FilmError(social.tweetsError!!) { social.loadTweets(true) }
            tweets.isEmpty() -> FilmEmpty("هنوز توییتی نیست", "اولین توییت را بنویس.", "توییت جدید") { social.openTweetComposer(null, null) }
            else -> LazyColumn(
                Modifier.fillMaxSize(),
                state = listState,
                contentPadding = PaddingValues(12.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Row keys come from FilmTweetsScreenItemsKey, given a lambda that reads each
                // SocialTweet's id. Row content comes from FilmTweetsScreenItemsTweet, invoked
                // with this item scope and the row index.
                items(
                    tweets.size,
                    key = FilmTweetsScreenItemsKey({ (it as SocialTweet).id }, tweets),
                    contentType = FilmTweetsScreenItemsContentType(FilmTweetsScreenItemsNullKey, tweets)
                ) { FilmTweetsScreenItemsTweet(tweets, film).invoke(this, it) }
                // At most one footer row is added: a spinner while a page loads, or the end note
                // once no pages remain. When more pages exist and none is loading, there is no
                // footer.
                if (social.tweetsLoadingMore) item { loadingItem()(this) } else if (!social.tweetsHasMore) item { allTweetsShownItem()(this) }
            }
        }
    }
}
