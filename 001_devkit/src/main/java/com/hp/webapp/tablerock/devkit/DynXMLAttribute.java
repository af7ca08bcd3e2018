package com.hp.webapp.tablerock.devkit;

import com.hp.webapp.tablerock.devkit.parser.AttributeHandler;
import com.hp.webapp.tablerock.devkit.parser.XMLParser;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TreeMap;

/**
 * An XMLAttribute whose tree is loaded over HTTP through the device proxy. The string given to
 * super is kept as a map of named URLs, and the tree is rebuilt from the responses, optionally on
 * a polling timer.
 */
public class DynXMLAttribute extends XMLAttribute
{

   protected Device     m_device;
   protected TreeMap    m_URLMap;
   protected Timer      m_pollingTimer;
   protected String     m_pollRequest;
   protected Integer    m_pollRate;
   protected boolean    m_pollingStarted;
   public HttpRequest   m_xmlRequest;
   public String        m_fullRequest;


   public DynXMLAttribute(String URLMap, String DeviceURL, Device device, Boolean loadNow)
   {
      super(URLMap);

      m_device = device;
      m_pollingStarted = false;

      // setup for m_Tree to be a map of the named URLs
      m_URLMap = m_Tree;
      // Whatever the super constructor built from URLMap is kept as the URL map. m_Tree gets a
      // fresh map so loaded content stays apart from the named URLs.
      m_Tree = new TreeMap();

      String strDeviceURL = DeviceURL;
      // DeviceURL is either a key into the URL map or a literal path. A key is replaced by its
      // mapped path; anything else is used as given.
      if ( m_URLMap.containsKey(DeviceURL) )
      {
         strDeviceURL = (String) m_URLMap.get(DeviceURL);
      }

      m_xmlRequest = new HttpRequest(device);
      // Built once and kept so later update("Complete", m_fullRequest) calls can send it directly.
      m_fullRequest = m_xmlRequest.createRequest(strDeviceURL);
      if ( loadNow )
      {
         // load the default top level
         update("Complete", m_fullRequest);
      }
   }


   /**
    * Copy Ctor.  Copies the device reference, the URL map, the request and
    * the polling settings of that.  The copy has its own request and does
    * not poll until it is started.
    * @param that DynXMLAttribute to copy from
    */
   public DynXMLAttribute(DynXMLAttribute that)
   {
      super(that);

      m_device = that.m_device;
      // Cloned so that adding to or removing from one copy's URL map leaves the other unchanged.
      m_URLMap = (TreeMap) that.m_URLMap.clone();

      m_lastError = that.m_lastError;

      // A fresh request object, so the two copies never share response or error state.
      m_xmlRequest = new HttpRequest(m_device);
      m_fullRequest = that.m_fullRequest;

      m_pollingTimer = null;
      m_pollRequest = that.m_pollRequest;
      m_pollRate = that.m_pollRate;
      m_pollingStarted = false;
   }

   /**
    * updateTarget is either a name in the URL map, which is turned into full request text, or full
    * request text that is sent as is. Only "Complete" clears the tree; any other type merges the
    * response into the existing tree.
    */
   public boolean update(String updateType, String updateTarget)
   {
      // Cleared first so an error from an earlier call is not reported after a success.
      setLastError(null);

      String strTarget = updateTarget;
      // substitute for updateTarget if there is a match in the
      //  map of available URLs
      if ( m_URLMap.containsKey(updateTarget) )
      {
         strTarget = m_xmlRequest.createRequest((String) m_URLMap.get(updateTarget));
      }

      if ( updateType.equals("Complete") )
      {
         // normal operation is to clear out if rebuilding from scratch
         m_Tree.clear();
      }

      return (loadURL(strTarget));
   }

   public Attribute duplicate()
   {
      return new DynXMLAttribute(this);
   }

   //----------------------------------------------------------------------------
   // loadURL
   //
   //    loadURL - retrieve and process the information given the specified URL
   //
   //    in:
   //       targetURL - URL to send the web request to
   //----------------------------------------------------------------------------
   protected boolean loadURL(String targetURL)
   {
      // Stays true when the send succeeds and the response is either not XML or parses. A failed
      // send copies the request's error.
      boolean bReturn = true;

      if ( m_xmlRequest.SendRequest(targetURL) )
      {
         String xmlResponse = null;
         try
         {
            xmlResponse = new String (m_xmlRequest.getResponse(), "UTF-8");
         }
         catch ( UnsupportedEncodingException uee )
         {
            setLastError("DynXMLAttribute: loadURL: " + uee.toString());
         }


         DebugOutput.println(xmlResponse, 5);

         // non-XML responses are left for the driver to parse
         if ( xmlResponse.startsWith("<?xml") )
         {
            // The handler writes straight into m_Tree, so the "Complete" clear in update must come
            // before this.
            AttributeHandler theHandler = new AttributeHandler(m_Tree);
            XMLParser theParser = new XMLParser();

            try
            {
               // Parses a new stream over the raw response bytes rather than the decoded string.
               if (! theParser.parseStream(theHandler, m_xmlRequest.getResponseStream()))
               {
                  bReturn = false;
                  setLastError(theParser.getLastError());
               }
            }
            catch ( Exception ex )
            {
               setLastError("DynXMLAttribute: load: " + ex.toString());
               DebugOutput.println(getLastError(), 5);
               LogFile.msg(getLastError());
               bReturn = false;
            }
         }

      }
      else
      {
         setLastError(m_xmlRequest.getLastError());
         bReturn = false;
      }
      return bReturn;
   }


   /**
    * Names starting with ":::" address polling settings, not tree content. Unknown names give the
    * string "not supported" rather than null, and the rate is null until set.
    */
   protected Object getInternalElement(String elemName)
   {
      if ( elemName.equals(":::PollRequest") )
      {
         return m_pollRequest;
      }

      if ( elemName.equals(":::PollRate") )
      {
         return m_pollRate;
      }

      return "not supported";
   }

   protected void setInternalElement(String elemName, Object value)
   {
      // if the poll request has changed, save it
      if ( elemName.equals(":::PollRequest") )
      {
         m_pollRequest = (String) value;
      }

      // save the new rate.
      else if ( elemName.equals(":::PollRate") )
      {
         // avoid unneeded timer stopping/restarting due to setting
         // to the same what it has already been set to
         if (    ( m_pollRate == null )
              || ( m_pollRate.intValue() != ((Integer)value).intValue() )
            )
         {
            m_pollRate = (Integer) value;
            // A running timer keeps its old period, so it is stopped and restarted to apply the
            // new rate. If polling is not running, the rate only takes effect at the next start.
            if (m_pollingStarted)
            {
               // restart polling
               setInternalElement(":::PollingState", ":::StopPolling");
               setInternalElement(":::PollingState", ":::StartPolling");
            }
         }
      }

      else if ( elemName.equals(":::PollingState") )
      {
         String state = (String) value;

         if ( state.equals(":::StartPolling") )
         {
            // Start is silently ignored until both the request and the rate are set, and nothing
            // is queued to start later.
            if (    ( m_pollRequest != null )
                 && ( m_pollRate != null )
               )
            {
               startPolling();
            }
         }
         else if ( state.equals(":::StopPolling") )
         {
            stopPolling();
         }
      }

   }

   /**
    * Guarded by m_pollingStarted so repeated starts never create a second timer. The timer thread
    * is non-daemon. The first run is immediate, then one every m_pollRate milliseconds; a rate of
    * 0 or less makes scheduleAtFixedRate throw IllegalArgumentException.
    */
   private void startPolling()
   {
      if (! m_pollingStarted)
      {
         m_pollingTimer = new Timer(false);
         m_pollingTimer.scheduleAtFixedRate
                        (
                          new PollingTimerTask(m_pollRequest, this),
                          0,
                          m_pollRate.longValue()
                        );
         m_pollingStarted = true;
      }
   }

   private void stopPolling()
   {
      if (m_pollingStarted)
      {
         // A cancelled Timer cannot be reused, so it is dropped and startPolling builds a new one.
         // A run already in progress still finishes.
         m_pollingTimer.cancel();
         m_pollingTimer = null;
         m_pollingStarted = false;
      }
   }

   //----------------------------------------------------------------------------
   // removeElementChangeListener
   //
   //    removeElementChangeListener - removes the listener.  passes the call
   //                                  down to the listener handler.
   //
   //    in:
   //       listener - reference to the listener to remove
   //----------------------------------------------------------------------------
   public void removeElementChangeListener(ElementChangeListener listener)
   {
      // m_device must be non-null here, because the address is read even when the debug line is
      // not printed.
      DebugOutput.println(
         "DynXMLAttribute: removeElementChangeListener - " +
         listener.getClass().toString() +
         " - for device: " + m_device.getElement("Address"), 3);

      super.removeElementChangeListener(listener);

      // Polling stops when the last listener is removed.
      if ( ! m_handler.hasListeners() )
      {
         stopPolling();
      }
   }


   //----------------------------------------------------------------------------
   // setElement
   //
   //    setElement - Sets the values and fires change events
   //
   //    in:
   //       elemName - name of the updated node
   //       value - updated node values
   //----------------------------------------------------------------------------
   public void setElement(String elemName, Object value)
   {
      super.setElement(elemName, value);
   }
}
