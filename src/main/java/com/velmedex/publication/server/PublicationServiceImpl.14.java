package com.velmedex.publication.server;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.velmedex.publication.client.PublicationService;
import com.velmedex.publication.client.model.DocumentModel;
import com.velmedex.publication.client.model.ExtendSimpleModel;
import com.velmedex.publication.client.model.LibraryAssetXdocumentModel;
import com.velmedex.publication.client.model.ParamModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.model.PucParamDropdownModel;
import com.velmedex.publication.client.model.PucParamDropdownValueModel;
import com.velmedex.publication.client.model.SimpleModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.server.ejb.amf.input.StatusObjectInputAMF;
import com.velmedex.server.ejb.amf.result.StatusObjectlistAMF;
import com.velmedex.server.ejb.cometData.ListResult;
import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;
import com.velmedex.server.entities.cometStandard.PucParam;
import com.velmedex.server.entities.cometStandard.PucParamDropdown;
import com.velmedex.server.entities.cometStandard.PucParamDropdownValue;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmPerson;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmProcess;
import com.velmedex.server.exception.ServerException;
import com.velmedex.server.utils.CASUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJB;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * GWT RPC servlet for the publication client. Every call delegates to the injected planner facade
 * and turns a ServerException into a GWTException for the client.
 */
public class PublicationServiceImpl extends RemoteServiceServlet implements PublicationService {

    /** Logger instance. */
	private final static Logger LOGGER = LoggerFactory
			.getLogger(PublicationServiceImpl.class);
	/** Ejb access. */
	@EJB
	private PublishingPlannerFacadeLocal pubPlannerFacade;

    /**
     * Builds the label/value rows for one publication. The rows are added in display order. A row
     * whose translation is missing falls back to an English caption.
     */
    @Override
    public List<ExtendSimpleModel> getPublicationDetails(final String sessionID,
			final PubTreeGridItemModel publicationModel, Map<String, String> translationHash)
			throws GWTException {
		LOGGER.trace("getPublicationDetails()");
		List<ExtendSimpleModel> result = new ArrayList<ExtendSimpleModel>();

		// Only ServerException is converted. A null translationHash or a null item id throws
		// NullPointerException, which reaches the client unwrapped.
		try {
			if (publicationModel != null) {
				// The publication is looked up among its parent's children, so the parent id must
				// be set on the model.
				ListResult[] docs = pubPlannerFacade.getTree(sessionID,
						publicationModel.getParentID(), "publication", 2,
						"", "", false,150, "", "", "", "");
				if (docs != null) {
					for (int index = 0; index < docs.length; index++) {
						ListResult item = docs[index];
						// Only rows of type "publication" with the requested id are used. If
						// several match, the whole block of rows is added once per match.
						if (item != null
								&& "publication".equals(item.getItemType())
								&& item.getId().equals(
										publicationModel.getId())) {
							result.add(new ExtendSimpleModel("name", item
									.getLabel(),translationHash.get("name")!=null?translationHash.get("name"):"Name"));
							result.add(new ExtendSimpleModel("description", item
									.getDescription() != null ? item
									.getDescription() : "",translationHash.get("description")!=null?translationHash.get("description"):"Description"));
							result.add(new ExtendSimpleModel("sort", item
									.getSort()
									+ "",translationHash.get("sort")!=null?translationHash.get("sort")+"":"Sort"));
							result.add(new ExtendSimpleModel(
									"publicationtype", item
											.getPublicationTypeLabel(),translationHash.get("publicationtype")!=null?translationHash.get("publicationtype")+"":"Publication type"));
							// The status query is for this one object only, so only the first
							// answer entry is read below.
							StatusObjectInputAMF[] listOfStatusObjectInputAMF = new StatusObjectInputAMF[1];
							StatusObjectInputAMF statusDoc = new StatusObjectInputAMF();
							statusDoc.setKeyname("status");
							statusDoc.setKeynameOfObject("publication");
							statusDoc.setObjectID(item.getId());
							listOfStatusObjectInputAMF[0] = statusDoc;
							//HERE WE ARE ADDING THE PROCESS NAME
							WfmProcess process = pubPlannerFacade
									.getWfmProcessForDocument(sessionID, item.getId());
							// The workflow row is added only when a process exists. A process with
							// no name shows "unknown". The translation key "wokflowname" is the
							// key looked up, spelled as it is.
							if(null!=process){
								result.add(new ExtendSimpleModel("publicationWorkflow", null!=process.getName()?process.getName():"unknown", translationHash.get("wokflowname")!=null?translationHash.get("wokflowname"):"Workflow name:"));
							}
							// Read the current status from ws
							// wf
							StatusObjectlistAMF[] listOfStatusObjectAMF = pubPlannerFacade
									.getStatusOfObject(sessionID,
											listOfStatusObjectInputAMF);
							// The status row is skipped when the facade returns null or no
							// entries.
							if (listOfStatusObjectAMF != null
									&& listOfStatusObjectAMF.length > 0) {
								result.add(new ExtendSimpleModel("status",
										listOfStatusObjectAMF[0].getLabel() != null ? listOfStatusObjectAMF[0]
												.getLabel() : "",translationHash.get("status")!=null?translationHash.get("status")+"":"Status"));
							}
							// When no person matches a login, the raw login is shown instead of a
							// name.
							WfmPerson personCreatedBy = pubPlannerFacade
									.getPersonByLogin(sessionID,
											item.getCreatedBy());
							WfmPerson personUpdatedBy = pubPlannerFacade
									.getPersonByLogin(sessionID,
											item.getUpdatedBy());
							// Created by ->getPersonByLogin(sessionID,
							// item.getCreatedBy())
							result.add(new ExtendSimpleModel("createdbymodel",
									personCreatedBy != null ? personCreatedBy
											.getName() : item.getCreatedBy(),translationHash.get("createdbymodel")!=null?translationHash.get("createdbymodel")+"":"Created by"));

							// Created on
							result.add(new ExtendSimpleModel("createdonmodel",
									CASUtils.getFormattedYMDHMSDate(
											item.getCreatedOn(), true),translationHash.get("createdonmodel")!=null?translationHash.get("createdonmodel")+"":"Created on"));
							// Update by ->getPersonByLogin(sessionID,
							// item.getUpdatedBy())
							result.add(new ExtendSimpleModel("updatebymodel",
									personUpdatedBy != null ? personUpdatedBy
											.getName() : item.getUpdatedBy(),
											translationHash.get("updatebymodel")!=null?translationHash.get("updatebymodel")+"":"Update by"));
							// Updated on
							result.add(new ExtendSimpleModel("updateonmodel",
									CASUtils.getFormattedYMDHMSDate(
											item.getUpdatedOn(), true),translationHash.get("updateonmodel")!=null?translationHash.get("updateonmodel")+"":"Update on"));
						}

					}
				}
			}
			return result;
		} catch (final ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

    @Override
    public Boolean preCheckTreeElement(String sessionID, String publicationID,
			Boolean recursive) throws GWTException {
		LOGGER.trace("preCheckTreeElement()");
		Boolean result = Boolean.TRUE;
		try {
			result = pubPlannerFacade.preCheckTreeElement(sessionID, publicationID, recursive);
			return result;
		} catch (final ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			result = Boolean.FALSE;
			throw GWTExceptionAdapter.createGWTException(e);

		}
	}

    @Override
    public Boolean preCheckDocumentCloseOpenBy(final String sessionID, final String documentID)
			throws GWTException {
		LOGGER.trace("preCheckDocumentCloseOpenBy()");
		Boolean result = Boolean.TRUE;
		try {
			result = pubPlannerFacade.preCheckDocumentCloseOpenBy(sessionID, documentID);
			return result;
		} catch (final ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			result = Boolean.FALSE;
			throw GWTExceptionAdapter.createGWTException(e);

		}
	}

    @Override
    public Boolean preCheckDocumentCloseOpenOn(final String sessionID, final String documentID)
			throws GWTException {
		LOGGER.trace("preCheckDocumentCloseOpenOn()");
		Boolean result = Boolean.TRUE;
		try {
			result = pubPlannerFacade.preCheckDocumentCloseOpenOn(sessionID, documentID);
			return result;
		} catch (final ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			result = Boolean.FALSE;
			throw GWTExceptionAdapter.createGWTException(e);

		}
	}

    @Override
    public List<SimpleModel> getMasterPagesNames(final String sessionID, final String documentID,
            final String spreadID) throws GWTException {
		LOGGER.trace("getMasterPagesNames()");
		List<SimpleModel> result = new ArrayList<SimpleModel>();

		return result;
	}

    /**
     * Allows only ASCII digits, A-Z, a-z, '_', '.', '-' and the umlauts ä, Ä, ö, Ö, ü, Ü. For
     * example, "Plan_2.ä" passes and "Plan 2" fails on the space.
     */
    @Override
    public Boolean documentNamePreCheck(String sessionID, String documentName) throws GWTException {
    	   Boolean result = Boolean.TRUE;
    	   try {
    		// An empty name passes. A null name throws NullPointerException here, which is wrapped
    		// with code -1.
    		int length=   documentName.length();
    		for (int index = 0; index < length; index++) {
    			char s = documentName.charAt(index);
    			if((s >= 48 && s <=57) ||(s >= 65 && s <=90)||(s >= 97 && s <=122)||(s == 95)||(s == 46)||(s == 45)||(s == 228)||(s == 196)||(s == 246)||(s == 214)||(s == 252)||(s == 220)){
    				//nothing to do, character is allowed
    			}else{
    				result = Boolean.FALSE;
    				return result;
    			}
    		}
		} catch (Exception e) {
    		LOGGER.error("Error:" + e.getMessage(), e);
    		throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
    	}
    	return result;
    }
    
    @Override
    public String markDeleteTreeElements(final String sessionID,
			final List<PubTreeGridItemModel> models) throws GWTException {
		// Stays "0" when the list is null, empty, or holds only null models.
		String retValue = "0";
		try {
			if(models!=null&&!models.isEmpty()){
				for(PubTreeGridItemModel model : models){
					if(model!=null){
						boolean b= pubPlannerFacade.markDeleteTreeElement(sessionID, model.getNodeType(), model.getId());
						if(b){
							retValue="1";
						}else{
							retValue="0";
						}
					}
				}
			}
			
		} catch (final ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);

		}
		return retValue;
	}
    
    /**
     * Returns FALSE when any master document's label2 equals the name exactly (case-sensitive),
     * and TRUE otherwise, including when there are no master documents.
     */
    @Override
    public Boolean checkMasterDocuments(String sessionID, String masterDocName) throws GWTException {
    	try {
			List<DocumentModel> models = getAllMasterDocument(sessionID, true, false);
			if(null!=models&&!models.isEmpty()){
				for(DocumentModel dm : models){
					if(null!=dm&&null!=dm.getLabel2()&&dm.getLabel2().equals(masterDocName)){
						return Boolean.FALSE;
					}
				}
			}
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
    		throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
    	return Boolean.TRUE;
    }
    
    /**
     * Returns TRUE for a null or empty list. Stops at the first element that fails.
     */
    @Override
    public Boolean preCheckTreeElements(final String sessionID,
			final List<PubTreeGridItemModel> modelList, final Boolean recursive)
			throws GWTException {
		LOGGER.trace("preCheckTreeElements()");
		Boolean result = Boolean.TRUE;
		try {
			if(modelList!=null&&!modelList.isEmpty()){
				for(PubTreeGridItemModel model : modelList){
					if(model!=null){
						// Only documents honour the caller's recursive flag. Every other node type
						// is always checked recursively.
						if("document".equals(model.getNodeType())){
							result = pubPlannerFacade.preCheckTreeElement(sessionID, model.getId(), recursive);
						}else{
							result = pubPlannerFacade.preCheckTreeElement(sessionID, model.getId(), true);
						}
						if(!result){
							break;
						}
					}					
				}
			}
			return result;
		} catch (final ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			result = Boolean.FALSE;
			throw GWTExceptionAdapter.createGWTException(e);

		}
	}
    
    @Override
    public List<LibraryAssetXdocumentModel> getLibraryAssets(String sessionID,
			String documentID, String spreadID, String pageID, String servletPefix)
			throws GWTException {
		LOGGER.info("getLibraryAssets(" + documentID + ", " + spreadID + ", "
				+ pageID + ")");
		List<LibraryAssetXdocumentModel> result = new ArrayList<LibraryAssetXdocumentModel>();		
		
		return result;
	}
    
    /**
     * When emptyText is not "", a placeholder entry with ID -1 and type 0 is put first. A null
     * emptyText also adds it, with a null name.
     */
    @Override
    public List<ParamModel> getAllParams(String sessionID,
    		Map<String, String> translationHash, String emptyText, boolean withoutDuplicate, boolean withDeleted)throws GWTException {
    	LOGGER.trace("getAllParams()");
    	// Name -> whether the first entry with that name has already been renamed. FALSE means
    	// seen once and not yet suffixed.
    	Map<String, Boolean> uses = new HashMap<String, Boolean>();
    	
    	List<ParamModel> result = new ArrayList<ParamModel>();
    	if(!"".equals(emptyText)){
    		ParamModel pm = new ParamModel();
    		pm.setName(emptyText);
    		pm.setID(-1);
    		pm.setType(0);
    		result.add(pm);
    	}
    	try {

    		PucParam[] params = pubPlannerFacade.getAllPucParam(sessionID);
    		if(params!=null&&params.length>0){
    			for(int index = 0; index < params.length; index++){
    				PucParam param = params[index];
    				// Deleted params (deleted != 0) are dropped unless withDeleted is set.
    				if(param!=null && 
    						(withDeleted || param.getDeleted() == 0)){
    					// Makes two person lookups per param, so the cost grows with the list.
    					WfmPerson personCreatedBy = pubPlannerFacade.getPersonByLogin(sessionID, param.getCreatedby());
    					WfmPerson personUpdatedBy = pubPlannerFacade.getPersonByLogin(sessionID, param.getUpdatedby());
    					ParamModel m = new ParamModel();
    					m.setPersonCreatedBy(null!=personCreatedBy?personCreatedBy.getName():param.getCreatedby());
						m.setPersonUpatedBy(null!=personUpdatedBy?personUpdatedBy.getName():param.getUpdatedby());
						m.setID(param.getId());
    					m.setName(param.getName());
    					m.setType(param.getType());
    					m.setWidth(param.getWidth());
    					m.setHeight(param.getHeight());
    					m.setHelptext(param.getHelptext());
    					m.setGroupName(param.getGroupname());
    					m.setIdentifier(param.getIdentifier());
    					m.setDEFAULTcheckbox(param.getDefaultCheckbox());
    					m.setDEFAULTTextValue(param.getDefaultTextValue());
    					m.setDEFAULTTextValue2(param.getDefaultTextValue2());
    					m.setDEFAULTTextValue3(param.getDefaultTextValue3());
    					m.setMountofTextfields(param.getMountofTextfields());
    					m.setPucparamDEFAULTddValueID(param.getPucparamDefaultDDValueID());
    					m.setPucparamdropdownID(param.getPucparamdropdownID());
    					m.setCreatedby(param.getCreatedby());
    					m.setCreatedon(CASUtils.getFormattedYMDHMSDate(param.getCreatedon(), false));
    					m.setUpdatedby(param.getUpdatedby());
    					m.setUpdatedon(CASUtils.getFormattedYMDHMSDate(param.getUpdatedon(), false));
    					m.setIdentifier(param.getIdentifier());
    					// The type caption is translated using the type number as the key. It
    					// falls back to the number itself.
    					m.setTypename(translationHash.get(param.getType()+"")!=null?translationHash.get(param.getType()+""):param.getType()+"");
    					m.setEntityID(param.getEntityID()+"");
    					m.setRecordStringID(null!=param.getRecordstringID()?param.getRecordstringID():"");
    					m.setEntityModel(null!=param.getEntityModel()?param.getEntityModel():"");
    					
    					// Clashing names get " | identifier" appended. With three params named
    					// "Color" and identifiers A, B, C, the result is "Color | A", "Color | B"
    					// and "Color | C". A name seen only once stays unchanged.
    					if(withoutDuplicate){
    						if(uses.containsKey(param.getName())){
    							// The first entry is renamed only once. After renaming it no
    							// longer matches the plain name, so a second lookup would find
    							// nothing. The lookup must also run before m is renamed or added.
    							if(uses.get(param.getName()) != true){
    								ParamModel oldModel = getParamModelFromResult(m.getName(), result);
    								oldModel.setName(oldModel.getName() + " | " + oldModel.getIdentifier());
    								uses.put(param.getName(), Boolean.TRUE);
    							}
    							m.setName(m.getName() + " | " + m.getIdentifier());
    						}else{
    							uses.put(param.getName(), Boolean.FALSE);
    						}
    						result.add(m);
    					}else{
    						result.add(m);
    					}

    				}
    			}
    		}
    		return result;
    	} catch (final ServerException e) {
    		LOGGER.error("Error:" + e.getMessage(), e);
    		throw GWTExceptionAdapter.createGWTException(e);

    	} catch (Exception e) {
    		LOGGER.error("Error:" + e.getMessage(), e);
    		throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
    	}
    }

	/**
	 * Returns the first model in the list with the given name, or null.
	 */
	private ParamModel getParamModelFromResult(String name, List<ParamModel> result){
		for(ParamModel paramModel : result){
			// A model with a null name in the list throws NullPointerException.
			if(paramModel.getName().equals(name)){
				return paramModel;
			}
		}
		return null;
	}
	
	/**
	 * Lists all dropdown definitions. Creator and updater names fall back to the raw login when no
	 * person matches.
	 */
	@Override
    public List<PucParamDropdownModel> getAllDropDown(String sessionID)throws GWTException {
    	LOGGER.trace("getAllDropDown()");
    	List<PucParamDropdownModel> result = new ArrayList<PucParamDropdownModel>();
    	try {

    		PucParamDropdown[] dropDowns = pubPlannerFacade.getPucParamDropDown(sessionID, 0, "", "", "", "", "", "");
    		
    		if(dropDowns!=null&&dropDowns.length>0){
    			for(int index = 0; index < dropDowns.length; index++){
    				PucParamDropdown dropDown = dropDowns[index];
    				if(dropDown!=null){
    					WfmPerson personCreatedBy = pubPlannerFacade.getPersonByLogin(sessionID, dropDown.getCreatedby());
    					WfmPerson personUpdatedBy = pubPlannerFacade.getPersonByLogin(sessionID, dropDown.getUpdatedby());
    					PucParamDropdownModel m = new PucParamDropdownModel();
    					m.setId(dropDown.getId());
    					m.setName(dropDown.getName());
    					m.setHelptext(dropDown.getHelptext());
    					m.setCreatedby(dropDown.getCreatedby());
    					m.setCreatedon(CASUtils.getFormattedYMDHMSDate(dropDown.getCreatedon(), false));
    					m.setUpdatedby(dropDown.getUpdatedby());
    					m.setUpdatedon(CASUtils.getFormattedYMDHMSDate(dropDown.getUpdatedon(), false));
    					m.setPersonCreatedBy(null!=personCreatedBy?personCreatedBy.getName():dropDown.getCreatedby());
    					m.setPersonUpatedBy(null!=personUpdatedBy?personUpdatedBy.getName():dropDown.getUpdatedby());
    					result.add(m);
    				}
    			}
    		}
    		return result;
    	} catch (final ServerException e) {
    		LOGGER.error("Error:" + e.getMessage(), e);
    		throw GWTExceptionAdapter.createGWTException(e);

    	} catch (Exception e) {
    		LOGGER.error("Error:" + e.getMessage(), e);
    		throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
    	}
    }
	
	/**
	 * An ID of -1 returns an empty list without calling the facade.
	 */
	@Override
	public List<PucParamDropdownValueModel> getAllDropDownDefValue(
			String sessionID, int paramDropDownID, boolean forCombo)throws GWTException {
		LOGGER.trace("getAllDropDownDefValue()");
    	List<PucParamDropdownValueModel> result = new ArrayList<PucParamDropdownValueModel>();
    	try {
    		
    		if(paramDropDownID!=-1){
    			PucParamDropdownValue[] dropDowns = pubPlannerFacade.getPucParamDropDownValue(sessionID, 0, "", "", "", paramDropDownID, 0, "", "", "", "");
    			if(dropDowns!=null&&dropDowns.length>0){
        			for(int index = 0; index < dropDowns.length; index++){
        				PucParamDropdownValue dVal = dropDowns[index];
        				if(dVal!=null){
        					PucParamDropdownValueModel m = new PucParamDropdownValueModel();
        					m.setId(dVal.getId());
        					// Each value must carry its dropdown. A null one throws
        					// NullPointerException, which is wrapped with code -1.
        					m.setIParamDropDownID(dVal.getPucParamDropdown().getId());
        					m.setIValue(dVal.getIValue());
        					m.setIValue2(dVal.getIValue2());
        					m.setIValue3(dVal.getIValue3());
        					// In combo mode only IValue is overwritten, and IValue2 and IValue3
        					// keep their raw values. For example, with values "", "B", "C" the
        					// combo shows "B". If all three are empty it shows "".
        					if(forCombo){
        						// first non-empty of the three values is shown in the combo
        						String value = "";
        						// Set to 1 once a value is chosen, so later fields don't override
        						// it.
        						int indexV = 0;
        						if(dVal.getIValue() != null && !"".equals(dVal.getIValue())){
        							value = dVal.getIValue();
        							indexV = 1;
        						}
        						if(dVal.getIValue2() != null && !"".equals(dVal.getIValue2()) && indexV != 1){
        							value = dVal.getIValue2();
        							indexV = 1;
        						}
        						if(dVal.getIValue3() != null && !"".equals(dVal.getIValue3()) && indexV != 1){
        							value = dVal.getIValue3();
        						}
        						m.setIValue(value);
        					}
        					m.setSort(dVal.getSort());	        					
        					m.setCreatedby(dVal.getCreatedby());
        					m.setCreatedon(CASUtils.getFormattedYMDHMSDate(dVal.getCreatedon(), false));
        					m.setUpdatedby(dVal.getUpdatedby());
        					m.setUpdatedon(CASUtils.getFormattedYMDHMSDate(dVal.getUpdatedon(), false));
        					result.add(m);
    					}
    				}
    			}

    		}
    		
    		return result;
    	} catch (final ServerException e) {
    		LOGGER.error("Error:" + e.getMessage(), e);
    		throw GWTExceptionAdapter.createGWTException(e);

    	} catch (Exception e) {
    		LOGGER.error("Error:" + e.getMessage(), e);
    		throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
    	}
	}	
}
