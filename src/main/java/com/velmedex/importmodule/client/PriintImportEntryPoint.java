/*
 * Builds the import UI when the module loads. An ImportSetPanel goes inside a horizontal panel,
 * that panel goes inside a headed ContentPanel, and the ContentPanel is sized to the static
 * wrapper and added to the page root.
 */
package com.velmedex.importmodule.client;

import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.HorizontalPanel;
import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.importmodule.client.widget.panel.ImportSetPanel;

public class PriintImportEntryPoint implements EntryPoint {
	
	public PriintImport priintImport ;
	
	public void onModuleLoad() {
		// The constructor is passed the current static values back, so those values stay the same.
		// PriintImport.wrapper must be set before this runs, because getWidth and getHeight are
		// called on it below.
		priintImport = new PriintImport(PriintImport.sessionID, PriintImport.wrapper);
		HorizontalPanel hp = new HorizontalPanel();
		ContentPanel cp = new ContentPanel();
		cp.setHeadingText("Import version 1.2.3 :)");
		
		ImportSetPanel importSetPanel = new ImportSetPanel(PriintImport.wrapper);
		hp.add((Widget) importSetPanel);
		cp.add((Widget) hp);
		
		cp.setHeaderVisible(true);
		
		// The content panel takes the wrapper's width and height, read through getWidth(true) and
		// getHeight(true), at load time only.
		cp.setSize(PriintImport.wrapper.getWidth(true), PriintImport.wrapper.getHeight(true));
		RootPanel.get().add(cp);
	
	}
	
}
