package com.hp.webapp.tablerock.devkit.parser;

import java.util.Map;

/**
 * DeviceInitHandler - the pass over a device definition made when the device is
 *                     constructed: checks the file format and builds into the device
 *                     container the objects of the ConstructorList.  The objects of the
 *                     connections and the ObjectList are left to the DeviceLoadHandler.
 */
public class DeviceInitHandler extends DeviceLoadHandler {

    /**
     * The manifest and the model are not needed by this pass: the model has
     * already chosen the definition file.
     */
    public DeviceInitHandler(Map manifest, Map deviceMap, String model, Map substitutions) {
        super(deviceMap, null, substitutions, null);
    }

    // ================================================================== //
    // helper methods
    // ================================================================== //

    protected XMLHandler createSectionHandler(String theTag) {
        if (theTag.equals(kConstructorList))
            return createObjectListHandler();
        if (theTag.equals(kObjectList))
            return new SkipTagHandler(theTag);
        return super.createSectionHandler(theTag);
    }
}
