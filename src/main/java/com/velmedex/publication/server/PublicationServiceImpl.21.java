package com.velmedex.publication.server;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.velmedex.publication.client.PublicationService;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.server.ejb.cometData.result.PublicationRightResult;
import com.velmedex.server.ejb.connection.SessionInfo;
import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;
import com.velmedex.server.entities.cometStandard.PucDocument;
import com.velmedex.server.entities.cometStandard.PucDocumentParam;
import com.velmedex.server.entities.cometStandard.PucParam;
import com.velmedex.server.entities.cometStandard.PucPublication;
import com.velmedex.server.entities.cometStandard.PucPublicationParam;
import com.velmedex.server.entities.cometStandard.PucPublicationtype;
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
 * Implementation of PublicationService RPC synchronous communication
 * interface.
 */
public class PublicationServiceImpl extends RemoteServiceServlet implements
		PublicationService {

	/**
	 * Logger
	 */
	private static final Logger LOGGER = LoggerFactory
			.getLogger(PublicationServiceImpl.class);

	// EJBs

	@EJB
	private PublishingPlannerFacadeLocal pubPlannerFacade;

	@Override
	public List<PubTreeGridItemModel> getPublicationsForSelectUpdateParam(
			String sessionID, String publicationID) throws GWTException {
		List<PubTreeGridItemModel> res = new ArrayList<PubTreeGridItemModel>();
		try {
			SessionInfo ses = this.pubPlannerFacade.getSessionInfo(sessionID);
			String personID = "";
			List<String> teamIdsList = new ArrayList<String>();
			try {
				personID = getPersonIdByLogin(sessionID, ses.getLogin());
				teamIdsList = getTeamListByPerson(sessionID, personID);
			} catch (ServerException e) {
				LOGGER.error("Error:" + e.getMessage(), e);
				throw GWTExceptionAdapter.createGWTException(e);
			}

			if ((publicationID == null) || ("".equals(publicationID)))
				publicationID = "0";
			PucPublication[] publications = this.pubPlannerFacade
					.getPucPublications(sessionID, "", "", publicationID, "", "");
			if ((publications != null) && (publications.length > 0))
				for (int i = 0; i < publications.length; ++i) {
					PucPublication item = publications[i];
					if (item == null)
						continue;
					PubTreeGridItemModel m = new PubTreeGridItemModel(
							item.getId(), "publication", item.getLabel());
					m.setParentID(item.getPublicationId().getId());
					m.setPublicationId(item.getPublicationId().getId());
					m.setHasMetaData(true);
					m.setFileID("");
					m.setFileName("");
					m.setSort("" + item.getSort());
					m.setFilePath("");
					m.setPublicationTypeId(item
							.getPublicationtypeId());
					m.setExist(true);
					m.setPanelStatementID(0);
					m.setWmm(Float.valueOf("0.0"));
					m.setHmm(Float.valueOf("0.0"));
					m.setPages(0);
					m.setFirstPageSeq(0);
					m.setReadRight(false);
					try {
						if ((m.getPublicationTypeId() == null)
								|| ("".equals(m.getPublicationTypeId()))) {
							m.setPublicationTypeLabel("");
						} else {
							PucPublicationtype[] types = this.pubPlannerFacade
									.getPucPublicationTypes(sessionID,
											m.getPublicationTypeId(), "", "");
							if ((types != null) && (types.length > 0)) {
								PucPublicationtype type = types[0];
								if (type != null)
									m.setPublicationTypeLabel(CASUtils
											.ifnull(type.getLabel(), ""));
								else
									m.setPublicationTypeLabel("");
							} else {
								m.setPublicationTypeLabel("");
							}
						}
						m.setNodeTypeLang(this.pubPlannerFacade.getTranslation(
								sessionID, m.getNodeType()));
						m.setPublicationTypeLabel(this.pubPlannerFacade
								.getTranslation(sessionID,
										m.getPublicationTypeLabel()));
					} catch (ServerException e) {
						LOGGER.error("Error:" + e.getMessage(), e);
					}

					if (!("".equals(personID))) {
						PublicationRightResult[] publicationRights = this.pubPlannerFacade
								.getRightPub(sessionID, item.getId(), "",
										personID);
						if ((publicationRights != null)
								&& (publicationRights.length > 0)) {
							PublicationRightResult resRight = publicationRights[0];
							if (resRight != null) {
								m.setReadRight(resRight.isRead());
								m.setWriteRight(resRight.isWrite());
								m.setDeleteRight(resRight.isDelete());
							}

						}

						if ((teamIdsList != null) && (!(teamIdsList.isEmpty()))) {
							for (int k = 0; (k < teamIdsList.size())
									&& (!(m.getReadRight())
											|| !(m.getWriteRight()) || !(m
												.getDeleteRight())); ++k) {
								String sinTeamID = teamIdsList.get(k);
								if ((sinTeamID == null)
										|| ("".equals(sinTeamID)))
									continue;
								publicationRights = this.pubPlannerFacade
										.getRightPub(sessionID, item.getId(),
												sinTeamID, "");
								if ((publicationRights != null)
										&& (publicationRights.length > 0)) {
									PublicationRightResult resRight = publicationRights[0];
									if (resRight != null) {
										if (!m.getReadRight())
											m.setReadRight(resRight.isRead());
										if (!m.getWriteRight())
											m.setWriteRight(resRight.isWrite());
										if (!m.getDeleteRight())
											m.setDeleteRight(resRight.isDelete());
									}

								}

							}

						}

					}

					if (m.getReadRight())
						res.add(m);
				}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		LOGGER.trace("getPublicationsForSelectUpdateParam() size of res="
				+ res.size());
		return res;
	}

	@Override
	public Boolean updateParametersValues(String sessionID,
			String sourcePublicationID) throws GWTException {
		Boolean result = Boolean.valueOf(true);
		Map<String, String> documentHash = new HashMap<String, String>();
		try {
			PucPublicationParam[] paramsForPublication = this.pubPlannerFacade
					.getPucPublicationParam(sessionID, 0, 0,
							sourcePublicationID, "", "", 0, "", "", "", "", 0,
							"", "", "", "");
			if ((paramsForPublication == null)
					|| (paramsForPublication.length <= 0))
				return result;
			PucDocument[] docs = this.pubPlannerFacade.getPucDocuments(
					sessionID, sourcePublicationID);
			if ((docs == null) || (docs.length <= 0))
				return result;
			for (int i = 0; i < docs.length; ++i) {
				PucDocument doc = docs[i];

				if (doc == null)
					continue;
				for (int x = 0; x < paramsForPublication.length; ++x) {
					PucPublicationParam pubParam = paramsForPublication[x];
					if (pubParam == null)
						continue;
					PucDocumentParam[] paramsForDoc = this.pubPlannerFacade
							.getPucDocumentParam(sessionID, 0, pubParam
									.getParamID().getId(), doc.getId(), "", "",
									0, "", "", "", "", 0, "", "", "", "");
					if ((paramsForDoc == null) || (paramsForDoc.length <= 0)) {
						PucParam[] params = this.pubPlannerFacade.getPucParam(
								sessionID, pubParam.getParamID().getId(), "", "",
								"", 0, 0, 0, 0, "", "", "", 0, "", 0, 0, "",
								"", "", "", 0);
						if ((params == null) || (params.length <= 0))
							continue;
						PucParam param = params[0];
						if ((param == null) || (param.getDeleted() != 0))
							continue;
						PucDocumentParam[] paramsForDocSorts = this.pubPlannerFacade
								.getPucDocumentParam(sessionID, 0, 0, doc
										.getId(), "", "", 0, "", "", "", "", 0,
										"", "", "", "");
						int sort = 0;
						if ((paramsForDocSorts != null)
								&& (paramsForDocSorts.length > 0)) {
							PucDocumentParam docSortParam = paramsForDocSorts[(paramsForDocSorts.length - 1)];
							if (docSortParam != null)
								sort = docSortParam.getSort() + 10;
						}
						this.pubPlannerFacade.insertUpdatePucDocumentParam(
								sessionID, -1, pubParam.getParamID().getId(),
								doc.getId(), param.getName(),
								param.getGroupname(), sort,
								param.getIdentifier(), pubParam.getValue(),
								pubParam.getValue2(), pubParam.getValue3(),
								pubParam.getParamDropDownValueID(), pubParam
										.getEntityID(), pubParam.getEntityModel(),
								pubParam.getRecordstringID());

						documentHash.put(doc.getId(), doc.getId());
					} else {
						PucDocumentParam docParam = paramsForDoc[0];
						if (docParam == null)
							continue;
						PucParam[] params = this.pubPlannerFacade.getPucParam(
								sessionID, pubParam.getParamID().getId(), "", "",
								"", 0, 0, 0, 0, "", "", "", 0, "", 0, 0, "",
								"", "", "", 0);
						if ((params == null) || (params.length <= 0))
							continue;
						PucParam param = params[0];
						if (param == null)
							continue;
						this.pubPlannerFacade.insertUpdatePucDocumentParam(
								sessionID, docParam.getId(), docParam
										.getParamId().getId(), docParam
										.getDocumentId().getId(), param
										.getName(), param.getGroupname(),
								docParam.getSort(), param.getIdentifier(),
								pubParam.getValue(), pubParam.getValue2(),
								pubParam.getValue3(), pubParam
										.getParamDropDownValueID(), pubParam
										.getEntityID(), pubParam.getEntityModel(),
								pubParam.getRecordstringID());

						documentHash.put(docParam.getDocumentId().getId(),
								docParam.getDocumentId().getId());
					}
				}
			}

			if ((documentHash == null) || (documentHash.isEmpty()))
				return result;
			for (String docID : documentHash.keySet()) {
				this.pubPlannerFacade.afterCreateUpdateDocument(sessionID,
						docID, "");
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return result;
	}

	@Override
	public Boolean updateParametersValuesRecursive(String sessionID,
			String sourcePublicationID,
			List<PubTreeGridItemModel> selectedPublications,
			Boolean updateDocuments, String pubType) throws GWTException {
		Boolean result = Boolean.valueOf(true);

		try {
			SessionInfo ses = this.pubPlannerFacade.getSessionInfo(sessionID);

			if ("".equals(sourcePublicationID))
				return result;
			List<String> teamIdsList = new ArrayList<String>();
			String personID = "";
			try {
				personID = getPersonIdByLogin(sessionID, ses.getLogin());
				teamIdsList = getTeamListByPerson(sessionID, personID);
			} catch (ServerException e) {
				LOGGER.error("Error:" + e.getMessage(), e);
				throw GWTExceptionAdapter.createGWTException(e);
			}
			PucPublicationParam[] paramsList = this.pubPlannerFacade
					.getPucPublicationParam(sessionID, 0, 0,
							sourcePublicationID, "", "", 0, "", "", "", "", 0,
							"", "", "", "");
			if ((paramsList == null) || (paramsList.length <= 0))
				return result;
			Map pubList = new HashMap();
			if ((selectedPublications != null)
					&& (!(selectedPublications.isEmpty())))
				for (PubTreeGridItemModel pubModel : selectedPublications) {
					if (pubModel == null)
						continue;
					pubList.put(pubModel.getId(), pubModel.getPublicationTypeId());
				}

			result = updateParamValuesForPubs(sessionID, paramsList,
					sourcePublicationID, pubList, updateDocuments,
					new HashMap(), pubType, personID, teamIdsList);
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return result;
	}

	private Boolean updateParamValuesForSingleDoc(String sessionID,
			PucPublicationParam[] listOfParams, String documentID)
					throws GWTException {
		Boolean result = Boolean.valueOf(true);
		try {
			if ((listOfParams != null) && (listOfParams.length > 0)) {
				for (int i = 0; i < listOfParams.length; ++i) {
					PucPublicationParam sinParam = listOfParams[i];
					if (sinParam == null)
						continue;
					PucDocumentParam[] trueParams = this.pubPlannerFacade
							.getPucDocumentParam(sessionID, 0, sinParam
									.getParamID().getId(), documentID, "", "", 0,
									"", "", "", "", 0, "", "", "", "");
					if ((trueParams != null) && (trueParams.length > 0)) {
						PucDocumentParam trueParam = trueParams[0];
						if (trueParam != null)
							this.pubPlannerFacade.insertUpdatePucDocumentParam(
									sessionID, trueParam.getId(), sinParam
											.getParamID().getId(), documentID,
									sinParam.getName(), sinParam.getGroupname(),
									trueParam.getSort(), sinParam
											.getIdentifier(), sinParam.getValue(),
									sinParam.getValue2(),
									sinParam.getValue3(), sinParam
											.getParamDropDownValueID(),
											sinParam.getEntityID(), sinParam
													.getEntityModel(), sinParam
													.getRecordstringID());
					} else {
						PucParam[] params = this.pubPlannerFacade.getPucParam(
								sessionID, sinParam.getParamID().getId(), "", "",
								"", 0, 0, 0, 0, "", "", "", 0, "", 0, 0, "", "",
								"", "", 0);
						if ((params == null) || (params.length <= 0))
							continue;
						PucParam param = params[0];
						if ((param == null) || (param.getDeleted() != 0))
							continue;
						this.pubPlannerFacade.insertUpdatePucDocumentParam(
								sessionID, -1, sinParam.getParamID().getId(),
								documentID, sinParam.getName(), sinParam
										.getGroupname(), 0, sinParam
										.getIdentifier(), sinParam.getValue(),
										sinParam.getValue2(),
										sinParam.getValue3(), sinParam
												.getParamDropDownValueID(),
												sinParam.getEntityID(), sinParam
														.getEntityModel(), sinParam
														.getRecordstringID());
					}

				}

				this.pubPlannerFacade.afterCreateUpdateDocument(sessionID,
						documentID, "");
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return result;
	}

	private Boolean updateParamValuesForSinglePub(String sessionID,
			PucPublicationParam[] listOfParams, String publicationID)
					throws GWTException {
		Boolean result = Boolean.valueOf(true);
		try {
			if ((listOfParams != null) && (listOfParams.length > 0)) {
				for (int i = 0; i < listOfParams.length; ++i) {
					PucPublicationParam sinParam = listOfParams[i];
					if (sinParam == null)
						continue;
					PucPublicationParam[] trueParams = this.pubPlannerFacade
							.getPucPublicationParam(sessionID, 0, sinParam
									.getParamID().getId(), publicationID, "", "",
									0, "", "", "", "", 0, "", "", "", "");
					if ((trueParams != null) && (trueParams.length > 0)) {
						PucPublicationParam trueParam = trueParams[0];
						if (trueParam != null)
							this.pubPlannerFacade
							.insertUpdatePucPublicationParam(sessionID,
									trueParam.getId(), sinParam
											.getParamID().getId(), publicationID,
											sinParam.getName(),
											sinParam.getGroupname(), trueParam
											.getSort(), sinParam
											.getIdentifier(), sinParam
											.getValue(), sinParam.getValue2(),
											sinParam.getValue3(), sinParam
													.getParamDropDownValueID(),
													sinParam.getEntityID(), sinParam
															.getEntityModel(), sinParam
															.getRecordstringID());
					} else {
						PucParam[] params = this.pubPlannerFacade.getPucParam(
								sessionID, sinParam.getParamID().getId(), "", "",
								"", 0, 0, 0, 0, "", "", "", 0, "", 0, 0, "", "",
								"", "", 0);
						if ((params == null) || (params.length <= 0))
							continue;
						PucParam param = params[0];
						if ((param == null) || (param.getDeleted() != 0))
							continue;
						this.pubPlannerFacade
						.insertUpdatePucPublicationParam(sessionID, -1,
								sinParam.getParamID().getId(), publicationID,
								sinParam.getName(),
								sinParam.getGroupname(), 0, sinParam
								.getIdentifier(), sinParam.getValue(),
								sinParam.getValue2(), sinParam
										.getValue3(), sinParam
												.getParamDropDownValueID(), sinParam
														.getEntityID(), sinParam
																.getEntityModel(), sinParam
																.getRecordstringID());
					}

				}

				this.pubPlannerFacade.afterCreateUpdatePublication(sessionID,
						publicationID, "");
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return result;
	}

	private boolean checkHadRight(String sessionID, String pubModel,
			String personID, List<String> teamList) throws ServerException {
		Boolean iHadRight = Boolean.valueOf(false);

		if (!("".equals(personID))) {
			PublicationRightResult[] publicationRights = this.pubPlannerFacade
					.getRightPub(sessionID, pubModel, "", personID);
			if ((publicationRights != null) && (publicationRights.length > 0)) {
				PublicationRightResult resRight = publicationRights[0];
				if (resRight != null)
					iHadRight = Boolean.valueOf(resRight.isRead());
			}

			if ((teamList != null) && (!(teamList.isEmpty()))) {
				for (int k = 0; (k < teamList.size()) && (!(iHadRight
						.booleanValue())); ++k) {
					String sinTeamID = teamList.get(k);
					if ((sinTeamID == null) || ("".equals(sinTeamID)))
						continue;
					publicationRights = this.pubPlannerFacade.getRightPub(
							sessionID, pubModel, sinTeamID, "");
					if ((publicationRights == null)
							|| (publicationRights.length <= 0))
						continue;
					PublicationRightResult resRight = publicationRights[0];
					if (resRight == null)
						continue;
					iHadRight = Boolean.valueOf(resRight.isRead());
				}

			}

		}

		return iHadRight.booleanValue();
	}

	private Boolean updateParamValuesForPubs(String sessionID,
			PucPublicationParam[] listOfParams, String sourcePublicationID,
			Map<String, String> selectedPublications, Boolean updateDocuments,
			Map<String, String> usingHashMap, String pubType, String personID,
			List<String> teamList) throws GWTException {
		Boolean result = Boolean.valueOf(true);
		try {
			if ((listOfParams != null) && (listOfParams.length > 0))
				if ((selectedPublications != null)
						&& (!(selectedPublications.isEmpty())))
					for (String pubModel : selectedPublications.keySet()) {
						if (pubModel == null)
							continue;
						if (!(pubModel.equals(sourcePublicationID))
								&& !(usingHashMap.containsKey(pubModel))) {
							Boolean iHadRight = Boolean
									.valueOf(checkHadRight(sessionID,
											pubModel, personID, teamList));
							if (!(iHadRight.booleanValue()))
								continue;
							usingHashMap.put(pubModel, pubModel);

							if (selectedPublications.get(pubModel).equals(pubType))
								result = updateParamValuesForSinglePub(
										sessionID, listOfParams, pubModel);

							PucPublication[] subPublications = 
									this.pubPlannerFacade
									.getPucPublications(sessionID,
											pubModel);
							if ((subPublications != null)
									&& (subPublications.length > 0)) {
								Map subList = new HashMap();
								for (int i = 0; i < subPublications.length; ++i) {
									PucPublication sinSubPub = subPublications[i];
									if (sinSubPub == null)
										continue;
									subList.put(sinSubPub.getId(),
											sinSubPub.getPublicationtypeId());
								}

								result = updateParamValuesForPubs(
										sessionID, listOfParams,
										sourcePublicationID, subList,
										updateDocuments, usingHashMap,
										pubType, personID, teamList);
							}

							if (updateDocuments.booleanValue()) {
								PucDocument[] documents = this.pubPlannerFacade
										.getPucDocuments(sessionID,
												pubModel);
								if ((documents != null) && (documents.length > 0))
									for (int i = 0; i < documents.length; ++i) {
										PucDocument sinDoc = documents[i];
										if (sinDoc == null)
											continue;
										result = updateParamValuesForSingleDoc(
												sessionID, listOfParams,
												sinDoc.getId());
									}
							}

						} else if (pubModel.equals(sourcePublicationID)) {
							Boolean iHadRight = Boolean
									.valueOf(checkHadRight(sessionID,
											pubModel, personID, teamList));
							if (!(iHadRight.booleanValue()))
								continue;
							PucPublication[] subPublications = 
									this.pubPlannerFacade
									.getPucPublications(sessionID,
											pubModel);
							if ((subPublications != null)
									&& (subPublications.length > 0)) {
								Map subList = new HashMap();
								for (int i = 0; i < subPublications.length; ++i) {
									PucPublication sinSubPub = subPublications[i];
									if (sinSubPub == null)
										continue;
									subList.put(sinSubPub.getId(),
											sinSubPub.getPublicationtypeId());
								}

								result = updateParamValuesForPubs(
										sessionID, listOfParams,
										sourcePublicationID, subList,
										updateDocuments, usingHashMap,
										pubType, personID, teamList);
							}

							if (updateDocuments.booleanValue()) {
								PucDocument[] documents = this.pubPlannerFacade
										.getPucDocuments(sessionID,
												pubModel);
								if ((documents != null) && (documents.length > 0))
									for (int i = 0; i < documents.length; ++i) {
										PucDocument sinDoc = documents[i];
										if (sinDoc == null)
											continue;
										result = updateParamValuesForSingleDoc(
												sessionID, listOfParams,
												sinDoc.getId());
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

	@Override
	public Boolean startImport(String sessionID, String importSetID,
			String publicationID) throws GWTException {
		try {
			this.pubPlannerFacade.importSchedule(sessionID, importSetID,
					publicationID);
		} catch (ServerException e) {
			LOGGER.error("Error in startImport " + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return true;
	}

}
