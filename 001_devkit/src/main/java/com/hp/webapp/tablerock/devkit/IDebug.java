package com.hp.webapp.tablerock.devkit;

/**
 *  A debug output target used by DebugOutput: a window (DebugWin) or
 *  standard out (DebugStdOut).
 *
 *  @see		DebugOutput
 */
public interface IDebug {

  public void println(String msg);

  public void setTitle(String title);

  public void setBounds(int x, int y, int width, int height);

  public void show();

  public void clear();

  public String getText();
}
