/*
 * Forwards browser GET and POST requests to a printer device known to the client that is kept in
 * the servlet context, and writes the device's reply back. The path info is split into the device
 * address and the device URI. An unknown address gives a 404 error, and a failed device request
 * gives a 502 error. The client must be stored under TheManager before any request arrives, as
 * DevKitExample's start does.
 */
package com.hp.webapp.tablerock.example;

import com.hp.webapp.tablerock.devkit.Client;
import com.hp.webapp.tablerock.devkit.ClientDevice;
import com.hp.webapp.tablerock.devkit.HttpRequest;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *  The servlet at servlet/proxy/proxy/: forwards a browser's request to a device
 *  of the client (the context's "theManager") and returns the device's answer.
 *  The path's first segment is the device's address, the rest is the device's
 *  URI (the device's home page if none):
 *  servlet/proxy/proxy/127.0.0.1/hp/device/this.LCDispatcher
 *
 *  @see         com.hp.webapp.tablerock.devkit.HttpRequest
 */
public class ProxyServlet extends HttpServlet implements IDevKitConstants
{

   protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException
   {
      forward(request, response);
   }

   protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException
   {
      forward(request, response);
   }

   protected void forward(HttpServletRequest request, HttpServletResponse response) throws IOException
   {
      String path = ( request.getPathInfo() == null ) ? FORSLASH : request.getPathInfo();
      int slash = path.indexOf(FORSLASH, 1);
      String address = ( slash < 0 ) ? path.substring(1) : path.substring(1, slash);
      String uri = ( slash < 0 || slash == path.length() - 1 ) ? HomePage : path.substring(slash);

      Client client = (Client)getServletContext().getAttribute(TheManager);
      ClientDevice clientDevice = (ClientDevice)client.returnClientDevs().get(address);
      if ( clientDevice == null )
      {
         response.sendError(HttpServletResponse.SC_NOT_FOUND, "No device at " + address);
         return;
      }

      // The MIME type is looked up before the query string is appended, so the lookup only sees
      // the bare path.
      String contentType = getServletContext().getMimeType(uri);
      if ( request.getQueryString() != null )
      {
         uri = uri + QUESTION + request.getQueryString();
      }

      HttpRequest deviceRequest = new HttpRequest(request, clientDevice.getDevice());
      if ( ! deviceRequest.SendRequest(deviceRequest.createRequest(uri)) )
      {
         response.sendError(HttpServletResponse.SC_BAD_GATEWAY, deviceRequest.getLastError());
         return;
      }
      // A URI whose type the context cannot tell, such as HomePage, is served as HTML.
      response.setContentType(( contentType == null ) ? HTML_CONTENT_TYPE : contentType);
      response.getOutputStream().write(deviceRequest.getResponse());
   }
}
