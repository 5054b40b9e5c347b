/*
 * An entry point whose onModuleLoad does nothing, so loading this module builds no UI.
 */
package com.velmedex.importmodule.client;

import com.google.gwt.core.client.EntryPoint;

public class PriintImportEmptyEntryPoint implements EntryPoint{
	
	@Override
	public void onModuleLoad() {
		
	}
}
