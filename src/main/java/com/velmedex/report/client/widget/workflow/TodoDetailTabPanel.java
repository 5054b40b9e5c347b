/*
 * Builds the editor panel for one workflow step held in a WorkflowModel, with a details tab and a
 * next-step tab. The details tab holds a form whose lower half depends on the step kind: server
 * jobs get a schedule, start time and plugin method panel, while user tasks get a plugin panel,
 * default duration, automatic assignment, a team grid and e-mail settings. The next-step tab shows
 * three follow-up action combos for server jobs, or a grid of linked next steps for user tasks.
 * The constructor only stores its inputs and onRender builds every widget. The save button runs
 * editTodo, which copies the form back into the same WorkflowModel, builds the cron string for
 * server jobs and sends the model to editTodo2, masking the panel through the shared waitIndex
 * counter.
 */
package com.velmedex.report.client.widget.workflow;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.Registry;
import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.BaseModel;
import com.extjs.gxt.ui.client.data.BaseTreeLoader;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.ModelIconProvider;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.data.TreeLoader;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.MessageBoxEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedListener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.store.TreeStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.TabItem;
import com.extjs.gxt.ui.client.widget.TabPanel;
import com.extjs.gxt.ui.client.widget.VerticalPanel;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.CheckBox;
import com.extjs.gxt.ui.client.widget.form.CheckBoxGroup;
import com.extjs.gxt.ui.client.widget.form.ComboBox;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.form.MultiField;
import com.extjs.gxt.ui.client.widget.form.TextArea;
import com.extjs.gxt.ui.client.widget.form.TextField;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.layout.ColumnData;
import com.extjs.gxt.ui.client.widget.layout.ColumnLayout;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.extjs.gxt.ui.client.widget.treegrid.TreeGridCellRenderer;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.components.TreeGridCustom;
import com.velmedex.priintsuite.client.widget.panel.PluginsPanel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.WorkflowServiceAsync;
import com.velmedex.report.client.model.PersonModel;
import com.velmedex.report.client.model.ProcessModel;
import com.velmedex.report.client.model.TeamModel;
import com.velmedex.report.client.model.WfmDurationTypeModel;
import com.velmedex.report.client.model.WfmMethodParameter;
import com.velmedex.report.client.model.WorkflowModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.report.client.utils.PriintSuiteUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TodoDetailTabPanel extends ContentPanel  {
	private static final String STR_COMA = ","; 
	private static final String HOUR="<HOUR>";
	private static final String MINUTE="<MINUTE>";
	private static final String STR_00="00";
	private static final String RADIO="radio";
	private static final String FONT_SIZE_0PX="font-size:0px";
	private static final String ID1 = "id1";
	private static final String ID_2 = "id-2";
	/**
	 * Seven-field schedule template; generateCronTable fills the three placeholders, so 08:30 on
	 * Monday and Friday becomes "0 30 08 ? * MON,FRI *".
	 */
	private static final String CRON_TABLE_TEMPLATE = "0 <MINUTE> <HOUR> ? * <DAY_OF_WEEK> *";
	
	/**
	 * Holds the details form; createMainDetailPanel fills it, and onRender adds it to the details
	 * tab, so that method must run first.
	 */
	private VerticalPanel vp=null;
	
  private static int TODO_DETAIL_GRID_HEIGHT=150;
  private static int TODO_LABEL_WIDTH=200;
  /**
   * The step being edited. The save button passes this same object to editTodo, so form values are
   * written into it in place before it is sent.
   */
  private WorkflowModel workflowModel;
  
	private CheckBox 		todoEmail=null;
	private CheckBox 		firstTodo=null;
	private CheckBox		cbAutomaticCreateTodo=null;
	private CheckBox 		cbAssignPublicationRight = null;
	/**
	 * This inline instance is replaced only in the user-task branch of createMainDetailPanel; for
	 * server jobs it stays empty and unshown, so editTodo takes its no-selection branch.
	 */
	private ComboBox<PersonModel> comboPerson = new ComboBox<PersonModel>();
	private CheckBox 		lastTodo=null;
  
  private final ReportConstants constants = Report.constants;
  /**
   * Save toolbar, set as the top component of cpMain in onRender after creaMainToolbar has filled
   * it.
   */
  private ToolBar mainToolbar = new ToolBar();
  /**
   * Filled by creaNextTodoToolbar and attached only to the user-task next-step grid, so its
   * buttons are reachable only when nextTodoLoader and nextTodoGrid exist.
   */
  private ToolBar nextTodoToolbar = new ToolBar();
  private TextField<String>  tfName;
  private TextArea taDescription;
  
  private TreeGridCustom<WorkflowModel> nextTodoGrid;
  private TreeLoader<WorkflowModel> nextTodoLoader;
  private TreeStore<WorkflowModel> nextTodoStore;
  /**
   * Created in onRender before createNextTodoTabItem, which adds its content to this tab.
   */
  private TabItem tabItemNextTodo=null;
  
  private ContentPanel    cpTeamGrid;
  
  /**
   * Filled by creaTeamToolbar before createTeamGrid sets it as the team panel's top component.
   */
  private ToolBar			teamToolbar = new ToolBar();
  private TreeGridCustom<TeamModel>      teamTree;
  private TreeLoader<TeamModel>       teamLoader;
  private TreeStore<TeamModel>        teamStore;
  
  private TextField<String> todoSubjectEmail;
  private TextArea	todoEmailText;
  private TextField<String>	 tfDefaulTotDurationValue;
  private ComboBox<WfmDurationTypeModel> comboDurationType = new ComboBox<WfmDurationTypeModel>();
  
  /**
   * These three inline combos are replaced only for server jobs; for user tasks they keep no store
   * and no selection, so editTodo skips them.
   */
  private ComboBox<WorkflowModel> comboActionOnSuccess = new ComboBox<WorkflowModel>();
  private ComboBox<WorkflowModel> comboActionOnBusinessError = new ComboBox<WorkflowModel>();
  private ComboBox<WorkflowModel> comboActionOnTechnicalError = new ComboBox<WorkflowModel>();
  
  
  /**
   * Created only for server jobs and null otherwise, which is why editTodo null-checks it.
   */
  private ComboBox<BaseModel> comboServerJobScheduleType;

  
  /**
   * Constant names serve both as the day checkboxes' field labels and as the day tokens written
   * into and searched for in the cron string.
   */
  private enum days_of_week {MON, TUE, WED, THU, FRI, SAT, SUN};
  /**
   * The day checkboxes and the hour and minute combos exist only for server jobs;
   * generateCronTable dereferences them, so editTodo calls it only for server jobs.
   */
  private CheckBox cbMon = null;
  private CheckBox cbTus = null;
  private CheckBox cbWen = null;
  private CheckBox cbThu = null;
  private CheckBox cbFri = null;
  private CheckBox cbSat = null;
  private CheckBox cbSun = null;
  private ComboBox<BaseModel> comboHour;
  private ComboBox<BaseModel> comboMinut;
  
  
  /**
   * When false, every editable control and toolbar button is created disabled, and the name and
   * type fields on the details tab are blanked.
   */
  private boolean enableGui=false;
  
  private TextField<String> tfType=null;
  private TextField<String> tfPrioriry=null;
 
  
  
  private LayoutContainer wrapper;
  /**
   * 65 percent of the wrapper's inner width; recomputed in onRender so the layout uses the wrapper
   * width at render time, e.g. 1200 gives 780.
   */
  private int panelWidth = 1000;
  /**
   * Mirrors the automatic-create checkbox; combined with enableGui it decides whether the person
   * combo can be used.
   */
  private boolean enablePersonCombo = Boolean.FALSE;
  /**
   * Count of masked service calls still pending; raised just before each masking call and lowered
   * in unmaskComponent, which unmasks only at zero.
   */
  private int waitIndex=0;
  
  /**
   * Replaced for server jobs with a field preset from the model; for user tasks this instance
   * stays empty, so editTodo skips it.
   */
  private TextField<String> tfRepetOnBusinessError = new TextField<String>();
  private ComboBox<ProcessModel> comboNextProcess = null;
  /**
   * Starts as the unfilled template; generateCronTable rebuilds it from the template on each
   * server-job save, and editTodo stores it as the execution time.
   */
  private String cronTable=CRON_TABLE_TEMPLATE;
  /**
   * Looked up in the Registry during construction, so the "workflowservice" entry must be
   * registered before this panel is created.
   */
  private final WorkflowServiceAsync workflowService = (WorkflowServiceAsync) Registry.get("workflowservice");
  
  /**
   * Built in both branches of createMainDetailPanel; editTodo reads its control and parameter
   * values on save.
   */
  private PluginsPanel pluginPanel;
  
  /**
   * Only stores the inputs and an initial width; no widgets exist until onRender, so the wrapper
   * must already be sized for getWidth to be useful.
   */
  public TodoDetailTabPanel(WorkflowModel workflowModel, boolean enableGui, LayoutContainer wrapper) {
    this.workflowModel = workflowModel;
    this.enableGui=enableGui;
    this.wrapper=wrapper;
    this.panelWidth = (int)(wrapper.getWidth(true)*.65);
  }
  
  /**
   * Build order matters: the toolbars are filled before the panels that attach them,
   * tabItemNextTodo exists before createNextTodoTabItem adds to it, and vp exists before it is
   * added to the details tab. Heights step down from the wrapper height: 65 less for this panel
   * and cpMain, 95 for the tab panel, and 150 for each tab.
   */
  @Override
  protected void onRender(Element parent, int index) {
    super.onRender(parent, index);
    setId("TodoDetailTabPanel MK1");
    
    this.panelWidth = (int)(wrapper.getWidth(true)*0.65);
    
    setSize(panelWidth, wrapper.getHeight(true)-65);
    setLayout(new ColumnLayout());
    setHeadingText(this.workflowModel.getName());
    setHeaderVisible(true);
    setBorders(true);
    creaMainToolbar();
    
    TabPanel tabPanel = new TabPanel();
    tabPanel.setBorders(false);
    tabPanel.setId("TodoDetailTabPanel tabPanel");
    tabPanel.setSize(panelWidth, wrapper.getHeight(true)-95);
    
    TabItem tabItemDetail = new TabItem(constants.details());
    tabItemDetail.setId(ID1);
    tabItemDetail.setItemId("id-1");
    tabItemDetail.setSize(panelWidth, wrapper.getHeight(true)-150);
      
    tabItemNextTodo=new TabItem(constants.todoNext()); 
    tabItemNextTodo.setId(ID_2);
    tabItemNextTodo.setItemId(ID_2);
    tabItemNextTodo.setSize(panelWidth, wrapper.getHeight(true)-150);
    
    
    
    creaNextTodoToolbar();
    creaTeamToolbar();
    createMainDetailPanel();
    
    createNextTodoTabItem();
    tabItemDetail.add(vp);
    tabPanel.add(tabItemDetail);
    tabPanel.add(tabItemNextTodo);
    
    ContentPanel cpMain = new ContentPanel();
    cpMain.setId("TodoDetailTabPanel cpMain");
    cpMain.setSize(panelWidth, wrapper.getHeight(true)-65);
    
    cpMain.setTopComponent(mainToolbar);
    cpMain.add(tabPanel);
    cpMain.setHeaderVisible(false);
    
    add(cpMain);
    
  }
  
  /**
   * The only action here is save; the button follows enableGui, so read-only panels cannot send
   * edits.
   */
  private void creaMainToolbar(){
    Button saveButton = new Button();
    saveButton.setIcon(PriintSuiteUtils.getToolbarIcon("save_small.png"));
    saveButton.setToolTip(constants.save());
    saveButton.setWidth(25);
    saveButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
      public void componentSelected(ButtonEvent ce) {
       if(null != workflowModel){
         editTodo(workflowModel);
       }
      }
    });
    saveButton.setEnabled(enableGui);
    mainToolbar.add(saveButton);
    
  }
  /**
   * Validates the person choice first and, if that passes, copies each field into the model only
   * when the field and its value are non-null. The service call and mask come last, so an
   * exception from any earlier step, such as a non-numeric priority, is logged by the outer catch
   * and nothing is sent. Because waitIndex is raised only right before the call, an aborted save
   * leaves the counter unchanged.
   */
  private void editTodo(WorkflowModel selectedTreeModel){
	  Log.info("MK73 SAVE");
	  
	  // Server jobs always pass; user tasks fail only when automatic creation is ticked and no
	  // real person is chosen.
	  if(checkPersonCombo(Boolean.TRUE.equals(this.workflowModel.isServerJob()))){
		  
	      try {
	      	// Builds the cron string before anything else is copied; only server jobs have the day
	      	// and time controls it reads.
	      	if(Boolean.TRUE.equals(this.workflowModel.isServerJob()))
	      		generateCronTable();
	      	if(null != todoEmailText && null != todoEmailText.getValue())
	      		selectedTreeModel.setEmailtext(todoEmailText.getValue());
	      	
	      	if(null != todoSubjectEmail && null != todoSubjectEmail.getValue())
		            selectedTreeModel.setEmailsubject(todoSubjectEmail.getValue());
	            
	          // The model stores the e-mail flag as the string "1" or "0".
	          if(null != todoEmail && null != todoEmail.getValue()){
	            if(todoEmail.getValue()){
	              selectedTreeModel.setEmailsend("1");
	            }else{
	              selectedTreeModel.setEmailsend("0");
	            }
	          }
	          
	          if(null != firstTodo && null != firstTodo.getValue()  ){
	            selectedTreeModel.setIsFirstTodo(firstTodo.getValue());
	          }
	          if(null != lastTodo && null != lastTodo.getValue()  ){
		            selectedTreeModel.setIsLastTodo(lastTodo.getValue());
		          }
	          if(null != tfName && null != tfName.getValue())
	        	  selectedTreeModel.setName(tfName.getValue());
	          
	          if(null != taDescription && null != taDescription.getValue())
	        	  selectedTreeModel.setDescription(taDescription.getValue());
	          
	          // Unticking automatic creation clears the stored person and empties the combo, so
	          // the person block below also takes its clearing branch.
	          if(null != cbAutomaticCreateTodo && cbAutomaticCreateTodo.getValue() != null){
	        	  selectedTreeModel.setAutomaticGenerateTodo(cbAutomaticCreateTodo.getValue());
	        	  if(!cbAutomaticCreateTodo.getValue()){
	        		  selectedTreeModel.setAutomaticGenerateTodoForPersonId("");
	        		  selectedTreeModel.setAutomaticGenerateTodoForPerson(null);
	        		  comboPerson.clear();
	        	  }
	        	  
	          	}
	          
	          // Trimmed before parsing, so " 5 " gives 5; a non-numeric value throws into the
	          // outer catch and the save stops there. For user tasks this field is created but
	          // placed on no form, so it sends back the loaded priority.
	          if(null != tfPrioriry && null != tfPrioriry.getValue())
	        	  selectedTreeModel.setPriority(Integer.parseInt(tfPrioriry.getValue().trim()));
	          
	          // Sends the id of the chosen duration type: 0 for hours, 1 for days.
	          if(null != comboDurationType && null != comboDurationType.getSelection() && !comboDurationType.getSelection().isEmpty())
	        	  selectedTreeModel.setDefaultDurationTimeType(comboDurationType.getSelection().get(0).getId());
	          
	          if(null != tfDefaulTotDurationValue && null != tfDefaulTotDurationValue.getValue())
	        	  selectedTreeModel.setDurationTime(tfDefaulTotDurationValue.getValue());
	          
	          // "-1000" is the id of the "select" entry that the person loader puts first in the
	          // list, so choosing it counts as no person and clears the assignment.
	          if(null != comboPerson && null != comboPerson.getSelection() && !comboPerson.getSelection().isEmpty() && !comboPerson.getSelection().get(0).getID().equals("-1000")){
	        	  PersonModel pm =comboPerson.getSelection().get(0);
	        	  
	        	  selectedTreeModel.setAutomaticGenerateTodoForPersonId(pm.getID());
	        	  selectedTreeModel.setAutomaticGenerateTodoForPerson(pm);
	          }
	          else{
        		  selectedTreeModel.setAutomaticGenerateTodoForPersonId("");
        		  selectedTreeModel.setAutomaticGenerateTodoForPerson(null);
        	  }
	          
	          if(null != comboActionOnSuccess && null != comboActionOnSuccess.getSelection() && !comboActionOnSuccess.getSelection().isEmpty()){
	        	  WorkflowModel model = comboActionOnSuccess.getSelection().get(0);
	        	  selectedTreeModel.setNextActionOnSuccess(model);
	          }
	          
	          if(null != comboActionOnBusinessError && null != comboActionOnBusinessError.getSelection() && !comboActionOnBusinessError.getSelection().isEmpty()){
	        	  WorkflowModel model = comboActionOnBusinessError.getSelection().get(0);
	        	  selectedTreeModel.setNextActionOnBusinessError(model);
	          }
	          
	          if(null != comboActionOnTechnicalError && null != comboActionOnTechnicalError.getSelection() && !comboActionOnTechnicalError.getSelection().isEmpty()){
	        	  WorkflowModel model = comboActionOnTechnicalError.getSelection().get(0);
	        	  selectedTreeModel.setNextActionOnTechnical(model);
	          }
	          
	          // The schedule store holds ids 1 (immediately) and 2 (scheduled), stored as Integer,
	          // hence the cast.
	          if(null != comboServerJobScheduleType && null != comboServerJobScheduleType.getSelection() && !comboServerJobScheduleType.getSelection().isEmpty()){
	        	  selectedTreeModel.setServerExecutionType((Integer)comboServerJobScheduleType.getSelection().get(0).get("id"));
	          }
	         
	          if(null != comboNextProcess && null != comboNextProcess.getValue()){
	        	  selectedTreeModel.setNextProcessId(comboNextProcess.getValue().getId() + "");
	        	  selectedTreeModel.setNextProcessName(comboNextProcess.getValue().getName() + "");
	        	 
	          }
	          // Unparseable input becomes 0, e.g. "15" gives 15 and "abc" gives 0; an empty field
	          // has a null value and is skipped.
	          if(null != tfRepetOnBusinessError && null != tfRepetOnBusinessError.getValue()){
	        	  int repeatAfterMintues = 0;
	        	  try{
	        		  repeatAfterMintues = Integer.parseInt(tfRepetOnBusinessError.getValue());
	        	  }
	        	  catch(Exception e){
	        		  repeatAfterMintues = 0;
	        	  }
	        	  
	        	  selectedTreeModel.setRepeatAfterMinutes(repeatAfterMintues);
	          }
	          
	          if(cbAssignPublicationRight != null && cbAssignPublicationRight.getValue() != null){
	        	  // Stored as 1 for ticked and 0 for unticked.
	        	  selectedTreeModel.setAssignPubRights(cbAssignPublicationRight.getValue()?1:0);
	          }
	          selectedTreeModel.setServerExecutionTime(cronTable);
	          
	          // Turns each non-null plugin control value into a WfmMethodParameter keyed by its
	          // identifier, and takes the method name from the "methodMappedName" entry. A
	          // GWTException here is only reported, so the save continues with whatever was set
	          // before it.
	          if(null != pluginPanel){
	        	  
		            	Map<String, Object> controParameters = new HashMap<String, Object>();
		  	          try{
		            		controParameters = pluginPanel.getControlsValues();
		            		Map<String, Object> mainParameters = pluginPanel.getParametersValues();
	            			List<WfmMethodParameter> wfmMethodParameters= new ArrayList<WfmMethodParameter>();
		            		if(controParameters != null){
		            			for(String identifier: controParameters.keySet())
		            			{
		            				if(controParameters.get(identifier) != null){
		            					WfmMethodParameter wfmMethodParameter= new WfmMethodParameter(identifier, (String)controParameters.get(identifier));
		            					wfmMethodParameters.add(wfmMethodParameter);
		            				}	
		            			}
		            		}
		            		if(null != mainParameters && null != mainParameters.get("methodMappedName"))
		            			selectedTreeModel.setMethodeName((String)mainParameters.get("methodMappedName"));
	            			selectedTreeModel.setMethodparameters(wfmMethodParameters);				
		            	}
		            	catch (GWTException e) {
		            		PriintSuiteUtils.invocationErrorHandling(e);
		            	}
	              }
	          
	          // Raise the counter before masking; both callbacks lower it through unmaskComponent,
	          // so overlapping calls keep the mask until the last one returns.
	          waitIndex++;
	          mask(PriintSuiteUtils.getMask());
	          workflowService.editTodo2(Report.getSessionID(), selectedTreeModel, new AsyncCallback<Integer>() {
		          public void onFailure(Throwable caught) {
		        	  unmaskComponent();
		        	  PriintSuiteUtils.invocationErrorHandling(caught);
		          }
	          
	          public void onSuccess(Integer result) {
	        	  unmaskComponent();
	          }
	        });    
	
	      } catch (Exception e) {
	        Log.error("Error editTodo(): " + e.getMessage());
	      }
	      
	  }
	  else{
		  // Marks the person combo with an error; its selection listener clears the mark once the
		  // user picks again.
		  comboPerson.forceInvalid(constants.pleaseFillAllFields());
	  }
  }
  
  /**
   * Refresh reloads the next-step grid; add opens LinkNextTodoDialog with the current rows and the
   * loader; remove asks for confirmation before deleting the selected rows. The buttons follow
   * enableGui.
   */
  private void creaNextTodoToolbar(){
    Button refreshButton = new Button();
    refreshButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
    refreshButton.setToolTip(constants.refresh());
    refreshButton.setWidth(25);
    refreshButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
      public void componentSelected(ButtonEvent ce) {
    	  nextTodoLoader.load();
      }
    });
    
    Button addTodoButton = new Button();
    addTodoButton.setIcon(PriintSuiteUtils.getToolbarIcon("add_small.png"));
    addTodoButton.setToolTip(constants.add());
    addTodoButton.setWidth(25);
    addTodoButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
      public void componentSelected(ButtonEvent ce) {
    	  
    	  LinkNextTodoDialog linkNextTodoDialog = new LinkNextTodoDialog(nextTodoStore.getModels(),workflowModel.getId(), workflowModel, nextTodoLoader);
    	  linkNextTodoDialog.setVisible(true);
      }
    });
    
    Button removeButton = new Button();
    removeButton.setToolTip(constants.remove());
    removeButton.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));
    removeButton.setWidth(25);
    removeButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
      public void componentSelected(ButtonEvent ce) {
        if(null != workflowModel){
           showQuestionAndDelete(); 
        }
      }
      private void showQuestionAndDelete() {
    	  Listener<MessageBoxEvent> messageBoxListener = new Listener<MessageBoxEvent>() {
				@Override
				public void handleEvent(MessageBoxEvent event) {
					// Only the dialog button with item id "yes" deletes; any other answer does
					// nothing.
					if("yes".equals(event.getButtonClicked().getItemId()))
					{
						// Collects the ids of the selected grid rows; with nothing selected an
						// empty list is sent.
						final List<String> ids = new ArrayList<String>();
						List<WorkflowModel> selectedTodoList = nextTodoGrid.getSelectionModel().getSelectedItems();
	            		if(null != selectedTodoList){
	            			for(WorkflowModel model: selectedTodoList)
	            				ids.add(model.getId());
	            		}
	 	                waitIndex++;
	            		mask(PriintSuiteUtils.getMask());
	            		// On success the grid is reloaded before unmasking; both paths lower
	            		// waitIndex.
	            		workflowService.deleteActions(Report.getSessionID(), ids, new AsyncCallback<Integer>() {
							public void onFailure(Throwable caught) {
								unmaskComponent();
								PriintSuiteUtils.invocationErrorHandling(caught);
							}
							public void onSuccess(Integer result) {
								 nextTodoLoader.load();
							     unmaskComponent();
							}   	
	            		 });
					}
				}
			};  
			PriintSuiteUtils.showDeleteQuestionDialog(messageBoxListener, constants.removeQuestion());
  		}  
     
    });
    
    refreshButton.setEnabled(enableGui);
    addTodoButton.setEnabled(enableGui);
    removeButton.setEnabled(enableGui);
    
    nextTodoToolbar.add(refreshButton);
    nextTodoToolbar.add(addTodoButton);
    nextTodoToolbar.add(removeButton);
  }
  
  /**
   * Same layout as the next-step toolbar but for team links: refresh reloads the team list, add
   * opens LinkTeamTodoDialog, and remove deletes the selected team links after confirmation.
   */
  private void creaTeamToolbar(){
	    Button refreshButton = new Button();
	    refreshButton.setIcon(PriintSuiteUtils.getToolbarIcon("refresh_small.png"));
	    refreshButton.setToolTip(constants.refresh());
	    refreshButton.setWidth(25);
	    refreshButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
	      @Override
	      public void componentSelected(ButtonEvent ce) {
	        // The team tree is flat, so it is loaded from the root with a null parent.
	        teamLoader.load(null); 
	      }
	    });
	    
	    Button addTodoButton = new Button();
	    addTodoButton.setIcon(PriintSuiteUtils.getToolbarIcon("add_small.png"));
	    addTodoButton.setToolTip(constants.add());
	    addTodoButton.setWidth(25);
	    addTodoButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
	      public void componentSelected(ButtonEvent ce) {
	    	  
	    	  LinkTeamTodoDialog linkTeamTodoDialog = new LinkTeamTodoDialog(teamTree.getStore().getModels(), workflowModel.getId(), teamLoader);
	    	  linkTeamTodoDialog.setVisible(true);
	      }
	    });
	    
	    Button removeButton = new Button();
	    
	    removeButton.setIcon(PriintSuiteUtils.getToolbarIcon("remove_small.png"));
	    removeButton.setToolTip(constants.remove());
	    removeButton.setWidth(25);
	    removeButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
	      public void componentSelected(ButtonEvent ce) {
	    	  showQuestionAndDelete(); 
	      }
	      	private void showQuestionAndDelete() {
	        	  Listener<MessageBoxEvent> messageBoxListener = new Listener<MessageBoxEvent>() {
	  				@Override
	  				public void handleEvent(MessageBoxEvent event) {
	  					if("yes".equals(event.getButtonClicked().getItemId())){
	  						List<String> ids = new ArrayList<String>();
	  						List<TeamModel> selectedTeamList = teamTree.getSelectionModel().getSelectedItems();
	  	            		if(null != selectedTeamList){
	  	            			for(TeamModel model: selectedTeamList)
	  	            				ids.add(model.getID());
	  	            		}
	  	            		
	  	            	  // Sends the step id and the selected team ids; the callback comes from
	  	            	  // PriintSuiteUtils built around teamLoader, and this path does not mask
	  	            	  // the panel or touch waitIndex.
	  	            	  workflowService.deleteTeamXTodo(Report.getSessionID(),workflowModel.getId(),ids, PriintSuiteUtils.getAsyncIntegerOnSuccesLoaderTreeLoad(teamLoader,Boolean.FALSE));
	  	            		
	  					}
	  				}
	  			};  
	  			PriintSuiteUtils.showDeleteQuestionDialog(messageBoxListener, constants.removeQuestion());
	    	  	}  
	     
	    });
	    refreshButton.setEnabled(enableGui);
	    addTodoButton.setEnabled(enableGui);
	    removeButton.setEnabled(enableGui);
	    
	    teamToolbar.add(refreshButton);
	    teamToolbar.add(addTodoButton);
	    teamToolbar.add(removeButton);
	  }

/**
 * Builds the flat team list for this step and wraps it in cpTeamGrid with teamToolbar on top. The
 * name column takes panelWidth minus 42; when the "Ids_visible" right has read value 1 a 100-wide
 * id column is added and the name column shrinks by 100, so a 780 panel gives 738 alone or 638
 * plus 100. The loader is started at once, before the grid exists.
 */
private void createTeamGrid() {
	ColumnConfig name = new ColumnConfig("name", constants.team(), this.panelWidth-42);
    name.setRenderer(new TreeGridCellRenderer());
    ColumnModel cm = new ColumnModel(Arrays.asList(name));
    
    if(null != PriintSuite.getSubMenuRights().get("Ids_visible") && 1==PriintSuite.getSubMenuRights().get("Ids_visible").getRead().intValue()){
      ColumnConfig id = new ColumnConfig("id", constants.id(), 100);
      name.setWidth(this.panelWidth-142);
      cm = new ColumnModel(Arrays.asList(name, id));
    }
    RpcProxy<List<TeamModel>> proxy = new RpcProxy<List<TeamModel>>() {
      protected void load(Object loadConfig, AsyncCallback<List<TeamModel>> callback) {
    	  // With no model the callback is never invoked, so the list stays empty.
    	  if(null != workflowModel){
    		  workflowService.getTeamTodoByTodoId(Report.getSessionID(),workflowModel.getId(), PriintSuiteUtils.getAsyncList(callback));
          }
    	  
      }
    };

    // Reporting no children makes the tree grid behave as a flat list.
    teamLoader = new BaseTreeLoader<TeamModel>(proxy) {
      @Override
      public boolean hasChildren(TeamModel parent) {
        return false;
      }
    };
    teamStore = new TreeStore<TeamModel>(teamLoader);
    teamLoader.load(null);
    
    teamTree = new TreeGridCustom<TeamModel>(teamStore, cm, "id");
    teamTree.setBorders(false);
    teamTree.setHeight(TODO_DETAIL_GRID_HEIGHT);
    teamTree.setAutoWidth(true);
    teamTree.setTrackMouseOver(false);
    teamTree.setId("teamtree");
    cpTeamGrid = new ContentPanel();
    cpTeamGrid.setHeadingText("constants.characterStyle()");
    cpTeamGrid.setSize(400,TODO_DETAIL_GRID_HEIGHT);
    cpTeamGrid.add(teamTree);
    cpTeamGrid.setHeaderVisible(false);
    cpTeamGrid.setBodyBorder(true);
    cpTeamGrid.setId("id_cp_teamtree");
    cpTeamGrid.setTopComponent(teamToolbar);
    
    
}
/**
 * For server jobs, fills the tab with read-only name, type and description fields plus the three
 * follow-up action combos and the repeat field. For user tasks it shows a grid of linked next
 * steps loaded by getNextTodoList, with nextTodoToolbar on top.
 */
private void createNextTodoTabItem() {
	if(null != workflowModel && null != workflowModel.isServerJob() && workflowModel.isServerJob() ){
		comboActionOnSuccess = new ComboBox<WorkflowModel>();    
	    comboActionOnBusinessError = new ComboBox<WorkflowModel>();  
	    comboActionOnTechnicalError = new ComboBox<WorkflowModel>(); 
	    
	    // The two proxies differ only in the boolean passed to getTodos: false feeds the success
	    // and technical-error combos, true feeds the business-error combo.
	    RpcProxy<List<WorkflowModel>> comboActionProxy1 = new RpcProxy<List<WorkflowModel>>() {
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<WorkflowModel>> callback) {
				try{
					workflowService.getTodos(Report.getSessionID(), workflowModel.getProcessId(), workflowModel.getId(), false, PriintSuiteUtils.getAsyncList(callback));
				}catch(GWTException caught){
						PriintSuiteUtils.invocationErrorHandling(caught);  
				}
			}
		};
		ListLoader<ListLoadResult<WorkflowModel>> comboActionLoader1 = new BaseListLoader<ListLoadResult<WorkflowModel>>(comboActionProxy1);
		final ListStore<WorkflowModel>  comboActionStore1 = new ListStore<WorkflowModel>(comboActionLoader1);
	    
	    RpcProxy<List<WorkflowModel>> comboActionProxy2 = new RpcProxy<List<WorkflowModel>>() {
			@Override
			protected void load(Object loadConfig, AsyncCallback<List<WorkflowModel>> callback) {
				try{
					workflowService.getTodos(Report.getSessionID(), workflowModel.getProcessId(), workflowModel.getId(), true, PriintSuiteUtils.getAsyncList(callback));

				}catch(GWTException caught){
					PriintSuiteUtils.invocationErrorHandling(caught);    
				}
			}
		};
		ListLoader<ListLoadResult<WorkflowModel>> comboActionLoader2 = new BaseListLoader<ListLoadResult<WorkflowModel>>(comboActionProxy2);
		final ListStore<WorkflowModel>  comboActionStore2 = new ListStore<WorkflowModel>(comboActionLoader2);	     
	     
	    comboActionOnSuccess.setEmptyText(constants.select());
	    comboActionOnSuccess.setFieldLabel(constants.actionOnSuccess());
	    comboActionOnSuccess.setDisplayField("name");
	    comboActionOnSuccess.setStore(comboActionStore1);
	    
	    if(null != workflowModel && null != workflowModel.getNextActionOnSuccess())
	    	comboActionOnSuccess.setValue(workflowModel.getNextActionOnSuccess());
	    
	    comboActionOnBusinessError.setEmptyText(constants.select());
	    comboActionOnBusinessError.setFieldLabel(constants.actionOnBusinessError());
	    comboActionOnBusinessError.setDisplayField("name");
	    comboActionOnBusinessError.setStore(comboActionStore2);
	    
	    if(null != workflowModel && null != workflowModel.getNextActionOnBusinessError())
	    	comboActionOnBusinessError.setValue(workflowModel.getNextActionOnBusinessError());
	    
	    // Shows a notice when the chosen step is this step itself; the choice is still kept.
	    comboActionOnBusinessError.addSelectionChangedListener(new SelectionChangedListener<WorkflowModel>() {
	          public void selectionChanged(SelectionChangedEvent<WorkflowModel> se) {
	        	  if(null != se.getSelectedItem() && null != se.getSelectedItem().getId() && se.getSelectedItem().getId().equals(workflowModel.getId())){
	        		  PriintSuiteUtils.showInfoMessage("", constants.todoIsLinkedToItself());
	        	  }
	          }
	        });
	    
	    comboActionOnTechnicalError.setEmptyText(constants.select());
	    comboActionOnTechnicalError.setFieldLabel(constants.actionOnTechnicalError());
	    comboActionOnTechnicalError.setDisplayField("name");
	    // The technical-error combo shares store 1 with the success combo, so both list the same
	    // steps.
	    comboActionOnTechnicalError.setStore(comboActionStore1);
	    
	    if(null != workflowModel && null != workflowModel.getNextActionOnTechnical())
	    	comboActionOnTechnicalError.setValue(workflowModel.getNextActionOnTechnical());
	    
	    tfRepetOnBusinessError = new TextField<String>();
	    tfRepetOnBusinessError.setFieldLabel(constants.repeatServerJobOnBusinessErrorAfterSeconds());
	    // A null repeat value is shown as "0".
	    tfRepetOnBusinessError.setValue((workflowModel.getRepeatAfterMinutes() != null ? (workflowModel.getRepeatAfterMinutes())+"" : "0") );
	    tfRepetOnBusinessError.setEnabled(enableGui);
	    
	    final FormData formData = new FormData("98%");
	    final FormPanel fp = new FormPanel();
	    fp.setSize(panelWidth-10, 800);
	    fp.setHeaderVisible(false);
	    fp.setScrollMode(Style.Scroll.AUTO);
	    fp.setBorders(false);
	    fp.setLabelWidth(TODO_LABEL_WIDTH);
	    
	    // These local name and type fields shadow the class fields; they are display-only and
	    // editTodo never reads them.
	    TextField<String> tfName = new TextField<String>();
	    tfName.setFieldLabel(constants.name());
	    tfName.setValue( (null != workflowModel && null != workflowModel.getName()) ? workflowModel.getName() : "");
	    tfName.setEnabled(false);
	    
	    TextField<String> tfType = new TextField<String>();
	    tfType.setFieldLabel(constants.type());
	    tfType.setLabelSeparator(":");
	    tfType.setStyleAttribute("padding-left", "0px");
	    tfType.setStyleAttribute("padding-rigth", "0px");
	    if(null != workflowModel && null != workflowModel.isServerJob() && workflowModel.isServerJob() )
	    	tfType.setValue(constants.serverTask());
	    else
	    	tfType.setValue(constants.userTask());
	    tfType.setEnabled(false);
	    
	    // Name takes 80 percent of the row and type 20 percent.
	    LayoutContainer main = new LayoutContainer(
	    	      new ColumnLayout());
	    	    main.setBorders(false);
	    	 
	    	    //  layout container for left-right columns
	    	    FormLayout layout = new FormLayout(FormPanel.LabelAlign.TOP);
	    	    layout.setLabelWidth(TODO_LABEL_WIDTH); 
	    	    LayoutContainer left = new LayoutContainer(layout);
	    	    left.setBorders(false);
	    	    left.add(tfName, formData);
	    	    
	    	    
	    	    
	    	    //  layout container for left-right columns
	    	    layout = new FormLayout(FormPanel.LabelAlign.TOP);
	    	    layout.setLabelWidth(30); 
	    	    LayoutContainer right = new LayoutContainer(layout);
	    	    right.setBorders(false);
	    	    right.add(tfType, formData);
	    	    
	    	    // adds to main
	    	    main.add(left, new ColumnData(.8));
	    	    main.add(right, new ColumnData(.2));

	    	    fp.add(main, formData);
	    
	    final TextArea taDescription = new TextArea();
	    taDescription.setWidth(420);
	    taDescription.setFieldLabel(constants.description());
	    taDescription.setValue( (null != workflowModel && null != workflowModel.getDescription()) ? workflowModel.getDescription() : "");
	    taDescription.setEnabled(false);
	    fp.add(taDescription, formData);
	   
	    
	    // A step with id "0" cannot have follow-up actions chosen.
	    if("0".equals(workflowModel.getId())){
	    	comboActionOnSuccess.setEnabled(false);
	    	comboActionOnBusinessError.setEnabled(false);
	    	comboActionOnTechnicalError.setEnabled(false);
	    }
	    
	    fp.add(taDescription, formData);
	    
	    fp.add(comboActionOnSuccess, formData);
	    fp.add(comboActionOnBusinessError, formData);
	    fp.add(comboActionOnTechnicalError, formData);
	    fp.add(tfRepetOnBusinessError, formData);

	    ContentPanel cp = new ContentPanel();
	    cp.setSize(panelWidth, 880);
	    cp.add(fp);
	    cp.setHeaderVisible(false);
	    cp.setBodyBorder(true);
	    cp.setId("idCP1111");
	    tabItemNextTodo.add(cp);	
	}
	else{
		
	    // Same width rule as the team grid with a 3-pixel margin: panelWidth minus 3, or minus 103
	    // plus a 100-wide id column.
	    ColumnConfig name = new ColumnConfig("name", constants.stepNext(),  this.panelWidth-3);
	    name.setRenderer(new TreeGridCellRenderer());
	    ColumnModel cm = new ColumnModel(Arrays.asList(name));
	    
	    if(null != PriintSuite.getSubMenuRights().get("Ids_visible") && 1==PriintSuite.getSubMenuRights().get("Ids_visible").getRead().intValue()){
	      ColumnConfig id = new ColumnConfig("id", constants.id(), 100);
	      name.setWidth(this.panelWidth-103);
	      cm = new ColumnModel(Arrays.asList(name, id));
	    }

	    RpcProxy<List<WorkflowModel>> proxy = new RpcProxy<List<WorkflowModel>>() {
	      protected void load(Object loadConfig, AsyncCallback<List<WorkflowModel>> callback) {
	        workflowService.getNextTodoList(Report.getSessionID(), workflowModel , PriintSuiteUtils.getAsyncList(callback));

	      }
	    };

	    // Next steps have no children, so the tree grid shows them as a flat list.
	    nextTodoLoader = new BaseTreeLoader<WorkflowModel>(proxy) {
	      @Override
	      public boolean hasChildren(final WorkflowModel parent) {
	    	  return Boolean.FALSE;
	      }
	    };
	    nextTodoStore = new TreeStore<WorkflowModel>(nextTodoLoader);
	    nextTodoLoader.load(null);
	    
	    nextTodoGrid = new TreeGridCustom<WorkflowModel>(nextTodoStore, cm, "id");
	    nextTodoGrid.setBorders(false);
	    nextTodoGrid.setHeight(this.wrapper.getHeight(true));
	    // Icon by step type: 0 gets the user icon, 1 gets the exec icon, and any other value gets
	    // the empty icon.
	    nextTodoGrid.setIconProvider(new ModelIconProvider<WorkflowModel>() {
	      public AbstractImagePrototype getIcon(WorkflowModel model) {
	    	  if(0 == model.getTodoType()){
	    		 return PriintSuiteUtils.getTreeIcon("user_small_on.png"); 
	    	  }
	    	  else if(1 ==model.getTodoType()){
	    		  return PriintSuiteUtils.getTreeIcon("exec.png");
	    	  }
	    	  else  
	    		  return PriintSuiteUtils.getTreeIcon("empty.png");
	      }
	    });
	    nextTodoGrid.setTrackMouseOver(false);
	    nextTodoGrid.setAutoWidth(true);
	    
	    nextTodoGrid.setId("nextTodoGrid");
	    ContentPanel cp = new ContentPanel();
	    cp.setHeadingText("constants.paragraphStyle()");
	    cp.setSize(panelWidth, 400);
	    cp.add(nextTodoGrid);
	    cp.setHeaderVisible(false);
	    cp.setBodyBorder(true);
	    cp.setId("idCP12342");
	    cp.setTopComponent(nextTodoToolbar);
	    tabItemNextTodo.add(cp);
	}
}
  

/**
 * The field label is hidden with a zero font size so only the box label shows; enabled state
 * follows enableGui.
 */
private CheckBox getCheckBox(String label){
	CheckBox cb = new CheckBox();
    cb.setBoxLabel(label);
    cb.setLabelSeparator("");
    cb.setLabelStyle(FONT_SIZE_0PX);
    cb.setStyleAttribute("padding-top", "0px");
    cb.setEnabled(enableGui);
    return cb;
}
/**
 * Server jobs pass at once, which also keeps this from touching cbAutomaticCreateTodo, since that
 * checkbox is created only for user tasks. For user tasks the result is false only when the box is
 * ticked and the selection is empty or the "-1000" placeholder.
 */
private boolean checkPersonCombo(boolean isServerJob){
	boolean result=Boolean.TRUE;
	if(isServerJob)
		return result;
				
	if(cbAutomaticCreateTodo.getValue()){
		if(null != comboPerson && null != comboPerson.getSelection() && !comboPerson.getSelection().isEmpty() && !comboPerson.getSelection().get(0).getID().equals("-1000"))
			return Boolean.TRUE;
		else
			return Boolean.FALSE;
	}
	return result;
}
/**
 * The combo is usable only when the GUI is editable and automatic creation is ticked.
 */
private void setComboPersonEnable(){
	if(null != comboPerson)
		comboPerson.setEnabled(enableGui&&enablePersonCombo);
}
/**
 * Builds the details form: the shared fields (name, type, priority, description, first and last
 * flags, next process), then either the server-job section or the user-task section, and finally
 * wraps the form in a content panel added to vp. Fields read by editTodo are stored in class
 * fields; anything not created in the chosen branch stays null or keeps its inline default.
 */
private void createMainDetailPanel() {
	 vp = new VerticalPanel();  
    vp.setLayout(new FitLayout());
    final FormData formData = new FormData("98%");
    final FormPanel fp = new FormPanel();
    fp.setSize(panelWidth, wrapper.getHeight(true)-150);
    fp.setLayout(new FormLayout(FormPanel.LabelAlign.TOP));
    fp.setHeaderVisible(false);
    fp.setScrollMode(Style.Scroll.AUTO);
    fp.setBorders(false);
    fp.setLabelWidth(TODO_LABEL_WIDTH);
    

    tfName = new TextField<String>();
    tfName.setFieldLabel(constants.name());
    tfName.setValue( (null != workflowModel && null != workflowModel.getName()) ? workflowModel.getName() : "");
    tfName.setEnabled(false);
    
    // Read-only panels show the name and type as blank.
    if(!enableGui)
    	tfName.setValue("");
    tfPrioriry = new TextField<String>();  //Priority val
    tfPrioriry.setFieldLabel(constants.priority());
    tfPrioriry.setLabelSeparator(":");
    tfPrioriry.setStyleAttribute("padding-left", "0px");
    tfPrioriry.setStyleAttribute("paddingRight", "0px");
    if(workflowModel.getPriority() != null)
    	tfPrioriry.setValue("" + workflowModel.getPriority());
    else
    	tfPrioriry.setValue("0");
    tfPrioriry.setEnabled(enableGui);
  
    tfType = new TextField<String>();  //Type val
    tfType.setFieldLabel(constants.type());
    tfType.setLabelSeparator(":");
    tfType.setStyleAttribute("padding-left", "0px");
    tfType.setStyleAttribute("paddingRight", "0px");
    if(this.workflowModel != null && this.workflowModel.isServerJob() != null && this.workflowModel.isServerJob())
    	tfType.setValue(constants.serverTask());
    else
    	tfType.setValue(constants.userTask());
    tfType.setEnabled(false);
    
    
   
    if(!enableGui)
    	tfType.setValue("");
    
    LayoutContainer main = new LayoutContainer(
    	      new ColumnLayout());
    	    main.setBorders(false);
    	 
    	    //  layout container for left-right columns
    	    FormLayout layout = new FormLayout(FormPanel.LabelAlign.TOP);
    	    layout.setLabelWidth(TODO_LABEL_WIDTH); 
    	    LayoutContainer left = new LayoutContainer(layout);
    	    left.setBorders(false);
    	    left.add(tfName, formData);
    	    
    	    
    	    //  layout container for left-right columns
    	    layout = new FormLayout(FormPanel.LabelAlign.TOP);
    	    layout.setLabelWidth(30); 
    	    LayoutContainer right = new LayoutContainer(layout);
    	    right.setBorders(false);
    	    right.add(tfType, formData);
    	    
    	    // adds to main
    	    main.add(left, new ColumnData(.8));
    	    main.add(right, new ColumnData(.2));

    	    fp.add(main, formData);
    	    
    taDescription = new TextArea();    
    taDescription.setFieldLabel(constants.description());
    taDescription.setValue( (null != workflowModel && null != workflowModel.getDescription()) ? workflowModel.getDescription() : "");
    fp.add(taDescription, formData);
    taDescription.setEnabled(enableGui);
    
    firstTodo = new CheckBox();
    firstTodo.setBoxLabel(constants.firstTodo());
    firstTodo.setLabelSeparator("");
    firstTodo.setLabelStyle(FONT_SIZE_0PX );
    firstTodo.setStyleAttribute("padding-top", "0px");
    firstTodo.setValue(false);
    firstTodo.setLabelSeparator("");
    if(null != workflowModel && null != workflowModel.getIsFirstTodo())   
    	firstTodo.setValue(workflowModel.getIsFirstTodo());
    
    firstTodo.setEnabled(enableGui);
    
    lastTodo = new CheckBox();
    lastTodo.setBoxLabel(constants.lastTodo());
    lastTodo.setLabelSeparator("");
    lastTodo.setLabelStyle(FONT_SIZE_0PX );
    lastTodo.setStyleAttribute("padding-top", "0px");
    lastTodo.setValue(false);
    lastTodo.setLabelSeparator("");
    if(null != workflowModel && null != workflowModel.getIsLastTodo())   
    	lastTodo.setValue(workflowModel.getIsLastTodo());
    
    lastTodo.setEnabled(enableGui);
    // Ticking "last step" enables the next-process combo; the listener runs only on user changes
    // after render, by which time comboNextProcess has been assigned below.
    lastTodo.addListener(Events.Change, new Listener<BaseEvent>() {
        public void handleEvent(BaseEvent be) {
        	comboNextProcess.setEnabled(lastTodo.getValue());
        }
    });
    CheckBoxGroup checkGroup = new CheckBoxGroup();
    checkGroup.setWidth(440);
    checkGroup.setFieldLabel(constants.workflow());
    checkGroup.add(firstTodo);
    checkGroup.add(lastTodo);
    fp.add(checkGroup, formData);
	
    comboNextProcess = new ComboBox<ProcessModel>();
    comboNextProcess.setDisplayField("name");
    // Starts enabled only when the step is already marked as last.
    comboNextProcess.setEnabled(lastTodo.getValue());
    RpcProxy<List<ProcessModel>> comboProcessProxy = new RpcProxy<List<ProcessModel>>() {
	      protected void load(Object loadConfig, AsyncCallback<List<ProcessModel>> callback) {
		              
	    	  workflowService.getAllProcess(Report.getSessionID(), workflowModel.getProcessType(), new AsyncCallback<List<ProcessModel>>() {
	    	          public void onFailure(Throwable caught) {
	    	        	  PriintSuiteUtils.invocationErrorHandling(caught);
	    	          }
	    	          
	    	          public void onSuccess(List<ProcessModel> processes) {
	    	        	  if(null != processes){
	    	        		  // A "select" entry with id "-1000" is put first only when the
	    	        		  // service returns a list; a null list is passed on as is.
	    	        		  ProcessModel emptyPersonModel = new ProcessModel("-1000", constants.select(), workflowModel.getProcessType());
	    	        		  processes.add(0, emptyPersonModel);
	    	        	  }
	    	        	  callback.onSuccess(processes);
	    	          }
	    	        });
		          
		        }
		      };

	    ListLoader<ListLoadResult<ProcessModel>> comboProcessLoader1 = new BaseListLoader<ListLoadResult<ProcessModel>>(comboProcessProxy);
	    final ListStore<ProcessModel>  comboProcessStore = new ListStore<ProcessModel>(comboProcessLoader1);
	     
	    comboNextProcess.setStore(comboProcessStore);
	    comboNextProcess.setFieldLabel(constants.nextProcessName());
	    comboNextProcess.setTriggerAction(ComboBox.TriggerAction.ALL);
    // Shows the stored next process without loading the list, using a model built from the saved
    // id and name.
    if(workflowModel.getNextProcessId() != null){
    	ProcessModel processModel = new ProcessModel(workflowModel.getNextProcessId(), workflowModel.getNextProcessName(), "");
    	comboNextProcess.setValue(processModel);
    }

    fp.add(comboNextProcess, formData);

    
    if(this.workflowModel != null && this.workflowModel.isServerJob() != null && this.workflowModel.isServerJob()){

	    // Seeds the plugin panel: the stored method name goes in under both "methodLabel" and
	    // "methodMappedName", and each stored parameter value goes in under its id, with later
	    // duplicates overwriting earlier ones.
	    Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("methodLabel",workflowModel.getMethodeName());
		resMap.put("methodMappedName", workflowModel.getMethodeName());		
		if (workflowModel.getMethodparameters() != null){
			for(WfmMethodParameter param :workflowModel.getMethodparameters()){
				resMap.put(param.getId(),param.getValue());
			}
		}
	
		
		
		// Two schedule choices, id 1 for immediately and 2 for scheduled; editTodo reads the id
		// back from the selection.
		final ListStore<BaseModel> store = new ListStore<BaseModel>();
		
		BaseModel m1= new BaseModel();
		m1.set("id", new Integer(1));
		m1.set("name", constants.immediatelly());
		
		BaseModel m2= new BaseModel();
		m2.set("id", new Integer(2));
		m2.set("name", constants.scheduled());
		
		store.add(m1);
		store.add(m2);
		
		comboServerJobScheduleType = new ComboBox<BaseModel>();
		comboServerJobScheduleType.setMinLength(1);
		comboServerJobScheduleType.setFieldLabel(constants.type());
		comboServerJobScheduleType.setStore(store);
		comboServerJobScheduleType.setDisplayField("name");
		comboServerJobScheduleType.setTriggerAction(ComboBox.TriggerAction.ALL);
		comboServerJobScheduleType.setEnabled(enableGui);
		
		// A stored type other than 1 or 2 leaves the combo empty.
		if(workflowModel.getServerExecutionType() != null){
			if(1==workflowModel.getServerExecutionType())
				comboServerJobScheduleType.setValue(m1);
			else if(2==workflowModel.getServerExecutionType())
				comboServerJobScheduleType.setValue(m2);
		}
		
		comboServerJobScheduleType.addSelectionChangedListener(new SelectionChangedListener<BaseModel>() {
		          public void selectionChanged(SelectionChangedEvent<BaseModel> se) {
		        	// Type 1 (immediately) disables the day and time controls and any other type
		        	// enables them; those fields are assigned further down but exist before any
		        	// selection event can fire.
		        	Integer selectedItemId = (Integer)se.getSelectedItem().get("id");
		        	if (1 == selectedItemId){
		        		cbMon.setEnabled(false);
		        		cbTus.setEnabled(false);
		        		cbWen.setEnabled(false);
		        		cbThu.setEnabled(false);
		        		cbFri.setEnabled(false);
		        		cbSat.setEnabled(false);
		        		cbSun.setEnabled(false);
		        		comboHour.setEnabled(false);
		        		comboMinut.setEnabled(false);
		        	}
		        	else{
		        		cbMon.setEnabled(true);
		        		cbTus.setEnabled(true);
		        		cbWen.setEnabled(true);
		        		cbThu.setEnabled(true);
		        		cbFri.setEnabled(true);
		        		cbSat.setEnabled(true);
		        		cbSun.setEnabled(true);
		        		comboHour.setEnabled(true);
		        		comboMinut.setEnabled(true);
		        	}
		          }
			  });
		        
		
		fp.add(comboServerJobScheduleType, formData);
		
		
		
		cbMon = getCheckBox(constants.monday());
	    cbTus = getCheckBox(constants.tuesday());
	    cbWen = getCheckBox(constants.wendsday());
	    cbThu = getCheckBox(constants.thursday());
	    cbFri = getCheckBox(constants.friday());
	    cbSat = getCheckBox(constants.saturday());
	    cbSun = getCheckBox(constants.sunday());
	    
	    // Each checkbox is labelled with the day token and ticked from the stored cron string.
	    setCheckboxDayValue(cbMon, days_of_week.MON);
	    setCheckboxDayValue(cbTus, days_of_week.TUE);
	    setCheckboxDayValue(cbWen, days_of_week.WED);
	    setCheckboxDayValue(cbThu, days_of_week.THU);
	    setCheckboxDayValue(cbFri, days_of_week.FRI);
	    setCheckboxDayValue(cbSat, days_of_week.SAT);
	    setCheckboxDayValue(cbSun, days_of_week.SUN);
	    
	    
	    CheckBoxGroup checkGroup6 = new CheckBoxGroup();
	    checkGroup6.setFieldLabel(constants.daysOfWeek());
	    checkGroup6.add(cbMon);
	    checkGroup6.add(cbTus);
	    checkGroup6.add(cbWen);
	    checkGroup6.add(cbThu);
	    checkGroup6.add(cbFri);
	    checkGroup6.add(cbSat);
	    checkGroup6.add(cbSun);
	    fp.add(checkGroup6, formData);
	    
		comboHour = new ComboBox<BaseModel>();
	    comboHour.setMinLength(1);
	    comboHour.setFieldLabel(constants.hour());
	    comboHour.setStore(getStoreForComboTime(24));
	    comboHour.setDisplayField("name");
	    comboHour.setTriggerAction(ComboBox.TriggerAction.ALL);
	    
	    // Reads the hour at positions 5 to 6 of the stored string: for "0 30 08 ? * MON *" that
	    // gives "08". Shorter strings fall back to "00".
	    if(null != workflowModel.getServerExecutionTime() && workflowModel.getServerExecutionTime().length() > 8){
	    	// hour field of the cron expression
		    BaseModel m= new BaseModel();
		    String hour = workflowModel.getServerExecutionTime().substring(5, 7);
		    m.set("name", hour);
		    comboHour.setValue(m);
		    
	    }
	    else{
	    	BaseModel m= new BaseModel();
		    m.set("name", STR_00);
		    comboHour.setValue(m);
	    }
	    
	    comboHour.setEnabled(enableGui);
	    
	    comboMinut = new ComboBox<BaseModel>();
	    comboMinut.setMinLength(1);
	    comboMinut.setFieldLabel(constants.minute());
	    comboMinut.setStore(getStoreForComboTime(60));
	    comboMinut.setDisplayField("name");
	    comboMinut.setTriggerAction(ComboBox.TriggerAction.ALL);
	    
	    // Reads the minute at positions 2 to 3: for "0 30 08 ? * MON *" that gives "30". This
	    // works because the hour and minute values are always written as two digits.
	    if(workflowModel.getServerExecutionTime() != null && workflowModel.getServerExecutionTime().length() >  5){
	    	// minute field of the cron expression
	    	BaseModel m= new BaseModel();
		    String minute = workflowModel.getServerExecutionTime().substring(2, 4);
		    m.set("name", minute);
		    comboMinut.setValue(m);
	    }
	    else{
	    	BaseModel m= new BaseModel();
		    m.set("name", STR_00);
		    comboMinut.setValue(m);
	    }
	    
	    comboMinut.setEnabled(enableGui);
	    
	    // A CheckBoxGroup is used here to lay out the hour and minute combos side by side under
	    // one label.
	    CheckBoxGroup checkGroup8 = new CheckBoxGroup();
	    checkGroup8.setFieldLabel(constants.startTime());
	    checkGroup8.add(comboHour);
	    checkGroup8.add(comboMinut);

	    
	    LayoutContainer main1 = new LayoutContainer(
	      new ColumnLayout());
	    main1.setBorders(false);
	 
	    //  layout container for left-right columns
	    FormLayout layout1 = new FormLayout(FormPanel.LabelAlign.TOP);
	    layout1.setLabelWidth(120); 
	    LayoutContainer left1 = new LayoutContainer(layout1);
	    left1.setBorders(false);
	    left1.add(checkGroup8, formData);
	    
	    //  layout container for left-right columns
	    layout1 = new FormLayout(FormPanel.LabelAlign.TOP);
	    layout1.setLabelWidth(60); 
	    LayoutContainer right1 = new LayoutContainer(layout1);
	    right1.setBorders(false);
	    right1.add(tfPrioriry, formData);
	    
	    // adds to main
	    main1.add(left1, new ColumnData(.66));
	    main1.add(right1, new ColumnData(.34));

	    fp.add(main1, formData);
	    
	    
	    
	    int height=400; 
	    if(workflowModel.getProcessType() != null )
	    	Log.info("workflowModel.getProcessType()->" + workflowModel.getProcessType());
	    // Only the process type "publication" selects the publication plugin set; any other or
	    // null type uses the document one.
	    if(workflowModel.getProcessType() != null && workflowModel.getProcessType().equals("publication")){
	    	 Log.info("for Publication");
	    	 pluginPanel = new PluginsPanel("publicationWorkflowJob", constants.workflowMethod(), panelWidth-10, height, resMap);
	    }
	    else{
	    	Log.info("for Document");
	    	 pluginPanel = new PluginsPanel("workflowJob", constants.workflowMethod(), panelWidth-10, height, resMap);
	    }
	    
	    LayoutContainer cpPP = new LayoutContainer(new FitLayout());
	    cpPP.setSize(panelWidth-10,height);
	    cpPP.add(pluginPanel);
	    
	    // Gives the initial state that the schedule listener would set for type 1; when the GUI is
	    // read-only these controls are already disabled.
	    if(this.enableGui && null != workflowModel.getServerExecutionType() && 1 == workflowModel.getServerExecutionType()){
   		 cbMon.setEnabled(false);
		 cbTus.setEnabled(false);
		 cbWen.setEnabled(false);
		 cbThu.setEnabled(false);
		 cbFri.setEnabled(false);
		 cbSat.setEnabled(false);
		 cbSun.setEnabled(false);
		 comboHour.setEnabled(false);
		 comboMinut.setEnabled(false);
	   }
	    
	    fp.add(cpPP, formData);
    }
    
    else{
    	// user task
    	
    	Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("methodLabel",workflowModel.getMethodeName());
		resMap.put("methodMappedName", workflowModel.getMethodeName());		
		if (workflowModel.getMethodparameters() != null){
			for(WfmMethodParameter param :workflowModel.getMethodparameters()){
				resMap.put(param.getId(),param.getValue());
			}
		}
	
		 // User tasks get a shorter plugin panel, with an extra true flag passed to PluginsPanel.
		 int height= 100;
		
		 if(workflowModel.getProcessType() != null && workflowModel.getProcessType().equals("publication")){
		    	 pluginPanel = new PluginsPanel("publicationWorkflowUserTask", constants.openPanelAfterDoubleClickIntasks(), panelWidth-10, height, resMap, true);
		    }
		    else{
		    	 pluginPanel = new PluginsPanel("documentWorkflowUserTask", constants.openPanelAfterDoubleClickIntasks(), panelWidth-10, height, resMap, true);
		    }
		 
		 fp.add(pluginPanel, formData);
		
    	
		ListStore<WfmDurationTypeModel> durationTypeStore = new ListStore<WfmDurationTypeModel>();
	    // Duration type ids are 0 for hours and 1 for days; any stored value other than 1 shows
	    // hours, and a null value leaves the combo empty.
	    WfmDurationTypeModel modelHour = new WfmDurationTypeModel(Integer.valueOf(0), constants.hours(), "");
	    WfmDurationTypeModel modelDay = new WfmDurationTypeModel(Integer.valueOf(1), constants.days(), "");
	    durationTypeStore.add(modelHour);
	    durationTypeStore.add(modelDay);
	    
	    
	    comboDurationType = new ComboBox<WfmDurationTypeModel>();
	    comboDurationType.setEmptyText(constants.select());
	    
	    comboDurationType.setDisplayField("name");
	    comboDurationType.setStore(durationTypeStore);
	    comboDurationType.setTriggerAction(ComboBox.TriggerAction.ALL);
	    
	    if(null != workflowModel && null != workflowModel.getDefaultDurationTimeType())	{
	    	if(1==workflowModel.getDefaultDurationTimeType())
	    		comboDurationType.setValue(modelDay);
	    	else
	    		comboDurationType.setValue(modelHour);
	    }
	    comboDurationType.setEnabled(enableGui);
	    
	    tfDefaulTotDurationValue = new TextField<String>();
	    // The duration text field's width leaves room for the label and the type combo beside it.
	    tfDefaulTotDurationValue.setWidth(panelWidth-TODO_LABEL_WIDTH-220);
	    if(null != workflowModel && null != workflowModel.getDurationTime())	{
	    	tfDefaulTotDurationValue.setValue(workflowModel.getDurationTime());
	    }
	    else{
	    	tfDefaulTotDurationValue.setValue("");
	    }
	    
	    tfDefaulTotDurationValue.setEnabled(enableGui);
	    
	    MultiField durationPanel = new MultiField();
	    durationPanel.setSpacing(30);
	    durationPanel.setFieldLabel(Report.constants.defaultTaskDuration());
	    durationPanel.setLayoutData(new FormData());
	    durationPanel.add(comboDurationType);
	    durationPanel.add(tfDefaulTotDurationValue);
	    
	    durationPanel.setWidth(panelWidth-TODO_LABEL_WIDTH-20);
	    fp.add(durationPanel, formData);
    
    
    
    
    cbAutomaticCreateTodo = new CheckBox();
    cbAutomaticCreateTodo.setName(RADIO);
    cbAutomaticCreateTodo.setBoxLabel(constants.automaticallyCreateTaskForUser());
    cbAutomaticCreateTodo.setLabelSeparator("");
  
    cbAutomaticCreateTodo.setLabelStyle(FONT_SIZE_0PX );
    cbAutomaticCreateTodo.setStyleAttribute("padding-top", "0px");
    
    // A null automatic-create flag counts as off; the checkbox and enablePersonCombo start in the
    // same state.
    if(null!=workflowModel && null != workflowModel.getAutomaticGenerateTodo() && workflowModel.getAutomaticGenerateTodo()){
    	enablePersonCombo = Boolean.TRUE;
    	cbAutomaticCreateTodo.setValue(true);
    	
    }
    else{
    	enablePersonCombo = Boolean.FALSE;
    	cbAutomaticCreateTodo.setValue(false);
    }
    
    // Keeps enablePersonCombo in step with the checkbox and re-applies the person combo's enabled
    // state on each change.
    cbAutomaticCreateTodo.addListener(Events.Change, new Listener<BaseEvent>() {
        public void handleEvent(BaseEvent be) {
        	if(cbAutomaticCreateTodo.getValue())
        		enablePersonCombo = Boolean.TRUE;
        	else
        		enablePersonCombo = Boolean.FALSE;
        	
        	setComboPersonEnable();
        }
    });
    
    
    cbAutomaticCreateTodo.setEnabled(enableGui);
    
    RpcProxy<List<PersonModel>> comboResponsibleProxy = new RpcProxy<List<PersonModel>>() {
      protected void load(Object loadConfig, AsyncCallback<List<PersonModel>> callback) {

        Report.personservice.getAllPersons(Report.getSessionID(), new AsyncCallback<List<PersonModel>>() {
          public void onFailure(Throwable caught) {
            PriintSuiteUtils.invocationErrorHandling(caught);
          }
          
          public void onSuccess(List<PersonModel> persons) {
        	  if(null != persons){
        		  // Same placeholder rule as the process list: a "select" person with id "-1000"
        		  // is put first when the list is non-null, and editTodo and checkPersonCombo
        		  // treat it as no person.
        		  PersonModel emptyPersonModel = new PersonModel("-1000", constants.select() , "", "", "", "");
        		  persons.add(0, emptyPersonModel);
        	  }
        	  callback.onSuccess(persons);
          }
        });
        
      }
    };
    ListLoader<ListLoadResult<PersonModel>> comboResponsibleLoader = new BaseListLoader<ListLoadResult<PersonModel>>(comboResponsibleProxy);
    final ListStore<PersonModel>  comboResponsibleStore = new ListStore<PersonModel>(comboResponsibleLoader);
     
    comboPerson = new ComboBox<PersonModel>();
    comboPerson.setFieldLabel(constants.user());
    comboPerson.setEmptyText(constants.select());
    // Not editable, so a value can only come from the list or from the stored person.
    comboPerson.setEditable(Boolean.FALSE);
    comboPerson.setFieldLabel(constants.person());
    comboPerson.setDisplayField("name");
    comboPerson.setStore(comboResponsibleStore);
    comboPerson.setTriggerAction(ComboBox.TriggerAction.ALL);
    if(null != workflowModel && null != workflowModel.getAutomaticGenerateTodoForPerson()){
    	Log.info("combo Person setValue");
    	comboPerson.setValue(workflowModel.getAutomaticGenerateTodoForPerson());
    }
    
    comboPerson.addSelectionChangedListener(new SelectionChangedListener<PersonModel>() {
          public void selectionChanged(SelectionChangedEvent<PersonModel> se) {
        	comboPerson.clearInvalid();
        	
          }
	 });
    
    comboPerson.setEnabled(enableGui&&enablePersonCombo);
    
    CheckBoxGroup checkGroup3 = new CheckBoxGroup();
    checkGroup3.setFieldLabel("");  
    checkGroup3.setLabelSeparator("");
    checkGroup3.setLabelStyle(FONT_SIZE_0PX );
    checkGroup3.setStyleAttribute("padding-top", "0px");
    
    final String rigTokenName = "AssignPubRight";
    
    cbAssignPublicationRight = new CheckBox();
    cbAssignPublicationRight.setName(rigTokenName);
    cbAssignPublicationRight.setBoxLabel(constants.assignPublicationRight()); //  Loading name from properties constant 
    cbAssignPublicationRight.setLabelSeparator("");
    cbAssignPublicationRight.setLabelStyle(FONT_SIZE_0PX );
    cbAssignPublicationRight.setStyleAttribute("padding-top", "0px");
    cbAssignPublicationRight.setEnabled(enableGui);
    // Ticked only when the stored value is exactly 1; null or any other value leaves it unticked.
    if(workflowModel.getAssignPubRights() != null && workflowModel.getAssignPubRights() == 1){
    	cbAssignPublicationRight.setValue(true);
    }
    else{
    	cbAssignPublicationRight.setValue(false);
    }
    
    
    
    checkGroup3.add(cbAssignPublicationRight);
    checkGroup3.add(cbAutomaticCreateTodo);
    checkGroup3.add(comboPerson);
    fp.add(checkGroup3, formData);
    
    
    

    // Needs teamToolbar filled, which onRender does with creaTeamToolbar before this method.
    createTeamGrid();
    fp.add(cpTeamGrid, formData);
    
    
    todoEmail = new CheckBox();
    todoEmail.setName(RADIO);
    todoEmail.setBoxLabel(constants.send() + " " + constants.email());
    todoEmail.setLabelSeparator("");
    todoEmail.setLabelStyle(FONT_SIZE_0PX );
    todoEmail.setStyleAttribute("padding-top", "0px");
    // Ticked only when the stored flag is the string "1".
    if(null != workflowModel && null != workflowModel.getEmailsend() && "1".equals(workflowModel.getEmailsend()) )
    	todoEmail.setValue(true);
    else
    	todoEmail.setValue(false);
    
    todoEmail.setLabelSeparator("");
    fp.add(todoEmail, formData);
    
    todoEmail.setEnabled(enableGui);
    todoSubjectEmail = new TextField<String>();
    todoSubjectEmail.setFieldLabel(constants.subject());
    if(null != workflowModel && null != workflowModel.getEmailsubject())
    	todoSubjectEmail.setValue(workflowModel.getEmailsubject());
    
    // A step with id "0" cannot have an e-mail subject entered.
    if("0".equals(workflowModel.getId())){
    	todoSubjectEmail.setEnabled(false);
    }
    fp.add(todoSubjectEmail, formData);
    
    todoEmailText = new TextArea();
    todoEmailText.setPreventScrollbars(true);
    todoEmailText.setFieldLabel(constants.text());
    todoEmailText.setHeight(150);
    if(null != workflowModel && null != workflowModel.getEmailtext())
    	todoEmailText.setValue(workflowModel.getEmailtext());
    
    todoEmailText.setEnabled(enableGui);
    fp.add(todoEmailText, formData);
    }

    // Wraps the form in a bordered panel 160 pixels shorter than the wrapper and lays out vp so
    // the form shows when the tab is added.
    ContentPanel cp = new ContentPanel();
    cp.setSize(panelWidth, wrapper.getHeight(true)-160);
    cp.add(fp);
    cp.setHeaderVisible(false);
    cp.setBodyBorder(true);
    cp.setId("idCP22223456");
    vp.add(cp);
    vp.setBorders(false);
    vp.layout();
  }

	/**
	 * Returns two-digit labels from 0 up to value minus 1: 24 gives "00" to "23" and 60 gives "00"
	 * to "59", matching the substrings read back from stored cron strings.
	 */
	private ListStore<BaseModel> getStoreForComboTime(int value) {
		final ListStore<BaseModel> models = new ListStore<BaseModel>();
		for(int i=0;i<value; i++ ){
			BaseModel m= new BaseModel();
			if(10 > i )
				m.set("name", "0" + i);
			else
				m.set("name", "" + i);
			models.add(m);
		}
		return models;
	}
	
	/**
	 * Ticks the box when the day token occurs after the start of the stored cron string; "0 30 08
	 * ? * MON,FRI *" ticks MON (found at 12) and FRI. With no stored string the value is left as
	 * created.
	 */
	private void setCheckboxDayValue(CheckBox cb, days_of_week dayOfWeek){
		cb.setFieldLabel(dayOfWeek.name());
		cb.setEnabled(enableGui);
		if(null != workflowModel && null != workflowModel.getServerExecutionTime()){
		      
		      if(workflowModel.getServerExecutionTime().indexOf(dayOfWeek.name()) > 0 )
		    	  cb.setValue(true);
		      else
		    	  cb.setValue(false);
		}
	}

	/**
	 * Rebuilds cronTable from the template on every call, so a second save gets fresh values and
	 * not an already-filled string. Missing hour or minute selections become "00". The
	 * placeholders contain no regex special characters and the replacements are digits or day
	 * tokens, so replaceAll acts as a plain replace.
	 */
	private void generateCronTable(){
		// always start from the template so repeated saves pick up new values
		cronTable = CRON_TABLE_TEMPLATE;
		//from combo time
		if(null != comboHour.getSelection() && !comboHour.getSelection().isEmpty())
			cronTable = cronTable.replaceAll(HOUR, (String) comboHour.getSelection().get(0).get("name"));
		else
			cronTable = cronTable.replaceAll(HOUR, STR_00);
			
		//from minuts
		if(null != comboMinut.getSelection() && !comboMinut.getSelection().isEmpty())
			cronTable = cronTable.replaceAll(MINUTE, (String) comboMinut.getSelection().get(0).get("name"));
		else
			cronTable = cronTable.replaceAll(MINUTE, STR_00);
	
		// Days are joined in fixed Monday to Sunday order with commas, e.g. Tuesday and Saturday
		// give "TUE,SAT"; with no day ticked the day field is left empty between the two
		// asterisks.
		String days ="";
		boolean addComma = false;
		
		if(cbMon.getValue()){
			days += days_of_week.MON.name();
			addComma=true;
		}
		
		if(cbTus.getValue()){
			if(addComma)
				days+=STR_COMA;
			days += days_of_week.TUE.name();
			addComma=true;
		}
		
		if(cbWen.getValue()){
			if(addComma)
				days+=STR_COMA;
			days += days_of_week.WED.name();
			addComma=true;
		}
		if(cbThu.getValue()){
			if(addComma)
				days+=STR_COMA;
			days += days_of_week.THU.name();
			addComma=true;
		}
		if(cbFri.getValue()){
			if(addComma)
				days+=STR_COMA;
			days += days_of_week.FRI.name();
			addComma=true;
		}
		if(cbSat.getValue()){
			if(addComma)
				days+=STR_COMA;
			days += days_of_week.SAT.name();
			addComma=true;
		}
		if(cbSun.getValue()){
			if(addComma)
				days+=STR_COMA;
			days += days_of_week.SUN.name();
			addComma=true;
		}
		
		cronTable = cronTable.replaceAll("<DAY_OF_WEEK>", days);
	}
	
	/**
	 * Lowers the pending-call count and unmasks only when it reaches zero, so one call finishing
	 * does not unmask while another is still running.
	 */
	private void unmaskComponent(){
		waitIndex--;
	      if(0==waitIndex){	
	    	  unmask();
		}
	}
}
