/*
 * Maps a position along a note layout, plus a distance from its surface, to clamped screen pixel
 * coordinates. getX and getY repeat the same steps: find the note at the curve position, scale its
 * percentage coordinates to pixels, slide toward the neighbour on that side, then convert through
 * GeometryUtil about the bottom-centre point. setSize must run first, since every pixel value
 * scales by width and height.
 */
package nl.veltabex.laserharp.handtracking;

import nl.veltabex.laserharp.GeometryUtil;
import nl.veltabex.laserharp.NoteLayout;
import nl.veltabex.laserharp.Note;

public class CurveMapper
{
	private NoteLayout curve;
	protected int width;
	protected int height;
	
	public CurveMapper( NoteLayout curve )
	{
		this.curve = curve;
	}
	
	public float getCurveLength()
	{
		return curve.getTotalLength();
	}
	
	public float getX( float curveX, float curveZ )
	{
		Note note = curve.findNoteAt( curveX );
		
		float x = note.getX() * width / 100.0f;
		float y = note.getY() * height / 100.0f;
		
		// Positions before the note centre use the previous neighbour and left span; others use
		// the next neighbour and right span.
		boolean left = curveX < note.getCenter();
		float linkedX = ( left ? note.getPrevX() : note.getNextX() ) * width / 100.0f;
		float linkedY = ( left ? note.getPrevY() : note.getNextY() ) * height / 100.0f;

		float curveLength = ( left ? note.getLeftSpan() : note.getRightSpan() );
		float distance = Math.abs(curveX - note.getCenter());
		
		// With span 10 and distance 5, ratio is 0.5, so the point moves a quarter of the way
		// toward the neighbour; at distance equal to the span it reaches the midpoint.
		float ratio = distance / curveLength;
		// move from the note towards the midpoint with the linked note
		x = x + ( linkedX - x ) * 0.5f * ratio;
		y = y + ( linkedY - y ) * 0.5f * ratio;
		
		// note -> now mapped, apply distance to the surface
		float centralX = width / 2.0f;
		float centralY = height;
		
		float circleX = GeometryUtil.toCircleX( centralX, centralY, x, y );
		// curveZ shifts only the circle Y value before projection.
		float circleY = GeometryUtil.toCircleY( centralX, centralY, x, y ) - curveZ;
		float screenX = GeometryUtil.toScreenX( centralX, circleX, circleY );
		// Keeps the result within 0 to width-1.
		if (screenX<0) screenX=0;
		else if (screenX>=width) screenX=width-1;
		return screenX;
	}
	
	public void setSize( int width, int height )
	{
		this.width = width;
		this.height = height;
	}

	public float getY( float curveX, float curveZ )
	{
		Note note = curve.findNoteAt( curveX );
		
		float x = note.getX() * width / 100.0f;
		float y = note.getY() * height / 100.0f;
		
		boolean left = curveX < note.getCenter();
		float linkedX = ( left ? note.getPrevX() : note.getNextX() ) * width / 100.0f;
		float linkedY = ( left ? note.getPrevY() : note.getNextY() ) * height / 100.0f;

		float curveLength = ( left ? note.getLeftSpan() : note.getRightSpan() );
		float distance = Math.abs(curveX - note.getCenter());
		
		float ratio = distance / curveLength;
		// move from the note towards the midpoint with the linked note
		x = x + ( linkedX - x ) * 0.5f * ratio;
		y = y + ( linkedY - y ) * 0.5f * ratio;
		
		// note -> now mapped, apply distance to the surface
		float centralX = width / 2.0f;
		float centralY = height;
		
		float circleX = GeometryUtil.toCircleX( centralX, centralY, x, y );
		float circleY = GeometryUtil.toCircleY( centralX, centralY, x, y );
		
		// Clamped afterwards to 0 to height-1.
		float screenY = GeometryUtil.toScreenY(height,circleX,circleY-curveZ);
		if (screenY<0) screenY=0;
		else if (screenY>=height) screenY=height-1; 
		return screenY;
	}
}
