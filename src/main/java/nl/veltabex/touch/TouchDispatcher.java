/*
 * Receives one view's touch events and routes them by pointer id to registered handlers. A finger
 * going down goes to the first handler, in sorted order, whose bounds contain it. Later up and
 * move events for that id go to whichever handler holds its Pointer. onTouch stashes the view and
 * event in package fields and runs DispatchTask synchronously under its lock; that task calls
 * handleEvent and leaves the result in consumed.
 */
package nl.veltabex.touch;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Collections;

public class TouchDispatcher implements View.OnTouchListener, TouchRegistry {

    private final View view;
    /**
     * Kept sorted by TouchHandler.compareTo, so higher order values come first and win hit tests.
     */
    private final ArrayList<TouchHandler> handlers = new ArrayList<>(10);

    /**
     * Pixel distance a finger must move from its down point before it counts as dragging; the
     * constructor replaces this value.
     */
    public float touchSlop = 8;

    /**
     * Static, so setting it pauses touch handling for every dispatcher at once.
     */
    public static volatile boolean disabled;

    MotionEvent currentEvent;
    View currentView;
    boolean consumed = false;
    Runnable dispatchTask = new DispatchTask(this);

    public TouchDispatcher(Context c, View v)
    {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager)c.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // Integer division of the density: a 480 dpi screen gives a 60 pixel slop.
        touchSlop = dm.densityDpi / 8;

        view = v;
        view.setOnTouchListener(this);
    }

    private TouchHandler findHandler(float x, float y)
    {
        for (int i = 0, c = handlers.size(); i < c; i++) {

            TouchHandler h = handlers.get(i);
            if (h.hitTest(x, y)) {
                return h;
            }
        }

        return null;
    }

    /**
     * Returns the first handler's Pointer with this id. A finger that missed every handler has no
     * Pointer, so this yields null and its events are dropped.
     */
    private Pointer findPointer(int pointerId)
    {
        for (int i = 0, c = handlers.size(); i < c; i++) {
            TouchHandler h = handlers.get(i);
            Pointer p = h.findPointer(pointerId);
            if (p != null) {
                return p;
            }
        }

        return null;
    }

    boolean handleEvent(View v, MotionEvent event)
    {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_CANCEL:
            {
                // Forgets all pointers without calling onRelease or onDragEnd on any view.
                for (TouchHandler handler : handlers) {
                    handler.reset();
                }
                break;
            }
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            // The index-encoded labels cover pointer indices 0 to 2 only; a down or up at a higher
            // index matches no case and is ignored.
            case MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT):
            case MotionEvent.ACTION_POINTER_DOWN | (2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT):
            {
                // Always 0 for ACTION_DOWN and ACTION_UP, whose index bits are clear.
                int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                int pointerId = event.getPointerId(pointerIndex);
                float x = event.getX(pointerIndex);
                float y = event.getY(pointerIndex);

                // lookup corresponding game object(s) searching from front to back
                TouchHandler handler = findHandler(x, y);
                if (handler != null) {

                    handler.onPointerDown(new Pointer(handler, pointerId, x, y));
                    Log.d("TOUCH", "MotionEvent.ACTION_DOWN " + pointerId );
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT):
            case MotionEvent.ACTION_POINTER_UP | (2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT):
            {
                int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                int pointerId = event.getPointerId(pointerIndex);
                Log.d("TOUCH", "MotionEvent.ACTION_UP " + pointerId);

                Pointer p = findPointer(pointerId);
                if (p != null) {
                    p.handler.onPointerUp(p);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                //step through all indexed pointers
                for (int i = 0; i < event.getPointerCount(); i++) {

                    int pointerId = event.getPointerId(i);
                    Pointer p = findPointer(pointerId);
                    if (p != null) {
                        // Offsets are measured from the down position, not from the previous move.
                        p.dx = event.getX(i) - p.x;
                        p.dy = event.getY(i) - p.y;
                        p.moved = false;

                        if (!p.dragging) {
                            // Example: with a slop of 60, a dx of 30 and a dy of -65 starts
                            // dragging because of dy alone.
                            p.dragging = Math.abs(p.dx) >= touchSlop || Math.abs(p.dy) >= touchSlop;
                            p.moved = p.dragging;
                        }

                        p.handler.onPointerMove(p);
                    }
                }
                break;
            }
        }

        // Always true, so once any event has been dispatched, onTouch reports it as consumed.
        return true;
    }

    @Override
    public void addTarget(TouchView t, int order) {

        // first check if not already added
        for (int i = 0, c = handlers.size(); i < c; i++) {
            TouchHandler handler = handlers.get(i);
            // Identity check, so adding the same view again keeps its first order.
            if (handler.isView(t)) {
                return;
            }
        }
        handlers.add(new TouchHandler(t, order));
        // Re-sorted after each add; the sort is stable, so handlers with equal orders keep their
        // insertion order.
        Collections.sort(handlers);
    }

    @Override
    public synchronized boolean onTouch(View v, MotionEvent event)
    {
        if (!disabled) {
            currentView = v;
            currentEvent = event;
            dispatchTask.run();
        }

        // While disabled, returns the value left by the last dispatched event, or false if none
        // has run.
        return consumed;
    }
}
