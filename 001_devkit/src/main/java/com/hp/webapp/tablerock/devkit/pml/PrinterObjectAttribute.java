package com.hp.webapp.tablerock.devkit.pml;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.ElementChangeHandler;
import com.hp.webapp.tablerock.devkit.ElementChangeListener;
import com.hp.webapp.tablerock.devkit.ElementChangeListenerException;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.NameIterator;
import com.hp.webapp.tablerock.devkit.parser.DeviceObjectsHandler;
import com.hp.webapp.tablerock.devkit.parser.XMLParser;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/** 
 * This class represents Attributes of Printer objects.
 *   
 *   - the objects are described in an XML file, one object per element
 *   - an element may address a single bit of a collection object using the form
 *      element#bitName
 *   - the implementor should provide the access to the device through:
 *      * setAddress(String)
 *      * getValue(String)
 *      * setValue(String, Object, int)
 *      * setTrap(String)
 *      * turnOffTrap(String)
 * 
 * Trappable objects are tracked with TrappedObject instances, keyed by their oid.
 */
public abstract class PrinterObjectAttribute extends Attribute implements IDevKitConstants
{
    /**
     * the filename holding the raw XML document representing the object tree (one obj per elem)
     */
    protected String m_filename = "";
    
    /** 
     * the tree holding the dynamic objects description
     * this map IS NOT thread-safe   
     */
    protected TreeMap m_DynObjects;
    
    /** 
     * the tree holding the trapped objects
     * this map IS NOT thread-safe   
     */
    protected TreeMap m_trappedObjects;
    
    /**
     * the only constructor for this class that takes the device
     * and the filename as parameters
     * @param   dev       the Device calling this method
     * @param   filename  the filename we should parse
     * @throws  PrinterObjectAttributeException if the XML parsing fails.
     */
    protected PrinterObjectAttribute(Device dev, String filename)
                throws PrinterObjectAttributeException
    {
    	// the attribute holds the same address as the device
    	String address = (String)dev.getElement("Address");
    	// This runs inside the superclass constructor, so a subclass override of setAddress
    	// executes before the subclass's own field initializers and constructor body have run.
    	setAddress(address);
    		
    	// we parse the file specified by filename							
        m_filename = filename;
        
        // we initialize the trees holding objects
        m_DynObjects = new TreeMap();
        // Both maps must exist before load, since the parse handler receives m_DynObjects and
        // fills it while reading the file.
        m_trappedObjects = new TreeMap();
        // we load the file and update the Dynamics Objects
        load();
        // This must come after setAddress and load, because it reads every dynamic object from the
        // device through getValue and fills m_Tree from m_DynObjects.
        updateDynObjects();
    }
    
    /**
     * Read an parse the file holding the the description of the objects.
     *
     * Dynamic objects are only added to m_DynObjects; updateDynObjects then
     * updates the tree based on the current state of the device.
     *
     * @throws PrinterObjectAttributeException  if the parsing of the XML fails.
     */
    protected void load() throws PrinterObjectAttributeException
    {
        // we initialize the Handler
        DeviceObjectsHandler theHandler =
                new DeviceObjectsHandler(m_Tree, m_DynObjects);

        // we initialize the Parser
        XMLParser theParser = new XMLParser();

        try
        {
            // then we parse the document
            boolean theResult = theParser.parseDocument(theHandler, m_filename);
            // A false result carries its reason in the parser's last error, which is also kept as
            // this attribute's last error.
            if (!theResult)
            {
                setLastError(theParser.getLastError());
                throw new PrinterObjectAttributeException("PrinterObjectAttribute: load: parsing failed: ".concat(String.valueOf(theParser.getLastError())));
            }

        }
        catch (Exception ex)
        {
            // Every failure, including exceptions thrown by the parser, leaves load as a
            // PrinterObjectAttributeException, and that also aborts the constructor.
            throw new PrinterObjectAttributeException("PrinterObjectAttribute: load: parsing failed: ".concat(ex.toString()));
        }
    }
    
    /**
     * Checks the current list of Dynamic Objects, comparing it with the objects in 
     * the Object Tree. 
     * It updates the Tree based on the device and notifies the added and removed elements.
     */
    public synchronized void updateDynObjects()
    {        
        Iterator dynObjects = m_DynObjects.keySet().iterator();
        Set addedElements = new HashSet();
        Set removedElements = new HashSet();
         
        while (dynObjects.hasNext()) {
            String nextObj = (String) dynObjects.next();
            PrinterObject obj = (PrinterObject)m_DynObjects.get(nextObj);
            String oid = obj.getOid();
            // An object exists only while the device returns a non-null value for its oid; a read
            // error also counts as absent and removes the object from m_Tree.
            if (doesDynObjectExist(oid)) {
                // Only changes are reported: an object already in m_Tree that still exists
                // produces no event.
                if (!m_Tree.containsKey(nextObj)) {
                    m_Tree.put(nextObj, obj);

                    // collections are reported bit by bit
                    if (obj.isCollection()) {
                        int ii;
                        // Collections are reported as one entry per named bit out of bits 0 to 15.
                        // For example, with only bits 0 and 3 named, the set gets "elem#name0" and
                        // "elem#name3".
                        for (ii=0; ii<16; ii++) {
                            String bitName = 
                                        ((CollectionObject)obj).getBitName(new Integer(ii));
                            if (bitName != null)
                            {                                
                                addedElements.add(
                                  nextObj + "#" + bitName);
                            }
                        }
                    } else {
                        addedElements.add(nextObj);
                    }
                }
            } else {
                if (m_Tree.containsKey(nextObj)) {
                    m_Tree.remove(nextObj);
                    
                    // collections are reported bit by bit
                    if (obj.isCollection()) {
                        int ii;
                        for (ii=0; ii<16; ii++) {
                            String bitName = 
                                        ((CollectionObject)obj).getBitName(new Integer(ii));
                            if (bitName != null)
                            {
                                removedElements.add(
                                  nextObj + "#" + bitName);
                            }
                        }
                    } else {
                        removedElements.add(nextObj);
                    }
                }
            }
        }
        
        // check for added/removed Objects and notify appropriately.
        if (!addedElements.isEmpty())
        {
            // Each kind fires at most one event carrying the whole set, and an empty set fires
            // nothing.
            fireElementChangeEvent(":::ElementsAdded", "", addedElements);
        }
        if (!removedElements.isEmpty())
        {
            fireElementChangeEvent(":::ElementsRemoved", "", removedElements);
        }
    }
    
    /**
     * This method is called by updateDynObjects when we try to determine if we should
     * add or remove obj to the Tree.
     *
     * @param   oid  the Oid of the object we are checking on.
     * @return  true if Dynamic Object exists, else false
     */
    protected boolean doesDynObjectExist(String oid)
    {
        try
        {
            Object objectValue = getValue(oid);
            if (objectValue != null)
            {
                return true;
            }
        }
        catch(PrinterObjectAttributeException e)
        {
        	// A read failure is kept as the last error and treated as "does not exist".
        	setLastError(e.toString());
        }               
        
        return false;
    }

    /**
     * This method returns a name iterator for this Attribute.
     *
     * @param nameFilter  the name filter the iterator should consider
     * @return an iterator on the Attribute nodes
     */
    public Iterator getNameIterator(String nameFilter)
    {
        // This is called outside the lock because updateDynObjects synchronizes itself.
        updateDynObjects();
        
        TreeMap clone = null;
        synchronized(this) {
            // The shallow clone is taken under the lock, so the returned iterator walks a fixed
            // key set that later additions or removals in m_Tree cannot change.
            clone = (TreeMap)m_Tree.clone();
        }
        return (new NameIterator(nameFilter, clone.keySet()));
    }
    
    /**
     * This method returns an element from the Attribute.
     *
     * @param elemName  the name of the element to return
     * @return the Object requested or null
     */
    protected Object getContainerElement(String elemName)
    {
        // first we look for the object
        PrinterObject obj = getObject(elemName);
        
        if (obj != null)
        {
            // we found the object,  we will first check the read access 
            if (!obj.isRead())
            {
            	// the object does not have read access
            	setLastError("PrinterObjectAttribute: getContainerElement: this object is write-only");
            }
            else
            {
                // we extract the bit collection name, if any
                String bitCollection = extractBitCollection(elemName);
                // this will be a null String unless the element asked 
                // for is a specific bit.
                
                // we should now try to retrieve the value
                  
                // we first try to retreive the value using the oid
                String oid = obj.getOid();
                    // get oid for PrinterObject, 
                    // then use it to get the value from the device.
                
                // This is only necessary in the case where we are Trapping 
                // on an object and already have the info locally...
                
                TrappedObject trappedObj = (TrappedObject)m_trappedObjects.get(oid);
                // The cached trap value is used only when it is non-null; the cache is keyed by
                // oid, so a bit element and its whole element share it.
                if (trappedObj != null && trappedObj.getValue() != null)
                {
                    if (bitCollection == null)
                        return obj.mapObjToXml(trappedObj.getValue());
                    else
                        return((CollectionObject)obj).mapObjToXml(trappedObj.getValue(), bitCollection);
                }
                
                // if all else fails, go to the device
                try
                {
                    if (bitCollection == null)
                    {
                        // No specific bit...
                        return obj.mapObjToXml(getValue(oid));
                    }
                    else
                    {
                        return((CollectionObject)obj).mapObjToXml(getValue(oid), bitCollection);
                    }
                }
                catch (PrinterObjectAttributeException e)
                {
                    // A failed device read returns null, with the reason left in the last error.
                    setLastError(e.toString());
                }
            }
        }
        else
        {
            // this object does not exist
            setLastError("PrinterObjectAttribute: getContainerElement: this object does not exist");
        }
        
        // we return null if the element hasn't been found 
        // or if the value cannot be retrieved
        return null;
    }
    
    /**
     * This method sets an element from the Attribute.
     *
     * @param elemName  the name of the element to return
     * @param value  the Object holding the new value
     */
    protected void setContainerElement(String elemName, Object value)
    {
        // first we check if the new value isn't null
        if (value == null)
        {
            // we got a null new value
            setLastError("PrinterObjectAttribute: setContainerElement: new value is null");
        }
        else
        {
            // we look for the object
            PrinterObject obj = getObject(elemName);
            
            // Names with a "#bit" suffix resolve to null when the object is not a collection or
            // the bit is not defined.
            if (obj == null)
            {
                // we didn't find the object so it doesn't exist
                setLastError("PrinterObjectAttribute: setContainerElement: this object does not exist");
            }
            else
            {
                // we found the object, we will check the write access
                if (obj.isWrite())
                {
	                // the object has write access
	                
	                // we will get the bit collection if needed						
	                String bitCollection = extractBitCollection(elemName);
	                
	                try
	                {
	                    // we compute the new value
	                    Object mappedValue = null;
	                    // Writing a single bit is a read-modify-write: the full current value is
	                    // read from the device, the bit is merged in, and the whole value is
	                    // written back.
	                    if (bitCollection != null)
	                    {
	                        // We need to first get the value from the objects couterpart
	                        Object currentValue = getValue(obj.getOid());
	                        
	                        // get the value for the collection object
	                        mappedValue = ((CollectionObject)obj).mapXmlToObj(currentValue, bitCollection, value);
	                    }
	                    else
	                    {
	                        mappedValue = obj.mapXmlToObj(value);
	                    }
	                    
	                    // then we set the value 
	                    if (mappedValue != null)
	                    {
	                        // A null mapped value writes nothing and records no error.
	                        setValue(obj.getOid(), mappedValue, obj.getSyntax());
	                    }
	                }
	                catch (PrinterObjectAttributeException e)
	                {
	                    setLastError(e.toString());
	                }
                }
                else
                {
                    // the object does not have write access
                    setLastError("PrinterObjectAttribute: setContainerElement: this object has not write access");
                }
            }
        }
    }
    
    /**
     * This exists so that outside the protocol layer, there can
     * be a way for traps to become forwarded to the attribute.<br>
     * This method would be called from the implemented
     * Attribute class, once it has matched the trap to an OID.<br>
     * The corresponding element this trap is affecting is checked in the
     * TrappedObject Map.  The object (its value) is also checked via the m_Tree.
     *
     * @param oid  the oid that we used to set the Trap with.
     * @param value  the new value we should be tracking.
     */
    public synchronized void trapsHandler(String oid, Object value)
    {
        TrappedObject trappedObj = (TrappedObject)m_trappedObjects.get(oid);
        if (trappedObj != null)
        {
			// The TrappedObject holds the bare element name, without any "#bit" suffix, so this
			// lookup finds the collection in m_Tree.
			PrinterObject obj = (PrinterObject)m_Tree.get(trappedObj.getElemName());
            if (obj != null)
            {
            	// we do this shifting over stuff in order to:
            	// compare each bit.. if there was a change note it that change
            	// by firing an event so that all listeners know of the change
            	int trappedBits = trappedObj.getBits();
            	// A value of 0 means no single bit is being listened for, so only the
            	// whole-element event below fires.
            	if (trappedBits > 0)
            	{
		        	// loop through the trapped bits and inform the listener(s)
		        	// of every bit whose value has changed
	        		int bitMask = 1;            	
		        	// Bit ii is checked with mask 1<<ii over bits 0 to 15; for example,
		        	// trappedBits 0x0005 checks only bits 0 and 2 and fires one event per bit
		        	// whose Boolean value changed.
		        	for (int ii=0; ii < 16; ii++)
		        	{
		        		// AND bitMask with trappedBits to check resets.
		        		if ((trappedBits & bitMask) == bitMask)
		        		{
		        			// get the bit, check the values for old and new and notify.
		                    String bitName = ((CollectionObject)obj).getBitName(new Integer(ii));
		                    // get the old and new values for this bit.
		                    Boolean oldValue = (Boolean)((CollectionObject)obj).mapObjToXml((Integer)trappedObj.getValue(), bitName);
		                    // The old value is the cached one, and the cache is updated only after
		                    // all events have fired, so every event compares against the value
		                    // seen before this trap.
		                    Boolean newValue = (Boolean)((CollectionObject)obj).mapObjToXml((Integer)value, bitName);
		                    if (!oldValue.equals(newValue)) {
                                fireElementChangeEvent(trappedObj.getElemName() + "#" + bitName, oldValue, newValue);
		                    }
		        		}
		        		bitMask = bitMask<<1;
		        	}
            	}
                // now we notify the change of the whole element
                
                fireElementChangeEvent(trappedObj.getElemName(), obj.mapObjToXml(trappedObj.getValue()), obj.mapObjToXml(value));
                
                // now we set the actual trappedObj locally for next time
                trappedObj.setValue(value); 
            }
        }
    }
    
    // ****************************************************************************
    // private support methods
    // ****************************************************************************
    
    /**
     * Extracts the bit Collection name from the full object Name.
     * this is the string after the #.
     *
     * @param elemName  the string representing the xml of the object to use.
     * @return the bit Collection name extracted from the String.
     */
    private String extractBitCollection(String elemName)
    {
        String bitCollection = null;
        
        // did they specify a trailing #<info> ?
        int bitCollectionDelimiter = elemName.indexOf("#");
        // A '#' at index 0 is not treated as a delimiter. The first '#' splits the name, so
        // "a#b#c" yields "b#c".
        if(bitCollectionDelimiter > 0)
        {
            bitCollection = elemName.substring(bitCollectionDelimiter + 1);  
        }
        
        return bitCollection;
    }
    
    /**
     * Determins if this Element is being listened for.
     * it goes through the entire Set of required elements and 
     * determines if this is being listened for.
     * 
     * An element in the form element#collectionBit must be listened for exactly;
     * a plain element is listened for if any listener has it, with or without
     * a collection bit suffix (compared ignoring case).
     *
     * @param elemName  the string representing the xml of the object to use.
     * @return true if the element is being used by a listener.
     */
    private boolean isElementBeingListened(String elemName)
    {
        int numListeners = 0; 
        
        HashMap theListeners = m_handler.getListeners(); 
        Iterator iter = theListeners.keySet().iterator();
        
        // need to see if this is a double element, ie: VoltMgr#capacitorok...
        if (elemName.indexOf("#") > 0)
        {
            while (iter.hasNext())
            {
                ElementChangeListener thisListener = (ElementChangeListener)iter.next();
                Set elemSet = (Set) theListeners.get(thisListener);
                
                // A "#bit" name must be held exactly; this comparison is case-sensitive.
                if (elemSet.contains(elemName))
                {
                    return true;
                }
            }
        }
        else
        {
            while (iter.hasNext())
            {
                ElementChangeListener thisListener = (ElementChangeListener)iter.next();
                Set elemSet = (Set) theListeners.get(thisListener);
                Iterator elements = elemSet.iterator();
                
                while (elements.hasNext())
                {
                    String element = (String) elements.next();
                    // get rid of possible bits...
                    int bitIndex = element.indexOf("#");
                    // Listener names are stripped of any "#bit" suffix and compared ignoring case,
                    // so "voltmgr#capacitorok" counts as listening to "VoltMgr".
                    if (bitIndex > 0)
                    {
                        element = element.substring(0, bitIndex);
                    }
                    
                    if (elemName.equalsIgnoreCase(element))
                    {
                        return true;
                    }
                }
            }
        }
        
        return false;
    }
    
    /**
     * This method returns a PrinterObject based on its elemName.
     *   - the object can be a simple object or a decompsed one (i.e. bit is not null)
     *
     * @param elemName  the name of the object to return
     * @return the requested object or null.
     */
    private PrinterObject getObject(String elemName)
    {
        PrinterObject obj = null;

        String bitCollection = extractBitCollection(elemName);
        if (bitCollection != null)
        {
            // we assume that the element is in the objects list
            String element = elemName.substring(0, 
                                elemName.length()-bitCollection.length()-1);
            // The bare name is the input minus "#" and the bit name. For example,
            // "VoltMgr#capacitorok" has length 19, and 19 - 11 - 1 = 7 gives "VoltMgr".
            obj = (PrinterObject) m_Tree.get(element);
            if (obj != null)
            {
                // we found the object
                if (obj.isCollection())
                {
                    // -1 marks a bit name that is not defined in this collection.
                    if (((CollectionObject)obj).getBitInt(bitCollection) == -1)
                    {
                        // the bit cannot be found in the bit object
                        obj = null;
                    }
                }
                else
                {
                    // the requested object is not a collection whereas a collection of bit has been defined
                    obj = null;
                }
            }
            // else we cannot find the object
        }
        else
        {
            // no bit has been defined
            obj = (PrinterObject) m_Tree.get(elemName);
        }
        
        // return the object or null if it is not found
        return obj;
    }

    /**
     * This method sets the element listener. 
     * methods from the subclass this one extends are called with some modifications.
     * if the element is trappable it sets a trap using the oid.
     * 		Only trappable elements (and the ":::" special ones) are kept
     * 		and passed up to the superclass as if those were the actual ones
     * 		being listened for.  The trapped objects are kept locally
     * 		in the TrappedObject Map, together with the bits being listened for.
     */
    public synchronized Map addElementChangeListener(ElementChangeListener listener, Set elemNames)
        throws ElementChangeListenerException
    {
        // The handler is created on first use, so the remove methods treat a null handler as
        // having no listeners.
        if (m_handler == null) {
            m_handler = new ElementChangeHandler();
        }
        
        // this map will hold the elements that were able to have a trap set...
        HashMap mapReturn = new HashMap();
        
        // loop through each element and set a trap on it if possible.
        Iterator elements = elemNames.iterator();
        while (elements.hasNext())
        {
            String elemName = (String)elements.next();
            
            // Names starting with ":::" are event channels such as ":::ElementsAdded", not device
            // objects, so they are registered with no trap and an empty value.
            if (elemName.startsWith(":::")) {
                mapReturn.put(elemName, "");
            }
            else 
            {
                // we look for the object
                PrinterObject obj = getObject(elemName);			
                
                // Unknown or non-trappable names are dropped without setting an error, and the
                // caller sees this only by their absence from the returned map.
                if (obj != null && obj.isTrappable())
                {
                    String oid = obj.getOid();
                    // we will look if the table already contains the oid
                    TrappedObject trappedObj = 
                            (TrappedObject) m_trappedObjects.get(oid);
                    Object currentValue = null;
                    
                    String bitCollection = extractBitCollection(elemName);
                    // we remember bits... defaults to -1
                    int bit = -1;
                    if (bitCollection != null)
                    {
                        // -1 means the whole object is trapped rather than a single bit.
                        bit = ((CollectionObject)obj).getBitInt(bitCollection);
                    }
            
                    // An existing trap for this oid is reused, so setTrap is called at most once
                    // per oid while its TrappedObject is kept.
                    if (trappedObj != null)
                    {
                        // we found the trapped object 
                        currentValue = trappedObj.getValue();
                        
                        if (bitCollection != null)
                        {
                            // we turn the bit ON
                            trappedObj.setBit(bit);
                            // we map the bit and its current value
                            currentValue = ((CollectionObject)obj).mapObjToXml(currentValue, bitCollection);
                        }
                        else
                        {
                            currentValue = obj.mapObjToXml(currentValue);
                        }
                        // we add it to the map
                        mapReturn.put(elemName, currentValue);
                    }
                    else
                    {
                        // the object does not have any trap set,
                        // we are now going to try to set it
                        if (setTrap(oid))
                        {
                            // the current value is left null if it cannot be read
                            try
                            {
                                // A failed read leaves the cached value null, and
                                // getContainerElement then falls through to the device instead of
                                // using the cache.
                                currentValue = getValue(oid);
                            }
                            catch(PrinterObjectAttributeException e) {}
                            // we could set the trap so we will create the hashtable element
                            if (bitCollection != null)
                            {
                                String element = elemName.substring(0, 
                                    elemName.length()-bitCollection.length()-1);
                                // The bare element name is stored here so that trapsHandler can
                                // find the object in m_Tree; the TrappedObject is created with
                                // this bit set.
                                trappedObj = new TrappedObject(element, currentValue, bit);
                                
                                // we get the value returned by that bit 
                                currentValue = ((CollectionObject)obj).mapObjToXml(currentValue, bitCollection);
                            }
                            else
                            {
                                // A whole-element trap is created with bit -1.
                                trappedObj = new TrappedObject(elemName, currentValue, bit);
                                currentValue = obj.mapObjToXml(currentValue);
                            }
                            
                            m_trappedObjects.put(oid, trappedObj); 			
                                                        
                            // we add it to the map
                            mapReturn.put(elemName, currentValue);
                        }
                    }
                }
            }
        }
        
        // we check if the mapReturn is empty 
        // and immediately return if so, as we dont have any 
        // of the Elements specified as trappable, 
        // and we don't have to do anything else.
        if (mapReturn.isEmpty())
        {
            // This returns null, not an empty map, when nothing could be registered; the listener
            // is then not added to the superclass at all.
            return null;
        }
        
        // we now add the listener based on m_trappedObjects as if we were listening for them.
        super.addElementChangeListener(listener, mapReturn.keySet());

        // we return the map holding the value of the bits 
        return mapReturn;
    }
    
    /**
     * This method removes the element listener. 
     * It does nothing but call removeElementChangeListener with a copy
     * of the Set of elements the listener is registered for.
     */
    public void removeElementChangeListener(ElementChangeListener listener)
    {
        if (m_handler != null)
        {
            HashMap theListeners = m_handler.getListeners();
            Set elemSet = (Set)theListeners.get(listener);
            if(elemSet != null)
            {
                // this shouldn't really have to be a hashset, but thats
                // just for type checking in the implementation of
                // removeElementChangeListener.
                HashSet elements = new HashSet(elemSet);
                // The set is copied from the handler's registry before being handed to the
                // overload, which first passes it to the superclass and then walks it.
                removeElementChangeListener(listener, elements);
            }
        }
    }
    
    /**
     * This method removes the element listener. 
     * The listener is first removed in the superclass; then, for each element,
     * the trap is turned off if nobody listens for the object anymore,
     * or the bit is reset in the TrappedObject if nobody listens for that bit anymore.
     */
    public synchronized void removeElementChangeListener(ElementChangeListener listener, Set elemNames)
    {
    	if (m_handler != null)
    	{
    		// first we have to pass it back so that the super can re-structure its stuff.
    		super.removeElementChangeListener(listener, elemNames);
    		
            // loop through each element and update the trapped objects.
            Iterator elements = elemNames.iterator();

            while (elements.hasNext())
            {
                String elemName = (String)elements.next();
                
                // special if its these things with ":::" at beginning.
                if (!elemName.startsWith(":::"))
                {
		            PrinterObject obj = getObject(elemName);
        			// need to first check if this is a collection or simple object.
		            if (obj != null)
		            {
		            	// the part of the element that will actually match the map of trapped Objects
			            String bitCollection = extractBitCollection(elemName);
		            	String element = elemName;
			    		
		            	// this will be a null String unless the element asked 
		            	// for is a specific bit.
            	
		            	if (bitCollection != null)
		                {
		                    element = elemName.substring(0, 
		                        elemName.length()-bitCollection.length()-1);
        			
		            	}
		            	// One trap and one TrappedObject serve an oid for the whole element and
		            	// all its bits, so the trap is turned off only when no listener holds the
		            	// bare element or any of its bits.
		            	String oid = obj.getOid();
			    		
		            	// only if no-one is listening for any of the #specific elements
		            	// do we turn off the trap
		            	if (!isElementBeingListened(element))
		            	{
		            		// if the Trapped Object is not listening for these elements...
                            // then we want to remove from the list of Trapped Objects. 
		            		m_trappedObjects.remove(oid);
		            		// we also have to turn off the trap based on the oid
                            turnOffTrap(oid);
		            	}
		            	else
		            	{
		            		// special case where someone is still listening for the obj,
		            		// but one of those listeners has stoped listening for the specific #Element
		            		// we will fix the Trapped Object to reflect its state
	    	                if (bitCollection != null)
	    	                {
                                // The trap stays on for the other listeners, but this bit is
                                // cleared from the TrappedObject only when no listener holds this
                                // exact "element#bit" name.
                                if (!isElementBeingListened(elemName))
                                {
		    	                    // if no-one is listening for this element, then we want to change
		    	                	// the fact that the Trapped Object is not listening to this either
		    	                    int bit = ((CollectionObject) obj).getBitInt(bitCollection);
		    	                    TrappedObject trappedObj = (TrappedObject)m_trappedObjects.get(oid);
		    	                    if (trappedObj != null)
		    	                    {
		                                // we turn the bit OFF
		    	                        trappedObj.resetBit(bit);		    	                        
		    	                    }
                                }
	    	                }
	    	    		}
		            }
                }
            }
    	}
    }
        
    // ****************************************************************************
    // protected methods
    // ****************************************************************************
      
    /**
     * This method sets the address of this attribute.
     *
     * @param address  the address to set.
     * @throws PrinterObjectAttributeException in case of failure
     */
    protected abstract void setAddress(String address) 
            throws PrinterObjectAttributeException;
    
    /**
     * This method returns the value held by the Printer object.
     *
     * @param oid  the oid representing the value to return.
     * @throws PrinterObjectAttributeException if fails
     */
    protected abstract Object getValue(String oid)
        throws PrinterObjectAttributeException;

    /**
     * This method sets the value to the Printer object.
     *
     * @param oid  the OID to set the value.
     * @param value  the new value of the object.
     * @param syntax  the syntax of the object
     * @throws PrinterObjectAttributeException if fails
     */
    protected abstract void setValue(String oid, 
    		Object value, int syntax)
            throws PrinterObjectAttributeException;
            
    /**
     * This method turns on the trap for the given Oid.
     *
     * @param oid  the Oid we should set the trap on.
     * @return true if set the trap, 
     *          false if trap is not supported or another error occurs.
     */
    protected abstract boolean setTrap(String oid);
    
    /**
     * This method turns off the trap for the given Oid. 
     *
     * @param oid  the Oid we should turn the trap off for.
     */
    protected abstract void turnOffTrap(String oid);
      
    // ****************************************************************************
    // admin methods
    // ****************************************************************************    
    
    /**
     * This method gets called before the object is garbage collected.
     * It turns off all the traps still set.
     */
    protected void finalize()
    {
        // go through and turn all of the attributes in the trappedObjects map off
        Iterator i = m_trappedObjects.keySet().iterator();
        // This turns off every trap still recorded, keyed by oid, whether it was set for the whole
        // element or for bits.
        while (i.hasNext()) {
            String oid = (String)i .next();
            turnOffTrap(oid);
        }
    }    
    
    /**
     * Duplication is not supported by this Attribute.
     *
     * @return always null
     */
    public Attribute duplicate()
    {
        // Callers must handle a null result, because this attribute cannot be copied.
        return null;
    }
        
    /**
     * This method returns a String view of this object.
     *
     * @return a String view of this object.
     */
    public String toString()
    {
        StringBuffer strBuf = 
          new StringBuffer("com.hp.webapp.devkit.pml.PrinterObjectAttribute: ");
        
        // add the filename
        strBuf.append("filename = ");
        strBuf.append(m_filename);
        strBuf.append("\r\n");
        
        // we add the Oid/PrinterObject couples
        for (Iterator iter = m_Tree.keySet().iterator(); iter.hasNext();)
        {
            String key = (String) iter.next();
            strBuf.append("  - ");
            strBuf.append(key);
            strBuf.append(" = '");
            PrinterObject obj = (PrinterObject) m_Tree.get(key);
            // Each entry is printed as "oid | access | syntax" under its element name.
            strBuf.append(obj.getOid() + " | " + obj.getAccess() + " | " + obj.getSyntax());
            strBuf.append("'\r\n");
        }
        
        return strBuf.toString();
    }
}
