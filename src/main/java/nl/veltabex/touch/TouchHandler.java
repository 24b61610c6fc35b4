/*
 * Tracks the fingers that went down on one TouchView and turns them into press, drag, release and
 * pinch-scale callbacks. The first finger becomes the primary and drives dragging. A second finger
 * switches to SCALE mode, and any further fingers are only recorded. The dispatcher feeds it
 * through onPointerDown, onPointerMove and onPointerUp, and it reads and updates the Pointer
 * objects this handler holds. Positions sent to the view are made local to the bounds last read by
 * hitTest and clamped within them.
 */
package nl.veltabex.touch;

import android.graphics.Rect;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

class TouchHandler implements Comparable<TouchHandler> {

    private final TouchView view;
    private final ArrayList<Pointer> pointers = new ArrayList<>(10);
    /**
     * Refilled only by hitTest, so clamping uses the bounds from the most recent hit test.
     */
    private final Rect bounds = new Rect();
    private final int order;

    private GestureMode mode = GestureMode.DRAG;
    private Pointer primaryPointer;
    private Pointer secondaryPointer;

    /**
     * Distance between the two fingers' down positions when scaling began.
     */
    private float initialSpan;


    TouchHandler(TouchView view, int order) {

        this.view = view;
        this.order = order;
    }

    private float clampX(float x)
    {
        // Example: with a left of 100 and a width of 200, an x of 350 gives 250 and is clamped to
        // 200, while an x of 80 gives 0.
        float limit = x - bounds.left;
        if (limit < 0) {
            limit = 0.0f;
        }
        else if (limit > bounds.width()) {
            limit = bounds.width();
        }

        return limit;
    }

    private float clampY(float y)
    {
        float limit = y - bounds.top;
        if (limit < 0) {
            limit = 0.0f;
        }
        else if (limit > bounds.height()) {
            limit = bounds.height();
        }

        return limit;
    }

    public int compareOrder(TouchHandler h)
    {
        // The reversed subtraction sorts in descending order: orders 1 and 5 sort as 5, then 1.
        return h.getOrder() - getOrder();
    }

    protected Pointer findPointer(int pointerId)
    {
        for (Iterator<Pointer> it = pointers.iterator(); it.hasNext(); ) {

            Pointer p = it.next();

            if (p.pointerId == pointerId)
            {
                return p;
            }
        }

        return null;
    }

    protected void reset()
    {
        mode = GestureMode.DRAG;
        primaryPointer = null;
        secondaryPointer = null;
        pointers.clear();
    }

    protected void onPointerDown(Pointer p)
    {
        pointers.add(p);
        Log.d("TOUCH", "DOWN finger=" + p.pointerId + " view=" + view.toString() + " fc=" + pointers.size());

        // SCALE mode always has both slots filled, so the else branch always has a primary to
        // measure the span from.
        if (primaryPointer == null && mode == GestureMode.DRAG) {
            primaryPointer = p;
            view.onPress(clampX(p.x), clampY(p.y));
        }
        else {
            if (secondaryPointer == null) {
                mode = GestureMode.SCALE;
                secondaryPointer = p;
                float dx = primaryPointer.x - secondaryPointer.x;
                float dy = primaryPointer.y - secondaryPointer.y;
                initialSpan = (float)Math.sqrt(dx*dx + dy*dy);
                view.onScaleStart();
            }
        }
    }

    protected boolean hitTest(float x, float y)
    {
        view.getTouchBounds(bounds);

        if ((bounds.width() > 0 && bounds.height() > 0) || bounds.isEmpty()) {
            // An empty rectangle contains no point, so a view with empty bounds never receives
            // touches.
            return bounds.contains((int)x, (int)y);
        }

        throw new RuntimeException();
    }

    protected boolean isView(TouchView v)
    {
        return view == v;
    }

    public int getOrder()
    {
        return order;
    }

    protected void onPointerUp(Pointer p)
    {
        pointers.remove(p);
        Log.d("TOUCH", "UP finger=" + p.pointerId + " view=" + view.toString() + " fc=" + pointers.size());

        if (primaryPointer == p) {

            // If the primary lifts while still scaling, the drag gets no onDragEnd.
            if (primaryPointer.dragging && mode == GestureMode.DRAG) {

                Log.d("TOUCH", "DragEnd finger=" + p.pointerId + " view=" + view.toString());
                view.onDragEnd(clampX(p.x + p.dx), clampY(p.y + p.dy));
            }

            // emit terminate position
            view.onRelease(clampX(p.x + p.dx), clampY(p.y + p.dy));

            primaryPointer = null;
        }
        // A lifted secondary emits nothing; the primary keeps its press and drives onDrag again
        // once mode is back to DRAG.
        if (secondaryPointer == p) {
            secondaryPointer = null;
        }

        // A third finger leaves the scale of the other two alone.
        if (primaryPointer == null || secondaryPointer == null) {
            mode = GestureMode.DRAG;
        }
    }

    protected void onPointerMove(Pointer p)
    {
        if (mode == GestureMode.DRAG) {

            if (primaryPointer == p) {

                if (primaryPointer == p) {

                    // True for one move only, so onDragStart fires once per drag and receives the
                    // down position.
                    if (primaryPointer.moved) {
                        view.onDragStart(clampX(p.x), clampY(p.y));
                        Log.d("TOUCH", "DragStart finger=" + p.pointerId + " view=" + view.toString());
                    }
                    if (primaryPointer.dragging) {
                        // Passes both the down position and the current position, each clamped.
                        view.onDrag(clampX(p.x), clampY(p.y), clampX(p.x + p.dx), clampY(p.y + p.dy));
                        Log.d("TOUCH", "Drag      finger=" + p.pointerId + " view=" + view.toString());
                    }
                }
            }
        }
        if (mode == GestureMode.SCALE) {

            // Runs on a move of any pointer, because every pointer's offset was already updated
            // for this event.
            float dx = (primaryPointer.x + primaryPointer.dx) - (secondaryPointer.x + secondaryPointer.dx);
            float dy = (primaryPointer.y + primaryPointer.dy) - (secondaryPointer.y + secondaryPointer.dy);
            float span = (float)Math.sqrt(dx*dx + dy*dy);
            if (span == 0) {
                // Avoids dividing by zero when the fingers meet.
                span = 0.000001f;
            }
            // Ratio of starting span to current span: fingers moving from 200 apart to 100 apart
            // give 2.0, so spreading them gives values below 1.
            float scale = initialSpan / span;
            view.onScale(scale);

            Log.d("TOUCH", "Scale view=" + view.toString() + " scale=" + scale);
        }
    }

    @Override
    public int compareTo(TouchHandler o)
    {
        return compareOrder(o);
    }
}
