package com.velmedex.publication.server;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.velmedex.cas.server.Constants;
import com.velmedex.publication.client.PublicationService;
import com.velmedex.publication.client.model.DetailSearchDocumentsFilter;
import com.velmedex.publication.client.model.DocumentModelWithParam;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.report.client.model.StatusModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.server.ejb.amf.input.StatusObjectInputAMF;
import com.velmedex.server.ejb.amf.result.StatusObjectlistAMF;
import com.velmedex.server.ejb.connection.SessionInfo;
import com.velmedex.server.ejb.document.DocumentStatus;
import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;
import com.velmedex.server.ejb.indesignserver.proxy.CometOfflineConnector;
import com.velmedex.server.entities.cometStandard.PucDocument;
import com.velmedex.server.entities.cometStandard.PucDocumentParam;
import com.velmedex.server.entities.cometStandard.PucFile;
import com.velmedex.server.entities.cometStandard.PucParam;
import com.velmedex.server.entities.cometStandard.PucParamDropdownValue;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmAction;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmPerson;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmStatus;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmTeamxperson;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmTodo;
import com.velmedex.server.exception.ServerException;
import com.velmedex.server.utils.CASUtils;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJB;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PublicationServiceImpl extends RemoteServiceServlet implements PublicationService {

	private static final Logger LOGGER = LoggerFactory.getLogger(PublicationServiceImpl.class);

	@EJB
	private PublishingPlannerFacadeLocal pubPlannerFacade;

	/**
	 * Builds one "document" node for the tree grid. Most facade failures are logged and rethrown
	 * as GWTException. statusHM is filled as a status cache shared with the caller.
	 */
	private PubTreeGridItemModel convertPucDocumentToPubTreeGridItemModel(String sessionID, PucDocument item,
			Map<String, WfmStatus> statusHM, String connector, String personID)
			throws GWTException {
		PubTreeGridItemModel m = new PubTreeGridItemModel();
		int pageCount = 0;
		m.setId(item.getId());
		m.setNodeType("document");
		m.setName(CASUtils.ifnull(item.getLabel(), ""));
		m.setLabel2(CASUtils.ifnull(item.getLabel2(), ""));
		m.setSpreadCount(0);
		m.setReadRight(false);
		m.setWriteRight(false);
		m.setDeleteRight(false);
		m.setHasException(Boolean.FALSE);
		m.setExceptionMessage("");
		m.setIsWorkflowStatus(Boolean.FALSE);
		m.setDocumentStatusID("");
		m.setDocumentStatusName("");
		m.setIsOpenOnServer(Boolean.FALSE);
		m.setIsOpenOnDesktop(Boolean.FALSE);
		m.setIsOpenByWho("");
		m.setHasTodosForThisPerson(false);
		m.setWorkitemXTodoId("");
		m.setHasImports(false);
		m.setPublicationName("");
		m.setIsIndesignMode(Boolean.TRUE);
		m.setBasisDocumentID(CASUtils.ifnull(item.getSourcedocumentId(), ""));
		if (null != m.getBasisDocumentId() && !"".equals(m.getBasisDocumentId())) {
			try {
				PucDocument[] documents =  pubPlannerFacade.getPucDocuments(sessionID, m.getBasisDocumentId(), "", "");
				if(documents!=null && documents.length>0) {
					PucDocument sourceDoc = documents[0];
					if(sourceDoc!=null) {
						// Uses label2 when it is non-empty, otherwise label.
						m.setBasisDocumentName(null != sourceDoc.getLabel2() ? ((!"".equals(sourceDoc.getLabel2())) ? sourceDoc.getLabel2() : sourceDoc.getLabel()) : sourceDoc.getLabel());		
					}
				} 	
			} catch (ServerException ex) {
				LOGGER.error("Error:" + ex.getMessage(), ex);
				throw GWTExceptionAdapter.createGWTException(ex);
			}
 
		}
		// item.getPublicationId() must not be null, or the conversion throws here.
		m.setParentID(item.getPublicationId().getId());
		m.setPublicationId(item.getPublicationId().getId());
		m.setPublicationName(item.getPublicationId().getLabel());
		m.setSort(item.getSort() + "");
		m.setExist(false);
		m.setFileID("");
		m.setFileName("");
		m.setFilePath("");
		try {
			PucFile[] fileList = pubPlannerFacade.getPucFiles(sessionID, "", "", item.getId());
			if (fileList != null && fileList.length > 0) {
				
				m.setFileID(CASUtils.ifnull(fileList[0].getId(), ""));
				m.setFileName(CASUtils.ifnull(fileList[0].getFilename(), ""));
				m.setFilePath(CASUtils.ifnull(fileList[0].getFilepath(), ""));
				m.setMasterDocumentFileName(CASUtils.ifnull(fileList[0].getMasterfilename(), ""));
				m.setMasterDocLabel2(m.getMasterDocumentFileName());
				m.setMasterDocumentFilePath(CASUtils.ifnull(fileList[0].getMasterfilepath(), ""));
				if (!"".equals(m.getMasterDocumentFileName()) && !"".equals(m.getMasterDocumentFilePath())) {
					// Drops the last character of the master path, so "a/b/" becomes "a/b". The
					// non-empty check above keeps the length at least 1, so substring cannot
					// throw.
					PucDocument doc =  pubPlannerFacade.getPucDocByPathAndName(sessionID, m.getMasterDocumentFilePath().substring(0, m.getMasterDocumentFilePath().length() - 1), m.getMasterDocumentFileName());
					if (doc != null) {
						m.setMasterDocLabel2(doc.getLabel2() != null ? doc.getLabel2() : doc.getLabel());
					}
				} 
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
		}
		
		DocumentStatus docStatus = null;
		try {
			docStatus = pubPlannerFacade.getDetailedDocumentStatus(sessionID, item.getId(), false);
		} catch (Exception e) {
			LOGGER.info("Error:" + e.getMessage(), e);
			m.setHasException(true);
			m.setExceptionMessage(e.getLocalizedMessage());
		}
		if (docStatus != null) {
			m.setExist(docStatus.exists());
			m.setIsForlink(Boolean.FALSE);
			
			// The file on disk overrides the reported state: the node only exists if the file at
			// path/name is present and non-empty.
			if (m.getExist()) {
				File file = new File(m.getFilePath() + "/" + m.getFileName());
				if (!file.exists() || file.length() == 0) {
					m.setExist(false);
				}

			} else {
				File file = new File(m.getFilePath() + "/" + m.getFileName());
				if (file.exists() && file.length() != 0) {
					m.setExist(true);
				} else {
					m.setExist(false);
				}
			}
			// A missing document is marked as a link when a source or master file can be found
			// instead.
			if (!m.getExist()) {
				try {
					if (checkDocumentLinkedExist(sessionID,m.getId())!=null) {
						m.setIsForlink(true);
					}
					
				} catch (ServerException e) {
					LOGGER.error("Error:" + e.getMessage(), e);
					throw GWTExceptionAdapter.createGWTException(e);
				}
			}

			m.setAvaliable(docStatus.hasWriteAccess());
			m.setIsOpenOnDesktop(docStatus.isOpenedRemote());
			m.setIsOpenOnServer(docStatus.isOpenedOnServer());

		}
		
		m.setHasMetaData(Boolean.TRUE);
		// Metadata is only queried when the offline connector works and the connector is not
		// "diamant". Otherwise it stays true.
		if (CometOfflineConnector.isWorking() && !"diamant".equalsIgnoreCase(connector)) {
			try {
				m.setHasMetaData(pubPlannerFacade.hasDocumentMetadata(sessionID, item.getId()));
			} catch (ServerException e) {
				LOGGER.error("Error:" + e.getMessage(), e);
				throw GWTExceptionAdapter.createGWTException(e);
			}
		}
		// Rights are always granted at this point, replacing the false defaults set above.
		m.setReadRight(true);
		m.setWriteRight(true);
		m.setDeleteRight(true);
		
		StatusObjectInputAMF[] listOfStatusObjectInputAMF = new StatusObjectInputAMF[1];
		StatusObjectInputAMF statusDoc = new StatusObjectInputAMF();
		statusDoc.setKeyname("documentstatus");
		statusDoc.setKeynameOfObject("document");
		statusDoc.setObjectID(item.getId());
		listOfStatusObjectInputAMF[0] = statusDoc;
		StatusObjectlistAMF[] listOfStatusObjectAMF;
		try {
			listOfStatusObjectAMF = pubPlannerFacade.getStatusOfObject(sessionID, listOfStatusObjectInputAMF);
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		if(listOfStatusObjectAMF!=null && listOfStatusObjectAMF.length>0){
			// Overwritten further down when a workflow status for the document is found.
			m.setDocumentStatusID(listOfStatusObjectAMF[0].getId());
			m.setDocumentStatusName(listOfStatusObjectAMF[0].getLabel());
		} 
		// Equivalent to setting InDesign mode to false whenever the offline connector is working.
		if (CometOfflineConnector.isWorking()) {
			m.setIsIndesignMode(!CometOfflineConnector.isWorking());
		}
		m.setHasTodosForThisPerson(true);
		m.setPublicationTypeId("");
		m.setPanelStatementID(0);
		m.setWmm(new Float("0.0"));
		m.setHmm(new Float("0.0"));
		m.setPages(0);
		try {
			pageCount = pubPlannerFacade.getDocumentPageCount(sessionID, item.getId());
		} catch (ServerException e) {
			// Page count failures are not tolerated; the conversion aborts with a GWTException.
			m.setPages(0);
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		m.setPages(pageCount);
		m.setFirstPageSeq(0);
		m.setPublicationTypeLabel("dcoument");
		m.setUpdatedBy(CASUtils.ifnull(item.getUpdatedby(), ""));
		// A null date becomes "" before formatting.
		m.setUpdatedOn(CASUtils.getFormattedYMDHMSDate(CASUtils.ifnull(item.getUpdatedon(), ""), true));
		m.setCreatedBy(CASUtils.ifnull(item.getCreatedby(), ""));
		m.setCreatedOn(CASUtils.getFormattedYMDHMSDate(CASUtils.ifnull(item.getCreatedon(), ""), true));
		try {
			m.setNodeTypeLang(pubPlannerFacade.getTranslation(sessionID, m.getNodeType()));
			m.setPublicationTypeLabel(pubPlannerFacade.getTranslation(sessionID, m.getPublicationTypeLabel()));
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		m.setHasTodos(true); 
		try {
			String objectType = "puc_document";
			String statusOfobject = pubPlannerFacade.getStatusByObjectIdAndType(sessionID, item.getId(), objectType);
			if (statusOfobject != null) {
				// Cache hits skip the facade. A status that cannot be found is not cached, so it
				// is looked up again for each document.
				WfmStatus status = statusHM.get(statusOfobject);
				if (status == null) {
					status = pubPlannerFacade.getStatusById(sessionID, statusOfobject, null);
					if (status != null) {
						statusHM.put(statusOfobject, status);
					}
				}
				if (status != null) {
					m.setStatusID(status.getId());
					m.setStatusName(status.getName());
					m.setDocumentStatusID(status.getId());
					m.setDocumentStatusName(status.getName());
				}
			} else {
				// "-1" matches the id of the placeholder entry the status lists put first.
				m.setStatusID("-1");
				m.setStatusName("-"); 
			}

			return m;
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);

		}
	}

	/**
	 * Returns the source document's file if it exists and is non-empty. Otherwise returns this
	 * document's master file under the same condition, or null if neither qualifies. Any failure
	 * is rethrown as ServerException code 41.
	 */
	private File checkDocumentLinkedExist(String sessionID,  String documentID) throws ServerException {
		File result = null;
		try {
			if (documentID != null && !"".equals(documentID)) {
				PucDocument[] docs =  pubPlannerFacade.getPucDocuments(sessionID, documentID, "", "");
				if(docs!=null && docs.length>0) {
					PucDocument doc = docs[0];
					if (doc != null) {
						if (doc.getSourcedocumentId() != null && !"".equals(doc.getSourcedocumentId())) {
							PucFile[] files = pubPlannerFacade.getPucFiles(sessionID, "", "", doc.getSourcedocumentId());
							if(files!=null && files.length>0) {
								PucFile sourceFile = files[0]; 
								if (sourceFile != null) {
									File file = new File(sourceFile.getFilepath() + "/" + sourceFile.getFilename());
									if (file.exists() && file.length() > 0) {
										result = file;
									}
								}
							} 
						}

						if (result == null) {
							PucFile[] files = pubPlannerFacade.getPucFiles(sessionID, "", "", documentID);
							if(files!=null && files.length>0) {
								PucFile pucFile = files[0];
								if (pucFile != null) {
									File masterFile = new File(pucFile.getMasterfilepath() + "/" + pucFile.getMasterfilename());
									if (masterFile.exists() && masterFile.length() > 0) {
										result = masterFile;
									}
								}
							} 
						}
					}
				} 
			}
		} catch (Exception e) {
			throw new ServerException(41, "", Constants.getTranslate(sessionID, "exColon")
					+ e.getMessage());
		}
		return result;
	}

	private String getPersonID(String sessionID, SessionInfo session) throws ServerException {
		return getPersonIdByLogin(sessionID, session.getLogin());
	}
	
	/**
	 * Returns "" when no person matches the login.
	 */
	private String getPersonIdByLogin(String sessionID, String login) throws ServerException {
		String result = "";
		WfmPerson myPerson = pubPlannerFacade.getPersonByLogin(sessionID, login);
		if (myPerson != null) {
			result = myPerson.getId();
		}
		return result;
	}

	private List<String> getTeamListByPerson(String sessionID, String personID) throws GWTException {

		List<String> result = new ArrayList<String>();
		try {
			List<WfmTeamxperson> teamCross =  pubPlannerFacade.getTeamByPersonId(sessionID, personID);
			if (teamCross != null && !teamCross.isEmpty()) {
				for (WfmTeamxperson sinTeamCross : teamCross) {
					// Only empty team ids are skipped; null ids are added.
					if (sinTeamCross != null && !"".equals(sinTeamCross.getTeamId())) {
						result.add(sinTeamCross.getTeamId());
					}
				}
			}
			return result;
		} catch (ServerException ex) {
			LOGGER.error("Error:" + ex.getMessage(), ex);
			throw GWTExceptionAdapter.createGWTException(ex);
		}
	}

	@Override
	public List<StatusModel> getAllStatusForDocumentAndProcess(String sessionID, String emptyText,
			String processID) throws GWTException {
		List<StatusModel> models = new ArrayList<StatusModel>();
		try {		
			StatusModel model = null;
			models.add(new StatusModel("-1", emptyText));
			List<WfmTodo> todosList = pubPlannerFacade.getTodosByProcessId(sessionID,processID); 
			if (null != todosList && !todosList.isEmpty()) {
				WfmAction actionEntity = null;
				for(WfmTodo wfmTodo : todosList){
					actionEntity = pubPlannerFacade.getFirstAction(sessionID, wfmTodo.getId(), null);
					if(null != actionEntity) {
						WfmStatus statusEntity = pubPlannerFacade.getStatusById(sessionID, actionEntity.getObjectStatus(), null);
						if(statusEntity != null){
							model = new StatusModel(statusEntity.getId(), statusEntity.getName(), statusEntity.getStatustype(), "document");
							model.setTodoId(wfmTodo.getId());
							models.add(model);
						} 
					}
				} 
			} 
			return models;
		} catch (ServerException e) {
			LOGGER.error("Error:"+e.getMessage(),e);
			throw GWTExceptionAdapter.createGWTException(e);
		} 
		
	}
 
	@Override
	public List<StatusModel> getAllUniqueStatusForDocument(String sessionID, String emptyText)
			throws GWTException {
		List<StatusModel> models = new ArrayList<StatusModel>();
		try {  
			models.add(new StatusModel("-1", emptyText));
			List<WfmStatus> resultList = pubPlannerFacade.getAllUniqueStatusForDocument(sessionID, null); 
			if(resultList != null) { 		
				for (WfmStatus statusEntity : resultList) {
					StatusModel model = new StatusModel(statusEntity.getId(), statusEntity.getName(), statusEntity.getStatustype(), "document");
					models.add(model);
				} 
			}
			return models;
		} catch (ServerException e) {
			LOGGER.error("Error:"+e.getMessage(),e);
			throw GWTExceptionAdapter.createGWTException(e);
		} 
		
	}
 

	@Override
	public List<DocumentModelWithParam> getMassDocument(String sessionID, List<String> listOfPubIDs, List<String> listOfSubPubIDs,
			DetailSearchDocumentsFilter filter) throws GWTException {

		List<PubTreeGridItemModel> doclist = getDetailSearchDocuments(sessionID,listOfPubIDs, listOfSubPubIDs,  filter);
		List<DocumentModelWithParam> results = new ArrayList<DocumentModelWithParam>();
		try {

			Map<Integer, PucParam> paramsHash = new HashMap<>();
			Map<Integer, PucParamDropdownValue> dropDHashMap = new HashMap<>();
			List<String> paramList = getPucDocumentParamForGrid(sessionID,doclist);
			Collections.sort(paramList);
			for (PubTreeGridItemModel doc : doclist) {
				DocumentModelWithParam resultDoc = new DocumentModelWithParam(doc);
				resultDoc.fillEmptyParam(paramList);
				for (String paramDoc : paramList) {
					// Each pass clears this column and then rewrites every matching column from
					// the document's params. The last pass therefore leaves all matched values
					// filled in.
					resultDoc.setUnknown(paramDoc, ""); 
					PucDocumentParam[] docsparam = pubPlannerFacade.getPucDocumentParamByDocumentID(sessionID, doc.getId());
					if(docsparam!=null && docsparam.length>0) {
						for (int index = 0; index<docsparam.length; index++) {
							PucDocumentParam docparam = docsparam[index];
							if(docparam != null) {
								PucParam pucParam = null;
								// Params are cached by id for the whole call, so each param is
								// fetched once across all documents. A lookup that yields nothing
								// is not cached and is retried.
								if (paramsHash.containsKey(docparam.getParamId().getId())) {
									pucParam = paramsHash.get(docparam.getParamId().getId());
								} else {
									PucParam[] pucParams = pubPlannerFacade.getPucParam(sessionID, docparam.getParamId().getId(), "",
											"", "", 0, 0, 0, 0, "", "", "", 0, "", 0, 0, "", "", "", "", 0);
									if(pucParams!=null && pucParams.length>0) {
										pucParam = pucParams[0];
										if(pucParam!=null) {
											paramsHash.put(pucParam.getId(),pucParam);
										} 
									}
								}
								if(pucParam !=null) {
									String value = "";
									// Type 1 joins one to three text fields with ":", for example
									// "a:b:c". Other field counts give "". Type 2 uses the
									// dropdown value, and type 3 maps "1" to "true" and anything
									// else to "false". Other types below 10 give "5 {mm} [x]" for
									// values "5", "mm" and "x". Types 10 and above stay "".
									if(pucParam.getType() == 1) {
										if(pucParam.getMountofTextfields() == 1) {
											value = docparam.getValue();
										}else if(pucParam.getMountofTextfields() == 2) {
											value = docparam.getValue() + ":" + docparam.getValue2();
										}else if(pucParam.getMountofTextfields() == 3) {
											value =docparam.getValue() + ":"+ docparam.getValue2() + ":" + docparam.getValue3();
										}
									}else if(pucParam.getType() == 2) {
										PucParamDropdownValue  ddValue = null;
										// Dropdown values are cached by their own id for the whole
										// call, in the same way as the params above.
										if (dropDHashMap.containsKey(docparam.getParamDropDownValueID())) {
											ddValue = dropDHashMap.get(docparam.getParamDropDownValueID());
										} else {
											PucParamDropdownValue[] ddValues = pubPlannerFacade.getPucParamDropDownValue(sessionID,
													docparam.getParamDropDownValueID(), "", "", "", 0, 0, "", "", "", "");
											
											if(ddValues!=null && ddValues.length>0) {
												 ddValue = ddValues[0];
												 if(ddValue!=null) {
													 dropDHashMap.put(ddValue.getId(),ddValue);
												 }
											}
										}
										if(ddValue!=null) {
											value = ddValue.getIValue();
										}
									}else if(pucParam.getType() == 3) {
										value = "1".equals(docparam.getValue()) ? "true" : "false"; 
									}else if(pucParam.getType() < 10) {
										value = docparam.getValue() + " {" + docparam.getValue2() + "} [" + docparam.getValue3() + "]";
									} 
									// A value is written only under an existing column, either the
									// plain name or "name | identifier". Params with no matching
									// column are dropped.
									if (resultDoc.getParams().contains(docparam.getName())) {
										resultDoc.setUnknown(docparam.getName(), value);
									}else if (resultDoc.getParams().contains(docparam.getName() + " | "  + docparam.getIdentifier())) {
										resultDoc.setUnknown(docparam.getName() + " | " + docparam.getIdentifier(), value);
									} 
								}
							}
						}
					} 
				}
				results.add(resultDoc);
			}

		} catch (ServerException e) {
			LOGGER.error("Error:"+e.getMessage(),e);
			throw GWTExceptionAdapter.createGWTException(e);
		} catch (Exception e) {
			// Unexpected failures are reported with code -1 and the service name.
			LOGGER.error("getMassDocument() error",e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}

		return results;
	}

	@Override
	public Boolean execCscript(String sessionID, Integer scriptID, HashMap<String, String> docIDs, Date runDate) throws GWTException {
		Boolean result = new Boolean(false);
		try {
			
			if(docIDs != null){
				for (String docID : docIDs.keySet()) {
					// These two keys carry options for every job, not document ids. Every other
					// key is a document id, and its value is passed on to startCScriptJob.
					if(! "recreateDocument".equals(docID) && !"CSCRIPT_JOB_PRIORITY".equals(docID)){
						HashMap<String, Object> params = getSelectionHashMap( sessionID, docID);
						params.put("documentID", docID);
						params.put("registerInDB", "true");
						params.put("recreateDocument", docIDs.containsKey("recreateDocument") ? docIDs.get("recreateDocument") : "false");
						// When no priority is given, each job uses "1000", and recreateDocument
						// defaults to "false".
						params.put("CSCRIPT_JOB_PRIORITY", docIDs.containsKey("CSCRIPT_JOB_PRIORITY") ? docIDs.get("CSCRIPT_JOB_PRIORITY") : "1000");
						if (runDate != null) {
							pubPlannerFacade.startCScriptJob(sessionID, scriptID + "", params, docIDs.get(docID), runDate);
						} else {
							pubPlannerFacade.startCScriptJob(sessionID, scriptID + "", params, docIDs.get(docID));
						}
					}
				}
			}
			
		} catch (ServerException e) {
			LOGGER.error("Error:"+ e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		} finally {
			// The finally block runs before a thrown exception propagates. So the caller only ever
			// receives true, and a failure reaches it as a GWTException instead.
			result = new Boolean(true);
		}
		
		return result;
	}

}
