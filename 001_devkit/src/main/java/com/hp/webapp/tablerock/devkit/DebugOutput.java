package com.hp.webapp.tablerock.devkit;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 *  The DebugOutput controls the output of debugging data through static state.
 *<p>
 *  It provides a mechanism for sub-classes to insert debugging related data
 *  into a controlled output.
 *</p>
 *
 *  @see         ByteArrayOutputStream
 *  @see         PrintStream
 */

public class DebugOutput {

	/**
	 *  The output, which can be garnered from two sources.
	 */
	private static IDebug m_debugOutput = null;

	/**
	 * The current status of debugging abilities.
	 */
	private static boolean m_bDebugStatus = false;

	/**
	 * The current level of debugging
	 */
	private static int m_iDebugLevel = -1;

	/**
	 * Controls whether standard out is used.
	 */
	private static boolean m_bStandardOut = false;

  /**
   *  Initializes the debugging output.
   *<p>
   *  Based on the stdout flag, will generate the class. If StdOut is false, it
   *  will try to invoke the DebugWin class. If it fails, it will attempt to
   *  use StdOut. If StdOut is true, it uses it.
   *</p>
   *
   *@param  bDebug      debugging is enabled/disabled
   *@param  bStdOut     use standard out
   *@param  iLevel      the debug level for the application
   *@see                com.hp.webapp.tablerock.devkit.DebugWin
   */

  DebugOutput(boolean bDebug, boolean bStdOut, int iLevel) {

    // Shall we display a debug window?
    if (!bStdOut) {
      // All state here is static. Each construction replaces the output and the settings for the
      // whole process.
      try {
        // It should load DebugWin, and not DebugStdOut
        Class debugWinClass = Class.forName("com.hp.webapp.tablerock.devkit.DebugWin");
        // DebugWin is loaded by name, so a build without it still runs. newInstance() needs a
        // public no-argument constructor.
        m_debugOutput = (IDebug)debugWinClass.newInstance();
        m_debugOutput.setTitle("Debug Output Window");
        m_debugOutput.setBounds(0, 0, 400, 300);
        m_debugOutput.show();
      }
      catch(ClassNotFoundException cnfe) {
        System.err.println("DebugWin class not installed; using stdout");
        bStdOut = true;
        // Any failure to load or show the window falls back to stdout.
        m_debugOutput = new DebugStdOut();
      }
      catch(Exception e) {
        System.err.println("DebugWin class could not be created; using stdout");
        bStdOut = true;
        m_debugOutput = new DebugStdOut();
      }
    }
    else {
      m_debugOutput = new DebugStdOut();
    }

    // This records stdout when the window fallback was taken, not only when it was requested.
    m_bStandardOut = bStdOut;
    m_bDebugStatus = bDebug;
    // A message prints only when its level is <= iLevel. For example, iLevel 2 prints levels 0, 1
    // and 2. Before construction the status is false and the level is -1, so println never touches
    // the null output.
    m_iDebugLevel = iLevel;
  }

  /**
   *  Prints the message to the debug output.
   *<p>
   *  Checks to see if debugging is enabled and println is supported based
   *  on the level passed in and the level set for the entire application.
   *</p>
   *
   *@param  msg                     The message to display
   *@param	level	The debug level set for this method
   */
  public static synchronized void println(String msg, int level) {
      // Should we print this message?
      if (m_bDebugStatus && level <= m_iDebugLevel)
        m_debugOutput.println(msg);
  }

  /**
   *  Used to display the stack trace, usually following an exception condition.
   *<p>
   *  Checks to see if debugging is enabled based
   *  on the level passed in and the level set for the entire application.
   *  The stack trace is written to a temporary string, which is then passed
   *  to the debug output.
   *</p>
   *
   *@param  e                       The exception to display
   *@param	level	The debug level set for this method
   */
  public static synchronized void printStackTrace(Exception e, int level) {
		// Should we print this message?
		if (m_bDebugStatus && level <= m_iDebugLevel) {
			try {
				// convert stack trace to string
				ByteArrayOutputStream bArray = new ByteArrayOutputStream ();
				// The stack trace is rendered into memory first so that it reaches the debug
				// output as a single message.
				PrintStream pStream = new PrintStream (bArray);
				e.printStackTrace (pStream);

				// pass control to the display
        m_debugOutput.println(bArray.toString ());

				// cleanup
				bArray.close ();
				pStream.close ();
			}
			catch (Exception ex) {
				// Failures while rendering are logged and swallowed and never reach the caller.
				System.out.println("DebugOutput:PrintStackTrace: "+ex.toString());
				LogFile.msg("DebugOutput:PrintStackTrace: "+ex.toString());
			}
		}
  }

}
