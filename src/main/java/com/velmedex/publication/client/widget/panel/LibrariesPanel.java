/*
 * Presents libraries in tabs. A main tab holds the library grid, and addSubTab opens one closable
 * tab per library showing that library's assets. The main grid receives this panel and the
 * wrapper. The tab panel and main tab exist from construction but are filled and attached in
 * onRender. The viewport follows wrapper resizes minus 5 pixels of height.
 */
package com.velmedex.publication.client.widget.panel;

import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.TabItem;
import com.extjs.gxt.ui.client.widget.TabPanel;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.google.gwt.user.client.Element;
import com.velmedex.publication.client.model.LibraryModel;
import com.velmedex.publication.client.widget.grid.LibrariesMainGrid;
import com.velmedex.publication.client.widget.grid.LibraryAssetGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

public class LibrariesPanel extends Viewport {
	/**
	 * Each LibrariesPanel has its own tab panel, used by getTabPanel and addSubTab.
	 */
	private TabPanel tabPanel;
	/**
	 * Main tab with id libraries_tab_main; it is not made closable and holds the library grid.
	 */
	private TabItem mainTabItem;
	private LibrariesMainGrid libraryGrid;
	private LayoutContainer wrapper;
	private ContentPanel cp;
	private ReportConstants constants = Report.constants;

	public LibrariesPanel(LayoutContainer wrapper) {
		this.wrapper = wrapper;
		setSize(wrapper.getWidth(true), wrapper.getHeight(true));
		this.addListener(Events.Resize, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				// Subtracts 5 pixels: a wrapper 500 high gives a viewport 495 high.
				setSize(LibrariesPanel.this.wrapper.getWidth(true), LibrariesPanel.this.wrapper.getHeight(true) - 5);
			}
		});
		setLayout(new FitLayout());
		libraryGrid = new LibrariesMainGrid(this, wrapper);
		cp = new ContentPanel();
		cp.setHeadingText(Report.constants.libraries());
		cp.setIcon(PriintSuiteUtils.getAcordionIcon("pubs_id_libraries.png"));
		cp.setAnimCollapse(false);
		cp.setCollapsible(false);
		cp.setLayout(new FitLayout());
		cp.setBorders(true);
		cp.setSize(width, height);
		cp.setBorders(false);

		tabPanel = new TabPanel();
		mainTabItem = new TabItem(constants.libraries());
		mainTabItem.setId("libraries_tab_main");
	}

	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);
		libraryGrid = new LibrariesMainGrid(this, wrapper);
		cp.add(libraryGrid);
		add(cp);
		tabPanel.add(mainTabItem);
		// At render the tab panel and main tab take the wrapper's inner size. Their resize
		// listeners call getWidth() and getHeight() without the content flag, so those sizes
		// include the wrapper's borders and padding.
		tabPanel.setSize(wrapper.getWidth(true), wrapper.getHeight(true));
		tabPanel.addListener(Events.Resize, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				tabPanel.setSize(wrapper.getWidth(), wrapper.getHeight());
			}
		});
		mainTabItem.setSize(wrapper.getWidth(true), wrapper.getHeight(true));
		mainTabItem.addListener(Events.Resize, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				mainTabItem.setSize(wrapper.getWidth(), wrapper.getHeight());
			}
		});
		mainTabItem.add(libraryGrid);
		cp.add(tabPanel);
		add(cp);
		this.layout();
	}

	public TabPanel getTabPanel() {
		return tabPanel;
	}

	/**
	 * addSubTab opens a new closable tab with the assets of this library,
	 * unless a tab with its name is already open
	 */
	public void addSubTab(LibraryModel library) {
		// A null library is ignored.
		if (library != null) {
			TabItem gridItem = new TabItem(library.getName());
			// The lookup searches the tab panel's direct items by id, and a new tab gets the
			// library name as its id. Opening library A twice therefore leaves one tab, and the
			// second call neither adds a tab nor changes the selection.
			if (tabPanel.findItem(library.getName(), false) == null) {
				LibraryAssetGrid grid = new LibraryAssetGrid(library, wrapper);
				gridItem.add(grid);
				gridItem.setId(library.getName());
				gridItem.setClosable(true);
				// The new tab is laid out, added and then selected, so it comes to the front.
				gridItem.layout(true);
				tabPanel.add(gridItem);
				tabPanel.setSelection(gridItem);
			}
		}
	}
}
