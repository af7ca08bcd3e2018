package com.hp.webapp.tablerock.devkit.pml;

import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;

/**
 * <pre>
 * This class encapsulates the PML native methods and calls to those methods.
 * </pre>
 */
public class PMLAttribute extends PrinterObjectAttribute 
implements IDevKitConstants { 
    /**
     * Handle or a reference to the object that will communicate with the printer
     */
    private int pmlHandle;

    /**
     * flag used to show that the proper library was found and loaded
     */
    private static boolean libraryLoaded = false;

    // Traps thread
    private PMLTraps        m_trapsThread;

    /**
     * Public interface used to create a PMLAttribute object
     * @param dev the device this attribute belongs to
     * @param filename Attribute XML file name associated with the device
     */
    public PMLAttribute(Device dev, String filename) 
            throws PrinterObjectAttributeException {
        // Nothing is registered with the printer until setAddress is called.
        super(dev, filename);
    }
    
    /**
     * Public method used to register with the printer at the given address
     * and start the traps thread
     * @param port Communication address to the printer 
     */
    public synchronized void setAddress(String port) 
            throws PMLException {
        // the traps thread and handle of a previous address are given back
        if(m_trapsThread != null)
            destroy();
        // A load failure throws from initialize before any thread starts, leaving the previous
        // handle in place.
        pmlHandle = initialize(port);
    }

    /**
     * @param objIDBuf is the object id 
     * @return an Object the value of the attribute
     * Method used to get the value of the attribute
     */
    protected Object getValue(String objIDBuf) throws PMLException {
        // the ObjectID value to be passed to PML
        return PMLGetObjectValue(pmlHandle, objIDBuf);
    }

    /**
     * @param objIDBuf is the object id 
     * @param newValueBuf the value to set the buffer(object id) with
     * @param dataType the data type of the buffer
     * Method used to set the value of the attribute
     */
    protected void setValue(String objIDBuf, Object newValueBuf, int dataType)
            throws PMLException {
        // Findout what data type the attribute is and route it.
        switch(dataType){
            // Enumerations and collections are carried as plain ints. A dataType not listed here
            // falls through the switch and nothing is sent.
            case ENUMERATION_TYPE:
            case SIGNED_INTEGER_TYPE:
            case COLLECTION_TYPE:
                // integer types
                if(newValueBuf instanceof Integer) {
                    int intPMLValue = ((Integer)newValueBuf).intValue();
                    SetNativePMLIntegerType(pmlHandle,  // handle to the PML instance
                                            objIDBuf,   // the object ID to set
                                            intPMLValue,// the value of the data
                                            dataType);  // the type of data
                } else {
                    throw new PMLException("Wrong Integer type when trying to setValue");
                }
            break;
        
            case REAL_TYPE:
                // float type
                if(newValueBuf instanceof Float) {
                    float floatPMLValue = ((Float)newValueBuf).floatValue();
                    SetNativePMLFloatType(pmlHandle, 
                                          objIDBuf, 
                                          floatPMLValue, 
                                          dataType);     
                } else {
                    throw new PMLException("Wrong Float type when trying to setValue");
                }
            break;
        
            case STRING_TYPE:
                // string type
                if(newValueBuf instanceof String) {
                    String strPMLValue = new String();
                    strPMLValue = (String)newValueBuf;
                    SetNativePMLStringType(pmlHandle, 
                                           objIDBuf, 
                                           strPMLValue, 
                                           dataType);
                } else {
                    throw new PMLException("Wrong String type when trying to setValue");
                }
            break;
                      
            // Object identifiers and binary values both travel as byte arrays.
            case OBJECT_IDENTIFIER_TYPE:
            case BINARY_TYPE:
                // byte array types
                if(newValueBuf instanceof byte[]) {
                    byte[] bytePMLValue = (byte[])newValueBuf;
                    SetNativePMLByteArrayType(pmlHandle, 
                                              objIDBuf, 
                                              bytePMLValue, 
                                              dataType);
                } else {
                    throw new PMLException("Wrong byte[] type when trying to setValue");
                }
            break;
            
        }
    }

    /**
     * @param objIDBuf is the object id 
     * Method used to activate a trap for this object
     * @return boolean true/false depending on the success of the operation
     */
    protected boolean setTrap(String objIDBuf) {
        // Returns whatever the native call reports for enabling the trap.
        return(PMLEnableNotification(pmlHandle, objIDBuf));
    }

    /**
     * @param objIDBuf is the object id 
     * Method used to turn off the trap from this object
     *
     */
    protected void turnOffTrap(String objIDBuf) {
        PMLDisableNotification(pmlHandle, objIDBuf);
    }

    /**
     * Method used to perform a registration with PML;
     * it connects a handle to enable communications with the target device.
     * @param bPort Communication address to the printer
     * @return a handle to the communication objects registered
     */
    protected int PMLNativeRegister(String bPort) {
        return(PMLRegister(bPort));
    }

    /**
     * Method used to release the registered handle.
     */
    protected void PMLNativeUnRegister() {
        PMLUnRegister(pmlHandle);
    }

    /**
     * Check if any trap messages have been forwarded
     */
    protected synchronized void PMLNativeCheckTraps() {
        // This shares the object lock with setAddress, so a trap check never overlaps a
        // re-registration made through setAddress.
        PMLCheckTraps(pmlHandle);
    }

    /* Native methods */
    private native Object PMLGetObjectValue(int handle, String objIDBuf);

    private native int SetNativePMLByteArrayType(int handle, 
                    String objIDBuf, byte[] value, int dataType);

    private native int SetNativePMLIntegerType(int handle, 
                    String objIDBuf, int value, int dataType);

    private native int SetNativePMLFloatType(int handle, 
                    String objIDBuf, float value, int dataType);

    private native int SetNativePMLStringType(int handle, 
                    String objIDBuf, String value, int dataType);

    private native boolean PMLEnableNotification(int handle, String objIDBuf);

    private native void PMLDisableNotification(int handle, String objIDBuf);

    // Register & UnRegister
    private native int  PMLRegister(String bPort);

    private native void PMLUnRegister(int handle);

    private native boolean PMLCheckTraps(int handle);

    /**
    * private method that loads the native library and  
    * constructors to make this communication channel to the device
    */
    private int initialize(String bPort) throws PMLException {
        
        // The flag is static, so a successful load happens once per class. A failed load is tried
        // again on the next setAddress.
        if(!libraryLoaded) {
            try {
                System.loadLibrary("PMLJNI");
                libraryLoaded = true;
            } catch(Exception | LinkageError e) {
                System.out.println(e.getMessage());
                libraryLoaded = false;
            }
        }
        if(!libraryLoaded)
            throw new PMLException("PMLAttribute: the PMLJNI library could not be loaded");

        // Create the thread
        m_trapsThread = new PMLTraps(this);

        // Start the thread
        m_trapsThread.start();

        // The traps thread is already running when this returns, and pmlHandle is assigned by
        // setAddress only afterwards.
        return(PMLNativeRegister(bPort));
    }

    /**
     * Finalizer.  Makes sure we have stopped the traps thread
     */
    protected void finalize() {
        // This only stops the traps thread and does not unregister the handle. destroy does both.
        if(m_trapsThread != null)
            stopTraps();
    }

    /**
     * Stop the traps method
     */
    protected void stopTraps() {
        m_trapsThread.stopTraps();
    }

    /**
     * A second call, or a call before setAddress, returns at once. pmlHandle keeps its old value
     * afterwards.
     */
    public void destroy() {
        // nothing is registered before an address is set or after destroy
        if(m_trapsThread == null)
            return;
        // stop the traps from executing
        stopTraps();
        // give the registered handle back
        PMLNativeUnRegister();
        // Cleared last, so a later setAddress skips destroy and registers afresh.
        m_trapsThread = null;
    }
}
