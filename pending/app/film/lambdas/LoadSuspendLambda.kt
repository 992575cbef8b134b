/*
 * Runs one suspending load as a two-state coroutine. label 0 starts the work and label 1 handles
 * the resume. Each invoke makes a fresh instance through create, so every call has its own state.
 */
package app.film.lambdas

class LoadSuspendLambda(
    val repo: P.l_2,
    completion: X3.c_2?
) : Z3.i_2(2, completion), (Any?, Any?) -> Any? {
    var label = 0

    override fun create(value: Any?, completion: X3.c_2?): X3.c_2 {
        return LoadSuspendLambda(repo, completion)
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1 as s4.t_2, p2 as X3.c_2) as LoadSuspendLambda).invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = Y3.a.COROUTINE_SUSPENDED
        // A resumed call with label 1 only checks the result and finishes; any other nonzero label
        // means the coroutine was resumed before it was started, which throws.
        if (label != 0) {
            if (label != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            J4.e_2.P(result)
            return Unit
        }
        J4.e_2.P(result)
        // label is set before the call, so a suspend followed by a resume enters the label 1 path
        // instead of starting the work again.
        label = 1
        val outcome = s4.v_2.f(P.k_2(repo, null), this)
        if (outcome === suspended) {
            return suspended
        }
        return Unit
    }
}
