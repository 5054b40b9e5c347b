package com.velmedex.publication.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.velmedex.publication.client.PublicationService;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.model.SpreadModel;
import com.velmedex.publication.client.model.ToDoModel;
import com.velmedex.report.client.model.ToDoListModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.server.ejb.amf.input.StatusObjectInputAMF;
import com.velmedex.server.ejb.amf.result.AMFSpeadList;
import com.velmedex.server.ejb.amf.result.StatusObjectlistAMF;
import com.velmedex.server.ejb.document.DocumentStatus;
import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;
import com.velmedex.server.ejb.indesignserver.proxy.CometOfflineConnector;
import com.velmedex.server.ejb.xml.note.Note;
import com.velmedex.server.entities.cometStandard.PucDocument;
import com.velmedex.server.entities.cometStandard.PucPublication;
import com.velmedex.server.entities.cometStandard.PucSpread;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmPerson;
import com.velmedex.server.exception.ServerException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.ejb.EJB;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * GWT RPC servlet for the publication gallery. All data comes from the injected planner facade,
 * and facade ServerExceptions are converted to GWTException before reaching the client.
 */
public class PublicationServiceImpl extends RemoteServiceServlet implements PublicationService {
	private static final Logger LOGGER = LoggerFactory.getLogger(PublicationServiceImpl.class);

	@EJB
	private PublishingPlannerFacadeLocal pubPlannerFacade;

	private Map<Double, Double> proportionPercentCenterMap = new HashMap<Double, Double>();
	private Map<Double, Double> proportionPercentNotCenterMap = new HashMap<Double, Double>();

	@Override
	public List<SpreadModel> getSpreadsForGallery(String sessionID, String publicationID, String documentID, Integer recursiveLevel, String servletPefix,
			SpreadModel draggedModel, SpreadModel droppedModel, String statusFilter, int dragOffset, String publicationNameConst, List<PubTreeGridItemModel> parentList) throws GWTException {
		List<SpreadModel> models = new ArrayList<SpreadModel>();
		SpreadModel m = null;
		List<SpreadModel> modelList = new ArrayList<>();
		AMFSpeadList[] spreadList = null;
		PucSpread[] spreads = null;
		PucDocument[] docs = null;
		try {
			if (parentList != null && !parentList.isEmpty()) {
				// Each parent document gets its own colour index in list order; the third document
				// gets 2.
				int colorIndex = 0;
				for (PubTreeGridItemModel docModel : parentList) {
					spreadList = pubPlannerFacade.getSpreads(sessionID, "", docModel.getId(), recursiveLevel, colorIndex);
					colorIndex++;
					if (spreadList != null) {
						for (AMFSpeadList item : spreadList) {
							m = new SpreadModel(item.getId(), item.getLabel());
							m.setDescription(item.getDescription());
							m.setDocumentID(item.getDocumentID());
							m.setSort(item.getSort());
							m.setDocumentName(item.getDocumentLabel());
							m.setDocumentLabel2(item.getDocumentName2());
							m.setPreviewType(item.getPreviewType());
							m.setColor(item.getColourDoc());
							m.setWidth(item.getWidth());
							m.setHeight(item.getHeight());
							m.setFirstPageSEQ(item.getFirstPageSEQ());
							m.setPages(item.getPageCount());
							m.setUpdatedOn(item.getUpdateOn());
							m.setHasMetaData(true);
							// Metadata defaults to true and is asked from the facade only while
							// the offline connector is working.
							if (CometOfflineConnector.isWorking()) {
								m.setHasMetaData(pubPlannerFacade.hasDocumentMetadata(sessionID, item.getDocumentID()));
							}

							// set prevWidthPercent and PrevHeightPercent by
							// getting proportion
							Double proportion = pubPlannerFacade.getPucPreviewProportion(sessionID, item.getId());
							setModelPercentProportion(proportion, m);

							// set docSort from spreads
							m.setDocSort(null != item.getDocumentSort() ? item.getDocumentSort() : 0);

							models.add(m);
						}
					} else {
						System.err.println("getSpreads spreadList==null ");
					}
					// get all linked (child-) publications/folders for this
					// object
					if (!"".equals(publicationID)) {
						PucPublication[] subPublication = pubPlannerFacade.getPucPublications(sessionID, "", "", publicationID, "", "");
						if (subPublication != null && subPublication.length > 0) {
							for (int j = 0; j < subPublication.length; j++) {
								PucPublication pub = subPublication[j];
								m = new SpreadModel(pub.getId(), pub.getLabel());
								m.setDescription(pub.getDescription());
								m.setDocumentID("publication");
								m.setSort(pub.getSort());
								m.setDocumentName(publicationNameConst);
								m.setPreviewType("publication");
								m.setColor("white");
								m.setWidth(0f);
								m.setHeight(0f);
								m.setFirstPageSEQ(0);
								m.setPages(0);
								m.setUpdatedOn(pub.getUpdatedon());
								m.setPrevWidthPercent(1.0);
								m.setPrevHeightPercent(1.0);
								m.setDocSort(pub.getSort());
								models.add(m);
							}
						}
					}
				}
			} else {
				// move the dragged spread inside its document or change the
				// order of the documents
				if (draggedModel != null && droppedModel != null
						&& (!"publication".equalsIgnoreCase(draggedModel.getPreviewType()) && "left".equalsIgnoreCase(draggedModel.getPreviewType())
								|| "right".equalsIgnoreCase(draggedModel.getPreviewType()) || "center".equalsIgnoreCase(draggedModel.getPreviewType()))) {

					// Within one document the spread moves to the dropped sort plus dragOffset. It
					// is registered and saved before closeSynchronized, so the move is written
					// before the document is closed.
					if (draggedModel.getDocumentID().equals(droppedModel.getDocumentID())) {
						pubPlannerFacade.spreadMoveSpreads(sessionID, droppedModel.getDocumentID(), droppedModel.getSort() + dragOffset, draggedModel.getSort(), 1, "");
						pubPlannerFacade.publicationDB_registerInPublicationDB(sessionID, draggedModel.getDocumentID());
						pubPlannerFacade.save(sessionID, draggedModel.getDocumentID());
						pubPlannerFacade.closeSynchronized(sessionID, draggedModel.getDocumentID());
					} else if (!draggedModel.getDocumentID().equals(droppedModel.getDocumentID())) {
						// Across documents only the document order changes, using the first
						// PucDocument of each lookup. Sorts are passed as strings; sorts 3 and 5
						// become "3" and "5".
						PucDocument[] docsOfDragged = pubPlannerFacade.getPucDocuments(sessionID, draggedModel.getDocumentID(), "", "");
						if (docsOfDragged != null && docsOfDragged.length > 0) {
							PucDocument draggedDoc = docsOfDragged[0];
							if (draggedDoc != null) {
								PucDocument[] docsOfDropped = pubPlannerFacade.getPucDocuments(sessionID, droppedModel.getDocumentID(), "", "");
								if (docsOfDropped != null && docsOfDropped.length > 0) {
									PucDocument droppedDoc = docsOfDropped[0];
									if (droppedDoc != null) {
										pubPlannerFacade.changeSortForPublicationDocument(sessionID, droppedDoc.getPublicationId().getId(), draggedDoc.getId(), draggedDoc.getSort() + "",
												droppedDoc.getSort() + "");
									}
								}
							}
						}
					}
				}

				// publicationID must not be null here. When it differs from documentID, all
				// spreads of documentID are listed with colour index 0. When they are equal, only
				// the first spread of the publication is shown.
				if (!publicationID.equals(documentID)) {
					spreadList = pubPlannerFacade.getSpreads(sessionID, publicationID, documentID, recursiveLevel, 0);
					if (spreadList != null) {
						for (AMFSpeadList item : spreadList) {
							m = new SpreadModel(item.getId(), item.getLabel());
							m.setDescription(item.getDescription());
							m.setDocumentID(item.getDocumentID());
							m.setSort(item.getSort());
							m.setDocumentName(item.getDocumentLabel());
							m.setDocumentLabel2(item.getDocumentName2());
							m.setPreviewType(item.getPreviewType());
							m.setColor(item.getColourDoc());
							m.setWidth(item.getWidth());
							m.setHeight(item.getHeight());
							m.setFirstPageSEQ(item.getFirstPageSEQ());
							m.setPages(item.getPageCount());
							m.setUpdatedOn(item.getUpdateOn());
							m.setHasMetaData(true);
							if (CometOfflineConnector.isWorking()) {
								m.setHasMetaData(pubPlannerFacade.hasDocumentMetadata(sessionID, item.getDocumentID()));
							}

							// set prevWidthPercent and PrevHeightPercent by
							// getting proportion
							Double proportion = pubPlannerFacade.getPucPreviewProportion(sessionID, item.getId());

							m.setDocSort(item.getDocumentSort());
							setModelPercentProportion(proportion, m);

							models.add(m);
						}
					} else {
						LOGGER.error("getSpreads spreadList==null ");
					}
					// get all linked (child-) publications/folders for this
					// object
					if (!"".equals(publicationID)) {
						PucPublication[] subPublication = pubPlannerFacade.getPucPublications(sessionID, "", "", publicationID, "", "");
						if (subPublication != null && subPublication.length > 0) {
							for (int j = 0; j < subPublication.length; j++) {
								PucPublication pub = subPublication[j];
								m = new SpreadModel(pub.getId(), pub.getLabel());
								m.setDescription(pub.getDescription());
								m.setDocumentID("publication");
								m.setSort(pub.getSort());
								m.setDocumentName(publicationNameConst);
								m.setPreviewType("publication");
								m.setColor("white");
								m.setWidth(0f);
								m.setHeight(0f);
								m.setFirstPageSEQ(0);
								m.setPages(0);
								m.setUpdatedOn(pub.getUpdatedon());
								m.setPrevWidthPercent(1.0);
								m.setPrevHeightPercent(1.0);
								m.setDocSort(pub.getSort());
								models.add(m);
							}
						}
					}

				} else {
					spreads = pubPlannerFacade.getPucSpreads(sessionID, publicationID, "");

					if (spreads != null && spreads.length > 0) {
						PucSpread spread = spreads[0];
						if (spread != null) {
							m = new SpreadModel(spread.getId() + "", spread.getLabel());
							m.setDescription(spread.getDescription());
							m.setDocumentID(spread.getDocumentId());
							m.setSort(spread.getSort());
							m.setColor("#7fFFD4");
							m.setPreviewType(spread.getPreviewType());
							m.setWidth(spread.getWidthPt());
							m.setHeight(spread.getHeightPt());
							m.setUpdatedOn(spread.getUpdatedon());
							m.setHasMetaData(true);
							if (CometOfflineConnector.isWorking()) {
								m.setHasMetaData(pubPlannerFacade.hasDocumentMetadata(sessionID, spread.getDocumentId()));
							}
							// A null start page becomes 0; any other value must be an integer
							// string.
							if (spread.getStartpage() != null) {
								m.setFirstPageSEQ(Integer.parseInt(spread.getStartpage()));
							} else {
								m.setFirstPageSEQ(0);
							}
							m.setPages(spread.getPagecount());

							Double proportion = pubPlannerFacade.getPucPreviewProportion(sessionID, spread.getId() + "");
							setModelPercentProportion(proportion, m);
							// set pucDocument

							docs = pubPlannerFacade.getPucDocuments(sessionID, spread.getDocumentId(), "", "");
							// Document name, second label and docSort come from the first matching
							// PucDocument; without one they stay unset.
							if (docs != null && docs.length > 0) {
								PucDocument doc = docs[0];
								if (doc != null) {
									m.setDocumentName(doc.getLabel());
									m.setDocumentLabel2(doc.getLabel2());
									m.setDocSort(doc.getSort());
								}
							}
							models.add(m);
						}
					}
				}
			}

			// set ToDo and Status Model SpreadList
			if (models != null && !models.isEmpty()) {

				// Per-call caches keyed by document id, so spreads of the same document ask the
				// facade for notes and status only once. wfmStatuseMap maps a status id to its
				// label.
				Map<String, Vector<Note>> notesForDocumnent = new HashMap<>();
				Map<String, String> documentStatuses = new HashMap<>();
				Map<String, String> wfmStatuseMap = new HashMap<>();

				for (SpreadModel model : models) {
					String personID = "";
					try {
						WfmPerson myPerson = pubPlannerFacade.getPersonByLogin(sessionID, pubPlannerFacade.getSessionInfo(sessionID).getLogin());

						if (myPerson != null) {
							personID = myPerson.getId();
						}
					} catch (ServerException e) {
						LOGGER.error("Error:" + e.getMessage(), e);
						throw GWTExceptionAdapter.createGWTException(e);
					}
					if (model != null) {
						// set ToDo
						if ("publication".equals(model.getPreviewType())) {
							// for subPublications/folders no need to set todo
							// status and status name
							model.setNotesCount("0");
							modelList.add(model);
							continue;
						} else {
							// set ToDo List for logged on user
							if (!"".equals(personID)) {
								List<ToDoModel> todoList = getDocumentTodos(sessionID, model.getDocumentID(), personID, false);
								if (todoList != null && !todoList.isEmpty()) {
									model.setTodoID(todoList.get(0).getId());
								} else {
									List<ToDoListModel> listOfToDo = getTodosByObjectID(sessionID, model.getDocumentID());
									if (listOfToDo != null && !listOfToDo.isEmpty()) {
										model.setTodoID("-1");
									}
								}
							}
						}
						// get note List
						Map<String, String> notesList = new HashMap<>();
						Vector<Note> allNotes = null;
						if (notesForDocumnent.containsKey(model.getDocumentID())) {
							allNotes = notesForDocumnent.get(model.getDocumentID());
						} else {
							// Reading notes may leave the document open. It is closed again only
							// when it was not open before getNotes but the detailed status
							// afterwards shows it open on the server or by this session. A
							// document that was already open stays open.
							boolean isOpen = false;
							boolean shouldBeClosed = false;

							try {
								// check if document is already open
								isOpen = pubPlannerFacade.isDocumentOpenedOnServer(sessionID, model.getDocumentID());

								allNotes = pubPlannerFacade.getNotes(sessionID, model.getDocumentID(), "");

								if (!isOpen) {
									// check if document is already open and is
									// opened in the session
									DocumentStatus docStatus = pubPlannerFacade.getDetailedDocumentStatus(sessionID, model.getDocumentID(), false);

									if (docStatus != null) {
										shouldBeClosed = docStatus.isOpenedOnServer() || docStatus.isOpenedBySession(sessionID);
									}
								}

								if (!isOpen && shouldBeClosed) {
									pubPlannerFacade.closeSynchronized(sessionID, model.getDocumentID());
								}

								notesForDocumnent.put(model.getDocumentID(), allNotes);
							} catch (ServerException e) {
								LOGGER.error("Error:" + e.getMessage(), e);
								throw GWTExceptionAdapter.createGWTException(e);
							} catch (Exception ex) {
								model.setNotesCount("0");
								modelList.add(model);
								allNotes = null;
								notesForDocumnent.put(model.getDocumentID(), allNotes);
								LOGGER.error("getSpreadsForGallery() error:" + ex.getMessage(), ex);
							}
						}

						if (allNotes != null && !allNotes.isEmpty()) {
							List<String> spreadPages = new ArrayList<>();
							// Builds the page numbers covered by this spread as strings. For
							// example, first page 4 with 2 pages gives "4" and "5"; zero pages
							// gives an empty list.
							for (int k = model.getFirstPageSEQ(); k < model.getFirstPageSEQ() + model.getPages(); k++) {
								spreadPages.add(k + "");
							}
							for (int i = 0; i < allNotes.size(); i++) {
								Note note = allNotes.get(i);
								if (note != null && note.getChanged() != null && note.getChanged().getState() != null
										&& "todo".equalsIgnoreCase(note.getChanged().getState().trim()) && "todo".equalsIgnoreCase(note.getType().trim())) {
									if (note.getReference() != null && note.getReference().getType() != null) {
										if (note.getParentIDs() != null && note.getParentIDs().getSpread() != null && note.getParentIDs().getSpread().equals(model.getSort() + "")) {
											notesList.put(note.getId(), note.getId());
										}
										// Page-linked notes count when the reference type is
										// "pageindex" (with a non-empty page range) or "page", the
										// parent page lies within this spread's pages, and the
										// parent spread equals this model's sort.
										if (((spreadPages != null && !spreadPages.isEmpty() && "pageindex".equalsIgnoreCase(note.getReference().getType().trim()))
												|| "page".equalsIgnoreCase(note.getReference().getType().trim())) && (note.getParentIDs() != null && note.getParentIDs().getPage() != null)) {
											for (String id : spreadPages) {
												if (note.getParentIDs().getPage().equals(id) && note.getParentIDs().getSpread().equals(model.getSort() + "")) {
													notesList.put(note.getId(), note.getId());
													break;
												}
											}
										}
									}
								}
							}
						}

						if (notesList != null && !notesList.isEmpty()) {
							model.setNotesCount(notesList.size() + "");
						} else {
							model.setNotesCount("0");
						}

						String currentStatus = "";
						// Only a status the facade actually returned is cached. When none comes
						// back, the status id is "" and the name is null, and the lookup is
						// repeated for the next spread of that document.
						if (documentStatuses.containsKey(model.getDocumentID())) {
							currentStatus = documentStatuses.get(model.getDocumentID());
						} else {
							StatusObjectInputAMF[] listOfStatusObjectInputAMF = new StatusObjectInputAMF[1];
							StatusObjectInputAMF statusDoc = new StatusObjectInputAMF();
							statusDoc.setKeyname("documentstatus");
							statusDoc.setKeynameOfObject("document");
							statusDoc.setObjectID(model.getDocumentID());
							listOfStatusObjectInputAMF[0] = statusDoc;
							StatusObjectlistAMF[] listOfStatusObjectAMF = pubPlannerFacade.getStatusOfObject(sessionID, listOfStatusObjectInputAMF);
							if (listOfStatusObjectAMF != null && listOfStatusObjectAMF.length > 0) {
								currentStatus = listOfStatusObjectAMF[0].getId();
								documentStatuses.put(model.getDocumentID(), currentStatus);
								wfmStatuseMap.put(currentStatus, listOfStatusObjectAMF[0].getLabel());
							}
						}

						model.setStatusID(currentStatus);
						model.setStatusName(wfmStatuseMap.get(currentStatus));
						// A non-empty filter keeps only models whose status id equals it exactly.
						// Folder entries never reach this test, because they were already added
						// above.
						if (statusFilter != null && !"".equals(statusFilter)) {
							if (statusFilter.equals(currentStatus))
								modelList.add(model);
						} else {
							modelList.add(model);
						}
					}
				}
			}

			// Sort by documents
			Collections.sort(modelList, new Comparator<SpreadModel>() {
				@Override
				public int compare(SpreadModel o1, SpreadModel o2) {
					// Collections.sort is stable, so entries with equal docSort keep the order in
					// which they were collected.
					return Integer.compare(o1.getDocSort(), o2.getDocSort());
				}
			});

			return modelList;
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
	}

	private void setModelProportion(Double proportion, SpreadModel m) {
		if (!proportion.equals(0.0)) {
			if (m.getPreviewType().equalsIgnoreCase("center")) {
				if (proportion.equals(1.4144893111639)) {
					m.setPrevWidthPercent(110.0);
					m.setPrevHeightPercent(80.0);
				} else if (proportion > 1.4144893111639) {
					m.setPrevWidthPercent(110.0);
					if (proportionPercentCenterMap.containsKey(proportion)) {
						m.setPrevHeightPercent(proportionPercentCenterMap.get(proportion));
					} else {
						m.setPrevHeightPercent(1.0 / proportion * 1.4144893111639 * 80.0);
						proportionPercentCenterMap.put(proportion, 1.0 / proportion * 1.4144893111639 * 80.0);
					}
				} else if (proportion < 1.4144893111639) {
					if (proportionPercentCenterMap.containsKey(proportion)) {
						m.setPrevWidthPercent(proportionPercentCenterMap.get(proportion) * 110.0);
					} else {
						m.setPrevWidthPercent(1.0 / proportion * 1.4144893111639 * 110.0);
						proportionPercentCenterMap.put(proportion, 1.0 / proportion * 1.4144893111639);
					}
					m.setPrevHeightPercent(80.0);
				}
			} else {
				if (proportion.equals(0.7066508313539)) {
					m.setPrevWidthPercent(55.0);
					m.setPrevHeightPercent(80.0);
				} else if (proportion > 0.7066508313539) {
					m.setPrevWidthPercent(55.0);
					if (proportionPercentNotCenterMap.containsKey(proportion)) {
						m.setPrevHeightPercent(proportionPercentNotCenterMap.get(proportion) * 80.0);
					} else {
						m.setPrevHeightPercent(1.0 / proportion * 0.7066508313539 * 80.0);
						proportionPercentNotCenterMap.put(proportion, 1.0 / proportion * 0.7066508313539);
					}
				} else if (proportion < 0.7066508313539) {
					if (proportionPercentNotCenterMap.containsKey(proportion)) {
						m.setPrevWidthPercent(proportionPercentNotCenterMap.get(proportion) * 55.0);
					} else {
						m.setPrevWidthPercent(1.0 / proportion * 0.7066508313539 * 55.0);
						proportionPercentNotCenterMap.put(proportion, 1.0 / proportion * 0.7066508313539);
					}
					m.setPrevHeightPercent(80.0);
				}
			}
		} else {
			m.setPrevWidthPercent(110.0);
			m.setPrevHeightPercent(80.0);
		}
	}

}
