package com.hp.webapp.tablerock.devkit.parser;

import java.util.Map;

/*
<DeviceDefinition>
    <FileFormat> <Format>Device Definition</Format> <Version>1.1</Version> </FileFormat>
    <ConstructorList> <Object name=...> ... </ConstructorList>      built when the device is made
    <ConnectionList>
        <Connection name="Network"> <Object name="HTTPStreams"> ... </Connection>
        <Connection name="Direct"> <Object name="HTTPStreams"> ... </Connection>
    </ConnectionList>
    <ObjectList> <Object name=...> ... </ObjectList>                built when the device is loaded
</DeviceDefinition>
*/
/**
 * DeviceLoadHandler - the load pass over a device definition: builds into the device
 *                     container the objects of the ObjectList and of the Connection
 *                     named after the device's connection type (case ignored).
 *                     The other sections are skipped.
 */
public class DeviceLoadHandler extends XMLHandler implements IParserConstants {
    protected Map m_deviceMap, m_substitutions;
    protected String m_address, m_connectionType;
    protected String m_section;
    protected boolean m_bConnectionList, m_bConnectionTag;

    public DeviceLoadHandler(Map deviceMap, String address, Map substitutions, String connectionType) {
        m_deviceMap = deviceMap;
        m_address = address;
        m_substitutions = substitutions;
        m_connectionType = connectionType;
        m_section = null;
        m_bConnectionList = false;
        m_bConnectionTag = false;
    }

    // ================================================================== //
    // XMLHandler overrides
    // ================================================================== //

    public boolean onBeginTag(String theTag) {
        m_bConnectionTag = false;

        if (m_currentHandler != null)
            return childBeginTag(theTag);

        if (theTag.equals(kRootTag))
            return true;

        if (theTag.equals(kConnectionList)) {
            m_bConnectionList = true;
            return true;
        }

        m_section = theTag;
        if (m_bConnectionList && theTag.equals(kConnection)) {
            // skipped unless its name is the connection type
            m_bConnectionTag = true;
            m_currentHandler = new SkipTagHandler(theTag);
        } else {
            m_currentHandler = createSectionHandler(theTag);
        }
        return true;
    }

    public boolean onAttribute(String theAttribute, String attrValue) {
        if (m_bConnectionTag && theAttribute.equals(kNameAttr)) {
            if (attrValue.equalsIgnoreCase(m_connectionType))
                m_currentHandler = createObjectListHandler();
            return true;
        }
        return childAttribute(theAttribute, attrValue);
    }

    public boolean onEndTag(String theTag) {
        if (childEndTag(theTag))
            return true;

        if (theTag.equals(m_section)) {
            childDocumentEnd();
            m_currentHandler = null;
            m_section = null;
            return true;
        }

        if (m_currentHandler == null && theTag.equals(kConnectionList)) {
            m_bConnectionList = false;
            return true;
        }

        return m_currentHandler == null && theTag.equals(kRootTag);
    }

    // ================================================================== //
    // helper methods
    // ================================================================== //

    /**
     * The handler of a top level section of the definition
     */
    protected XMLHandler createSectionHandler(String theTag) {
        if (theTag.equals(kFileFormat))
            return new FileFormatHandler(kDeviceDef);
        if (theTag.equals(kObjectList))
            return createObjectListHandler();
        return new SkipTagHandler(theTag);
    }

    /**
     * The handler of the objects of a section
     */
    protected XMLHandler createObjectListHandler() {
        return new ObjectListHandler(m_deviceMap, m_substitutions);
    }
}
