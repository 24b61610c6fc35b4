/*
 * Declares a bounds query and callbacks for press, release, drag, scale, tap, long press and
 * cancel. A drag passes both its old and its new position, so an implementation needs no stored
 * state to find the step.
 */
package nl.veltabex.touch;

import android.graphics.Rect;

/**
 * A target of the TouchDispatcher: TouchHandler turns its pointers into these calls.
 */
public interface TouchView {

    void getTouchBounds(Rect rect);

    void onPress(float x, float y);

    void onRelease(float x, float y);

    void onDragStart(float x, float y);

    void onDrag(float xOld, float yOld, float xNew, float yNew);

    void onDragEnd(float x, float y);

    void onScaleStart();

    void onScale(float scale);

    void onCancel();

    void onTap(float x, float y);

    void onLongPress(float x, float y);
}
