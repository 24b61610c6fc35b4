/*
 * Converts a screen point to an angle and a distance around a centre, and converts back. The angle
 * is atan2(dx, centerY - y), so a point straight to the right of the centre gives π/2. The sin and
 * cos in toScreenX and toScreenY undo that mapping.
 */
package nl.veltabex.laserharp;

/**
 * Polar coordinates around a centre: the angle (radians, 0 pointing up the screen) and the
 * distance from the centre.
 */
public final class GeometryUtil
{
    public static float toCircleX( float centerX, float centerY, float x, float y )
    {
        return (float) Math.atan2( x - centerX, centerY - y );
    }

    public static float toCircleY( float centerX, float centerY, float x, float y )
    {
        return Util.distance( centerX, centerY, x, y );
    }

    public static float toScreenX( float centerX, float angle, float distance )
    {
        return centerX + (float) Math.sin( angle ) * distance;
    }

    public static float toScreenY( float centerY, float angle, float distance )
    {
        return centerY - (float) Math.cos( angle ) * distance;
    }
}
