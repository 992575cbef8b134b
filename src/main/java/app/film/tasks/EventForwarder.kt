package app.film.tasks

import androidx.activity.result.ActivityResultCallback
import com.velmefen.simbakatlin.MainActivity

import androidx.compose.runtime.MutableState

// One callback object shared by several call sites; [kind] selects the branch that runs. Its
// media3 and Compose-internal interfaces and their kinds are left out of the build (README).
class EventForwarder(
    val kind: Int,
    val target: Any?,
) : ActivityResultCallback<Boolean> {

    /**
     * Kind 0 expects a Boolean result. Every other kind hands the result unchanged to the function
     * held in the MutableState value.
     */
    override fun onActivityResult(result: Boolean) {
        when (kind) {
            0 ->
                (target as MainActivity).controller.filmController
                    .onStoragePermissionResult(result)
            else -> ((target as MutableState<*>).value as (Any?) -> Unit)(result)
        }
    }
}
