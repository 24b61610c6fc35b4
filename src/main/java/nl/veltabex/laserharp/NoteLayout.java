/*
 * Keeps the ordered list of nine harp notes and maps a position along their curve to a note. Spans
 * come only from computeOffsets, so they must be recomputed after point positions change before
 * findNoteAt reads them.
 */
package nl.veltabex.laserharp;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class NoteLayout
{
    private List<Note> notes = new ArrayList<>();
    private float      totalLength;
    public NoteLayout()
    {
        resetLayout();
    }
    final Note getNoteAt( int i )
    {
        return notes.get( i );
    }
    
    final int getNoteCount()
    {
        return notes.size();
    }
    
    /**
     * Clamps x into 0..totalLength, then returns the first note whose span contains it; when none
     * does, it logs and falls back to the last note.
     */
    public Note findNoteAt(float x )
    {
        if ( x < 0 )
            x = 0;
        else if ( x > totalLength )
            x = totalLength;
        
        for ( int i = 0; i < notes.size(); i++ )
        {
            Note note = notes.get( i );
            if ( note.containsX( x ) )
                return note;
        }
        Log.d( "NOTEPOS", "Pos request:" + x + " range end:" + totalLength );
        return notes.get( getNoteCount() - 1 );
    }

    
    public Note getNote( int i )
    {
        return notes.get( i );
    }
    
    /**
     * Builds notes 0–4, then mirrors notes 0–3 around x 50; inserting each at index 5 leaves list
     * order equal to note index, e.g. note 0 at 3.6 mirrors to note 8 at 96.4.
     */
    public void resetLayout()
    {
        notes.clear();
        notes.add( new Note( this, 3.6f, 87, 0 ) );
        notes.add( new Note( this, 11.66f, 64.6f, 1 ) );
        notes.add( new Note( this, 23.94f, 53.83f, 2 ) );
        notes.add( new Note( this, 36.41f, 51.0f, 3 ) );
        notes.add( new Note( this, 50.0f, 50.0f, 4 ) );
        for ( int i = 0; i < 4; i++ )
        {
            float x = 100 - getNoteAt( i ).x;
            float y = getNoteAt( i ).y;
            notes.add( 5, new Note( this, x, y, 8-i ) );
        }
        computeOffsets();
    }

    /**
     * True reads each note's stored x/y, using current values as defaults and clamping through
     * setPosition; false writes them, committing per note under index-based keys.
     */
    public void syncPositions( Context context, boolean loadFirst )
    {
        SharedPreferences prefs = context.getSharedPreferences("notelayout", Context.MODE_PRIVATE); 
        for ( int i = 0; i < getNoteCount(); i++ )
        {
            String positionX = "position_x_" + Integer.toString( i );
            String positionY = "position_y_" + Integer.toString( i );
            Note note = getNoteAt( i );
            if ( loadFirst )
                note.setPosition( prefs.getFloat( positionX, note.getX() ), prefs.getFloat( positionY, note.getY() ) );
            else
            {
                SharedPreferences.Editor editor = prefs.edit();
                if ( editor != null )
                {
                    editor.putFloat( positionX, note.getX() );
                    editor.putFloat( positionY, note.getY() );
                    editor.commit();
                }
            }
        }        
    }

    public float getTotalLength()
    {
        return totalLength;
    }
    
    /**
     * Each span is half the Util.distance to the previous point plus half to the next, with end
     * neighbours at the same x and y 100. Spans abut, so totalLength is the last right edge.
     */
    public void computeOffsets()
    {
        float offset = 0;
        for ( int i = 0; i < getNoteCount(); i++ )
        {
            Note note = getNoteAt( i );
            float x = note.x;
            float y = note.y;
            float dx1 = note.getPrevX();
            float dy1 = note.getPrevY();
            float dx2 = note.getNextX();
            float dy2 = note.getNextY();
            float left = Util.distance( x, y, dx1, dy1 ) / 2;
            float right = Util.distance( x, y, dx2, dy2 ) / 2;
            
            note.left = offset;
            note.center = offset + left;
            note.right = offset + left + right;
            offset = note.right;
        }
        totalLength = offset;
    }
}
