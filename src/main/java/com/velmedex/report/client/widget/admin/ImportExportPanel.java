/*
 * Offers an export tab, where a plugin method is chosen and started, and an import tab holding an
 * import grid, inside one titled panel sized to a wrapper container. Pressing the export button
 * checks that a method is chosen and, for the workflow and rights exports, that their required
 * selection is made. A workflow export is first checked by the workflow service and, if the check
 * returns text, needs the user's confirmation. doExport then runs the plugin method through the
 * publication service and sends the browser to a download URL built from its reply; the tabs are
 * built only in onRender.
 */
package com.velmedex.report.client.widget.admin;

import com.extjs.gxt.ui.client.Registry;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.MessageBoxEvent;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.TabItem;
import com.extjs.gxt.ui.client.widget.TabPanel;
import com.extjs.gxt.ui.client.widget.Viewport;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.google.gwt.core.client.GWT;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Widget;
import com.velmedex.priintsuite.client.widget.panel.PluginsPanel;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.WorkflowServiceAsync;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import com.velmedex.report.client.widget.admin.grids.ImportGrid;

import java.util.Map;

/**
 * This class contains a tab to export through a plugin method and a tab with the import grid.
 *
 */
public class ImportExportPanel extends Viewport{
	
	/**
	 * Declared before the tab item and plugin panel fields, whose initialisers read it; field
	 * initialisers run top to bottom, so moving it below them would leave it null there.
	 */
	private ReportConstants constants = Report.constants;
		/**
	 * The tab panel containing the export and import tabs
	 */
	private static TabPanel tabPanel;
	/**
	 * Wrapper.
	 */		
	private LayoutContainer wrapper;		
	/**
	 * The Content panel.
	 */
	private ContentPanel contentPanel;
	/**
	 * The First tab element to export.
	 */
	private TabItem tabItemExport = new TabItem(constants.export());
	/**
	 * The Second tab element to import.
	 */
	private TabItem tabItemImport = new TabItem(constants.import2());

	private PluginsPanel exportPanel = new PluginsPanel("pubPlannerExport", constants.exportMethod(),420,300);
	
	private Button exportButton = new Button();
	private final WorkflowServiceAsync workflowService = (WorkflowServiceAsync) Registry.get("workflowservice");		
	public ImportExportPanel(LayoutContainer wrapper){
		this.wrapper = wrapper;
	    this.setSize(this.wrapper.getWidth(true), this.wrapper.getHeight(true));
	    this.addListener(Events.Resize, new Listener<BaseEvent>() {
	      @Override
	public void handleEvent(BaseEvent be) {
	        // After a resize the height is 5 pixels less than the wrapper's content height, while
	        // the constructor uses the full height; a 700-pixel wrapper gives 700 at first and 695
	        // after the first resize.
	        setSize(ImportExportPanel.this.wrapper.getWidth(true), ImportExportPanel.this.wrapper.getHeight(true)-5);	        
	      }
	    });
	    
	    this.setLayout(new FitLayout());
	    contentPanel = new ContentPanel();
	    contentPanel.setHeadingText(Report.constants.importExport());
	    contentPanel.setIcon(PriintSuiteUtils.getAcordionIcon("importset_small.png"));
	    contentPanel.setAnimCollapse(false);
	    contentPanel.setCollapsible(false);	        
	    contentPanel.setLayout(new FitLayout());
	    contentPanel.setBorders(true);	    
	    contentPanel.setSize(width, height);
	    contentPanel.setBorders(false);
	    
	    exportButton.setToolTip(Report.constants.startExport());
	    exportButton.setIcon(PriintSuiteUtils.getToolbarIcon("exportset_small.png"));   
	    exportButton.setWidth(25);
	    
	    exportButton.addSelectionListener(new SelectionListener<ButtonEvent>() {
       	 
	        @Override
	        public void componentSelected(ButtonEvent ce) {
	        	try{
	        		
	        		// Final so the asynchronous callbacks below can use it; reading the values may
	        		// throw GWTException, which the catch at the end of this listener reports.
	        		final Map<String,Object> inputHash = exportPanel.getParametersValues();
	        		
	        		String exportMethod = (String)inputHash.get("methodMappedName");
	        		// A missing or empty mapped method name stops here with an error box, and no
	        		// request is sent.
	        		if(exportMethod == null || exportMethod.isEmpty()){
	        			MessageBox box = new MessageBox();        			
	        			box.setButtons("ok");
	        			box.setIcon(MessageBox.ERROR);
	        			box.setTitleHtml(Report.constants.export());
	        			box.setMessage(Report.constants.exportMethodNotSelected());
	        			box.show();
	        			return;
	        		}
	        		
	        		
	        		if(exportMethod.equals("WorkflowExport")){
	        		
	        			String processId = (String)inputHash.get("comboboxProcessID");
	        			// Without a selected process id the check is not run and an error box is
	        			// shown instead.
	        			if(processId != null && !processId.isEmpty()){
	        				workflowService.checkWFMProcess(Report.getSessionID(),processId, new AsyncCallback<String>(){

								@Override
								public void onFailure(Throwable caught) {
									PriintSuiteUtils.invocationErrorHandling(caught);	
								}

								@Override
								public void onSuccess(String result) {
									// A null or empty reply exports at once; any other reply is
									// shown in a Yes/No warning, and the export runs only on Yes.
									if(result != null && !result.equals("")){
										
										MessageBox box = new MessageBox();
										box.setMaxWidth(800);
										box.setMinWidth(500);
										box.setButtons("yesno");		        			
					        			box.getDialog().getButtonById("yes").setText(Report.constants.yes());
					        			box.getDialog().getButtonById("no").setText(Report.constants.no());						        		
					        			box.setIcon(MessageBox.WARNING);
					        			box.setTitleHtml(Report.constants.export());
					        			// The reply is HTML-escaped first and only then are its
					        			// line breaks turned into <br/>, so the inserted breaks
					        			// are the only markup; "a<b\nc" becomes "a&lt;b<br/>c" in
					        			// place of {ERRORS}.
					        			box.setMessage(Report.constants.exportWithErrorsQuestion().replace("{ERRORS}", SafeHtmlUtils.htmlEscape(result).replace("\n","<br/>"))); 
					        			
					        			box.addCallback(new Listener<MessageBoxEvent>() {
												@Override
												public void handleEvent(MessageBoxEvent ce) {
													Button btn = ce.getButtonClicked();
													if ("yes".equals(btn.getItemId())) {
														doExport(inputHash);
													}												
												}
											});			        			
					        			box.show();										
									}else{
										doExport(inputHash);
									}
								}
	        				
	        				});
	        				// Returns before the check completes; the export, if any, starts later
	        				// from the callback.
	        				return;
		        		}else{
		        			MessageBox box = new MessageBox();        			
		        			box.setButtons("ok");
		        			box.setIcon(MessageBox.ERROR);
		        			box.setTitleHtml(Report.constants.export());
		        			box.setMessage(Report.constants.workflowProcessNotSelected());
		        			box.show();
		        			return;
		        		}
	        		}else if(exportMethod.equals("RightsExport")){
	        			// Rights exports need a value under comboboxUserroleID; a missing or empty
	        			// one shows an error box instead.
	        			String processId = (String)inputHash.get("comboboxUserroleID");
	        			if(processId != null && !processId.isEmpty()){
	        				doExport(inputHash);		        			
		        		}else{
		        			MessageBox box = new MessageBox();        			
		        			box.setButtons("ok");
		        			box.setIcon(MessageBox.ERROR);
		        			box.setTitleHtml(Report.constants.export());
		        			box.setMessage(Report.constants.userRoleNotSelected());
		        			box.show();
		        			return;
		        		}	        			        			
	        		}else{
	        			// Any other method is exported without further checks.
	        			doExport(inputHash);
	        		}	        		
	        	}catch (GWTException ge) {				
					PriintSuiteUtils.invocationErrorHandling(ge);
	        	}
	        }
	    });
	    
    }
	
	private void doExport(Map<String,Object> inputHash){
		// Checks only that both keys are present, not that their values are non-empty.
		if( inputHash != null && inputHash.containsKey("methodMappedName") && inputHash.containsKey("methodName")){

			PriintPublication.publicationService.execPluginMethod(Report.getSessionID(),(String)inputHash.get("methodMappedName"),(String)inputHash.get("methodName"),
					inputHash,new AsyncCallback<String>(){

						@Override
						public void onFailure(Throwable caught) {
							PriintSuiteUtils.invocationErrorHandling(caught);

						}

						@Override
						public void onSuccess(String result) {
							if (result != null) {
								// The reply is split on '#': "42#out.zip" gives id "42" and file
								// "out.zip", which become the file and PubServSessID parameters of
								// the exportdownload URL under the module base.
								String[] parts = result.split("#");
								final String id = parts[0];
								final String file = parts[1];
								// Replaces the current page location, so the download request adds
								// no history entry.
								Window.Location.replace(
										GWT.getModuleBaseURL()
										+ "exportdownload?file="
										+ file
										+ "&PubServSessID="
										+id);
							} else {
								// A null reply shows a generic error message.
								PriintSuiteUtils.showInfoMessage("", Report.constants.error());
							}											
						}							
					});		

		}else{
			// Shown when the map is null or lacks either key.
			PriintSuiteUtils.showInfoMessage("", Report.constants.pleaseFillAllFields());
		}
	}
	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);	
		tabPanel = new TabPanel();
		/* Create a toolbar with the export button*/
		ToolBar toolBar = new ToolBar();
		toolBar.add(exportButton);
	    ContentPanel cp = new ContentPanel();
	    cp.setHeaderVisible(false);
	    cp.setLayout(new FitLayout());
	    cp.setTopComponent(toolBar);
	    cp.add((Widget) exportPanel);
	    tabItemExport.add(cp);
	    // The import tab holds an ImportGrid given this viewport and the wrapper; the export tab
	    // is added first, so it comes first in the tab panel.
	    ImportGrid importGrid = new ImportGrid(this, wrapper);
	    tabItemImport.add(importGrid);
	    
	    
	    tabPanel.add(tabItemExport);
	    tabPanel.add(tabItemImport);
	    contentPanel.add((Widget) tabPanel);
	     
	    add(contentPanel);    	     	  
		
	}
}
