package nl.veltabex.laserharp.handtracking;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Combines the per-line tracks. The last scan line is the master, and a hand survives only when
 * every other line has an overlapping track. positions persists across frames and drives the
 * listener.
 */
public class HandScanner
{
    private final int           frameWidth;
    private final int           frameHeight;
    private ArrayList<HandPosition> positions = new ArrayList<>();
    private ArrayList<HandPosition> detected  = new ArrayList<>();
    private List<ScanLine>      scanLines = new ArrayList<>();

    private HandListener        listener;
    private CurveMapper         projection;
    private int                 stride;


    private int                 frameCount;
    private long                lastScanTime;


    /**
     * The frame size is fixed; callers use matchesFrame to decide when to build a new scanner.
     */
    public HandScanner( int frameWidth, int frameHeight, CurveMapper projection, HandListener listener )
    {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.projection = projection;
        this.listener = listener;
    }

    /**
     * Match 'detected' HandPositions with current HandPositions
     */
    private void matchPositions()
    {
        // match positions
        for ( int i = 0; i < positions.size(); i++ ) {
            HandPosition hp = positions.get(i);
            hp.matched = false;
        }

        for ( int j = 0; j < detected.size(); j++ )
        {
            HandPosition hpNew = detected.get(j);
            for ( int i = 0; i < positions.size(); i++ )
            {
                HandPosition hp = positions.get( i );
                // Uses the same matching rule as ScanLine.updateTracks.
                if ((!hp.matched && hp.overlapWith(hpNew) != 0) || hp.distance(hpNew) < 10) {
                    // Never null here: processFrame sets tracked on every entry that stays in
                    // detected.
                    HandPosition tracked = hp.getTracked();
                    tracked.setSpeed(hp.getSpeed());
                    hp.setRange(hpNew.getLow(), hpNew.getHigh());
                    hp.matched = true;
                    detected.remove( j );
                    j--;
                    break;
                }
            }
        }

        // remove unmatched
        for ( int i = 0; i < positions.size(); i++ )
        {
            HandPosition hp = positions.get( i );
            if ( !hp.matched )
            {
                if ( listener != null )
                {
                    // Listeners receive the combined track object rather than the line's own
                    // range.
                    listener.onHandRemoved( hp.getTracked() );
                }
                positions.remove( i );
                i--;
            }
        }

        // add unmatched
        for ( int i = 0; i < detected.size(); i++ ) {
            HandPosition hp = detected.get( i );
            if ( listener != null )
                listener.onHandAdded( hp.getTracked() );
            positions.add( hp );
        }
    }

    /**
     * Returns a list of all detected hand positions.
     */
    public ArrayList<HandPosition> getPositions()
    {
        return positions;
    }

    /**
     * Reset all scan lines (eg due to switching camera resolutions)
     */
    public void clearScanLines()
    {
        // Only the baselines and their calibration are dropped; the lines and their offsets stay.
        for ( ScanLine scanLine : scanLines )
        {
            scanLine.reset();
        }
    }

    public List<ScanLine> getScanLines()
    {
        return scanLines;
    }

    /**
     * Returns the mapper to convert screen positions to height values and the reverse.
     * NOTE: setSize needs to be called on this mapper first.
     */
    public CurveMapper getProjection()
    {
        return projection;
    }

    public boolean matchesFrame( int frameWidth, int frameHeight )
    {
        return this.frameWidth == frameWidth && this.frameHeight == frameHeight;
    }

    public void addScanLine( float offset )
    {
        scanLines.add( new ScanLine( projection, offset ) );
    }

    public void setStride( int stride )
    {
        this.stride = stride;
    }

    /**
     * Processes a frame, looking for hand positions using the specified scan lines. Only
     * preview format is supported at this time.
     */
    public void processFrame( byte[] frame, int width, int height )
    {
        long t0 = System.currentTimeMillis();
        for ( ScanLine scanLine : scanLines )
        {
            // All lines process this frame before any combining, so every tracked list is current.
            scanLine.process( frame, stride, width, height );
        }

        detected.clear();
        // addAll copies references, so detected, and later positions, hold the master line's own
        // track objects.
        final int masterIdx = scanLines.size() - 1; // top in this net is master
        // copy all tracked hand positions from top ScanLine
        detected.addAll( scanLines.get( masterIdx ).getTracked() );

        // match between lines
        for ( int i = 0; i < detected.size(); i++ )
        {
            HandPosition hp = detected.get( i );
            HandPosition tracked = hp.getTracked(); // this is where the information about
                                                    // the tracked hand position across
                                                    // different scanlines is stored.
            if ( tracked == null )
            {
                // One combined track is created per master track and then reused; later frames
                // only reset its range.
                tracked = new HandPosition( hp );
                hp.setTracked( tracked );
            }
            else
            {
                // The combined range starts as the master range. The sub-line ranges are added and
                // then divided by matchCount, which gives their mean. Example: [100,140] and
                // [110,150] give [105,145].
                tracked.setRange(hp.getLow(), hp.getHigh());
            }

            // NOTE; this is -not- optimal; we loop through all scan lines but in the end
            // just discard the point if it's missing in one scan line, we should optimize
            // this a bit.
            int matchCount = 1;     // the master scan line (top) has already firmly been matched against
            // matchCount starts at 1 for the master line, so success needs one match from each
            // other line.
            for ( int j = 0; j < scanLines.size(); j++ )
            {
                if ( j != masterIdx )
                {
                    // for each other scan line, check for overlap between all known
                    // hand positions
                    ScanLine subScan = scanLines.get( j );

                    for ( HandPosition hpSub : subScan.getTracked() )
                    {
                        float hpOverlap = hpSub.overlapWith( hp );
                        // Needs more than 1 unit of overlap; only the first such track in each
                        // line is used.
                        if ( hpOverlap > 1)      // matched hand position, TODO 1 should be variable!
                        {
                            tracked.add(hpSub);

                            // Top comes from the last line and bottom from line 0.
                            if (j == scanLines.size() - 1)  // top scanline
                            {
                                tracked.setTop( new HandPosition( hpSub ) );
                            } else if (j == 0) {
                                tracked.setBottom( new HandPosition( hpSub) );
                            }
                            matchCount++;
                            break;
                        }
                    }
                }
                else
                {
                    if ( j == scanLines.size() - 1 )    // top scanline
                    {
                        tracked.setTop( new HandPosition( hp ) );
                    }
                    if ( j == 0 )
                    {
                        tracked.setBottom( new HandPosition( hp ) );
                    }

                }
             }
            // Drops the candidate unless every line matched; i-- keeps the loop aligned.
            if ( matchCount != scanLines.size() )
            {
                detected.remove( i );
                i--;
            }
            else
            {
                tracked.scale( matchCount );
                // find speed
                projection.setSize( width, height );
                float bottomOffset = scanLines.get( 0 ).getOffset();
                float topOffset = scanLines.get( scanLines.size() - 1 ).getOffset();
                float start = tracked.getBottom().getLow();
                float end = tracked.getTop().getLow();
                float screenX0 = projection.getX( start, bottomOffset );
                float screenY0 = projection.getY( start, bottomOffset );
                float screenX1 = projection.getX( end, topOffset );
                float screenY1 = projection.getY( end, topOffset );
                // Screen angle of the hand's low edge between line 0 and the master line; angle2
                // below does the same for the high edge.
                float angle1 = (float) Math.atan2( screenY1 - screenY0, screenX1 - screenX0 );

                start = tracked.getBottom().getHigh();
                end = tracked.getTop().getHigh();
                screenX0 = projection.getX( start, bottomOffset );
                screenY0 = projection.getY( start, bottomOffset );
                screenX1 = projection.getX( end, topOffset );
                screenY1 = projection.getY( end, topOffset );
                float angle2 = (float) Math.atan2( screenY1 - screenY0, screenX1 - screenX0 );
                // 57.29578 is 180/pi. Each angle is shifted by 90 degrees and the halved sum is
                // their mean. Example: both edges at -90 degrees give 0.
                float avgAngle =  angle2 * 57.29578f + 90 + ( 90 + angle1 * 57.29578f ) ; // convert to degrees
                tracked.setVelocity( ( avgAngle ) * 0.5f );
            }

        }
        matchPositions();
        // Measures the time between successive calls, so time outside this method counts too. The
        // first call measures against 0.
        long scanTime = System.currentTimeMillis() - lastScanTime;
        lastScanTime = System.currentTimeMillis();
        float scansPerSecond = scanTime == 0 ? 0 : 1000.0f / scanTime;
        // Logs once every 31 calls, since frameCount is compared before the increment.
        if ( frameCount++ == 30 )
        {
            frameCount = 0;
            Log.d("HandScanner", "FPS: " + scansPerSecond + " scanTime;" + scanTime );
        }
    }
}
