/*
 * Sends social actions as POST requests: reactions to stories, content, public lists, comments and
 * tweets, plus recommendations and reports. Each method builds a body with r_2, calls request with
 * a path and bearer, and turns the reply into a SocialStoryReaction or SocialReactionSummary.
 * Missing or unreadable counts become 0 and flags become false. Six methods take their bearer from
 * requireBearer; recommendContent uses the caller's bearer and reportContentIssue uses
 * optionalBearer.
 */
package com.velmefen.simbakatlin.simba.social

import K3.r_2

class SocialRepository {

  /**
   * The emoji is written to the body even when null, whereas the other react methods skip a null
   * or blank emoji.
   */
  suspend fun reactStory(storyId: Long, emoji: String?): SocialStoryReaction {
    val body = r_2()
    body.k("emoji", emoji)
    val json = request("POST", "/v1/stories/$storyId/react", body, bearer = requireBearer())
    return SocialStoryReaction(
      likes = json.l("likes")?.let { asIntOrNull(it) } ?: 0,
      myLike = json.l("myLike")?.let { asBooleanOrNull(it) } ?: false,
      emojis = parseEmojis(json.m("emojis")),
      myEmoji = stringOrNull(json, "myEmoji"),
    )
  }

  suspend fun reactContent(
    type: String,
    id: String,
    reaction: String,
    emoji: String?,
    title: String?,
    image: String?,
    year: String?,
  ): SocialReactionSummary {
    // The type goes through pathKind and the id through encodePath before either becomes a path
    // segment.
    val path = "/v1/content/${pathKind(type)}/${encodePath(id)}/react"
    val body = r_2()
    body.k("reaction", reaction)
    // Null or blank optional fields are left out of the body entirely, so values like "" or "  "
    // are never sent.
    if (!emoji.isNullOrBlank()) body.k("emoji", emoji)
    if (!title.isNullOrBlank()) body.k("title", title)
    if (!image.isNullOrBlank()) body.k("image", image)
    if (!year.isNullOrBlank()) body.k("year", year)
    val json = request("POST", path, body, bearer = requireBearer())
    // The summary is read from a nested "reactions" value; when that is absent, a fresh r_2() is
    // parsed instead.
    val reactions = json.n("reactions") ?: r_2()
    return parseReactionSummary(reactions)
  }

  suspend fun reactPublicList(id: String, reaction: String): SocialReactionSummary {
    val body = r_2()
    body.k("reaction", reaction)
    val json = request("POST", "/v1/lists/${encodePath(id)}/react", body, bearer = requireBearer())
    // Only likes, dislikes and myReaction are read from this reply; no emoji fields are parsed.
    return SocialReactionSummary(
      likes = json.l("likes")?.let { asIntOrNull(it) } ?: 0,
      dislikes = json.l("dislikes")?.let { asIntOrNull(it) } ?: 0,
      myReaction = stringOrNull(json, "myReaction"),
    )
  }

  suspend fun reactComment(id: Long, reaction: String, emoji: String?): SocialReactionSummary {
    val body = r_2()
    body.k("reaction", reaction)
    if (!emoji.isNullOrBlank()) body.k("emoji", emoji)
    val json = request("POST", "/v1/comments/$id/react", body, bearer = requireBearer())
    return SocialReactionSummary(
      likes = json.l("likes")?.let { asIntOrNull(it) } ?: 0,
      dislikes = json.l("dislikes")?.let { asIntOrNull(it) } ?: 0,
      emojis = parseEmojis(json.m("emojis")),
      myReaction = stringOrNull(json, "myReaction"),
      myEmoji = stringOrNull(json, "myEmoji"),
    )
  }

  suspend fun reactTweet(id: Long, reaction: String, emoji: String?): SocialReactionSummary {
    val body = r_2()
    body.k("reaction", reaction)
    if (!emoji.isNullOrBlank()) body.k("emoji", emoji)
    val json = request("POST", "/v1/tweets/$id/react", body, bearer = requireBearer())
    return SocialReactionSummary(
      likes = json.l("likes")?.let { asIntOrNull(it) } ?: 0,
      dislikes = json.l("dislikes")?.let { asIntOrNull(it) } ?: 0,
      emojis = parseEmojis(json.m("emojis")),
      myReaction = stringOrNull(json, "myReaction"),
      myEmoji = stringOrNull(json, "myEmoji"),
    )
  }

  suspend fun recommendContent(
    bearer: String,
    type: String,
    id: String,
    title: String,
    image: String?,
    year: String?,
  ): SocialReactionSummary {
    val body = r_2()
    body.k("title", title)
    if (!image.isNullOrBlank()) body.k("image", image)
    if (!year.isNullOrBlank()) body.k("year", year)
    // The bearer comes from the caller here, not from requireBearer.
    val json = request(
      "POST",
      "/v1/content/${pathKind(type)}/${encodePath(id)}/recommend",
      body,
      bearer = bearer,
    )
    // recCount is taken from the reply's "count" key, not from a key named recCount.
    return SocialReactionSummary(
      recCount = json.l("count")?.let { asIntOrNull(it) } ?: 0,
      recommended = json.l("recommended")?.let { asBooleanOrNull(it) } ?: false,
    )
  }

  // Forces a fresh base lookup; any failure yields null.
  suspend fun refreshBase(): String? {
    return runCatching { resolveBase(true) }.getOrNull()
  }

  suspend fun reportContentIssue(
    type: String,
    id: String,
    title: String,
    image: String?,
    reason: String,
    note: String?,
  ) {
    // A blank id returns before any body is built or request is sent.
    if (id.isBlank()) return
    // Both segments go through encode, whereas reactContent passes the id through encodePath and
    // leaves pathKind's result unencoded.
    val path = "/v1/content/${encode(pathKind(type))}/${encode(id)}/issue-report"
    val body = r_2()
    body.k("title", title)
    // A null image is sent as an empty string, while a null note is passed to k unchanged.
    body.k("image", image ?: "")
    body.k("reason", reason)
    body.k("details", note)
    body.k("deviceId", deviceId())
    request("POST", path, body, bearer = optionalBearer())
  }

  suspend fun report(targetType: String, targetId: Long, reason: String, note: String?) {
    val body = r_2()
    body.k("targetType", targetType)
    body.j("targetId", targetId)
    body.k("reason", reason)
    // Notes are cut to 500 characters, so a 620-character note sends only its first 500; a null or
    // blank note is omitted.
    if (!note.isNullOrBlank()) body.k("note", note.take(500))
    request("POST", "/v1/reports", body, bearer = requireBearer())
  }
}
