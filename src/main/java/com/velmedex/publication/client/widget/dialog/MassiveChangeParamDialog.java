/*
 * Shows, in a modal dialog sized to a surrounding container, an embedded page for changing
 * parameters of several selected tree nodes. The constructor splits the selection into
 * comma-separated document IDs and publication IDs. It passes them, with session, locale, model
 * name and mode, both in the frame URL query and as a semicolon-separated event body to AppView.
 * The dialog follows the wrapper: a window resize handler, registered on attach and removed on
 * detach, resizes the dialog to the wrapper, and the dialog's own Resize listener sizes the frame
 * 16 px smaller in each direction.
 */
package com.velmedex.publication.client.widget.dialog;

import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.google.gwt.event.logical.shared.ResizeEvent;
import com.google.gwt.event.logical.shared.ResizeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Frame;
import com.velmedex.priintsuite.client.mvc.AppView;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.report.client.Report;

import java.util.ArrayList;
import java.util.List;

/**
 * The class MassiveChangeParamDialog represent the dialog with the FrameFile for the whole page
 */
public class MassiveChangeParamDialog extends Dialog {
	
	private LayoutContainer mainPanel;
	private Frame frame;
	private LayoutContainer wrapper; 
	private ResizeHandler windowResizeHandler;
	private HandlerRegistration windowResizeRegistration;
	
	/**
	 * @param selection - The selected nodes in the tree
	 * @param wrapper - The center layout container
	 * @param locale - The current Locale
	 */
	public MassiveChangeParamDialog(List<PubTreeGridItemModel> selection, LayoutContainer wrapper, String locale, boolean isForDocuments){
	    mainPanel = new LayoutContainer(); 
	    this.wrapper = wrapper;
	    // The dialog starts at the wrapper's size. The frame starts 16 px narrower and 80 px
	    // shorter, so a 1000x700 wrapper gives a 984x620 frame.
	    this.setSize(this.wrapper.getWidth(), this.wrapper.getHeight());
	    setBodyBorder(false);
	    setLayout(new FormLayout());

	    String docList = getDocumentsSelectionList(selection);
	    String pubIDList = getPublicationsSelectionList(selection);
		// The documents and publications parameters are added only when their lists are non-empty;
		// documentmode carries isForDocuments as true or false.
		frame = new Frame(Report.getModuleUrl()+"PriintPlanner/?content=massiveParameters&modelname="+Report.getEntityModelIdentifier()+"&locale="+locale+"&sessionid="+Report.getSessionID()+(!"".equals(docList)? "&documents="+docList:"")+(!pubIDList.equals("")? "&publications="+pubIDList:"")+"&configname=parameters/change_parameters.xml&documentmode="+isForDocuments);
		frame.setHeight(this.wrapper.getHeight()  - 80 + "");
		frame.setWidth(this.wrapper.getWidth() - 16+ "");  

		setModal(true); 
		this.addListener(Events.Resize, new Listener<BaseEvent>() {
			@Override
			public void handleEvent(BaseEvent be) {
				if(null != mainPanel){
					frame.setHeight((MassiveChangeParamDialog.this.getHeight() - 16) + "");
					frame.setWidth((MassiveChangeParamDialog.this.getWidth() - 16) + "");
				}
			}
		});
		
		// Carries the same values as the frame URL, joined with ';' instead of '&'.
		AppView.setFirstEventBody("AppViewChanged;content=massiveParameters;modelname="+Report.getEntityModelIdentifier()+";locale="+locale+";sessionid="+Report.getSessionID()+(!"".equals(docList)? ";documents="+docList:"")+(!"".equals(pubIDList)? ";publications="+pubIDList:"")+";configname=parameters/change_parameters.xml;documentmode="+isForDocuments);
		// Only created here; onAttach registers it with the browser window.
		windowResizeHandler = new ResizeHandler() {
		    public void onResize(ResizeEvent arg0) {
		    	MassiveChangeParamDialog.this.setHeight(wrapper.getHeight() + "");
		    	MassiveChangeParamDialog.this.setWidth(wrapper.getWidth() + "");
		    }
		};
		
		mainPanel.add(frame, new FormData("100%"));
		add(mainPanel, new FormData("100%"));
	}
	
	/**
	 * @param selection - The selected nodes in the tree
	 * @return A string containing all document IDs
	 */
	private String getDocumentsSelectionList(List<PubTreeGridItemModel> selection){
		// Collects the IDs of nodes with type "document" in selection order and joins them with
		// commas. A null or empty selection, or one with no documents, gives "". For example,
		// document 7, publication 3 and document 9 give "7,9".
		String result = "";
		List<String> resList = new ArrayList<String>();
		
		if(null != selection && !selection.isEmpty()){
			for(PubTreeGridItemModel model : selection){
				if("document".equals(model.getNodeType())){
					resList.add(model.getId());
				}
			}
			
			if(null != resList && !resList.isEmpty()){
				int index = 0;
				for(String s : resList){
					result += s;
					// By comparing the index with the last position, a comma goes after every ID
					// but the last.
					if(index != resList.size()-1){
						result += ",";
					}
					index++;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * @param selection - The selected nodes in the tree
	 * @return A string containing all publication IDs
	 */
	private String getPublicationsSelectionList(List<PubTreeGridItemModel> selection){
		// Same as the document list but for nodes with type "publication"; the example above gives
		// "3".
		String result = "";
		List<String> resList = new ArrayList<String>();
		
		if(null != selection && !selection.isEmpty()){
			for(PubTreeGridItemModel model : selection){
				if("publication".equals(model.getNodeType())){
					resList.add(model.getId());
				}
			}
			
			if(null != resList && !resList.isEmpty()){
				int index = 0;
				for(String s : resList){
					result += s;
					if(index != resList.size()-1){
						result += ",";
					}
					index++;
				}
			}
		}
		
		return result;
	}

	@Override
	protected void onAttach() {
		super.onAttach();
		// The null check keeps a second attach from registering the handler twice.
		if (windowResizeRegistration == null) {
			windowResizeRegistration = Window.addResizeHandler(windowResizeHandler);
		}
	}

	@Override
	protected void onDetach() {
		// Removing the handler stops window resizes from resizing a detached dialog; resetting to
		// null lets a later attach register it again.
		if (windowResizeRegistration != null) {
			windowResizeRegistration.removeHandler();
			windowResizeRegistration = null;
		}
		super.onDetach();
	}

	/**
	 * Left empty so the base Dialog adds no buttons of its own.
	 */
	@Override
	protected void createButtons() {}

}
