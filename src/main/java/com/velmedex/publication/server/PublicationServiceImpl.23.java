package com.velmedex.publication.server;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.velmedex.publication.client.PublicationService;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.model.PublicationSimpleModel;
import com.velmedex.report.client.model.AccessModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.server.ejb.amf.input.StatusObjectInputAMF;
import com.velmedex.server.ejb.amf.result.StatusObjectlistAMF;
import com.velmedex.server.ejb.cometData.result.PublicationRightResult;
import com.velmedex.server.ejb.connection.SessionInfo;
import com.velmedex.server.ejb.document.DocumentStatus;
import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;
import com.velmedex.server.ejb.indesignserver.proxy.CometOfflineConnector;
import com.velmedex.server.entities.cometStandard.PucDocument;
import com.velmedex.server.entities.cometStandard.PucDocumentParam;
import com.velmedex.server.entities.cometStandard.PucFile;
import com.velmedex.server.entities.cometStandard.PucPublication;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmProcess;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmStatus;
import com.velmedex.server.exception.ServerException;
import com.velmedex.server.timer.ServerJobResult;
import com.velmedex.server.utils.CASUtils;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJB;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * GWT RPC servlet that delegates to the publishing planner facade and turns server errors into
 * GWTException for the client.
 */
public class PublicationServiceImpl extends RemoteServiceServlet implements PublicationService {
	private static final Logger LOGGER = LoggerFactory.getLogger(PublicationServiceImpl.class);
	
	@EJB
	private PublishingPlannerFacadeLocal pubPlannerFacade;
	
	
	@Override
	public Boolean relinkDocument(String sessionID, String documentID, String masterDocumentID) throws GWTException {
		try{
			return pubPlannerFacade.relinkDocumentWithMaster(sessionID, documentID, masterDocumentID);
		}catch (ServerException e) {
			LOGGER.error("Error:"+e.getMessage(),e);
			throw GWTExceptionAdapter.createGWTException(e);
		}catch (Exception e) {
			LOGGER.error("Error:"+e.getMessage(),e);
			throw GWTExceptionAdapter.createGWTException(-1,"PublicationService", e);
		}
	}

	@Override
	public Boolean checkIsJobForDocument(String sessionID, String documntID) throws GWTException {
		// Returns true as soon as a cycle server job refers to the document. No jobs or no match
		// gives false. Only ServerException is converted here.
		try{
			ServerJobResult[] tabRes = pubPlannerFacade.getCycleServerJob(sessionID);
			if(tabRes != null && tabRes.length > 0){
				for(int index = 0; index < tabRes.length; index++){
					ServerJobResult singleRes = tabRes[index];
					if(singleRes != null && singleRes.getDocumentID().equals(documntID)){
						return true ;
					}
				}
			}
		}catch (ServerException e) {
			LOGGER.error("Error:"+e.getMessage(),e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return false;
	}

	
	@Override
	public Boolean checkAllowDuplicateInProductSelection(String sessionID) throws GWTException{
		Boolean result = true;
		try{
			result = pubPlannerFacade.getAllowDuplicatesInProductSelection(sessionID);
		}catch (Exception e) {
			LOGGER.error("Error:"+e.getMessage(),e);
			// Any failure, not only a server error, is wrapped with code -1.
			throw GWTExceptionAdapter.createGWTException(-1,"PublicationService", e);
		}
		return result;
	}

	
	@Override
	public Boolean setRightForPubs(String sessionID, List<String> publicationIDs, AccessModel rightModel, boolean forPerson, boolean recursiveForSubPublications)
			throws GWTException {
		// A null or empty list returns TRUE. Otherwise each call overwrites the result, so only
		// the last publication's value is returned.
		Boolean result = Boolean.TRUE;
		try{
			if (publicationIDs != null && !publicationIDs.isEmpty()) {
				for (String pubID : publicationIDs) {
					result = setRightForPub(sessionID, pubID, rightModel, forPerson, recursiveForSubPublications);
				}
			}
		}catch (Exception e) {
			LOGGER.error("Error:"+e.getMessage(),e);
			result = Boolean.FALSE;
			throw GWTExceptionAdapter.createGWTException(-1,"PublicationService", e);
		}
		return result;
	}
	
	// Read right on a publication: the "diamant" connector always has it, otherwise the person's right or that of one of its teams.
	private boolean checkRigths(String sessionID, String personID, List<String> teamIdsList, String connector,
			String publicationId) throws ServerException {
		boolean result = false;
		if (connector != null && connector.equalsIgnoreCase("diamant")) {
			return true;
		}
		// An empty person ID yields false without checking any team.
		if (!"".equals(personID)) {
			PublicationRightResult[] publicationRights = pubPlannerFacade.getRightPub(sessionID, publicationId, "", personID);
			if (publicationRights != null && publicationRights.length > 0) {
				// Only the first right returned is consulted.
				PublicationRightResult resRight = publicationRights[0];
				if (resRight != null) {
					result = resRight.isRead();
				}
			}
			if (teamIdsList != null && !teamIdsList.isEmpty()) {
				// The loop stops at the first team that grants read.
				for (int index = 0; index < teamIdsList.size() && !result; index++) {
					String sinTeamID = teamIdsList.get(index);
					if (sinTeamID != null && !"".equals(sinTeamID)) {
						publicationRights = pubPlannerFacade.getRightPub(sessionID, publicationId, sinTeamID, "");
						if (publicationRights != null && publicationRights.length > 0) {
							PublicationRightResult resRight = publicationRights[0];
							if (resRight != null) {
								if (!result) {
									result = resRight.isRead();
								}
								if (result) {
									return result;
								}
							}
						}
					}
				}
			}
		}
		return result;
	}
	
	//Gibt die Rootlevel Publikationen zurück.
	@Override
	public List<PublicationSimpleModel> getRootPublications(String sessionID, String emptyText) throws GWTException {
		List<PublicationSimpleModel> models = new ArrayList<PublicationSimpleModel>();
		Map<String,Integer> visHash = new HashMap<String,Integer>();
		try {
			String personID = "";
			List<String> teamIdsList = new ArrayList<String>();
			SessionInfo session = pubPlannerFacade.getSessionInfo(sessionID);
			// A failing person or team lookup aborts the whole call.
			try{
				personID = getPersonIdByLogin(sessionID, session.getLogin());
				teamIdsList = getTeamListByPerson(sessionID, personID);
			}catch(ServerException ex){
				LOGGER.error("Error:"+ex.getMessage(),ex);
				throw GWTExceptionAdapter.createGWTException(ex);
			}
			PucPublication[]  pubs =  pubPlannerFacade.getRootPublications(sessionID);
			if(pubs != null &&  pubs.length>0){
				String connector;
				// Sessions without a connector property are treated as "comet".
				connector = session.getSessionProperty("connector");
				if (connector == null) {
				    connector = "comet";
				}
				for(int i = 0 ;i < pubs.length;i++){
					PucPublication pub = pubs[i];
					if(pub != null){
						if(checkRigths(sessionID, personID, teamIdsList, connector, pub.getId())){
							PublicationSimpleModel simpModel = new PublicationSimpleModel();
							// A label already seen gets one trailing space per earlier occurrence,
							// so every name stays distinct. Three roots labelled "News" become
							// "News", "News " and "News  ".
							if(visHash.containsKey(pub.getLabel())){
								Integer  count =visHash.get(pub.getLabel());
								String emptySpace = "";
								for(int i2 = 0; i2 < count;i2 ++)
									emptySpace += " ";
								visHash.put(pub.getLabel(), ++count);
								simpModel.setName(pub.getLabel() + emptySpace);
							}else{
								visHash.put(pub.getLabel(), 1);
								simpModel.setName(pub.getLabel());
							}
							simpModel.addID(pub.getId());
							simpModel.setID(pub.getId());
							models.add(simpModel);
						}
					}
				}
				if(models.size() > 0){
					// Sorting ignores case, and padded duplicates sort right after their unpadded
					// label.
					Collections.sort(models, new Comparator<PublicationSimpleModel>() {
						@Override
						public int compare(PublicationSimpleModel o1, PublicationSimpleModel o2) {
							return o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase());
						}
					});
				}
			}
			PublicationSimpleModel localModal = new PublicationSimpleModel();
			localModal.setName(emptyText);
			// The empty-text entry is inserted after sorting so it is always first. It carries no
			// ID.
			models.add(0,localModal);

			return models;
		} catch (ServerException e) {
			LOGGER.error("Error:"+e.getMessage(),e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}
	
	private PubTreeGridItemModel convertPucDocumentToDocumentDetail(String sessionID, PucDocument item, Map<String, WfmStatus> statusHM, String connector
			, HashMap<String,String> masterDocumentCache, HashMap<String,String> sourceDocumentCache, boolean getSpreadCount)throws GWTException {
		PubTreeGridItemModel m = new PubTreeGridItemModel();
		File file;
		int pageCount = 0;
		m.setId(item.getId());
		m.setNodeType("document");
		m.setName(CASUtils.ifnull(item.getLabel(),""));
		m.setLabel2(CASUtils.ifnull(item.getLabel2(),""));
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
		//check source document
		if (null != m.getBasisDocumentId() && !"".equals(m.getBasisDocumentId())) {
			try {
				// The cache maps a source document ID to its display name and is reused for the
				// caller's other rows.
				if(sourceDocumentCache.containsKey(m.getBasisDocumentId())) {
					String srcDocLabel2 = sourceDocumentCache.get(m.getBasisDocumentId());
					m.setBasisDocumentName(srcDocLabel2);
				} else {
					PucDocument[] documents = pubPlannerFacade.getPucDocuments(sessionID, m.getBasisDocumentId(), "", "");
					if (documents != null && documents.length > 0) {
						PucDocument sourceDoc = documents[0];
						if (sourceDoc != null) {
							// The name falls back on label when label2 is null or empty.
							m.setBasisDocumentName(null != sourceDoc.getLabel2() ? !"".equals(sourceDoc.getLabel2()) ? sourceDoc.getLabel2() : sourceDoc.getLabel() 
									: sourceDoc.getLabel());
							sourceDocumentCache.put(m.getBasisDocumentId(), m.getBasisDocumentName());
						}
					}
				}
			} catch (ServerException ex) {
				LOGGER.error("Error:"+ex.getMessage(),ex);
				throw GWTExceptionAdapter.createGWTException(ex);
			}
		}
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
				// Only the first file of the document is used.
				PucFile pucFile = fileList[0];
				m.setFileID(CASUtils.ifnull(pucFile.getId(), ""));
				m.setFileName(CASUtils.ifnull(pucFile.getFilename(), ""));
				m.setFilePath(CASUtils.ifnull(pucFile.getFilepath(), ""));
				
				m.setMasterDocumentFileName(CASUtils.ifnull(pucFile.getMasterfilename(), ""));
				m.setMasterDocLabel2(m.getMasterDocumentFileName());
				m.setMasterDocumentFilePath(CASUtils.ifnull(pucFile.getMasterfilepath(), ""));
				
				//check master document
				if (!"".equals(m.getMasterDocumentFileName()) && !"".equals(m.getMasterDocumentFilePath())) {
					// The key is file name followed by path, in a map the caller shares across
					// rows. Only documents that are found get cached, so misses are looked up
					// again.
					String key = m.getMasterDocumentFileName()+m.getMasterDocumentFilePath();
					if(masterDocumentCache.containsKey(key)) {
						String masterDocLabel2 = masterDocumentCache.get(key);
						m.setMasterDocLabel2(masterDocLabel2);
					} else {
						// The master path is passed without its last character. The check above
						// guarantees it is non-empty, so substring cannot fail.
						PucDocument doc = pubPlannerFacade.getPucDocByPathAndName(sessionID, 
								m.getMasterDocumentFilePath().substring(0, m.getMasterDocumentFilePath().length() - 1), 
								m.getMasterDocumentFileName());
						if (doc != null) {
							// Unlike the source document, an empty but non-null label2 is kept
							// here.
							m.setMasterDocLabel2(null != doc.getLabel2() ? doc.getLabel2(): doc.getLabel());
							masterDocumentCache.put(key, m.getMasterDocLabel2());
						}
					}
				}
			}
			
		} catch (ServerException e) {
			LOGGER.error("Error:"+e.getMessage(),e);
			throw GWTExceptionAdapter.createGWTException(e);
		} catch (Exception e) {
			LOGGER.error("Error:"+e.getMessage(),e);
		}
		DocumentStatus docStatus = null;
			// A failing status lookup does not abort the conversion. The error is stored on the
			// model and logged at info level.
			try {
 				docStatus = pubPlannerFacade.getDetailedDocumentStatus(	sessionID,item.getId(), false);
			} catch (Exception e) {
				LOGGER.info("Error:"+e.getMessage(),e);
				m.setHasException(true);
				m.setExceptionMessage(e.getLocalizedMessage());
			}
			if (docStatus != null) {
				m.setExist(docStatus.exists());
				m.setIsForlink(Boolean.FALSE);
				
				// The file on disk decides existence. Exist ends true only when path/name exists
				// and is non-empty, whatever docStatus.exists() reported. When docStatus is null,
				// no file check runs and exist stays false.
				if(m.getExist()) {
					file = new File(m.getFilePath() + "/" + m.getFileName());
					if(!file.exists() || file.length() == 0)
						m.setExist(false);
				} else {
					file = new File(m.getFilePath() + "/" + m.getFileName());
					if(file.exists() && file.length() != 0)
						m.setExist(true);
					else
						m.setExist(false);
				}
				// A document that does not exist is flagged for linking when a linked document is
				// found.
				if(!m.getExist()) {
					try {
						if(checkDocumentLinkedExist(sessionID, m.getId()) != null)
							m.setIsForlink(true);
					} catch (ServerException e) {
						LOGGER.error("Error:"+e.getMessage(),e);
						throw GWTExceptionAdapter.createGWTException(e);
					}
				}
				m.setAvaliable(docStatus.hasWriteAccess());
				m.setIsOpenOnDesktop(docStatus.isOpenedRemote());
				m.setIsOpenOnServer(docStatus.isOpenedOnServer());
		}
			
		m.setHasMetaData(Boolean.TRUE);
		// Metadata is queried only when the offline connector is working and the connector is not
		// "diamant". Otherwise it stays TRUE.
		if (CometOfflineConnector.isWorking()) {
			if (!"diamant".equalsIgnoreCase(connector)) {
				try {
					m.setHasMetaData(pubPlannerFacade.hasDocumentMetadata(sessionID, item.getId()));
				} catch (ServerException e) {
					LOGGER.error("Error:"+e.getMessage(),e);
					throw GWTExceptionAdapter.createGWTException(e);
				}
			}
		}
		
		// Rights are granted unconditionally here. The false values above are only initial
		// defaults.
		m.setReadRight(true);
		m.setWriteRight(true);
		m.setDeleteRight(true);
		
		StatusObjectInputAMF[] listOfStatusObjectInputAMF = new StatusObjectInputAMF[1];
		StatusObjectInputAMF statusDoc = new StatusObjectInputAMF();
		statusDoc.setKeyname("documentstatus");
		statusDoc.setKeynameOfObject("document");
		statusDoc.setObjectID(item.getId());
		listOfStatusObjectInputAMF[0] = statusDoc;
		try {
			StatusObjectlistAMF[] listOfStatusObjectAMF = pubPlannerFacade.getStatusOfObject(sessionID, listOfStatusObjectInputAMF);
			if(listOfStatusObjectAMF != null && listOfStatusObjectAMF.length > 0) {

				// check for document belongs to any process
				WfmProcess process = pubPlannerFacade.getWfmProcessForDocument(sessionID, item.getId());
				// The process name is set only when the document status list is non-empty.
				if(null != process) {
					m.setProcessName(null != process.getName() ? process.getName() : "unknown");
				}
				m.setDocumentStatusID(listOfStatusObjectAMF[0].getId());
				m.setDocumentStatusName(listOfStatusObjectAMF[0].getLabel());
			}
		} catch (ServerException e) {
			LOGGER.error("Error:"+e.getMessage(),e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		// While the offline connector is working, the document is marked as not in InDesign mode.
		if ( CometOfflineConnector.isWorking() ) {			
			m.setIsIndesignMode(!CometOfflineConnector.isWorking());
		}
		m.setHasTodosForThisPerson(true);
		m.setPublicationTypeId("");
		m.setPanelStatementID(0);
		
		m.setWmm(new Float("0.0"));
		m.setHmm(new Float("0.0"));
		
		// The page count is fetched only on request. Otherwise 0 is reported.
		if (getSpreadCount) {
			try {
				pageCount = pubPlannerFacade.getDocumentPageCount(sessionID, item.getId());
			} catch (ServerException e) {
				m.setPages(0);
				LOGGER.error("Error:"+e.getMessage(),e);
				throw GWTExceptionAdapter.createGWTException(e);
			}
		}
		m.setPages(pageCount);
		m.setFirstPageSeq(0);
		m.setPublicationTypeLabel("dcoument");
		m.setUpdatedBy(CASUtils.ifnull(item.getUpdatedby(), ""));
		m.setUpdatedOn(CASUtils.getFormattedYMDHMSDate(CASUtils.ifnull(item.getUpdatedon(), ""), true));
		m.setCreatedBy(CASUtils.ifnull(item.getCreatedby(), ""));
		m.setCreatedOn(CASUtils.getFormattedYMDHMSDate(CASUtils.ifnull(item.getCreatedon(), ""), true));
		m.setNodeTypeLang(m.getNodeType());
		m.setPublicationTypeLabel(m.getPublicationTypeLabel());
		m.setHasTodos(true);
		m.setStatusID("-1");
		m.setStatusName("-");
		// When found, the workflow status of the puc_document overrides the document status ID and
		// name taken from the status object list above.
		try {
			String objectType = "puc_document";
			String statusOfobject = pubPlannerFacade.getStatusByObjectIdAndType(sessionID, item.getId(), objectType);
			if(statusOfobject != null) {
				WfmStatus status = statusHM.get(statusOfobject);
				// Every status fetched goes into statusHM so later rows reuse it. IDs that return
				// no status are not cached and are fetched again.
				if(status == null) {
					status  = pubPlannerFacade.getStatusById(sessionID, statusOfobject, null);
					if(status != null)
						statusHM.put(statusOfobject, status);
				}
				if(status != null) {
					m.setStatusID(status.getId());
					m.setStatusName(status.getName());
					m.setDocumentStatusID(status.getId());
					m.setDocumentStatusName(status.getName());
				}
			} else {
				m.setStatusID("-1");
				m.setStatusName("-");
			}
		}catch (ServerException e) {
			LOGGER.error("Error:"+e.getMessage(),e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return m;
	}

	/**
	 * Get the puc document param names of the grid items; names used by several params get the identifier appended.
	 * 
	 * @param sessionID User session id.
	 * @param model Grid models.
	 * @return List of puc document params.
	 * @throws GWTException
	 */
	private List<String> getPucDocumentParamForGrid(String sessionID, List<PubTreeGridItemModel> model) throws GWTException {
		List<String> result = new ArrayList<String>();
		Map<Integer,PucDocumentParam> paramHash = new HashMap<Integer,PucDocumentParam>();
		Map<String,Set<Integer>> paramHash2 = new HashMap<String,Set<Integer>>();
		
		try{
			for(PubTreeGridItemModel item : model){
				List<PucDocumentParam>  prams = pubPlannerFacade.getPucDocumentParamById(sessionID, item.getId());
				for(PucDocumentParam param : prams){
					// Params are keyed by param ID, so the same param on several documents counts
					// once and the last one read wins.
					paramHash.put(param.getParamId().getId(), param);
					if(paramHash2.containsKey(param.getName())){
						paramHash2.get(param.getName()).add(param.getParamId().getId());
					}else{
						Set<Integer> ids = new HashSet<Integer>();
						ids.add(param.getParamId().getId());
						paramHash2.put(param.getName(), ids);
					}
				}
				
			}
			for(String paramName:paramHash2.keySet()){
				Set<Integer> ids = paramHash2.get(paramName);
				if(ids != null){
					// A name shared by several distinct param IDs gets " | " and the identifier
					// appended to each entry. For example, "width" under IDs 3 and 7 yields two
					// "width | ..." entries, while a name with one ID stays plain. The order
					// follows map iteration and is not sorted.
					if(ids.size()>1){
						for(Integer id:ids){
							PucDocumentParam param = paramHash.get(id);
							result.add(param.getName()+ " | " + param.getIdentifier());
						}
					}else{
						for(Integer id:ids){
							PucDocumentParam param = paramHash.get(id);
							result.add(param.getName());
						}
					}
				}
			}
		}catch (ServerException e) {
			LOGGER.error("Error:"+e.getMessage(),e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return result;
	}
	
}
