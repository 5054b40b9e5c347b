package com.google.gwt.core.client;

/**
 * gwt-servlet lacks this class, which GXT's FastMap needs when a servlet builds a model.
 */
public abstract class GWTBridge extends com.google.gwt.core.shared.GWTBridge {
}
