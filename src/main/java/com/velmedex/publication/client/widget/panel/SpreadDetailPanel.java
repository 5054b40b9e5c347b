/*
 * Builds the detail view for a selected spread, shown beside the publication tree: a headed form
 * panel titled from the item, and a content panel that holds a tab panel. The constructor sizes
 * both panels from the publication panel's width minus the tree panel width and a 20-pixel margin.
 * It also registers a resize listener that re-sizes whichever child components exist so far. The
 * tabs are built in onRender: a spreads tab and a details tab always come first, and each further
 * tab appears only when the user's sub-menu right for it grants read. Each tab's select listener
 * stores its number in the tree grid's spread selection index, and onRender reads that index back,
 * so a later panel built on the same tree grid opens on the tab chosen last.
 */
package com.velmedex.publication.client.widget.panel;

import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.ComponentEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.TabItem;
import com.extjs.gxt.ui.client.widget.TabPanel;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.layout.ColumnData;
import com.extjs.gxt.ui.client.widget.layout.ColumnLayout;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.widget.grid.LibraryAssetXDocumentGrid;
import com.velmedex.publication.client.widget.grid.NotePubGrid;
import com.velmedex.publication.client.widget.grid.ProduktePubGrid;
import com.velmedex.publication.client.widget.grid.SpreadPubGrid;
import com.velmedex.publication.client.widget.treegrid.PublicationTreeGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.PriintSuiteUtils;

public class SpreadDetailPanel extends Viewport {

	/**
	 * Supplies the tree panel width and wrapper width used in every size calculation, and holds
	 * the spread selection index that remembers the chosen tab.
	 */
	private PublicationTreeGrid publicationTreeGrid;

	/**
	 * Source of the heading, name, sort value and write right, and passed on to every grid and
	 * panel created in the tabs.
	 */
	private PubTreeGridItemModel pubTreeGridItemModel;

	/**
	 * Outer headed panel; it is created with a height of 1, and onRender adds the name and sort
	 * row and cp2 to it.
	 */
	private FormPanel panel;

	/**
	 * Fit-layout container that receives the tab panel in onRender.
	 */
	private ContentPanel cp2;

	private TabPanel tabPanel;

	/**
	 * This and the other tab components below stay null until onRender, and an optional one stays
	 * null for good when its read right is missing; the resize listener checks each for null.
	 */
	private ProduktePubGrid produktePubGrid;

	private NotePubGrid notePubGrid;

	private ToolBar toolbar;

	private PublicationPanel publicationPanel;

	private PlaceholderHistoryPanel placeholderHistoryPanel;

	private LibraryAssetXDocumentGrid libraryAssetGrid;

	private BusinessRulesPanel businessRulesPanel;

	private ReportConstants constants = Report.constants;

	private SpreadPubGrid spreadPubGrid;

	public SpreadDetailPanel(final PubTreeGridItemModel pubTreeGridItemModel,
			final PublicationTreeGrid publicationTreeGrid, final PublicationPanel pubPanel) {
		this.publicationTreeGrid = publicationTreeGrid;
		this.pubTreeGridItemModel = pubTreeGridItemModel;
		this.publicationPanel = pubPanel;
		toolbar = new ToolBar();
		// Example: publication panel width 1200 and tree width 300 give 1200 - 300 - 20 = 880
		// pixels.
		setSize(publicationPanel.getWidth(true) - this.publicationTreeGrid.getTreePanelWidth() - 20,
				publicationPanel.getHeight(true));
		// Most components are created in onRender, so a resize before rendering must skip them,
		// which is why each size update is guarded by a null check.
		this.addListener(Events.Resize, new Listener<BaseEvent>() {

			public void handleEvent(final BaseEvent be) {
				if (null != SpreadDetailPanel.this.panel) {
					// Panel, cp2 and the tab panel take their width from the tree grid's wrapper,
					// while the grids below use the publication panel's wrapper.
					SpreadDetailPanel.this.panel.setSize(SpreadDetailPanel.this.publicationTreeGrid.getWrapper()
							.getWidth()
							- SpreadDetailPanel.this.publicationTreeGrid.getTreePanelWidth() - 20,
							SpreadDetailPanel.this.publicationPanel.getWrapper().getHeight());
				}
				if (null != SpreadDetailPanel.this.cp2) {
					SpreadDetailPanel.this.cp2.setSize(SpreadDetailPanel.this.publicationTreeGrid.getWrapper()
							.getWidth()
							- SpreadDetailPanel.this.publicationTreeGrid.getTreePanelWidth() - 20,
							SpreadDetailPanel.this.publicationPanel.getWrapper().getHeight());
				}
				if (SpreadDetailPanel.this.tabPanel != null) {
					// Subtracts the tree width plus 23, so the tab panel ends up 3 pixels narrower
					// than panel and cp2.
					SpreadDetailPanel.this.tabPanel
							.setSize(SpreadDetailPanel.this.publicationTreeGrid.getWrapper().getWidth()
									- (SpreadDetailPanel.this.publicationTreeGrid.getTreePanelWidth() + 23),
									SpreadDetailPanel.this.publicationPanel.getWrapper().getHeight());
				}
				if (SpreadDetailPanel.this.spreadPubGrid != null) {
					// Keeps the grid's stored tree width in step with the tree's current width
					// before sizing it.
					SpreadDetailPanel.this.spreadPubGrid.setTreeWidth(SpreadDetailPanel.this.publicationTreeGrid
							.getTreePanelWidth());
					// Height is 45 pixels less than the wrapper's, while the other tab contents
					// get the full wrapper height.
					SpreadDetailPanel.this.spreadPubGrid.setSize(SpreadDetailPanel.this.publicationPanel.getWrapper()
							.getWidth()
							- SpreadDetailPanel.this.publicationTreeGrid.getTreePanelWidth() - 20,
							SpreadDetailPanel.this.publicationPanel.getWrapper().getHeight() - 45);
				}
				if (SpreadDetailPanel.this.produktePubGrid != null) {
					SpreadDetailPanel.this.produktePubGrid.setSize(SpreadDetailPanel.this.publicationPanel
							.getWrapper().getWidth(true)
							- SpreadDetailPanel.this.publicationTreeGrid.getTreePanelWidth() - 20,
							SpreadDetailPanel.this.publicationPanel.getWrapper().getHeight(true));
					// Forces the grid to lay out its children again at the new size.
					SpreadDetailPanel.this.produktePubGrid.layout(Boolean.TRUE);
				}
				if (SpreadDetailPanel.this.notePubGrid != null) {
					SpreadDetailPanel.this.notePubGrid.setTreeWidth(SpreadDetailPanel.this.publicationTreeGrid
							.getTreePanelWidth());
					// Unlike the spread and product grids, this width and the three below subtract
					// only the tree width, with no 20-pixel margin.
					SpreadDetailPanel.this.notePubGrid.setSize(SpreadDetailPanel.this.publicationPanel.getWrapper()
							.getWidth(true)
							- SpreadDetailPanel.this.publicationTreeGrid.getTreePanelWidth(),
							SpreadDetailPanel.this.publicationPanel.getWrapper().getHeight(true));
				}
				if (SpreadDetailPanel.this.placeholderHistoryPanel != null) {
					SpreadDetailPanel.this.placeholderHistoryPanel
							.setTreeWidth(SpreadDetailPanel.this.publicationTreeGrid.getTreePanelWidth());
					SpreadDetailPanel.this.placeholderHistoryPanel.setSize(SpreadDetailPanel.this.publicationPanel
							.getWrapper().getWidth(true)
							- SpreadDetailPanel.this.publicationTreeGrid.getTreePanelWidth(),
							SpreadDetailPanel.this.publicationPanel.getWrapper().getHeight(true));
				}
				if (SpreadDetailPanel.this.libraryAssetGrid != null) {
					SpreadDetailPanel.this.libraryAssetGrid.setSize(SpreadDetailPanel.this.publicationPanel.getWrapper()
							.getWidth(true)
							- SpreadDetailPanel.this.publicationTreeGrid.getTreePanelWidth(),
							SpreadDetailPanel.this.publicationPanel.getWrapper().getHeight(true));
				}
				if (SpreadDetailPanel.this.businessRulesPanel != null) {
					SpreadDetailPanel.this.businessRulesPanel.setSize(SpreadDetailPanel.this.publicationPanel
							.getWrapper().getWidth(true)
							- SpreadDetailPanel.this.publicationTreeGrid.getTreePanelWidth(),
							SpreadDetailPanel.this.publicationPanel.getWrapper().getHeight(true));
				}
			}

		});
		panel = new FormPanel();
		panel.setHeaderVisible(true);
		panel.setHeadingText(pubTreeGridItemModel.getHeadingText());
		panel.setBorders(true);
		panel.setPadding(0);
		panel.setSize(publicationPanel.getWidth(true) - this.publicationTreeGrid.getTreePanelWidth() - 20, 1);
		cp2 = new ContentPanel();
		cp2.setHeaderVisible(false);
		cp2.setLayout(new FitLayout());
		cp2.setBorders(true);
		cp2.setSize(publicationPanel.getWidth(true) - this.publicationTreeGrid.getTreePanelWidth() - 20,
				publicationPanel.getHeight(true));
		// Creates the save button, which is enabled only when the item has write right.
		createToolbar();
		add(panel);
		add(cp2);
	}

	/**
	 * Lets other code change the header title after construction.
	 */
	public void setPanelHeadingText(final String text) {
		panel.setHeadingText(text);
	}

	@Override
	protected void onRender(final Element parent, final int index) {
		super.onRender(parent, index);
		// Stretches each field to the full width of its column.
		FormData formData = new FormData("100%");
		FormPanel fp = new FormPanel();

		// Two columns, each given half the width below, with labels placed above their fields.
		LayoutContainer main = new LayoutContainer(new ColumnLayout());

		LayoutContainer left = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		left.setStyleAttribute("paddingRight", "10px");

		LayoutContainer right = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		right.setStyleAttribute("paddingRight", "10px");

		TextFieldWithoutColon<String> tfName = new TextFieldWithoutColon<String>();
		tfName.setValue(pubTreeGridItemModel.getName());
		// The name field can be edited only when the item has write right; the sort field follows
		// the same rule.
		tfName.setEnabled(pubTreeGridItemModel.getWriteRight());
		tfName.setFieldLabel(constants.name());
		left.add(tfName, formData);

		ListStore<PubTreeGridItemModel> states = new ListStore<PubTreeGridItemModel>();
		for (int i = 0; i < 10; i++) {
			PubTreeGridItemModel modelPub = new PubTreeGridItemModel();
			modelPub.setId("opcja " + i);
			states.add(modelPub);
		}
		TextFieldWithoutColon<String> tfSort = new TextFieldWithoutColon<String>();
		tfSort.setValue(pubTreeGridItemModel.getSort());
		tfSort.setEnabled(pubTreeGridItemModel.getWriteRight());
		tfSort.setFieldLabel(constants.sort());
		right.add(tfSort, formData);

		main.add(left, new ColumnData(.5));
		main.add(right, new ColumnData(.5));

		panel.add(main, new FormData("100%"));

		fp.setTopComponent(toolbar);
		fp.add(main, new FormData("100%"));

		// Tabs that overflow the width are scrolled 180 pixels per step, with a 300 ms animation.
		tabPanel = new TabPanel();
		tabPanel.setTabScroll(true);
		tabPanel.setScrollIncrement(180);
		tabPanel.setScrollDuration(300);
		tabPanel.setId("tabPanel");

		// The spreads tab has selection index 1 and the details tab index 2; the optional tabs use
		// 3 to 7.
		TabItem previewDetails = new TabItem(constants.spreads());
		TabItem detailsTabItem = new TabItem(constants.details());
		detailsTabItem.setClosable(false);
		detailsTabItem.addListener(Events.Select, new Listener<ComponentEvent>() {

			public void handleEvent(final ComponentEvent be) {
				publicationTreeGrid.setSpreadSelIndex(2);
			}

		});
		detailsTabItem.add(fp);
		spreadPubGrid = new SpreadPubGrid(this, this.publicationTreeGrid, pubTreeGridItemModel, "spread");
		previewDetails.add(spreadPubGrid);
		previewDetails.setClosable(false);
		previewDetails.addListener(Events.Select, new Listener<ComponentEvent>() {

			public void handleEvent(final ComponentEvent be) {
				publicationTreeGrid.setSpreadSelIndex(1);
			}

		});
		tabPanel.add(previewDetails);
		// Each selection check comes right after its tab is added. Example: a stored index of 4
		// selects the notes tab, but when the notes right is missing no tab matches and no
		// setSelection call is made.
		if (publicationTreeGrid.getSpreadSelIndex() == 1) {
			tabPanel.setSelection(previewDetails);
		}
		tabPanel.add(detailsTabItem);
		if (publicationTreeGrid.getSpreadSelIndex() == 2) {
			tabPanel.setSelection(detailsTabItem);
		}

		// A tab is built only when the right exists and its read value is exactly 1; any other
		// value leaves the tab out and its field null.
		if ((PriintSuite.getSubMenuRights().get("PRODUCT_GRID") != null)
				&& (PriintSuite.getSubMenuRights().get("PRODUCT_GRID").getRead() == 1)) {
			TabItem produkteTabItem = new TabItem(constants.products());
			produktePubGrid = new ProduktePubGrid(this, pubTreeGridItemModel, "spread", publicationTreeGrid);
			produkteTabItem.add(produktePubGrid);
			produkteTabItem.addListener(Events.Select, new Listener<ComponentEvent>() {

				public void handleEvent(final ComponentEvent be) {
					publicationTreeGrid.setSpreadSelIndex(3);
				}

			});
			tabPanel.add(produkteTabItem);
			if (publicationTreeGrid.getSpreadSelIndex() == 3) {
				tabPanel.setSelection(produkteTabItem);
			}
		}
		if ((PriintSuite.getSubMenuRights().get("NOTE_GRID") != null)
				&& (PriintSuite.getSubMenuRights().get("NOTE_GRID").getRead() == 1)) {
			TabItem noteTabItem = new TabItem(constants.notes());
			// The notes grid is given the publication panel's wrapper.
			notePubGrid = new NotePubGrid(this, publicationPanel.getWrapper(), pubTreeGridItemModel,
					publicationTreeGrid);
			noteTabItem.add(notePubGrid);
			noteTabItem.addListener(Events.Select, new Listener<ComponentEvent>() {

				public void handleEvent(final ComponentEvent be) {
					publicationTreeGrid.setSpreadSelIndex(4);
				}

			});
			tabPanel.add(noteTabItem);
			if (publicationTreeGrid.getSpreadSelIndex() == 4) {
				tabPanel.setSelection(noteTabItem);
			}
		}

		if ((PriintSuite.getSubMenuRights().get("PLACEHOLDER_HISTORY") != null)
				&& (PriintSuite.getSubMenuRights().get("PLACEHOLDER_HISTORY").getRead() == 1)) {
			TabItem placeholderHistoryTabItem = new TabItem(constants.placeholderHistory());
			placeholderHistoryTabItem.setBorders(false);
			placeholderHistoryPanel = new PlaceholderHistoryPanel(pubTreeGridItemModel, this);
			placeholderHistoryPanel.setBorders(false);
			placeholderHistoryTabItem.add(placeholderHistoryPanel);
			placeholderHistoryTabItem.addListener(Events.Select, new Listener<ComponentEvent>() {

				public void handleEvent(final ComponentEvent be) {
					publicationTreeGrid.setSpreadSelIndex(5);
				}

			});
			tabPanel.add(placeholderHistoryTabItem);
			if (publicationTreeGrid.getSpreadSelIndex() == 5) {
				tabPanel.setSelection(placeholderHistoryTabItem);
			}
		}

		if ((PriintSuite.getSubMenuRights().get("LIBRARY_ASSETS_GRID") != null)
				&& (PriintSuite.getSubMenuRights().get("LIBRARY_ASSETS_GRID").getRead() == 1)) {
			libraryAssetGrid = new LibraryAssetXDocumentGrid(this, pubTreeGridItemModel);
			TabItem libraryAssetTabItem = new TabItem(constants.libraryAssets());
			libraryAssetTabItem.add(libraryAssetGrid);
			libraryAssetTabItem.addListener(Events.Select, new Listener<ComponentEvent>() {

				public void handleEvent(final ComponentEvent be) {
					publicationTreeGrid.setSpreadSelIndex(6);
				}

			});
			tabPanel.add(libraryAssetTabItem);
			if (publicationTreeGrid.getSpreadSelIndex() == 6) {
				tabPanel.setSelection(libraryAssetTabItem);
			}
		}

		if ((PriintSuite.getSubMenuRights().get("FLEX_PALETTE_BUSINESS_RULES") != null)
				&& (PriintSuite.getSubMenuRights().get("FLEX_PALETTE_BUSINESS_RULES").getRead() == 1)) {
			TabItem businesRulesTabItem = new TabItem(constants.businessRules());
			businesRulesTabItem.setBorders(false);
			// The business rules panel receives the publication panel's content panel and the tree
			// width as it stands at creation; the resize listener later updates only its size.
			businessRulesPanel = new BusinessRulesPanel(pubTreeGridItemModel, this, publicationPanel.getCp(),
					publicationTreeGrid.getTreePanelWidth());
			businessRulesPanel.setBorders(false);
			businesRulesTabItem.addListener(Events.Select, new Listener<ComponentEvent>() {

				public void handleEvent(final ComponentEvent be) {
					publicationTreeGrid.setSpreadSelIndex(7);
				}

			});
			businesRulesTabItem.add(businessRulesPanel);
			tabPanel.add(businesRulesTabItem);
			if (publicationTreeGrid.getSpreadSelIndex() == 7) {
				tabPanel.setSelection(businesRulesTabItem);
			}
		}
		// The tab panel reaches the screen only through cp2, which is itself added into panel
		// here.
		cp2.add((Widget) tabPanel);
		panel.add((Widget) cp2);

	}

	/**
	 * Configures a small save button: at least 22 pixels wide, using the toolbar save icon, with
	 * the tooltip taken from the localized constants.
	 */
	private void createToolbar() {
		final Button saveBtn = new Button();
		saveBtn.setEnabled(pubTreeGridItemModel.getWriteRight());
		saveBtn.setToolTip(constants.save());
		saveBtn.setMinWidth(22);
		saveBtn.setIcon(PriintSuiteUtils.getToolbarIcon("save_small.png"));
		saveBtn.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(final ButtonEvent ce) {

			}
		});

	}
}
