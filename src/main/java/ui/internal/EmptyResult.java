/*
 * Stateless marker with one shared instance, returned or passed as a value by the modifier nodes
 * here.
 */
package ui.internal;

public final class EmptyResult {
    public static final EmptyResult INSTANCE = new EmptyResult();
}
