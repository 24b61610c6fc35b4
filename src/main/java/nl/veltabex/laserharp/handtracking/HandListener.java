package nl.veltabex.laserharp.handtracking;

/**
 * Interface that can be implemented to provide call-backs for hand detection events.
 */
public interface HandListener {
    /**
     * Called when the HandScanner detected a new hand
     */
    void onHandAdded( HandPosition hand );

    /**
     * Called when the HandScanner detects a hand no longer present
     */
    void onHandRemoved( HandPosition hand );
}
