package com.velmedex.publication.server;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.velmedex.publication.client.PublicationService;
import com.velmedex.publication.client.model.PucParamDropdownModel;
import com.velmedex.publication.client.model.SimplePubModel;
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
import com.velmedex.server.entities.cometStandard.PucPublicationtypexparam;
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
 * GWT RPC servlet that passes every call to the publishing planner facade. Server errors reach the
 * client only as GWTException, built from ServerException or with code -1 and the service name.
 */
public class PublicationServiceImpl extends RemoteServiceServlet implements PublicationService {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(PublicationServiceImpl.class);

	@EJB
	private PublishingPlannerFacadeLocal pubPlannerFacade;

	/**
	 * Update the Parameter list for the publication
	 * 
	 * @param sessionID
	 * @param publicationID
	 * @param updateSubDocuments
	 * @return
	 * @throws GWTException
	 */
	@Override
	public Boolean updateParamListForPublication(String sessionID,
			String publicationID, Boolean updateSubDocuments)
			throws GWTException {
		LOGGER.trace("updateParamListForPublication()");
		/* Result set. */
		Boolean result = Boolean.TRUE;
		/* temp hash for publication IDs */
		Map<String, String> publicationHash = new HashMap<String, String>();
		/* temp hash for document IDs */
		Map<String, String> documentHash = new HashMap<String, String>();
		try {
			// Only the first returned publication is used. An empty or null result, or a null
			// first entry, leaves the method returning TRUE without writing anything.
			PucPublication[] publications = pubPlannerFacade.getPucPublications(
					sessionID, publicationID, "", "", "", "");
			if (publications != null && publications.length > 0) {
				PucPublication publication = publications[0];
				if (publication != null) {
					// Get existing cross table entries for publication
					Map<Integer, PucPublicationParam> crossHashPub = new HashMap<Integer, PucPublicationParam>();
					// Starts as a copy of crossHashPub. Entries still required by the publication
					// type are removed in the loop below.
					Map<Integer, PucPublicationParam> crossHashPubForDel = new HashMap<Integer, PucPublicationParam>();
					PucPublicationParam[] pubCrossTab = pubPlannerFacade
							.getPucPublicationParam(sessionID, 0, 0,
									publicationID, "", "", 0, "", "", "", "", 0,
									"", "", "", "");
					// The publication is always queued for the after-update hook. The hook runs
					// only if the publication type has params, because that loop sits inside the
					// paramsCross check.
					publicationHash.put(publicationID, publicationID);
					if (pubCrossTab != null && pubCrossTab.length > 0) {
						for (int pubCrossindex = 0; pubCrossindex < pubCrossTab.length; pubCrossindex++) {
							PucPublicationParam sinPubCross = pubCrossTab[pubCrossindex];
							if (sinPubCross != null) {
								// Keyed by param id, so if two rows share a param id the later one
								// wins.
								crossHashPub.put(sinPubCross.getParamID()
										.getId(), sinPubCross);
								crossHashPubForDel.put(sinPubCross.getParamID()
										.getId(), sinPubCross);
							}
						}
					}
					// Get parameter for publicationtype
					PucPublicationtypexparam[] paramsCross = pubPlannerFacade
							.getPucPublicationtypexparam(sessionID, 0,
									publication.getPublicationtypeId(), 0, 0,
									"", "", "", "");
					if (paramsCross != null && paramsCross.length > 0) {
						for (int crossIndex = 0; crossIndex < paramsCross.length; crossIndex++) {
							PucPublicationtypexparam sinCross = paramsCross[crossIndex];
							if (sinCross != null) {
								if (crossHashPub.containsKey(sinCross
										.getParamID().getId())) {
									// Update existing cross table entries
									crossHashPubForDel.remove(sinCross
											.getParamID().getId());
									// For a param the publication already has, the stored values
									// are kept. Only name, group and identifier from the param,
									// and sort from the type cross entry, are refreshed. Params
									// whose deleted flag is non-zero are skipped.
									PucParam[] params = pubPlannerFacade
											.getPucParam(sessionID, sinCross
													.getParamID().getId(), "",
													"", "", 0, 0, 0, 0, "", "",
													"", 0, "", 0, 0, "", "", "",
													"", 0);
									if (params != null && params.length > 0) {
										PucParam param = params[0];
										if(param != null && param.getDeleted() == 0){
											PucPublicationParam pubCross = crossHashPub.get(sinCross
													.getParamID().getId());
											pubPlannerFacade
											.insertUpdatePucPublicationParam(
													sessionID, pubCross.getId(),
													pubCross.getParamID().getId(), publicationID,
													param.getName(),param.getGroupname(),
													sinCross.getSort(), param.getIdentifier(), pubCross.getValue(),
													pubCross.getValue2(), pubCross.getValue3(),
													pubCross.getParamDropDownValueID(),pubCross.getEntityID()
													,pubCross.getEntityModel(), pubCross.getRecordstringID());
										}
									}
								}else{
									//Insert new cross table entry for publication
									PucParam[] params = pubPlannerFacade
											.getPucParam(sessionID, sinCross
													.getParamID().getId(), "",
													"", "", 0, 0, 0, 0, "", "",
													"", 0, "", 0, 0, "", "", "",
													"", 0);
									if (params != null && params.length > 0) {
										PucParam param = params[0];
										if(param != null && param.getDeleted() == 0){
											// Type 3 params take their default from the checkbox
											// default turned into a string. All other types use
											// the default text value. Values 2 and 3 and the
											// drop-down default are copied the same way for both.
											if(param.getType() == 3){
												// The id -1 is passed for rows that do not exist
												// yet. Existing rows are written with their own id.
												pubPlannerFacade
												.insertUpdatePucPublicationParam(
														sessionID, -1,
														sinCross.getParamID().getId(), publicationID,
														param.getName(),param.getGroupname(),
														sinCross.getSort(), param.getIdentifier(),param.getDefaultCheckbox() + "",
														param.getDefaultTextValue2(), param.getDefaultTextValue3(),
														param.getPucparamDefaultDDValueID(),
														param.getEntityID(), param.getEntityModel(), param.getRecordstringID());
											}else{
												pubPlannerFacade
												.insertUpdatePucPublicationParam(
														sessionID, -1,
														sinCross.getParamID().getId(), publicationID,
														param.getName(),param.getGroupname(),
														sinCross.getSort(), param.getIdentifier(),param.getDefaultTextValue(),
														param.getDefaultTextValue2(), param.getDefaultTextValue3(),
														param.getPucparamDefaultDDValueID(),
														param.getEntityID(), param.getEntityModel(), param.getRecordstringID());
											}
										}
									}
								}
								// Unboxing a null updateSubDocuments throws here. The generic
								// catch then turns it into a GWTException. The documents are
								// fetched again for every type param.
								if(updateSubDocuments){
									//Update Parameter for all document, matching actually the cross table param id, if a doc has so special params it will not be changed
									PucDocument[] docs = pubPlannerFacade.getPucDocuments(sessionID, "", publicationID, "");
									if(docs != null && docs.length > 0){
										for(int docIndex = 0; docIndex < docs.length; docIndex++){
											PucDocument sinDoc = docs[docIndex];
											if(sinDoc != null){
												// Filtered by this param id and this document, so
												// the result holds only this document's rows for the
												// current param.
												PucDocumentParam[] docCrossTab = pubPlannerFacade
														.getPucDocumentParam(sessionID, 0,
																sinCross.getParamID().getId(), sinDoc.getId(), "", "", 0,
																"", "", "", "", 0, "", "", "", "");
												if(docCrossTab != null && docCrossTab.length > 0){
													for(int docCrossIndex = 0; docCrossIndex < docCrossTab.length; docCrossIndex++){
														PucDocumentParam sinDocCross = docCrossTab[docCrossIndex];
														if(sinDocCross != null){
															// The key is looked up in the publication's map,
															// built before any writes. So the branch depends on
															// whether the publication already had this param,
															// not on the document.
															if(crossHashPub.containsKey(sinDocCross.getParamId().getId())){
																//Update existing with same param id
																PucParam[] params = pubPlannerFacade
																		.getPucParam(sessionID, sinCross.getParamID().getId(), "", "", "",
																				0, 0, 0, 0, "", "", "", 0, "", 0, 0, "", "", "", "", 0);
																if(params != null && params.length > 0){
																	PucParam param = params[0];
																	if(param != null && param.getDeleted() == 0){
																		pubPlannerFacade
																			.insertUpdatePucDocumentParam(sessionID, sinDocCross.getId(),
																				sinDocCross.getParamId().getId(), sinDocCross.getDocumentId().getId(),
																				param.getName(), param.getGroupname(), sinCross.getSort(),
																				param.getIdentifier(), sinDocCross.getValue(),
																				sinDocCross.getValue2(), sinDocCross.getValue3(),
																				sinDocCross.getParamDropDownValueID(),
																				sinDocCross.getEntityID(), sinDocCross.getEntityModel(),
																				sinDocCross.getRecordstringID());
																		// Documents are collected in a map so each one gets
																		// the after-update hook only once, however many
																		// params touched it.
																		documentHash.put(sinDocCross.getDocumentId().getId(),
																				sinDocCross.getDocumentId().getId());
																	}
																}
															}else{
																//Insert new into the cross table
																PucParam[] params = pubPlannerFacade
																		.getPucParam(sessionID, sinCross.getParamID().getId(), "", "", "",
																				0, 0, 0, 0, "", "", "", 0, "", 0, 0, "", "", "", "", 0);
																if(params != null && params.length > 0){
																		PucParam param = params[0];
																		if(param != null && param.getDeleted() == 0){
																			if(param.getType() == 3){
																				pubPlannerFacade
																				.insertUpdatePucDocumentParam(sessionID, -1,
																					sinCross.getParamID().getId(), sinDocCross.getDocumentId().getId(),
																					param.getName(), param.getGroupname(), sinCross.getSort(),
																					param.getIdentifier(), param.getDefaultCheckbox() + "",
																					param.getDefaultTextValue2(), param.getDefaultTextValue3(),
																					param.getPucparamDefaultDDValueID(),
																					param.getEntityID(), param.getEntityModel(),
																					param.getRecordstringID());
																			}else{
																				pubPlannerFacade
																				.insertUpdatePucDocumentParam(sessionID, -1,
																					sinCross.getParamID().getId(), sinDocCross.getDocumentId().getId(),
																					param.getName(), param.getGroupname(), sinCross.getSort(),
																					param.getIdentifier(), param.getDefaultTextValue(),
																					param.getDefaultTextValue2(), param.getDefaultTextValue3(),
																					param.getPucparamDefaultDDValueID(),
																					param.getEntityID(), param.getEntityModel(),
																					param.getRecordstringID());
																			}
																			documentHash.put(sinDocCross.getDocumentId().getId(),
																					sinDocCross.getDocumentId().getId());
																		}
																}
															}
														}
													}
												}else{
													//no entries for document -> new cross table entry for document
													PucParam[] params = pubPlannerFacade
															.getPucParam(sessionID, sinCross.getParamID().getId(), "", "", "",
																	0, 0, 0, 0, "", "", "", 0, "", 0, 0, "", "", "", "", 0);
													if(params != null && params.length > 0){
														PucParam param = params[0];
														if(param != null && param.getDeleted() == 0){
															if(param.getType() == 3){
																pubPlannerFacade
																.insertUpdatePucDocumentParam(sessionID, -1,
																	sinCross.getParamID().getId(), sinDoc.getId(),
																	param.getName(), param.getGroupname(), sinCross.getSort(),
																	param.getIdentifier(), param.getDefaultCheckbox() + "",
																	param.getDefaultTextValue2(), param.getDefaultTextValue3(),
																	param.getPucparamDefaultDDValueID(),
																	param.getEntityID(), param.getEntityModel(),
																	param.getRecordstringID());
															}else{
																pubPlannerFacade
																.insertUpdatePucDocumentParam(sessionID, -1,
																	sinCross.getParamID().getId(), sinDoc.getId(),
																	param.getName(), param.getGroupname(), sinCross.getSort(),
																	param.getIdentifier(), param.getDefaultTextValue(),
																	param.getDefaultTextValue2(), param.getDefaultTextValue3(),
																	param.getPucparamDefaultDDValueID(),
																	param.getEntityID(), param.getEntityModel(),
																	param.getRecordstringID());
															}
															documentHash.put(sinDoc.getId(),sinDoc.getId());
														}
													}
												}
											}
										}
									}
								}
							}
						}
						// The hooks run only after every param of the publication and its
						// documents has been written.
						if (publicationHash != null && !publicationHash.isEmpty()) {
							for (String pubID : publicationHash.keySet()) {
								pubPlannerFacade.afterCreateUpdatePublication(sessionID,
										pubID, "");
							}
						}

						if (documentHash != null && !documentHash.isEmpty()) {
							for (String docID : documentHash.keySet()) {
								pubPlannerFacade.afterCreateUpdateDocument(sessionID,
										docID, "");
							}
						}
					}
				}
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			// ServerException is converted with its own details. Any other exception is wrapped
			// with code -1.
			throw GWTExceptionAdapter.createGWTException(e);
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1,
					"PublicationService", e);
		}
		return result;
	}

	/**
	 * Checks whether the drop-down is no longer used by any PucParam
	 * 
	 * @param sessionID
	 * @param dropDownID
	 * @return
	 * @throws GWTException
	 */
	private Boolean deleteDropDownPreCheck(String sessionID,
			Integer dropDownID) throws GWTException {
		// Returns FALSE as soon as the facade returns any param for the drop-down id, meaning the
		// drop-down is still referenced. It returns TRUE when the result is null or empty.
		LOGGER.trace("deleteDropDownPreCheck()");
		/* Result set. */
		Boolean result = Boolean.TRUE;
		try {
			PucParam[] params = pubPlannerFacade.getPucParam(sessionID, 0, "",
					"", "", 0, 0, 0, 0, "", "", "", 0, "", dropDownID,
					0, "", "", "", "", 0);
			if (params != null && params.length > 0) {
				result = Boolean.FALSE;
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1,
					"PublicationService", e);
		}
		return result;
	}

	/**
	 * Delete the parameter passed
	 * 
	 * @param sessionID
	 * @param paramList
	 * @return
	 * @throws GWTException
	 */
	@Override
	public Boolean deleteParam(String sessionID, List<Integer> paramList)
			throws GWTException {
		// The param row is not removed. Each param is written back with its current values and the
		// flag argument set to true. Null or non-positive ids and ids with no stored param are
		// skipped. The result is always TRUE unless an exception is thrown.
		LOGGER.trace("deleteParam()");
		/* Result set. */
		Boolean result = Boolean.TRUE;
		try {
			if (paramList != null && !paramList.isEmpty()) {
				for (Integer id : paramList) {
					if (id != null && id > 0) {
						PucParam[] params = pubPlannerFacade.getPucParam(
								sessionID, id, "", "", "", 0, 0, 0, 0, "", "",
								"", 0, "", 0, 0, "", "", "", "", 0);
						if (params != null && params.length > 0) {
							PucParam param = params[0];
							if (param != null) {
								pubPlannerFacade.insertUpdatePucParam(sessionID,
										id, param.getName(), param.getGroupname()
										,param.getIdentifier(), param.getType(),
										param.getHeight(), param.getWidth(),
										param.getMountofTextfields(),
										param.getDefaultTextValue(),
										param.getDefaultTextValue2(),
										param.getDefaultTextValue3(),
										param.getDefaultCheckbox(),
										param.getHelptext(),
										param.getPucparamdropdownID(),
										param.getPucparamDefaultDDValueID(), true,param.getEntityID()
										,param.getEntityModel(), param.getRecordstringID());
							}
						}
					}
				}
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1,
					"PublicationService", e);
		}
		return result;
	}

	/**
	 * Check the list of drop downs, if can be deleted.
	 * 
	 * @param sessionID
	 * @param models
	 * @return
	 * @throws GWTException
	 */
	@Override
	public Boolean deleteDropDownsPreCheck(String sessionID,
			List<PucParamDropdownModel> models) throws GWTException {
		LOGGER.trace("deleteDropDownsPreCheck()");
		/* Result set. */
		Boolean result = Boolean.TRUE;
		try {
			if (models != null && !models.isEmpty()) {
				for (PucParamDropdownModel m : models) {
					if (m != null) {
						// Stops at the first drop-down still in use and returns FALSE, leaving the
						// remaining models unchecked. Null models are skipped. A model with a null
						// id throws, and the catch turns that into a GWTException.
						if (result) {
							result = this.deleteDropDownPreCheck(sessionID,
									m.getId().intValue());
						} else {
							return result;
						}
					}
				}
			}
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1,
					"PublicationService", e);
		}

		return result;
	}

	/**
	 * Get the publications, that matches the publicationtypes in the list
	 * 
	 * @param sessionID
	 * @param publicationTypes
	 * @return
	 * @throws GWTException
	 */
	@Override
	public List<SimplePubModel> getPublicationsByType(String sessionID,
			List<String> publicationTypes) throws GWTException {
		/* Result set. */
		List<SimplePubModel> models = new ArrayList<SimplePubModel>();

		// A publication is returned only if the caller's person or one of their teams has read
		// right on it. The list is empty when no types are given.
		try {
			/* Get the session info. */
			SessionInfo session = pubPlannerFacade.getSessionInfo(sessionID);

			if (publicationTypes != null && !publicationTypes.isEmpty()) {
				for (String publicationTypeID : publicationTypes) {
					PucPublication[] pubs = pubPlannerFacade.getPucPublications(
							sessionID, "", "", "", "", publicationTypeID);
					if (pubs != null && pubs.length > 0) {
						String personID = "";
						List<String> teamIdsList = new ArrayList<String>();
						try {
							// The person and team lookups repeat for every type that has
							// publications. A ServerException from them is converted right away.
							personID = getPersonIdByLogin(sessionID,
									session.getLogin());
							teamIdsList = this.getTeamListByPerson(sessionID,
									personID);
						} catch (ServerException ex) {
							LOGGER.error("Error:" + ex.getMessage(), ex);
							throw GWTExceptionAdapter.createGWTException(ex);
						}
						for (int indexpub = 0; indexpub < pubs.length; indexpub++) {
							PucPublication item = pubs[indexpub];
							if (pubPlannerFacade != null) {
								boolean readRight = Boolean.FALSE;
								boolean writeRight = Boolean.FALSE;
								boolean deleteRight = Boolean.FALSE;
								// Special rights
								if (!"".equals(personID)) {
									PublicationRightResult[] publicationRights = pubPlannerFacade
											.getRightPub(sessionID, item.getId(),
													"", personID);
									if (publicationRights != null && publicationRights.length > 0) {
										// Only the first right record counts, for both the person
										// and each team.
										PublicationRightResult resRight = publicationRights[0];
										if (resRight != null) {
											readRight = resRight.isRead();
											writeRight = resRight.isWrite();
											deleteRight = resRight.isDelete();
										}
									}
									if (teamIdsList != null	&& !teamIdsList.isEmpty()) {
										// Team rights are only checked while a right is still missing
										for (int index = 0; index < teamIdsList.size()
												&& (!readRight || !writeRight || !deleteRight); index++) {
											String sinTeamID = teamIdsList.get(index);
											if (sinTeamID != null
													&& !"".equals(sinTeamID)) {
												publicationRights = pubPlannerFacade
														.getRightPub(sessionID,
																item.getId(),
																sinTeamID, "");
												if (publicationRights != null && publicationRights.length > 0) {
													PublicationRightResult resRight = publicationRights[0];
													if (resRight != null) {
														// Team rights can only add missing flags and never
														// clear the person's own flags. For example, person
														// read only plus team A with write gives read and
														// write. Rights are combined by OR across teams.
														if (!readRight) {
															readRight = resRight
																	.isRead();
														}
														if (!writeRight) {
															writeRight = resRight
																	.isWrite();
														}
														if (!deleteRight) {
															deleteRight = resRight
																	.isDelete();
														}
													}
												}
											}
										}
									}
								}// end if
								// Write and delete rights are worked out, but only the read right
								// decides whether the publication is included.
								if (readRight) {
									/*Create Model Object*/
									SimplePubModel m = new SimplePubModel();
									m.setId(item.getId());
									m.setName(item.getLabel());
									// pubPath is the translated label of the publication type. It
									// is empty when the type id is empty or the type is not found.
									// A null label is translated as an empty string.
									if(item.getPublicationtypeId() != null && !"".equals(item.getPublicationtypeId())){
										PucPublicationtype[] types = pubPlannerFacade.getPucPublicationTypes(sessionID, item.getPublicationtypeId(), "", "");
										if(types != null && types.length > 0){
											PucPublicationtype type = types[0];
											if(type != null){
												m.setPubPath(pubPlannerFacade.getTranslation(sessionID, CASUtils.ifnull(type.getLabel(), "")));
											}else{
												m.setPubPath("");
											}
										}else{
											m.setPubPath("");
										}
									}else{
										m.setPubPath("");
									}

									models.add(m);
								}
							}

						}
					}
				}
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return models;
	}

}
