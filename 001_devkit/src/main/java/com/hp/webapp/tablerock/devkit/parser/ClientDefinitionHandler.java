package com.hp.webapp.tablerock.devkit.parser;

import java.util.Map;

import javax.servlet.ServletContext;

/*
<ClientDefinition>
    <FileFormat>
        <Format>Client Definition</Format>
        <Version>1.1</Version>
    </FileFormat>
    <ObjectList>
        <Object name="...">
            <ClassName>...</ClassName>
            <ParameterList>...</ParameterList>
        </Object>
    </ObjectList>
</ClientDefinition>
*/
/**
 * ClientDefinitionHandler - the XMLHandler for a client's definition file:
 *                  checks its FileFormat and builds the objects of its
 *                  ObjectList into the client's container, with the
 *                  substitutions ($$ClientName$$ ...). Other sections are
 *                  skipped.
 */
public class ClientDefinitionHandler extends XMLHandler implements IParserConstants {
    protected String m_currentTag;
    protected Map m_container,
                  m_manifest,
                  m_substitutions;
    protected ServletContext m_context;
    protected boolean m_bRootFound;

    public ClientDefinitionHandler(Map container, Map manifest, Map substitutions, ServletContext context) {
        m_bRootFound = false;
        m_currentTag = null;
        m_container = container;
        m_manifest = manifest;
        m_substitutions = substitutions;
        m_context = context;
    }

    // ================================================================== //
    // XMLHandler overrides
    // ================================================================== //

    public boolean onBeginTag(String theTag) {
        boolean bReturn = childBeginTag(theTag);

        if (!bReturn) {
            bReturn = true;

            if (m_bRootFound && m_currentTag == null) {
                // Found ClientDefinition, waiting for its sections
                m_currentTag = theTag;
                if (theTag.equals(kFileFormat)) {
                    m_currentHandler = new FileFormatHandler(kClientDef);
                } else if (theTag.equals(kObjectList)) {
                    m_currentHandler = new ObjectListHandler(m_container, m_substitutions);
                } else {
                    m_currentHandler = new SkipTagHandler(theTag);
                }
            } else if (!m_bRootFound && theTag.equals(kClientRoot)) {
                m_bRootFound = true;
            } else {
                bReturn = false;
            }
        }
        return bReturn;
    }

    public boolean onEndTag(String theTag) {
        boolean bReturn = childEndTag(theTag);

        if (!bReturn) {
            bReturn = true;

            if (theTag.equals(m_currentTag)) {
                // Ended a section
                m_currentTag = null;
                childDocumentEnd();
                m_currentHandler = null;
            } else if (theTag.equals(kClientRoot)) {
                // Ended the ClientDefinition
                m_bRootFound = false;
            } else {
                bReturn = false;
            }
        }
        return bReturn;
    }
}
