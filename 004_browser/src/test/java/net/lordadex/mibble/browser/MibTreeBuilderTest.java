/*
 * Loads MIBs with MibLoader, puts them into the MibTreeBuilder tree and checks node names, OIDs,
 * visibility, unloading, load errors and selection callbacks. getInstance returns one builder for
 * the whole run, so MIBs added by one test stay in the tree for the next. Repeated loads of
 * RFC1213-MIB add no second node, because addMib skips a name that is already there.
 */
package net.lordadex.mibble.browser;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

import net.lordadex.mibble.Mib;
import net.lordadex.mibble.MibLoader;
import net.lordadex.mibble.MibLoaderException;

class MibTreeBuilderTest {

    MibLoader loader = new MibLoader();
    MibTreeBuilder builder = MibTreeBuilder.getInstance();

    static File mibFile(String name) throws Exception {
        return new File(MibTreeBuilderTest.class.getResource("/mibs/" + name).toURI());
    }

    // the node of a symbol under the node of a MIB, or null
    MibNode find(String mibName, String symbol) {
        MibNode root = (MibNode) builder.getTree().getModel().getRoot();
        for (int i = 0; i < root.getChildCount(); i++) {
            MibNode mibNode = (MibNode) root.getChildAt(i);
            if (!mibNode.getName().equals(mibName))
                continue;
            // Breadth-first order returns the shallowest match. The MIB name node has no value and
            // so no symbol, which the null check skips.
            Enumeration<?> e = mibNode.breadthFirstEnumeration();
            while (e.hasMoreElements()) {
                MibNode n = (MibNode) e.nextElement();
                if (n.getSymbol() != null && n.getSymbol().getName().equals(symbol))
                    return n;
            }
        }
        return null;
    }

    // every node below the MIB node has its parent's OID plus its own number
    static void assertOidPath(MibNode node) {
        MibNode parent = (MibNode) node.getParent();
        // Walks up until the parent is a MIB name node, whose value is null. For sysDescr, the
        // first step compares 1.3.6.1.2.1.1 plus .1 with 1.3.6.1.2.1.1.1.
        for (; parent.getValue() != null; node = parent, parent = (MibNode) node.getParent())
            assertEquals(parent.getOid() + "." + node.getValue().getValue(), node.getOid());
        // The topmost OID node hangs directly under the MIB node, so its OID is only its own
        // number.
        assertEquals(String.valueOf(node.getValue().getValue()), node.getOid());
    }

    @Test
    void rfc1213LoadedByNameGoesIntoTreeUnderItsOids() throws Exception {
        Mib mib = loader.load("RFC1213-MIB");
        builder.addMib(mib);

        MibNode sysDescr = find("RFC1213-MIB", "sysDescr");
        // Path index 0 is the hidden root, so index 1 is the MIB name node, which carries no OID.
        MibNode mibNode = (MibNode) sysDescr.getPath()[1];
        assertEquals("RFC1213-MIB", mibNode.toString());
        assertEquals("", mibNode.getOid());
        // This is visible only because addMib expands the hidden root after inserting.
        assertTrue(builder.getTree().isVisible(new TreePath(mibNode.getPath())));
        assertEquals("1.3.6.1.2.1.1.1", sysDescr.getOid());
        assertEquals("system (1)", sysDescr.getParent().toString());
        assertOidPath(sysDescr);
        assertTrue(sysDescr.getSymbol().isScalar());
        assertEquals("read-only", sysDescr.getSnmpObjectType().getAccess());

        MibNode ifType = find("RFC1213-MIB", "ifType");
        assertEquals("1.3.6.1.2.1.2.2.1.3", ifType.getOid());
        assertOidPath(ifType);
        assertFalse(ifType.getSymbol().isScalar());

        // Lookups with an instance suffix still resolve to the defining symbol: .0 for a scalar,
        // or a row index such as .7 for a column.
        assertEquals("sysDescr", mib.getSymbolByOid("1.3.6.1.2.1.1.1.0").getName());
        assertEquals("ifType", mib.getSymbolByOid("1.3.6.1.2.1.2.2.1.3.7").getName());
    }

    @Test
    void handMadeMibImportsFromItsFolder() throws Exception {
        File file = mibFile("PELDARA-TEST-MIB.mib");
        // Adding the file's folder lets the loader resolve the MIB's imports from files next to
        // it, as the name check below expects.
        loader.addDir(file.getParentFile());
        Mib mib = loader.load(file);
        builder.addMib(mib);

        assertEquals(file, mib.getFile());
        List<String> names = new ArrayList<String>();
        for (Mib m : loader.getAllMibs())
            names.add(m.getName());
        assertTrue(names.containsAll(List.of("PELDARA-TEST-MIB", "PELDARA-SMI", "RFC1213-MIB")), names.toString());

        MibNode testName = find("PELDARA-TEST-MIB", "testName");
        assertEquals("1.3.6.1.4.1.99999.1", testName.getOid());
        assertEquals("peldara", ((MibNode) testName.getParent()).getSymbol().getName());
        assertOidPath(testName);
        assertEquals("testName", mib.getSymbolByOid("1.3.6.1.4.1.99999.1.0").getName());
        // sysDescr is loaded, but it belongs to RFC1213-MIB, so this MIB's lookup does not find
        // it.
        assertNull(mib.getSymbolByOid("1.3.6.1.2.1.1.1.0"));
    }

    @Test
    void unloadingRemovesTheMibNode() throws Exception {
        File file = mibFile("PELDARA-TEST-MIB.mib");
        loader.addDir(file.getParentFile());
        builder.addMib(loader.load(file));

        assertTrue(builder.unloadMib("PELDARA-TEST-MIB"));
        assertNull(find("PELDARA-TEST-MIB", "testName"));
        assertFalse(builder.unloadMib("PELDARA-TEST-MIB"));

        loader.unload(loader.getMib("PELDARA-TEST-MIB"));
        assertNull(loader.getMib("PELDARA-TEST-MIB"));
        // Unloading the MIB is expected to drop PELDARA-SMI too, since it was loaded here only
        // through the import.
        assertNull(loader.getMib("PELDARA-SMI"));
    }

    @Test
    void brokenMibFileGivesLogWithFileAndLine() throws Exception {
        File file = mibFile("BROKEN-MIB.mib");
        loader.addDir(file.getParentFile());
        MibLoaderException e = assertThrows(MibLoaderException.class, () -> loader.load(file));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        e.getLog().printTo(new PrintStream(out));
        assertTrue(out.toString().contains(file.getPath() + ": line 13"), out.toString());
        assertNull(loader.getMib("BROKEN-MIB"));
    }

    @Test
    void selectingANodeTellsTheCallbacks() throws Exception {
        builder.addMib(loader.load("RFC1213-MIB"));
        List<MibNode> selected = new ArrayList<MibNode>();
        // The method reference becomes the callback, so each selection event appends the node it
        // reports.
        builder.getTree().addMibTreeSelectionCallback(selected::add);

        MibNode sysName = find("RFC1213-MIB", "sysName");
        builder.getTree().setSelectionPath(new TreePath(sysName.getPath()));
        assertEquals(List.of(sysName), selected);
    }
}
