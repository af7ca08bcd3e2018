package com.hp.webapp.tablerock.devkit;

/**
 *  Base class of the objects the web application keeps for a while (devices,
 *  clients): it records the time of the last access, so that objects unused
 *  for long can be let go.
 */
public class AgeKeeper
{
   protected long m_lastTouched;

   public AgeKeeper()
   {
      touch();
   }

   /**
    * Records an access: now.
    */
   public void touch()
   {
      m_lastTouched = System.currentTimeMillis();
   }

   /**
    * @return the time of the last access, in milliseconds since 1970
    */
   public long getLastTouched()
   {
      return m_lastTouched;
   }
}
