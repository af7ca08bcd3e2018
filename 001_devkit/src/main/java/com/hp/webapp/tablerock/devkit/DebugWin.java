/*
 * Implements the debug sink as an AWT window that collects each message as one line in a text
 * area, with Clear and Save to File buttons below it. Building an instance lays out the
 * components, wires the listeners and shows the frame at once. Frame itself supplies the setTitle,
 * setBounds and show calls that the debug interface also asks for. Closing the window disposes
 * only this frame.
 */
package com.hp.webapp.tablerock.devkit;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;

public class DebugWin extends Frame implements IDebug
{
  public static final int BTN_CLEAR = 1;
  public static final int BTN_SAVE = 2;

  /**
   * Frame reference used by the inner button handler as the dialog parent and as the target of
   * clear, println and getText.
   */
  DebugWin m_debugWin = this;
  Panel panel1 = new Panel();
  Panel panel2 = new Panel();
  BorderLayout borderLayout1 = new BorderLayout();
  Button btnClear = new Button();
  Button btnSaveToFile = new Button();
  /**
   * Set on the first close request, so later closing events do not dispose the frame again.
   */
  private boolean done = false;
  TextArea ta = new TextArea();

  //Construct the frame
  public DebugWin()
  {
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  //Main method
  public static void main(String[] args)
  {
    new DebugWin();
  }

  //Component initialization
  private void jbInit() throws Exception
  {
    panel1.setLayout(borderLayout1);
    btnClear.setLabel("Clear");
    btnSaveToFile.setLabel("Save to File");
    ta.setBackground(Color.lightGray);
    panel2.setBackground(Color.lightGray);
    add(panel1, BorderLayout.CENTER);
    panel1.add(ta, BorderLayout.CENTER);
    add(panel2, BorderLayout.SOUTH);
    panel2.add(btnSaveToFile, null);
    panel2.add(btnClear, null);

    // install button handlers
    btnClear.addActionListener(new HandleButtons(BTN_CLEAR));
    btnSaveToFile.addActionListener(new HandleButtons(BTN_SAVE));

    // install window handlers
    addWindowListener(new WindowHandler(this));

    // Showing here means constructing the object, as main does, is enough to display the window.
    show();
  }

  public void println(String str) {
      // The buffer is sized for the message plus its newline, so the append does not need to grow
      // it.
      ta.append(new StringBuffer(str.length()+2).append(str).append("\n").toString());
  }

  public void clear() {
      ta.setText("");
  }

  public String getText() {
      return ta.getText();
  }

  /**
   * Static nested class, so it takes the frame explicitly to reach its private done flag.
   */
  static class WindowHandler extends WindowAdapter {
      private final DebugWin outer;
      WindowHandler(DebugWin outer) {
          this.outer = outer;
      }

      public void windowClosing(WindowEvent e) {
          if (!outer.done) {
              outer.done = true;
              // close only this window, the host application keeps running
              outer.dispose();
          }
      }
  }

  /**
   * Each button gets its own handler, and the stored ID chooses the action.
   */
  class HandleButtons implements ActionListener {
    private int m_iButtonID;

    public HandleButtons(int iID) {
      m_iButtonID = iID;
    }

    public void actionPerformed(ActionEvent e) {
      switch (m_iButtonID) {
        case BTN_CLEAR: {
            m_debugWin.clear();
            break;
        }

        case BTN_SAVE: {
          FileDialog dFileName = new FileDialog(m_debugWin, "Save Debug Output", FileDialog.SAVE);
          dFileName.setDirectory(".");
          dFileName.show();
          String fileName = dFileName.getDirectory() + dFileName.getFile();

          // getFile() is null when the dialog was cancelled
          if (dFileName.getFile() != null) {
              try {
                  // Only FileNotFoundException is caught; its message goes into this window and to
                  // the log file.
                  PrintWriter pwDebugFile = new PrintWriter(new DataOutputStream(new FileOutputStream(fileName)));
                  pwDebugFile.println(m_debugWin.getText());
                  pwDebugFile.close();
              }
              catch (FileNotFoundException eFile) {
                  m_debugWin.println(eFile.getMessage());
                  LogFile.msg(eFile.getMessage());
              }
          }
          break;
        }
      }
    }
  }
}
