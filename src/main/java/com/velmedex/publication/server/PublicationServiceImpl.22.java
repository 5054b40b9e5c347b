package com.velmedex.publication.server;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.velmedex.publication.client.PublicationService;
import com.velmedex.publication.client.model.DocumentModel;
import com.velmedex.publication.client.model.ErrorMessageModel;
import com.velmedex.publication.client.model.NoteDetailModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.server.ejb.amf.input.StatusObjectInputAMF;
import com.velmedex.server.ejb.amf.result.StatusObjectlistAMF;
import com.velmedex.server.ejb.cometData.result.PublicationRightResult;
import com.velmedex.server.ejb.connection.SessionInfo;
import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;
import com.velmedex.server.ejb.indesignserver.proxy.CometOfflineConnector;
import com.velmedex.server.ejb.xml.note.Comment;
import com.velmedex.server.ejb.xml.note.Note;
import com.velmedex.server.entities.cometStandard.ErrorMessage;
import com.velmedex.server.entities.cometStandard.PucDocument;
import com.velmedex.server.entities.cometStandard.PucFile;
import com.velmedex.server.entities.cometStandard.PucPublication;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmPerson;
import com.velmedex.server.entities.stagingarea.result.FiltersResult;
import com.velmedex.server.exception.ServerException;
import com.velmedex.server.utils.CASUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.ejb.EJB;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * GWT RPC servlet that turns publication-planner facade calls into client models. Facade
 * ServerExceptions are rethrown through GWTExceptionAdapter as they are; in methods that also
 * catch Exception, any other failure is wrapped with code -1 and the service name
 * "PublicationService".
 */
public class PublicationServiceImpl extends RemoteServiceServlet implements
		PublicationService {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(PublicationServiceImpl.class);

	/**
	 * Injected by the container. Every method goes through this facade, so all requests to the
	 * servlet share it.
	 */
	@EJB
	private PublishingPlannerFacadeLocal pubPlannerFacade;

	@Override
	public List<ErrorMessageModel> getErrorLogs(String sessionID,
			Map<String, String> params, String paramsString,
			String publicationID, String documentID) throws GWTException {
		List<ErrorMessageModel> result = new ArrayList<ErrorMessageModel>();
		try {
			// An empty paramsString means no filtering, and no filter is stored. The two branches
			// build identical models and differ only in the filter id passed to getErrorMessages.
			if("".equals(paramsString)){
				ErrorMessage[] errors = pubPlannerFacade.getErrorMessages(
						sessionID, null, "", "", "", publicationID, documentID,
						"", "", "");
				if (errors != null && errors.length > 0) {
					for (int index = 0; index < errors.length; index++) {
						ErrorMessage error = errors[index];
						if (error != null) {
							ErrorMessageModel model = new ErrorMessageModel();
							model.setID(error.getId() + "");
							model.setDate(CASUtils.getFormattedYMDHMSDate(
									error.getCreatedOn(), false));
							model.setDocumentId(error.getDocumentId() != null ? error
									.getDocumentId().getId() : null);
							// The document name is taken from the first document returned for the
							// id. A missing id, no match or a null first entry all give "", never
							// null.
							if (error != null
									&& error.getDocumentId() != null
									&& !"".equals(error.getDocumentId()
											.getId())) {
								PucDocument[] docs = pubPlannerFacade
										.getPucDocuments(sessionID, error
												.getDocumentId().getId(), "",
												"");
								if (docs != null && docs.length > 0) {
									PucDocument doc = docs[0];
									if (doc != null) {
										model.setDocumentName(doc.getLabel());
									} else {
										model.setDocumentName("");
									}
								} else {
									model.setDocumentName("");
								}
							} else {
								model.setDocumentName("");
							}
							model.setHelptext(error.getHelptext());
							model.setLevel(error.getLevelName());
							model.setName(error.getName());
							model.setPublicationId(error.getPublicationId() != null ? error
									.getPublicationId().getId() : null);
							// Same rule as for the document name: the first matching publication's
							// label, or "" when it cannot be resolved.
							if (error != null
									&& error.getPublicationId() != null
									&& !"".equals(error.getPublicationId()
											.getId())) {
								PucPublication[] pubs = pubPlannerFacade
										.getPucPublications(sessionID, error
												.getPublicationId().getId(),
												"", "", "", "");
								if (pubs != null && pubs.length > 0) {
									PucPublication pub = pubs[0];
									if (pub != null) {
										model.setPublicationName(pub.getLabel());
									} else {
										model.setPublicationName("");
									}
								} else {
									model.setPublicationName("");
								}
							} else {
								model.setPublicationName("");
							}
							model.setSystem(error.getSystemName());
							model.setSystemUser(error.getSystemUser());
							result.add(model);
						}
					}
				}
			}else{
				// A non-empty paramsString stores the filter first, and its id is then passed as
				// the last argument of getErrorMessages. Filter positions must be inserted before
				// that query runs, or the filter has no conditions.
				FiltersResult filterRes = pubPlannerFacade.insertUpdateFilter(
						sessionID, "-1", paramsString, "1", "ErrorLogs", "");
				Set entries = params.entrySet();
				Iterator it = entries.iterator();
				while (it.hasNext()) {
					Map.Entry entry = (Map.Entry) it.next();
					// Free-text columns are matched with "like" and every other key with "=". A
					// new free-text filter key must be added to this list, or it gets exact
					// matching.
					if ("name".equals((String) entry.getKey())
							|| "publicationName".equals((String) entry.getKey())
							|| "documentName".equals((String) entry.getKey())
							|| "systemName".equals((String) entry.getKey())
							|| "systemUser".equals((String) entry.getKey())) {
						pubPlannerFacade.insertUpdateFilterPos(sessionID, "-1",
								filterRes.getId(), "",
								(String) entry.getKey(), "like",
								(String) entry.getValue(), "0", "1");
					} else {
						pubPlannerFacade.insertUpdateFilterPos(sessionID, "-1",
								filterRes.getId(), "",
								(String) entry.getKey(), "=",
								(String) entry.getValue(), "0", "1");
					}
				}
				ErrorMessage[] errors = pubPlannerFacade.getErrorMessages(
						sessionID, null, "", "", "", publicationID, documentID,
						"", "", filterRes.getId());
				if (errors != null && errors.length > 0) {
					for (int index = 0; index < errors.length; index++) {
						ErrorMessage error = errors[index];
						if (error != null) {
							ErrorMessageModel model = new ErrorMessageModel();
							model.setID(error.getId() + "");
							model.setDate(CASUtils.getFormattedYMDHMSDate(
									error.getCreatedOn(), false));
							model.setDocumentId(error.getDocumentId() != null ? error
									.getDocumentId().getId() : null);
							if (error != null
									&& error.getDocumentId() != null
									&& !"".equals(error.getDocumentId()
											.getId())) {
								PucDocument[] docs = pubPlannerFacade
										.getPucDocuments(sessionID, error
												.getDocumentId().getId(), "",
												"");
								if (docs != null && docs.length > 0) {
									PucDocument doc = docs[0];
									if (doc != null) {
										model.setDocumentName(doc.getLabel());
									} else {
										model.setDocumentName("");
									}
								} else {
									model.setDocumentName("");
								}
							} else {
								model.setDocumentName("");
							}
							model.setHelptext(error.getHelptext());
							model.setLevel(error.getLevelName());
							model.setName(error.getName());
							model.setPublicationId(error.getPublicationId() != null ? error
									.getPublicationId().getId() : null);
							if (error != null
									&& error.getPublicationId() != null
									&& !"".equals(error.getPublicationId()
											.getId())) {
								PucPublication[] pubs = pubPlannerFacade
										.getPucPublications(sessionID, error
												.getPublicationId().getId(),
												"", "", "", "");
								if (pubs != null && pubs.length > 0) {
									PucPublication pub = pubs[0];
									if (pub != null) {
										model.setPublicationName(pub.getLabel());
									} else {
										model.setPublicationName("");
									}
								} else {
									model.setPublicationName("");
								}
							} else {
								model.setPublicationName("");
							}
							model.setSystem(error.getSystemName());
							model.setSystemUser(error.getSystemUser());
							result.add(model);
						}
					}
				}
			}
			return result;
		} catch (ServerException e) {
			LOGGER.error(
					"Error in getImportSetList()  :"
							+ e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		} catch (Exception e) {
			LOGGER.error(
					"Error2 in getImportSetList()  :"
							+ e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(
					-1, "PublicationService",
					e);
		}
	}

	@Override
	public Boolean deleteErrorlogs(String sessionID,
			List<ErrorMessageModel> models) throws GWTException {
		// TRUE is returned for a null or empty list as well. A failure is reported only by
		// exception.
		Boolean result = Boolean.TRUE;
		try {
			if (models != null && !models.isEmpty()) {
				for (ErrorMessageModel model : models) {
					if (model != null) {

						// Model ids must parse as integers. Only ServerException is caught here,
						// so a NumberFormatException reaches the caller unwrapped. Deletion stops
						// at the first failure, and earlier entries stay deleted.
						pubPlannerFacade.deleteErrorMessages(sessionID,
								Integer.parseInt(model.getId()), "", "", "", "",
								"", "", "");
					}
				}
			}
			return result;
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	/**
	 * Returns documents whose first file's master file name equals the label of masterID. The
	 * caller needs at least read right on the document's publication unless it is a superuser.
	 */
	@Override
	public List<PubTreeGridItemModel> getDocumentsForMaster(String sessionID,
			String masterID, Boolean onlyNotDeleted) throws GWTException {
		Map<String, String> pubPathHash = new HashMap<String, String>();
		Map<String, Boolean> rightHash = new HashMap<String, Boolean>();
		List<PubTreeGridItemModel> result = new ArrayList<PubTreeGridItemModel>();
		try {
			SessionInfo session = this.pubPlannerFacade
					.getSessionInfo(sessionID);

			String masterName = "";
			PucDocument[] documentsMaster = pubPlannerFacade.getPucDocuments(
					sessionID, masterID, "", "");
			// If the master is not found, masterName stays "", so only files with an empty master
			// file name match.
			if (documentsMaster != null && documentsMaster.length > 0) {
				PucDocument masterDoc = documentsMaster[0];
				if (masterDoc != null) {
					masterName = masterDoc.getLabel();
				}
			}

			PucDocument[] documents = pubPlannerFacade.getPucDocuments(
					sessionID, "", "", "");
			if (documents != null && documents.length > 0) {
				String personID = "";
				List<String> teamIdsList = new ArrayList<String>();
				// A failed person or team lookup aborts the whole listing, not just the rights
				// check.
				try {
					personID = getPersonIdByLogin(sessionID,
							session.getLogin());
					teamIdsList = getTeamListByPerson(sessionID, personID);
				} catch (ServerException ex) {
					LOGGER.error("Error:" + ex.getMessage(), ex);
					throw GWTExceptionAdapter.createGWTException(ex);
				}

				for (int docIndex = 0; docIndex < documents.length; docIndex++) {
					PucDocument item = documents[docIndex];
					// Only documents that are not masters themselves ("0") are listed.
					// onlyNotDeleted must not be null, because it is unboxed here. With false,
					// deleted documents are listed too.
					if (item != null && "0".equals(item.getMasterDocument())
							&& (item.getDeleted() == 0 && onlyNotDeleted
									|| !onlyNotDeleted)) {
						PucFile[] pucFiles = pubPlannerFacade.getPucFiles(
								sessionID, "", "", item.getId());
						if (pucFiles != null && pucFiles.length > 0) {
							PucFile file = pucFiles[0];
							if (file != null
									&& file.getMasterfilename().equals(
											masterName)) {
								PubTreeGridItemModel m = new PubTreeGridItemModel(
										item.getId(), "document",
										item.getLabel());
								m.setParentID(item.getPublicationId().getId());
								m.setPublicationId(item.getPublicationId()
										.getId());
								m.setAvaliable((item.getDeleted() == 0 ? Boolean.TRUE
										: Boolean.FALSE));
								m.setIsOpenByWho("");
								m.setIsOpenOnDesktop(false);
								m.setIsOpenOnServer(false);
								m.setMasterDocumentFileName("");
								m.setMasterDocumentFilePath("");
								// The logic path is fetched once per publication per call and
								// cached in pubPathHash.
								if (pubPathHash.containsKey(item
										.getPublicationId().getId())) {
									m.setMasterDocumentFilePath(pubPathHash
											.get(item.getPublicationId()
													.getId()));
								} else {
									String path = pubPlannerFacade
											.getLogicPathForPublication(
													sessionID, item
															.getPublicationId()
															.getId(), "");
									pubPathHash.put(item.getPublicationId()
											.getId(), path);
									m.setMasterDocumentFilePath(path);
								}
								m.setReadRight(false);
								m.setWriteRight(false);
								m.setDeleteRight(false);
								m.setHasException(false);
								StatusObjectInputAMF[] listOfStatusObjectInputAMF = new StatusObjectInputAMF[1];
								StatusObjectInputAMF statusDoc = new StatusObjectInputAMF();
								statusDoc.setKeyname("documentstatus");
								statusDoc.setKeynameOfObject("document");
								statusDoc.setObjectID(item.getId());
								listOfStatusObjectInputAMF[0] = statusDoc;

								StatusObjectlistAMF[] listOfStatusObjectAMF = pubPlannerFacade
										.getStatusOfObject(sessionID,
												listOfStatusObjectInputAMF);
								if (listOfStatusObjectAMF != null
										&& listOfStatusObjectAMF.length > 0) {
									m.setDocumentStatusID(listOfStatusObjectAMF[0]
											.getId());
									m.setDocumentStatusName(listOfStatusObjectAMF[0]
											.getLabel());
								}
								// The mode is touched only when the connector is working, and is
								// then always set to false. Otherwise the model keeps its own
								// default.
								if (CometOfflineConnector.isWorking()) {
									m.setIsIndesignMode(!CometOfflineConnector
											.isWorking());
								}

								WfmPerson personCreatedBy = pubPlannerFacade
										.getPersonByLogin(sessionID,
												item.getCreatedby());
								WfmPerson personUpdatedBy = pubPlannerFacade
										.getPersonByLogin(sessionID,
												item.getUpdatedby());
								// Falls back to the raw login when no person is found for it.
								m.setPersonCreatedBy((null != personCreatedBy ? personCreatedBy
										.getName() : item.getCreatedby()));
								m.setPersonUpatedBy((null != personUpdatedBy ? personUpdatedBy
										.getName() : item.getUpdatedby()));
								m.setUpdatedBy(item.getUpdatedby());
								m.setUpdatedOn(CASUtils.getFormattedYMDHMSDate(
										item.getUpdatedon(), true));
								m.setCreatedBy(item.getCreatedby());
								m.setCreatedOn(CASUtils.getFormattedYMDHMSDate(
										item.getCreatedon(), true));

								// To-dos are checked only when the caller resolved to a person id.
								if (!"".equals(personID)) {
									m.setHasTodosForThisPerson(this
											.hasDocumentTodos(sessionID,
													item.getId(), personID));
								}

								// rightHash is filled per publication and stores only the read
								// right. On a hit, write and delete keep the false set above.
								if (rightHash.containsKey(item
										.getPublicationId().getId())) {
									m.setReadRight(rightHash.get(item
											.getPublicationId().getId()));
								} else {
									if (!"".equals(personID)) {
										PublicationRightResult[] publicationRights = pubPlannerFacade
												.getRightPub(sessionID, item
														.getPublicationId()
														.getId(), "", personID);
										if (publicationRights != null
												&& publicationRights.length > 0) {
											PublicationRightResult resRight = publicationRights[0];
											if (resRight != null) {
												m.setReadRight(resRight.isRead());
												rightHash.put(item
														.getPublicationId()
														.getId(),
														resRight.isRead());
												m.setWriteRight(resRight
														.isWrite());
												m.setDeleteRight(resRight
														.isDelete());
											}
										}
										// Team rights only add to the person's rights and never
										// clear one already granted. The loop stops once read,
										// write and delete are all true. Teams with a null or
										// empty id are skipped.
										if (teamIdsList != null
												&& !teamIdsList.isEmpty()) {
											for (int index = 0; index < teamIdsList
													.size()
													&& (!m.getReadRight()
															|| !m.getWriteRight() || !m
															.getDeleteRight()); index++) {
												String sinTeamID = teamIdsList
														.get(index);
												if (sinTeamID != null
														&& !"".equals(sinTeamID)) {
													publicationRights = pubPlannerFacade
															.getRightPub(
																	sessionID,
																	item.getPublicationId()
																			.getId(),
																	sinTeamID,
																	"");
													if (publicationRights != null
															&& publicationRights.length > 0) {
														PublicationRightResult resRight = publicationRights[0];
														if (resRight != null) {
															if (!m.getReadRight()) {
																m.setReadRight(resRight
																		.isRead());
															}
															rightHash
																	.put(item
																			.getPublicationId()
																			.getId(),
																			resRight.isRead());
															if (!m.getWriteRight()) {
																m.setWriteRight(resRight
																		.isWrite());
															}
															if (!m.getDeleteRight()) {
																m.setDeleteRight(resRight
																		.isDelete());
															}
														}
													}
												}
											}
										}
									}
								}
								// Superusers see every matching document, even those with no read
								// right.
								if (m.getReadRight() || session.isSuperuser()) {
									result.add(m);
								}
							}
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
	public Boolean deletePucDocuments(String sessionID,
			List<DocumentModel> models) throws GWTException {
		Boolean result = Boolean.TRUE;
		try {
			if (models != null && !models.isEmpty()) {
				for (DocumentModel m : models) {
					if (m != null) {
						this.pubPlannerFacade.deleteDocument(sessionID,
								m.getId(), 1, true);
					}
				}
			}
			return result;
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			result = Boolean.FALSE;
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	@Override
	public Boolean registerMasterDocsInDB(String sessionID,
			List<DocumentModel> models) throws GWTException {
		// FALSE for a null or empty list. TRUE only if every non-null model registered.
		Boolean result = Boolean.FALSE;
		try {
			if (models != null && !models.isEmpty()) {
				for (DocumentModel m : models) {
					if (m != null) {
						boolean tmpRes = false;
						// The model id is passed both as the document and as the master file
						// reference.
						String newDocumentId = this.pubPlannerFacade
								.registerInPublicationsDatabase(sessionID,
										m.getId(), "0", "", "", "", "",
										m.getId(), "", "");
						// "-1" from the facade marks a failed registration. The method returns at
						// once, and documents registered before it stay registered.
						if ("-1".equals(newDocumentId)) {
							tmpRes = false;
						} else {
							tmpRes = true;
						}
						if (tmpRes) {
							result = Boolean.TRUE;
						} else {
							result = Boolean.FALSE;
							return result;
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

	/**
	 * Builds no query. It returns a one-element list: either the given filter model, or a blank
	 * template that carries only the publication and document ids, with ID "?".
	 */
	@Override
	public List<ErrorMessageModel> getFilterLogs(String sessionID,
			ErrorMessageModel filterModel, String publicationID,
			String documentID) throws GWTException {
		List<ErrorMessageModel> models = new ArrayList<ErrorMessageModel>();
		try {
			if (filterModel != null) {
				models.add(filterModel);
			} else {
				ErrorMessageModel model = new ErrorMessageModel();
				model.setDate("");
				model.setLevel("");
				model.setName("");
				model.setPublicationId(publicationID);
				model.setID("?");
				model.setDocumentId(documentID);
				model.setSystem("");
				model.setSystemUser("");
				model.setDocumentName("");
				model.setPublicationName("");
				models.add(model);
			}
			return models;
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(
					-1, "PublicationService",
					e);
		}
	}

	@Override
	public Boolean preCheckTreeElement(String sessionID,
			List<PubTreeGridItemModel> modelList, int recursiveLevel)
			throws GWTException {
		LOGGER.trace("preCheckTreeElements()");
		Boolean result = Boolean.TRUE;
		try {
			// TRUE for a null or empty list. The check stops at the first element the facade
			// rejects, so later elements are not checked.
			if (modelList != null && !modelList.isEmpty()) {
				for (PubTreeGridItemModel model : modelList) {
					result = pubPlannerFacade.preCheckBeforeExecCscript(
							sessionID, model.getId(), model.getNodeType(),
							recursiveLevel);
					if (!result) {
						return result;
					}
				}
			}
			return result;
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			result = Boolean.FALSE;
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	@Override
	public List<NoteDetailModel> getNoteDetails(String sessionID,
			String documentID, String noteID) throws GWTException {
		List<NoteDetailModel> noteModels = new ArrayList<NoteDetailModel>();
		try {
			// An empty documentID returns an empty list. A null documentID is not caught here and
			// is passed to the facade.
			if (!"".equals(documentID)) {
				NoteDetailModel noteModel;
				WfmPerson personCreatedBy;
				Vector<Note> notesArray = pubPlannerFacade.getNotes(sessionID, documentID, noteID);
				if (notesArray != null) {
					for (Iterator i = notesArray.iterator(); i.hasNext();) {
						Note note = (Note) i.next();
						if (note.getComments() != null
								&& !note.getComments().isEmpty()) {
							
							// Comments are walked from last to first, so the models come out in
							// reverse of the stored order. Each comment becomes one model carrying
							// its note's id.
							for (int index = note.getComments().size() - 1; index >= 0; index--) {
								personCreatedBy = pubPlannerFacade
										.getPersonByLogin(
												sessionID,
												((Comment) note.getComments().get(index))
														.getUser());
								noteModel = new NoteDetailModel();
								noteModel.setId(note.getId());
								// Falls back to the comment's login when no person is found for
								// it.
								noteModel
										.setPersonCreatedBy((null != personCreatedBy ? personCreatedBy
												.getName() : ((Comment) note
												.getComments().get(index))
												.getUser()));
								noteModel
										.setUser(((Comment) note.getComments().get(index))
												.getUser());
								noteModel
										.setDate(CASUtils.getFormattedYMDHMSDate(
												((Comment) note.getComments().get(index))
														.getOn(), false));
								noteModel.setText(((Comment) note.getComments()
										.get(index)).getPlain());
								noteModels.add(noteModel);
							}
						}
					}
				}
			}

			return noteModels;
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(
					-1, "PublicationService",
					e);
		}
	}

	@Override
	public Integer docPreCheck(String sessionID, String publicationID,
			String checkedName) throws GWTException {
		// Writes the arguments to standard error before the call and the result after it, in
		// addition to the logger.
		System.err.println("docPreCheck: " + publicationID + ", " + checkedName);
		try {
			Integer result = this.pubPlannerFacade.docPreCheck(sessionID,
					publicationID, checkedName);
			System.err.println("docPreCheck: " + publicationID + ", "
					+ checkedName + ", result=" + result);
			return result;
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(
					-1, "PublicationService",
					e);
		}
	}

	/**
	 * Passes the call straight to the facade and returns its result as is.
	 */
	@Override
	public Boolean checkExistMasterDocument(String sessionID, String path,
			String nameOrId) throws GWTException {
		try {
			return this.pubPlannerFacade.checkMasterDocExist(sessionID, path,
					nameOrId);
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(
					-1, "PublicationService",
					e);
		}
	}

}
