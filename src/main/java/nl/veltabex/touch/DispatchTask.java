/*
 * Runnable that passes the dispatcher's stashed view and event to handleEvent, stores the result
 * in consumed, then clears the stash.
 */
package nl.veltabex.touch;

class DispatchTask implements Runnable {

    private final TouchDispatcher owner;

    DispatchTask(TouchDispatcher owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.consumed = owner.handleEvent(owner.currentView, owner.currentEvent);
        owner.currentView = null;
        owner.currentEvent = null;
    }
}
