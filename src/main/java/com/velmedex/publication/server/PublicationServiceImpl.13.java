package com.velmedex.publication.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.velmedex.publication.client.PublicationService;
import com.velmedex.publication.client.model.ExtendSimpleModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.server.ejb.amf.input.StatusObjectInputAMF;
import com.velmedex.server.ejb.amf.result.StatusObjectlistAMF;
import com.velmedex.server.ejb.cometData.ListResult;
import com.velmedex.server.ejb.cometData.result.PublicationRightResult;
import com.velmedex.server.ejb.connection.SessionInfo;
import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;
import com.velmedex.server.entities.cometStandard.PucDocument;
import com.velmedex.server.entities.cometStandard.PucFile;
import com.velmedex.server.entities.cometStandard.PucPublication;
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
 * GWT RPC servlet that hands each call to the publishing planner facade and turns every
 * ServerException into a GWTException, logging it first, so the client only ever sees
 * GWTException.
 */
public class PublicationServiceImpl extends RemoteServiceServlet implements PublicationService{
    private static final Logger LOGGER = LoggerFactory.getLogger(PublicationServiceImpl.class);

	@EJB
    private PublishingPlannerFacadeLocal pubPlannerFacade;

	/**
	 * Unlinks run before links, so an ID in both lists ends up linked. An empty or null templateID
	 * does nothing and still returns TRUE. Empty publication IDs are skipped.
	 */
	@Override
	public Boolean linkUnlinkPublicationForPageTemplate(String sessionID, String templateID, List<String> forUnlink, List<String> forLink) throws GWTException {
        LOGGER.trace("linkUnlinkPublicationForPageTemplate()");
		Boolean result = Boolean.TRUE;
		try {
			if (templateID != null && !"".equals(templateID)) {
				if (forUnlink != null && !forUnlink.isEmpty()) {
					for (String publicationID : forUnlink) {
						if (!"".equals(publicationID)) {
							pubPlannerFacade.deletePucPublicationxpageTemplate(sessionID, "", templateID, publicationID);
						}						
					}
				}
				if (forLink != null && !forLink.isEmpty()) {
					for (String publicationID : forLink) {
						if (!"".equals(publicationID)) {
							pubPlannerFacade.insertUpdatePucPublicationxpagetemplate(sessionID, templateID, publicationID);
						}						
					}
				}
				
			}
			return result;
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}
	
	@Override
	public Boolean setChangeFirstPageSeq(String sessionID, String type, String nodeID, int newFirstpage) throws GWTException {
        LOGGER.trace("setChangeFirstPageSeq()");
		Boolean result = Boolean.TRUE;
		try {
			pubPlannerFacade.setStartPage(sessionID, type, nodeID, newFirstpage);	
			return result;
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			result = Boolean.FALSE;
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}
	
	@Override
	public String getCurrentFirstPage(String sessionID, String nodetype, String nodeID) throws GWTException {
        LOGGER.trace("setChangeFirstPageSeq()");
		String result = "0";
		try {
			result = pubPlannerFacade.getCurrentFirstPage(sessionID, nodetype, nodeID);
			return result;
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			result = "0";
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}
	
	@Override
	public Integer getLastPublicationSort(String sessionID, String parentID) throws GWTException {
        LOGGER.trace("setChangeFirstPageSeq()");
		Integer result = 0;
		try {
			result = pubPlannerFacade.getLastPublicationSort(sessionID, parentID);
			return result;
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			result = 0;
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}
	
	/**
	 * Gives the creator of every publication the rights set below. A publication whose creator
	 * login maps to no person is skipped. The first facade error stops the loop, so publications
	 * later in the array are left unchanged.
	 */
	@Override
	public Boolean synchronizePublicationRightForOwner(String sessionID) throws GWTException {		
        LOGGER.trace("synchronizePublicationRightForOwner()");
        Boolean result = Boolean.TRUE;
		try {
			PucPublication pubs[] = pubPlannerFacade.getPucPublications(sessionID, "", "", "", "", "");
			if (pubs != null && pubs.length > 0) {
				for (int index = 0; index < pubs.length; index++) {
					PucPublication pub = pubs[index];
					if (pub != null) {
						String login = pub.getCreatedby();
						WfmPerson person = pubPlannerFacade.getPersonByLogin(sessionID, login);
						if (person != null) {
							String personID = person.getId();
							pubPlannerFacade.setRightPub(sessionID, pub.getId(), "", personID, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE, Boolean.FALSE);
						}						
					}
				}
			}			
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			result = Boolean.FALSE;
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return result;
	}

	@Override
	public String getDBName(String sessionID) throws GWTException {
		String result = "";
		try {
			result = pubPlannerFacade.getDBName(sessionID);
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			result = "";
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return result;
		
	}

	/**
	 * Walks up the parent chain, nearest parent first. Example: C inside B inside top-level A
	 * gives [B, A]. The walk ends at a parent id of "0" or "". A missing publication, or an input
	 * id of "0" or "", gives an empty list.
	 */
	private List<String> getPublicationParentsList(String sessionID, String publicationID) throws GWTException{
		List<String> result = new ArrayList<>();
		try {
			if (!"0".equals(publicationID) && !"".equals(publicationID)) {
			    PucPublication pubs[] = pubPlannerFacade.getPucPublications(sessionID, publicationID, "", "", "", "");
			    if (null != pubs && pubs.length > 0) {
			            PucPublication pub = pubs[0];
			            if (null != pub && null != pub.getPublicationId() && !"0".equals(pub.getPublicationId().getId()) && !"".equals(pub.getPublicationId().getId())) {
							result.add(pub.getPublicationId().getId());
							result.addAll(getPublicationParentsList(sessionID, pub.getPublicationId().getId()));
			            }
			    }
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return result;
	}
	
	/**
	 * Lists one level of publications the current person may read, minus excluded IDs. With
	 * withoutParents set, the ancestors of each excluded ID are excluded too. The client can then,
	 * for example, offer only targets that are not the item itself or one of its parents.
	 */
	@Override
	public List<PubTreeGridItemModel> getOnlyPublicationList(String sessionID, PubTreeGridItemModel treeItemModel, List<String> withoutPubIDs, boolean withoutParents) throws GWTException {
		long time = System.currentTimeMillis();
		String elelmentID = "0";
		String elelmentType = "publication";
		int panelStatementID = 150;
		int level = 0;
		// Used as a set: only its keys are read. The parent lookups run before the tree is loaded,
		// so a failure there throws before any tree work is done.
		Map<String, String> without = new HashMap<>();
		if (withoutPubIDs != null && !withoutPubIDs.isEmpty()) {
			for (String id : withoutPubIDs) {
				without.put(id, id);
				if (withoutParents) {
					List<String> parentsList = getPublicationParentsList(sessionID, id);
					if (null != parentsList && !parentsList.isEmpty()) {
						for (String parentID : parentsList) {
							without.put(parentID, parentID);
						}
					}
				}
			}
		}
		
		List<PubTreeGridItemModel> models = new ArrayList<PubTreeGridItemModel>();
		try {
			SessionInfo session = pubPlannerFacade.getSessionInfo(sessionID);
			// With no node given, only the synthetic root "0" is returned. If the root is
			// excluded, the top level under "0" is loaded in its place, at level 0.
			if (treeItemModel == null) {
				if (!without.containsKey("0")) {
					PubTreeGridItemModel m = new PubTreeGridItemModel("0", "root", "Root");
					m.setIsIndesignMode(Boolean.TRUE);
					m.setHasMetaData(Boolean.TRUE);
					m.setFileID("");
					m.setFileName("");
					m.setSort("0");
					m.setFilePath("");
					m.setPublicationTypeId("");
					m.setExist(Boolean.TRUE);
					m.setPanelStatementID(150);
					m.setWmm(Float.valueOf("0.0"));
					m.setHmm(Float.valueOf("0.0"));
					m.setPages(0);
					m.setPublicationId(elelmentID);
					m.setParentID(elelmentID);
					m.setFirstPageSeq(0);
					m.setNodeType("publication");	
					models.add(m);
					return models;
				} else {
					elelmentID = "0";
					elelmentType = "publication";
					level = 0;
					panelStatementID = 150;	
				}
				
			} else {
				elelmentID = treeItemModel.getId();
				elelmentType = treeItemModel.getNodeType();
				level = 1;	
				panelStatementID = treeItemModel.getPanelSptementID();
			}
			ListResult[] list = null;
			try {
				list  = pubPlannerFacade.getTree(sessionID, elelmentID, elelmentType, level, "", "", false, panelStatementID, "", "", "", "");
			} catch (ServerException e) {
				LOGGER.error("Error:" + e.getMessage(), e);
				throw GWTExceptionAdapter.createGWTException(e);
			}			
			// Person and team lookups fail the whole call, unlike the translation lookups below.
			String personID = "";
			List<String> teamIdsList = new ArrayList<String>();
			try {
				personID = getPersonIdByLogin(sessionID, session.getLogin());
				teamIdsList = getTeamListByPerson(sessionID, personID);			
			} catch (ServerException ex) {
				LOGGER.error("Error:" + ex.getMessage(), ex);
				throw GWTExceptionAdapter.createGWTException(ex);
			}
			PubTreeGridItemModel m = null;
			if(list != null) {
				for (ListResult item : list) {
					m = new PubTreeGridItemModel(item.getId(), item.getItemType(), item.getLabel());
					m.setIsIndesignMode(Boolean.TRUE);
					if ("publication".equals(item.getItemType())) {						
						// With no person ID, no rights are set here, so the read check below
						// decides on the model's default rights.
						if (!"".equals(personID)) {
							//1.Set read, write, delete rights for person
							PublicationRightResult publicationRights[] = pubPlannerFacade.getRightPub(sessionID, item.getId(), "", personID);
							if (publicationRights != null && publicationRights.length > 0) {
								PublicationRightResult resRight = publicationRights[0];
								if (resRight != null) {
									m.setReadRight(resRight.isRead());
									m.setWriteRight(resRight.isWrite());
									m.setDeleteRight(resRight.isDelete());
								}
							}						
							//2.Set read, write, delete rights for team					
							if (teamIdsList != null && !teamIdsList.isEmpty()) {
								for (int index = 0; index < teamIdsList.size(); index++) {
									if (m.getReadRight() && m.getWriteRight() && m.getDeleteRight()) {
										break;
									}	
									String sinTeamID = teamIdsList.get(index);
									if (sinTeamID != null && !"".equals(sinTeamID)) {
										publicationRights = pubPlannerFacade.getRightPub(sessionID, item.getId(), sinTeamID, "");
										if (publicationRights != null && publicationRights.length > 0) {
											PublicationRightResult resRight = publicationRights[0];											
											if (resRight != null) {
												if (!m.getReadRight()) {
													m.setReadRight(resRight.isRead());
												}
												if (!m.getWriteRight()) {
													m.setWriteRight(resRight.isWrite());
												}
												if (!m.getDeleteRight()) {
													m.setDeleteRight(resRight.isDelete());
												}
											}
										}
									}
								}	
							}
						}					
						m.setParentID(item.getPublicationID());
						m.setPublicationId(item.getPublicationID());
					}				
					m.setHasMetaData(item.hasMetadata());
					m.setFileID(item.getFileID());
					m.setFileName(item.getFileName());
					m.setSort("" + item.getSort());
					m.setFilePath(item.getFilePath());
					m.setPublicationTypeId(item.getPublicationTypeID());
					m.setExist(item.getExist());
					m.setPanelStatementID(item.getPanelStatementID());
					m.setWmm(item.getWmm());
					m.setHmm(item.getHmm());
					m.setPages(item.getPages());
					// Replaces the publicationId set above for publication rows. Every row carries
					// the ID of the node that was expanded, or "0" at the top level.
					m.setPublicationId(elelmentID);
					m.setFirstPageSeq(item.getFirstPqSeq());
					m.setPublicationTypeLabel(item.getPublicationTypeLabel());
					// Every row is labelled "publication", whatever item type the tree returned.
					m.setNodeType("publication");	
					// A translation failure is only logged: the row keeps its untranslated labels
					// and is still listed.
					try {
						m.setNodeTypeLang(pubPlannerFacade.getTranslation(sessionID, m.getNodeType()));
						m.setPublicationTypeLabel(pubPlannerFacade.getTranslation(sessionID, m.getPublicationTypeLabel()));
					} catch (ServerException e) {
						LOGGER.error("getOnlyPublicationList() error:" + e.getMessage(), e);
					}
					//3.Set hasTodos
					m.setHasTodos(false);
					// Rows without read right, or with an excluded ID, are dropped after being
					// built.
					if (m.getReadRight() && !without.containsKey(m.getId())) {
						models.add(m);
					}					
				}				
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		time = System.currentTimeMillis() - time;
		return models;
	}
		
	/**
	 * The sort change runs only when both sort values are given and differ. Its result then
	 * replaces the result of the name/type/status update.
	 */
	@Override
	public Boolean setPublicationNameAndTypeAndStatus(String sessionID, String publicationID, String label, String typeID,
			String newSort, String oldSort, String parentPublicationID, String statusId, String description) throws GWTException {
		Boolean result = Boolean.TRUE;
		try {
			result = pubPlannerFacade.setPublicationNameAndTypeAndStatus(sessionID, publicationID, label, typeID, statusId, description);
			if (newSort != null && oldSort != null && !newSort.equals(oldSort)) {
				result = pubPlannerFacade.changeSortForPublication(sessionID, parentPublicationID, publicationID, oldSort, newSort);
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			result = Boolean.FALSE;
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return result;
	}
	
	/**
	 * Builds the detail rows for one document. It reloads the children of the document's parent at
	 * level 2 and uses the first entry whose ID and "document" type match. No match, or a null
	 * model, gives an empty list. Each label comes from translationHash by key, with an English
	 * default when the key is missing. translationHash must not be null once a match is found.
	 */
	@Override
	public List<ExtendSimpleModel> getDocumentDetails(String sessionID, PubTreeGridItemModel documentModel, Map<String, String> translationHash) throws GWTException {
        LOGGER.trace("getDocumentDetails()");
		List<ExtendSimpleModel> result = new ArrayList<>();
		try {
			if (documentModel != null) {
		        ListResult[] docs = pubPlannerFacade.getTree(sessionID, documentModel.getParentID(), "publication", 2, "", "", false, 150, "", "", "", "");  
		        if (docs != null) {
		        	for (int index = 0; index < docs.length; index++) {
		        		ListResult item = docs[index];
		        		if (item != null && "document".equals(item.getItemType()) && item.getId().equals(documentModel.getId())) {
							result.add(new ExtendSimpleModel("name", item.getLabel(), translationHash.get("name") != null ? translationHash.get("name") : "Name"));
							result.add(new ExtendSimpleModel("label2", item.getLabel2() != null ? item.getLabel2() : "", translationHash.get("label2") != null ? translationHash.get("label2") : "Alternative name"));
							result.add(new ExtendSimpleModel("description", item.getDescription() != null ? item.getDescription() : "", translationHash.get("description") != null ? translationHash.get("description") : "Description"));
							result.add(new ExtendSimpleModel("sort", item.getSort() + "", translationHash.get("sort") != null ? translationHash.get("sort") + "" : "Sort"));
							//document workflow status
							StatusObjectInputAMF listOfStatusObjectInputAMF[] = new StatusObjectInputAMF[1];
							StatusObjectInputAMF statusDoc = new StatusObjectInputAMF();
				            statusDoc.setKeyname("documentstatus");            
				            statusDoc.setKeynameOfObject("document");
				            statusDoc.setObjectID(item.getId());
				            listOfStatusObjectInputAMF[0] = statusDoc;
				            StatusObjectlistAMF[] listOfStatusObjectAMF = pubPlannerFacade.getStatusOfObject(sessionID, listOfStatusObjectInputAMF);		
				            // The workflow and status rows appear only when a status is returned.
				            // The workflow name also needs a process for the document. The status
				            // comes from the first element only.
				            if (listOfStatusObjectAMF != null && listOfStatusObjectAMF.length > 0) {
				            	WfmProcess process = pubPlannerFacade.getWfmProcessForDocument(sessionID, item.getId());
				            	if (null != process) {
				            		result.add(new ExtendSimpleModel("documentWorkflow", null != process.getName() ? process.getName() : "unknown", translationHash.get("wokflowname") != null ? translationHash.get("wokflowname") : "Workflow name:")); //Workflow name
							    }
				            	//document workflow status
				    			result.add(new ExtendSimpleModel("documentStatus", listOfStatusObjectAMF[0].getLabel() != null ? listOfStatusObjectAMF[0].getLabel() : "", translationHash.get("documentStatus") != null ? translationHash.get("documentStatus") : "Document status:"));
				    		}
							//document path
							result.add(new ExtendSimpleModel("path", item.getFilePath() +"\\"+item.getFileName(), translationHash.get("path") != null ? translationHash.get("path") + "" : "Path"));
							//source document path
							if (item.getSourceDocumentID() != null && !"".equals(item.getSourceDocumentID())) {
								// Only the first document, and its first file, are used.
								PucDocument documents[] = pubPlannerFacade.getPucDocuments(sessionID, item.getSourceDocumentID(), "", "");
								if (documents != null && documents.length > 0) {
									PucDocument sourceDoc = documents[0];
									if (sourceDoc != null) {
										PucFile pucFiles[] = pubPlannerFacade.getPucFiles(sessionID, "", "", sourceDoc.getId());
										if (pucFiles != null && pucFiles.length > 0) {
											PucFile pucFile = pucFiles[0];
											if (pucFile != null) {
												result.add(new ExtendSimpleModel("sourcedocumentPath", pucFile.getFilepath() + "/" + pucFile.getFilename(), translationHash.get("sourcedocumentPath") != null ? translationHash.get("sourcedocumentPath") + "" : "sourcedocumentPath"));
											}
										}										
										//source document publication path
										if (sourceDoc.getPublicationId() != null) {
											String sourcePublicationPath = pubPlannerFacade.getPublicationPath(sessionID, sourceDoc.getPublicationId().getId());
											result.add(new ExtendSimpleModel("sourceDocPub", sourcePublicationPath, translationHash.get("sourceDocPub") != null ? translationHash.get("sourceDocPub") + "" : "sourceDocPub"));
										}
									}
								}
								
							} else if (!"".equalsIgnoreCase(item.getMasterDocumentFilePath()) && !"-".equalsIgnoreCase(item.getMasterDocumentFilePath()) && !"-".equalsIgnoreCase(item.getMasterDocumentFileName()) && ! "null".equalsIgnoreCase(item.getMasterDocumentFileName()) && item.getMasterDocumentFileName() != null) {
								result.add(new ExtendSimpleModel("masterDocumentPath", item.getMasterDocumentFilePath() + "" + item.getMasterDocumentFileName(), translationHash.get("masterDocumentPath") != null ? translationHash.get("masterDocumentPath") + "" : "Masterdocument path"));
							}							
							// Falls back to the raw login when no person is found.
							WfmPerson personCreatedBy = pubPlannerFacade.getPersonByLogin(sessionID, item.getCreatedBy());
							WfmPerson personUpdatedBy = pubPlannerFacade.getPersonByLogin(sessionID, item.getUpdatedBy());
							result.add(new ExtendSimpleModel("createdbymodel", personCreatedBy != null ? personCreatedBy.getName() : item.getCreatedBy(), translationHash.get("createdbymodel") != null ? translationHash.get("createdbymodel") + "" : "Created by"));
							result.add(new ExtendSimpleModel("createdonmodel", CASUtils.getFormattedYMDHMSDate(item.getCreatedOn(), true), translationHash.get("createdonmodel") != null ? translationHash.get("createdonmodel") + "" : "Created on"));
							result.add(new ExtendSimpleModel("updatebymodel", personUpdatedBy != null ? personUpdatedBy.getName() : item.getUpdatedBy(), translationHash.get("updatebymodel") != null ? translationHash.get("updatebymodel") + "" : "Update by"));
							result.add(new ExtendSimpleModel("updateonmodel", CASUtils.getFormattedYMDHMSDate(item.getUpdatedOn(), true), translationHash.get("updateonmodel") != null ? translationHash.get("updateonmodel") + "" : "Update on"));
							if (item.isOpenOnDesktop() || item.isOpenOnServer()) {
								//Open on desktop or on server (indesign)
								ExtendSimpleModel statusOpenModel = new ExtendSimpleModel();
								statusOpenModel.setId("statusOpen");
								statusOpenModel.setTranslateId(translationHash.get("statusOpen") != null ? translationHash.get("statusOpen") + "" : "Status");
								// When the document is open on both, the desktop is reported.
								if (item.isOpenOnDesktop()) {
									statusOpenModel.setName("Indesign desktop");
								} else if (item.isOpenOnServer()) {
									statusOpenModel.setName("Indesign server");
								}
								result.add(statusOpenModel);
								result.add(new ExtendSimpleModel("openOn", CASUtils.getFormattedYMDHMSDate(item.getOpenedOn(), true), translationHash.get("openOn") != null ? translationHash.get("openOn") + "" : "Open on"));
								WfmPerson personOpenBy = null;
								if (null != item.getIsOpenByWho() && !"".equals(item.getIsOpenByWho())) {
									personOpenBy = pubPlannerFacade.getPersonByLogin(sessionID, item.getIsOpenByWho());
								}
								result.add(new ExtendSimpleModel("openBy", null != personOpenBy ? personOpenBy.getName() : "", translationHash.get("openBy") != null ? translationHash.get("openBy") + "" : "Is open by"));
							}	
							// Stops after the first matching document.
							break;
		        		}
		        	}
		        }
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}	
		return result;
	}
}
