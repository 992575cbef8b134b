/*
 * Holds the context, coroutine scope, auth and film controllers and an action callback in lateinit
 * fields, so each must be assigned before its first read.
 */
package app.film.tasks

import android.content.Context
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.auth.SimbaAuthController
import kotlinx.coroutines.CoroutineScope

// Application-level holder built in MainActivity.onCreate; kind is unused.
class AppController(val kind: Int) {
    lateinit var context: Context
    lateinit var scope: CoroutineScope
    lateinit var authController: SimbaAuthController
    lateinit var filmController: FilmController
    lateinit var actionInvoker: () -> Any?
}
