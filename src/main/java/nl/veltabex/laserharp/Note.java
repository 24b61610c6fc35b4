/*
 * Holds one note's control point, its index in the owning layout (type), and the left/center/right
 * span along the curve that the layout computes. Neighbour getters read adjacent notes by that
 * index, falling back to the note's own x, or to y 100, at either end.
 */
package nl.veltabex.laserharp;

public class Note
{
    public Note( NoteLayout layout, float ix, float iy, int t )
    {
        this.layout = layout;
        x = ix;
        y = iy;
        type = t;
    }

    public float getX()
    {
        return x;
    }

    /**
     * Clamps both coordinates to 0–99; for example (-5, 120) becomes (0, 99).
     */
    public void setPosition( float px, float py )
    {
        x = px;
        y = py;
        if ( x < 0 )
            x = 0;
        else if ( x > 99 )
            x = 99;
        if ( y < 0 )
            y = 0;
        else if ( y > 99 )
            y = 99;
    }

    /**
     * Inclusive at both ends, so a point on a shared boundary matches whichever note is checked
     * first.
     */
    public boolean containsX( float screenPos )
    {
        return screenPos >= left && screenPos <= right;
    }

    public float getY()
    {
        return y;
    }

    public float getPrevX()
    {
        return type == 0 ? x : layout.getNoteAt( type - 1 ).x;
    }

    public float getNextX()
    {
        return type == layout.getNoteCount() - 1 ? x : layout.getNoteAt( type + 1 ).x;
    }

    public float getPrevY()
    {
        return type == 0 ? 100 : layout.getNoteAt( type - 1 ).y;
    }

    public float getNextY()
    {
        return type == layout.getNoteCount() - 1 ? 100 : layout.getNoteAt( type + 1 ).y;
    }

    public float getCenter()
    {
        return center;
    }

    /**
     * Returns the distance from the left edge to the center of this note range
     */
    public float getLeftSpan()
    {
        return center - left;
    }

    public float getRightSpan()
    {
        return right - center;
    }

    public float getWidth()
    {
        return right - left;
    }

    float   x;
    float   y;
    int     type;
    float   center;
    float   left;
    float   right;
    final NoteLayout layout;
}
