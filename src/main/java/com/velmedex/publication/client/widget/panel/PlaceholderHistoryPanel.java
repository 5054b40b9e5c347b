/*
 * Shows placeholder history in a tabbed viewport attached to one of four hosts: a publication,
 * document or spread detail panel, or a plain content panel used as a sizer. Each constructor
 * records the host and a type string, sizes the viewport, registers a resize listener and adds an
 * inner viewport. onRender then builds the tab panel, whose first fixed tab holds a grid chosen by
 * that type. Later, addSubPubTab and addSubTab open closable detail tabs, each titled by a name
 * that also stops a second tab with that title from opening. Most widths come from the host's
 * width minus treeWidth.
 */
package com.velmedex.publication.client.widget.panel;

import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.TabItem;
import com.extjs.gxt.ui.client.widget.TabPanel;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.google.gwt.user.client.Element;
import com.velmedex.publication.client.model.PlaceholderHistoryModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.model.PublicationHistoryModel;
import com.velmedex.publication.client.widget.grid.PlaceholderHistoryDetailGrid;
import com.velmedex.publication.client.widget.grid.PlaceholderHistoryGrid;
import com.velmedex.publication.client.widget.grid.PublicationPlaceholderHistoryGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;

public class PlaceholderHistoryPanel extends Viewport {

	private PubTreeGridItemModel pubTreeGridItemModel;
	private Viewport cp2;
	private TabPanel tabPanel;
	private ReportConstants constants = Report.constants;
	private PublicationDetailPanel pubDetailPanel;
	private DocumentDetailPanel docDetailPanel;
	private SpreadDetailPanel spreadDetailPanel;
	/**
	 * Picks the grid built in onRender: "publication" builds pubGrid, while "document" and
	 * "spread" build grid. The constructors set only these three values.
	 */
	private String type;
	private ContentPanel sizer;
	private PublicationPlaceholderHistoryGrid pubGrid;
	private PlaceholderHistoryGrid grid;
	/**
	 * Subtracted from the host width when sizing; it is 420 by default, 1 in the sizer
	 * constructor, and unused by the spread constructor. For example, a 1200 px wrapper gives 780
	 * px.
	 */
	private int treeWidth = 420;

	/**
	 * Publication host: the resize listener sizes the inner viewport, tab panel and publication
	 * grid to the wrapper width minus treeWidth and the detail panel's height.
	 */
	public PlaceholderHistoryPanel(
			PubTreeGridItemModel pubTreeGridItemModel,
			PublicationDetailPanel pubDetailPanel) {
		this.pubTreeGridItemModel = pubTreeGridItemModel;
		this.type = "publication";

		this.pubDetailPanel = pubDetailPanel;
		this.setLayout(new FitLayout());
		this.setBorders(false);
		this.setId("VP1_"+"placeholderHistoryPanel");
		this.setSize(this.pubDetailPanel.getPubPanel().getWrapper().getWidth()
				- treeWidth, pubDetailPanel.getHeight(true));
		this.addListener(Events.Resize, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				if (cp2 != null){
					cp2.setSize(pubDetailPanel.getPubPanel().getWrapper()
							.getWidth() - treeWidth, pubDetailPanel
							.getHeight());
				}
				// The tab panel and grids are created in onRender, so resize events before
				// rendering find them null and skip them.
				if (tabPanel != null)
					tabPanel.setSize(pubDetailPanel.getPubPanel().getWrapper()
							.getWidth()
							- treeWidth, pubDetailPanel.getHeight());
				if (pubGrid != null)
					pubGrid.setSize(pubDetailPanel.getPubPanel().getWrapper()
							.getWidth()
							- treeWidth, pubDetailPanel.getHeight());

			}

		});
		cp2 = new Viewport();
		cp2.setId("PlaceholderHistoryPanel_"+"cp2");
		cp2.setLayout(new FitLayout());
		cp2.setBorders(false);
		cp2.setSize(this.pubDetailPanel.getWidth(true), pubDetailPanel
				.getHeight(true));
		add(cp2);

	}

	/**
	 * Document host: sizing works as in the publication case, except that the document grid is the
	 * one resized.
	 */
	public PlaceholderHistoryPanel(
			PubTreeGridItemModel pubTreeGridItemModel,
			DocumentDetailPanel docDetailPanel) {
		this.docDetailPanel = docDetailPanel;
		this.type = "document";
		this.pubTreeGridItemModel = pubTreeGridItemModel;
		this.setBorders(false);
		this.setId("VP_"+"placeholderHistoryPanel");
		this
				.setSize(this.docDetailPanel.getPubPanel().getWrapper()
						.getWidth()
						- treeWidth, docDetailPanel.getHeight(true));
		this.addListener(Events.Resize, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				if (cp2 != null)
					cp2.setSize(docDetailPanel.getPubPanel().getWrapper()
									.getWidth()
									- treeWidth, docDetailPanel.getHeight());
				if (tabPanel != null)
					tabPanel
							.setSize(docDetailPanel.getPubPanel().getWrapper()
							.getWidth()
							- treeWidth, docDetailPanel.getHeight());
				if (grid != null)
					grid.setSize(docDetailPanel.getPubPanel().getWrapper()
							.getWidth()
							- treeWidth, docDetailPanel.getHeight());

			}

		});
		cp2 = new Viewport();
		cp2.setId("cp2_"+"PlaceholderHistoryPanel");
		cp2.setLayout(new FitLayout());
		cp2.setBorders(false);
		cp2.setSize(this.docDetailPanel.getWidth(true), docDetailPanel
				.getHeight(true));
		add(cp2);

	}

	/**
	 * Spread host: the viewport follows the spread panel's own size with no treeWidth subtracted,
	 * and later resizes touch only the inner viewport.
	 */
	public PlaceholderHistoryPanel(
			PubTreeGridItemModel pubTreeGridItemModel,
			SpreadDetailPanel spreadDetailPanel) {
		this.pubTreeGridItemModel = pubTreeGridItemModel;
		this.spreadDetailPanel = spreadDetailPanel;
		this.type = "spread";
		this.setBorders(false);
		this.setId("VP_"+"placeholderHistoryPanel");
		this.setSize(this.spreadDetailPanel.getWidth(), this.spreadDetailPanel
				.getHeight());
		this.addListener(Events.Resize, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				if (cp2 != null)
					cp2.setSize(spreadDetailPanel.getWidth(),
							spreadDetailPanel.getHeight());

			}

		});
		cp2 = new Viewport();
		cp2.setId("cp2_"+"PlaceholderHistoryPanel");
		cp2.setLayout(new FitLayout());
		cp2.setBorders(false);
		cp2.setSize(this.spreadDetailPanel.getWidth(true), spreadDetailPanel
				.getHeight(true));
		add(cp2);

	}

	/**
	 * Any content panel can act as the host here; treeWidth drops to 1 and the type is "document",
	 * so onRender builds the document grid. The initial size uses the host's full width, and
	 * resizes use that width minus 1.
	 */
	public PlaceholderHistoryPanel(
			PubTreeGridItemModel pubTreeGridItemModel, ContentPanel sizer) {
		this.pubTreeGridItemModel = pubTreeGridItemModel;
		this.type = "document";
		treeWidth = 1;
		this.sizer = sizer;
		this.setBorders(false);
		this.setId("VP_"+"placeholderHistoryPanel");
		this.setSize(this.sizer.getWidth(), this.sizer.getHeight());
		this.addListener(Events.Resize, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				if (cp2 != null)
					cp2.setSize(sizer.getWidth() - treeWidth, sizer.getHeight());
				if (tabPanel != null)
					tabPanel
							.setSize(sizer.getWidth() - treeWidth, sizer.getHeight());
				if (grid != null)
					grid.setSize(sizer.getWidth()	- treeWidth, sizer.getHeight());

			}

		});
		cp2 = new Viewport();
		cp2.setId("cp2_"+"PlaceholderHistoryPanel");
		cp2.setLayout(new FitLayout());
		cp2.setBorders(false);
		cp2.setSize(this.sizer.getWidth(true), sizer
				.getHeight(true));
		add(cp2);

	}
	@Override
	protected void onRender(Element parent, int pos) {
		super.onRender(parent, pos);

		// The tab panel exists only from here on, so both tab-adding methods need the viewport to
		// be rendered first.
		tabPanel = new TabPanel();
		tabPanel.setId("tabPanel_"+"PlaceholderHistoryPanel");
		tabPanel.setBorders(false);
		tabPanel.setBodyBorder(false);
		TabItem gridItem = new TabItem(constants.placeholderHistory());
		gridItem.setLayout(new FitLayout());
		if (type.equals("publication")) {
			pubGrid = new PublicationPlaceholderHistoryGrid(
					pubDetailPanel, pubTreeGridItemModel, this);
			gridItem.add(pubGrid);
		} else if (type.equals("document") || type.equals("spread")) {
			grid = new PlaceholderHistoryGrid(
					pubTreeGridItemModel, this, type);
			gridItem.add(grid);
		}
		gridItem.layout(true);
		gridItem.setClosable(false);
		tabPanel.add(gridItem);
		cp2.setId("cp2_"+"PlaceholderHistoryPanel");
		cp2.setLayout(new FitLayout());
		cp2.add(tabPanel);
		cp2.layout(true);
		layout(true);
	}
	
	/**
	 * Opens a closable tab with the placeholder history of the document in the given row, through
	 * a new tree item whose id is that document's id. A null model, or a tab title that already
	 * matches the name ignoring case, adds nothing and leaves the selection unchanged.
	 */
	public void addSubPubTab(PublicationHistoryModel model) {
		if (model != null) {

			TabItem gridItem = new TabItem(model.getDocumentName());
			if (tabPanel.findItem(model.getDocumentName(), false) == null) {
				
				PubTreeGridItemModel m = new PubTreeGridItemModel();
				m.setId(model.getDocumentID());
				
				// This local grid is separate from the grid field, which keeps pointing at the
				// fixed tab's grid used when resizing.
				PlaceholderHistoryGrid grid = new PlaceholderHistoryGrid(
						m, this, "document");
				gridItem.add(grid);
				gridItem.setId(model.getDocumentName());
				gridItem.setClosable(true);
				gridItem.layout(true);
				tabPanel.add(gridItem);
				tabPanel.setSelection(gridItem);
			}

		}
	}

	/**
	 * Opens a closable tab with the detail grid for one placeholder history entry, titled by the
	 * entry name. As in addSubPubTab, a null model or a matching existing title adds nothing.
	 */
	public void addSubTab(PlaceholderHistoryModel model, String type,
			PubTreeGridItemModel pubTreeGridItemModel) {
		if (model != null) {

			TabItem gridItem = new TabItem(model.getName());
			if (tabPanel.findItem(model.getName(), false) == null) {
				PlaceholderHistoryDetailGrid grid = new PlaceholderHistoryDetailGrid(
						pubTreeGridItemModel, this, model, type);
				gridItem.add(grid);
				gridItem.setId(model.getName());
				gridItem.setClosable(true);
				gridItem.layout(true);
				tabPanel.add(gridItem);
				tabPanel.setSelection(gridItem);
			}

		}
	}

	public int getTreeWidth() {
		return treeWidth;
	}

	/**
	 * A new value takes effect at the next resize event; current sizes are not recomputed.
	 */
	public void setTreeWidth(int treeWidth) {
		this.treeWidth = treeWidth;
	}

}
