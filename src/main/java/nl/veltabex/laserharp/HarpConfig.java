/*
 * Holds the adjustable harp settings (scan offset, scan height, the note layout and a curve mapper
 * built on that layout) and applies them to a hand scanner. Each setter and reset runs the single
 * changeListener callback afterwards, when one is set.
 */
package nl.veltabex.laserharp;

import nl.veltabex.laserharp.handtracking.CurveMapper;
import nl.veltabex.laserharp.handtracking.HandScanner;

public class HarpConfig
{
    private int scanOffset = 50;
    private int scanHeight = 10;
    private NoteLayout noteLayout;
    private CurveMapper projection;
    
    public HarpConfig()
    {
        noteLayout = new NoteLayout();
        projection = new CurveMapper( noteLayout );
        reset();
    }
    
    private void notifyChanged()
    {
        if ( changeListener != null )
            changeListener.run();
    }
    
    public Runnable changeListener;
    
    public void reset()
    {
        scanOffset = 50;
        scanHeight = 10;
        noteLayout.resetLayout();
        notifyChanged();
    }

    public void setScanOffset( int scanOffset )
    {
        this.scanOffset = scanOffset;
        notifyChanged();
    }

    /**
     * Replaces the scanner's lines with two: one at three quarters of the scan height (height 10
     * gives 7.5) and one at 0, which, added last, becomes the scanner's master line. The scan
     * offset becomes the stride.
     */
    public void configureScanner( HandScanner handScanner )
    {
        handScanner.getScanLines().clear();
        handScanner.addScanLine( getScanHeight() / 4.0f * 3  );
        handScanner.addScanLine( 0 );
        handScanner.setStride( getScanOffset() );
    }

    public int getScanOffset()
    {
        return scanOffset;
    }

    public void setScanHeight( int scanHeight )
    {
        this.scanHeight = scanHeight;
        notifyChanged();
    }

    public int getScanHeight()
    {
        return scanHeight;
    }

    /**
     * Returns the mapper to convert screen positions to height values and the
     * reverse. NOTE: setSize needs to be called on this mapper first.
     */
    public CurveMapper getProjection()
    {
        return projection;
    }

    /**
     * Returns the current keyboard layout
     */
    public NoteLayout getNoteLayout()
    {
        return noteLayout;
    }
    
    
}
