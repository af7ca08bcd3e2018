package cydevia;

// Shows the main window; run on the event dispatch thread by MibReaderFrame.launch()
final class MainFrameStarter implements Runnable
{
    public final void 
    run()
    {
        new MibReaderFrame().setVisible(true);
    }
}
