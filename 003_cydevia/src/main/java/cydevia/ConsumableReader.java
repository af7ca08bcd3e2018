/*
 * Polls one SNMP v2c device on a background thread and logs its consumable supply levels to a file
 * and to a MibReaderFrame. run() first resolves the host, opens the session and checks that the
 * Printer MIB answers. It then writes a header holding device details, the page count and every
 * supply row. It adds the Ricoh private table only when readDeviceInfo, through
 * readManufacturerCode, has set ricohMibFound, so that call must come first. It then samples the
 * level column every intervalSeconds until the frame's isReadingDevice() turns false, and finally
 * closes the file and reports completion to the frame.
 */
package cydevia;

import snmphelper.client.util.HexStringFormatter;
import snmphelper.client.util.SnmpQuery;
import snmphelper.client.util.SnmpResponse;
import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.AsnObject;
import uk.co.westhawk.snmp.stack.AsnObjectId;
import uk.co.westhawk.snmp.stack.AsnOctets;
import uk.co.westhawk.snmp.stack.AsnUnsInteger;
import uk.co.westhawk.snmp.stack.AsnUnsInteger64;
import uk.co.westhawk.snmp.stack.SnmpContextv2c;
import uk.co.westhawk.snmp.stack.varbind;

/**
 * Each instance owns one session and one output file, and its state is built up across the steps
 * of a single run().
 */
public final class ConsumableReader extends Thread implements Runnable {
  private SnmpContextv2c snmpSession = null;
  private SnmpQuery walker = new SnmpQuery(false);
  /**
   * Columns of the standard MIB-II interface table, used only to find an Ethernet interface and
   * its hardware address.
   */
  private static final long[] ifPhysAddressOid =
  { 1, 3, 6, 1, 2, 1, 2, 2, 1, 6 };
  private static final long[] ifTypeOid =
  { 1, 3, 6, 1, 2, 1, 2, 2, 1, 3 };
  /**
   * Columns of the Printer MIB supply table, walked side by side so that each getNextRow returns
   * one cell per column for the same row.
   */
  private static final long[] supplyDescriptionOid =
  { 1, 3, 6, 1, 2, 1, 43, 11, 1, 1, 6 };
  private static final long[] supplyUnitOid =
  { 1, 3, 6, 1, 2, 1, 43, 11, 1, 1, 7 };
  private static final long[] maxCapacityOid =
  { 1, 3, 6, 1, 2, 1, 43, 11, 1, 1, 8 };
  private static final long[] levelOid =
  { 1, 3, 6, 1, 2, 1, 43, 11, 1, 1, 9 };
  /**
   * Columns of enterprise 367's private table, read only once ricohMibFound is set.
   */
  private static final long[] ricohDescriptionOid =
  { 1, 3, 6, 1, 4, 1, 367, 3, 2, 1, 2, 24, 1, 1, 2 };
  private static final long[] ricohCodeOid =
  { 1, 3, 6, 1, 4, 1, 367, 3, 2, 1, 2, 24, 1, 1, 4 };
  private static final long[] ricohLevelOid =
  { 1, 3, 6, 1, 4, 1, 367, 3, 2, 1, 2, 24, 1, 1, 5 };
  /**
   * The Printer MIB life-count column; readCycleCount reports the first row of it as the page
   * count.
   */
  private static long[] pageCountOid =
  { 1, 3, 6, 1, 2, 1, 43, 10, 2, 1, 4 };
  private static SimpleDateFormat dateFormat = new SimpleDateFormat(
      "yyyy-MM-dd HH:mm:ss");
  private File outputFile = null;
  private String host = null;
  private String community = null;
  private int[] timeouts = null;
  private MibReaderFrame listener = null;
  /**
   * Chosen from the constructor's type argument: 0 logs only changed levels, and any other value
   * logs every sample.
   */
  private boolean recordChangedOnly = true;
  private int intervalSeconds = 10;
  /**
   * Set as a side effect of readManufacturerCode, which run() reaches through readDeviceInfo.
   */
  private boolean ricohMibFound = false;

  public ConsumableReader(File f, String target, String comm, int[] waits,
      MibReaderFrame owner, int type, int interval) {
    outputFile = f;
    host = target;
    community = comm;
    timeouts = waits;
    listener = owner;
    recordChangedOnly = (type == 0);
    intervalSeconds = interval;
  }

  public final void run() {
    if (timeouts != null) {
      // These retry intervals go to a static SnmpQuery setter before the first request is sent.
      SnmpQuery.setRetryIntervals(timeouts);
    }
    InetAddress inetAddress = null;
    byte[] address = new byte[4];
    // A dotted quad is turned into raw bytes without a DNS lookup, and any other text is resolved
    // by name. Each part passes through short and is then cast to byte, so "192" becomes the byte
    // -64, which has the same bit pattern as 192.
    String[] numbers = host.split("[.]");
    try {
      if (numbers.length == 4) {
        address[0] = (byte) Short.parseShort(numbers[0]);
        address[1] = (byte) Short.parseShort(numbers[1]);
        address[2] = (byte) Short.parseShort(numbers[2]);
        address[3] = (byte) Short.parseShort(numbers[3]);
        inetAddress = InetAddress.getByAddress(address);
      } else {
        inetAddress = InetAddress.getByName(host);
      }
      // Both branches open a fresh session on UDP port 161 with "public" as the default community.
      // A session left over from an earlier run is destroyed first.
      if (snmpSession == null) {
        snmpSession = new SnmpContextv2c(inetAddress.getHostAddress(), 161);
        if (community != null) {
          snmpSession.setCommunity(community);
        } else {
          snmpSession.setCommunity("public");
        }
      } else {
        snmpSession.destroy();
        snmpSession = new SnmpContextv2c(inetAddress.getHostAddress(), 161);
        if (community != null) {
          snmpSession.setCommunity(community);
        } else {
          snmpSession.setCommunity("public");
        }
      }
      // Maps each supply row index to the last level that was logged for it. The table walk fills
      // it with the baseline, and the sampling loop compares against it.
      HashMap levelHistory = new HashMap();
      boolean initialReading = true;
      StringBuilder buffer = new StringBuilder();
      FileWriter fw = null;
      long recentTime = System.currentTimeMillis();
      buffer.append("IP address\t" + inetAddress.getHostAddress() + "\n");
      buffer.append("Starting at\t" + dateFormat.format(new Date(recentTime))
          + "\n");
      buffer.append("Sampling interval\t" + intervalSeconds + " seconds\n");
      if (recordChangedOnly) {
        buffer.append("Recording changed levels only\n");
      } else {
        buffer.append("Recording all levels\n");
      }
      try {
        // Probe step: a getNext from the Printer MIB root must return an OID inside that subtree.
        // If it doesn't, the device has no printer data, so the frame is told the read has
        // finished and the thread ends.
        AsnObjectId testOid = new AsnObjectId("1.3.6.1.2.1.43");
        varbind testResult = walker.getNext(snmpSession, testOid);
        SnmpResponse testResponse = new SnmpResponse(testResult);
        if (!testResponse.isUnder(testOid)) {
          listener.finishConsumableRead(true);
          listener
              .logStatus("Consumable read terminated- cannot read MIB. Wrong address?\n");
          return;
        }
      } catch (Exception e) {
        e.printStackTrace();
        listener.finishConsumableRead(true);
        listener
            .logStatus("Consumable read terminated due to an error- cannot read MIB. Wrong address?\n");
        return;
      }
      // Must come before the ricohMibFound check below, because this call is what sets the flag.
      buffer.append(readDeviceInfo(snmpSession));
      buffer.append("Starting cycle count\t" + readCycleCount(snmpSession)
          + "\n");

      AsnObjectId[] startOids = new AsnObjectId[4];
      startOids[0] = SnmpQuery.toOid(supplyDescriptionOid);
      startOids[1] = SnmpQuery.toOid(supplyUnitOid);
      startOids[2] = SnmpQuery.toOid(maxCapacityOid);
      startOids[3] = SnmpQuery.toOid(levelOid);
      AsnObjectId descColumn = SnmpQuery.toOid(supplyDescriptionOid);
      AsnObjectId unitColumn = SnmpQuery.toOid(supplyUnitOid);
      AsnObjectId maxCapacityColumn = SnmpQuery.toOid(maxCapacityOid);
      AsnObjectId levelColumn = SnmpQuery.toOid(levelOid);
      // Walks all four columns at once, and the loop stops when the description cell leaves its
      // column, which marks the end of the table.
      varbind[] binds = walker.getNextRow(snmpSession, startOids);
      buffer.append("Row\tDescription\tUOM\tMaximum\tLevel\n");
      while ((binds != null) && (binds.length == 4) && (binds[0] != null)
          && (binds[0].getOid().startsWith(descColumn))) {
        // The row index is the last OID element, so a description OID ending in ...43.11.1.1.6.1.3
        // gives row 3.
        int index = (int) binds[0].getOid().getElementAt(binds[0].getOid().getSize() - 1);
        buffer.append(index + "\t" + "\"" + SnmpResponse.valueText(binds[0]) + "\"\t");
        // The unit and maximum cells are written only while their column still matches, so a
        // missing cell adds no tab.
        if (binds[1].getOid().startsWith(unitColumn)) {
          buffer.append(Integer.parseInt(SnmpResponse.valueText(binds[1])) + "\t");
        }
        if (binds[2].getOid().startsWith(maxCapacityColumn)) {
          buffer.append(Integer.parseInt(SnmpResponse.valueText(binds[2])) + "\t");
        }
        if (binds[3].getOid().startsWith(levelColumn)) {
          try {
            int level = Integer.parseInt(SnmpResponse.valueText(binds[3]));
            // Stores the level seen while building the header as the baseline for the change-only
            // comparison.
            levelHistory.put(index, level);
          } catch (Exception e) {
            buffer.append("Invalid\n");
          }
          buffer.append(Integer.parseInt(SnmpResponse.valueText(binds[3])) + "\n");
        }
        // The next row is requested from the OIDs just returned, so each column moves forward by
        // one entry.
        for (int h = 0; h < 4; h++) {
          startOids[h] = binds[h].getOid();
        }
        binds = walker.getNextRow(snmpSession, startOids);
      }
      listener.logStatus(buffer.toString());

      try {
        // The file is opened only once the header is complete. Clearing the buffer afterwards
        // means the Ricoh section is written and logged on its own.
        fw = new FileWriter(outputFile);
        fw.append(buffer.toString());
        fw.flush();
        buffer.delete(0, buffer.length());
      } catch (Exception e) {
        e.printStackTrace();
      }

      if (ricohMibFound) {
        try {
          buffer = appendRicohConsumables(buffer);
          listener.logStatus(buffer.toString());
          fw.append(buffer.toString());
          fw.flush();
          buffer.delete(0, buffer.length());
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      // The file header has a Time column, while the status log header leaves it out.
      if (listener.isReadingDevice()) {
        try {
          listener.logStatus("Row\tCycles\tCurrent level\n");
          fw.append("Row\tTime\tCycles\tCurrent level\n");
        } catch (Exception e) {
        }
      }

      // Converts the interval to milliseconds; for example, 10 seconds gives 10000. The first
      // sample is taken only after one full interval has passed since recentTime was set in the
      // header.
      long cycleLength = intervalSeconds * 1000;

      while (listener.isReadingDevice()) {
        if (System.currentTimeMillis() > (recentTime + cycleLength)) {
          recentTime = System.currentTimeMillis();
          try {
            // Ricoh devices report their levels in the private table instead
            if (ricohMibFound) {
              levelColumn = SnmpQuery.toOid(ricohLevelOid);
            }
            // Walks the level column with getNext until the returned OID leaves the column, which
            // makes one pass over all rows.
            varbind response = walker.getNext(snmpSession, levelColumn);
            while ((response != null) && (response.getOid().startsWith(levelColumn))) {
              int index = (int) response.getOid().getElementAt(response.getOid().getSize() - 1);
              if (response.getOid().startsWith(levelColumn)) {
                try {
                  int currentLevel = Integer.parseInt(SnmpResponse.valueText(response));
                  // Asks for the page count once for each row, so every logged line carries the
                  // count at the moment of that reading.
                  int cycles = readCycleCount(snmpSession);
                  // A known row is logged on the first pass, in record-all mode, or when its level
                  // changed. For example, with a baseline of 80 in change-only mode, a later 80 is
                  // skipped, while a 75 is logged and becomes the new baseline. A row that wasn't
                  // seen in the header table is always logged and added.
                  if (levelHistory.containsKey(index)) {
                    if ((initialReading)
                        || (!recordChangedOnly)
                        || (currentLevel != (Integer) levelHistory.get(index))) {
                      levelHistory.put(index, currentLevel);
                      listener.logStatus(index + "\t\t" + cycles + "\t"
                          + currentLevel + "\n");
                      fw.append(index + "\t\"" + dateFormat.format(new Date(recentTime))
                          + "\"\t" + cycles + "\t" + currentLevel + "\n");
                      fw.flush();
                    }
                  } else {
                    levelHistory.put(index, currentLevel);
                    listener.logStatus(index + "\t" + cycles + "\t"
                        + currentLevel + "\n");
                    fw.append(index + "\t\"" + dateFormat.format(new Date(recentTime))
                        + "\"\t" + cycles + "\t" + currentLevel + "\n");
                    fw.flush();
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
              response = walker.getNext(snmpSession, response.getOid());
            }
            // Cleared only after a pass that didn't throw, so a failed first pass still counts as
            // the initial one next time.
            initialReading = false;
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        try {
          // sleep is static, so this pauses the current thread for one second between checks of
          // the stop flag and the timer, and an interruption is ignored.
          this.sleep(1000);
        } catch (Exception e) {
        }
      }
      try {
        // Reached only after the frame stops reading; the file is flushed and closed before the
        // frame is told the read has finished.
        fw.flush();
        fw.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
      listener.finishConsumableRead(true);
      listener.logStatus("Consumable read terminated by user at "
          + dateFormat.format(new Date(System.currentTimeMillis())) + "\n");
    } catch (UnknownHostException uhe) {
      uhe.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private int readCycleCount(SnmpContextv2c session) {
    try {
      // A getNext from the column returns its first row, and any failure, including a value that
      // isn't a number, gives -1.
      AsnObjectId startOid = SnmpQuery.toOid(pageCountOid);
      varbind response = walker.getNext(session, startOid);
      return Integer.parseInt(SnmpResponse.valueText(response));
    } catch (Exception e) {
      e.printStackTrace();
      return -1;
    }
  }

  private String readDeviceInfo(SnmpContextv2c session) {
    // Every item is read in its own try block, so a failure in one leaves the others in place. A
    // string that is null is appended as the text "null".
    StringBuilder buffer = new StringBuilder();
    try {
      buffer.append("First line of MIB: " + readOidString(session,
          "1.3.6.1.2.1.1.1") + "\n");
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      buffer.append("Host name: " + readOidString(session, "1.3.6.1.2.1.1.5")
          + "\n");
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      buffer.append("MAC: " + readMacAddress(session) + "\n");
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      // The serial number line is written only when the value is not empty.
      String printerSerial = readOidString(session, "1.3.6.1.2.1.43.5.1.1.17");
      if ((printerSerial != null) && (printerSerial.length() > 0)) {
        buffer.append("Standard serial number: " + printerSerial + "\n");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      // Gives -1 when no known enterprise subtree answers.
      buffer.append("Manufacturer code: " + (int) readManufacturerCode(session)
          + "\n");
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      buffer.append("Description: " + readOidString(session,
          "1.3.6.1.2.1.25.3.2.1.3") + "\n");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return buffer.toString();
  }

  private String readOidString(SnmpContextv2c session, String oid) {
    try {
      // Reads the first object at or after the given prefix and returns its text only if it still
      // lies under that prefix. Otherwise the result is null, and it is also null on any failure.
      varbind response =
          walker.getNext(session, new AsnObjectId(oid));
      SnmpResponse r = new SnmpResponse(response);
      if (!r.isUnderText(oid)) {
        return null;
      }
      return r.getValueText();
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  private String readMacAddress(SnmpContextv2c session) {
    try {
      // Scans at most 20 ifType entries for the first Ethernet interface. A value of -1, or an
      // index of 0, means no MAC is looked up.
      int index = -1;
      AsnObjectId startOid = SnmpQuery.toOid(ifTypeOid);
      varbind response = walker.getNext(session, startOid);
      SnmpResponse r = new SnmpResponse(response);
      if (r.isUnder(startOid)) {
        int attempt = 0;
        do {
          // ifType 6 is an ethernet interface
          if (r.getIntValue() == 6) {
            index = (int) r.getOid().getElementAt(r.getOid().getSize() - 1);
            break;
          }
          attempt++;
          response = walker.getNext(session, r.getOid());
          r = new SnmpResponse(response);
        } while ((attempt < 20) && (r.isUnder(startOid)));
      }
      if (index > 0) {
        startOid = SnmpQuery.toOid(ifPhysAddressOid);
        response = walker.getNext(session, startOid);
        r = new SnmpResponse(response);
        String mac = null;
        int attempt = 0;
        // Walks up to 20 ifPhysAddress entries for the matching index. The text is upper-cased,
        // and colons are removed when the text is longer than 12 characters. Only a result of
        // exactly 12 characters is returned, so "00:1a:2b:3c:4d:5e" becomes "001A2B3C4D5E".
        while (r.isUnder(startOid)) {
          if (r.getOid().getElementAt(r.getOid().getSize() - 1) == index) {
            mac = r.getValueText().toUpperCase();
          }
          if ((mac != null) && (mac.length() > 12) && (mac.indexOf(":") >= 0)) {
            mac = mac.replaceAll(":", "");
          }
          if ((mac == null) || (mac.length() != 12)) {
            mac = null;
          } else {
            return mac;
          }
          attempt++;
          response =
              walker.getNext(session, r.getOid());
          r = new SnmpResponse(response);
          if (attempt >= 20) {
            break;
          }
        }
      }
      return null;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  private long readManufacturerCode(SnmpContextv2c session) {
    try {
      AsnObjectId enByOid = new AsnObjectId("1.3.6.1.4.1");
      // A getNext from enterprise 11 must still land inside the enterprises subtree before any
      // vendor is probed.
      varbind response =
          walker.getNext(session, new AsnObjectId("1.3.6.1.4.1.11"));
      SnmpResponse r = new SnmpResponse(response);
      if (r.isUnder(enByOid)) {
        // Tries the first 20 IDs of SnmpV2Reader.VENDOR_ENTERPRISE_IDS in order, so the first ID
        // that matches wins. Element 6 of the returned OID (1.3.6.1.4.1.<id>...) must equal the ID
        // being probed, which shows the agent has objects under that enterprise.
        for (int i = 0; i < 20; i++) {
          response =
              walker.getNext(session, new AsnObjectId(
                  "1.3.6.1.4.1." + SnmpV2Reader.VENDOR_ENTERPRISE_IDS[i]));
          r = new SnmpResponse(response);
          if ((r.isUnder(enByOid)) && (r.getOidElements().length >= 8)
              && (r.getOidElement(6) == SnmpV2Reader.VENDOR_ENTERPRISE_IDS[i])) {
            long code = r.getOidElement(6);
            // enterprise 367 provides the Ricoh private consumable table
            if (code == 367) {
              ricohMibFound = true;
            }
            return code;
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return -1;
  }

  private StringBuilder appendRicohConsumables(StringBuilder buffer) {
    // Uses the snmpSession field, so it is valid only after run() has opened the session.
    AsnObjectId descriptionColumn = SnmpQuery.toOid(ricohDescriptionOid);
    AsnObjectId codeColumn = SnmpQuery.toOid(ricohCodeOid);
    AsnObjectId levelColumn = SnmpQuery.toOid(ricohLevelOid);
    try {
      AsnObjectId[] startOids = new AsnObjectId[3];
      startOids[0] = descriptionColumn;
      startOids[1] = codeColumn;
      startOids[2] = levelColumn;
      System.out.println("1");
      varbind[] binds = walker.getNextRow(snmpSession, startOids);
      System.out.println("2");
      // The section header is written only when the first description cell is inside its column,
      // so a device with an empty table adds nothing to the buffer.
      if ((binds != null) && (binds.length == 3)
          && (binds[0].getOid().startsWith(descriptionColumn))) {
        buffer.append("Ricoh consumable private MIB\nIndex\tDescription\tCode\tLevel\n");
        while ((binds != null)
            && (binds.length == 3)
            && (binds[0] != null)
            && (binds[0].getOid().startsWith(descriptionColumn))) {
          buffer.append((int) binds[0].getOid().getElementAt(binds[0].getOid().getSize() - 1) + "\t");
          try {
            // An octet-string description is passed through HexStringFormatter, any other type is
            // written upper-cased, and an empty value or a failure leaves an empty cell.
            if (binds[0].getValue() instanceof AsnOctets) {
              String rawText = SnmpResponse.valueText(binds[0]);
              String hexText = HexStringFormatter.format(rawText);
              buffer.append(hexText + "\t");
            } else if ((SnmpResponse.valueText(binds[0]) != null)
                && (SnmpResponse.valueText(binds[0]).length() > 0)) {
              buffer.append(SnmpResponse.valueText(binds[0]).toUpperCase() + "\t");
            } else {
              buffer.append("\t");
            }
          } catch (Exception e) {
            buffer.append("\t");
          }
          // A missing code cell still writes a tab so the columns keep their place, but a missing
          // level writes nothing before the newline.
          if ((binds[1] != null) && (binds[1].getOid().startsWith(codeColumn))) {
            buffer.append(readIntValue(binds[1]) + "\t");
          } else {
            buffer.append("\t");
          }
          if ((binds[2] != null) && (binds[2].getOid().startsWith(levelColumn))) {
            buffer.append(readIntValue(binds[2]));
          }
          buffer.append("\n");

          for (int h = 0; h < binds.length; h++) {
            startOids[h] = binds[h].getOid();
          }
          binds = walker.getNextRow(snmpSession, startOids);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Returns the same builder it was given, with any rows appended; on an error it keeps whatever
    // was added before the failure.
    return buffer;
  }

  // returns -999999 when the value is not numeric
  private static int readIntValue(varbind bnd) {
    // Unsigned 32-bit and 64-bit values are cast to int, so values above Integer.MAX_VALUE wrap;
    // for example, 4294967295 becomes -1.
    try {
      AsnObject v = bnd.getValue();
      if ((v instanceof AsnInteger)) {
        int raw = ((AsnInteger) v).getValue();
        return raw;
      }
      if ((v instanceof AsnUnsInteger)) {
        int raw = (int) ((AsnUnsInteger) v).getValue();
        return raw;
      }
      if ((v instanceof AsnUnsInteger64)) {
        int raw = (int) ((AsnUnsInteger64) v).getValue();
        return raw;
      }
      return -999999;
    } catch (Exception e) {
    }
    return -999999;
  }
}
