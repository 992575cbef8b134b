/*
 * Captures six values of login-screen state and, when invoked with no arguments, hands all of them
 * to one of three click handlers in the login screen functions. filter decides which: 0 for the
 * login tab, 1 for the register tab, and anything else for the mode toggle. The six values go to
 * every handler in the same order, so only the target differs.
 */
package com.velmefen.simbakatlin.simba.auth;

import Z.c0_2;
import Z.e0_2;

/** Login screen click handlers sharing the same captured state, chosen by {@link #filter}. */
public final class LoginScreenThunk implements i4.a {

    public final int filter;

    public final c0_2 extras;

    public final SimbaAuthController controller;

    public final c0_2 scope;

    public final e0_2 callback;

    public final e0_2 options;

    public final e0_2 state;

    /**
     * Sets filter to 2 without taking it as a parameter, so an instance built here always reaches
     * the mode toggle branch.
     */
    public LoginScreenThunk(c0_2 extras, SimbaAuthController controller, c0_2 scope, e0_2 callback, e0_2 options, e0_2 state) {
        this.filter = 2;
        this.extras = extras;
        this.controller = controller;
        this.scope = scope;
        this.callback = callback;
        this.options = options;
        this.state = state;
    }

    @Override // i4.a
    public final Object invoke() {
        // Each branch copies fields into locals first, but the order passed on is extras,
        // controller, scope, callback, options, state in all three.
        switch (this.filter) {
            case 0:
                c0_2 loginScope = this.scope;
                e0_2 loginCallback = this.callback;
                SimbaAuthController loginController = this.controller;
                return SimbaLoginScreenKt.onLoginTabClicked(this.extras, loginController, loginScope, loginCallback, this.options, this.state);
            case 1:
                c0_2 registerScope = this.scope;
                e0_2 registerCallback = this.callback;
                SimbaAuthController registerController = this.controller;
                return SimbaLoginScreenKt.onRegisterTabClicked(this.extras, registerController, registerScope, registerCallback, this.options, this.state);
            default:
                SimbaAuthController toggleController = this.controller;
                c0_2 toggleScope = this.scope;
                e0_2 toggleCallback = this.callback;
                return SimbaLoginScreenKt.onModeToggleClicked(this.extras, toggleController, toggleScope, toggleCallback, this.options, this.state);
        }
    }

    /**
     * This is the general constructor: controller comes before extras, the reverse of the other
     * constructor, and the caller supplies filter.
     */
    public LoginScreenThunk(SimbaAuthController controller, c0_2 extras, c0_2 scope, e0_2 callback, e0_2 options, e0_2 state, int filter) {
        this.filter = filter;
        this.controller = controller;
        this.extras = extras;
        this.scope = scope;
        this.callback = callback;
        this.options = options;
        this.state = state;
    }
}
