/*
 * Builds the editing panel for one find-and-replace entry. A Details tab holds the entry's search
 * text, replace text and case flag, plus a growing list of per-language value rows. A Usage tab
 * holds a grid of the sets joined to the entry. Each value row gets a running row index that is
 * built into the ids of its panel, containers and fields and also keys langHash, so each widget
 * listener finds its backing value model by stripping its own id prefix. Saving sends the entry
 * first; its callback then queues the deletion of rows in delList and the upsert of the rows left
 * in langHash, and rebuilds the rows from the server. With a null model the panel starts in create
 * mode, and the value toolbar and Usage tab stay disabled until the first save returns a stored
 * entry.
 */
package com.velmedex.publication.client.widget.panel;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.Style.Scroll;
import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.Loader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.MessageBoxEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedListener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.Component;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.HorizontalPanel;
import com.extjs.gxt.ui.client.widget.Label;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.TabItem;
import com.extjs.gxt.ui.client.widget.TabPanel;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.CheckBox;
import com.extjs.gxt.ui.client.widget.form.ComboBox.TriggerAction;
import com.extjs.gxt.ui.client.widget.form.FormPanel.LabelAlign;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.GridCustom;
import com.velmedex.priintsuite.client.widget.ComboBoxWithoutColon;
import com.velmedex.priintsuite.client.widget.TextAreaWithoutColon;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.CometCoutryModel;
import com.velmedex.publication.client.model.CometLanguageModel;
import com.velmedex.publication.client.model.PucFindAndReplaceModel;
import com.velmedex.publication.client.model.PucFindAndReplaceSetModel;
import com.velmedex.publication.client.model.PucFindAndReplaceValueModel;
import com.velmedex.publication.client.widget.dialog.FindNReplaceSetForFNRDialog;
import com.velmedex.publication.client.widget.grid.SearchAndReplaceGrid;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Ext GWT content panel that fills the size of the wrapper it is given, and keeps the grids sized
 * to it through its resize and after-layout listeners.
 */
public class SearchNreplaceDetailPanel extends ContentPanel
{

    /**
     * Filled from getCaseUnsesitive of the entry and written back through setCaseUnsesitive on
     * save, so the box and that property carry the same value.
     */
    private CheckBox       caseSensitiveCb;
    private TextAreaWithoutColon searchTa;
    private TextAreaWithoutColon replaceTa;

    /**
     * Layout data used when the tab panel is added to the main container.
     */
    private FormData formData = new FormData("-1");
    /**
     * Null while a new entry is being created; after each successful save it is replaced by the
     * model the server returns, which supplies the id used by later calls.
     */
    private PucFindAndReplaceModel pFNRmodel;
    private Button reloadButton;
    private Button     addButton;
    private TabItem useTabItem;
    /**
     * Outer grid of entries; after the first save of a new entry it is reloaded and the detail tab
     * that holds this panel is renamed.
     */
    private SearchAndReplaceGrid sNrGrid;
    
    private ToolBar toolbar;
    private ToolBar gridToolbar;

    /**
     * Maps a row index, as a decimal string such as "3", to the value model behind that row; the
     * row widgets update these models and save sends every non-null one.
     */
    private Map<String, PucFindAndReplaceValueModel> langHash = new HashMap<String, PucFindAndReplaceValueModel>();

    /**
     * Counts rows painted since the last rebuild; it is reset to 0 before each rebuild, and only
     * the row painted at 0 shows field labels.
     */
    private int      paintIndex              = 0;

    /**
     * Container of the value rows; the constructor replaces it with a Viewport whose height grows
     * with each row.
     */
    private LayoutContainer vp                   = new LayoutContainer();

    /**
     * Next row index; it is never reset, so ids such as "hp_4" stay unique even after the rows are
     * removed and rebuilt.
     */
    private int      index                   = 0;
    /**
     * Stored value models whose rows were removed; they are sent for deletion on the next save and
     * discarded by a reload.
     */
    private List<PucFindAndReplaceValueModel> delList = new ArrayList<PucFindAndReplaceValueModel>();
    /**
     * Id of the tab in sNrGrid that holds this panel, used to rename that tab after a new entry is
     * first saved.
     */
    private String myDetailTabId;
    
    /**
     * Loader of the Usage grid; it is created in createCrossGrid, which the constructor runs
     * before any button can use it.
     */
    private ListLoader<ListLoadResult<PucFindAndReplaceSetModel>>                                 loader                        = null;
    private GridCustom<PucFindAndReplaceSetModel>                                                     crossGrid;
    private ListStore<PucFindAndReplaceSetModel> store;
    private ToolBar                                               crossToolbar;
    
    
    private LayoutContainer wrapper;
    
    /**
     * Number of Usage-grid loads still running; the panel stays masked while it is above zero.
     */
    private int waitIndex=0;
    
    /**
     * Tab that holds this panel, if one was set; its item id is set to the entry id after a new
     * entry is saved.
     */
    private TabItem parentTabItem = null;
    private ReportConstants constants=Report.constants;

    /**
     * Lays out both tabs from the given entry, or in create mode when model is null, and starts
     * two asynchronous loads: the value rows and the Usage grid.
     */
    public SearchNreplaceDetailPanel(PucFindAndReplaceModel model, SearchAndReplaceGrid sNrGrid,LayoutContainer wrapper, String myDetailTabId)
    {
        this.pFNRmodel = model;
        this.wrapper = wrapper;
        this.myDetailTabId=myDetailTabId;
        this.sNrGrid = sNrGrid;
        this.setBodyBorder(false);
        // Width and height come from the wrapper's inner size, so the wrapper must already be laid
        // out.
        this.setWidth(wrapper.getWidth(true));
        createToolbar ();
        toolbar.setHeight(25);
            
        this.setIconStyle("icon-app-side");
        this.setHeadingText(constants.searchNreplace());
        setHeaderVisible (false);
        this.setHeight(wrapper.getHeight(true));
        LayoutContainer main = PriintSuiteUtils.getMainLayoutContainer(new FormLayout(LabelAlign.TOP), true, "padding", "0px", false, true, false, true);
        HorizontalPanel hp = new HorizontalPanel ();
        hp.setStyleAttribute("padding-left", "10");
        hp.setStyleAttribute("left", "10px");
        
        caseSensitiveCb = new CheckBox();
        caseSensitiveCb.setStyleAttribute("font-size", "11px");
        caseSensitiveCb.setStyleAttribute("left", "10px");
        caseSensitiveCb.setLabelStyle("font-size:11px");
        caseSensitiveCb.setLabelSeparator("");
        caseSensitiveCb.setBoxLabel(constants.caseSensitiveIgnore());
        caseSensitiveCb.setIntStyleAttribute("font-size", 11);
        caseSensitiveCb.setInputStyleAttribute("left", "10px");
        caseSensitiveCb.setValue(false);
        // Without a model the box stays unchecked and both text areas stay empty.
        if (model != null)
        {
            caseSensitiveCb.setValue(model.getCaseUnsesitive());
        }
        
        LayoutContainer lc = new LayoutContainer (new FormLayout(LabelAlign.TOP));
        lc.setStyleAttribute("padding", "2px");
        
        LayoutContainer lc2 = new LayoutContainer (new FormLayout(LabelAlign.TOP));
        lc2.setStyleAttribute("padding-top", "9px");
        lc2.setStyleAttribute("padding-left", "2px");
        lc.add (caseSensitiveCb);
        
        
        hp.add (lc2);
        hp.add (lc);
        
        searchTa =new TextAreaWithoutColon();
        searchTa.setFieldLabel(constants.search());
        searchTa.setLabelStyle("font-size:11px");
        searchTa.setWidth(150);
        if (model != null)
        {
            searchTa.setValue(model.getFindstring());
        }
        LayoutContainer lcSearch = new LayoutContainer (new FormLayout(LabelAlign.TOP));
        lcSearch.setStyleAttribute("padding", "2px");
        lcSearch.add (searchTa);
        
        replaceTa =new TextAreaWithoutColon();
        replaceTa.setFieldLabel(constants.replace());
        replaceTa.setLabelStyle("font-size:11px");
        replaceTa.setWidth(150);
        if (model != null)
        {
            replaceTa.setValue(model.getReplacestring());
        }
        LayoutContainer lcReplace = new LayoutContainer (new FormLayout(LabelAlign.TOP));
        lcReplace.setStyleAttribute("padding", "2px");
        lcReplace.add (replaceTa);
        
        HorizontalPanel detailHp = new HorizontalPanel();
        detailHp.setStyleAttribute("padding", "10px");
        detailHp.add (lcSearch);
        detailHp.add (lcReplace);
        TabPanel tabPanel= new TabPanel ();
        tabPanel.setBorders(false);
        TabItem detailTabItem =  new TabItem (constants.details());
        detailTabItem.setBorders (false);
        detailTabItem.add (toolbar);
        detailTabItem.add (hp);
        detailTabItem.add (detailHp);
        detailTabItem.setClosable(false);
        // Leaves room below the tab strip; for example, a wrapper 700 px high gives a tab 580 px
        // high.
        detailTabItem.setHeight (this.wrapper.getHeight()-120);
        
        createGridToolbar ();
        
        ContentPanel cp = new ContentPanel ();
        cp.setHeaderVisible (true);
        cp.setHeadingText(constants.searchNreplaceValues());
        cp.setTitle (constants.searchNreplaceValues());
        cp.setTopComponent (gridToolbar);
        // The value list keeps a fixed width of 650 px and scrolls vertically; a 700 px wrapper
        // gives it 410 px of height, and the resize listener repeats this sum.
        cp.setSize(650, this.wrapper.getHeight()-290);
        
        // Starts 1 px high; createLangRow adds 65 px per row, so the scroll panel sees the list's
        // real height.
        vp = new Viewport ();
        vp.setWidth (650);
        vp.setHeight (1);
        // Must run after vp is assigned here, because its callback adds rows to vp.
        createLangDetailPanel ();
        
        
        cp.setScrollMode(Scroll.AUTOY);
        cp.add (vp);
        
        detailTabItem.add (cp);
        
        tabPanel.add (detailTabItem);
        
        useTabItem = new TabItem (constants.usage());

        
        useTabItem.setBorders (false);
        useTabItem.setClosable(false);
        // The Usage grid is tied to an entry id, so it stays unusable until a new entry has been
        // saved.
        if (pFNRmodel ==null)
        {
            useTabItem.disable();
        }
        useTabItem.setHeight (this.wrapper.getHeight()-120);
        tabPanel.add (useTabItem);
        
        createCrossToolbar ();
        useTabItem.add (crossToolbar);
        
        // Builds the loader and starts the first load, passing a null id while pFNRmodel is null.
        createCrossGrid ();
        useTabItem.add (crossGrid);
        
        // Relays the tab's layout to the grid helper only while the grid is attached, that is
        // after the tab has first been shown.
        useTabItem.addListener (Events.AfterLayout, new Listener <BaseEvent> ()
        {

            public void handleEvent(BaseEvent be)
            {
                if(crossGrid!=null&&crossGrid.isAttached()){
                    PriintSuiteUtils.afterlayoutGrid(crossGrid, "");
                }
            }
        });
        
        main.add (tabPanel,this.formData);
        
        add (main);

        // Resizes the value list and the Usage grid from the wrapper's current size whenever this
        // panel is resized.
        addListener(Events.Resize, new Listener <BaseEvent> () {

            public void handleEvent(BaseEvent be)
            {
                if(cp!=null){
                    cp.setSize( 650, SearchNreplaceDetailPanel.this.wrapper.getHeight()-290);
                }
                if(crossGrid!=null&&crossGrid.isAttached()){
                    crossGrid.setSize( SearchNreplaceDetailPanel.this.wrapper.getWidth()-20, SearchNreplaceDetailPanel.this.wrapper.getHeight()-20);
                }

                
            }});
        
        this.addListener (Events.AfterLayout, new Listener <BaseEvent> ()
        {

            public void handleEvent(BaseEvent be)
            {
                if(crossGrid!=null&&crossGrid.isAttached()){
                    PriintSuiteUtils.afterlayoutGrid(crossGrid, "");
                }
               
            }});
    }
    
    /**
     * Clears the row map and the paint count, then asks the server for the entry's value rows and
     * adds one row per non-null model. With no stored entry nothing is requested, and the list
     * stays empty.
     */
    private void createLangDetailPanel ()
    {
        langHash = new HashMap<String, PucFindAndReplaceValueModel> ();
        paintIndex =0;
        if (pFNRmodel != null)
        {
            PriintPublication.publicationService.getFindNreplaceValues(Report.getSessionID(), pFNRmodel.getId(), new AsyncCallback<List<PucFindAndReplaceValueModel>> ()
            {

                public void onFailure(Throwable error)
                {
                    PriintSuiteUtils.invocationErrorHandling(error);  
                    
                }

                public void onSuccess(List<PucFindAndReplaceValueModel> valueModels)
                {
                    // An empty or null result adds no rows, which leaves the list empty after a
                    // reload or save.
                    if (valueModels != null && !valueModels.isEmpty())
                    {
                        for (PucFindAndReplaceValueModel m: valueModels)
                        {
                            if (m != null && vp != null)
                            {
                                // Each row is laid out as soon as it arrives, rather than once
                                // after the loop.
                                vp.add (createLangRow (m));
                                vp.recalculate ();
                                vp.layout(true);
                            }
                        }
                    }
                }
            });
        }
    }
    
    /**
     * Builds one value row with a remove button, language and country combos and search and
     * replace fields, and registers its model in langHash under the current index. A null model
     * makes a new unsaved row with id -1. Ends by advancing index and paintIndex.
     */
    private HorizontalPanel createLangRow (final PucFindAndReplaceValueModel model)
    {
        // For example, the first row after construction makes the list 1 + 65 = 66 px high, and
        // the second makes it 131 px.
        vp.setHeight (vp.getHeight()+65);
        HorizontalPanel hp = new HorizontalPanel ();
        // Every id in this row ends with the same index, such as "hp_3", which is how getHp,
        // getComboCountry and the listeners find the row again.
        hp.setId ("hp_"+index);
        hp.setWidth (950);
        hp.setStyleAttribute("padding", "0px");
        
        final Button remButton =new Button ();
        remButton.setToolTip(constants.remove());
        remButton.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));
        remButton.setId ("remButton_"+index);
        remButton.setWidth (25);
        remButton.addSelectionListener (new SelectionListener <ButtonEvent> ()
        {

            @Override
            public void componentSelected(ButtonEvent ce)
            {
                // the row index follows the "remButton_" prefix of the id
                HorizontalPanel hp = getHp (remButton.getId ().substring (10));
                // The row may already be gone, in which case only the map entry is handled.
                if (hp != null)
                {
                    vp.remove (hp);
                    vp.recalculate ();
                    vp.layout(true);
                }
                // "remButton_" has ten characters, so substring(10) of "remButton_3" gives the
                // langHash key "3".
                PucFindAndReplaceValueModel m1 = langHash.get(remButton.getId ().substring (10));
                if (m1 != null)
                {
                    
                    // Only rows stored on the server (id above 0) are queued for deletion; a new
                    // row with id -1 is just dropped from the map, for example.
                    if (m1.getId () != null && m1.getId ().intValue () >0)
                    {
                        delList.add (m1);
                    }
                    langHash.remove (remButton.getId ().substring (10));
                }else{
                    Log.info("+m  is null+");
                }
            }
        });
        Label l = new Label();

        l.setTitle ("");
        // Rows after the first get a tiny spacer label, to match their shrunk 1 px field labels.
        if (this.paintIndex != 0)
        {
            l.setStyleAttribute("font-size", "5px");
        }

        LayoutContainer lc0 = new LayoutContainer (new FormLayout (LabelAlign.TOP));
        lc0.setStyleAttribute("padding", "0px");
        lc0.setId ("lc0_"+index);
        lc0.add (l);
        lc0.add (remButton);
        hp.add (lc0);

        // Each row gets its own proxy, loader and store, which fetch the full language list when
        // the combo is first triggered.
        RpcProxy<List<CometLanguageModel>> languageProxy = new RpcProxy<List<CometLanguageModel>> ()
        {

            @Override
            protected void load(Object loadConfig, AsyncCallback<List<CometLanguageModel>> callback)
            {
                PriintPublication.publicationService.getLanguages(Report.getSessionID(), "", "", PriintSuiteUtils.<CometLanguageModel>getAsyncList(callback));
            }
        };
        ListLoader <ListLoadResult <CometLanguageModel>> languageLoader = new BaseListLoader <ListLoadResult <CometLanguageModel>> (languageProxy);
        ListStore<CometLanguageModel> languageStore = new ListStore <CometLanguageModel> (languageLoader);

        final ComboBoxWithoutColon<CometLanguageModel> languageCB = new ComboBoxWithoutColon<CometLanguageModel> ();
        languageCB.setEmptyText("...");
        languageCB.setDisplayField("language");
        // Only the first row painted since the last rebuild shows the column labels; later rows
        // hide them behind an empty 1 px label.
        if (this.paintIndex == 0)
        {
            languageCB.setFieldLabel(constants.language());
            languageCB.setLabelStyle("font-size:11px");
        }
        else
        {
            languageCB.setFieldLabel("");
            languageCB.setLabelStyle("font-size:1px");
        }
        languageCB.setWidth(150);
        languageCB.setStore(languageStore);
        languageCB.setTypeAhead(true);
        languageCB.setId("languageCB_" + this.index);
        languageCB.setStyleAttribute("width", "98px");
        languageCB.setTriggerAction(TriggerAction.ALL);
        languageCB.addSelectionChangedListener(new SelectionChangedListener <CometLanguageModel> ()
        {

            public void selectionChanged(SelectionChangedEvent <CometLanguageModel> se)
            {
                if (languageCB.getSelection() != null)
                {
                    // "languageCB_" has eleven characters, so "languageCB_3" gives "3", and the
                    // country combo of the same row is found by that index.
                    final ComboBoxWithoutColon<CometCoutryModel> countryCB = getComboCountry(languageCB.getId().substring(11));
                    if (countryCB != null)
                    {
                        // For a row built from a stored model, the country list is loaded and the
                        // model's saved country is preselected; a new row has no saved country.
                        if (model != null)
                        {
                            PriintPublication.publicationService.getCountries(Report.getSessionID(), (languageCB.getSelection().get(0)).getId(), "", new AsyncCallback<List<CometCoutryModel>>()
                            {

                                @Override
                                public void onFailure(Throwable error)
                                {
                                    PriintSuiteUtils.invocationErrorHandling(error);  

                                }

                                @Override
                                public void onSuccess(List<CometCoutryModel> countries)
                                {
                                    // Clears the old choice and store before filling in the
                                    // countries of the new language, so no country from another
                                    // language stays selectable.
                                    countryCB.clearSelections();
                                    countryCB.clear();
                                    countryCB.clearState();
                                    countryCB.recalculate();
                                    countryCB.repaint();
                                    countryCB.getStore().removeAll();
                                    if (countries != null && !countries.isEmpty())
                                    {
                                        countryCB.getStore().add(countries);
                                    }
                                    PucFindAndReplaceValueModel m = langHash.get(languageCB.getId().substring(11));
                                    // Looks up the model's saved country id in the new list; if it
                                    // is missing, the row's country id becomes an empty string and
                                    // the combo shows no value.
                                    CometCoutryModel country = findCountry(countries, model.getCountryID());
                                    m.setLanguageID((languageCB.getSelection().get(0)).getId());
                                    m.setCountryID(country != null ? country.getId() : "");
                                    langHash.put(languageCB.getId().substring(11), m);
                                    countryCB.setEnabled(true);
                                    countryCB.setValue(country);
                                }
                            });
                        }
                        else
                        {
                            // New rows get the country list for the chosen language, but their
                            // country id is reset to an empty string until the user picks one.
                            PriintPublication.publicationService.getCountries(Report.getSessionID(), (languageCB.getSelection().get(0)).getId(), "", new AsyncCallback<List<CometCoutryModel>>()
                            {

                                @Override
                                public void onFailure(Throwable error)
                                {
                                    PriintSuiteUtils.invocationErrorHandling(error);  

                                }

                                @Override
                                public void onSuccess(List<CometCoutryModel> countries)
                                {
                                    countryCB.clearSelections();
                                    countryCB.clear();
                                    countryCB.clearState();
                                    countryCB.recalculate();
                                    countryCB.repaint();
                                    countryCB.getStore().removeAll();
                                    if (countries != null && !countries.isEmpty())
                                    {
                                        countryCB.getStore().add(countries);
                                    }
                                    PucFindAndReplaceValueModel m = langHash.get(languageCB.getId().substring(11));
                                    m.setLanguageID((languageCB.getSelection().get(0)).getId());
                                    m.setCountryID("");
                                    langHash.put(languageCB.getId().substring(11), m);
                                    countryCB.setEnabled(true);
                                }
                            });
                        }

                    }
                }
            }

        });
        LayoutContainer lc1 = new LayoutContainer (new FormLayout (LabelAlign.TOP));
        lc1.setStyleAttribute("padding", "0px");
        lc1.setWidth(150);
        lc1.setId ("lc1_"+index);
        FormData d = new FormData();
        d.setWidth (150);
        lc1.add (languageCB,d);
        hp.add (lc1);
        final ComboBoxWithoutColon<CometCoutryModel> countryCB = new ComboBoxWithoutColon<CometCoutryModel> ();
        countryCB.setEmptyText("...");
        countryCB.setDisplayField("country");
        if (this.paintIndex == 0)
        {
            countryCB.setFieldLabel(constants.country());
            countryCB.setLabelStyle("font-size:11px");
        }
        else
        {
            countryCB.setFieldLabel("");
            countryCB.setLabelStyle("font-size:1px");
        }
        countryCB.setWidth(80);
        countryCB.setStore(new ListStore <CometCoutryModel> ());
        countryCB.setTypeAhead(true);
        countryCB.setTriggerAction(TriggerAction.ALL);
        countryCB.setId("countryCB_" + this.index);
        // Stays disabled until a language has been chosen and its countries have arrived.
        countryCB.setEnabled(false);
        countryCB.addSelectionChangedListener(new SelectionChangedListener <CometCoutryModel> ()
        {

            public void selectionChanged(SelectionChangedEvent <CometCoutryModel> se)
            {
                // Clearing the combo fires this listener with an empty selection; returning keeps
                // the stored country id.
                if (countryCB.getSelection().isEmpty())
                {
                    return;
                }
                // "countryCB_" has ten characters, so "countryCB_3" yields key "3".
                PucFindAndReplaceValueModel m = langHash.get(countryCB.getId().substring(10));
                m.setCountryID((countryCB.getSelection().get(0)).getId());
                langHash.put(countryCB.getId().substring(10), m);
            }

        });
        LayoutContainer lc2 = new LayoutContainer (new FormLayout (LabelAlign.TOP));
        lc2.setStyleAttribute("padding", "0px");
        lc2.setId ("lc2_"+index);
        FormData d1 = new FormData();
        d1.setWidth (150);
        lc2.add (countryCB,d1);
        hp.add (lc2);

        final TextFieldWithoutColon<String> v1Tf = new TextFieldWithoutColon<String> ();

        if (this.paintIndex == 0)
        {
            v1Tf.setFieldLabel(constants.search());
            v1Tf.setLabelStyle("font-size:11px");
        }
        else
        {
            v1Tf.setFieldLabel("");
            v1Tf.setLabelStyle("font-size:1px");
        }
        v1Tf.setWidth(150);
        v1Tf.setId("v1Tf_" + this.index);
        v1Tf.setStyleAttribute("width", "120px");
        if (model != null)
        {
            v1Tf.setValue(model.getFindstring());
        }
        // Change events copy the text into the row's model, so save sends what was typed without
        // reading the fields again.
        v1Tf.addListener(Events.Change, new Listener <BaseEvent> ()
        {

            public void handleEvent(BaseEvent be)
            {
                // "v1Tf_" has five characters, so "v1Tf_3" yields key "3"; the replace field below
                // uses the same prefix length.
                PucFindAndReplaceValueModel m = langHash.get(v1Tf.getId().substring(5));
                m.setFindstring(v1Tf.getValue());
                langHash.put(v1Tf.getId().substring(5), m);
            }

        });
        
        LayoutContainer lc3 = new LayoutContainer (new FormLayout (LabelAlign.TOP));
        lc3.setStyleAttribute("padding", "0px");
        lc3.setId ("lc3_"+index);
        FormData d2 = new FormData();
        d2.setWidth (150);
        lc3.add (v1Tf,d2);
        hp.add (lc3);

        final TextFieldWithoutColon<String> v2Tf = new TextFieldWithoutColon<String> ();
        if (this.paintIndex == 0)
        {
            v2Tf.setFieldLabel(constants.replace());
            v2Tf.setLabelStyle("font-size:11px");
        }
        else
        {
            v2Tf.setFieldLabel("");
            v2Tf.setLabelStyle("font-size:1px");
        }
        v2Tf.setWidth(150);
        v2Tf.setId ("v2Tf_"+index);
        if (model!=null)
        {
            v2Tf.setValue (model.getReplacestring());
        }
        v2Tf.addListener (Events.Change, new Listener <BaseEvent> ()
        {

            public void handleEvent(BaseEvent be)
            {
                PucFindAndReplaceValueModel m = langHash.get (v2Tf.getId ().substring (5));
                m.setReplacestring (v2Tf.getValue ());
                langHash.put(v2Tf.getId ().substring (5), m);

            }

        });

        LayoutContainer lc4 = new LayoutContainer (new FormLayout (LabelAlign.TOP));
        lc4.setStyleAttribute("padding", "0px");
        lc4.setId ("lc4_"+index);
        FormData d3 = new FormData();
        d3.setWidth (150);
        lc4.add (v2Tf,d3); 
        hp.add (lc4);
        // The map key is the same index used in all of this row's ids.
        if (model != null)
        {
            langHash.put(this.index + "", model);
        }
        else
        {
            // A new row starts with fixed language and country ids, empty texts and id -1, and it
            // is linked to the current entry. This needs pFNRmodel to be set, which is true
            // because the add button is disabled until an entry exists.
            PucFindAndReplaceValueModel m = new PucFindAndReplaceValueModel();
            m.setLanguageID("DE");
            m.setId(-1);
            m.setCountryID("de");
            m.setFindstring("");
            m.setReplacestring("");
            m.setLanguageName("");
            m.setCountryName("");
            m.setFindAndReplaceID(pFNRmodel.getId());
            langHash.put(this.index + "", m);
        }
        // For a stored row, the language combo is set to the language whose id matches the
        // model's; if none matches, it gets null.
        if (model != null)
        {
            PriintPublication.publicationService.getLanguages(Report.getSessionID(), "", "", new AsyncCallback<List<CometLanguageModel>>()
            {

                @Override
                public void onFailure(Throwable error)
                {
                    PriintSuiteUtils.invocationErrorHandling(error);  

                }

                @Override
                public void onSuccess(List<CometLanguageModel> languages)
                {
                    languageCB.setValue(findLanguage(languages, model.getLanguageID()));
                }
            });
        }
        // Both counters move on only after the row is complete, so every id in it used the same
        // index.
        this.index++;
        this.paintIndex++;
        
        return hp;
    }
    /**
     * Builds the value list toolbar: reload drops unsaved edits and queued deletions and rebuilds
     * from the server; add appends a blank row.
     */
    private void createGridToolbar (){
        gridToolbar = new ToolBar ();
        reloadButton = new Button ();
        reloadButton.setToolTip (constants.reload());
        reloadButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
        reloadButton.setWidth(25);
        reloadButton.addSelectionListener (new SelectionListener <ButtonEvent> (){

            @Override
            public void componentSelected(ButtonEvent ce)
            {
                // Resets the deletion queue along with the rows, since the rebuilt rows come fresh
                // from the server.
                if(vp!=null){
                    delList = new ArrayList<PucFindAndReplaceValueModel>();
                    vp.removeAll ();
                    vp.recalculate ();
                    vp.layout(true);
                    createLangDetailPanel ();
                }
            }
        });
        addButton = new Button ();
        addButton.setToolTip (constants.add());
        addButton.setIcon(PriintSuiteUtils.getToolbarIcon("add_small.png"));
        addButton.setWidth(25);
        addButton.addSelectionListener (new SelectionListener <ButtonEvent> (){

            @Override
            public void componentSelected(ButtonEvent ce)
            {
                if(vp!=null){

                    // The new row is built with paintIndex above 0 unless the list was just
                    // rebuilt empty, so it usually carries no labels.
                    vp.add (createLangRow (null));
                    vp.recalculate ();
                    vp.layout(true);


                }
            }
        });
        // Both buttons need a stored entry id; the save callback for a new entry enables them.
        if (pFNRmodel == null)
        {
            addButton.disable ();
            reloadButton.disable ();
        }
        
        gridToolbar.add (reloadButton);
        gridToolbar.add (addButton);
      }
    
    
    
    /**
     * Builds the Details toolbar with its one save button, which runs the whole save chain.
     */
    private void createToolbar ()
    {
        toolbar = new ToolBar ();

        Button saveButton = new Button ();
        saveButton.setToolTip (constants.save());
        saveButton.setIcon(PriintSuiteUtils.getToolbarIcon("save_small.png"));
        saveButton.setWidth(25);
        saveButton.addSelectionListener (new SelectionListener <ButtonEvent> (){

            @Override
            public void componentSelected(ButtonEvent ce)
            {
                // Both text areas must be non-empty; otherwise nothing is sent and an info message
                // is shown.
                if (checkDataBeforeSave())
                {
                    if (pFNRmodel != null)
                    {
                        // Copies the header fields into the current entry before sending it as an
                        // update.
                        pFNRmodel.setFindstring(searchTa.getValue());
                        pFNRmodel.setReplacestring (replaceTa.getValue());
                        pFNRmodel.setCaseUnsesitive (caseSensitiveCb.getValue ());
                        PriintPublication.publicationService.insertUpdateFindAndReplace(Report.getSessionID(), pFNRmodel, new AsyncCallback<PucFindAndReplaceModel>(){

                            @Override
                            public void onFailure(Throwable error)
                            {
                                PriintSuiteUtils.invocationErrorHandling(error);  

                            }

                            @Override
                            public void onSuccess(PucFindAndReplaceModel savedModel)
                            {
                                // Keeps the returned model, so later calls use the stored state
                                // and id.
                                pFNRmodel = savedModel;
                                // The delete request is sent without waiting, so it and the upsert
                                // below do not wait for each other; the queue is cleared only when
                                // the delete succeeds.
                                if (delList != null && !delList.isEmpty())
                                {
                                    PriintPublication.publicationService.deletePucFindandreplaceValues(Report.getSessionID(), delList, 0, new AsyncCallback<Boolean>(){

                                        @Override
                                        public void onFailure(Throwable error)
                                        {
                                            PriintSuiteUtils.invocationErrorHandling(error);  

                                        }

                                        @Override
                                        public void onSuccess(Boolean success)
                                        {
                                           delList = new ArrayList<PucFindAndReplaceValueModel>();
                                            
                                        }});
                                }
                                // With no rows left in the map, the update ends here without
                                // rebuilding the value list.
                                if (!langHash.isEmpty())
                                {
                                    pFNRmodel = savedModel;
                                    List<PucFindAndReplaceValueModel> models = new ArrayList<PucFindAndReplaceValueModel>();
                                    Collection<PucFindAndReplaceValueModel> values = langHash.values();
                                    if (values != null && !values.isEmpty())
                                    {
                                        Iterator<PucFindAndReplaceValueModel> valIt = values.iterator();
                                        while (valIt.hasNext())
                                        {
                                            PucFindAndReplaceValueModel m = valIt.next();
                                            if (m != null)
                                            {
                                                // Links each value to the saved entry's id before
                                                // the bulk upsert.
                                                m.setFindAndReplaceID (pFNRmodel.getId());
                                                models.add (m);
                                            }
                                        }
                                    }
                                   // Rows with id -1 and stored rows go in one list; on success
                                   // the map is cleared and the rows are rebuilt with their stored
                                   // ids.
                                   PriintPublication.publicationService .insertUpdateFindAndReplaceValues(Report.getSessionID(), models, new AsyncCallback<Boolean>(){

                                       @Override
                                       public void onFailure(Throwable error)
                                       {
                                           PriintSuiteUtils.invocationErrorHandling(error);  

                                       }

                                       @Override
                                       public void onSuccess(Boolean success)
                                       {
                                            // The map is replaced before the rebuild so that rows
                                            // removed from the view leave no stale models.
                                            langHash = new HashMap();
                                            
                                            vp.removeAll ();
                                            vp.recalculate ();
                                            vp.layout(true);
                                            createLangDetailPanel ();
                                            
                                       }});                                           
                                }
                            }});
                    }else{
                        // Id -1 marks the entry as new for insertUpdateFindAndReplace.
                        PucFindAndReplaceModel newModel = new PucFindAndReplaceModel ();
                        newModel.setId (-1);
                        newModel.setFindstring(searchTa.getValue());
                        newModel.setReplacestring (replaceTa.getValue());
                        newModel.setCaseUnsesitive (caseSensitiveCb.getValue ());
                        PriintPublication.publicationService.insertUpdateFindAndReplace(Report.getSessionID(), newModel, new AsyncCallback<PucFindAndReplaceModel>(){

                            @Override
                            public void onFailure(Throwable error)
                            {
                                PriintSuiteUtils.invocationErrorHandling(error);  

                            }

                            @Override
                            public void onSuccess(PucFindAndReplaceModel savedModel)
                            {
                                // While the entry is new the add button is disabled and
                                // createLangDetailPanel loads nothing, so this map is normally
                                // empty and the else branch runs.
                                if (!langHash.isEmpty())
                                {
                                    pFNRmodel = savedModel;
                                    List<PucFindAndReplaceValueModel> models = new ArrayList<PucFindAndReplaceValueModel>();
                                    Collection<PucFindAndReplaceValueModel> values = langHash.values();
                                    if (values != null && !values.isEmpty())
                                    {
                                        Iterator<PucFindAndReplaceValueModel> valIt = values.iterator();
                                        while (valIt.hasNext())
                                        {
                                            PucFindAndReplaceValueModel m = valIt.next();
                                            if (m != null)
                                            {
                                                models.add (m);
                                            }
                                        }
                                    }
                                   PriintPublication.publicationService .insertUpdateFindAndReplaceValues(Report.getSessionID(), models, new AsyncCallback<Boolean>(){

                                       @Override
                                       public void onFailure(Throwable error)
                                       {
                                           PriintSuiteUtils.invocationErrorHandling(error);  

                                       }

                                       @Override
                                       public void onSuccess(Boolean success)
                                       {
                                            // After the values are stored, the panel switches to
                                            // edit mode just as in the else branch below.
                                            langHash = new HashMap<String, PucFindAndReplaceValueModel>();
                                            sNrGrid.loaderLoad ();
                                            addButton.setEnabled (true);
                                            reloadButton.setEnabled (true);
                                            useTabItem.setEnabled (true);
                                            // Renames the detail tab to the edit label followed by
                                            // the new id, for example the edit label plus " 42".
                                            sNrGrid.changeNameOfTabPanel (myDetailTabId,constants.edit()+" "+pFNRmodel.getId());
                                            // Loads the Usage grid again now that an entry id
                                            // exists; the first load ran with a null id.
                                            loader.load();
                                            vp.removeAll ();
                                            vp.recalculate ();
                                            vp.layout(true);
                                            createLangDetailPanel ();
                                            
                                       }});                                           
                                }else{
                                    // Switches to edit mode: refreshes the outer grid, enables the
                                    // value toolbar and Usage tab, renames the tab and reloads
                                    // both the Usage grid and the value rows.
                                    pFNRmodel = savedModel;
                                    sNrGrid.loaderLoad ();
                                    addButton.setEnabled (true);
                                    reloadButton.setEnabled (true);
                                    useTabItem.setEnabled (true);
                                    sNrGrid.changeNameOfTabPanel (myDetailTabId,constants.edit()+" "+savedModel.getId ());
                                    loader.load();
                                    vp.removeAll ();
                                    vp.recalculate ();
                                    vp.layout(true);
                                    createLangDetailPanel ();
                                }
                                // Runs right after the branches start their work, so the parent
                                // tab item id is set from the new id without waiting for the value
                                // upsert.
                                setTabPanelItemId ();
                            }});
                    }
                }
                else
                {
                    // Shown when either text area is empty or null.
                    PriintSuiteUtils.showInfoMessage("", constants.pleaseFillAllFields());
                }

            }
        });

        toolbar.add (saveButton);

    }

    /**
     * Returns false when the search or replace text is null or empty and true otherwise;
     * whitespace alone counts as filled.
     */
    private boolean checkDataBeforeSave ()
    {
        if (searchTa.getValue() == null || searchTa.getValue().equals (""))
        {
            return false;
        }
        if (replaceTa.getValue() == null || replaceTa.getValue().equals (""))
        {
            return false;
        }
        return true;
    }

  
    /**
     * Walks row panel "hp_N", then container "lc2_N", then combo "countryCB_N", and returns null
     * as soon as one step is missing, for example after the row has been removed.
     */
    private ComboBoxWithoutColon<CometCoutryModel> getComboCountry (String index)
    {
        ComboBoxWithoutColon<CometCoutryModel> result = null;
        Component c = vp.getItemByItemId ("hp_"+index);
        if (c != null)
        {
            HorizontalPanel hp =(HorizontalPanel)c;
            if (hp != null)
            {
                Component c1 = hp.getItemByItemId ("lc2_"+index);
                if (c1 != null)
                {
                    LayoutContainer lc = (LayoutContainer)c1;
                    if (lc != null)
                    {
                        Component c2 = lc.getItemByItemId ("countryCB_"+index);
                        if (c2 != null)
                        {
                            result = (ComboBoxWithoutColon<CometCoutryModel>)c2; 
                        }
                    }
                }
            }
        }
        return result;
    }
    /**
     * Returns the first non-null language whose id equals findID, or null for a null or empty list
     * or when nothing matches.
     */
    private CometLanguageModel findLanguage (List<CometLanguageModel> list, String findID)
    {
        CometLanguageModel result = null;
        if (list != null && !list.isEmpty())
        {
            for (CometLanguageModel m1:list)
            {
                if (m1 != null && m1.getId ().equals (findID))
                {
                    result =m1;
                    return result;
                }
            }
        }
        return result;
    }
    /**
     * Same linear search as findLanguage, over countries; for example, ids ["de","at"] and findID
     * "at" return the second entry.
     */
    private CometCoutryModel findCountry (List<CometCoutryModel> list, String findID)
    {
        CometCoutryModel result = null;
        if (list != null && !list.isEmpty())
        {
            for (CometCoutryModel m1:list)
            {
                if (m1 != null && m1.getId ().equals (findID))
                {
                    result =m1;
                    return result;
                }
            }
        }
        return result;
    }
    /**
     * Returns the row panel with id "hp_" plus the index, or null when vp no longer holds it.
     */
    private HorizontalPanel getHp (String index)
    {
        HorizontalPanel result = null;
        Component c = vp.getItemByItemId ("hp_"+index);
        if (c != null)
        {
            result = (HorizontalPanel)c;
        }
        return result;
    }
    
    /**
     * Builds the Usage toolbar: reload runs the loader again, add opens the set dialog for this
     * entry, and remove deletes the selected sets after a confirmation.
     */
    private void createCrossToolbar ()
    {
        this.crossToolbar = new ToolBar ();
        Button reloaButton = new Button ();
        reloaButton.setToolTip (constants.reload());
        reloaButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
        reloaButton.setWidth(25);
        reloaButton.addSelectionListener (new SelectionListener <ButtonEvent> (){

            @Override
            public void componentSelected(ButtonEvent ce)
            {
                // Each reload raises waitIndex through the proxy and masks the panel until it
                // finishes.
                loader.load(null);
            }
        });
        Button addButton =new Button ();
        addButton.setToolTip (constants.add());
        addButton.setIcon(PriintSuiteUtils.getToolbarIcon("add_small.png"));
        addButton.setWidth(25);
        addButton.addSelectionListener (new SelectionListener <ButtonEvent> ()
        {

            @Override
            public void componentSelected(ButtonEvent ce)
            {
               // The dialog gets this panel and the entry id; the tab is disabled while pFNRmodel
               // is null, so the id exists here.
               FindNReplaceSetForFNRDialog dialog = new FindNReplaceSetForFNRDialog (SearchNreplaceDetailPanel.this,pFNRmodel.getId ());
               dialog.show ();
            }
        });
        Button removeButton = new Button ();
        removeButton.setToolTip (constants.remove());
        removeButton.setWidth(25);
        removeButton.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));
        removeButton.addSelectionListener (new SelectionListener <ButtonEvent> ()
        {

            @Override
            public void componentSelected(ButtonEvent ce)
            {
                // Nothing is deleted without a selection; the user gets a prompt instead.
                List<PucFindAndReplaceSetModel> crossParams = crossGrid.getSelectionModel().getSelectedItems();
                if (crossParams != null && !crossParams.isEmpty())
                {
                    showQuestionAndDelete(crossParams);
                }
                else
                {
                    PriintSuiteUtils.showInfoMessage("", constants.pleaseSelect());
                    
                }
              
            }
            
            private void showQuestionAndDelete(final List<PucFindAndReplaceSetModel> crossParams)
            {
                Listener<MessageBoxEvent> messageBoxListener = new Listener<MessageBoxEvent>()
                {
                    @Override
                    public void handleEvent(MessageBoxEvent event)
                    {
                        // Only the dialog's YES button deletes; any other answer closes the box
                        // and does nothing.
                        if (com.extjs.gxt.ui.client.widget.Dialog.YES.equals(event.getButtonClicked()
                                .getItemId()))
                        {
                            // Removes the selected sets from this entry; the loader is handed to
                            // the shared success callback along with the flag.
                            PriintPublication.publicationService.deleteFindNReplaceXSet(Report.getSessionID(), crossParams, pFNRmodel
                                    .getId(), PriintSuiteUtils
                                    .<PucFindAndReplaceSetModel> getAsyncBooleanOnSuccesLoaderListLoad(loader, Boolean.FALSE));
                        }
                    }
                };
                
                // The listener above runs after the user answers this delete question.
                PriintSuiteUtils.showDeleteQuestionDialog(messageBoxListener, constants.removeQuestion()+"");
  
            }
        }); 
        
        crossToolbar.add (reloaButton);
        crossToolbar.add (addButton);
        crossToolbar.add (removeButton);
    }
    
    /**
     * Does nothing when no parent tab was set; otherwise it sets that tab's item id to the entry
     * id as a string, for example "42".
     */
    void setTabPanelItemId (){
        if(null != parentTabItem){
            parentTabItem.setItemId (String.valueOf(pFNRmodel.getId ()));
        }
    }
    
    /**
     * Sets up the columns, the RPC proxy, the loader with its mask bookkeeping, and the Usage
     * grid, and starts the first load at once.
     */
    private void createCrossGrid ()
    {
        ColumnConfig  column2 =new ColumnConfig("name", constants.name(), 200);
        ColumnConfig  column3 = new ColumnConfig ("typeName", constants.type(), 200);
        ColumnConfig  column4 =new ColumnConfig("createdby", constants.createdBy(), 200);
        ColumnConfig  column5 = new ColumnConfig ("createdon", constants.createdBy(), 200);          
        ColumnConfig  column6 = new ColumnConfig ("updatedby", constants.updatedBy(), 200);
        ColumnConfig  column7 = new ColumnConfig ("updatedon", constants.updatedOn(), 200);
        ColumnModel              cm     = null;
        // The id column is shown only when the "Ids_visible" rights entry exists and its read flag
        // equals 1; otherwise the grid has six columns.
        if(null!=PriintSuite.getSubMenuRights().get("Ids_visible") && 1 == PriintSuite.getSubMenuRights().get("Ids_visible").getRead()){
            
            ColumnConfig  columnID =  new ColumnConfig ("id", constants.id(), 100);                

            columnID.setSortable (false);
            columnID.setFixed (true);
            columnID.setMenuDisabled (true);
            
            cm = new ColumnModel (Arrays.asList(
                    columnID, column2, column3,column4, column5,column6, column7));
            
        }else{
            cm = new ColumnModel (Arrays.asList(
                    column2, column3, column4,column5, column6, column7));
        }
      
        // Each load masks the panel and asks for the sets joined to the entry, passing a null id
        // while the entry is new.
        final RpcProxy<List<PucFindAndReplaceSetModel>> proxy = new RpcProxy<List<PucFindAndReplaceSetModel>> () {
            
            @Override
            protected void load(Object loadConfig, AsyncCallback<List<PucFindAndReplaceSetModel>> callback) {
                // Counted before the call so that the listeners below can tell when the last of
                // several overlapping loads has finished.
                waitIndex++;
                mask(PriintSuiteUtils.getMask ());
                HashMap<String, String> translationHash = new HashMap<String, String> ();
                // Maps the keys "0" and "1" to translated labels and sends them to the service
                // with each request.
                translationHash.put("0", constants.searchNreplace());
                translationHash.put("1", constants.shortening());
                PriintPublication.publicationService .getFindNReplaceSetJoinedOfFNR (Report.getSessionID(),
                        (pFNRmodel!=null)?pFNRmodel.getId():null,true,translationHash,false, PriintSuiteUtils.<PucFindAndReplaceSetModel>getAsyncList(callback));
            }
        };
        store = new ListStore<PucFindAndReplaceSetModel>();
        loader = new BaseListLoader<ListLoadResult<PucFindAndReplaceSetModel>>(proxy);
        // For example, two reloads that overlap raise waitIndex to 2; the first to finish leaves 1
        // and keeps the mask, and the second brings it to 0 and unmasks.
        loader.addListener(Loader.Load, new Listener<BaseEvent>() {

            public void handleEvent(BaseEvent be) {
                waitIndex--;
                if (waitIndex <= 0) {
                    unmask();
                }
                
            }
        });
        // Failed loads count down too, so an error cannot leave the panel masked.
        loader.addListener(Loader.LoadException, new Listener<BaseEvent>() {

            public void handleEvent(BaseEvent be) {
                waitIndex--;
                if (waitIndex <= 0) {
                    unmask();
                }
            }
        });
        // This store is the one bound to the loader and given to the grid.
        store = new ListStore<PucFindAndReplaceSetModel>(loader);
        // Starts loading before the grid exists; the results land in the store the grid is then
        // built on.
        loader.load (null);
        crossGrid =new GridCustom<PucFindAndReplaceSetModel>(store, cm,"id");
        crossGrid.setBorders(false);
        crossGrid.getView().setForceFit( true);
        // Height leaves 95 px for the tab strip and toolbar; the resize listener later uses the
        // wrapper size less 20 px.
        crossGrid.setSize (wrapper.getWidth (true),wrapper.getHeight(true)-95);

    }
    /**
     * Gives other classes the Usage-grid loader, so they can reload the grid through it.
     */
    public ListLoader<ListLoadResult<PucFindAndReplaceSetModel>>getLoader(){
        return loader;
    }
    
    /**
     * Needed before the first save of a new entry if the parent tab's item id should follow the
     * new entry id.
     */
    public void setParentTabItem(
            TabItem parentTabItem)
    {
        this.parentTabItem = parentTabItem;
    }


}
