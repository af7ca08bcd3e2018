package com.hp.webapp.tablerock.devkit;

/**
 *  Provide generic output to standard out for debug output.
 *
 *  @see		IDebug
 */
public class DebugStdOut implements IDebug {

  public void println(String msg) {
    System.out.println(msg);
  }

  public void setTitle(String title) {
    // null action
  }

  public void setBounds(int x, int y, int width, int height) {
    // null action
  }

  public void show() {
    // null action
  }

  public void clear() {
    // null action
  }

  public String getText() {
    return null;
  }
}
