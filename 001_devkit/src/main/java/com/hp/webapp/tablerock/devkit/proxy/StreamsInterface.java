/*
 * Wraps a native channel library in a Java object. The d4Channel library is loaded once, when the
 * class is first used. Each constructor stores its address settings and then calls one of three
 * open methods, and each of those calls its own native open. Read, write, available and setTimeout
 * go straight to native code and take no channel argument, so they depend on what the preceding
 * native open set up. Close releases the channel once, tracked through m_isClosed.
 */
package com.hp.webapp.tablerock.devkit.proxy;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.io.IOException;

public class StreamsInterface {
  static {
    try {
      System.loadLibrary("d4Channel");
    } catch (UnsatisfiedLinkError ule) {
      DebugOutput.println("static load error: d4Channel library not found, " + ule.getMessage(), 1);
      LogFile.msg("static load error: d4Channel library not found, " + ule.getMessage());
    } catch (SecurityException se) {
      DebugOutput.println("static load error: problem with d4Channel, " + se.getMessage(), 1);
      LogFile.msg("static load error: problem with d4Channel, " + se.getMessage());
    }
  }
  
  private int m_channel;
  private int m_jdPortNum;
  private String m_address;
  private String m_serviceName;
  
  /**
   * Starts true, so calling close before any open has run does nothing.
   */
  private boolean m_isClosed = true;
  private int thisChannel;
  
  /**
   * The port comes from portNum and the channel is fixed at 0. A null portNum throws
   * NullPointerException before anything is opened.
   */
  public StreamsInterface(String address, Integer portNum, String serviceName) throws IOException {
    m_address = address;
    m_serviceName = serviceName;
    m_jdPortNum = portNum.intValue();
    m_channel = 0;
    m_isClosed = false;
    thisChannel = 0;
    openADot4ChannelNetName();
  }
  
  /**
   * Port and channel are set to -1; neither is passed to the name-based open.
   */
  public StreamsInterface(String address, String serviceName) throws IOException {
    m_address = address;
    m_serviceName = serviceName;
    m_jdPortNum = -1;
    m_channel = -1;
    m_isClosed = false;
    thisChannel = 0;
    openADot4ChannelName();
  }
  
  public StreamsInterface(Integer channel, String address) throws IOException {
    m_address = address;
    m_serviceName = null;
    m_jdPortNum = -1;
    m_channel = channel.intValue();
    m_isClosed = false;
    thisChannel = 0;
    openADot4Channel();
  }
  
  public void openADot4Channel() throws IOException {
    // Any path that leaves the try block without assigning didOpen throws, so the check below sees
    // only the native result.
    boolean didOpen = true;
    try {
      didOpen = openCDot4Channel(m_channel, m_address);
    } catch (UnsatisfiedLinkError ule) {
      DebugOutput.println("openADot4Channel error: d4Channel library not found, " + ule.getMessage(), 1);
      // A missing library maps to errNoLibrary, while a false native result maps to
      // errInvalidDevice, so callers can tell setup failures from device failures.
      throw new IOProxyException(ErrorCodesFromProxy.errNoLibrary);
    } catch (SecurityException se) {
      DebugOutput.println("openADot4Channel error: problem with d4Channel, " + se.getMessage(), 1);
      throw new IOProxyException(ErrorCodesFromProxy.errNoLibrary);
    }
    if (!didOpen)
      throw new IOProxyException(ErrorCodesFromProxy.errInvalidDevice); 
    m_isClosed = false;
  }
  
  public void openADot4ChannelName() throws IOException {
    boolean didOpen = true;
    try {
      didOpen = openCDot4ChannelName(m_address, m_serviceName, true);
    } catch (UnsatisfiedLinkError ule) {
      DebugOutput.println("openADot4Channel error: d4Channel library not found, " + ule.getMessage(), 1);
      throw new IOProxyException(ErrorCodesFromProxy.errNoLibrary);
    } catch (SecurityException se) {
      DebugOutput.println("openADot4Channel error: problem with d4Channel, " + se.getMessage(), 1);
      throw new IOProxyException(ErrorCodesFromProxy.errNoLibrary);
    } 
    if (!didOpen)
      throw new IOProxyException(ErrorCodesFromProxy.errInvalidDevice); 
    m_isClosed = false;
  }
  
  public void openADot4ChannelNetName() throws IOException {
    boolean didOpen = true;
    try {
      didOpen = openCDot4ChannelNetName(m_address, m_jdPortNum, m_serviceName, true);
    } catch (UnsatisfiedLinkError ule) {
      DebugOutput.println("openADot4Channel error: d4Channel library not found, " + ule.getMessage(), 1);
      throw new IOProxyException(ErrorCodesFromProxy.errNoLibrary);
    } catch (SecurityException se) {
      DebugOutput.println("openADot4Channel error: problem with d4Channel, " + se.getMessage(), 1);
      throw new IOProxyException(ErrorCodesFromProxy.errNoLibrary);
    }
    if (!didOpen)
      throw new IOProxyException(ErrorCodesFromProxy.errInvalidDevice); 
    m_isClosed = false;
  }
  
  public native boolean openCDot4Channel(int channel, String ipaddr);
  public native boolean openCDot4ChannelName(String ipaddr, String serviceName, boolean isNonBlocking);
  public native boolean openCDot4ChannelNetName(String ipaddr, int port, String serviceName, boolean isNonBlocking); 
  
  /**
   * Calling close again after a successful close does nothing.
   */
  public void close() throws IOException {
    if (!m_isClosed) {
      boolean didClose = true;
      try {
        // If the native call throws, didClose stays true, so a missing library marks the channel
        // closed after logging rather than raising an IOException.
        didClose = closeCDot4Channel();
      } catch (UnsatisfiedLinkError ule) {
        DebugOutput.println("close error: d4Channel library not found, " + ule.getMessage(), 1);
        LogFile.msg("close error: d4Channel library not found, " + ule.getMessage());
      } catch (SecurityException se) {
        DebugOutput.println("close error: problem with d4Channel, " + se.getMessage(), 1);
        LogFile.msg("close error: problem with d4Channel, " + se.getMessage());
      } 
      if (!didClose)
        throw new IOException("Failed to close channel!"); 
      // Set only after a true result, so a failed close leaves the object open and close can be
      // called again.
      m_isClosed = true;
    } 
  }
  
  public native boolean closeCDot4Channel();
  
  public native int read(byte[] b);
  
  public native boolean writeOneByte(int b);
  
  public native boolean writeByteArray(byte[] b);
  
  public native int available();
  
  public native void setTimeout(int timeout);
}
