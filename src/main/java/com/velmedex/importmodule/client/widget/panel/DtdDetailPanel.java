/*
 * Edits one DTD, a name plus its text, and saves it through the import service. The constructor
 * builds the save toolbar and an empty form, and the name and text fields are added in onRender,
 * so saving needs the panel to be rendered. A null model means a new DTD: the first save inserts
 * it with id -1, and the returned model is kept so later saves update it. setParentTabItem must be
 * called before that first save for the tab to receive the new id.
 */
package com.velmedex.importmodule.client.widget.panel;

import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.TabItem;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.importmodule.client.PriintImport;
import com.velmedex.importmodule.client.model.DtdModel;
import com.velmedex.importmodule.client.widget.grid.DtdGrid;
import com.velmedex.priintsuite.client.widget.TextAreaWithoutColon;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

public class DtdDetailPanel extends ContentPanel {

    private FormPanel cp;
    /**
     * Null for a new DTD until it is first saved; replaced by the server's result after each
     * successful save.
     */
    private DtdModel dtdModel;

    private TextFieldWithoutColon<String> dtdName;

    private TextAreaWithoutColon dtdValue;

    private ToolBar toolbar;

    private ReportConstants constants = Report.constants;

    /**
     * Set from outside through setParentTabItem; while it stays null the tab id is never updated.
     */
    private TabItem parentTabItem = null;

    public DtdDetailPanel(DtdModel dtdModel, DtdGrid dtdGrid, TabItem tabItem) {
        this.dtdModel = dtdModel;

        toolbar = new ToolBar();
        setHeaderVisible(false);
        createToolbar();

        cp = new FormPanel();
        cp.setLayout(new FormLayout(FormPanel.LabelAlign.TOP));
        cp.setBorders(false);
        cp.setHeaderVisible(false);
        cp.setStyleAttribute("padding", "10px");
        cp.setButtonAlign(Style.HorizontalAlignment.CENTER);

        FormLayout layout = new FormLayout(FormPanel.LabelAlign.TOP);
        cp.setLayout(layout);


        add(cp);
    }

    private void createToolbar() {

        Button save = new Button();
        save.setToolTip(constants.save());
        save.setIcon(PriintSuiteUtils.getToolbarIcon("save_small.png"));
        save.setWidth(25);
        save.addSelectionListener(new SelectionListener<ButtonEvent>() {

            @Override
            public void componentSelected(ButtonEvent ce) {
                // Both name and text must be non-empty; otherwise nothing is sent and the user is
                // asked to fill all fields.
                if (dtdName.getValue() == null || "".equals(dtdName.getValue())
                        || dtdValue.getValue() == null || "".equals(dtdValue.getValue())) {
                    PriintSuiteUtils.showInfoMessage("", constants.pleaseFillAllFields());
                } else {
                    // The suffix check is case-sensitive and rewrites the field itself before
                    // sending: orders becomes orders.dtd, while orders.DTD becomes orders.DTD.dtd.
                    if (!dtdName.getValue().endsWith(".dtd")) {
                        String nameOfDtd = dtdName.getValue();
                        dtdName.setValue(nameOfDtd + ".dtd");
                    }

                    if (dtdModel != null) {
                        //update
                        PriintImport.importService.insertUpdateDtd(PriintImport.sessionID,
                                dtdModel.getId(), dtdName.getValue(), dtdValue.getValue(),
                                new AsyncCallback<DtdModel>() {

                                    @Override
                                    public void onFailure(Throwable caught) {
                                        PriintSuiteUtils.invocationErrorHandling(caught);
                                    }

                                    @Override
                                    public void onSuccess(DtdModel result) {

                                        // Keeping the server's result makes the model match what
                                        // was returned for this DTD.
                                        dtdModel = result;
                                    }
                                });

                    } else {
                        //insert
                        PriintImport.importService.insertUpdateDtd(PriintImport.sessionID,
                                "-1", dtdName.getValue(), dtdValue.getValue(),
                                new AsyncCallback<DtdModel>() {

                                    @Override
                                    public void onFailure(Throwable caught) {
                                        PriintSuiteUtils.invocationErrorHandling(caught);
                                    }

                                    @Override
                                    public void onSuccess(DtdModel result) {

                                        // Storing the new model switches the next save to the
                                        // update branch, and its id is then given to the tab.
                                        dtdModel = result;
                                        setTabPanelItemId();
                                    }
                                });
                    }
                }
            }
        });

        toolbar.add(save);
        setTopComponent(toolbar);
    }

    /**
     * Reads dtdModel, so it depends on a save having set it first; a null parent tab is skipped.
     */
    void setTabPanelItemId() {
        if (null != parentTabItem) {
            parentTabItem.setItemId(dtdModel.getId());
        }
    }

    private void createFields() {
        FormData formData = new FormData("100%");

        dtdName = new TextFieldWithoutColon<String>();
        dtdName.setFieldLabel(constants.name());
        if (dtdModel != null) {
            dtdName.setValue(dtdModel.getDtdName());
        } else {
            // A new DTD starts with a default name but empty text, so the text must be entered
            // before saving succeeds.
            dtdName.setValue("New dtd");
        }
        cp.add(dtdName, formData);

        dtdValue = new TextAreaWithoutColon();
        dtdValue.setFieldLabel(constants.value());
        dtdValue.setHeight(350);
        if (dtdModel != null) {
            dtdValue.setValue(dtdModel.getDtd());
        }
        cp.add(dtdValue, formData);

    }

    @Override
    protected void onRender(Element parent, int index) {
        // The fields are created after the base render and then laid out.
        super.onRender(parent, index);
        setBorders(true);
        createFields();

        layout();
    }

    public void setParentTabItem(TabItem parentTabItem) {
        this.parentTabItem = parentTabItem;
    }
}
