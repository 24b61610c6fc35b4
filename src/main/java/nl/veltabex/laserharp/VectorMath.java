/*
 * Both offsets convert degrees to radians first. The y offset subtracts because screen y grows
 * downward, so an angle of 0 and a length of 10 move y by -10.
 */
package nl.veltabex.laserharp;

/**
 * The point a length along an angle in degrees, 0 degrees pointing up the screen and 90 to the
 * right.
 */
public final class VectorMath
{
    public static float offsetX( float x, float angle, float length )
    {
        return x + (float) Math.sin( Math.toRadians( angle ) ) * length;
    }

    public static float offsetY( float y, float angle, float length )
    {
        return y - (float) Math.cos( Math.toRadians( angle ) ) * length;
    }
}
