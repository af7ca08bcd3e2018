package com.hp.webapp.tablerock.devkit;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

/** This is a service class is used to log message strings to a file.
 * The file can have a maximum size, when this size is met or exceeded,
 * the file is moved to a store file, replacing any earlier store file.
 * <P />Messages are written to "ErrorLog.txt" in the working directory,
 * the store file is "ErrorLogStore.txt".
 */
public class LogFile {
    
    /** This is the maximum size for a single log file, if log file reaches this size
     * then it is moved to the store file. This is currently defaulted to a
     * significant, high limit amount of space, namely 1MB.
     */
    protected static long m_maxSize = 1000000;
    
    
    /** Method to set a new maximum file size
     * @param size The new maximum size the files can be before they are stored
     */    
     
    public static void setMaxSize(long size) {
        m_maxSize = size;
    }
    
    /** Static method to log a message to disk, if the disk log file has
     * reached the allocated size, it is renamed to the store file, so the
     * next message starts a new log file.
     * @param msg The text message to write to the file
     */    
     
    public static synchronized void msg(String msg) {
        String logFile = "";
        String logFileStore = "";
        
        logFile = "ErrorLog.txt";
        logFileStore = "ErrorLogStore.txt";
        
        File file = null;
        File fileStore = null;
        FileOutputStream fileResultsOutput = null;
        String sDate;
        
        // String.valueOf turns a null message into the text "null", so a null argument is still
        // logged. Each entry ends with one newline.
        msg = String.valueOf(msg).concat("\n");
        
        Date currentDate = new Date();
        sDate = currentDate.toString().concat(" ");
        
        try
        {
            file = new File(logFile);
            fileResultsOutput = new FileOutputStream(logFile, true);  // Specify TRUE & append to end of file!
            fileResultsOutput.write(sDate.getBytes());
            fileResultsOutput.write(msg.getBytes());
            fileResultsOutput.close();
            fileResultsOutput = null;
            // The size is checked after writing, so the entry that reaches the limit stays in the
            // file being stored. A limit of zero or less stores the file after every message.
            if (file.length() >= m_maxSize)
            {
                fileStore = new File(logFileStore);
                // If the rename fails, remove the old store file and retry.
                if (!file.renameTo(fileStore))
                {
                    // renameTo reports failure by returning false rather than throwing. If the
                    // retry also fails, the log keeps growing and the next message tries again.
                    fileStore.delete();
                    file.renameTo(fileStore);
                }
                fileStore = null;
            }
        } catch (Exception ex) {
            // Failures are printed, never thrown, so logging cannot break the caller.
            System.out.println("LogFile error: " + ex.toString());
            try {
                if (fileResultsOutput != null)
                    fileResultsOutput.close();
            } catch (Exception e) {}
        }
        file = null;
        currentDate = null;
    }
    
}
