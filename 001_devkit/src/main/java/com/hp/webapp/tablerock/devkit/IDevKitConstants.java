/*
 * Shared string keys, path pieces, separators and integer type codes for the DevKit, kept in one
 * interface. Interface fields are implicitly public, static and final, so a class that implements
 * this interface, as PollingTimerTask does, can use names such as AllAlerts without qualifying
 * them.
 */
package com.hp.webapp.tablerock.devkit;

/** Theses are the constants used by classes/interfaces in the DevKit
 */
public interface IDevKitConstants
{
   String TheManager					=	"theManager";
   String DeviceAddress				=	"Address";
   String DeviceModel				=	"Model";
   String DevicePort					=	"Port";
   String DeviceBaseURL				=	"BaseURL";
   String	DeviceConnection			=	"Connection";
   String	DeviceHttpStreams			=	"HTTPStreams";
   String	DeviceThis				=	"ThisDevice";

   String	ClientThis				=	"ThisClient";
   String	ClientName				=	"ClientName";

   /**
    * Each internal polling name below is this prefix plus a suffix. For example,
    * Attribute_PollRate evaluates to ":::PollRate". Changing the prefix changes every derived name
    * at once.
    */
   String	Attribute_InternalPrefix =   ":::";
   String	Attribute_PollingState		=	Attribute_InternalPrefix + "PollingState";
   String	Attribute_StartPolling   =	Attribute_InternalPrefix + "StartPolling";
   String	Attribute_StopPolling	=	Attribute_InternalPrefix + "StopPolling";
   String	Attribute_PollRate		=	Attribute_InternalPrefix + "PollRate";
   String	Attribute_PollRequest	=	Attribute_InternalPrefix + "PollRequest";
   String	Attribute_PollChangeElement =	Attribute_InternalPrefix + "PollChangeElement";
   String	InternalAddElement = Attribute_InternalPrefix + "ElementsAdded";
   String	InternalRemoveElement = Attribute_InternalPrefix + "ElementsRemoved";
   String   PmlAttribute			=	"PmlAttribute";
   String   SnmpAttribute			=	"SnmpAttribute";
   /**
    * Carriage return followed by line feed, the line ending that HTTP headers use.
    */
   String   CRLF                = "\r\n";
   String   AMPERSAND			= "&";
   String   EQUALS				= "=";
   String   QUESTION			= "?";
   String   FORSLASH			= "/";
   String   COMMA				= ",";
   String   SPACE				= " ";
   String   COLON				= ":";
   String	PERIOD				= ".";
   String	AllAlerts             = "allAlerts";
   String	OIDTESTSNMP			= "1.3.6.1.2.1.1.1.0";

   /*
   * SNMPv1 Data Type Identifiers
   */
   int OBJECT_IDENTIFIER	= 0;
   int OCTET_STRING			= 1;
   int DISPLAYSTRING		= 2;
   int INTEGER				= 3;
   int IPADDRESS			= 4;
   int PHYSADDRESS			= 5;
   int COUNTER				= 6;
   int NULL					= 7;
   int GAUGE				= 8;
   int TIMETICKS			= 9;

   /**
    * This is a second numbering, separate from the SNMP codes above. Both start at 0 and share
    * values such as 3, so an int on its own does not show which scheme it belongs to.
    */
   int OBJECT_IDENTIFIER_TYPE			= 0;
   int ENUMERATION_TYPE            		= 1;
   int SIGNED_INTEGER_TYPE            	= 2;
   int REAL_TYPE                    	= 3;
   int STRING_TYPE                		= 4;
   int BINARY_TYPE                		= 5;
   /**
    * Values 6 and 7 are unused in this scheme, because the codes jump from 5 to 8.
    */
   int COLLECTION_TYPE            		= 8;

   static final String EnumerationPMKey	= "enumDataPersistenceMgrKey";

   /*
   * Device/Device Manager related constants.
   */
   static final String DeviceManager		= "DeviceManager";
   static final String DocumentPath			= "DocumentPath";
   static final String DefinitionFile		= "DefinitionFile";
   static final String Substitutions		= "Substitutions";
   static final String Manifest			= "manifest";
   static final String kProxyAttribute		= "ProxyAttribute";
   static final String kDynXMLAttribute      = "DynXMLAttribute";
   static final String kPMLAttribute         = "PMLAttribute";
   static final String RefreshName			= "refresh";
   /**
    * This is an absolute path starting with a slash. RelativeProxyPath has no leading slash and
    * ends with one, so a name can be appended to it directly.
    */
   static final String HomePage				= "/hp/device/this.LCDispatcher";
   static final String RelativeProxyPath		= "servlet/proxy/proxy/";

   static final String DeviceSelectionPage	= "DeviceSelect.jsp";

   static final String DirectConnected		= "Direct";
   static final String Networked			= "Network";
   static final String IgnoreConnection		= "ignore";

   /**
    * The values 0 and 1 come back in PROXY_SERVES_WEB_PAGES and XML_SYNTHESIS, so each int must be
    * read within its own group.
    */
   static final int DIRECT				= 0;
   static final int NETWORK				= 1;

   static final int PROXY_SERVES_WEB_PAGES = 0;
   static final int XML_SYNTHESIS			= 1;
   static final int PML_SYNTHESIS			= 2;

   static final String HTML_CONTENT_TYPE		= "text/html";


   static final String MimetypesFile			= "mimetypes.txt";
   static final String DefaultsDir			= "defaults";
   static final String	PropertiesFile			= "GlobalStrings";
   static final String	Synthesizer			= "synthesizer";

}
