package app.dispatch

// No-argument default shared by call sites; [kind] selects the branch. Kind 1: no music player exists, so pausing does nothing.
class DefaultLocalProvider(val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            1 -> Unit
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
