/*
 * Embeds a URL in a frame once the administrator service confirms the named plugin exists, and
 * shows a large "does not exist" label when it does not. The inner viewport cp is added in the
 * constructor and stays empty until the asynchronous check answers. The answer adds either the
 * frame or the error container to cp. A resize listener keeps the frame 10px smaller than the
 * wrapper, and does nothing until a frame exists.
 */
package com.velmedex.priintsuite.client.widget;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.Registry;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.widget.Label;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.google.gwt.event.dom.client.LoadEvent;
import com.google.gwt.event.dom.client.LoadHandler;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Frame;
import com.velmedex.report.client.AdministratorServiceAsync;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.utils.PriintSuiteUtils;

public class FramePanel extends Viewport
{
    /**
     * Looked up in the GXT Registry under "administratorservice" when the instance is created, so
     * it must be registered before any FramePanel is built.
     */
    private final AdministratorServiceAsync adminService = (AdministratorServiceAsync) Registry.get("administratorservice");

    private LayoutContainer wrapper;

    private Viewport cp;

    private Frame frame;

    private String url;

    private String pluginMappedName;

    public FramePanel (
        LayoutContainer wrapper, String url, String pluginMappedName)
    {
        this.wrapper = wrapper;
        this.pluginMappedName = pluginMappedName;
        this.url = url;

        // getWidth(true) measures the wrapper's content area, while cp below uses the plain
        // getWidth and getHeight.
        setSize(wrapper.getWidth(true), wrapper.getHeight(true));
        setLayout(new FitLayout());

        cp = new Viewport();
        cp.setLayout(new FitLayout());
        // The later setBorders(false) wins, so cp ends up without borders.
        cp.setBorders(true);
        cp.setSize(this.wrapper.getWidth(), this.wrapper.getHeight());
        cp.setBorders(false);
        addListener(Events.Resize, new Listener<BaseEvent>() {

            @Override
            public void handleEvent (BaseEvent be)
            {
                // On the error path frame stays null, so resizing never touches it.
                if (null != cp && null != frame) {
                    // A wrapper 600px high gives the string "590".
                    frame.setHeight(FramePanel.this.wrapper.getHeight() - 10 + "");
                    frame.setWidth(FramePanel.this.wrapper.getWidth() - 10 + "");
                }
            }
        });

        adminService.pluginExist(Report.getSessionID(), this.pluginMappedName, new AsyncCallback<Boolean>() {

            @Override
            public void onSuccess (Boolean result)
            {
                // The Boolean is unboxed, so a null result throws here.
                if (result) {
                    frame = new Frame(FramePanel.this.url);
                    // The panel stays masked until the frame fires its load event.
                    mask();
                    frame.setHeight(FramePanel.this.wrapper.getHeight() - 10 + "");
                    frame.setWidth(FramePanel.this.wrapper.getWidth() - 10 + "");
                    frame.addLoadHandler(new LoadHandler() {
                        @Override
                        public void onLoad (LoadEvent event)
                        {
                            unmask();
                        }
                    });
                    cp.add(frame, new FormData("95%"));
                    // The content is added after the callback returns, possibly after rendering,
                    // so layout(true) forces cp to lay out the new child.
                    cp.layout(true);
                } else {
                    Label label = new Label();
                    label.setTitle(Report.constants.appDoesNotExists());
                    label.setHtml(Report.constants.appDoesNotExists());
                    label.setStyleAttribute("font-size", "75px");
                    LayoutContainer errorContainer = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
                    errorContainer.setStyleAttribute("padding", "0px");
                    errorContainer.setId("lc" + 0 + "_");
                    errorContainer.add(label);
                    cp.add(errorContainer, new FormData("95%"));
                    cp.layout(true);
                }
            }

            @Override
            public void onFailure (Throwable caught)
            {
                // On failure the shared handler reports the error and cp stays empty.
                PriintSuiteUtils.invocationErrorHandling(caught);
            }
        });

        // Added synchronously, before the service answers, so the panel renders at once and its
        // content appears later.
        add(cp);
    }

    @Override
    protected void onRender (Element parent, int index)
    {
        super.onRender(parent, index);
        Log.info("a onRender");
    }
}
