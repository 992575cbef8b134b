package app.dispatch

import android.widget.Toast
import app.film.tasks.AppController

// One-argument callback shared by call sites; [kind] selects the branch. Kind 2 is the toast.
class ActionPair(
    val kind: Int,
    val target: Any?,
) : (String) -> Unit {
    override fun invoke(message: String) {
        when (kind) {
            2 -> Toast.makeText((target as AppController).context, message, Toast.LENGTH_SHORT).show()
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
