/*
 * Represents a detected hand as a one-dimensional range low..high along the scan curve, with
 * overlap and gap measures used to match ranges between frames and scan lines. A position can link
 * to a combined tracked copy plus top and bottom copies; speed stays Float.MAX_VALUE until a first
 * match, and firstSeen marks when a track first went unmatched, with 0 meaning matched.
 */
package nl.veltabex.laserharp.handtracking;

public class HandPosition
{
    private float      low;
    private float      high;
    private float      velocity;

    private HandPosition  tracked;
    private HandPosition  top;
    private HandPosition  bottom;

    public HandPosition(float low, float high )
    {
        this.low = low;
        this.high = high;
    }

    /**
     * Copies only the range; speed, velocity, links and timestamps start fresh.
     */
    public HandPosition(HandPosition hp )
    {
        this.low = hp.low;
        this.high = hp.high;
    }

    protected boolean matched;

    public long        createdAt = System.currentTimeMillis();
    private long       firstSeen;

    /**
     * Computes the overlap with the specified range and this HandPosition and
     * returns the overlapping size.
     */
    public float overlap( float rangeLow, float rangeHigh )
    {
        // Swapping lets callers pass the range in either order.
        if ( rangeLow > rangeHigh )
        {
            float temp = rangeLow;
            rangeLow = rangeHigh;
            rangeHigh = temp;
        }
        // Cases: this range covers the other (its length), starts inside it (the shared part, or
        // this whole length if it also ends inside), or ends inside it; e.g. 10..20 against 15..30
        // returns 5.
        if ( low <= rangeLow && high >= rangeHigh )
            return rangeHigh - rangeLow;     //inclusive
        else if ( low >= rangeLow && low <= rangeHigh )
        {
            // overlaps 'partially' on the left side
            if ( high >= rangeLow && high <= rangeHigh )
                return getLength();         // inside the other range
            else
                return rangeHigh - low;
        }
        else if ( high >= rangeLow && high <= rangeHigh )  // partial on right side
            return high - rangeLow;

        // Disjoint ranges return 0, and so do touching ones such as 10..20 and 20..30, whose
        // shared length is zero.
        return 0;
    }

    public long getFirstSeen()
    {
        return firstSeen;
    }


    public void setFirstSeen( long firstSeen )
    {
        this.firstSeen = firstSeen;
    }

    public void setVelocity( float velocity )
    {
        this.velocity = velocity;
    }

    public void setTop( HandPosition top )
    {
        this.top = top;
    }


    public float getVelocity()
    {
        return velocity;
    }

    private float speed = Float.MAX_VALUE;

    public void setSpeed( float speed )
    {
        this.speed = speed;
    }

    public void setBottom( HandPosition bottom )
    {
        this.bottom = bottom;
    }

    public float getSpeed()
    {
        return speed;
    }

    public void setRange( float low, float high )
    {
        this.low = low;
        this.high = high;
    }

    /**
     * Dividing after repeated add turns a sum of ranges into their average.
     */
    public void scale( float val )
    {
        this.low = this.low / val;
        this.high = this.high / val;
    }

    public void add( HandPosition position )
    {
        this.low += position.low;
        this.high += position.high;
    }

    /**
     * Returns the distance between this HandPosition and another, but only when
     * there is NO overlap - in which case it returns 0.
     */
    public float distance( HandPosition position )
    {
        // For example, this 30..40 and another at 10..25 give 5. Touching ranges have zero overlap
        // and give 0 through either branch.
        if ( overlapWith( position ) == 0 )
        {
            if ( this.low >= position.high )
                return Math.abs( this.low - position.high );
            if ( this.high <= position.low )
                return Math.abs( this.high - position.low );
            throw new RuntimeException( "Unhandled case for HandPosition.distance" );
        }
        else
            return 0;
    }

    public HandPosition getTop()
    {
        return top;
    }

    public void setHigh( float high )
    {
        this.high = high;
    }

    public float overlapWith( HandPosition position )
    {
        return overlap( position.low, position.high );
    }

    public HandPosition getBottom()
    {
        return bottom;
    }

    public float getCenter()
    {
        return low + getLength() / 2.0f;
    }

    public void setTracked( HandPosition tracked )
    {
        this.tracked = tracked;
    }

    public float getLength()
    {
        return high - low;
    }

    public float getLow()
    {
        return low;
    }

    public float getHigh()
    {
        return high;
    }

    public HandPosition getTracked()
    {
        return tracked;
    }
}
