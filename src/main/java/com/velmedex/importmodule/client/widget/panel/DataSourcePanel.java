/*
 * Hosts the data source screen: a viewport that fits a content panel holding a tab panel, whose
 * first, non-closable tab shows the data source grid. The content panel is configured in the
 * constructor and filled in onRender, where the tab panel is created. The tab panel is held in a
 * static field, so each render replaces the shared reference.
 */
package com.velmedex.importmodule.client.widget.panel;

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
import com.velmedex.importmodule.client.widget.grid.DataSourceGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

public class DataSourcePanel extends Viewport {

    private DataSourceGrid dataSourceGrid;

    /**
     * Static and assigned only in onRender, so it is null until a panel has rendered.
     */
    public static TabPanel tabPanel;
    private ReportConstants constants = Report.constants;
    private LayoutContainer wrapper;
    private ContentPanel cp;

    private String importId;

    public DataSourceGrid getDataSourceGrid() {

        return dataSourceGrid;
    }

    public LayoutContainer getWrapper() {

        return wrapper;
    }


    public DataSourcePanel(int width, int height, LayoutContainer wrapper) {
        setImportId(importId);
        this.wrapper = wrapper;

        setSize(width, height);

        // On every resize the viewport takes the wrapper's content width and height, so the width
        // and height passed to the constructor apply only until the first resize.
        addListener(Events.Resize, new Listener<BaseEvent>() {
            public void handleEvent(BaseEvent be) {
                setSize(DataSourcePanel.this.wrapper.getWidth(true), DataSourcePanel.this.wrapper.getHeight());
            }
        });
        setLayout(new FitLayout());
        dataSourceGrid = new DataSourceGrid(this);
        cp = new ContentPanel();
        cp.setHeadingText(constants.dataSource());
        cp.setIcon(PriintSuiteUtils.getAcordionIcon("datasources_small.png"));
        cp.setAnimCollapse(false);
        cp.setCollapsible(false);
        cp.setLayout(new FitLayout());
        cp.setBorders(true);
        cp.setSize(width, height);
        cp.setBorders(false);
    }

    @Override
    protected void onRender(Element parent, int index) {
        super.onRender(parent, index);

        tabPanel = new TabPanel();

        TabItem impMethodTabItem = new TabItem(constants.dataSource());

        // A fresh grid replaces the one made in the constructor, so getDataSourceGrid returns this
        // one after render.
        dataSourceGrid = new DataSourceGrid(this);

        impMethodTabItem.add(dataSourceGrid);

        impMethodTabItem.setClosable(false);
        tabPanel.add(impMethodTabItem);

        cp.add(tabPanel);

        add(cp);

    }

    public TabPanel getImportId() {
        return tabPanel;
    }

    public void setImportId(String importId) {
        this.importId = importId;
    }

    public TabPanel getTabPanel() {
        return tabPanel;
    }

}
