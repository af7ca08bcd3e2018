/*
 * Chooses how a device's web content is obtained and which probe request tests whether the device
 * can be reached. Both public canAccess overloads and both public contentDeliveryType overloads
 * take the DeviceLanguageAttribute element from a Device or a Map. They reduce it to a content
 * delivery type by the runtime class name of that value, and canAccess then turns the type into a
 * method/request map. isExBox separately checks whether a networked device carries
 * Dot4ConnectionStream HTTP streams.
 */
package com.hp.webapp.tablerock.devkit.proxy;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;

import java.util.HashMap;
import java.util.Map;

public class DeviceUtilities implements IDevKitConstants
 {	
   public DeviceUtilities()
   {
   }

   /**
    * Returns null when the map has no DeviceLanguageAttribute or when its class matches none of
    * the known attribute names.
    */
   public static HashMap canAccess(Map container)
   {
		int contentType = contentDeliveryType(container);
		return canAccess(contentType);
   }

   public static HashMap canAccess(Device dev)
   {
		int contentType = contentDeliveryType(dev);
		return canAccess(contentType);
   }

	/**
	 * Builds a fresh map with the keys method and request for each known type. Any other value,
	 * including the -1 from an unknown attribute, yields null rather than an empty map, so callers
	 * must check for null.
	 */
	private static HashMap canAccess(int contentType)
	{
		HashMap requestParams = new HashMap();
		switch(contentType) {
			case PROXY_SERVES_WEB_PAGES:
				requestParams.put("method","HEAD");
				requestParams.put("request","/hp/device/this.LCDispatcher");
				break;
			case XML_SYNTHESIS:
				requestParams.put("method","GET");
				requestParams.put("request","/hp/device/alerts.xml");
				break;
			case PML_SYNTHESIS:
				requestParams.put("method","HEAD");
				requestParams.put("request","Not sure what to use here");
				break;
			default:
				requestParams = null;
				break;
		}
		return requestParams;
	}

	public static int contentDeliveryType(Device dev)
	{
		return contentDeliveryType(dev.getElement("DeviceLanguageAttribute"));
	}

	public static int contentDeliveryType(Map dev)
	{
		return contentDeliveryType(dev.get("DeviceLanguageAttribute"));
	}
   /**
    * Maps the class name of the device language attribute to a content
    * delivery type: 0 for proxy, 1 for dynamic XML, 2 for PML, -1 otherwise.
    */
	private static int contentDeliveryType(Object contentClass) {
		int	 result = -1;
		
		if (contentClass == null) 
		{
			DebugOutput.println("In DeviceUtilities, contentDeliveryType(), contentClass is null", 1);	
			return result;
		}
		Class isClass = contentClass.getClass();
		String className = isClass.getName();

		DebugOutput.println("DeviceUtilities.contentDeliveryType, className is: "+className, 
							1);

		 // Matching is by substring of the runtime class's full name, checked in this fixed order.
		 // A name containing both ProxyAttribute and PMLAttribute therefore yields the proxy type,
		 // and a name matching none leaves -1.
		 if (className.indexOf("ProxyAttribute") != -1)
		 {
				result = PROXY_SERVES_WEB_PAGES;
		 }
		 else if (className.indexOf("DynXMLAttribute") != -1)
		 {
				result = XML_SYNTHESIS;
		 }
		 else if (className.indexOf("PMLAttribute") != -1)
		 {
				result = PML_SYNTHESIS;
		 }

		 return result;
	}
	public static boolean hasEWS(Device dev, ConnectionStream stream) {
		return false;
	}

	public static boolean isExBox(Device theDevice)
	{
		 boolean bReturn = false;

		 // Both conditions must hold: a Dot4 stream under HTTPStreams and a connection reported as
		 // NETWORK. The comparison ignores case, so network also matches.
		 if ((theDevice.getElement("HTTPStreams") instanceof Dot4ConnectionStream) &&
			(theDevice.getConnection().equalsIgnoreCase("NETWORK")))
		{
			DebugOutput.println ("DeviceUtilities.isExBox, connectionType is EXBOX", 1);
			bReturn = true;
		}

		return bReturn;
	}

}
