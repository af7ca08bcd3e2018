package com.hp.webapp.tablerock.devkit;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Holds, for each listener, the set of element names it watches. An event reaches only the
 * listeners whose set contains the changed name. Changes are synchronized on this; firing works on
 * a snapshot.
 */
public class ElementChangeHandler implements Cloneable
{
   protected HashMap m_listeners = new HashMap();

   //----------------------------------------------------------------------------
   // addElementChangeListener
   //
   //    addElementChangeListener - adds the listener to this handler.
   //
   //    in:
   //       listener - reference to the listener to add
   //       elemNames - names of elements to monitor for changes
   //
   //    out:
   //       Map - this should contain an omission information if the listener
   //             tries to listen for element names that don't exist.  Not used.
   //         the method should return null
   //----------------------------------------------------------------------------
   public synchronized Map addElementChangeListener(ElementChangeListener listener, Set elemNames)
      throws ElementChangeListenerException
   {
      // A null or empty name set throws. A listener added again gets the union of its old and new
      // names. The method always returns null.
      if ( (elemNames != null) && ( ! elemNames.isEmpty() ) )
      {
        if ( m_listeners.containsKey(listener) )
        {
           Set elemSet = (Set)m_listeners.get(listener);
           elemSet.addAll(elemNames);
        }
        else
        {
           // Copied so later changes to the caller's set do not alter the subscription.
           Set elemSet = new HashSet(elemNames);
           m_listeners.put(listener, elemSet);
        }
      }
      else
      {
         throw new ElementChangeListenerException("No Element Names Given");
      }

      return null;
   }


   //----------------------------------------------------------------------------
   // removeElementChangeListener (version one)
   //
   //    removeElementChangeListener - removes the listener from this handler.
   //
   //    in:
   //       listener - reference to the listener to remove
   //
   //    out:
   //       boolean - true = there are still listeners
   //                 false = no listeners left
   //----------------------------------------------------------------------------
   public synchronized boolean removeElementChangeListener(ElementChangeListener listener)
   {
      // The snapshots taken by getListeners and fireElementChangeEvent are shallow and share these
      // Set objects. Clearing the set therefore also stops a fire already in progress from
      // reaching this listener.
      Set elemSet = (Set)m_listeners.remove(listener);
      if ( elemSet != null )
      {
         elemSet.clear();
      }

      return (!m_listeners.isEmpty());
   }


   //----------------------------------------------------------------------------
   // removeElementChangeListener (version two)
   //
   //    removeElementChangeListener - removes the listener from this handler.
   //
   //    in:
   //       listener - reference to the listener to remove
   //       elements - set containing element names to be taken off of listening
   //                  to.
   //
   //    out:
   //       boolean - true = there are still listeners
   //                 false = no listeners left
   //----------------------------------------------------------------------------
   public synchronized boolean removeElementChangeListener(ElementChangeListener listener, Set elements)
   {
      Set elemSet = (Set)m_listeners.get(listener);

      if ( elemSet != null )
      {
         // This changes the set that any snapshot shares. An unknown listener is a no-op.
         elemSet.removeAll(elements);

         if ( elemSet.isEmpty() )
         {
            // The listener is dropped with its last name so hasListeners and the return value
            // reflect it.
            m_listeners.remove(listener);
         }
      }
      return (! m_listeners.isEmpty());
   }


   //----------------------------------------------------------------------------
   // getListeners
   //
   //    getListeners - returns a clone of the current listeners
   //
   //----------------------------------------------------------------------------
   public HashMap getListeners()
   {
      synchronized (this)
      {
         // The map is new, but the element-name sets inside it are the same objects held here.
         return (HashMap) m_listeners.clone();
      }
   }


   //----------------------------------------------------------------------------
   // hasListeners
   //
   //                     - test for having listeners
   //
   //    out:
   //       boolean - true = has listeners
   //
   //
   //----------------------------------------------------------------------------
   public boolean hasListeners()
   {
      return ( ! m_listeners.isEmpty() );
   }


   //----------------------------------------------------------------------------
   // isListener
   //
   //    isListener - test for a listener's presence in this handler
   //
   //    in:
   //       that - listener to test for
   //
   //    out:
   //       boolean - true if listening
   //----------------------------------------------------------------------------
   public boolean isListener(ElementChangeListener that)
   {
      return ( m_listeners.containsKey(that) );
   }


   //----------------------------------------------------------------------------
   // fireElementChangeEvent
   //
   //    fireElementChangeEvent - fire the change event to all the listeners.
   //                                 the primary work is in creating the event
   //                                 that will be distributed to all listeners.
   //
   //    in:
   //       elemName - name of the changed element
   //       oldValue - Object containing the old value of the changed node
   //       newValue - Object containing the new value of the changed node
   //
   //----------------------------------------------------------------------------
   public void fireElementChangeEvent(String elemName, Object oldValue, Object newValue)
   {
      ElementChangeEvent theEvent;

      // The event source is this handler.
      theEvent = new ElementChangeEvent(this, elemName, oldValue, newValue);

      HashMap theListeners = null;

      // grab a safe copy of the listener list in case of new listeners being
      // added before firing the event is complete.
      synchronized (this)
      {
         theListeners = (HashMap) m_listeners.clone();
      }

      // distribute the event to all listeners in the listener list
      Iterator iter = theListeners.keySet().iterator();
      while ( iter.hasNext() )
      {
         ElementChangeListener thisListener = (ElementChangeListener) iter.next();
         Set elemSet = (Set)theListeners.get(thisListener);
         // Listeners are called outside the lock, so they may add or remove listeners during the
         // call. Listeners added meanwhile miss this event. Call order follows HashMap iteration
         // and is unspecified.
         if (elemSet.contains(elemName))
         {
            // send the event to this listener
            (thisListener).elementChange(theEvent);
         }
      }

      theListeners = null;

      theEvent = null;
   }
}
