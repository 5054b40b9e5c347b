/*
 * A modal dialog for choosing which templates are linked to one publication, using a dual list
 * whose left side holds selectable templates and whose right side holds those already linked. Each
 * side is filled by its own RPC loader. The left loader re-runs when the domain combo changes or
 * the search button is pressed, and it reads the shared fields selectedDomainID and
 * nameFilterValue each time it loads. After every left load, entries already on the right are
 * removed from the left. Save sends the IDs of both lists and the sub-publication flag to the
 * service, then refreshes the owning grid and hides on a true result.
 */
package com.velmedex.publication.client.widget.dialog;

import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.LoadEvent;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.LoadListener;
import com.extjs.gxt.ui.client.event.SelectionChangedEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedListener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.store.StoreSorter;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.HorizontalPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.CheckBox;
import com.extjs.gxt.ui.client.widget.form.DualListField;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.form.ListField;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.priintsuite.client.widget.ComboBoxWithoutColon;
import com.velmedex.priintsuite.client.widget.TextFieldWithoutColon;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.SimpleModel;
import com.velmedex.publication.client.model.TemplateModel;
import com.velmedex.publication.client.widget.grid.TemplatesGridForPublication;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.List;

public class TemplatesForPublicationDialog extends Dialog {

	private final static String PERCENT_46 = "46%";
	private ReportConstants constants = Report.constants;
	private Button btnSave;
	private Button btnCancel;
	private DualListField<TemplateModel> templateDualList;
	private String publicationID;
	private LayoutContainer main;
	private TemplatesGridForPublication templateGrid;
	private CheckBox linkWithSubPublication;
	private ComboBoxWithoutColon<SimpleModel> domainsCB;
	private final ListLoader<ListLoadResult<TemplateModel>> allLibLoader;
	/**
	 * Domain ID passed to the left-list query; it is set to an empty string when the combo entry
	 * with ID "-1" is chosen, and it is read anew on every left load.
	 */
	private String selectedDomainID = "";
	private TextFieldWithoutColon<String> nameFiltrerTF = new TextFieldWithoutColon<String>();
	private Button findButton;
	/**
	 * Only the search button copies the text field into this value, so typing alone does not
	 * change either query.
	 */
	private String nameFilterValue = "";

	private final static String DEFAULT = "default";
	private final static String WAIT = "wait";
	private final static String CURSOR = "cursor";
	/**
	 * The last non-empty selection of each list, kept so that a selection change that leaves
	 * nothing selected can be undone.
	 */
	private List<TemplateModel> lastSelectionLeft = null;
	private List<TemplateModel> lastSelectionRight = null;

	public TemplatesForPublicationDialog(TemplatesGridForPublication templateGrid, String publicationID,
			String publicationName) {
		super();
		this.publicationID = publicationID;
		this.templateGrid = templateGrid;
		setHeaderVisible(Boolean.TRUE);
		setHeadingText(publicationName);
		setBodyBorder(Boolean.FALSE);
		setModal(Boolean.TRUE);
		main = PriintSuiteUtils.getMainLayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP), Boolean.TRUE,
				"padding", "10px", Boolean.TRUE, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE);

		// Fills the domain combo from the service; the selection listener below turns a chosen
		// entry into a new left-list query.
		RpcProxy<List<SimpleModel>> domainsProxy = new RpcProxy<List<SimpleModel>>() {

			@Override
			protected void load(Object loadConfig, AsyncCallback<List<SimpleModel>> callback) {
				PriintPublication.publicationService.getTemplateDomains(PriintPublication.getSessionID(),
						PriintSuiteUtils.<SimpleModel> getAsyncList(callback));
			}
		};

		ListLoader<ListLoadResult<SimpleModel>> domainsLoader = new BaseListLoader<ListLoadResult<SimpleModel>>(
				domainsProxy);

		ListStore<SimpleModel> domainsStore = new ListStore<SimpleModel>(domainsLoader);

		domainsCB = new ComboBoxWithoutColon<SimpleModel>();
		domainsCB.setAllowBlank(Boolean.FALSE);
		domainsCB.setFieldLabel(constants.domain());
		domainsCB.setEmptyText(constants.all());
		domainsCB.setDisplayField("name");
		domainsCB.setStore(domainsStore);

		domainsCB.addSelectionChangedListener(new SelectionChangedListener<SimpleModel>() {

			public void selectionChanged(SelectionChangedEvent<SimpleModel> se) {
				if (se.getSelectedItem() != null) {
					SimpleModel m = se.getSelectedItem();
					// The entry with ID "-1" clears the domain filter instead of passing "-1" on,
					// so choosing it reloads the left list with selectedDomainID set to "".
					if ("-1".equals(m.getId())) {
						selectedDomainID = "";
						allLibLoader.load();
					} else {
						selectedDomainID = m.getId();
						allLibLoader.load();
					}
				}

			}
		});
		domainsCB.setWidth(360);
		main.add(domainsCB, new FormData(TemplatesForPublicationDialog.PERCENT_46));

		nameFiltrerTF = new TextFieldWithoutColon<String>();
		nameFiltrerTF.setFieldLabel(constants.name());

		findButton = new Button();
		findButton.setIcon(PriintSuiteUtils.getToolbarIcon("search.png"));

		findButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				// A null field value becomes "", so the service always receives a string.
				nameFilterValue = nameFiltrerTF.getValue() != null ? nameFiltrerTF.getValue() : "";
				allLibLoader.load();
			}

		});

		LayoutContainer lc = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lc.setWidth(340);
		lc.add(nameFiltrerTF, new FormData("100%"));

		LayoutContainer lc2 = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
		lc2.setStyleAttribute("padding-top", "18px");
		lc2.add((Widget) findButton);

		HorizontalPanel hp = new HorizontalPanel();
		hp.add((Widget) lc);
		hp.add((Widget) lc2);
		main.add(hp, new FormData(TemplatesForPublicationDialog.PERCENT_46));

		setSize(810, 671);
		// Keeps the dual list 20 px narrower and 231 px shorter than the dialog; for example, a
		// resize to 810×671 gives 790×440.
		addListener(Events.Resize, new Listener<BaseEvent>() {

			public void handleEvent(BaseEvent be) {
				templateDualList.setSize(getWidth() - 20, getHeight() - 231);

			}
		});
		templateDualList = new DualListField<TemplateModel>();
		templateDualList.setFieldLabel(constants.templates());
		templateDualList.setSize(755, 410);
		/*
		 * Selectable templates are loaded here. Filtering by domain and name
		 * is also done at this level.
		 */
		RpcProxy<List<TemplateModel>> allLibProxy = new RpcProxy<List<TemplateModel>>() {

			@Override
			protected void load(Object loadConfig, AsyncCallback<List<TemplateModel>> callback) {
				// This query differs from the right-list query in its third argument (TRUE here,
				// FALSE there) and in passing the selected domain instead of "".
				PriintPublication.publicationService.getTemplatesForPublication(Report.getSessionID(), publicationID,
						Boolean.TRUE, selectedDomainID, Boolean.FALSE,
						0,
						nameFilterValue,
						PriintSuiteUtils.<TemplateModel> getAsyncList(callback));
			}
		};
		allLibLoader = new BaseListLoader<ListLoadResult<TemplateModel>>(allLibProxy);
		ListStore<TemplateModel> allLibStore = new ListStore<TemplateModel>(allLibLoader);
		// Added after the store's own load listener, so templates already in the right list are
		// dropped from the freshly loaded left list.
		allLibLoader.addLoadListener(new LoadListener() {
			@Override
			public void loaderLoad(LoadEvent le) {
				ListStore<TemplateModel> fromStore = templateDualList.getFromList().getStore();
				for (TemplateModel linked : templateDualList.getToList().getStore().getModels()) {
					fromStore.remove(fromStore.findModel("id", linked.getID()));
				}
			}
		});

		// The RPC reply arrives asynchronously, so the sorter and the list bindings set in the
		// following lines are in place before the data reaches the store.
		allLibLoader.load();
		allLibStore.setStoreSorter(new StoreSorter<TemplateModel>());
		// from - left
		ListField<TemplateModel> from = templateDualList.getFromList();
		from.setDisplayField("name");
		// Both arguments are ignored, because getTemplate returns a fixed template that shows each
		// model's name.
		from.setTemplate(getTemplate(Report.getModuleUrl(), Report.getSessionID()));
		from.setStore(allLibStore);

		ListField<TemplateModel> to = templateDualList.getToList();
		to.setDisplayField("name");
		to.setTemplate(getTemplate(Report.getModuleUrl(), Report.getSessionID()));

		templateDualList.getFromList().addSelectionChangedListener(new SelectionChangedListener<TemplateModel>() {

			public void selectionChanged(SelectionChangedEvent<TemplateModel> se) {

				// When a click empties the selection, the saved selection is selected again,
				// replacing any other, and the saved list is then reset to an empty list.
				if (se.getSelection().size() != 0) {
					lastSelectionLeft = se.getSelection();
				} else { // to remove the deselect of the grid behavior
					templateDualList.getFromList().getListView().getSelectionModel()
							.select(lastSelectionLeft, Boolean.FALSE);
					lastSelectionLeft = new ArrayList<TemplateModel>();
				}
			}
		});

		// to - right
		templateDualList.getToList().addSelectionChangedListener(new SelectionChangedListener<TemplateModel>() {

			public void selectionChanged(SelectionChangedEvent<TemplateModel> se) {
				if (se.getSelection().size() != 0) {
					lastSelectionRight = se.getSelection();
				} else { // to remove the deselect of the grid behavior
					templateDualList.getToList().getListView().getSelectionModel()
							.select(lastSelectionRight, Boolean.FALSE);
					lastSelectionRight = new ArrayList<TemplateModel>();
				}

			}
		});

		/*
		 * Only linked templates with publication are loaded here.
		 */
		RpcProxy<List<TemplateModel>> crossedProxy = new RpcProxy<List<TemplateModel>>() {

			@Override
			protected void load(Object loadConfig, AsyncCallback<List<TemplateModel>> callback) {
				PriintPublication.publicationService.getTemplatesForPublication(Report.getSessionID(), publicationID,
						Boolean.FALSE, "", Boolean.FALSE, 0, nameFilterValue, PriintSuiteUtils
								.<TemplateModel> getAsyncList(callback));
			}
		};
		ListLoader<ListLoadResult<TemplateModel>> crossedLoader = new BaseListLoader<ListLoadResult<TemplateModel>>(
				crossedProxy);
		ListStore<TemplateModel> crossedStore = new ListStore<TemplateModel>(crossedLoader);

		// Loaded once, while nameFilterValue is still ""; the search button reloads only the left
		// list.
		crossedLoader.load();
		crossedStore.setStoreSorter(new StoreSorter<TemplateModel>());
		to.setStore(crossedStore);

		main.add(templateDualList, new FormData("100%"));

		linkWithSubPublication = new CheckBox();
		linkWithSubPublication.setBoxLabel(constants.linkWithSubPublication());

		// Linking with sub-publications is on by default.
		linkWithSubPublication.setValue(Boolean.TRUE);
		linkWithSubPublication.setLabelSeparator("");
		main.add(linkWithSubPublication, new FormData("95%"));

		createButton();
		add(main);

	}

	private native String getTemplate(final String modulUrl, final String sessionID)
	/*-{

		var tpl = '<tpl for="."><div class="list-item"> {name}&nbsp</div></tpl>';
		return tpl;
	}-*/;

	/**
	 * Leaves the dialog's own button bar empty; createButton puts Save and Cancel into main
	 * instead.
	 */
	protected void createButtons() {
		// don't create buttons by default.
	}

	private void createButton() {
		btnSave = new Button(constants.save());
		btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				// Disabling save and showing a wait cursor on the page root blocks repeated
				// submits. The failure callback undoes both. The success callback restores the
				// cursor, and re-enables save when the dialog stays open.
				btnSave.disable();
				DOM.setStyleAttribute(RootPanel.get().getElement(), CURSOR, WAIT);
				List<String> listForUnlink = new ArrayList<String>();
				List<String> listForLink = new ArrayList<String>();
				ListField<TemplateModel> unLink = templateDualList.getFromList();
				ListField<TemplateModel> link = templateDualList.getToList();

				ListStore<TemplateModel> unlinkStore = unLink.getStore();
				// Every template still on the left is sent for unlinking and every one on the
				// right for linking, whole lists rather than only the moved entries.
				for (TemplateModel singleLib : unlinkStore.getModels()) {
					listForUnlink.add(singleLib.getID());
				}
				ListStore<TemplateModel> linkStore = link.getStore();

				for (TemplateModel singleLib : linkStore.getModels()) {
					listForLink.add(singleLib.getID());
				}
				PriintPublication.publicationService.linkUnlinkTemplateForPublication(Report.getSessionID(),
						publicationID, listForUnlink, listForLink, linkWithSubPublication.getValue() != null ? linkWithSubPublication
								.getValue() : Boolean.FALSE, new AsyncCallback<Boolean>() {

							@Override
							public void onFailure(Throwable caught) {
								DOM.setStyleAttribute(RootPanel.get().getElement(), CURSOR, DEFAULT);
								btnSave.enable();
								PriintSuiteUtils.invocationErrorHandling(caught);

							}

							@Override
							public void onSuccess(Boolean result) {
								DOM.setStyleAttribute(RootPanel.get().getElement(), CURSOR, DEFAULT);
								// A FALSE result leaves the dialog open with save re-enabled and
								// shows no message; TRUE reloads the owning grid before hiding.
								if (result) {
									templateGrid.loaderLoad();
									hide();
								} else {
									btnSave.enable();
								}
							}
						});
			}
		});
		setLayout(new FormLayout());

		btnCancel = new Button(constants.cancel());
		btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {

			@Override
			public void componentSelected(ButtonEvent ce) {
				// Cancel only hides the dialog, with no server call; edits made in the lists are
				// not sent.
				setVisible(Boolean.FALSE);
			}
		});

		FormPanel btnPanel = PriintSuiteUtils.getStandardBtnPanel();
		btnPanel.addButton(btnSave);
		btnPanel.addButton(btnCancel);
		main.add(btnPanel, new FormData("95%"));
	}
}
