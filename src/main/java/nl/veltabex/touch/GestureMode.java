/*
 * Whether a handler is following a one-finger drag or a two-finger pinch.
 */
package nl.veltabex.touch;

enum GestureMode {
    DRAG,
    SCALE
}
