/*
 * Shows two grids side by side for the document in pubTreeGridItemModel: a ProductsGrid on the
 * left and a ProductSelectionGrid on the right. The host is either a DocumentDetailPanel or a
 * DocumentsDetailPanel with a sizer ContentPanel. The constructor used decides which of
 * docDetailPanel and docsDetailPanel is non-null, and every later branch tests docDetailPanel for
 * null to pick its sizes and grid cache. The constructors build an empty container tree through
 * setBaseData. onRender fills that tree, then Resize and AfterLayout listeners call someSetData1
 * or someSetData2 to split the host width, minus treeWidth, into two halves.
 */
package com.velmedex.publication.client.widget.panel;

import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.HorizontalPanel;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.publication.client.model.ProductTreeModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.widget.grid.ProductSelectionGrid;
import com.velmedex.publication.client.widget.grid.ProductsGrid;
import com.velmedex.report.client.Report;

public class ProcuctSelectionPanel extends Viewport {

	private PubTreeGridItemModel pubTreeGridItemModel;
	private Viewport cp2;
	private HorizontalPanel main;

	private DocumentDetailPanel docDetailPanel;

	private ProductsGrid grid;
	private ProductSelectionGrid gridSelection;
	private Viewport left;

	private Viewport right;

	/**
	 * Subtracted from the host width before it is halved, so the default of 1 leaves nearly the
	 * whole width to the two grids. setTreeWidth only stores the new value; it takes effect on the
	 * next resize pass.
	 */
	private int treeWidth = 1;

	private String planningStatements;
	private String planningStatement;
	private String dBName;
	private String isIndesignMode;
	private String workitemXtodos;

	private ContentPanel sizer;

	private DocumentsDetailPanel docsDetailPanel;

	/**
	 * Only stores the shared values. Both public constructors chain here first, so these fields
	 * are set before setBaseData and onRender read them.
	 */
	private ProcuctSelectionPanel(
			PubTreeGridItemModel pubTreeGridItemModel, String isIndesignMode, 
			String planningStatements, String planningStatement, String dbName, String workitemXtodos) {
		this.pubTreeGridItemModel = pubTreeGridItemModel;
		this.isIndesignMode = isIndesignMode;
		this.planningStatement = planningStatement;
		this.planningStatements = planningStatements;
		this.dBName = dbName;
		this.workitemXtodos = workitemXtodos;
	}
	
	/**
	 * Constructor for a DocumentsDetailPanel host. docDetailPanel stays null, so onRender, the
	 * AfterLayout listener and the resize path all take the docsDetailPanel and sizer branch. The
	 * panel's own starting size comes from docsDetailPanel, but cp2 and the halves are sized from
	 * sizer.
	 */
	public ProcuctSelectionPanel(PubTreeGridItemModel pubTreeGridItemModel,
			DocumentsDetailPanel docsDetailPanel, String isIndesignMode, 
			String planningStatements, String planningStatement, String dbName, String workitemXtodos, ContentPanel sizer) {
		
		this(pubTreeGridItemModel, isIndesignMode, planningStatements, planningStatement, dbName, workitemXtodos);
		this.docsDetailPanel = docsDetailPanel;
		this.treeWidth = 1;
		this.sizer = sizer;

		setBorders(false);
		setId("productSelectionPanel");
		setSize(docsDetailPanel.getWidth(true), docsDetailPanel.getHeight(true));

		addListener(Events.Resize, new Listener<BaseEvent>() {

			public void handleEvent(BaseEvent be) {
				someSetData2();
			}
		});

		// Must run before the setSize calls below, because it creates cp2, left and right. For
		// example, a sizer content width of 801 with treeWidth 1 gives each half (801 - 1) / 2 =
		// 400.
		setBaseData();
		cp2.setSize(this.sizer.getWidth(true), this.sizer.getHeight(true));
		left.setSize((this.sizer.getWidth(true) - treeWidth) / 2, this.sizer.getHeight(true));
		right.setSize((this.sizer.getWidth(true) - treeWidth) / 2, this.sizer.getHeight(true));
	}

	public void setTreeWidth(int treeWidth) {
		this.treeWidth = treeWidth;
	}

	/**
	 * Constructor for a DocumentDetailPanel host. sizer and docsDetailPanel stay null, so every
	 * later branch sizes and caches through docDetailPanel.
	 */
	public ProcuctSelectionPanel(PubTreeGridItemModel pubTreeGridItemModel,
			DocumentDetailPanel docDetailPanel, String isIndesignMode,
			String planningStatements, String planningStatement, String dbName, String workitemXtodos) {
		this(pubTreeGridItemModel, isIndesignMode, planningStatements, planningStatement, dbName, workitemXtodos);
		this.docDetailPanel = docDetailPanel;
		
		setBorders(false);
		setId("productSelectionPanel");
		setSize(docDetailPanel.getWidth(true), docDetailPanel.getHeight(true));

		addListener(Events.Resize, new Listener<BaseEvent>() {

			public void handleEvent(BaseEvent be) {
				someSetData1();
			}
		});
		setBaseData();
		cp2.setSize(docDetailPanel.getWidth(true), docDetailPanel.getHeight(true));
		left.setSize((docDetailPanel.getWidth(true) - treeWidth) / 2, docDetailPanel.getHeight(true));
		right.setSize((docDetailPanel.getWidth(true) - treeWidth) / 2, docDetailPanel.getHeight(true));
	}

	/**
	 * Creates the containers but only attaches cp2 to this panel. left and right go into main, and
	 * main goes into cp2, later in onRender.
	 */
	private void setBaseData() {
		cp2 = new Viewport();
		cp2.setId("cp2");
		cp2.setLayout(new FitLayout());
		cp2.setBorders(false);
		add(cp2);

		main = new HorizontalPanel();
		main.setId("main");

		left = new Viewport();
		left.setStyleAttribute("paddingRight", "10px");
		
		left.setId("left");
		

		right = new Viewport();
		right.setStyleAttribute("paddingRight", "10px");
		
		right.setId("right");
	}

	public ProductsGrid getGrid() {
		return grid;
	}

	public ProductSelectionGrid getGridSelection() {
		return gridSelection;
	}

	/**
	 * Le rendu du panel se passe ici.
	 */
	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);

		main.add(left);
		main.add(right);
		
		// If the host already holds grids from an earlier selection panel, those grids are reused
		// and pointed at this document's id and write right. Otherwise new grids are built and
		// stored on the host for the next panel to reuse. The DocumentsDetailPanel branch passes
		// sizer as the grids' wrapper, plus an extra 400 argument.
		if (null != docDetailPanel) {
			if (null != docDetailPanel.getLastUseProductGrid()) {
				grid = docDetailPanel.getLastUseProductGrid();
				grid.setDocumentID(pubTreeGridItemModel.getId(), pubTreeGridItemModel.getWriteRight());

				gridSelection = docDetailPanel.getLastUseProductSelGrid();
				gridSelection.changeDocumentID(pubTreeGridItemModel);
			} else {
				grid = new ProductsGrid(docDetailPanel.getPubPanel().getWrapper(), pubTreeGridItemModel.getId(), this, pubTreeGridItemModel.getWriteRight());
				docDetailPanel.setLastUseProductGrid(grid);
				
				gridSelection = new ProductSelectionGrid(docDetailPanel.getPubPanel().getWrapper(), 
						pubTreeGridItemModel.getId(), pubTreeGridItemModel, this, isIndesignMode, planningStatements,
						planningStatement, dBName, workitemXtodos);
				
				docDetailPanel.setLastUseProductSelGrid(gridSelection);
			}
		} else {
			if (null != docsDetailPanel.getLastUseProductGrid()) {
				grid = docsDetailPanel.getLastUseProductGrid();
				grid.setDocumentID(pubTreeGridItemModel.getId(), pubTreeGridItemModel.getWriteRight());
				
				gridSelection = docsDetailPanel.getLastUseProductSelGrid();
				gridSelection.changeDocumentID(pubTreeGridItemModel);
			} else {
				grid = new ProductsGrid(sizer, pubTreeGridItemModel.getId(),this, 400, pubTreeGridItemModel.getWriteRight());
				docsDetailPanel.setLastUseProductGrid(grid);
				gridSelection = new ProductSelectionGrid(sizer, 
						pubTreeGridItemModel.getId(), pubTreeGridItemModel, 
						this, isIndesignMode, planningStatements, 
						planningStatement, dBName, workitemXtodos, 400);
				docsDetailPanel.setLastUseProductSelGrid(gridSelection);
			}
		}
		right.add(gridSelection);
		left.add(grid);
		
		cp2.add(main);
		cp2.layout(true);
		this.layout(true);

		// Reapplies the host's content size once the grids are in place and the layout has run.
		if (null != docDetailPanel)
			setSize(docDetailPanel.getWidth(true), docDetailPanel.getHeight(true));
		else
			setSize(sizer.getWidth(true), sizer.getHeight(true));

		// After each layout, the sizing method that matches the host runs again, so both halves
		// and grids follow the host's current size.
		this.addListener(Events.AfterLayout, new Listener<BaseEvent>() {
			public void handleEvent(BaseEvent be) {
				if (null != docDetailPanel)
					someSetData1();
				else
					someSetData2();
			}
		});
		// Once the panel has rendered, a non-empty search document held in Report is reset to the
		// empty string.
		if (!"".equals(Report.getSearchDocument())){
        	Report.setSearchDocument("");
        }

	}
	
	/**
	 * Delegates to the products grid, passing true as its third argument. Returns false while grid
	 * is still null, as it is before onRender runs.
	 */
	public Boolean setUsedForModelAndChildren(ProductTreeModel m, Boolean isUsed) {
		if (grid != null) {
			return grid.setUsedForModelAndChildren(m, isUsed, true);
		} else {
			return false;
		}
	}

	/**
	 * Sizes everything from the wrapper of docDetailPanel's publication panel. The containers use
	 * the wrapper width minus treeWidth, and each half gets half of that. Each grid gets 20 px
	 * less before halving and 120 px less height. Example: width 1021 and treeWidth 1 give main
	 * 1020, halves 510 and grids (1021 - 1 - 20) / 2 = 500, with integer division dropping any
	 * remainder.
	 */
	private void someSetData1() {
		if (null != cp2) {
			cp2.setSize(docDetailPanel.getPubPanel().getWrapper().getWidth() - treeWidth,
					docDetailPanel.getPubPanel().getWrapper().getHeight(true));
		}
		main.setSize(docDetailPanel.getPubPanel().getWrapper().getWidth() - treeWidth,
				docDetailPanel.getPubPanel().getWrapper().getHeight(true));
		left.setSize((docDetailPanel.getPubPanel().getWrapper().getWidth() - treeWidth) / 2,
				docDetailPanel.getPubPanel().getWrapper().getHeight(true));
		right.setSize((docDetailPanel.getPubPanel().getWrapper().getWidth() - treeWidth) / 2,
				docDetailPanel.getPubPanel().getWrapper().getHeight(true));
		// Each grid receives the tree width before its own size is set.
		gridSelection.setTreeWidth(treeWidth);
		gridSelection.setSize((docDetailPanel.getPubPanel().getWrapper().getWidth() - treeWidth - 20) / 2,
				docDetailPanel.getPubPanel().getWrapper().getHeight(true) - 120);
		grid.setTreeWidth(treeWidth);
		grid.setSize((docDetailPanel.getPubPanel().getWrapper().getWidth() - treeWidth - 20) / 2,
				docDetailPanel.getPubPanel().getWrapper().getHeight(true) - 120);

	}

	/**
	 * Same split as someSetData1 but measured on sizer, with an 80 px height margin instead of
	 * 120. Example: a sizer content height of 600 gives the grids 520.
	 */
	private void someSetData2() {
		if (null != cp2) {
			cp2.setSize(sizer.getWidth() - treeWidth,
					sizer.getHeight(true));
		}
		
		main.setSize(sizer.getWidth() - treeWidth,
				sizer.getHeight(true));
		left.setSize((sizer.getWidth() - treeWidth) / 2,
				sizer.getHeight(true));
		right.setSize((sizer.getWidth() - treeWidth) / 2,
				sizer.getHeight(true));
		gridSelection.setTreeWidth(treeWidth);
		gridSelection.setSize((sizer.getWidth() - treeWidth - 20) / 2,
				sizer.getHeight(true) - 80);
		grid.setTreeWidth(treeWidth);
		grid.setSize((sizer.getWidth() - treeWidth - 20) / 2,
				sizer.getHeight(true) - 80);
	}
	
	
}
