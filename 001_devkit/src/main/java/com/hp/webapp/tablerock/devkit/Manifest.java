package com.hp.webapp.tablerock.devkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/* Class MANIFEST
 * Global strings for the devices.
 */

public class Manifest
{
	public static class ManifestElement
	{
		public String	m_sKey	= null;	// Key item
		public String	m_sValue = null;	// Value item
		ManifestElement	(
						String	sKey,
						String	sValue
					 )
		{
			this.m_sKey	= sKey;
			this.m_sValue = sValue;
		}
	}
	
	/**
	 * This is static, so each new Manifest replaces the file read by every static getter. It is
	 * null when verifyFile found nothing.
	 */
	private static File	m_File;
	
	/** Constructor.
	 * @param Filename The name of the file to be processed in this local
	 *                 directory.
	 */
	public Manifest	(
					String	sFilename,
		               String   sRealPath,
	                    String   sDocumentPath
				)
	{
		m_File = verifyFile(sFilename, sRealPath, sDocumentPath);
	}

	/** Look for the specified file first in the "defaults" directory; if not
	 * found there and the name is relative, look in the "defaults/" directory
	 * under sRealPath, then under sDocumentPath; an absolute name is used as it is.
	 * @param Filename The name of the file to be processed.
	 * @return The file found, or null if it does not exist.
	 */
	private File verifyFile (String sFilename, String sRealPath, String sDocumentPath)
	{
		File	theFile = null;
		
		// This location is checked first for every name, absolute ones included, relative to the
		// working directory.
		theFile = new File(IDevKitConstants.DefaultsDir, sFilename);
		if (theFile.exists())
			return theFile;
		
		theFile = new File(sFilename);
		if (!theFile.isAbsolute())
		{
			// The paths are joined by plain concatenation, so sRealPath and sDocumentPath must end
			// with a separator.
			theFile = new File(sRealPath + IDevKitConstants.DefaultsDir + "/", sFilename);
			if (theFile.exists())
				return theFile;
			
			theFile = new File(sDocumentPath + IDevKitConstants.DefaultsDir + "/", sFilename);
			if (theFile.exists())
				return theFile;
		}
		else if (theFile.exists())
			return theFile;
		
		System.out.println("File: " + sFilename + ", does not exist locally.");
		return null;
	}
	
	/** Attempts to find the value [*] associated with the given key
	 * from the Manifest file and return it as a String.
	 * [*]Assumes Key/Value pair is delimted by an equals sign.
	 * @param key The key to look for that relates to the value being
	 *        searched.
	 * @return The String value of the key is returned.  An empty string is
	 *         returned if the key is not found or has no value; the Java
	 *         version is returned if the file cannot be read.
	 */
	public static String getString(String key)
	{
	    String strLine; // Used for each line read in.
	    StringTokenizer st;
	    String token;
	    String value;
	    
	    try (BufferedReader br = new BufferedReader(new FileReader(m_File)))
	    {
			while ((strLine = br.readLine()) != null)
			{
			   // Process comments, i.e., Any line beginning with 
			   // a delimeter will be considered a comment.
			   if (strLine.startsWith(";"))
				  continue;
			   
			   // The tokenizer splits at every '=' and skips empty tokens. "a = b = c" yields the
			   // value "b", and a line "=x" yields the key "x" with no value.
			   st = new StringTokenizer(strLine, "=");
			   if ( st.hasMoreElements() )
			   {
				  token = st.nextToken().trim(); 
				  // Keys match case-insensitively, and the first matching line wins.
				  if (token.toUpperCase().equals(key.toUpperCase()))
				  {
					 value = "";
					 try	{
						value = st.nextToken().trim();
					}
					catch (NoSuchElementException nse)	{
					}
					br.close();
					return value;
				  }
			   }
			}
	    }
	    catch ( IOException io )
	    {
		    return System.getProperty("java.version");
	    }
	    
	    return "";
	}
	
	/** Attempts to find the value [*] associated with the given key
	 * from the Manifest file and return it as an integer.
	 * [*]Assumes Key/Value pair is delimted by an equals sign.
	 * @param key The key to look for that relates to the value being
	 *        searched.
	 * @return The integer value of the key is returned.
	 * @return A -1 is returned if requested key is not found.
	 */
	public static int getInt(String key) throws Exception
	{
	    String strLine; // Used for each line read in.
	    StringTokenizer st;
	    String token;
	    Integer finalToken;
	    int iReturnValue = -1;
	    
	    try (BufferedReader br = new BufferedReader(new FileReader(m_File)))
	    {
			while ((strLine = br.readLine()) != null)
			{
			   // Process comments, i.e., Any line beginning with 
			   // a delimeter will be considered a comment.
			   if (strLine.startsWith(";"))
				   continue;
			   
			   st = new StringTokenizer(strLine, "=");
			   if ( st.hasMoreElements() )
			   {
				  token = st.nextToken().trim();
				  if ( token.toUpperCase().equals( key.toUpperCase() ) )
				  {
					 br.close();
					 
					 try	{
						// A value that is not an integer throws NumberFormatException out of this
						// method. The -1 default cannot be told apart from a stored -1, and any
						// negative stored value also prints the not-found message.
						finalToken = new Integer(st.nextToken().trim());
						iReturnValue = finalToken.intValue();
					}
					catch (NoSuchElementException nse)	{
						System.out.println( "GetInt - Exit forced while trying to get values." );
					}
					break;
				  }
			   }
			}
	    }
	    catch ( IOException io )
	    {
		    System.out.println( "GetInt - File cannot be found." );
	    }
	    
	    if (iReturnValue < 0)
	    		System.out.println( "GetInt - Could not find value for key: " + key );
	    
	    return iReturnValue;
	}

	/** Attempts to find the value [*] associated with the given key
	 * from the Manifest file and return it as a float.
	 * [*]Assumes Key/Value pair is delimted by an equals sign.
	 * @param key The key to look for that relates to the value being
	 *        searched.
	 * @return The float value of the key is returned.
	 * @return A -1 is returned if requested key is not found.
	 */
	public static float getFloat(String key) throws Exception
	{
	    String strLine; // Used for each line read in.
	    StringTokenizer st;
	    String token;
	    Float finalToken;
	    float fReturnValue = -1;
	    
	    try (BufferedReader br = new BufferedReader(new FileReader(m_File)))
	    {
			while ((strLine = br.readLine()) != null)
			{
			   // Process comments, i.e., Any line beginning with 
			   // a delimeter will be considered a comment.
			   if (strLine.startsWith(";"))
				   continue;
			   
			   st = new StringTokenizer(strLine, "=");
			   if ( st.hasMoreElements() )
			   {
				  token = st.nextToken().trim();
				  if ( token.toUpperCase().equals( key.toUpperCase() ) )
				  {
					 br.close();
					 
					 try	{
						// The same rules as getInt apply: parse errors propagate, and negative
						// results print the not-found message.
						finalToken = new Float(st.nextToken().trim());
						fReturnValue = finalToken.floatValue();
					}
					catch (NoSuchElementException nse)	{
						System.out.println( "GetFloat - Exit forced while trying to get values." );
					}
					break;
				  }
			   }
			}
	    }
	    catch ( IOException io )
	    {
		    System.out.println( "GetFloat - File cannot be found." );
	    }
	    
	    if (fReturnValue < 0)
	    		System.out.println( "GetFloat - Could not find value for key: " + key );
	    
	    return fReturnValue;
	}
	
	/** Attempts to find the Keys and Values [*] associated with the given section
	 * from the Manifest file and return it as a Hashtable.
	 * [*]Assumes that the given section does not contain any children.
	 * A section ends at the next line containing "[", at a blank line or at
	 * the end of the file. Meaning, children for now are not supported.
	 * @param key The section key to look for. Section keys should be of the
	 *        format [key].
	 * @return Hashtable elements containing the entire section, keyed by their
	 *         position, or null if the section is not found.
	 */
	public static Hashtable getSection(String key) throws Exception
	{
	    String strLine = null; // Used for each line read in.
	    Hashtable hReturnTable = null;
	    String sectionLine = "";
	    ManifestElement oElement = null;
	    
		try (BufferedReader br = new BufferedReader(new FileReader(m_File)))
		{
			
			strLine = br.readLine();
			while ( strLine != null )
			{
				// Process comments, i.e., Any line beginning with a delimeter will
				// be considered a comment. These are irrelvevent in this context.
				if (strLine.startsWith(";"))
				{
					strLine = br.readLine();
					continue;
				}
				
				// Only the key is upper-cased, so the header in the file must be upper case:
				// getSection("net") matches "[NET]" but never "[Net]". Because this is a prefix
				// test, "[NET]x" also matches.
				if ( strLine.trim().startsWith("[" + key.toUpperCase() + "]") )
				{
					// If here, found correct section, so now process it, until a new
					// section indicator is encountered, ie, [ or blank line or a null.
					hReturnTable = new Hashtable();
					int i = 0;
					
					// sectionLine starts as "" so this loop runs. A later header with the same key
					// starts a new table, so the last such section wins.
					while ( sectionLine != null )	{
						sectionLine = br.readLine(); 
						
						// Any '[' on the line ends the section, even one inside a value or a
						// comment line.
						if ( (sectionLine == null) || (sectionLine.indexOf("[") >= 0) )
							break;
						
						if ( sectionLine.trim().length() == 0 )
							break;	
						
						// Break out string into KEY/VALUE pairs and save them in Hashtable.
						// Process comments, i.e., Any line beginning with 
						// a delimeter will be considered a comment.
						if ( sectionLine.startsWith(";") )
							continue;
						 
					   	StringTokenizer st = new StringTokenizer(sectionLine, "=");
					   	if ( st.hasMoreElements() )
					   	{
			  				String token = st.nextToken().trim();
			  				
							try	
							{
								// A key without a value is skipped without using an index, so
								// positions stay 0..n-1.
								String value = st.nextToken().trim();
								oElement = new ManifestElement(token, value);
								// Hashtable keeps no order, so the Integer position records file
								// order: three pairs are stored under 0, 1 and 2.
								hReturnTable.put(new Integer(i), oElement);
								i++;
							}
							catch (NoSuchElementException nse)
							{
								System.out.println( "GetSection - Exit forced while trying to get values." );
							}
			  			}
					}
					
					// The line that ended the section goes back to the outer loop, so a following
					// header is checked without reading past it.
					strLine = sectionLine;
					// Do not have to do a readLine after a while, because we have already
					// determined that the line just read was a section line. So we need to
					// process it!
				}
				else {
					strLine = br.readLine();
				}
			}
		   
			br.close();
		}
	    catch ( IOException io )
	    {
		    System.out.println( "GetSection - File cannot be found." );
	    }
	    
	    if (hReturnTable == null)
	    		System.out.println( "GetSection - Could not find section for key: " + key );
	    
	    return hReturnTable;
	}
}
