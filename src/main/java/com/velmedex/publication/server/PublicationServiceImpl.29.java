package com.velmedex.publication.server;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.velmedex.publication.client.PublicationService;
import com.velmedex.publication.client.model.DetailSearchDocumentsFilter;
import com.velmedex.publication.client.model.GuiParameterModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.server.ejb.cometData.DetailSearchDocumentFilter;
import com.velmedex.server.ejb.cometData.ListResult;
import com.velmedex.server.ejb.cometData.result.PublicationRightResult;
import com.velmedex.server.ejb.connection.SessionInfo;
import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;
import com.velmedex.server.ejb.indesignserver.proxy.CometOfflineConnector;
import com.velmedex.server.entities.cometStandard.PucDocument;
import com.velmedex.server.entities.cometStandard.PucPublication;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmStatus;
import com.velmedex.server.entities.results.GuiParameter;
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
 * GWT RPC endpoint for the publication window that delegates to the publishing planner facade.
 * ServerExceptions are logged and rethrown as GWTExceptions for the client.
 */
public class PublicationServiceImpl extends RemoteServiceServlet implements PublicationService {

	private static final Logger LOGGER = LoggerFactory.getLogger(PublicationServiceImpl.class);

	@EJB
	private PublishingPlannerFacadeLocal pubPlannerFacade;

	@Override
	public PubTreeGridItemModel getPubTreeGridItemModelForDocument(String sessionId, String documentId)
			throws GWTException {
		// Stays null when no document matches the id, or when the document's publication tree has
		// no entry with that id. Only the first returned document is used to pick the publication.
		PubTreeGridItemModel m = null;
		try {

			PucDocument[] documents = this.pubPlannerFacade.getPucDocuments(sessionId, documentId, "", "");

			if (null != documents && documents.length > 0) {
				ListResult[] list = this.pubPlannerFacade.getTree(sessionId, documents[0].getPublicationId().getId(),
						"publication", 1, "", "", false, 150, "", "", "", "");

				if (null != list && list.length > 0) {
					// Search the model
					for (int index = 0; index < list.length; index++) {
						ListResult item = list[index];
						if (item.getId().equals(documentId)) {
							// fill current mode
							m = new PubTreeGridItemModel(item.getId(), item.getItemType(), item.getLabel());

							m.setForeignSystemKey(item.getForeignSystemKey());

							// These are placeholders. Spread count and InDesign mode are
							// overwritten below from the tree entry and the offline connector
							// state.
							m.setSpreadIndex(0);
							m.setSpreadCount(0);
							m.setProcessID("");
							m.setProcessName("");
							m.setIsIndesignMode(Boolean.TRUE);

							m.setLabel2(item.getLabel2());
							// Parent and publication id are both the document's publication, since
							// the lookup reads a single publication tree.
							m.setParentID(item.getPublicationID());
							m.setPublicationId(item.getPublicationID());
							m.setAvaliable(item.getIsAvaliable());
							// A null opener is sent as an empty string.
							m.setIsOpenByWho(item.getIsOpenByWho() != null ? item.getIsOpenByWho() : "");
							m.setIsOpenOnDesktop(item.isOpenOnDesktop());
							m.setIsOpenOnServer(item.isOpenOnServer());
							m.setMasterDocumentFileName(item.getMasterDocumentFileName());
							m.setMasterDocumentFilePath(item.getMasterDocumentFilePath());
							m.setHasException(item.isHasException());
							m.setSpreadCount(item.getSpreadCount());
							if (CometOfflineConnector.isWorking())
								m.setIsIndesignMode(!CometOfflineConnector.isWorking());
							m.setUpdatedBy(item.getUpdatedBy());
							m.setUpdatedOn(CASUtils.getFormattedYMDHMSDate(item.getUpdatedOn(), true));
							m.setCreatedBy(item.getCreatedBy());
							m.setCreatedOn(CASUtils.getFormattedYMDHMSDate(item.getCreatedOn(), true));
							m.setIsForlink(item.isLink());
							m.setHasMetaData(item.hasMetadata());
							m.setFileID(item.getFileID());
							m.setFileName(item.getFileName());
							m.setSort(item.getSort() + "");
							m.setFilePath(item.getFilePath());
							m.setPublicationTypeId(item.getPublicationTypeID());
							m.setExist(item.getExist());

							m.setPanelStatementID(item.getPanelStatementID());
							m.setWmm(item.getWmm());
							m.setHmm(item.getHmm());
							m.setPages(item.getPages());
							m.setFirstPageSeq(item.getFirstPqSeq());
							m.setPublicationTypeLabel(item.getPublicationTypeLabel());

							m.setUpdatedBy(item.getUpdatedBy());
							m.setUpdatedOn(CASUtils.getFormattedYMDHMSDate(item.getUpdatedOn(), true));
							m.setCreatedBy(item.getCreatedBy());
							m.setCreatedOn(CASUtils.getFormattedYMDHMSDate(item.getCreatedOn(), true));
							break;
						}
					}
				}
			}
			return m;
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	@Override
	public List<GuiParameterModel> refreshGuiParameters(String sessionID, String pluginMappedName,
			Map<String, Object> params) throws GWTException {
		// Never returns null. Null entries from the facade are skipped, and an empty or null
		// facade result gives an empty list.
		List<GuiParameterModel> result;
		result = new ArrayList<GuiParameterModel>();
		try {
			List<GuiParameter> res = pubPlannerFacade.refreshGuiParameters(sessionID, pluginMappedName, params);
			GuiParameterModel model;
			if (res != null && !res.isEmpty()) {
				for (GuiParameter guiParam : res) {
					if (guiParam != null) {
						model = convertGuiParameter2GuiModel(guiParam);
						result.add(model);
					}
				}
			}
			return result;
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
	}

	@Override
	public List<String> getPublicationListForFold(String sessionID, String objectId) throws GWTException {
		List<String> result = new ArrayList<String>();
		try {
			SessionInfo session = SessionInfo.requireNormalSession(sessionID, "PriintSuite");
			String personID = this.getPersonID(sessionID, session);
			List<String> teamIdsList = getTeamListByPerson(sessionID, personID);

			PucPublication[] pubs = pubPlannerFacade.getPucPublications(sessionID, "", "", objectId, "", "");

			if (null != pubs && pubs.length > 0) {
				// The root objectId itself is never added, only its undeleted, readable
				// descendants. For example, A > B > C returns [C, B] for A.
				getPublicationlistForUnfoldRecursive(sessionID, personID, teamIdsList, result, pubs);
			}
			return result;
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	private List<String> getPublicationListForUnFold(String sessionID, String objectId, String personID,
			List<String> teamIdsList) throws GWTException {
		List<String> result = new ArrayList<String>();
		try {
			PucPublication[] pubs = pubPlannerFacade.getPucPublications(sessionID, "", "", objectId, "", "");

			if (null != pubs && pubs.length > 0) {
				getPublicationlistForUnfoldRecursive(sessionID, personID, teamIdsList, result, pubs);
			}
			// The id is appended after all of its descendants, so the list is ordered with
			// children before parents.
			result.add(objectId);
			return result;
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	private void getPublicationlistForUnfoldRecursive(String sessionID, String personID, List<String> teamIdsList,
			List<String> result, PucPublication[] pubs) throws ServerException, GWTException {
		for (int index = 0; index < pubs.length; index++) {
			PucPublication pub = pubs[index];
			if ((pub.getDeleted() == 0) && hasPublicationReadRight(sessionID, pub.getId(), personID, teamIdsList)) {
				result.addAll(getPublicationListForUnFold(sessionID, pub.getId(), personID, teamIdsList));
			}
		}
	}

	@Override
	public String foldPublicationPreCheck(String sessionID, String objectId) throws GWTException {
		String result = "OK";
		try {
			SessionInfo session = SessionInfo.requireNormalSession(sessionID, "PriintSuite");
			String personID = this.getPersonID(sessionID, session);
			List<String> teamIdsList = getTeamListByPerson(sessionID, personID);

			// Both counts walk the same subtree separately, so every readable publication is
			// fetched once for documents and once for publications. The sum is compared with the
			// limits using a strict greater-than, so a total equal to a limit still passes.
			int childDocCount = getChildDocCount(sessionID, objectId, personID, teamIdsList);
			int childPubCount = getChildPubCount(sessionID, objectId, personID, teamIdsList);
			int errCount = pubPlannerFacade.getPublicationWindowUnfoldMaxItemError(sessionID);

			// The error limit is checked before the warning limit, and the warning limit is only
			// fetched when the error limit holds. For example, 40 publications and 70 documents
			// with an error limit of 100 give "ERROR;40;70;100". Otherwise the result stays "OK"
			// unless the warning limit is exceeded.
			if (childPubCount + childDocCount > errCount) {
				result = "ERROR;" + childPubCount + ";" + childDocCount + ";" + errCount;
			} else {
				int warrnigCount = pubPlannerFacade.getPublicationWindowUnfoldMaxItemWarning(sessionID);
				if (childPubCount + childDocCount > warrnigCount) {
					result = "WARNING;" + childPubCount + ";" + childDocCount + ";" + warrnigCount;
				}

			}
			return result;
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	private int getChildDocCount(String sessionID, String objectId, String personID, List<String> teamIdsList)
			throws GWTException {
		int result = 0;

		try {

			PucPublication[] pubs = pubPlannerFacade.getPucPublications(sessionID, "", "", objectId, "", "");

			if (null != pubs && pubs.length > 0) {
				result = getChildDocCountRecursive(sessionID, personID, teamIdsList, result, pubs);
			}
			// Documents directly under objectId are counted without any deleted or read-right
			// filter. Here objectId goes in the third argument, unlike the single-document lookup,
			// which passes the id second.
			PucDocument[] docs = pubPlannerFacade.getPucDocuments(sessionID, "", objectId, "");
			if (null != docs && docs.length > 0) {
				result += docs.length;
			}
			return result;
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	/**
	 * The running count is passed in and returned so each level adds to the caller's total.
	 * Callers start it at 0.
	 */
	private int getChildDocCountRecursive(String sessionID, String personID, List<String> teamIdsList, int result,
			PucPublication[] pubs) throws ServerException, GWTException {
		for (int index = 0; index < pubs.length; index++) {
			PucPublication pub = pubs[index];
			if ((pub.getDeleted() == 0) && hasPublicationReadRight(sessionID, pub.getId(), personID, teamIdsList)) {
				result += getChildDocCount(sessionID, pub.getId(), personID, teamIdsList);
			}
		}
		return result;
	}

	private int getChildPubCount(String sessionID, String objectId, String personID, List<String> teamIdsList)
			throws GWTException {
		int result = 0;

		try {

			PucPublication[] pubs = pubPlannerFacade.getPucPublications(sessionID, "", "", objectId, "", "");

			if (null != pubs && pubs.length > 0) {
				// Every direct child is counted, including deleted or unreadable ones. Only
				// undeleted, readable children are descended into. For example, 3 children where
				// one deleted child holds 2 more gives 3.
				result = pubs.length; // count the current level pubs before recursive
				result = getChildPubCountRecursive(sessionID, personID, teamIdsList, result, pubs);
			}
			return result;
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	private int getChildPubCountRecursive(String sessionID, String personID, List<String> teamIdsList, int result,
			PucPublication[] pubs) throws ServerException, GWTException {
		for (int index = 0; index < pubs.length; index++) {
			PucPublication pub = pubs[index];
			if ((pub.getDeleted() == 0) && hasPublicationReadRight(sessionID, pub.getId(), personID, teamIdsList)) {
				result += getChildPubCount(sessionID, pub.getId(), personID, teamIdsList);
			}
		}
		return result;
	}

	private boolean hasPublicationReadRight(String sessionID, String publicationId, String personID,
			List<String> teamIdsList) throws ServerException {
		// Read access is granted by default. An empty personID skips every lookup and grants it. A
		// personal rights row decides first, and teams are only asked while access is still
		// denied.
		boolean result = true;

		if (!"".equals(personID)) {
			PublicationRightResult[] publicationRights = this.pubPlannerFacade.getRightPub(sessionID, publicationId, "",
					personID);
			if (publicationRights != null && publicationRights.length > 0) {
				PublicationRightResult resRight = publicationRights[0];
				if (resRight != null) {
					result = resRight.isRead();
				}
			}
			// check team rights until one team grants read access
			int index;
			String sinTeamID;
			if (teamIdsList != null && !teamIdsList.isEmpty()) {
				// The loop condition stops at the first team that grants read, so later teams
				// cannot revoke it.
				for (index = 0; index < teamIdsList.size() && !result; index++) {
					sinTeamID = teamIdsList.get(index);
					result = checkPubRighyForTeam(sessionID, publicationId, result, sinTeamID);
				}
			}
		}
		return result;
	}

	/**
	 * Returns the incoming value unchanged when the team id is null or empty, or when no rights
	 * row exists. A team without a row therefore never changes the outcome.
	 */
	private boolean checkPubRighyForTeam(String sessionID, String publicationId, boolean result, String sinTeamID)
			throws ServerException {
		if (sinTeamID != null && !"".equals(sinTeamID)) {
			PublicationRightResult[] publicationRights = this.pubPlannerFacade.getRightPub(sessionID, publicationId,
					sinTeamID, "");
			if (publicationRights != null && publicationRights.length > 0) {
				PublicationRightResult resRight = publicationRights[0];
				if (resRight != null) {
					result = resRight.isRead();
				}
			}
		}
		return result;
	}

	/**
	 * Copies the client filter field by field into the server filter type. inputFilter must not be
	 * null, which the caller guarantees.
	 */
	private DetailSearchDocumentFilter prepareFilter(DetailSearchDocumentsFilter inputFilter) {
		DetailSearchDocumentFilter filter = new DetailSearchDocumentFilter();
		filter.setDocumentIds(inputFilter.getDocumentIds());
		filter.setDocumentName(inputFilter.getDocumentName());
		filter.setExcludedStatus1(inputFilter.isExcludedStatus1());
		filter.setExcludedStatus2(inputFilter.isExcludedStatus2());
		filter.setExcludedStatus3(inputFilter.isExcludedStatus3());
		filter.setExcludedStatus4(inputFilter.isExcludedStatus4());
		filter.setOr(inputFilter.isOr());
		filter.setParam1(inputFilter.getParam1());
		filter.setParam1Value1(inputFilter.getParam1Value1());
		filter.setParam1Value2(inputFilter.getParam1Value2());
		filter.setParam1Value3(inputFilter.getParam1Value3());
		filter.setParam2(inputFilter.getParam2());
		filter.setParam2Value1(inputFilter.getParam2Value1());
		filter.setParam2Value2(inputFilter.getParam2Value2());
		filter.setParam2Value3(inputFilter.getParam2Value3());
		filter.setParam3(inputFilter.getParam3());
		filter.setParam3Value1(inputFilter.getParam3Value1());
		filter.setParam3Value2(inputFilter.getParam3Value2());
		filter.setParam3Value3(inputFilter.getParam3Value3());
		filter.setParam4(inputFilter.getParam4());
		filter.setParam4Value1(inputFilter.getParam4Value1());
		filter.setParam4Value2(inputFilter.getParam4Value2());
		filter.setParam4Value3(inputFilter.getParam4Value3());
		filter.setProcess1Id(inputFilter.getProcess1Id());
		filter.setProcess2Id(inputFilter.getProcess2Id());
		filter.setProcess3Id(inputFilter.getProcess3Id());
		filter.setProcess4Id(inputFilter.getProcess4Id());
		filter.setRecursively(inputFilter.isRecursively());
		filter.setUseIDs(inputFilter.isUseIDs());
		filter.setWorkflowStatusId1(inputFilter.getWorkflowStatusId1());
		filter.setWorkflowStatusId2(inputFilter.getWorkflowStatusId2());
		filter.setWorkflowStatusId3(inputFilter.getWorkflowStatusId3());
		filter.setWorkflowStatusId4(inputFilter.getWorkflowStatusId4());
		return filter;
	}

	@Override
	public List<PubTreeGridItemModel> getDetailSearchDocuments(String sessionID, List<String> publicationsIDs,
			List<String> subPublicationsIDs, DetailSearchDocumentsFilter inputParameters) throws GWTException {
		List<PubTreeGridItemModel> result = new ArrayList<PubTreeGridItemModel>();
		try {
			// A null filter returns an empty list without querying the facade.
			if (null != inputParameters) {
				LOGGER.info("Start getDetailSearchDocument");

				long start1 = System.currentTimeMillis();
				long start2 = System.currentTimeMillis();

				// These caches and the status map live for one call and are shared by all
				// documents converted in it.
				HashMap<String, String> masterDocumentCache = new HashMap<String, String>();
				HashMap<String, String> sourceDocumentCache = new HashMap<String, String>();

				List<PucDocument> documents = pubPlannerFacade.getDetailSearchDocuments(sessionID, publicationsIDs,
						subPublicationsIDs, prepareFilter(inputParameters));

				LOGGER.info(
						"Start pubPlannerFacade.etDetailSearchDocument duration " + (System.currentTimeMillis() - start1));
				if (documents != null && !documents.isEmpty()) {
					// The session is only required when there are documents to convert. An empty
					// search result never checks the session.
					SessionInfo session = SessionInfo.requireNormalSession(sessionID, "PriintSuite");
					String connector = session.getSessionProperty("connector");
					// Without a "connector" session property, documents are converted for "comet".
					if (connector == null) {
						connector = "comet";
					}

					Map<String, WfmStatus> statusHM = new HashMap<String, WfmStatus>();
					// start1 is reset to time the conversion alone, while start2 keeps the total
					// duration.
					start1 = System.currentTimeMillis();
					LOGGER.info(
							"Start pubPlannerFacade.etDetailSearchDocument docList size= " + documents.size() + ". Start converting ......");
					for (PucDocument doc : documents) {
						PubTreeGridItemModel model = convertPucDocumentToDocumentDetail(sessionID, doc, statusHM,
								connector, masterDocumentCache, sourceDocumentCache, true);
						result.add(model);
					}
					LOGGER.info("Start pubPlannerFacade.getDetailSearchDocument converting duration "
							+ (System.currentTimeMillis() - start1) + " ms.");
				}
				LOGGER.info("Start pubPlannerFacade.getDetailSearchDocument total duration "
						+ (System.currentTimeMillis() - start2) + " ms. ");
			}
			return result;
		} catch (ServerException ex) {
			LOGGER.error("Error:" + ex.getMessage(), ex);
			throw GWTExceptionAdapter.createGWTException(ex);
		}
	}

}
