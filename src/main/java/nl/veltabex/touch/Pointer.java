/*
 * Per-finger record: x and y hold the down position, and dx and dy the current offset from it.
 */
package nl.veltabex.touch;

class Pointer {

    final int pointerId;
    final float x;
    final float y;
    final TouchHandler handler;

    float dx, dy;
    /**
     * moved is set only on the move that first sets dragging, and dragging then stays set.
     */
    boolean moved = false;
    boolean dragging = false;

    Pointer(TouchHandler handler, int pointerId, float x, float y)
    {
        this.handler = handler;
        this.pointerId = pointerId;
        this.x = x;
        this.y = y;
    }


}
