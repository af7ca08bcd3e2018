package com.hp.webapp.tablerock.devkit.pml;

/**
 * PMLTraps is the traps thread of a PMLAttribute: it asks the PML library
 * for the traps of the attribute's objects until stopTraps() is called.
 * The library hands each trap to the attribute's trapsHandler.
 */
public class PMLTraps extends Thread 
{
  private static final long CHECK_INTERVAL = 500;

  private PMLAttribute m_theAttribute;
  private volatile boolean m_running;
  
  public PMLTraps(PMLAttribute theAttribute) 
  {
    m_theAttribute = theAttribute;
    m_running = true;
    setDaemon(true);
  }
  
  public void run() 
  {
    while (m_running) 
    {
      m_theAttribute.PMLNativeCheckTraps();
      try 
      {
        sleep(CHECK_INTERVAL);
      } 
      catch (InterruptedException e) {}
    }
  }

  public void stopTraps() 
  {
    m_running = false;
    interrupt();
  }
}
