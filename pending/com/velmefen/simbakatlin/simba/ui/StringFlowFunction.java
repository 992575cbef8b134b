/*
 * Wraps a stored function in three ways. Kind 0 hands it to a comment-text handler, kind 1 calls
 * it and records the result under a lock, and other kinds call it directly with a Long.
 */
package com.velmefen.simbakatlin.simba.ui;

/**
 * One-argument lambda object wrapping another function; {@code kind} selects which body runs.
 */
public final class StringFlowFunction implements i4.c_2 {
    public final i4.c_2 function;
    public final int kind;

    public StringFlowFunction(i4.c_2 function, int kind) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (this.kind) {
            case 0:
                return FilmCommentsScreenKt.onCommentTextChange(this.function, (String) p1);
            case 1:
                j0.g_2 gVar = (j0.g_2) this.function.invoke((j0.l_2) p1);
                // Reads and replaces j0.n_2.d while holding j0.n_2.c, so no other block
                // synchronized on that object can run between the read and the write.
                synchronized (j0.n_2.c) {
                    j0.n_2.d = j0.n_2.d.f(gVar.g());
                }
                return gVar;
            // The Long cast runs before forwarding, so a non-Long argument throws
            // ClassCastException before the function is called.
            default:
                ((Long) p1).longValue();
                return this.function.invoke(p1);
        }
    }
}
