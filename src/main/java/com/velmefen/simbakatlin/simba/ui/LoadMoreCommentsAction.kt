package com.velmefen.simbakatlin.simba.ui

import com.velmefen.simbakatlin.simba.social.FilmSocialController

// Coroutine body that asks the social controller for the next page of comments.
internal suspend fun loadMoreCommentsAction(social: FilmSocialController) {
  // The controller, not this body, decides which page comes next.
  social.loadMoreComments()
}
