/*
 * Keeps Compose state for a film's social screen and runs the account actions (changing the
 * avatar, setting profile privacy, sharing a watch story) as coroutines on the supplied scope.
 * Each action gets a token first and returns at once when ensureAuthorized yields null. Inside
 * runCatching it calls ensureSession before the repository call, so a throw from either step
 * reaches handleError with a fallback message. On success it updates viewedProfile or reloads
 * stories, then shows a toast. The plain setters write their state holders directly.
 */
package com.velmefen.simbakatlin.simba.social

import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class FilmSocialController(
    private val scope: CoroutineScope,
    private val repo: SocialRepository,
    private val requestLogin: () -> Unit,
    private val toast: (String) -> Unit,
) {
    private var onTweetUpdated: ((SocialTweet) -> Unit)? = null
    /**
     * Nullable, so null is a third state apart from true and false, and setConfigured can write
     * it.
     */
    private val configured = mutableStateOf<Boolean?>(null)
    private val watchLeaderboardLoading = mutableStateOf(false)
    private val viewedProfile = mutableStateOf<SocialProfile?>(null)
    private val profileError = mutableStateOf<String?>(null)
    private val avatarOptions = mutableStateOf<List<String>>(emptyList())
    private val avatarLoading = mutableStateOf(false)
    private val replyTo = mutableStateOf<SocialComment?>(null)
    fun setAvatar(avatar: String) {
        // The saving flag is set before launch, so a second tap during a pending save returns
        // here.
        if (getAvatarSaving()) return
        val token = ensureAuthorized() ?: return
        setAvatarSaving(true)
        scope.launch {
            runCatching {
                ensureSession(token)
                repo.setAvatar(avatar)
            }
                .onSuccess {
                    // Keep the current avatar when the server returns none
                    setMyAvatar(it.avatar ?: getMyAvatar())
                    // This changes nothing when no profile is shown. If the server returns no
                    // avatar, a shown profile keeps its own value, for example "a.png".
                    viewedProfile.value = viewedProfile.value?.let { profile -> profile.copy(avatar = it.avatar ?: profile.avatar) }
                    toast("عکس پروفایل تغییر کرد.")
                }
                .onFailure { throwable ->
                    handleError(throwable, "تغییر عکس پروفایل انجام نشد.")
                }
            // This runs after whichever of onSuccess or onFailure fired, so the flag clears
            // whether the call succeeded or threw.
            setAvatarSaving(false)
        }
    }
    fun setAvatarLoading(value: Boolean) {
        avatarLoading.value = value
    }
    fun setAvatarOptions(value: List<String>) {
        avatarOptions.value = value
    }
    fun setConfigured(value: Boolean?) {
        configured.value = value
    }
    fun setOnTweetUpdated(value: ((SocialTweet) -> Unit)?) {
        onTweetUpdated = value
    }
    fun setProfileError(value: String?) {
        profileError.value = value
    }
    fun setProfilePrivate(value: Boolean) {
        val token = ensureAuthorized() ?: return
        scope.launch {
            runCatching {
                ensureSession(token)
                repo.setProfilePrivate(value)
            }
                .onSuccess {
                    // The shown profile takes the requested value, not a server response.
                    viewedProfile.value = viewedProfile.value?.copy(isPrivate = value)
                    toast(if (value) "پروفایل شما خصوصی شد." else "پروفایل شما عمومی شد.")
                }
                .onFailure { throwable ->
                    handleError(throwable, "تغییر وضعیت پروفایل انجام نشد.")
                }
        }
    }
    fun setReplyTo(value: SocialComment?) {
        replyTo.value = value
    }
    fun setViewedProfile(value: SocialProfile?) {
        viewedProfile.value = value
    }
    fun setWatchLeaderboardLoading(value: Boolean) {
        watchLeaderboardLoading.value = value
    }
    fun shareWatchStory(kind: String, contentId: String, title: String, image: String?) {
        val token = ensureAuthorized() ?: return
        scope.launch {
            runCatching {
                ensureSession(token)
                val body = "الان دارم «$title» را در سیمبا تماشا می\u200cکنم."
                repo.createStory(kind, contentId, title, image, body, "watch")
            }.onSuccess {
                toast("استوری تماشا ثبت شد.")
                // Stories reload only after a successful create.
                loadStories()
            }.onFailure { throwable ->
                handleError(throwable, "ثبت استوری انجام نشد.")
            }
        }
    }
    fun signIn() {
        requestLogin()
    }
}
