/*
 * Lets views register for touch routing with an order; higher orders are tested first.
 */
package nl.veltabex.touch;

public interface TouchRegistry {

    void addTarget(TouchView t, int order);
}
