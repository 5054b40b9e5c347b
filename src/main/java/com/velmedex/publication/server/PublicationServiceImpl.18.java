package com.velmedex.publication.server;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.velmedex.publication.client.PublicationService;
import com.velmedex.publication.client.model.PucParamDropdownValueModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;
import com.velmedex.server.entities.cometStandard.PucDocument;
import com.velmedex.server.entities.cometStandard.PucDocumentParam;
import com.velmedex.server.entities.cometStandard.PucParam;
import com.velmedex.server.entities.cometStandard.PucParamDropdownValue;
import com.velmedex.server.entities.cometStandard.PucPublication;
import com.velmedex.server.entities.cometStandard.PucPublicationParam;
import com.velmedex.server.entities.cometStandard.PucPublicationtypexparam;
import com.velmedex.server.exception.ServerException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.EJB;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * GWT RPC servlet behind PublicationService. All data access goes through the injected facade. A
 * ServerException is logged and rethrown as a GWTException; other runtime exceptions are not
 * caught.
 */
@SuppressWarnings("serial")
public class PublicationServiceImpl extends RemoteServiceServlet implements PublicationService {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(PublicationServiceImpl.class);

	@EJB
	private PublishingPlannerFacadeLocal pubPlannerFacade;

	/**
	 * Sets a parameter on the given publications (and optionally their
	 * documents and sub-publications).
	 */
	@Override
	public Boolean setParametersForPublication(String sessionID,
			List<String> publicationList, Integer parameterID,
			Boolean forDocuments, Boolean updateValues,
			List<String> publicationTypesIDs, Boolean recursive, int sort)
			throws GWTException {
		// This never changes, so the method returns TRUE whenever it returns. Failures only show
		// up as a GWTException.
		Boolean result = Boolean.TRUE;
		try {
			// A null or empty list changes nothing. updateValues, forDocuments and recursive are
			// unboxed below, so none of them may be null.
			if (publicationList != null && !publicationList.isEmpty()) {
				// Both branches walk the same steps and differ only in what an existing row keeps.
				// With updateValues, existing publication and document params are overwritten with
				// the parameter's defaults. Without it, existing rows keep their own values, and
				// only name, group and identifier are refreshed.
				if (updateValues) {
					// Only the first matching parameter is used. If none is found, nothing is
					// written for any publication.
					PucParam[] params = pubPlannerFacade.getPucParam(sessionID,
							parameterID, "", "", "", 0, 0, 0, 0, "", "", "", 0,
							"", 0, 0, "", "", "", "", 0);
					if (params != null && params.length > 0) {
						PucParam param = params[0];
						if (param != null) {
							for (String pubID : publicationList) {
								if (pubID != null) {
									// Only the first publication-param row found is considered.
									PucPublicationParam[] crossX = pubPlannerFacade
											.getPucPublicationParam(sessionID,
													0, parameterID, pubID, "",
													"", 0, "", "", "", "", 0,
													"", "", "", "");
									if (crossX != null && crossX.length > 0) {
										PucPublicationParam sinParamCross = crossX[0];
										if (sinParamCross != null) {
											// sort is reassigned here and in the type-link
											// branches. The incoming value therefore survives only
											// for a publication with neither a param row nor a
											// type link. Whatever sort holds becomes the sort of
											// new document params and is handed down to
											// sub-publications.
											sort = sinParamCross.getSort();
											pubPlannerFacade
													.insertUpdatePucPublicationParam(
															sessionID,
															sinParamCross
																	.getId(),
															parameterID,
															pubID,
															param.getName(),
															param.getGroupname(),
															sinParamCross
																	.getSort(),
															param.getIdentifier(),
															param.getDefaultTextValue(),
															param.getDefaultTextValue2(),
															param.getDefaultTextValue3(),
															param.getPucparamDefaultDDValueID(),
															param.getEntityID(),
															param.getEntityModel(),
															param.getRecordstringID());
										} else {
											// A null first element is treated like no row at all,
											// and the param is created from the publication type
											// link instead.
											PucPublication[] pubs = pubPlannerFacade
													.getPucPublications(
															sessionID, pubID,
															"", "", "", "");
											if (pubs != null && pubs.length > 0) {
												PucPublication pub = pubs[0];
												if (pub != null) {
													PucPublicationtypexparam[] paramsCross = pubPlannerFacade
															.getPucPublicationtypexparam(
																	sessionID,
																	0,
																	pub.getPublicationtypeId(),
																	parameterID,
																	0, "", "",
																	"", "");
													if (paramsCross != null
															&& paramsCross.length > 0) {
														PucPublicationtypexparam sinParamTypeCross = paramsCross[0];
														if (sinParamTypeCross != null) {
															sort = sinParamTypeCross
																	.getSort();
															// -1 instead of an existing id, because this path
															// runs only when the publication has no usable param
															// row. The sort comes from the type link.
															pubPlannerFacade
																	.insertUpdatePucPublicationParam(
																			sessionID,
																			-1,
																			parameterID,
																			pub.getId(),
																			param.getName(),
																			param.getGroupname(),
																			sinParamTypeCross
																					.getSort(),
																			param.getIdentifier(),
																			param.getDefaultTextValue(),
																			param.getDefaultTextValue2(),
																			param.getDefaultTextValue3(),
																			param.getPucparamDefaultDDValueID(),
																			param.getEntityID(),
																			param.getEntityModel(),
																			param.getRecordstringID());
														}
													}

												}
											}
										}

									} else {
										// No row found: same creation path as above. Without a
										// type link for the publication's type, no publication
										// param is written.
										PucPublication[] pubs = pubPlannerFacade
												.getPucPublications(sessionID,
														pubID, "", "", "", "");
										if (pubs != null && pubs.length > 0) {
											PucPublication pub = pubs[0];
											if (pub != null) {
												PucPublicationtypexparam[] paramsCross = pubPlannerFacade
														.getPucPublicationtypexparam(
																sessionID, 0,
																pub.getPublicationtypeId(),
																parameterID, 0,
																"", "", "", "");
												if (paramsCross != null
														&& paramsCross.length > 0) {
													PucPublicationtypexparam sinParamTypeCross = paramsCross[0];
													if (sinParamTypeCross != null) {
														sort = sinParamTypeCross
																.getSort();
														pubPlannerFacade
																.insertUpdatePucPublicationParam(
																		sessionID,
																		-1,
																		parameterID,
																		pub.getId(),
																		param.getName(),
																		param.getGroupname(),
																		sinParamTypeCross
																				.getSort(),
																		param.getIdentifier(),
																		param.getDefaultTextValue(),
																		param.getDefaultTextValue2(),
																		param.getDefaultTextValue3(),
																		param.getPucparamDefaultDDValueID(),
																		param.getEntityID(),
																		param.getEntityModel(),
																		param.getRecordstringID());
													}
												}

											}
										}
									}
									// Document params are written even when no publication param
									// was written for this publication.
									if (forDocuments) {
										PucDocument[] docs = pubPlannerFacade
												.getPucDocuments(sessionID,
														pubID);
										if (docs != null && docs.length > 0) {
											for (int index = 0; index < docs.length; index++) {
												PucDocument doc = docs[index];
												if (doc != null) {
													// A document without a param row gets a new one (id
													// -1) at the current sort. Usually that is the sort
													// of the publication param just handled.
													PucDocumentParam[] crossXd = pubPlannerFacade
															.getPucDocumentParam(
																	sessionID,
																	0,
																	parameterID,
																	doc.getId(),
																	"", "", 0,
																	"", "", "",
																	"", 0, "",
																	"", "", "");
													if (crossXd != null
															&& crossXd.length > 0) {
														PucDocumentParam sinParamCross = crossXd[0];
														if (sinParamCross != null) {
															// An existing document row keeps its id and sort,
															// and its values are replaced by the parameter's
															// defaults.
															pubPlannerFacade
																	.insertUpdatePucDocumentParam(
																			sessionID,
																			sinParamCross
																					.getId(),
																			parameterID,
																			doc.getId(),
																			param.getName(),
																			param.getGroupname(),
																			sinParamCross
																					.getSort(),
																			param.getIdentifier(),
																			param.getDefaultTextValue(),
																			param.getDefaultTextValue2(),
																			param.getDefaultTextValue3(),
																			param.getPucparamDefaultDDValueID(),
																			param.getEntityID(),
																			param.getEntityModel(),
																			param.getRecordstringID());
														} else {
															pubPlannerFacade
																	.insertUpdatePucDocumentParam(
																			sessionID,
																			-1,
																			parameterID,
																			doc.getId(),
																			param.getName(),
																			param.getGroupname(),
																			sort,
																			param.getIdentifier(),
																			param.getDefaultTextValue(),
																			param.getDefaultTextValue2(),
																			param.getDefaultTextValue3(),
																			param.getPucparamDefaultDDValueID(),
																			param.getEntityID(),
																			param.getEntityModel(),
																			param.getRecordstringID());
														}

													} else {
														pubPlannerFacade
																.insertUpdatePucDocumentParam(
																		sessionID,
																		-1,
																		parameterID,
																		doc.getId(),
																		param.getName(),
																		param.getGroupname(),
																		sort,
																		param.getIdentifier(),
																		param.getDefaultTextValue(),
																		param.getDefaultTextValue2(),
																		param.getDefaultTextValue3(),
																		param.getPucparamDefaultDDValueID(),
																		param.getEntityID(),
																		param.getEntityModel(),
																		param.getRecordstringID());
													}
												}
											}
										}
									}

									// With recursive set, children come from the two-argument
									// lookup and the nested call keeps recursive set, so the whole
									// subtree is processed. The current sort becomes the
									// children's fallback.
									if (recursive) {
										PucPublication[] publications = pubPlannerFacade
												.getPucPublications(sessionID,
														pubID);
										if (null != publications
												&& publications.length > 0) {
											List<String> subPublicationList = new ArrayList<String>();
											for (int index = 0; index < publications.length; index++) {
												PucPublication subPub = publications[index];
												if (null != subPub) {
													subPublicationList.add(subPub
															.getId());
												}
											}
											if (null != subPublicationList
													&& !subPublicationList
															.isEmpty()) {
												setParametersForPublication(
														sessionID,
														subPublicationList,
														parameterID,
														forDocuments,
														updateValues,
														publicationTypesIDs,
														recursive, sort);
											}
										}
									} else {
										// Without recursive, publicationTypesIDs must not be null.
										// Publications found for pubID and each listed type are
										// processed one level deep only, since the nested call
										// passes FALSE.
										for (String pubTypeID : publicationTypesIDs) {
											PucPublication[] publications = pubPlannerFacade
													.getPucPublications(
															sessionID, "", "",
															pubID, "", pubTypeID);
											if (null != publications
													&& publications.length > 0) {
												List<String> subPublicationList = new ArrayList<String>();
												for (int index = 0; index < publications.length; index++) {
													PucPublication subPub = publications[index];
													if (null != subPub) {
														subPublicationList
																.add(subPub
																		.getId());
													}
												}
												if (null != subPublicationList
														&& !subPublicationList
																.isEmpty()) {
													setParametersForPublication(
															sessionID,
															subPublicationList,
															parameterID,
															forDocuments,
															updateValues,
															publicationTypesIDs,
															Boolean.FALSE, sort);
												}
											}
										}
									}

								}
							}
						}
					}
				} else {
					// Same parameter lookup as above. Only the first match is used.
					PucParam[] params = pubPlannerFacade.getPucParam(sessionID,
							parameterID, "", "", "", 0, 0, 0, 0, "", "", "", 0,
							"", 0, 0, "", "", "", "", 0);
					if (params != null && params.length > 0) {
						PucParam param = params[0];
						if (param != null) {
							for (String pubID : publicationList) {
								if (pubID != null) {
									PucPublicationParam[] crossX = pubPlannerFacade
											.getPucPublicationParam(sessionID,
													0, parameterID, pubID, "",
													"", 0, "", "", "", "", 0,
													"", "", "", "");
									if (crossX != null && crossX.length > 0) {
										PucPublicationParam sinParamCross = crossX[0];
										// A null first element goes down the creation path, like a
										// missing row.
										if (sinParamCross == null) {
											PucPublication[] pubs = pubPlannerFacade
													.getPucPublications(
															sessionID, pubID,
															"", "", "", "");
											if (pubs != null && pubs.length > 0) {
												PucPublication pub = pubs[0];
												if (pub != null) {
													PucPublicationtypexparam[] paramsCross = pubPlannerFacade
															.getPucPublicationtypexparam(
																	sessionID,
																	0,
																	pub.getPublicationtypeId(),
																	parameterID,
																	0, "", "",
																	"", "");
													if (paramsCross != null
															&& paramsCross.length > 0) {
														PucPublicationtypexparam sinParamTypeCross = paramsCross[0];
														if (sinParamTypeCross != null) {
															sort = sinParamTypeCross
																	.getSort();
															pubPlannerFacade
																	.insertUpdatePucPublicationParam(
																			sessionID,
																			-1,
																			parameterID,
																			pub.getId(),
																			param.getName(),
																			param.getGroupname(),
																			sinParamTypeCross
																					.getSort(),
																			param.getIdentifier(),
																			param.getDefaultTextValue(),
																			param.getDefaultTextValue2(),
																			param.getDefaultTextValue3(),
																			param.getPucparamDefaultDDValueID(),
																			param.getEntityID(),
																			param.getEntityModel(),
																			param.getRecordstringID());
														}
													}

												}
											}
										} else {
											sort = sinParamCross.getSort();
											// The existing row is saved again with its own values,
											// drop-down id, entity and record string. Only name,
											// group and identifier come from the parameter.
											pubPlannerFacade
													.insertUpdatePucPublicationParam(
															sessionID,
															sinParamCross
																	.getId(),
															parameterID,
															pubID,
															param.getName(),
															param.getGroupname(),
															sinParamCross
																	.getSort(),
															param.getIdentifier(),
															sinParamCross
																	.getValue(),
															sinParamCross
																	.getValue2(),
															sinParamCross
																	.getValue3(),
															sinParamCross
																	.getParamDropDownValueID(),
															sinParamCross
																	.getEntityID(),
															sinParamCross
																	.getEntityModel(),
															sinParamCross
																	.getRecordstringID());
										}
									} else {
										PucPublication[] pubs = pubPlannerFacade
												.getPucPublications(sessionID,
														pubID, "", "", "", "");
										if (pubs != null && pubs.length > 0) {
											PucPublication pub = pubs[0];
											if (pub != null) {
												PucPublicationtypexparam[] paramsCross = pubPlannerFacade
														.getPucPublicationtypexparam(
																sessionID, 0,
																pub.getPublicationtypeId(),
																parameterID, 0,
																"", "", "", "");
												if (paramsCross != null
														&& paramsCross.length > 0) {
													PucPublicationtypexparam sinParamTypeCross = paramsCross[0];
													if (sinParamTypeCross != null) {
														sort = sinParamTypeCross
																.getSort();
														pubPlannerFacade
																.insertUpdatePucPublicationParam(
																		sessionID,
																		-1,
																		parameterID,
																		pub.getId(),
																		param.getName(),
																		param.getGroupname(),
																		sinParamTypeCross
																				.getSort(),
																		param.getIdentifier(),
																		param.getDefaultTextValue(),
																		param.getDefaultTextValue2(),
																		param.getDefaultTextValue3(),
																		param.getPucparamDefaultDDValueID(),
																		param.getEntityID(),
																		param.getEntityModel(),
																		param.getRecordstringID());
													}
												}

											}
										}
									}

									// Document params are handled even when no publication param
									// was written.
									if (forDocuments) {
										PucDocument[] docs = pubPlannerFacade
												.getPucDocuments(sessionID,
														pubID);
										if (docs != null && docs.length > 0) {
											for (int index = 0; index < docs.length; index++) {
												PucDocument doc = docs[index];
												if (doc != null) {
													PucDocumentParam[] crossXd = pubPlannerFacade
															.getPucDocumentParam(
																	sessionID,
																	0,
																	parameterID,
																	doc.getId(),
																	"", "", 0,
																	"", "", "",
																	"", 0, "",
																	"", "", "");
													if (crossXd != null
															&& crossXd.length > 0) {
														PucDocumentParam sinParamCross = crossXd[0];
														if (sinParamCross == null) {
															// A null first element creates a new document row at
															// the current sort.
															pubPlannerFacade
																	.insertUpdatePucDocumentParam(
																			sessionID,
																			-1,
																			parameterID,
																			doc.getId(),
																			param.getName(),
																			param.getGroupname(),
																			sort,
																			param.getIdentifier(),
																			param.getDefaultTextValue(),
																			param.getDefaultTextValue2(),
																			param.getDefaultTextValue3(),
																			param.getPucparamDefaultDDValueID(),
																			param.getEntityID(),
																			param.getEntityModel(),
																			param.getRecordstringID());
														} else {
															// Unlike the updateValues branch, an existing
															// document row's sort replaces sort here. Later
															// documents of this publication that lack a row, and
															// the sub-publications, inherit it.
															sort = sinParamCross
																	.getSort();
															pubPlannerFacade
																	.insertUpdatePucDocumentParam(
																			sessionID,
																			sinParamCross
																					.getId(),
																			parameterID,
																			doc.getId(),
																			param.getName(),
																			param.getGroupname(),
																			sinParamCross
																					.getSort(),
																			param.getIdentifier(),
																			sinParamCross
																					.getValue(),
																			sinParamCross
																					.getValue2(),
																			sinParamCross
																					.getValue3(),
																			sinParamCross
																					.getParamDropDownValueID(),
																			sinParamCross
																					.getEntityID(),
																			sinParamCross
																					.getEntityModel(),
																			sinParamCross
																					.getRecordstringID());
														}

													} else {
														// No document row: a new one is created at the
														// current sort.
														pubPlannerFacade
																.insertUpdatePucDocumentParam(
																		sessionID,
																		-1,
																		parameterID,
																		doc.getId(),
																		param.getName(),
																		param.getGroupname(),
																		sort,
																		param.getIdentifier(),
																		param.getDefaultTextValue(),
																		param.getDefaultTextValue2(),
																		param.getDefaultTextValue3(),
																		param.getPucparamDefaultDDValueID(),
																		param.getEntityID(),
																		param.getEntityModel(),
																		param.getRecordstringID());
													}
												}
											}
										}
									}

									// Same traversal as in the updateValues branch. The sort
									// passed down may come from the last document row seen.
									if (recursive) {
										PucPublication[] publications = pubPlannerFacade
												.getPucPublications(sessionID,
														pubID);
										if (null != publications
												&& publications.length > 0) {
											List<String> subPublicationList = new ArrayList<String>();
											for (int index = 0; index < publications.length; index++) {
												PucPublication subPub = publications[index];
												if (null != subPub) {
													subPublicationList.add(subPub
															.getId());
												}
											}
											if (null != subPublicationList
													&& !subPublicationList
															.isEmpty()) {
												setParametersForPublication(
														sessionID,
														subPublicationList,
														parameterID,
														forDocuments,
														updateValues,
														publicationTypesIDs,
														recursive, sort);
											}
										}
									} else {
										// publicationTypesIDs must not be null here. The nested
										// call stops after one level.
										for (String pubTypeID : publicationTypesIDs) {
											PucPublication[] publications = pubPlannerFacade
													.getPucPublications(
															sessionID, "", "",
															pubID, "", pubTypeID);
											if (null != publications
													&& publications.length > 0) {
												List<String> subPublicationList = new ArrayList<String>();
												for (int index = 0; index < publications.length; index++) {
													PucPublication subPub = publications[index];
													if (null != subPub) {
														subPublicationList
																.add(subPub
																		.getId());
													}
												}
												if (null != subPublicationList
														&& !subPublicationList
																.isEmpty()) {
													setParametersForPublication(
															sessionID,
															subPublicationList,
															parameterID,
															forDocuments,
															updateValues,
															publicationTypesIDs,
															Boolean.FALSE, sort);
												}
											}
										}
									}

								}
							}
						}
					}
				}
			}
			return result;
		} catch (ServerException e) {
			// Only ServerException is converted for the client.
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	/**
	 * Moves a dropdown value to the sort position of another one and shifts
	 * the values in between by one step (10).
	 */
	@Override
	public Boolean setSortForDDvalue(String sessionID,
			PucParamDropdownValueModel draggedModel,
			PucParamDropdownValueModel droppedModel) throws GWTException {
		// This never changes; failures only show up as a GWTException.
		Boolean result = Boolean.TRUE;
		try {
			// If either model is null, nothing happens. Their ids and sorts are unboxed below, so
			// they must be set.
			if (draggedModel != null && droppedModel != null) {
				// Keyed by id, so only changed rows are saved, each at most once. HashMap
				// iteration gives no fixed save order.
				Map<Integer, PucParamDropdownValue> valueHash = new HashMap<Integer, PucParamDropdownValue>();
				// Only values of the dragged model's drop-down are loaded. droppedModel
				// contributes nothing but its sort.
				PucParamDropdownValue[] values = pubPlannerFacade
						.getPucParamDropDownValue(sessionID, 0, "", "", "",
								draggedModel.getIParamDropDownID(), 0, "", "",
								"", "");
				if (values != null && values.length > 0) {
					for (int index = 0; index < values.length; index++) {
						PucParamDropdownValue value = values[index];
						if (value != null) {
							// The id match is tested first, so the dragged row always takes the
							// dropped sort and is never shifted as a neighbour.
							if (value.getId() == draggedModel.getId()
									.intValue()) {
								value.setSort(droppedModel.getSort());
								valueHash.put(value.getId(), value);
							} else if (draggedModel.getSort().intValue() < droppedModel
									.getSort().intValue()) {
								// Moving down: rows after the old position, up to and including
								// the target, move up one step. With sorts 10, 20, 30, 40,
								// dragging 20 onto 40 gives 30→20, 40→30 and dragged→40.
								if (value.getSort() > draggedModel.getSort()
										.intValue()
										&& value.getSort() <= droppedModel
												.getSort().intValue()) {
									// The step is fixed at 10, whatever the actual gap between
									// neighbours.
									value.setSort(value.getSort() - 10);
									valueHash.put(value.getId(), value);
								}
							} else {
								// Moving up, or equal sorts: rows from the target up to just
								// before the old position move down one step. Dragging 40 onto 20
								// gives 20→30, 30→40 and dragged→20. With equal sorts, only the
								// dragged row is saved, with its sort unchanged.
								if (value.getSort() < draggedModel.getSort()
										.intValue()
										&& value.getSort() >= droppedModel
												.getSort().intValue()) {
									value.setSort(value.getSort() + 10);
									valueHash.put(value.getId(), value);
								}
							}
						}
					}
					Collection<PucParamDropdownValue> valueSet = valueHash
							.values();
					if (valueSet != null && !valueSet.isEmpty()) {
						Iterator<PucParamDropdownValue> ddVIt = valueSet
								.iterator();
						while (ddVIt.hasNext()) {
							PucParamDropdownValue ddV = ddVIt.next();
							if (ddV != null) {
								// Each changed row is saved separately with its current values.
								// getPucParamDropdown() must not be null.
								pubPlannerFacade.insertUpdatePucParamDropDownValue(
										sessionID, ddV.getId(), ddV.getIValue(),
										ddV.getIValue2(), ddV.getIValue3(),
										ddV.getPucParamDropdown().getId(),
										ddV.getSort());
							}
						}
					}
				}
			}
			return result;
		} catch (ServerException e) {
			// Only ServerException is converted for the client.
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}
}
