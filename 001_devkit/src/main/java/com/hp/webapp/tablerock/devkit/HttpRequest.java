/*
 * Builds raw HTTP request text (request line, headers, optional body) and sends it through a Proxy
 * on behalf of a Device, keeping the proxy's result for later reads. Constructors either copy
 * method, protocol, headers and POST parameters from an incoming servlet request, or start a fresh
 * GET over HTTP/1.1 with default HOST and USER-AGENT headers. createRequest turns the stored state
 * into the string that SendRequest hands to the proxy; doGet and doPost do both steps. SendRequest
 * stores the ProxyReturnValue in m_response, so getResponse and getResponseStream only work after
 * a send.
 */
package com.hp.webapp.tablerock.devkit;

import com.hp.webapp.tablerock.devkit.proxy.ErrorCodesFromProxy;
import com.hp.webapp.tablerock.devkit.proxy.Proxy;
import com.hp.webapp.tablerock.devkit.proxy.ProxyReturnValue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class HttpRequest implements IDevKitConstants
{

   protected Device                       m_device;
   protected String                       m_url;
   protected HashMap                      m_Headers;
   protected String                       m_lastError;
   protected ProxyReturnValue             m_response;
   protected HttpServletRequest           m_request;
   protected String                       m_method;
   protected String                       m_protocol;
   protected StringBuffer                 m_body;

   /**
    * Mirrors an incoming servlet request: headers are copied first so processPOSTBody can see
    * whether a CONTENT-LENGTH header exists and recompute it. No device is set, so one must be
    * present before sending for the proxy call and error message.
    */
   public HttpRequest(HttpServletRequest request)
   {
      m_request = request;
      setMethod(request.getMethod());
      setProtocol(m_request.getProtocol());
      m_Headers = new HashMap();
      m_body = new StringBuffer();
      addHeaders();
      processPOSTBody();
   }

   /**
    * Same as the first constructor, except postSettings becomes the body instead of the servlet's
    * parameters.
    */
   public HttpRequest(HttpServletRequest request, String postSettings)
   {
      m_request = request;
      setMethod(request.getMethod());
      setProtocol(m_request.getProtocol());
      m_Headers = new HashMap();
      m_body = new StringBuffer();
      addHeaders();
      addPOSTBody(postSettings);
   }

   /**
    * Like the first constructor but also records the device that SendRequest passes to the proxy.
    */
   public HttpRequest(HttpServletRequest request, Device device)
   {
      m_request = request;
      m_device = device;
      setMethod(request.getMethod());
      setProtocol(m_request.getProtocol());
      m_Headers = new HashMap();
      m_body = new StringBuffer();
      addHeaders();
      processPOSTBody();
   }

   /**
    * m_body stays null here, so createRequest emits no body until doPost creates one.
    */
   public HttpRequest(String url, Device device)
   {
      m_url = url;
      m_device = device;
      m_lastError = null;
      m_response = null;
      m_Headers = new HashMap();
      setMethod("GET");
      setProtocol("HTTP/1.1");
      addHeaders(null);
   }

   public HttpRequest(Device device)
   {
      m_device = device;
      m_lastError = null;
      m_response = null;
      m_Headers = new HashMap();
      setMethod("GET");
      setProtocol("HTTP/1.1");
      addHeaders(null);
   }

   public HttpRequest()
   {
      m_device = null;
      m_lastError = null;
      m_response = null;
      m_Headers = new HashMap();
      setMethod("GET");
      setProtocol("HTTP/1.1");
      addHeaders(null);
   }

   /**
    * The header map is cloned and used as given: no default headers are added and names are not
    * upper-cased. headers must be non-null.
    */
   public HttpRequest(String url, Device device, HashMap headers)
   {
      m_url = url;
      m_device = device;
      m_lastError = null;
      m_response = null;
      setMethod("GET");
      setProtocol("HTTP/1.1");
      m_Headers = (HashMap) headers.clone();
   }

   public String getLastError()
   {
      return m_lastError;
   }

   protected void setLastError(String lastError)
   {
      m_lastError = lastError;
   }

   /**
    * A null map installs the default HOST and USER-AGENT headers; otherwise each entry is copied
    * with its name upper-cased, replacing any header of that name. Values must be Strings.
    */
   public void addHeaders(Map headers)
   {
      if ( headers == null )
      {
         addHeader("HOST", "localhost:5225");
         addHeader("USER-AGENT", "hp Proxy/2.0");
      }
      else
      {
         Iterator headerNames = headers.keySet().iterator();

         while ( headerNames.hasNext() )
         {
            String name = (String) headerNames.next();
            String value = (String) headers.get(name);
            m_Headers.put(name.toUpperCase(), value);
         }
      }
   }

   /**
    * The name is stored unchanged, so callers should pass upper-case names to replace headers such
    * as CONTENT-LENGTH set elsewhere.
    */
   public void addHeader(String headerName, String headerValue)
   {
      m_Headers.put(headerName, headerValue);
   }

   protected void addHeaders()
   {
      // Every incoming header is copied under its upper-cased name, with multiple values joined by
      // ", ", e.g. two Accept values "a" and "b" become "a, b".
      Enumeration names = m_request.getHeaderNames();
      Enumeration values;
      String name;
      String value;
      StringBuffer stringValues;
      int i;

      //get all the headers from the request
      while ( names.hasMoreElements() )
      {
         name = (String) names.nextElement();
         values = m_request.getHeaders(name); // support multiple values

         stringValues = new StringBuffer();
         if ( values != null )
         {
            String delim = ", ";
            i = 0;
            while ( values.hasMoreElements() )
            {
               if ( i != 0 )
               {
                  stringValues.append(delim);
               }
               value = (String) values.nextElement();
               stringValues.append(value);
               i++;
            }
            // Special handling of User-Agent
            if ( name.compareToIgnoreCase("user-agent") == 0 )
            {
               addHeader(name.toUpperCase(), "hp Proxy/2.0");
            }
            else
            {
               addHeader(name.toUpperCase(), stringValues.toString());
            }
         }

      } //while
   } //addHeaders()

   /**
    * The length is recomputed as the UTF-8 byte count only if the request already carried
    * CONTENT-LENGTH, and before the trailing CRLF is added, so "a=1" gives length 3 and body
    * "a=1\r\n".
    */
   protected void addPOSTBody(String postSettings)
   {
      m_body.append(postSettings);
      if ( m_Headers.containsKey("CONTENT-LENGTH") )
      {
         //clear outdated content
         m_Headers.remove("CONTENT-LENGTH");

         //add new content
         try
         {
            m_Headers.put("CONTENT-LENGTH",(new Integer(m_body.toString().getBytes("UTF-8").length)).toString());
         }
         catch ( UnsupportedEncodingException uee )
         {
            DebugOutput.println("HttpRequest: processPostBody: " + uee.getMessage(), 1);
         }
      }
      m_body.append("\r\n");
   }

   protected void processPOSTBody()
   {
      String param;
      String value;
      Enumeration params;

      // Only POST requests rebuild a body from parameters; other methods leave m_body empty.
      if ( m_method.equals("POST") )
      {
         params = m_request.getParameterNames();
         boolean bFirst = true;
         String queryString = m_request.getQueryString();

         while ( params.hasMoreElements() )
         {
            param = (String) params.nextElement();
            value = m_request.getParameter(param);

            // '%' is escaped first so the '%' signs added by the later escapes are not escaped
            // again: "50% off" becomes "50%25 off", then "50%25%20off".
            if ( value.indexOf("%") != -1 )
            {
               value = convertSpecialCharacter(value, '%', "%25");
            }
            if ( value.indexOf(" ") != -1 )
            {
               value = convertSpecialCharacter(value, ' ', "%20");
            }
            if ( value.indexOf("<") != -1 )
            {
               value = convertSpecialCharacter(value, '<', "%3C");
            }
            if ( value.indexOf("&") != -1 )
            {
               value = convertSpecialCharacter(value, '&', "%26");
            }
            if ( value.indexOf("+") != -1 )
            {
               value = convertSpecialCharacter(value, '+', "%2B");
            }
            if ( value.indexOf("\"") != -1 )
            {
               value = convertSpecialCharacter(value, '"', "%22");
            }

            // Pairs that also appear in the query string are skipped. Wrapping both sides in '&'
            // matches whole pairs only: with query "a=1&b=2", "b=2" is found in "&a=1&b=2&" and
            // skipped, while "b=20" is kept.
            String paramValue = param + "=" + value;

            //only ADD value which is not a pair of the query string,
            if ( queryString == null || ("&" + queryString + "&").indexOf("&" + paramValue + "&") == -1 )
            {
               //prefix param-value with &
               if ( ! bFirst )
               {
                  // The '&' separator goes only before pairs after the first one appended, giving
                  // bodies like "x=1&y=2".
                  paramValue = "&" + paramValue;
               }
               m_body.append(paramValue);       //add to body
               bFirst = false;
            }
         }

         // Same length rule as addPOSTBody: rewritten only if the incoming request had the header,
         // counting bytes before the CRLF.
         if ( m_Headers.containsKey("CONTENT-LENGTH") )
         {
            //clear outdated content
            m_Headers.remove("CONTENT-LENGTH");

            //add new content
            try
            {
               m_Headers.put("CONTENT-LENGTH",(new Integer(m_body.toString().getBytes("UTF-8").length)).toString());
            }
            catch ( UnsupportedEncodingException uee )
            {
               DebugOutput.println("HttpRequest: processPostBody: " + uee.getMessage(), 1);
            }
         }
         m_body.append("\r\n");
      }
   }

   /**
    * Builds a copy with every occurrence of character replaced by code; an empty value yields an
    * empty string.
    */
   private String convertSpecialCharacter(String value, char character, String code)
   {
      StringBuffer tmpVal = new StringBuffer();
      int strLen = value.length();

      char[] bVal = new char[strLen];
      value.getChars(0, strLen, bVal, 0);

      for ( int iIndex = 0; iIndex != strLen; iIndex++ )
      {
         if ( bVal[iIndex] == character )
         {
            tmpVal.append(code);
         }
         else
         {
            tmpVal.append(bVal[iIndex]);
         }
      }

      return tmpVal.toString();
   }

   /**
    * A null URI becomes "/", and the URI is kept in m_url so doGet and doPost reuse it. Headers
    * are written as "NAME:value" in HashMap order, then a blank line and the body if one exists,
    * e.g. "GET / HTTP/1.1\r\nHOST:localhost:5225\r\n...\r\n".
    */
   public String createRequest(String requestURI)
   {
      StringBuffer requestHeaders = new StringBuffer();
      String name;

      if ( requestURI == null )
      {
         requestURI = "/";
      }

      m_url = requestURI;

      //create request line
      requestHeaders.append(getMethod()).append(" ").append(m_url)
                     .append(" ").append(getProtocol()).append("\r\n");

      //loop thru all headers
      Iterator names = m_Headers.keySet().iterator();
      while ( names.hasNext() )
      {
         name = (String) names.next();

         requestHeaders.append(name).append(":");
         String value = (String) m_Headers.get(name);
         requestHeaders.append(value);

         //concatenate headers name and value with CRLF
         requestHeaders.append("\r\n");
      }

      requestHeaders.append("\r\n");

      if ( m_body != null )
      {
         requestHeaders.append(m_body);
      }

      DebugOutput.println(requestHeaders.toString(), 3);

      return requestHeaders.toString();
   }

   /**
    * Anything other than GET, POST or HEAD is rejected with false, and the previous method is
    * kept.
    */
   public boolean setMethod(String method)
   {
      if ( ( method.equals("GET") ) || ( method.equals("POST") ) || ( method.equals("HEAD") ) )
      {
         m_method = method;
         return true;
      }
      else
      {
         return false;
      }
   }

   /**
    * Only HTTP/1.0 and HTTP/1.1 are accepted; on false the previous protocol is kept.
    */
   public boolean setProtocol(String protocol)
   {
      if ( ( protocol.equals("HTTP/1.0") ) || ( protocol.equals("HTTP/1.1") ) )
      {
         m_protocol = protocol;
         return true;
      }
      else
      {
         return false;
      }
   }

   public String getMethod()
   {
      return m_method;
   }

   public String getProtocol()
   {
      return m_protocol;
   }

   public boolean doGet()
   {
      boolean bReturn = false;

      // The method is assigned directly, without setMethod's check. Any body already in m_body is
      // still sent.
      m_method = "GET";
      String request = createRequest(m_url);
      DebugOutput.println("HttpRequest: doGet: '" + request + "'", 1);
      bReturn = SendRequest(request);

      return bReturn;
   }

   /**
    * The new body is appended to whatever m_body already holds, and CONTENT-LENGTH counts the
    * UTF-8 bytes of that whole text before the trailing CRLF.
    */
   public boolean doPost(String body)
   {
      boolean bReturn = false;

      m_method = "POST";
      if ( m_body == null )
      {
         m_body = new StringBuffer();
      }
      m_body.append(body);
      try
      {
         m_Headers.put("CONTENT-LENGTH",(new Integer(m_body.toString().getBytes("UTF-8").length)).toString());
      }
      catch ( UnsupportedEncodingException uee )
      {
         DebugOutput.println("HttpRequest: doPost: " + uee.getMessage(), 1);
      }
      m_body.append("\r\n");
      String request = createRequest(m_url);
      DebugOutput.println("HttpRequest: doPost: '" + request + "'", 1);
      bReturn = SendRequest(request);

      return bReturn;
   }

   public InputStream getResponseStream()
   {
      // Each call wraps the stored device content in a new stream positioned at its start.
      return new ByteArrayInputStream(m_response.getDeviceContent());
   }

   public byte[] getResponse()
   {
      return m_response.getDeviceContent();
   }

   /**
    * A new Proxy handles each call, and m_response is replaced even on failure. The last error is
    * set only when the proxy does not report errOK and is not cleared on success. m_device must be
    * non-null for the error message.
    */
   public boolean SendRequest(String request)
   {
      boolean bReturn = false;

      // create the processing object from the call to the proxy
      Proxy theProxy = new Proxy();
      m_response = theProxy.startProcessing(m_device, request);

      // determine if the operation succeeded
      ErrorCodesFromProxy errValue = m_response.getErrorCode();
      if ( errValue == ErrorCodesFromProxy.errOK )
      {
         bReturn = true;
      }
      else
      {
         DebugOutput.println(
            "HttpRequest SendRequest(): Error in proxy (" +
            m_device.getElement("Address") + "): " +
            errValue.toString(), 3);

         setLastError(errValue.toString());
      }

      return bReturn;
   }

}
