package cydevia;

// Appends a status message on the event dispatch thread for a reader thread
final class StatusLogRunnable implements Runnable
{
    private MibReaderFrame owner;
    private String text;
    private boolean timestamp;

    StatusLogRunnable(MibReaderFrame owner, String text, boolean timestamp)
    {
        this.owner = owner;
        this.text = text;
        this.timestamp = timestamp;
    }

    public final void 
    run()
    {
        owner.appendStatus(text, timestamp);
    }
}
