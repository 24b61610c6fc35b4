/*
 * Holds an empty final class that declares no members.
 */
package nl.veltabex.laserharp;

public final class Constants
{
}
