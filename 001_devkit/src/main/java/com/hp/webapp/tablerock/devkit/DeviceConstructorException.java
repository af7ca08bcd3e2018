package com.hp.webapp.tablerock.devkit;

/**
 *  Thrown by the Device constructor when the definition file of the device
 *  could not be parsed.
 */
public class DeviceConstructorException extends Exception
{
   public DeviceConstructorException(String msg)
   {
      super(msg);
   }
}
