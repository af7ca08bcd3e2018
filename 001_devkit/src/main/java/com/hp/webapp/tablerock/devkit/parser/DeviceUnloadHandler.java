package com.hp.webapp.tablerock.devkit.parser;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * DeviceUnloadHandler - the unload pass over a device definition: takes out of the device
 *                       container the objects the DeviceLoadHandler built (the ObjectList
 *                       and the device's Connection).  An attribute's polling is stopped,
 *                       and an object that has a destroy() method is destroyed.
 */
public class DeviceUnloadHandler extends DeviceLoadHandler {

    public DeviceUnloadHandler(Map deviceMap, String address, Map substitutions, String connectionType) {
        super(deviceMap, address, substitutions, connectionType);
    }

    // ================================================================== //
    // helper methods
    // ================================================================== //

    protected XMLHandler createObjectListHandler() {
        return new ObjectRemover();
    }

    /**
     * Removes the named objects of a list, passing over their contents.
     */
    protected class ObjectRemover extends XMLHandler {
        protected int m_iDepth = 0;

        public boolean onBeginTag(String theTag) {
            m_iDepth++;
            return m_iDepth > 1 || theTag.equals(kObject);
        }

        public boolean onAttribute(String theAttribute, String attrValue) {
            if (m_iDepth == 1 && theAttribute.equals(kNameAttr))
                release(m_deviceMap.remove(attrValue));
            return true;
        }

        public void onValue(String theValue) {
        }

        public boolean onEndTag(String theTag) {
            if (m_iDepth == 0)
                return false;
            m_iDepth--;
            return true;
        }
    }

    protected void release(Object theObj) {
        if (theObj instanceof Attribute)
            ((Attribute)theObj).setElement(IDevKitConstants.Attribute_PollingState, IDevKitConstants.Attribute_StopPolling);

        if (theObj != null) {
            try {
                Method destroy = theObj.getClass().getMethod("destroy", new Class[0]);
                destroy.invoke(theObj, new Object[0]);
            } catch (NoSuchMethodException ex) {
                // nothing to destroy
            } catch (Exception ex) {
                System.out.println("DeviceUnloadHandler: release: " + ex.toString());
            }
        }
    }
}
