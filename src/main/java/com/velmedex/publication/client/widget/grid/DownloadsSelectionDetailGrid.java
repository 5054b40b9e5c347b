/*
 * Shows a list of strings as icon tiles under a label carrying the given name, inside a viewport
 * and content panel sized from the wrapper. createGrid runs at first render. It builds a ListView
 * whose prepareData picks a folder icon for entries ending in "/" and a document icon for the
 * rest, and stores an HTML-encoded display string for the template. setListStore turns each string
 * into a SimpleStrModel in a fresh store and hands that store to the view.
 */
package com.velmedex.publication.client.widget.grid;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.Label;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.ListView;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.extjs.gxt.ui.client.util.Format;
import com.google.gwt.user.client.Element;
import com.velmedex.publication.client.model.SimpleStrModel;
import com.velmedex.publication.client.widget.panel.DownloadsPanel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.GridView;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadsSelectionDetailGrid extends GridView {

	/**
	 * The ICON and DISPLAY_STR keys are written in prepareData and read by the template as {icon}
	 * and {displayStr}.
	 */
	private static final String ICON = "icon";

	private static final String DISPLAY_STR = "displayStr";

	private LayoutContainer wrapper;
	private DownloadsPanel downpanel;
	private ToolBar toolbar;
	private ListView<SimpleStrModel> grid;
	private ContentPanel cp;
	private Viewport vp;
	private ReportConstants constants = Report.constants;
	private String name;

	/**
	 * Tworzy instancję
	 * 
	 * @param wrapper
	 */
	public DownloadsSelectionDetailGrid(LayoutContainer wrapper,
			DownloadsPanel downpanel, String name) {
		this.downpanel = downpanel;
		this.wrapper = wrapper;
		toolbar = new ToolBar();
		this.name = name;
		setTitle(name);
		setBorders(false);

	}

	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);
		createGrid();

		addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
			}
		});

	}

	
/**
 * Returns the template text: one floating table 90 pixels wide per model, with the image above the
 * display text, then a clearing div so following content starts below the tiles.
 */
private native String getTemplate()/*-{
return ['<tpl for=".">',

		'<div style="float:left;padding:10px"><table width="90px"><tr><td style="text-align:center;"><img src="{icon}"></td></tr><tr><td style="text-align:center;">{displayStr}</td></tr></table></div>',
		'</tpl>',
		'<div class="x-clear"></div>'
		].join("");
}-*/;
	
	private void createGrid() {
			List<ColumnConfig> columnConfigs = new ArrayList<ColumnConfig>();
			columnConfigs.add(new ColumnConfig("str", constants.name(), 30));

			
			grid = new ListView<SimpleStrModel>() {
				@Override
				protected SimpleStrModel prepareData(SimpleStrModel model) {
					// The "str" value must be a non-null String, because endsWith throws on null.
					String s = (String) model.get("str");

					// Folders end with a slash and get a folder icon, everything else a document icon
					if (s.endsWith("/"))
						model.set(ICON, PriintSuiteUtils.ICON_PREFIX
								+ "trees/" + "folder_small_on.png");
					else
						model.set(ICON, PriintSuiteUtils.ICON_PREFIX
								+ "trees/" + "indesign_small_on.png");

					// Encoded here because the template inserts {displayStr} into the markup as it
					// stands.
					model.set(DISPLAY_STR, Format.htmlEncode(s));

					return model;

				}
			};
			grid.setTemplate(getTemplate());
		
		grid.setBorders(false);

		// At build time the list gets half the inner height minus 45, and the panel and viewport
		// get minus 40. For example, an inner height of 500 gives 205 and 210; width is the inner
		// width plus 2.
		grid.setSize(wrapper.getWidth(true)+2, wrapper.getHeight(true)/2 - 45);

		setLayout(new FitLayout());
		setSize(wrapper.getWidth(true)+2, wrapper.getHeight(true));
		// On resize the viewport is given the full half height while the panel keeps minus 40, and
		// the list keeps minus 45.
		addListener(Events.Resize, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				if (null != vp) {
					vp.setSize(wrapper.getWidth(true)+2, wrapper.getHeight(true)/2);
				}
				if (null != cp) {
					cp.setSize(wrapper.getWidth(true)+2,wrapper.getHeight(true)/2 - 40);
				}
				if (null != grid) {
					grid.setSize(wrapper.getWidth(true)+2,wrapper.getHeight(true)/2 - 45);
				}
			}
		});

		setBorders(false);

		cp = new ContentPanel(new FitLayout());
		cp.setId("CP_MasterDocumentGrid");
		cp.setSize(wrapper.getWidth(true)+2, wrapper.getHeight(true)/2 - 40);
		cp.setTopComponent(toolbar);
		cp.setHeaderVisible(false);

		vp = new Viewport();

		vp.setId("VP_MasterDocumentGrid");
		vp.setSize(wrapper.getWidth(true)+2, wrapper.getHeight(true)/2 - 40);
		vp.add(grid);
		cp.add(vp);

		Label l = new Label(name);
		l.setStyleAttribute("font-size", "11px");
		add(l);
		add(cp);
	}

	
	
	/**
	 * Does nothing before render, for null or for an empty list; in those cases any earlier
	 * entries stay shown. Otherwise a new store replaces the old one, so entries are never
	 * appended. Each string is logged as it is added.
	 */
	public void setListStore(List<String> list) {
		if (null != grid && null != list && !list.isEmpty()) {
			ListStore<SimpleStrModel> store = new ListStore<SimpleStrModel>();
			for (String s : list) {
				SimpleStrModel m = new SimpleStrModel();
				m.setStr(s);
				store.add(m);
				Log.info(s);
			}
			grid.setStore(store);
		}

	}

}
