/*
 * Holds one shared V0.x_2 instance, created once at class initialisation.
 */
package ui.internal;

public abstract class DefaultAnimationHolder {

    public static final V0.x_2 defaultSpec = new V0.x_2();
}
