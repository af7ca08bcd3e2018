package com.hp.webapp.tablerock.devkit;

import com.hp.webapp.tablerock.devkit.parser.DeviceMapHandler;
import com.hp.webapp.tablerock.devkit.parser.XMLParser;
import com.hp.webapp.tablerock.devkit.parser.XMLParserException;
import com.hp.webapp.tablerock.devkit.pml.PrinterObject;
import com.hp.webapp.tablerock.devkit.pml.PrinterObjectAttribute;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/** This implimentation of an Attribute class maps elements from one
 * logical value to another. The constructor takes an XML file that
 * describes the mapping.
 * <P />This class is listener compatible, allowing other objects
 * to be alerted to changes in elements where the mapping has been
 * inserted.  The changes returned from this class are reflecting
 * the mapped values.
 * <P />Wild card entries of the map are expanded into real element
 * names.  Both update and the ElementChangeListener event contribute
 * to the internal state of the class.
 */
public class MapAttribute extends Attribute
   implements ElementChangeListener
{
   
   /** This is the attribute object being mapped */
   private Attribute	m_attribute;
   /** This is the filename for the Map definition being used */
   private String   	m_MapFilename;
   
   /** This map is used as a set of map to map commands, where
    * the wild card values are used, i.e., two way mapping.
    */   
   private TreeMap	m_dynTree;
   /** This map is used for tracking objects that are reported
    * back on the event listener. It maps the names of the embedded
    * attribute back to the names used by this class.
    */   
   private TreeMap	m_trappedObjects;
   
   
   /** This is the standard constructor for this class, it takes
    * a map file and a attribute to be mapped.
    * @param filename A Valid and correct map file describing
    * the set of map to map objects.
    * @param theAttribute An attribute for the objects being mapped.
    * @throws MapAttributeException If the map file cannot be parsed
    * this exception will be thrown.
    */   
   
   public MapAttribute(String filename, Attribute theAttribute)
      throws MapAttributeException
   {
      
      this.m_attribute = theAttribute;
      m_MapFilename = filename;
      
      // Internal maps used in processing
      m_dynTree = new TreeMap();
      // Both trees must exist before parseMapFile, because the map handler fills m_Tree and
      // m_dynTree directly.
      m_trappedObjects = new TreeMap();
      
      if (!parseMapFile())
      {
         throw(
				new MapAttributeException(
							     "MapAttribute: Constructor: " +
							     "Unable to parse the Map XML file. " +
							     "Constructor failed."
							  )
			 );
      }
      
      // Now need to handle the wildcards, expanding them into
      // real values
      
      expandDynamicMap();
      
      // Now add as a listener to the attribute
      
      TreeSet listenElems = new TreeSet();
      // Listening for added and removed elements lets wildcard entries follow objects that appear
      // or vanish after construction.
      listenElems.add(IDevKitConstants.InternalAddElement);
      listenElems.add(IDevKitConstants.InternalRemoveElement);
      
      try  {
	       m_attribute.addElementChangeListener(this, listenElems);
      } catch (ElementChangeListenerException Ex) {
	      // A failed registration is only printed, and the map then stays as expanded here.
	      System.out.println(Ex.toString());
      }
   }
   
   /** Constructor to copy the object, i.e., copy constructor.
    * @param that The object to be duplicated.
    */   
   
   public MapAttribute(MapAttribute that)
   {
      // Parent Class
      m_Tree = null;    
      // The trees are cloned shallowly. m_dynTree is copied already inverted, so it is not
      // expanded again.
      m_Tree = (TreeMap)that.m_Tree.clone();
      
      // Local additions
      m_dynTree = (TreeMap)that.m_dynTree.clone();
      // Listeners of the original are not carried over, so the copy starts with no trapped names.
      m_trappedObjects = new TreeMap();
      m_MapFilename = that.m_MapFilename;
      
      m_attribute = that.m_attribute.duplicate();
      
      // Now add as a listener to the copied attribute (none when the
      // attribute cannot be duplicated, see PrinterObjectAttribute)
      
      TreeSet listenElems = new TreeSet();
      listenElems.add(IDevKitConstants.InternalAddElement);
      listenElems.add(IDevKitConstants.InternalRemoveElement);
      
      try  {
	       // duplicate() may give null, and the copy then has no embedded attribute to listen to.
	       if (m_attribute != null) {
		     m_attribute.addElementChangeListener(this, listenElems);
	       }
      } catch (ElementChangeListenerException Ex) {
	      System.out.println(Ex.toString());
      }
   }
   
   /** This method parses the given Map file, found in the setting
    * of the class variable, m_MapFilename.
    * @return true if successful, else false if an error some error occured
    * during processing.
    */   
   
   private boolean parseMapFile()
   {
      boolean bReturn = true;
      
      // This handler will parse the map file into the element trees
      // of this class.  We only want this handler temporaraly.
      
      DeviceMapHandler theHandler =
	 new DeviceMapHandler(m_Tree, m_dynTree);
      
      XMLParser theParser = new XMLParser();
      
      try
      {  theParser.parseDocument(theHandler, m_MapFilename); }
      catch (XMLParserException ex)
      {
	 System.out.println(m_MapFilename + " could not be parsed.  Constructor failed");
	 bReturn = false;
      }
      
      return (bReturn);
   }
   
   /** A pass through method to the embeded attribute, get the last
    * error string from that attribute.
    */   
   
   public String getLastError()  
   { return m_attribute.getLastError(); }
   
   /** A pass through method to the embedded attribute, it will get
    * a set of keys (as an iterator) based on the optional name filter.
    * Unlike the getNameIterator in the base class, this one will
    * use the map provided by the map file.
    */   
     
    public Iterator getNameIterator(String nameFilter) {     
	    
	    if (m_attribute instanceof PrinterObjectAttribute)
	    {
		    ((PrinterObjectAttribute) m_attribute).updateDynObjects();
	    }
	    
	    TreeMap cloneTree = null;
	    
	    synchronized(this)
	    {
		// The names are copied under the lock so the returned iterator is not disturbed when
		// m_Tree changes later.
		cloneTree = (TreeMap) m_Tree.clone();
	    }
	    
	    return (new NameIterator(nameFilter, cloneTree.keySet()));
    }
   
   /** Gets the Element contained in the embedded attribute, note
    * that this one takes into account the map and searches the
    * map tree, then looks at the real element and gets the value
    * from its embeded attribute.
    * @param elem The element to be searched for
    * @return The object element returned, will be null if not found
    */    
    
    public Object getContainerElement(String elemName)
    { 
	    // m_Tree maps a view name to a real element name. An unmapped name returns null without
	    // asking the embedded attribute.
	    String elem = (String) m_Tree.get(elemName);
   	    
	    if (elem == null) { return null; }			
	    return (m_attribute.getElement(elem));
    }
   
   /** Sets an Element to its new value
    * @param elem Element to be set
    * @param value Value to set the element to
    */    

    public void setContainerElement(String elemName, Object value)
    { 
	    String elem = (String) m_Tree.get(elemName);
   	    
	    // Values for unmapped names are dropped silently.
	    if (elem != null) {
		    m_attribute.setElement(elem, value); 
	    }
    } 
   
   /** This is the event handler for the 'ElementChangeListener' event.
    * This method will receive events of change from this class's 
    * embedded Attribute, change the name of the element, then pass
    * as if they are not coming from the embedded attribute, but from
    * this class (so the attribute looks clean).
    * Notice that there are two special cases, one for AddElements
    * and one for RemoveElements, take note specifically of what
    * these do.
    * @param evt The event sent by the attribute, this can also be
    * two special events InternalAddElements and InternalRemoveElements
    * which modify the internal structure.
    */   
   
   public void elementChange(ElementChangeEvent evt)
   {
      String internalElemName = evt.getElemName();
      
      // Internal add and remove events carry the Set of changed real names as their new value and
      // edit m_Tree. Every other event is renamed back through m_trappedObjects, and a name that
      // was never trapped is forwarded as null.
      if (internalElemName.startsWith(IDevKitConstants.Attribute_InternalPrefix))
      {
	      // Internal event from the embedded attribute: a compound
	      // object was added or removed, this can effect the map.
	      
	      Set changedElems = (Set)evt.getNewValue();
	      String wildcard;
	      String viewName;
	      Iterator dynIter = m_dynTree.keySet().iterator();
					      
	      while (dynIter.hasNext())
	      {
		      wildcard = (String)dynIter.next();
		      // After expandDynamicMap, m_dynTree maps a real-name pattern to its view name.
		      viewName = (String)m_dynTree.get(wildcard);
		      
		      String wildcardValue = wildcard;
		      int indexOfSpecialChar = wildcard.indexOf("#");
		      
		      // Set boolean to true  if wildcard is a collection, false if not
		      boolean isCollection = false;
		      // Only a '#' after the first character marks a collection, and the text before it is
		      // the prefix.
		      if (indexOfSpecialChar > 0) {
			    // New wildcard.
			    wildcardValue = wildcard.substring(0, indexOfSpecialChar);
			    isCollection = true;
		      }
		      
		      Iterator iter = new NameIterator(wildcardValue, changedElems);
		      
		      while (iter.hasNext())
		      {
			      String dynMapValue = (String)iter.next();
			      // An empty name means no mapping and is skipped below.
			      String dynMapName = new String();
		      	
			      if (isCollection) {
				    // For a collection only the pattern name itself maps, to the bare view name:
				    // pattern "p#" with view "v" gives v -> "p#".
				    if (dynMapValue.equals(wildcard)) {
					    dynMapName = viewName;
					    dynMapValue = wildcard;
				    }
			      } else {
				    // Plain patterns append the suffix: pattern "p.x" with view "v" and added name
				    // "p.x.3" gives v.3 -> "p.x.3". Names with a '#' after the first character are
				    // skipped.
				    if (!(dynMapValue.indexOf("#") >0) ) {
				    	    dynMapName =
				    		viewName + (dynMapValue.substring(wildcardValue.length()));
				    }
			      }
			      // Only add stuff that actually has a map name associated.
			      if (dynMapName.length() > 0)	{
			    	     if (internalElemName.equals(IDevKitConstants.InternalAddElement))	{
					    m_Tree.put(dynMapName, dynMapValue);
				     }
				     else if (internalElemName.equals(IDevKitConstants.InternalRemoveElement))	{
					    // Removal only drops the m_Tree entry; any m_trappedObjects entry for it
					    // stays.
					    m_Tree.remove(dynMapName);
				     }
				}
		      }
	      }
				      
      }
      else
      {  // Just a normal event.
	 
	 // Essentially this will reference the map (real map holding
	 // information to map real of virtual elements) to map
	 // the elems
				      
	 super.fireElementChangeEvent(
				      (String)m_trappedObjects.get(evt.getElemName()),
				      evt.getOldValue(),
				      evt.getNewValue()
				   );
      }
   }
   
   /** This method expands the dynamic tree and insterts the expanded
    * list into the main list. This is then available by tests before
    * and after update.  This code also creates the inverse of the
    * dynamic tree and stores it back in m_dynTree.  We now have a two
    * way mapping, as we'll need it for the InternalAddElement and
    * InternalRemoveElement code.
    */   
   
   protected void expandDynamicMap()
   {
      String mappedElem;	// The expanded (real) element name
      String elemValue;		// The 'elemValue : elemName' relationship
      Object element;		// The object retrieved by 'elemValue'
     
      String mappedValue;       // The mapped element name
      
      boolean isMappedCollection;
      boolean isCollection;
      
      // Results are collected in new trees and merged after the loop, since m_dynTree is being
      // iterated.
      TreeMap newElemTree = new TreeMap();
      TreeMap inverseDynTree = new TreeMap();
      
      if (m_attribute instanceof PrinterObjectAttribute) {
	((PrinterObjectAttribute) m_attribute).updateDynObjects();
      }
      
      Iterator iterator = new NameIterator(null, m_dynTree.keySet());
			      
      // Create the inverse tree, using the dynamic tree as a basis
      // for processing.  We get this by using the elem value as
      // the key and negating the two.  Because this is a two way
      // map (send events back an forth), we need this structure.
      
      while (iterator.hasNext())     {
	
	    // m_dynTree : Contains map to map (elemValue : elemName map
	    // possibly containing wildcards)
	
	    mappedElem = (String)iterator.next();
	    // Before inversion m_dynTree maps a view name to a real-name pattern, as read from the map
	    // file. If two view names share a pattern, the inverse keeps only the last one.
	    mappedValue = (String)m_dynTree.get(mappedElem);
	    
	    // Create a two way map, this is where that is established.
	    
	    inverseDynTree.put(mappedValue, mappedElem);
	    
	    String fixedValue = mappedValue;
	    
	    // Check for wildcard existance! Don't have them all immediately
	    int indexOfSpecialChar = fixedValue.indexOf("#");
	    
	    isCollection = false;
	    isMappedCollection = false;
	    
	    // If there is a wildcard then strip it off, in this
	    // version we allow an named root to be used
	    
	    if (indexOfSpecialChar > 0) {
		    // New wildcard.
		    isMappedCollection = true;
		    fixedValue = fixedValue.substring(0, indexOfSpecialChar);
	    }
	    
	    // Now compare this fixed value (i.e., without the '#') to the
	    // set of objects it would hit. If the object value matches
	    // the beginning of the object, then proceed
	    
	    Iterator iter = new NameIterator(fixedValue, m_attribute.m_Tree.keySet());
	    
	    while (iter.hasNext())  {
		  
		  // Process the keys, we get the elemValue, however we need
		  // to determine the elem name.
		  
		  elemValue = (String)iter.next();
		  
		  // The prefix is checked again so only names that really begin with fixedValue are
		  // mapped.
		  if (elemValue.startsWith(fixedValue)) {
			// Set boolean to true  if object is a collection, false if not
			isCollection = false;
			
			// Get the actual element value from the proxy, and see if the
			// object is a collection
			
			element = m_attribute.m_Tree.get(elemValue);
			
			// Only a PrinterObject can count as a collection.
			if (element instanceof PrinterObject)
			{
			   isCollection =
			      ((PrinterObject)element).isCollection();
			}
			
			// Okay, when the two are equal then we are looking
			// at an indexed element which is a collection, so
			// handle it as such.
			
			String elemName = mappedElem + (elemValue.substring(fixedValue.length()));
	
			// The view name takes the real name's suffix: view "v", pattern "p.x" and real name
			// "p.x.3" give "v.3". A collection under a plain pattern gets no entry.
			if ((isCollection) && isMappedCollection) { 
			      // A collection under a '#' pattern maps to the pattern itself, not to the real
			      // name.
			      newElemTree.put(elemName, mappedValue);
			} else if ((isCollection) && !isMappedCollection) {
			     // Nothing really, we don't assert to dynTree any values,
			     // we actually use it.
			} else {			 
			    newElemTree.put(elemName, elemValue);
			}
		} 
	  }
      }
      
      // m_dynTree now holds the inverse, so this method must not run again until the map file has
      // been reparsed. update clears and reparses first.
      m_dynTree.clear();
      m_dynTree.putAll(inverseDynTree);
      // These entries are merged over the direct mappings the parser already placed in m_Tree.
      m_Tree.putAll(newElemTree);
      
   }
   
   /** toString function to assit in debugging, it lists the elements
    * that are mapped and the actual element values.
    * @return The mapped values for the attribute.
    */    
    
    public String toString()
   {
      StringBuffer strBuf = new StringBuffer("com.hp.webapp.devkit.MapAttribute: ");
      strBuf.append("filename = ");
      
      strBuf.append(m_MapFilename);
      strBuf.append(IDevKitConstants.CRLF);
      
      Iterator iter = m_Tree.keySet().iterator();
      
      while (iter.hasNext())
      {
	    String key = (String)iter.next();
	    
	    strBuf.append("  - ");
	    strBuf.append(key);
	    strBuf.append(" = '");
	    
	    strBuf.append(m_attribute.getElement((String) m_Tree.get(key)));
	    strBuf.append("'");
	    
	    strBuf.append(IDevKitConstants.CRLF);
      }
      
      return (strBuf.toString());
   }
   
   /** Method to update all values using the naming system in the
    * real data source.  This call is handled by the embedded
    * attribute.
    * @param updateType The update type to be preformed, this is
    * sent to the real attribute.
    * @param updateTarget The object target to cause the update,
    * this is sent to the  real attribute
    */    
     
    public boolean update(String updateType, String updateTarget) 
   {  
      // The map is rebuilt only when the embedded update succeeds.
      boolean bReturn = m_attribute.update(updateType, updateTarget);
      
      if (bReturn)
      {
	 // Both trees are cleared because parsing fills them again. Expansion runs even when the parse
	 // failed, over whatever was read.
	 m_Tree.clear();
	 m_dynTree.clear();
	 
	 // Now reparse and update the map
	 bReturn = parseMapFile();
	 expandDynamicMap();
      }	  
      else
      {
	      // Reflect any internal errors back to the error method.
	 setLastError(m_attribute.getLastError());		
      }
      
      return bReturn;
   }
   
   /** Method required by the parent abstract class, this will
    * create a duplicate of the object.
    * @return A new MapAttribute is returned identical to this one.
    */   
    
    public Attribute duplicate()  
   {
      return new MapAttribute(this);
   }
   
   /** Add a set of elements to the map Attribute.  This method
    * will take the Set, translate it into set of elements that
    * can be invoked against the embedded attribute.
    */   
    
    public Map addElementChangeListener(ElementChangeListener listener, 
					      Set elemNames)
					throws ElementChangeListenerException  {
					      
	   Set elements = new TreeSet();
	   HashMap map = new HashMap();
	   HashMap mapReturn = new HashMap();
	   Iterator it = elemNames.iterator();
	   
	   while (it.hasNext()) {
		 String elemName = (String)it.next();
		 // Names with no mapping are dropped silently.
		 String mappedName = (String)m_Tree.get(elemName);
		 
		 if (mappedName != null) {
		       // m_trappedObjects maps the real name back to the view name. If two view names
		       // share a real name, the last one wins.
		       elements.add(mappedName);
		       // For recovering back to internal ElementChangeEvents.
		       m_trappedObjects.put(mappedName, elemName);
		 }
	   }
	   
	   if (!elements.isEmpty ()) {
		 // This object, not the caller's listener, registers with the embedded attribute, and its
		 // events return through elementChange.
		 map = (HashMap) m_attribute.addElementChangeListener(this,
								    elements);
		 
		 if (map != null) {
		       // Need to fix up the return hash
		       // map (right now it has mapped names
		       // and not the actual mapping)
		       it = map.keySet().iterator();
		       
		       while (it.hasNext()) {
			     String mappedName = (String)it.next();
			     String elemName = (String)m_trappedObjects.get(mappedName);
			     
			     // The embedded attribute reports real names, so the keys are translated back to
			     // view names.
			     mapReturn.put(elemName, map.get(mappedName));
		       }
		 }
	   }
	   
	   // When nothing was registered, the listener is not added here either.
	   if (mapReturn.isEmpty()) {
		 return null;
	   }
	   
	   // Important, now assert to local queue.
	   super.addElementChangeListener(listener, mapReturn.keySet()); 
	   
	   return mapReturn;
    }
   
   /** Method to query the listeners and see if the element is
    * actually being listened to.
    */  
     
    private boolean isElementBeingListened(String element) {
	
	// This checks view names across all listeners still registered.
	HashMap theListeners = m_handler.getListeners();
	Iterator iter = theListeners.keySet().iterator();
	
	while (iter.hasNext()) {
	      ElementChangeListener thisListener = (ElementChangeListener) iter.next();
	      Set elemSet = (Set)theListeners.get(thisListener);
	      
	      if (elemSet.contains(element)) {
		    return true;
	      }
	}
	return false;
    }
   
   /** Method to remove the listener. When no listeners of any kind
    * are left, this class also stops listening to the mapped elements
    * of the embedded attribute; it keeps listening for added and
    * removed elements.
    */    
    
    public void removeElementChangeListener(ElementChangeListener listener)    {
	
	// Parent class handles tracker, etc.
	
	super.removeElementChangeListener(listener); 
	
	// Only the mapped elements are unlinked. The internal add and remove registrations stay, so
	// wildcard tracking continues, and m_trappedObjects is not cleared.
	if (!m_handler.hasListeners())	{
	      // No more listeners of any kind, delink the mapped elements
	      m_attribute.removeElementChangeListener(this, m_trappedObjects.keySet());
	}
	
    }
   
   /** Same as the previous case, we need to reduce the set
    * of elements mapped before passing it along.
    */   
    
    public void removeElementChangeListener(ElementChangeListener listener, 
					      Set elemNames)  {
					      
	Set mappedElemNames = new TreeSet();
	Iterator it = elemNames.iterator();
	
	// Parent class handles tracker, etc.		
	super.removeElementChangeListener(listener, elemNames); 
	
	// The parent removal has already run, so this listener's own entries are not counted by
	// isElementBeingListened.
	while (it.hasNext())  {
	      String elemName = (String)it.next();
	      String mappedName = (String)m_Tree.get(elemName);
	      
	      //  Before we generate a mappedElemNames (the collection to unlink from
	      // the embedded attribute, we must make sure that that element isn't being listened
	      // to by someone else, if it is just forget about it.
	      
	      if (mappedName != null && !isElementBeingListened(elemName))	{
		    mappedElemNames.add(mappedName);
	      }
	}
	
	if (!mappedElemNames.isEmpty ()) {
	      // The embedded attribute must also stop sending these elements to this class.
	      m_attribute.removeElementChangeListener(this, mappedElemNames);
	}
    }
   
   /** Method to get a internal element from the embedded
    * attribute.
    */   
    
    protected Object getInternalElement(String elemName)
   {
      // The name is passed through unmapped, so callers use real element names here.
      return m_attribute.getInternalElement(elemName);
   }
   
   /** Method to set an internal element to the embedd
    * attribute.
    */    
    
    protected void setInternalElement(String elemName, Object value)
   { m_attribute.setInternalElement(elemName, value); }
   
}
