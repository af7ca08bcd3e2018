package com.hp.webapp.tablerock.devkit.parser;

import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * XMLParser - This class is the main XML Parser for parsing XML Files and passing them to 
 *              interested objects.
 *
 *
 */
public class XMLParser
							implements	ContentHandler
{
	/**
	 * The stream is closed in the finally block even when parsing throws. An XMLParserException
	 * from parseStream passes through unchanged. Any other failure, such as a missing file, is
	 * wrapped and its text is prefixed onto m_lastError.
	 */
	public boolean parseDocument(XMLHandler handler, String documentName) throws XMLParserException
	{
		boolean bReturn = false;
		
		try
		{
			// Get the document name
			m_currentDocumentName = documentName;
			
			// Open our File Input Stream
			FileInputStream fileInput = new FileInputStream(documentName);
			
			// Parse the Stream
			try
			{
				// This is false only when handler is null, and even then the file has been opened
				// and closed.
				bReturn = parseStream(handler, fileInput);
			}
			finally
			{
				fileInput.close();
			}
					
		}//eof: try
		
		catch (XMLParserException ex)
		{
			// parseStream has already recorded this failure in m_lastError, so it is not recorded
			// again.
			throw ex;	
		}
		
		catch (Exception ex)
		{
			System.out.println("XMLParser::parseDocument: exception: " + ex.toString());
			ex.printStackTrace();
			m_lastError = ex.toString() + " - " + m_lastError;	// make sure any error is penciled in!
		
			// Throw XMLParserException
			throw new XMLParserException("Parse failed: " + ex.toString());
		}
		
		return bReturn;
	}
	
	/**
	 * A null handler returns false without reading the stream. The caller owns the stream and must
	 * close it. Handler and text buffer are instance fields, so one instance runs one parse at a
	 * time.
	 */
	public boolean parseStream(XMLHandler handler, InputStream theStream) throws XMLParserException
	{
		boolean bReturn = false;
		
		if (null != handler)
		{
			try
			{
				// Save the handler
				m_currentHandler = handler;
				
				// text left by a failed parse is not this document's
				m_text.setLength(0);
					
				// Create a new SAX Parser
				SAXParser theParser = new SAXParser();
				
				// keep external entities out of the parse
				theParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
				theParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				
				// set ourselves up as an interested party
				theParser.setContentHandler(this);
				
				// Wrap the stream in an input source
				InputSource theSource = new InputSource(theStream);
									
				// Go forth and parse!
				theParser.parse(theSource);
				
				// success
				bReturn = true;
			
			}//eof: try
			
			catch (Exception ex)
			{
				System.out.println("XMLParser::parseDocument: exception: " + ex.toString());
				ex.printStackTrace();
				// The new text goes in front, so a message set earlier by a callback is kept
				// behind it. Example: "...SAXException: Unexpected Tag: x - XMLParser:
				// startElement: (x) tag not handled properly".
				m_lastError = ex.toString() + " - " + m_lastError;	// make sure any error is penciled in!
			
				// Throw XMLParserException
				throw new XMLParserException("Parse failed: " + ex.toString());
			}
		}//eof: if (null != handler)
		
		return bReturn;
	}
	
	/**
	 * Returns the last Parsing error (if any)
	 * @return String the error text
	 */
	public String getLastError()
	{
		return m_lastError;
	}
	
	// **************** ContentHandler Methods **************** //
	/**
	 * Document start event
	 */
	public void startDocument()
	throws SAXException
	{
		// notify the current handler that we are starting a document
		m_currentHandler.onDocumentStart(m_currentDocumentName);			
		
		return;	
	}	
	
	/**
	 * Document end event
	 */
	public void endDocument()
	throws SAXException
	{
		try
		{
			// notify the current handler that we are ending a document
			m_currentHandler.onDocumentEnd(); 			
			
			return;
		}//eof: try

		catch (Exception ex)
		{
			// Any handler failure becomes a SAXException, which parseStream wraps again as an
			// XMLParserException.
			m_lastError = "endDocument error: " + ex.toString();
			throw new SAXException("endDocument error", ex);						
		}
	}	
	
	/**
	 * Start element event
	 */
	public void startElement(String namespaceURI, String localName,	String rawName,	Attributes atts)
	throws SAXException
	{
		// the text before this tag is complete
		flushValue();
		
		// get the tag name and pass on
		if (m_currentHandler.onBeginTag(localName))
		{
			// see if we have any attributes
			if (null != atts)
			{
				// we have attributes, so loop and forward
				int iIndex = 0;

				// Attributes are forwarded only after onBeginTag accepts the tag. Only local names
				// are passed on, so prefixes are dropped.
				while (iIndex < atts.getLength())
				{
					m_currentHandler.onAttribute(atts.getLocalName(iIndex), atts.getValue(iIndex));
					
					// next
					iIndex++;
				}//eo: while
			}//eof: if (null != atts)
		}//eof: if (m_currentHandler.onBeginTag(localName))
		
		else
		{
			// A tag the handler rejects aborts the whole parse, not just this element.
			m_lastError = "XMLParser: startElement: (" 
						+ rawName
						+ ") tag not handled properly";
						
			System.out.println(m_lastError);
			throw new SAXException("Unexpected Tag: " + rawName);
		}
		
		return;	
	}
	
	/**
	 * End Element event
	 */
	public void endElement(String namespaceURI, String localName, String rawName)
	throws SAXException
	{
		// the text before this end tag is complete
		flushValue();
		
		// pass along this end tag
		if (!m_currentHandler.onEndTag(localName))
		{
			m_lastError = "XMLParser: endElement: "
						+ rawName
						+ " wasn't handled";
						
			System.out.println(m_lastError);
			throw new SAXException("end tag " + rawName + " wasn't handled");
		}
		
		return;	
	}
	
	/**
	 * Characters event
	 */
	public void characters(char[] characters, int start, int length)
	throws SAXException
	{
		// the parser may hand over one text in pieces: collect them until the next tag
		m_text.append(characters, start, length);
	}
	
	/**
	 * Passes the collected text on
	 */
	protected void flushValue()
	throws SAXException
	{
		// build the string from the character buffer
		String theValue = m_text.toString();
		// The buffer is cleared before onValue runs, so text is not carried into the next tag even
		// if the handler throws.
		m_text.setLength(0);
	
		// See if we have something other than white space
		if (0 < theValue.trim().length())						
		{
			// ahoy, this isn't white space
			try
			{
				// Whitespace-only text is dropped and the rest is trimmed, so "  42\n" arrives as
				// "42". Text on either side of a child element arrives as two separate values.
				m_currentHandler.onValue(theValue.trim());									
			}
			
			catch (UnexpectedXMLValueException ex)
			{
				m_lastError = ex.toString();
				throw new SAXException("XMLParser: characters: ", ex);
			}
		}

		return;	
	}
	
	/**
	 * IgnorableWhitespace event
	 */
	public void ignorableWhitespace(char[] characters, int start, int length)
	throws SAXException
	{
		// this is whitespace - so ignore it.
		return;	
	}	
	
	/**
	 * Process Instructions event
	 */
	public void processingInstruction(String target, String data)
	throws SAXException
	{
		// ignore for now (Note: we probably never want to recognize these)
		return;	
	}	
	
	/**
	 * SetDocument Locator Event
	 */
	public void setDocumentLocator(Locator locator)
	{
		// save the reference to our locator
		m_locator = locator;
		
		return;	
	}	
	
	/**
	 * Skipped Entity Event
	 */
	public void skippedEntity(String name)
	throws SAXException
	{
		return;	
	}	
	
	/**
	 * StartPrefix Event
	 */
	public void startPrefixMapping(String prefix, String uri)
	throws SAXException
	{
		return;	
	}	
	
	/**
	 * EndPrefix Event
	 */
	public void endPrefixMapping(String prefix)
	throws SAXException
	{
		return;	
	}	

	/* Internal Class Values */
	protected XMLHandler	m_currentHandler 		= null;
	protected String		m_currentDocumentName 	= null;
	protected Locator		m_locator				= null;
	protected String		m_lastError				= null;
	/**
	 * This holds the text gathered since the last start or end tag.
	 */
	protected StringBuffer	m_text					= new StringBuffer();
	
}//end: XMLParser
