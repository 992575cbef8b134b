/*
 * Unboxes an Integer argument and forwards it, with the four captured values, to one of three
 * static FilmPlayerScreenKt functions that kind selects.
 */
package com.velmefen.simbakatlin.simba.player;

import Z.c0_2;

import i4.f_2;

/**
 * One-argument lambda object taking an index; {@code kind} selects which body runs.
 */
public final class PlayerIndexedAction implements i4.c_2 {
    public final f_2 owner;
    public final c0_2 first;
    public final c0_2 second;
    public final c0_2 third;
    public final int kind;

    public PlayerIndexedAction(f_2 owner, c0_2 first, c0_2 second, c0_2 third, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke(Object p1) {
        // The cast and unboxing happen before the switch, so every kind fails on bad input: a null
        // argument throws NullPointerException and a non-Integer throws ClassCastException.
        int index = (Integer) p1;
        // Kinds 0 and 1 pick their own targets; any other value, for example 2 or -1, runs the
        // default branch.
        switch (this.kind) {
            case 0:
                return FilmPlayerScreenKt.filmPlayerSlot(this.owner, this.first, this.second, this.third, index);
            case 1:
                return FilmPlayerScreenKt.onPlayerIndexSelected(this.owner, this.first, this.second, this.third, index);
            default:
                return FilmPlayerScreenKt.onPlayerIndexChanged(this.owner, this.first, this.second, this.third, index);
        }
    }
}
