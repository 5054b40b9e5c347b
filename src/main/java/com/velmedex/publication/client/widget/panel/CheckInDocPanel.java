/*
 * Shows the document check-in grid inside a fixed, non-collapsible titled panel that fills its
 * wrapper. The constructor records the session ID globally, sizes to the wrapper and builds the
 * titled panel; onRender then adds a check-in grid to it and attaches it.
 */
package com.velmedex.publication.client.widget.panel;

import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.google.gwt.user.client.Element;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.widget.grid.CheckInDocGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

public class CheckInDocPanel extends Viewport {

    private ReportConstants constants = Report.constants;

    private CheckInDocGrid checkInDocGrid;
    private LayoutContainer wrapper;
    private ContentPanel cp;

    public CheckInDocPanel(String sessionID, final LayoutContainer wrapper) {

        // The session ID is stored globally, so it also affects other users of that shared value.
        PriintPublication.setSessionID(sessionID);

        this.wrapper = wrapper;
        setSize(wrapper.getWidth(true), wrapper.getHeight(true));

        addListener(Events.Resize, new Listener<BaseEvent>() {
            public void handleEvent(BaseEvent be) {
                // On resize the panel follows the wrapper's inner size but stays 5 pixels shorter.
                setSize(CheckInDocPanel.this.wrapper.getWidth(true), CheckInDocPanel.this.wrapper.getHeight(true) - 5);
            }
        });
        setLayout(new FitLayout());
        checkInDocGrid = new CheckInDocGrid(this, wrapper);
        cp = new ContentPanel();
        cp.setHeadingText(constants.checkInDoc());
        cp.setIcon(PriintSuiteUtils.getAcordionIcon("documents_checkout.gif"));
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
        // The grid placed in the panel is the one created here at render time.
        checkInDocGrid = new CheckInDocGrid(this, wrapper);
        cp.add(checkInDocGrid);
        add(cp);
    }

}
