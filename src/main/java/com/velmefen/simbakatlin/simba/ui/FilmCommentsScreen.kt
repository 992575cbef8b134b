package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.data.SimbaComment
import com.velmefen.simbakatlin.simba.social.SocialComment

@Composable
fun FilmCommentsScreen(film: FilmController) {
    val social = film.social
    val comments = social.comments
    val text = remember { mutableStateOf("") }
    val emojiFor = remember { mutableStateOf<Long?>(null) }
    val listState = rememberLazyListState()
    LaunchedEffect(film.commentsResetKey) { listState.scrollToItem(0) }
    // The next page is asked for once the last three rows come into view.
    val nearEnd by remember(comments) { derivedStateOf { (listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0) >= comments.size - 3 } }
    LaunchedEffect(nearEnd, comments.size) {
        if (nearEnd && social.commentsHasMore && !social.commentsLoading && !social.commentsLoadingMore) loadMoreCommentsAction(social)
    }
    Column(Modifier.fillMaxSize().background(filmBg)) {
        FilmTopBar(film.detail?.title ?: "نظرات", "${social.commentsTotal} نظر", { film.back() })
        LazyColumn(
            Modifier.weight(1f).fillMaxWidth(),
            state = listState,
            contentPadding = PaddingValues(vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            when {
                social.commentsLoading && comments.isEmpty() -> item { commentsLoadingItem() }
                social.commentsError != null && comments.isEmpty() -> item { FilmError(social.commentsError!!) { social.loadComments(true) } }
                comments.isEmpty() -> item { noCommentsItem() }
                else -> items(
                    comments.size,
                    key = CommentKeyAt({ (it as SocialComment).id }, comments),
                    contentType = CommentTypeAt(CommentTypeDefault, comments)
                ) { CommentItemContent(comments, film, social, text, emojiFor).invoke(this, it) }
            }
            if (social.commentsLoadingMore) item { commentsLoadingMoreItem() }
            // The title's comments from the Simba service follow the social thread.
            val simba = film.apiComments
            item { FilmSectionHeader("نظرات سیمبا") }
            if (simba.isEmpty()) {
                item { noSimbaCommentsItem() }
            } else {
                items(
                    simba.size,
                    key = CommentKeyAt2({ "simba-" + ((it as SimbaComment).id ?: it.hashCode()) }, simba),
                    contentType = CommentTypeAt2(CommentKeyDefault, simba)
                ) { SimbaCommentItemContent(simba).invoke(this, it) }
            }
        }
        CommentInputBar(film, text.value, { text.value = it })
    }
}

@Composable
private fun CommentInputBar(film: FilmController, text: String, onText: (String) -> Unit) {
    val social = film.social
    val replyTo = social.replyTo
    Column(Modifier.fillMaxWidth().background(filmSurface).padding(horizontal = 10.dp, vertical = 6.dp)) {
        if (replyTo != null) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("پاسخ به ${replyTo.user.name}", Modifier.weight(1f), color = filmAccent, fontSize = 10.sp)
                IconButton(onClick = { social.updateReplyTo(null) }) { cancelReplyIcon() }
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Checkbox(social.commentSpoiler, { social.toggleCommentSpoiler(it) })
            Text("اسپویل", color = filmMuted, fontSize = 10.sp)
            OutlinedTextField(
                text,
                { onText(it.take(1000)) },
                Modifier.weight(1f).padding(horizontal = 6.dp),
                placeholder = { Text("نظرت را بنویس...", fontSize = 11.sp) },
                maxLines = 4
            )
            IconButton(
                onClick = { social.submitComment(text) { ok -> if (ok) onText("") } },
                enabled = text.isNotBlank() && !social.commentSending
            ) { Icon(Icons.AutoMirrored.Filled.Send, "ارسال نظر", tint = filmAccent) }
        }
    }
}
