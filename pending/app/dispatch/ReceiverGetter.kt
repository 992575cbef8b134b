/*
 * Provides a readable property whose get branches on kind: kind 4 returns the receiver's simple
 * class name and every other kind reads the receiver's ValueSource value, with invoke simply
 * calling get.
 */
package app.dispatch

import app.reflection.ReadableProperty
import app.reflection.ReflectedCallable
import app.runtime.ValueSource

class ReceiverGetter(
    flags: Int,
    @JvmField val kind: Int,
    owner: Class<*>,
    receiver: Any?,
    name: String,
    signature: String,
) : kotlin.jvm.internal.r_2(receiver, owner, name, signature, flags), ReadableProperty {

    public override fun computeReflected(): ReflectedCallable {
        kotlin.jvm.internal.x_2.a.javaClass
        return this
    }

    /**
     * Each kind other than 4 needs a ValueSource receiver; any other receiver makes the cast fail
     * at call time.
     */
    override fun get(): Any? =
        when (kind) {
            0 -> (receiver as ValueSource).value
            1 -> (receiver as ValueSource).value
            2 -> (receiver as ValueSource).value
            3 -> (receiver as ValueSource).value
            4 -> receiver.javaClass.simpleName
            else -> (receiver as ValueSource).value
        }

    override fun invoke(): Any? = get()
}
