package com.hp.webapp.tablerock.devkit.parser;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * ValueHandler - This is the XMLHandler for the parsing of primitive objects:int, boolean, string, float
 *  
 *  Note: only the dataType attribute is supported
 * </pre>
 *
 *
 */
public class ValueHandler	extends							XMLHandler
							implements	IParserConstants
{
	protected String	m_valueType 	= null;
	protected Object	m_value			= null;
	protected Map		m_substitutions = null;
	
	public ValueHandler(String valueType, Map substitutions)
	{
		m_valueType 	= valueType;

		if (null == substitutions)
		{
			substitutions = new HashMap();			
		}
		
		m_substitutions = substitutions;
		m_value			= null;
		
		return;
	}

	public void onValue(String value) throws UnexpectedXMLValueException
	{
		String theValue = makeSubstitutions(value);

		if (null == m_valueType)
		{
			throw new UnexpectedXMLValueException("Value Type is missing");
		}
		else if (m_valueType.equals(m_IntType))
		{
			try
			{
				m_value = new Integer(theValue);
			}
			catch (NumberFormatException ex)
			{
				System.out.println("ValueHandler: onValue: invalid integer format");
				throw new UnexpectedXMLValueException("Invalid Integer value format: " + ex.getMessage());				
			}
		}
		else if (m_valueType.equals(m_FloatType))
		{
			try
			{
				m_value = new Float(theValue);
			}
			catch (NumberFormatException ex)
			{
				System.out.println("ValueHandler: onValue: invalid float format");
				throw new UnexpectedXMLValueException("Invalid float value format: " + ex.getMessage());
			}
		}
		else if (m_valueType.equals(m_StringType))
		{
			m_value = theValue;
		}
		else if (m_valueType.equals(m_BooleanType))
		{
			m_value = new Boolean(theValue);
		}
		else
		{
			// unknown type
			throw new UnexpectedXMLValueException("Invalid value type: " + m_valueType);			
		}
		
		return;
	}
		
	public boolean onAttribute(String attrName, String value)
	{
		boolean bReturn	= false;
		
		String theValue = makeSubstitutions(value);
			
		// test it
		if (attrName.equals("dataType"))
		{
			if (-1 != m_SupportedTypes.indexOf(theValue))
			{
				// TODO: Check this
				// This is ugly, we should do an equals test just to be sure
				m_valueType = theValue;
				bReturn 	= true;	
			}			
		}
		
		return bReturn;
	}

	/**
	 * Helper function to retrieve the current value
	 * @return Object the current value, (it's up to the requestor to cast it as needed)
	 */
	public Object getValue()
	{
		return m_value;
	}
	
	/**
	 * Helper function that returns the passed in String with substitutions as needed
	 * 
	 * @param	value original value (associated with $$s)
	 * @return	String the make substititions on the value
	 */
	protected String makeSubstitutions(String value)
	{
		StringBuffer	newValue	= new StringBuffer(value);
		String			theName		= null;
		String			theNewValue	= null;
		
		int				iStartIndex = newValue.toString().indexOf(kMarker);
		int				iStopIndex  = -1;
		
		while (-1 != iStartIndex)
		{
			iStopIndex = newValue.toString().indexOf(kMarker, iStartIndex + 2);
			
			if (-1 != iStopIndex)
			{
				// we have the start & stop, so get name
				theName = newValue.toString().substring(iStartIndex + 2, iStopIndex);

				// Get the replacement (if any)
				theNewValue = null;
				
				if (null != m_substitutions)
				{
					theNewValue = (String)m_substitutions.get(theName);
				}
				
				if (null != theNewValue)
				{
					newValue.replace(iStartIndex, iStopIndex + 2, theNewValue);
				}
				else
				{
					// no replacement, so just drop the markers
					newValue.replace(iStartIndex, iStopIndex + 2, theName);
				}

				// loop again
				iStartIndex = newValue.toString().indexOf(kMarker);
			}
			else
			{
				// encountered a start test without a final marker, stop trying
				iStartIndex = -1;
			}
		}
				
		return newValue.toString();
	}
	
	protected final String 	kMarker 			= "$$";
	protected final String	m_SupportedTypes	= "string;integer;float;boolean";
	protected final String	m_StringType		= "string";
	protected final String	m_IntType			= "integer";
	protected final String	m_FloatType			= "float";
	protected final String	m_BooleanType		= "boolean";
	
}//end: ValueHandler
