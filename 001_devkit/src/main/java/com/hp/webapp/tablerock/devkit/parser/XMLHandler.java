package com.hp.webapp.tablerock.devkit.parser;

/**
 * <pre>
 * XMLHandler - This is the base class of the handlers that receive the data of a
 *              document from the XMLParser.
 *
 *  A handler may hand a section of the document to a child handler: it sets
 *  m_currentHandler, and the child... methods pass the callbacks on to it.
 *  By default every callback is passed on to the current child handler.
 * </pre>
 *
 */
public abstract class XMLHandler
{
	/**
	 * Document start event
	 * @param docName the name of the document being parsed
	 */
	public void onDocumentStart(String docName)
	{
		return;
	}
	
	/**
	 * Document end event
	 */
	public void onDocumentEnd()
	{
		return;
	}
	
	/**
	 * Start element event
	 * @param theTag the tag name
	 * @return true if the tag was handled, false makes the parse fail
	 */
	public boolean onBeginTag(String theTag)
	{
		return childBeginTag(theTag);
	}
	
	/**
	 * Attribute event, for the attributes of the tag last begun
	 * @param theAttribute the attribute name
	 * @param attrValue the attribute value
	 * @return true if the attribute was handled
	 */
	public boolean onAttribute(String theAttribute, String attrValue)
	{
		return childAttribute(theAttribute, attrValue);
	}
	
	/**
	 * End element event
	 * @param theTag the tag name
	 * @return true if the tag was handled, false makes the parse fail
	 */
	public boolean onEndTag(String theTag)
	{
		return childEndTag(theTag);
	}
	
	/**
	 * Characters event (the trimmed text of an element)
	 * @param theValue the text
	 */
	public void onValue(String theValue) throws UnexpectedXMLValueException
	{
		if (null != m_currentHandler)
		{
			m_currentHandler.onValue(theValue);
		}
		
		return;
	}
	
	/**
	 * Helper function to retrieve the value built by this handler
	 * @return Object the value, null if the handler builds none
	 */
	public Object getValue()
	{
		return null;
	}
	
	// **************** child handler delegation **************** //
	
	protected boolean childBeginTag(String theTag)
	{
		if (null != m_currentHandler)
		{
			return m_currentHandler.onBeginTag(theTag);
		}
		
		return false;
	}
	
	protected boolean childAttribute(String theAttribute, String attrValue)
	{
		if (null != m_currentHandler)
		{
			return m_currentHandler.onAttribute(theAttribute, attrValue);
		}
		
		return false;
	}
	
	protected boolean childEndTag(String theTag)
	{
		if (null != m_currentHandler)
		{
			return m_currentHandler.onEndTag(theTag);
		}
		
		return false;
	}
	
	protected void childDocumentEnd()
	{
		if (null != m_currentHandler)
		{
			m_currentHandler.onDocumentEnd();
		}
		
		return;
	}
	
	/* Internal Class Values */
	protected XMLHandler	m_currentHandler	= null;
	
}//end: XMLHandler
