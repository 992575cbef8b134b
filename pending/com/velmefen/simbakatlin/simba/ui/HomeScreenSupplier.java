/*
 * Wraps a one-argument function as a no-argument callback. Invoke passes the stored function
 * itself, not a value, to a home-screen or search-screen handler chosen by kind, and any kind
 * other than 0 or 1 runs onSearchSubmit.
 */
package com.velmefen.simbakatlin.simba.ui;

/**
 * No-argument lambda object; {@code kind} selects which body runs.
 */
public final class HomeScreenSupplier implements i4.a {
    public final i4.c_2 function;
    public final int kind;

    public HomeScreenSupplier(i4.c_2 function, int kind) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return FilmHomeScreenKt.onHomeSearchOpen(this.function);
            case 1:
                return FilmHomeScreenKt.onHomeMenuOpen(this.function);
            default:
                return FilmSearchScreenKt.onSearchSubmit(this.function);
        }
    }
}
