/*
 * Drives the parser layer through a small root handler, in the way device and client handlers use
 * it. The tests check a definition's FileFormat block, build objects from an ObjectList by class
 * name with substitutions, and check that the stream parser passes text containing entities whole.
 * DefinitionHandler hands each top-level section to a child handler and clears it when the section
 * ends. Each of several malformed definitions must make parseStream throw XMLParserException,
 * while a well-formed one yields the built object.
 */
package com.hp.webapp.tablerock.devkit.parser;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.PollingTimerTask;

/** The format check of a definition file and the generic object list. */
class ParserTest implements IParserConstants {

    /** A definition's root handler, as the device and client handlers use the parser layer. */
    static class DefinitionHandler extends XMLHandler {
        /**
         * m_container receives the built objects by name; m_substitutions goes to the object list
         * and may be null; m_section is the tag of the section now open.
         */
        Map m_container, m_substitutions;
        String m_section;

        DefinitionHandler(Map container, Map substitutions) {
            m_container = container;
            m_substitutions = substitutions;
        }

        public boolean onBeginTag(String theTag) {
            // A tag inside an open section goes to the child first; the root tag is accepted and
            // otherwise ignored.
            if (childBeginTag(theTag) || theTag.equals(kRootTag))
                return true;
            // A new section tag that the open child did not take is refused.
            if (m_currentHandler != null)
                return false;
            m_section = theTag;
            // FileFormat is checked against the device-definition format, ObjectList builds
            // objects, and any other section is skipped whole.
            if (theTag.equals(kFileFormat))
                m_currentHandler = new FileFormatHandler(kDeviceDef);
            else if (theTag.equals(kObjectList))
                m_currentHandler = new ObjectListHandler(m_container, m_substitutions);
            else
                m_currentHandler = new SkipTagHandler(theTag);
            return true;
        }

        public boolean onEndTag(String theTag) {
            if (childEndTag(theTag))
                return true;
            // Closing the section's own tag ends the child's document and clears it, so the next
            // section can start.
            if (theTag.equals(m_section)) {
                childDocumentEnd();
                m_currentHandler = null;
                return true;
            }
            // Any other unclaimed end tag is accepted only if it is the root's.
            return theTag.equals(kRootTag);
        }
    }

    @Test
    void objectListBuildsObjectsByClassName() throws Exception {
        Map container = new Hashtable(), subs = new HashMap();
        // Dir and Port are substitutions filled into the parameters of objects.xml; Port ends up
        // as the Integer 8080.
        subs.put("Dir", new File("src/test/resources").getAbsolutePath());
        subs.put("Port", "8080");
        assertTrue(new XMLParser().parseDocument(new DefinitionHandler(container, subs), "src/test/resources/objects.xml"));

        assertEquals("10", ((Attribute)container.get("Status")).getElement("Tray[2].Level"));
        assertTrue(container.get("Poller") instanceof PollingTimerTask);
        assertEquals(Integer.valueOf(8080), container.get("Port"));
        // Exactly three objects, Status, Poller and Port, so nothing else in the file builds an
        // entry.
        assertEquals(3, container.size());
    }

    @Test
    void streamParserPassesTextWithEntitiesWhole() throws Exception {
        TreeMap values = new TreeMap();
        try (InputStream in = new FileInputStream("src/test/resources/status.xml")) {
            assertTrue(new XMLStreamParser().parseDocument(new AttributeHandler(values), in));
        }
        // The entity in the page text comes back inside one value rather than in pieces.
        assertEquals("Toner low & paper jam", values.get("Alert"));
    }

    static String definition(String format, String version, String objects) {
        return "<?xml version=\"1.0\"?><DeviceDefinition><FileFormat><Format>" + format + "</Format><Version>" + version
               + "</Version></FileFormat><ObjectList>" + objects + "</ObjectList></DeviceDefinition>";
    }

    @Test
    void badDefinitionsFailTheParse() throws Exception {
        String value = "<Object name=\"x\"><ClassName>java.lang.Integer</ClassName><ParameterList>"
                       + "<Value dataType=\"string\">1</Value></ParameterList></Object>";
        // Each case breaks one check: a client format name, version 1.0, a non-numeric version, an
        // integer value that is not a number, and an unknown tag in the parameter list.
        String[] bad = {
            definition("Client Definition", "1.1", value),
            definition("Device Definition", "1.0", value),
            definition("Device Definition", "one", value),
            definition("Device Definition", "1.1", value.replace("string", "integer").replace(">1<", ">one<")),
            definition("Device Definition", "1.1", value.replace("Value", "Values")),
        };
        for (int i = 0; i < bad.length; i++) {
            Map container = new Hashtable();
            // A fresh container, handler and stream for each case, so no state carries from one to
            // the next.
            XMLHandler handler = new DefinitionHandler(container, null);
            ByteArrayInputStream in = new ByteArrayInputStream(bad[i].getBytes("UTF-8"));
            assertThrows(XMLParserException.class, () -> new XMLParser().parseStream(handler, in), bad[i]);
        }
        // Version 1.2 with the same object is accepted and builds Integer 1 from its string
        // parameter.
        Map container = new Hashtable();
        new XMLParser().parseStream(new DefinitionHandler(container, null),
                                    new ByteArrayInputStream(definition("Device Definition", "1.2", value).getBytes("UTF-8")));
        assertEquals(Integer.valueOf(1), container.get("x"));
    }
}
