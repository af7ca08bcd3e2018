package com.hp.webapp.tablerock.devkit;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 *  Base class for the Device data store classes. The Attribute object provides data access to attributes
 *  of a device. The attributes can be either internal, or an external container
 *  to be acessed by methods in the interface IwebAppContainer.
 *<p>
 *  In general, users access the data using the getElement and setElement methods.
 *  The update method is NOT generally used be external clients.  It is used
 *  by the class itself and helper classes to ensure the integrety of the data
 *  within the class.
 *</p><p>
 *  Attribute accepts ElementChangeListeners so clients can receive notification
 *  when certain data elements are updated.
 *</p>
 *
 *  @see         com.hp.webapp.tablerock.devkit.IwebAppContainer
 */
public abstract class Attribute implements IwebAppContainer, IDevKitConstants
{
	/**
	 *  The data container
	 */
	protected  TreeMap  m_Tree;

	/**
	 *  The last error value, if any
	 */
	protected  String  m_lastError;

	/**
	 *  The ElementChangeEventHandle. It is used in throwing ElementChange events.
	 */
	protected ElementChangeHandler m_handler;

	/**
	 *  Constructor - Initializes all private variables
	 */
	public Attribute (){
		// A TreeMap keeps the keys sorted, so the name iterators built on keySet() walk names in
		// key order. Keys must be mutually comparable (Strings here).
		m_Tree = new TreeMap ();
		m_lastError = null;
		m_handler = new ElementChangeHandler ();
	}

	/**
	 *  Copy Constructor
	 *
	 *@param  that  The to be copied attribute.
	 */
	public Attribute (Attribute that) {
		// TreeMap.clone() is shallow: the copy gets its own map, but the keys and values are
		// shared with the source object.
		this.m_Tree = (TreeMap) that.m_Tree.clone();
		// Listeners are not carried over. The copy starts with an empty handler and no last error.
		this.m_handler = new ElementChangeHandler ();
		this.m_lastError = null;
	}

	/**
	 *  Gets the element associated with this key.
	 *<p>
	 *  If the elemName parameter is null or empty, the method returns null;
	 *</p><p>
	 *  If the elemName starts with the ":::" sequence, the method returns what
	 *  getInternalElement returns for that name.
	 *</p><p>
	 *  If the elemName passes the above tests (ie, it's NOT an internal), the getContainerElement
	 *  method is called with the given element name.
	 *</p>
	 *
	 *@param  elemName  The name of the element
	 *@return           The element value, null if there is no associated
	 *      element.
	 *@see              getContainerElement
	 */
	public Object getElement (String elemName) {
		// If we don't have a target element
		if ((elemName == null) || elemName.equalsIgnoreCase("")) {
			// Null and empty names are rejected before any lookup, so m_Tree.get never receives a
			// null key.
			return null;
		}
		// If the target is internal ...
		if (elemName.startsWith (":::")) {
			// The ":::" prefix check is case-sensitive and runs before the container lookup.
			// Internal names never reach m_Tree.
			return getInternalElement (elemName);
		}
		// else, go to the container
		else {
			return getContainerElement (elemName);
		}
	}

	/**
	 *  The iterator for the names of the Attribute matching the given filter.
	 *
	 *  @param  nameFilter  The name filter
	 *  @return           An Iterator encompassing the names.
	 *  @see              com.hp.webapp.tablerock.devkit.NameIterator
	 */
	public Iterator getNameIterator (String nameFilter) {
		return new NameIterator (nameFilter, m_Tree.keySet());
	}

	/**
	 *  Gets the exact matched names of the Attribute, using exact matching rules
	 *
	 *  @param  nameFilter  The name filter
	 *  @return           An Iterator encompassing the exact naved values.
	 *  @see              com.hp.webapp.tablerock.devkit.ExactNameIterator
	 */
	public Iterator getExactNameIterator (String nameFilter) {
		return new ExactNameIterator (nameFilter, m_Tree.keySet());
	}

	/**
	 *  Generates a printable string of the data stored in the Attribute
	 *
	 *@return    The string
	 */
	public abstract String toString ();

	/**
	 *  Gets an internal element. Use the ::: prepended name.
	 *
	 *@param  elemName  The valid internal name of the element
	 *@return           The primitive data value.  null if there is no associated
	 *      element.
	 *@see    getElement
	 */
	protected Object getInternalElement (String elemName) {
		// The base class has no internals. Subclasses override this to serve ":::" names.
		return null;
	}

	/**
	 *  Gets the contained element. Use the IwebAppContainer definitions.
	 *
	 *@param  elemName  The name of the element
	 *@return           The primitive or basic object value. null if there is no
	 *      associated element.
	 *@see    getElement
	 */
	protected Object getContainerElement (String elemName) {
		// This returns null both for a missing key and for a key stored with a null value.
		return m_Tree.get (elemName);
	}

	/**
	 *  Sets an element to the given value
	 *<p>
	 *  This method is the converse of the getElement() method. In the case of
	 *  internals, the setInternalElement is called. The setInternalElement method
	 *  does not actually fill a value into an internal that won't be re-written.
	 *  Rather, it allows the setInternalElement method of a sub-class to react
	 *  to a write to an internal.
	 *</p><p>
	 *  For containered elements, the TreeMap put method is called to set the
	 *  element.
	 *</p>
	 *  @param  elemName  The name of the element.
	 *  @param  value     The value of the element. Can be any object type
	 *@see    getElement
	 */
	public void setElement (String elemName, Object value) {
		// If we don't have a target element
		if ((elemName == null) || elemName.equalsIgnoreCase("")) {
			// A bad name is ignored silently, and the last error is left unchanged.
			return;
		}
		// If the target is internal ...
		if (elemName.startsWith (":::")) {
			// The base class stores nothing here. It only hands the write to setInternalElement,
			// whose default is a no-op.
			setInternalElement (elemName, value);
		}
		// else, go to the container
		else {
			setContainerElement (elemName, value);
		}
	}

	/**
	 *  Sets an internal element. Use the ::: prepended name.
	 *<p>
	 *  The setInternalElement is used to allow SubClasses to react to writes to
	 *  the internal elements.
	 *</p>
	 *  @param  elemName  The valid internal name of the element
	 *@see    setElement
	 */
	protected void setInternalElement (String elemName, Object value) { }

	/**
	 *  Sets the contained element. Use the IwebAppContainer definitions.
	 *<p>
	 *  The TreeMap put method is called to set the element.
	 *</p>
	 *  @param  elemName  The name of the element
	 *@see    setElement
	 */
	protected void setContainerElement (String elemName, Object value) {
		// put() replaces any existing value. No change event is fired here, so a subclass that
		// wants one must call fireElementChangeEvent itself.
		m_Tree.put (elemName, value);
	}

	/**
	 *  Duplicates the Attribute object.
	 *
	 *@return    The copy of the Attribute
	 */
	public abstract Attribute duplicate ();

	/**
	 *  The Complete Update String
	 */
	public static final String  updateComplete="Complete";

	/**
	 *  The Partial Update String
	 */
	public static final String  updatePartial="Partial";


	/**
	 *  Updates the internal elements to the requested type
	 *
	 *@param  updateType  Is "Complete" or "Partial"
	 *@param  updateTarget  If a partial update, the rep it must refresh
	 *@return             Success indicator.
	 */
	public boolean update (String updateType, String updateTarget)
	{
		// The base implementation changes nothing and always reports success.
		return true;
	}

	/**
	 *  Returns the last error
	 *
	 *@return           The last error
	 */
	public String getLastError ()
	{
		return m_lastError;
	}

	/**
	 *  Sets the last error
	 *
	 *@param  lastError  The last error
	 */
	protected void setLastError (String lastError)
	{
		m_lastError = lastError;
	}

	/**
	 *  Adds an ElementChangeListener.  Attribute immediately passes
	 *  along this request to m_handler, creating the handler if needed.
	 */
	public Map addElementChangeListener (ElementChangeListener listener, Set elemNames) throws ElementChangeListenerException
	{
		// Both constructors set m_handler, so this only matters if a subclass clears it.
		if (m_handler == null)
			m_handler = new ElementChangeHandler ();
		return m_handler.addElementChangeListener (listener, elemNames);
	}

	/**
	 *  Removes an ElementChangeListener.  Attribute immediately passes
	 *  along this request to m_handler.
	 */
	public void removeElementChangeListener (ElementChangeListener listener)
	{
		// With no handler, removal is a no-op.
		if (m_handler != null)
			m_handler.removeElementChangeListener (listener);
	}

	/**
	 *  Removes an ElementChangeListener for the given element names.  Attribute
	 *  immediately passes along this request to m_handler.
	 */
	public void removeElementChangeListener (ElementChangeListener listener, Set elemNames)
	{
		if (m_handler != null)
			m_handler.removeElementChangeListener (listener, elemNames);
	}

	/**
	 *  Fire the ChangeElement event on behalf of the class
	 */
	protected void fireElementChangeEvent (String elemName, Object oldValue, Object newValue)
	{
		// With no handler, nothing is notified.
		if (m_handler != null)
			m_handler.fireElementChangeEvent (elemName, oldValue, newValue);
	}
}
