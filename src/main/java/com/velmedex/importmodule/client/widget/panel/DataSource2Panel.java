/*
 * Builds a form for creating or editing a data source and saves it through the import service. The
 * constructor only stores the model, grid and tab and adds the save toolbar. The form fields are
 * created in onRender, so the save handler depends on the panel having been rendered. A given
 * model prefills the fields and marks an edit, while null means a new entry. DataSourceHider
 * shows, hides and clears fields for the chosen connection type, both at render and whenever the
 * connection combo changes, and the save check treats hidden fields as filled.
 */
package com.velmedex.importmodule.client.widget.panel;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedListener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.TabItem;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.ComboBox;
import com.extjs.gxt.ui.client.widget.form.Field;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.importmodule.client.PriintImport;
import com.velmedex.importmodule.client.model.DatasourceModel;
import com.velmedex.importmodule.client.widget.grid.DataSourceGrid;
import com.velmedex.priintsuite.client.widget.ComboBoxWithoutColon;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

public class DataSource2Panel extends ContentPanel {

    /**
     * Model being edited, or null for a new data source; its id is sent as the profile id, and
     * with null the request carries -1 instead.
     */
    private DatasourceModel datasourceModel;

    private TabItem tabItem;
    private DataSourceGrid dataSourceGrid;

    private ToolBar toolbarImport;

    private TextFieldWithoutColon<String> name;

    private ComboBoxWithoutColon<DatasourceModel> connType;

    private TextFieldWithoutColon<String> dataName;

    private ComboBoxWithoutColon<DatasourceModel> type;

    private TextFieldWithoutColon<String> host;

    private TextFieldWithoutColon<String> user;

    private TextFieldWithoutColon<String> password;

    private TextFieldWithoutColon<String> clientLang;

    private TextFieldWithoutColon<String> customer;


    private ReportConstants constants = Report.constants;

    /**
     * Keeps the model, the grid to reload and the tab to close after a successful save; only the
     * toolbar is built here, the fields come later in onRender.
     */
    public DataSource2Panel(final DatasourceModel datasourceModel, DataSourceGrid dataSourceGrid, final TabItem tabItem) {

        this.datasourceModel = datasourceModel;
        this.tabItem = tabItem;
        this.dataSourceGrid = dataSourceGrid;
        toolbarImport = new ToolBar();
        setHeaderVisible(false);
        createToolbar();


    }

    /**
     * Adds a single save button whose handler collects the field values, checks them and sends one
     * insertChangeDatasource request.
     */
    private void createToolbar() {
        Button save = new Button();
        save.setToolTip(constants.save());
        save.setIcon(PriintSuiteUtils.getToolbarIcon("save_small.png"));
        save.setWidth(25);
        save.addSelectionListener(new SelectionListener<ButtonEvent>() {

            @Override
            public void componentSelected(ButtonEvent ce) {

                // Defaults sent when nothing overrides them: profile -1 marks a new entry, and
                // import/export and connection type fall back to 0. A null field value becomes an
                // empty string, so the call never gets null text.
                String profileId = "-1";
                String impExpDS = "0";
                String connectionType = "0";
                String nameDB = "";
                String hostDB = "";
                String userDB = "";
                String labelPasswordDB = "";
                String dataNameDB = "";
                String clientLangDB = "";
                String customerDB = "";

                if (name.getValue() != null)
                    nameDB = name.getValue();
                if (host.getValue() != null)
                    hostDB = host.getValue();
                if (user.getValue() != null)
                    userDB = user.getValue();
                if (password.getValue() != null)
                    labelPasswordDB = password.getValue();
                if (dataName.getValue() != null)
                    dataNameDB = dataName.getValue();
                if (clientLang.getValue() != null)
                    clientLangDB = clientLang.getValue();
                if (customer.getValue() != null)
                    customerDB = customer.getValue();
                if (datasourceModel != null) {
                    profileId = datasourceModel.getId();
                }
                // The type combo holds Import (id 0) and Export (id 1), so the chosen entry's id
                // is sent. When the combo is hidden for Publication Planner and nothing was
                // selected, 0 is sent.
                List<DatasourceModel> listImpExp = type.getSelection();
                if (listImpExp != null && !listImpExp.isEmpty()) {
                    impExpDS = listImpExp.get(0).getId();
                }
                // The connection type name, not the list id, is sent: choosing MySQL sends
                // "MySQL". On an edit the combo's preset value is a copy carrying the stored name,
                // so an unchanged combo resends that stored name.
                List<DatasourceModel> listConnType = connType.getSelection();
                if (listConnType != null && !listConnType.isEmpty()) {
                    connectionType = listConnType.get(0).getConnectionType();
                }
                // The request is sent only when every visible field is filled (on an edit the
                // password may stay blank). Otherwise the user gets a hint and nothing is saved.
                if (isEachFieldFilled()) {
                    PriintImport.importService.insertChangeDatasource(PriintImport.sessionID, profileId, nameDB, hostDB,
                            userDB, labelPasswordDB, dataNameDB, impExpDS, connectionType, clientLangDB, customerDB,
                            new AsyncCallback<String>() {

                                @Override
                                public void onFailure(Throwable caught) {
                                    // Failures go to the shared error handler and the tab stays
                                    // open, so the entered values remain for another try.
                                    PriintSuiteUtils.invocationErrorHandling(caught);

                                }

                                @Override
                                public void onSuccess(String result) {
                                    // The tab is closed and the grid reloaded only after the
                                    // server answers with success, so the list then includes the
                                    // saved entry.
                                    tabItem.close();
                                    dataSourceGrid.loaderLoad();


                                }
                            });

                } else {
                    PriintSuiteUtils.showInfoMessage("", constants.fillAllFields());
                }

            }

            // The && chain stops at the first empty field. The password check is skipped on an
            // edit because datasourceModel is non-null there.
            private boolean isEachFieldFilled() {

                return isFieldFilled(connType)
                        && isFieldFilled(type)
                        && isFieldFilled(name)
                        && isFieldFilled(dataName)
                        && isFieldFilled(host)
                        && isFieldFilled(user)
                        && (datasourceModel != null || isFieldFilled(password))
                        && isFieldFilled(clientLang)
                        && isFieldFilled(customer);

            }

            // A hidden field counts as filled, so fields hidden by DataSourceHider never block
            // saving; a visible one must pass its own validation and have non-empty raw text. For
            // example, host hidden for Application Server Datasource returns true even though its
            // value was cleared.
            private <T> boolean isFieldFilled(Field<T> textField) {
                boolean result = false;

                if (!textField.isVisible()) {
                    result = true;
                } else {
                    result = textField.isValid() && (textField.getRawValue() != null)
                            && (!textField.getRawValue().isEmpty());
                }

                return result;
            }
        });
        toolbarImport.add(save);
        setTopComponent(toolbarImport);
    }

    /**
     * The fields are built here rather than in the constructor; the save handler reads them, so
     * they exist only once the panel has been rendered.
     */
    @Override
    protected void onRender(Element parent, int index) {
        super.onRender(parent, index);


        FormPanel fp = new FormPanel();
        fp.setHeaderVisible(false);
        fp.setStyleAttribute("padding", "10px");
        fp.setButtonAlign(Style.HorizontalAlignment.CENTER);
        FormData formData = new FormData("100%");
        FormLayout layout = new FormLayout(FormPanel.LabelAlign.TOP);
        fp.setLayout(layout);

        name = new TextFieldWithoutColon<String>();
        name.setFieldLabel(constants.name());
        if (datasourceModel != null)
            name.setValue(datasourceModel.getName());
        name.setAllowBlank(false);
        fp.add(name, formData);


        // Fixed connection type list. Ids 0 to 5 are the keys DataSourceHider switches on, and the
        // entries are added in id order, so getAt(i) returns the entry with id i.
        List<DatasourceModel> connecttList = new ArrayList<DatasourceModel>();
        DatasourceModel model = new DatasourceModel();
        model.setId("0");
        model.setConnectionType("Oracle");
        connecttList.add(model);

        model = new DatasourceModel();
        model.setId("1");
        model.setConnectionType("MySQL");
        connecttList.add(model);


        model = new DatasourceModel();
        model.setId("2");
        model.setConnectionType("Ms SQL Server");
        connecttList.add(model);

        model = new DatasourceModel();
        model.setId("3");
        model.setConnectionType("SOAP");
        connecttList.add(model);

        model = new DatasourceModel();
        model.setId("4");
        model.setConnectionType("Application Server Datasource");
        connecttList.add(model);
        
        model = new DatasourceModel();
        model.setId("5");
        model.setConnectionType("Publication Planner");
        connecttList.add(model);

        ListStore<DatasourceModel> statesConnect = new ListStore<DatasourceModel>();

        statesConnect.add(connecttList);

        connType = new ComboBoxWithoutColon<DatasourceModel>();
        connType.setFieldLabel(constants.connectionType());
        // The combo displays and matches entries by their connectionType property.
        connType.setDisplayField("connectionType");
        connType.setStore(statesConnect);
        connType.setTriggerAction(ComboBox.TriggerAction.ALL);
        connType.setAllowBlank(false);
        connType.setEditable(false);
        if (datasourceModel != null) {
            // The preset value is a new model with the stored connection type name but the data
            // source's own id rather than a list id, so the list id is looked up by name further
            // down.
            DatasourceModel cm = new DatasourceModel();
            cm.setId(datasourceModel.getId());
            cm.setConnectionType(datasourceModel.getConnectionType());
            connType.setValue(cm);
        }
        connType.setTypeAhead(true);
        fp.add(connType, formData);

        dataName = new TextFieldWithoutColon<String>();
        dataName.setFieldLabel(constants.databaseName());
        if (datasourceModel != null)
            dataName.setValue(datasourceModel.getDbName());
        dataName.setAllowBlank(false);
        fp.add(dataName, formData);

        formData = new FormData("100%");
        host = new TextFieldWithoutColon<String>();
        host.setFieldLabel(constants.host());
        if (datasourceModel != null)
            host.setValue(datasourceModel.getConnectionString());
        host.setAllowBlank(false);
        fp.add(host, formData);


        // Import sits at index 0 and Export at index 1; the stored impExp flag picks between them
        // below.
        List<DatasourceModel> impExpList = new ArrayList<DatasourceModel>();
        DatasourceModel modelExp = new DatasourceModel();
        modelExp.setId("0");
        modelExp.setName("Import");
        impExpList.add(modelExp);
        modelExp = new DatasourceModel();
        modelExp.setId("1");
        modelExp.setName("Export");
        impExpList.add(modelExp);


        ListStore<DatasourceModel> statesImpExp = new ListStore<DatasourceModel>();
        statesImpExp.add(impExpList);
        type = new ComboBoxWithoutColon<DatasourceModel>();
        type.setFieldLabel(constants.type());
        type.setDisplayField("name");
        type.setStore(statesImpExp);
        type.setTypeAhead(true);
        type.setTriggerAction(ComboBox.TriggerAction.ALL);
        type.setAllowBlank(false);
        type.setEditable(false);
        if (datasourceModel != null) {
            // impExp true selects Export and false selects Import; a new entry starts with no type
            // selected.
            if (datasourceModel.getImpExp() == true) {
                type.setValue(statesImpExp.getAt(1));
            } else
                type.setValue(statesImpExp.getAt(0));
        } else type.setValue(null);
        fp.add(type, formData);


        user = new TextFieldWithoutColon<String>();
        user.setFieldLabel(constants.user());
        if (datasourceModel != null)
            user.setValue(datasourceModel.getUser());
        user.setAllowBlank(false);
        fp.add(user, formData);

        password = new TextFieldWithoutColon<String>();
        password.setFieldLabel(constants.password());
        password.setPassword(true);
        // The list sends no password: on an edit a blank one keeps the stored password.
        password.setAllowBlank(datasourceModel != null);
        if (datasourceModel != null)
            password.setValue(datasourceModel.getPassword());
        fp.add(password, formData);


        clientLang = new TextFieldWithoutColon<String>();
        clientLang.setFieldLabel(constants.languageClient());
        clientLang.setAllowBlank(false);
        if (datasourceModel != null)
            clientLang.setValue(datasourceModel.getClientLanguage());
        fp.add(clientLang, formData);

        customer = new TextFieldWithoutColon<String>();
        customer.setFieldLabel(constants.customer());
        customer.setAllowBlank(false);
        if (datasourceModel != null)
            customer.setValue(datasourceModel.getClient());
        fp.add(customer, formData);

        // On an edit, applies the field visibility of the stored connection type by finding the
        // list entry with the same name and passing its id. If no name matches, no hiding is
        // applied and all fields stay visible. The bound 6 is the size of the connection list.
        if (datasourceModel != null) {
            for (int i = 0; i < 6; i++) {
                if (statesConnect.getAt(i).getConnectionType().equals(datasourceModel.getConnectionType())) {
                    DataSourceHider(statesConnect.getAt(i).getId());
                    break;
                }
            }
        }

        // Registered after the initial setup so that later choices re-run DataSourceHider; an
        // empty selection leaves visibility as it is.
        connType.addSelectionChangedListener(new SelectionChangedListener<DatasourceModel>() {
            public void selectionChanged(SelectionChangedEvent<DatasourceModel> se) {
                List<DatasourceModel> listConnect = connType.getSelection();
                if (listConnect != null && !listConnect.isEmpty()) {
                    DataSourceHider(listConnect.get(0).getId());
                }
            }

        });


        // The form is added after the base render, so layout(true) forces it to be laid out now.
        add(fp);
        layout(true);
    }

    /**
     * Maps a connection list id to the fields that type needs. 3 shows all fields. 4 hides and
     * clears host, user, password, client language and customer. 5 keeps only user and password
     * and also hides the type combo. Any other id shows host, user and password. Hidden fields are
     * cleared, so no leftover values from another type are saved. The ids passed in come from the
     * fixed numeric list, as Integer.parseInt requires.
     */
    private void DataSourceHider(String Id) {
        Log.info("DataSourceHider : " + Id);
        // Reset first because only the Publication Planner case hides the type combo; without this
        // it would stay hidden after switching to another type.
        type.setVisible(true);
        switch (Integer.parseInt(Id)) {
            case 3: //SOAP				
                host.setVisible(true);
                user.setVisible(true);
                password.setVisible(true);
                clientLang.setVisible(true);
                customer.setVisible(true);
                break;
            case 4: //Application Server Datasource			
                host.setVisible(false);
                user.setVisible(false);
                password.setVisible(false);
                clientLang.setVisible(false);
                customer.setVisible(false);
                host.setValue(null);
                user.setValue(null);
                password.setValue(null);
                clientLang.setValue(null);
                customer.setValue(null);
                break;
            case 5://Publication Planner
                host.setVisible(false);
                user.setVisible(true);
                password.setVisible(true);
                clientLang.setVisible(false);
                customer.setVisible(false);
                type.setVisible(false);
                host.setValue(null);
                clientLang.setValue(null);
                customer.setValue(null);
                break;
            default: //JDBC
                host.setVisible(true);
                user.setVisible(true);
                password.setVisible(true);
                clientLang.setVisible(false);
                customer.setVisible(false);
                clientLang.setValue(null);
                customer.setValue(null);
        }
    }

}
