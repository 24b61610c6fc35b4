package nl.veltabex.laserharp;

/**
 * The attribute arrays that custom views read; HandPositionView declares no attributes.
 */
final class Styleable
{
    static final int[] HandPositionView = {};
}
