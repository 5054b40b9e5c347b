package com.velmedex.publication.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.priint.pubserver.cometserver.businessrulesmanager.result.BusinessRuleResult;
import com.velmedex.publication.client.PublicationService;
import com.velmedex.publication.client.model.BusinessRuleResultModel;
import com.velmedex.publication.client.model.DocumentModel;
import com.velmedex.publication.client.model.MassErrorModel;
import com.velmedex.publication.client.model.MasterPageXDocumentModel;
import com.velmedex.publication.client.model.PreDuplicateDocumentModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.model.PublicationSimpleModel;
import com.velmedex.publication.client.model.PucFindAndReplaceValueModel;
import com.velmedex.report.client.model.PersonModel;
import com.velmedex.report.client.model.WorkflowModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.server.ejb.amf.result.AMFBusinessRulesResults;
import com.velmedex.server.ejb.cometData.result.ChangeStatus;
import com.velmedex.server.ejb.connection.SessionInfo;
import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;
import com.velmedex.server.entities.cometStandard.MasterPageXDocument;
import com.velmedex.server.entities.cometStandard.PucDocumentParam;
import com.velmedex.server.entities.cometStandard.PucParam;
import com.velmedex.server.entities.cometStandard.PucParamDropdownValue;
import com.velmedex.server.entities.cometStandard.PucPublication;
import com.velmedex.server.entities.cometStandard.PucPublicationParam;
import com.velmedex.server.entities.cometStandard.report.result.DuplicateResult;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmStatus;
import com.velmedex.server.exception.ServerException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJB;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * GWT RPC servlet that hands each call to the injected publishing planner facade. Except in
 * getBusinessRulesResults, failures are logged and passed to the client as GWTException.
 */
public class PublicationServiceImpl extends RemoteServiceServlet implements PublicationService {

	private static final Logger LOGGER = LoggerFactory.getLogger(PublicationServiceImpl.class);

	@EJB
	private PublishingPlannerFacadeLocal pubPlannerFacade;


	/**
	 * Set master document of a lot of documents
	 * The list of Model items can have a string for exception means: it there is a problem with it. so user can just remove this item from the list and retry
	 */
	@Override
	public List<MassErrorModel> setMasterDocumentOfDocuments(String sessionID, List<String> documentIds,
			String mastedDocumentId) throws GWTException {
		List<MassErrorModel> result = new ArrayList<MassErrorModel>();
		try {
			List<ChangeStatus> res = this.pubPlannerFacade.setMasterDocumentOfDocuments(sessionID, documentIds,
					mastedDocumentId);
			if (null != res && !res.isEmpty()) {
				// Session, person and connector are resolved only when there are status entries to
				// convert. A null or empty list gives an empty result.
				SessionInfo session = SessionInfo.requireNormalSession(sessionID, "PriintSuite");
				String personID = getPersonID(sessionID, session);
				String connector = session.getSessionProperty("connector");
				if (null == connector) {
					// Sessions without a "connector" property fall back to "comet".
					connector = "comet";
				}
				// One status map is shared by all conversions in this call.
				Map<String, WfmStatus> statusHM = new HashMap<String, WfmStatus>();
				for (ChangeStatus stat : res) {
					PubTreeGridItemModel m = convertPucDocumentToPubTreeGridItemModel(sessionID, stat.getDocument(), statusHM, connector, personID);
					// Each status entry becomes one row, with its description as the message shown
					// for that document.
					MassErrorModel errorModel = new MassErrorModel(m);
					errorModel.setExceptionMessage(stat.getDescription());
					result.add(errorModel);
				}
			}
			return result;
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
	}



	@Override
	public List<DocumentModel> getMasterDocumentsForPublications(String sessionID, List<String> pubIDs, String lang) throws GWTException {
		List<DocumentModel> result = new ArrayList<DocumentModel>();
		try {
			if (null != pubIDs && !pubIDs.isEmpty()) {
				Map<String, String> masterHash = new HashMap<String, String>();
				for (String pubId : pubIDs) {
					List<DocumentModel> outerRes = getMasterDocumentByPublicationID(sessionID, pubId, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, lang);
					if (null != outerRes && !outerRes.isEmpty()) {
						for (DocumentModel masterModel : outerRes) {
							// The map serves as a set of ids. A master document shared by several
							// publications is listed once, as first found.
							if (!masterHash.containsKey(masterModel.getId())) {
								masterHash.put(masterModel.getId(), masterModel.getId());
								result.add(masterModel);
							}
						}
					}
				}
			}
			// finally sort the collected master documents by label
			Collections.sort(result, new Comparator<DocumentModel>() {
				@Override
				public int compare(DocumentModel o1, DocumentModel o2) {
					return o1.getLabel().compareToIgnoreCase(o2.getLabel());
				}

			});
			return result;
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
	}



	@Override
	public Boolean deletePucFindandreplaceValues(String sessionID, List<PucFindAndReplaceValueModel> ids, Integer findAndReplaceID) throws GWTException {
		Boolean result = Boolean.TRUE;
		try {
			if (null != ids && !ids.isEmpty()) {
				for (PucFindAndReplaceValueModel m : ids) {
					// Each value is deleted by its own id, and only the last call's return value
					// is kept as the result.
					result = this.pubPlannerFacade.deletePucFindandreplaceValues(sessionID, m.getId(), "", "", "", "", 0, "", "", "", "");
				}
			} else {
				// With no ids given, the deletion is made by findAndReplaceID instead.
				result = this.pubPlannerFacade.deletePucFindandreplaceValues(sessionID, 0, "", "", "", "", findAndReplaceID, "", "", "", "");
			}
			return result;
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
	}



	@Override
	public String getDocumentName(String sessionID, String pluginMappedName, Map<String, Object> params) throws GWTException {
		String result = "";
		try {
			result = this.pubPlannerFacade.getDocumentName(sessionID, pluginMappedName, params);
			return result;
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
	}



	@Override
	public List<String> getDocumentNames(String sessionID, String pluginMappedName, Map<String, Object> params) throws GWTException {
		List<String> result = new ArrayList<String>();
		try {
			result = this.pubPlannerFacade.getDocumentNames(sessionID, pluginMappedName, params);
			return result;
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
	}



	@Override
	public Boolean multiDupicateDocument2(String sessionID, String newParentID, String masterDocumentID,
			List<String> namesOfDocuments, boolean saveInFileSystem, Map<String, Object> parameters, String masterPage) throws GWTException {
		Boolean result = Boolean.TRUE;
		try {

			// The key is spelled "workflowProcesID" and must match the key the client puts into
			// parameters.
			String wfProcessID = (String) parameters.get("workflowProcesID");
			// Null, empty or "0" means no workflow process. Otherwise the process must have a
			// first task with at least one mail recipient before any document is duplicated, and
			// either failure stops the call with code 2.
			if (!(null == wfProcessID || "".equals(wfProcessID) || "0".equals(wfProcessID))) {
				WorkflowModel todoModel = getFirstTodosByProcess(sessionID, wfProcessID);
				if (null == todoModel) {
					throw GWTExceptionAdapter.createGWTException(2, "PublicationService", "Can not create document because workflow process has no first task definition");
				}
				String todoID = todoModel.getId();
				List<PersonModel> storePersonList = getMailRecipientsForToDo(sessionID, todoID);
				if (storePersonList.isEmpty()) {
					throw GWTExceptionAdapter.createGWTException(2, "PublicationService", "Can not create document because workflow person list is empty");
				}
				this.pubPlannerFacade.multiDupicateDocument2(sessionID, newParentID, masterDocumentID,
						namesOfDocuments, saveInFileSystem, parameters, masterPage);
			} else {
				this.pubPlannerFacade.multiDupicateDocument2(sessionID, newParentID, masterDocumentID,
						namesOfDocuments, saveInFileSystem, parameters, masterPage);
			}
			// Always TRUE when no exception is thrown; the facade call's own return is not used.
			return result;
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
	}



	@Override
	public Boolean cloneDocuments(String sessionID, String pluginMappedName, Map<String, Object> params) throws GWTException {
		Boolean result = Boolean.TRUE;
		try {
			result = this.pubPlannerFacade.cloneDocuments(sessionID, pluginMappedName, params);
			return result;
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
	}



	@Override
	public Boolean clonePublications(String sessionID, String pluginMappedName, Map<String, Object> params) throws GWTException {
		Boolean result = Boolean.TRUE;
		try {
			result = this.pubPlannerFacade.clonePublications(sessionID, pluginMappedName, params);
			return result;
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
	}



	@Override
	public String execPluginMethod(String sessionID, String pluginMappedName, String methodName,
			Map<String, Object> params) throws GWTException {
		Object result = null;
		try {
			result = this.pubPlannerFacade.execPluginMethod(sessionID, pluginMappedName, methodName, params);
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
		// A null plugin result reaches the client as an empty string, and anything else as its
		// toString().
		return (null != result) ? result.toString() : "";
	}



	// start DuplicateService

	@Override
	public PreDuplicateDocumentModel duplicateDocumentPreCheck(String sessionID, String pluginMappedName,
			Map<String, Object> parameters) throws GWTException {
		PreDuplicateDocumentModel result = null;
		try {
			DuplicateResult res = this.pubPlannerFacade.duplicateDocumentPreCheck(sessionID, pluginMappedName,
					parameters);
			// A null check result is passed on as null, not as an empty model.
			if (null != res) {
				result = new PreDuplicateDocumentModel();
				result.setType(res.getType());
				result.setTitle(res.getTitle());
				result.setMessage(res.getMessage());
			}
			return result;
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
	}


	// End DuplicateService



	@Override
	public Boolean delParamPreCheck(String sessionID, List<Integer> paramIDs) throws GWTException {
		Boolean result = Boolean.TRUE;
		try {
			if (null != paramIDs && !paramIDs.isEmpty()) {
				// The loop stops at the first parameter still used by a publication or a document,
				// so the answer is FALSE as soon as one is found. A null or empty list yields
				// TRUE.
				for (int index = 0; (index < paramIDs.size()) && result; index++) {
					Integer paramID = paramIDs.get(index);
					PucPublicationParam[] paramPubs = this.pubPlannerFacade.getPucPublicationParam(sessionID, -1,
							paramID, "", "", "", 0, "", "", "", "", 0, "", "", "", "");
					if (null != paramPubs && paramPubs.length > 0) {
						// the param is still acitve in some publications
						result = Boolean.FALSE;
					} else {
						PucDocumentParam[] paramDocs = this.pubPlannerFacade.getPucDocumentParam(sessionID, -1, paramID,
								"", "", "", 0, "", "", "", "", 0, "", "", "", "");
						if (null != paramDocs && paramDocs.length > 0) {
							// the param is still active in some documents
							result = Boolean.FALSE;
						}
					}
				}
			}
			return result;
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
	}



	/**
	 * Unlike the other methods, a ServerException here does not reach the client. The models
	 * collected up to that point are returned instead, possibly an empty list.
	 */
	@Override
	public List<BusinessRuleResultModel> getBusinessRulesResults(String sessionID, List<Integer> rulesIds,
			String documentId, int spreadIndex, boolean showValid, boolean showWarnings) throws GWTException {

		List<BusinessRuleResultModel> businessRuleResultModels = new ArrayList<BusinessRuleResultModel>();
		try {
			AMFBusinessRulesResults result = null;
			// A spreadIndex of -1 asks for the results of the whole document; any other value
			// restricts them to that spread.
			if (-1 != spreadIndex) {
				result = this.pubPlannerFacade.getBusinessRulesResultsForSpread(sessionID, rulesIds, documentId, spreadIndex);
			} else {
				result = this.pubPlannerFacade.getBusinessRulesResults(sessionID, rulesIds, documentId);
			}
			if (null != result) {
				List<BusinessRuleResult> businessRuleResults = result.getBusinessRulesResults();
				for (BusinessRuleResult brr : businessRuleResults) {
					BusinessRuleResultModel businessRuleResultModel = new BusinessRuleResultModel();
					// Shifts the spread id up by one before it goes to the client, so a spread
					// reported as 0 is shown as 1.
					businessRuleResultModel.setSpreadID(brr.getSpreadID().intValue()+1);
					businessRuleResultModel.setRuleName(brr.getRule().getName());
					businessRuleResultModel.setDescription(brr.getDescription());
					businessRuleResultModel.setStatus(brr.getStatus().toString());

					// Errors are always returned. Warnings are returned only when showWarnings is
					// set, OK results only when showValid is set, and any other status is dropped.
					if ("ERROR".equals(businessRuleResultModel.getStatus())) {
						businessRuleResultModels.add(businessRuleResultModel);
					} else if ("WARNING".equals(businessRuleResultModel.getStatus()) && showWarnings) {
						businessRuleResultModels.add(businessRuleResultModel);
					} else if ("OK".equals(businessRuleResultModel.getStatus()) && showValid) {
						businessRuleResultModels.add(businessRuleResultModel);
					}
				}
			}
		} catch (ServerException e) {
			e.printStackTrace();
		}
		return businessRuleResultModels;
	}



	@Override
	public List<MassErrorModel> setWorkflowProcessForDocuments(String sessionID, List<String> documentIds,
			String processID, String url) throws GWTException {
		List<MassErrorModel> result = new ArrayList<MassErrorModel>();
		try {
			List<ChangeStatus> res = this.pubPlannerFacade.setWorkflowProcessForDocuments(sessionID, documentIds,
					processID, url);
			if (null != res && !res.isEmpty()) {
				SessionInfo session = SessionInfo.requireNormalSession(sessionID, "PriintSuite");
				String personID = getPersonID(sessionID, session);
				String connector = session.getSessionProperty("connector");
				if (null == connector) {
					connector = "comet";
				}
				Map<String, WfmStatus> statusHM = new HashMap<String, WfmStatus>();
				for (ChangeStatus stat : res) {
					PubTreeGridItemModel m = convertPucDocumentToPubTreeGridItemModel(sessionID, stat.getDocument(), statusHM, connector, personID);
					MassErrorModel errorModel = new MassErrorModel(m);
					errorModel.setExceptionMessage(stat.getDescription());
					result.add(errorModel);
				}
			}
			return result;
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
	}



	/**
	 * Calls the facade's setWorkflowProcessForDocument for a single document, with an empty url.
	 */
	public String setWorkflowStepForDocument(String sessionID, String documentID, String processID) throws GWTException {
		try {
			ChangeStatus res = this.pubPlannerFacade.setWorkflowProcessForDocument(sessionID, documentID, processID, "");
			// A missing status or a missing description becomes "".
			if (null == res || null == res.getDescription()) {
				return "";
			}
			return res.getDescription();
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}

	}



	@Override
	public String setWorkflowProcessForPublication(String sessionID, String publicationID, String processID)
			throws GWTException {
		try {
			ChangeStatus res = this.pubPlannerFacade.setWorkflowProcessForPublication(sessionID, publicationID, processID);
			if (null == res || null == res.getDescription()) {
				return "";
			}
			return res.getDescription();
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}

	}



	@Override
	public List<MassErrorModel> setWorkflowStepForDocuments(String sessionID, List<String> documentIds,
			String stepsNameOrId, String url, boolean searchById) throws GWTException {
		List<MassErrorModel> result = new ArrayList<MassErrorModel>();
		try {
			List<ChangeStatus> res = this.pubPlannerFacade.setWorkflowStepForDocuments(sessionID, documentIds,
					stepsNameOrId, url, searchById);
			if (null != res && !res.isEmpty()) {
				SessionInfo session = SessionInfo.requireNormalSession(sessionID, "PriintSuite");
				String personID = getPersonID(sessionID, session);
				String connector = session.getSessionProperty("connector");
				if (null == connector) {
					connector = "comet";
				}
				Map<String, WfmStatus> statusHM = new HashMap<String, WfmStatus>();
				for (ChangeStatus stat : res) {
					PubTreeGridItemModel m = convertPucDocumentToPubTreeGridItemModel(sessionID, stat.getDocument(), statusHM, connector, personID);
					MassErrorModel errorModel = new MassErrorModel(m);
					errorModel.setExceptionMessage(stat.getDescription());
					result.add(errorModel);
				}
			}
			return result;
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
	}



	@Override
	public List<MasterPageXDocumentModel> getMasterPageForDocument(String sessionID, String documentID)
			throws GWTException {
		List<MasterPageXDocumentModel> result = new ArrayList<MasterPageXDocumentModel>();
		try {
			String paramMasterPagename = this.pubPlannerFacade.getParameterMasterpageName(sessionID);

			if (null != paramMasterPagename && !"".equals(paramMasterPagename)) {
				PucParam[] params = this.pubPlannerFacade.getPucParam(sessionID, 0, "", "", paramMasterPagename, 0, 0,
						0, 0, "", "", "", 0, "", 0, 0, "", "", "", "", 0);

				if (null != params && params.length > 0) {
					// Only the first matching parameter is looked at.
					PucParam param = params[0];
					if (null != param) {
						// Type 2 is handled as a dropdown parameter whose values are the choices.
						// Every other case reads the document's masterpagexdocument rows instead.
						if (2 == param.getType()) {
							// this is a drop down prameter
							PucParamDropdownValue[] ddValues = this.pubPlannerFacade.getPucParamDropDownValue(sessionID,
									0, "", "", "", param.getPucparamdropdownID(), 0, "", "", "", "");
							if (null != ddValues && ddValues.length > 0) {
								for (int index = 0; index < ddValues.length; index++) {
									PucParamDropdownValue ddValue = ddValues[index];
									if (null != ddValue) {
										MasterPageXDocumentModel m = new MasterPageXDocumentModel();
										m.setID(ddValue.getId());
										m.setDocumentID(documentID);
										// real masterpage (b- number) and
										// masterpage name (from dropdown
										// value) differ
										m.setMasterPage(ddValue.getIValue());
										// The id of the dropdown value as a string, so an id of 17
										// becomes "17".
										m.setRealMasterPage(ddValue.getId() + "");
										result.add(m);

									}
								}
							}

						} else {
							// this is not a drop down paramerter
							// so take values from masterpagexdocument table
							result.addAll(getMasterPageParamCombo(sessionID, documentID));
						}
					} else {
						// param is null
						result.addAll(getMasterPageParamCombo(sessionID, documentID));
					}
				} else {
					// params are null
					result.addAll(getMasterPageParamCombo(sessionID, documentID));
				}
			} else {
				// paramname is null
				result.addAll(getMasterPageParamCombo(sessionID, documentID));
			}
			return result;
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
	}



	/**
	 * Builds one model per non-null masterpagexdocument row of the document; a null or empty
	 * result gives an empty list.
	 */
	private List<MasterPageXDocumentModel> getMasterPageParamCombo(String sessionID, String documentID) throws Exception {
		List<MasterPageXDocumentModel> result = new ArrayList<MasterPageXDocumentModel>();
		List<MasterPageXDocument> res = this.pubPlannerFacade.getMasterPageXDocument(sessionID, -1, documentID, "");
		if (null != res && !res.isEmpty()) {
			for (MasterPageXDocument x : res) {
				if (null != x) {
					MasterPageXDocumentModel m = new MasterPageXDocumentModel();
					m.setID(x.getId());
					m.setDocumentID(x.getDocumentId());
					m.setMasterPage(x.getMasterPage());
					// Here the shown and the real masterpage are the same value.
					m.setRealMasterPage(x.getMasterPage());
					result.add(m);
				}
			}
		}
		return result;
	}



	@Override
	public List<PublicationSimpleModel> getPublictionsByPublication(String sessionID, String publicationID,
			String emptyText, String pathPrefix, List<String> ids) throws GWTException {
		List<PublicationSimpleModel> models = new ArrayList<PublicationSimpleModel>();

		String personID = "";
		List<String> teamIdsList = new ArrayList<String>();
		try {
			// Person and teams are resolved first, in their own try, so the rights check below can
			// use them; a failure here ends the call.
			SessionInfo session = this.pubPlannerFacade.getSessionInfo(sessionID);

			personID = getPersonIdByLogin(sessionID, session.getLogin());
			teamIdsList = getTeamListByPerson(sessionID, personID);

		} catch (ServerException ex) {

			LOGGER.error("Error:" + ex.getMessage(), ex);
			throw GWTExceptionAdapter.createGWTException(ex);
		}

		try {
			SessionInfo session = this.pubPlannerFacade.getSessionInfo(sessionID);
			PucPublication[] pubs = this.pubPlannerFacade.getPucPublications(sessionID, publicationID);
			if (null != pubs && pubs.length > 0) {
				List<PucPublication> pubsList = new ArrayList<PucPublication>();
				for (int i = 0; i < pubs.length; i++) {
					pubsList.add(pubs[i]);
				}
				// now sort
				Collections.sort(pubsList, new Comparator<PucPublication>() {

					@Override
					public int compare(PucPublication o1, PucPublication o2) {
						// Ascending by the sort field.
						return Integer.compare(o1.getSort(), o2.getSort());
					}
				});
				String connector = session.getSessionProperty("connector");
				if (null == connector) {
					connector = "comet";
				}
				for (PucPublication pub : pubsList) {
					// Publications that fail the rights check for the person or the teams are left
					// out.
					if (null != pub && checkRigths(sessionID, personID, teamIdsList, connector, pub.getId())) {
						PublicationSimpleModel simpModel = new PublicationSimpleModel();
						simpModel.setName(pub.getLabel());
						// For example, prefix "Root" and label "Spring" give "Root/Spring".
						simpModel.setPath(pathPrefix + "/" + pub.getLabel());
						if (null != ids && !ids.isEmpty()) {
							for (String someID : ids) {
								simpModel.addID(someID);
							}
						}
						// The caller's ids are added in order, followed by publicationID.
						simpModel.addID(publicationID);
						simpModel.setID(pub.getId());
						models.add(simpModel);
					}
				}
			}

		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		// The placeholder is inserted at index 0 after sorting and the rights filter, and carries
		// a name only, with no id or path.
		if (null != emptyText && !"".equals(emptyText)) {
			PublicationSimpleModel localModel = new PublicationSimpleModel();
			localModel.setName(emptyText);
			models.add(0, localModel);
		}
		return models;
	}

}
