package com.velmedex.report.client;

import com.google.gwt.core.client.EntryPoint;

/**
 * Empty entry point.
 * 
 */
public class EmptyEntryPoint implements EntryPoint {

  /**
   * This is the entry point method.
   */
  public void onModuleLoad() {
    // do nothing
  }
}
