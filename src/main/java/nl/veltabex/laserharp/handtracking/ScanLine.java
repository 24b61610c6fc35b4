package nl.veltabex.laserharp.handtracking;

import android.util.Log;

import java.util.ArrayList;

/**
 * Internal class; represents a single scan line across the captured frames.
 *
 */
public class ScanLine
{
    // buffer for base scan line (with a clear view of the laser line)
    private int[]   baseline;
    // buffer for the current scan line
    private int[]   current = new int[500];
    // Threshold buffer; differs per position in the scan line
    private int[]   threshold   = new int[500];
    // amount of frames processed during calibration
    int calibrationFrames = 0;

    // when the scan line detected a number of hand positions, these are stored in the tracked
    // list so they can be interpreted by the HandScanner instance
    private ArrayList<HandPosition> tracked     = new ArrayList<>();
    /**
     * Holds this frame's candidates; updateTracks moves the ones it cannot match into tracked.
     */
    private ArrayList<HandPosition> detected    = new ArrayList<>();

    // contains which parts of the scan line where 'hit'
    private boolean hit[];
    // offset that determines the position of this scan line
    private float   offset;

    // projection data, for the supplied offset + camera data we conver the data between positions on screen,
    // and position on the actual horizontal in the field plus calculate 'height' above the line in the field.
    private CurveMapper projection;

    /**
     * Initializes this ScanLine with the specified projection and offset data.
     */
    public ScanLine(CurveMapper projection, float offset)
    {
        this.projection = projection;
        this.offset = offset;
    }


    private int red( int color )
    {
        return ( color & 0xFF0000 ) >> 16;
    }

    private int green( int color )
    {
        return ( color & 0xFF00 ) >> 8;
    }

    private int blue( int color )
    {
        return color & 0xFF;
    }

    /**
     * Sum of the absolute channel differences, in the range 0..765. Example: pure red against
     * black gives 255.
     */
    private int colorDistance( int col1, int col2 )
    {
        return Math.abs( red( col1 ) - red( col2 ) ) + Math.abs( green( col1 ) - green( col2 ) ) + Math.abs( blue( col1 ) - blue( col2 ) );
    }



    /**
     * Samples the current scan line from the camera preview frame, using the
     * projection to find the sample points.
     */
    private void sampleLine( int[] dst, byte[] frame, int width, int height )
    {
        /*  Reference:
            int r = 1192 * y + 1634 * v;
            int g = 1192 * y - 833 * v - 400 * u;
            int b = 1192 * y + 2066 * u;

            int r = 1.164 * y + 1.596 * v;
            int g = 1.164 * y - 0.813 * v  - 0.391 * u;
            int b = 1.164 * y + 2.018 * u;
         */

        final int framePixels = width * height;
        int dstOffset = 0;

        // Sets the mapper size on every call, because the frame size can differ between calls.
        projection.setSize( width, height );
        int sampleCount = dst.length;
        float curveLength = projection.getCurveLength();
        // Spreads the samples evenly along the curve. Example: a length of 1000 over 500 samples
        // gives a step of 2.
        float curveStep = curveLength / sampleCount;

        if ( hit == null )
            hit = new boolean[ 500];
        for ( int i = 0; i < sampleCount; i++ )
        {
            int x = (int) projection.getX( i * curveStep, offset );
            int y = (int) projection.getY( i * curveStep, offset );

            // false only when the mapper returns (-1,-1) for this sample.
            hit[ i ] = x != -1 || y != -1;
            // An off-curve sample reads no pixel; it stays black in every frame.
            if ( !hit[ i ] )
            {
                dst[ dstOffset++ ] = 0xFF000000;
                continue;
            }

            // chroma data follows the Y plane; every other row shares one chroma row
            int chromaOffset =  framePixels + ( y >> 1 ) * width + x;

            // cu and cv stay zero for odd columns, so those samples carry luma only.
            int cu = 0;
            int cv = 0;
            int cy = ( frame[ y * width + x ] & 0xff ) - 16;
            if (cy < 0)
            {
                cy = 0;
            }

            // every other x pixel stores a u/v value...
            if ( ( x & 1 ) == 0 )     // even column
            {
                if ( ( chromaOffset ) >= frame.length)
                    throw new RuntimeException();
                // Chroma pairs are read V first, then U.
                cv = ( frame[ chromaOffset++ ] & 0xff ) - 128; // & 0xff avoids sign extension
                cu = ( frame[ chromaOffset++ ] & 0xff ) - 128;
            }

            // clip rgb values to [0-255]
            int r = cy * 1192 + cv * 1634;
            // Fixed point scaled by 1024: 1192/1024 is about 1.164. Example: cy=100 with no chroma
            // gives r=119200, which is 116 after the shift.
            int g = cy * 1192 - cv * 833 - cu * 400;
            int b = cy * 1192 + cu * 2066;

            // 262143 is 2^18-1, the 18-bit ceiling before the top 8 bits are taken.
            if (r < 0) {
                r = 0;
            }
            else if (r > 262143) {
                r = 262143;
            }
            if (g < 0) {
                g = 0;
            }
            else if (g > 262143) {
                g = 262143;
            }
            if (b < 0) {
                b = 0;
            }
            else if (b > 262143) {
                b = 262143;
            }
            // pack the upper 8 bits of each channel into an opaque ARGB pixel
            r = ( ( r << 6 ) & 0xff0000);
            g = ( ( g >> 2 ) & 0xff00);
            b = ( ( b >> 10 ) & 0xff);

            dst[ dstOffset++ ] =  0xFF000000  | r | g | b;
        }
    }

    /**
     * Subtracts the line's average difference from each sample, so a change spread over the whole
     * line shifts every sample alike.
     */
    private void findHands( int[] baseline, int[] current, int stride )
    {
        detected.clear();
        int winStart = -1;
        int winEnd = -1;
        int diff = 0;
        int hitCount = 0;
        int count = current.length - 1;

        int totalDistance = 0;
        for ( int i = 0; i < current.length; i++ )
        {
            totalDistance +=  colorDistance( baseline[ i ], this.current[ i ] );
        }
        int average = totalDistance / current.length;

        float curveLength = projection.getCurveLength();
        float step = curveLength / baseline.length;

        // Walks the buffers from the last sample to the first, so window indexes count from the
        // far end of the curve.
        for ( int i = 0; i < current.length; i++ )
        {

            int colorDiff = colorDistance( baseline[ count - i  ], current[ count - i ] );
            diff =  colorDiff - average;
            // A sample counts when it exceeds ten times its calibrated threshold. The last
            // iteration always fails, which closes any window still open.
            if (diff > threshold[count - i] * 10 && i != current.length - 1 )  // TODO: use a variable instead of constant 10
            {
                if ( winStart == -1 )
                {
                    winStart = i;
                    winEnd = i;
                    // The first sample counts as a hit even when hit[] is false for it.
                    hitCount = 1;
                }
                else
                {
                    if ( hit[ count - i ] )
                        hitCount++;
                    winEnd = i;
                }
            }
            else if ( winStart != -1 )
            {
                // positions in winStart/winEnd are still steps; we need to multiply
                HandPosition hp = new HandPosition( winStart * step, winEnd * step );
                // Windows with three or fewer hit samples are dropped.
                if (  hitCount > 3 )
                {
                    HandPosition lastDetected = detected.isEmpty() ? null : detected.get( detected.size() -1);
                    // A window less than 20 steps from the previous one only extends that one's
                    // high end. With a step of 2, gaps under 40 units merge.
                    if (lastDetected != null && lastDetected.distance( hp ) < 20 * step )
                        lastDetected.setHigh( hp.getHigh() );
                    else
                        detected.add( hp );
                }

                winStart = winEnd = -1;
            }
        }
    }

    /**
     * Returns the horizontal offset for this ScanLine
     */
    public float getOffset()
    {
        return offset;
    }


    /**
     * Processes a new frame (only preview format is supported at this time)
     */
    public void process( byte[] frame, int stride, int width, int height )
    {
        // The first frame after construction or reset becomes the baseline.
        if ( baseline == null )
        {
            baseline = new int[ 500];
            sampleLine( baseline, frame, width, height );
        }
        else
        {
            sampleLine( current, frame, width, height );
            // The next three frames sum their per-sample distance to the baseline, then average it
            // with a floor of 5. Example: 3, 4 and 5 give 4, which is raised to 5.
            if (calibrationFrames < 3) {
                calibrationFrames++;
                for ( int i = 0; i < 500; i++)
                {
                    threshold[i] += colorDistance( baseline[ i ], current[ i ] );
                    if ( calibrationFrames == 3)
                    {
                        threshold[i] /= 3;
                        if ( threshold[i] <= 5 )
                            threshold[i] = 5;
                    }
                }
            } else {
                findHands( baseline, current, stride );
                // Only logs; every detection still goes on to updateTracks.
                if ( detected.size() > 2)
                    Log.d( "CAMTEST", "Rejected hand positions, more than 3 found (likely a mis-scan)" );
                updateTracks();
            }
        }
    }

    /**
     * Returns the tracked HandPositions in this ScanLine instance
     */
    public ArrayList<HandPosition> getTracked()
    {
        return tracked;
    }

    public void reset()
    {
        baseline = null;
        // The new baseline is calibrated anew.
        calibrationFrames = 0;
        threshold = new int[ 500 ];
    }


    private void updateTracks()
    {
        // Clears the flags so that only matches from this frame count.
        for ( int i = 0; i < tracked.size(); i++ ) {
            HandPosition hp = tracked.get(i);
            hp.matched = false;
        }

        for ( int j = 0; j < detected.size(); j++ )
        {
            HandPosition hpNew = detected.get(j);
            for ( int i = 0; i < tracked.size(); i++ )
            {
                HandPosition hpOld = tracked.get( i );
                // A track matches when it is unmatched and overlapping, or when it lies under 10
                // units away. Each detection updates at most one track.
                if ( ( !hpOld.matched && hpOld.overlapWith( hpNew ) != 0 ) || hpOld.distance( hpNew ) < 10)
                {
                    if ( hpOld.getSpeed() == Float.MAX_VALUE ) {
                        Log.d("ScanLine", "Velocity determined in " + ( System.currentTimeMillis() - hpOld.createdAt ) );
                    }
                    // Speed is the centre shift since the last frame, in curve units. Example: 100
                    // to 106 gives 6.
                    hpOld.setSpeed( hpNew.getCenter() - hpOld.getCenter() );
                    hpOld.setRange(hpNew.getLow(), hpNew.getHigh() );
                    hpOld.matched = true;
                    hpOld.setFirstSeen( 0 );
                    // Removed detections do not become new tracks; j-- keeps the next detection
                    // from being skipped.
                    detected.remove( j );
                    j--;
                    break;
                }
            }
        }

        // Remove trackpoints not matched for a period of 50 ms
        for ( int i = 0; i < tracked.size(); i++ )
        {
            HandPosition hp = tracked.get( i );
            if ( !hp.matched )
            {
                // firstSeen records the first unmatched frame since the last match; a track
                // unmatched for more than 50 ms is removed.
                long firstSeen = hp.getFirstSeen();
                if ( firstSeen == 0 )
                    hp.setFirstSeen( System.currentTimeMillis() );
                else
                {
                    long timeUnmatched = System.currentTimeMillis() - firstSeen;
                    if ( timeUnmatched > 50 )
                    {
                        tracked.remove( i );
                        i--;
                        continue;
                    }
                }
            }
        }

        // Add detected positions that were not matched with existing tracks
        for ( int i = 0; i < detected.size(); i++ )
        {
            HandPosition hp = detected.get( i );
            // The detection object itself becomes the track.
            tracked.add( hp );
        }
    }
}
