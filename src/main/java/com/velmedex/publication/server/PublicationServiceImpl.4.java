package com.velmedex.publication.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.velmedex.publication.client.PublicationService;
import com.velmedex.publication.client.model.DocumentCockpitModel;
import com.velmedex.publication.client.model.DocumentStatusModel;
import com.velmedex.publication.client.model.NoteModel;
import com.velmedex.report.client.model.PersonModel;
import com.velmedex.report.client.model.WorkflowModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.server.ejb.amf.input.StatusObjectInputAMF;
import com.velmedex.server.ejb.amf.result.StatusObjectlistAMF;
import com.velmedex.server.ejb.connection.SessionInfo;
import com.velmedex.server.ejb.document.DocumentStatus;
import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;
import com.velmedex.server.ejb.xml.note.Comment;
import com.velmedex.server.ejb.xml.note.Note;
import com.velmedex.server.ejb.xml.statuses.Status;
import com.velmedex.server.ejb.xml.statuses.StatusesParser;
import com.velmedex.server.entities.cometStandard.PucDocument;
import com.velmedex.server.entities.cometStandard.report.result.CockpitTodoResult;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmAction;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmPerson;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmStatus;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmTeam;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmTodo;
import com.velmedex.server.exception.ServerException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.ejb.EJB;

import org.slf4j.LoggerFactory;

/**
 * GWT RPC servlet that maps facade entities to client models. Public methods turn each
 * ServerException into a GWTException through GWTExceptionAdapter.
 */
public class PublicationServiceImpl extends RemoteServiceServlet implements PublicationService {

	@EJB
	private PublishingPlannerFacadeLocal pubPlannerFacade;

	private final static org.slf4j.Logger LOGGER = LoggerFactory.getLogger(PublicationServiceImpl.class);

	/**
	 * Collects the persons who get mail for the given todo.
	 */
	private List<PersonModel> getMailRecipientsForToDo(String sessionID, String todoId) throws ServerException {
		List<PersonModel> models = new ArrayList<PersonModel>();
		List<String> l = new ArrayList<String>();
		try {

			WfmTodo wfmTodo = pubPlannerFacade.getTodoById(sessionID, todoId);
			if (wfmTodo != null && wfmTodo.getTodoType() != null && wfmTodo.getTodoType().intValue() == 1) {
				// todos of type 1 are mailed to the admin only

				PersonModel person = getPersonModelByLogin(sessionID, "admin", true);
				models.add(person);

			} else {
				l = pubPlannerFacade.getPersonsForTodo(sessionID, todoId);

				if (l != null) {
					for (int i = 0; i < l.size(); i++) {
						PersonModel person = getPersonModelById(sessionID, l.get(i), false);
						// Person IDs that resolve to no person are dropped.
						if (person != null) {
							models.add(person);
						}
					}
				}
			}

		} catch (ServerException e) {
			LOGGER.error(e.getMessage(), e);
			// Logged here and rethrown unchanged, so the caller still decides how to report it.
			throw e;
		}

		return models;
	}

	/**
	 * Returns null when no person has the given login.
	 */
	private PersonModel getPersonModelByLogin(String sessionID, String loginName, boolean isCreateToDo)
			throws ServerException {
		WfmPerson wfmPerson = pubPlannerFacade.getPersonByLogin(sessionID, loginName);

		PersonModel personModel = null;
		if (wfmPerson != null) {			
			personModel = new PersonModel();
			personModel.setName(wfmPerson.getName());
			personModel.setMail(wfmPerson.getEmail());
			personModel.setID(wfmPerson.getId());
			personModel.setIsCreateTodo(isCreateToDo);
		}
		return personModel;
	}

	/**
	 * Returns null when no person has the given ID.
	 */
	private PersonModel getPersonModelById(String sessionID, String personId, boolean isCreateToDo)
			throws ServerException {

		WfmPerson wfmPerson = pubPlannerFacade.getPersonById(sessionID, personId);

		PersonModel personModel = null;
		if (wfmPerson != null) {
			personModel = new PersonModel();
			personModel.setName(wfmPerson.getName());
			personModel.setMail(wfmPerson.getEmail());
			personModel.setID(wfmPerson.getId());
			personModel.setIsCreateTodo(isCreateToDo);

		}
		return personModel;
	}

	private WorkflowModel getFirstTodosByProcess(String sessionID, String processId) throws ServerException {
		WorkflowModel model = null;

		try {
			WfmTodo todo = pubPlannerFacade.getFirstTodoByProcessId(sessionID, processId);

			if (todo != null) {

				model = new WorkflowModel(todo.getId(), todo.getName(), "2");
				model.setTeamId(todo.getTeamId());
				List<WfmTeam> teams = pubPlannerFacade.getAllTeams(sessionID);
				if (teams != null && !teams.isEmpty()) {
					// The loop does not break, so if several teams share the id, the last one's
					// name is kept.
					for (WfmTeam team : teams) {
						if (team != null && team.getId().equals(model.getTeamId())) {
							model.setTeamName(team.getName());
						}
					}
				}

				// The first action is optional. Without one, the model keeps no action name or id.
				WfmAction action = pubPlannerFacade.getFirstActionByProcessId(sessionID, processId);
				if (action != null) {
					model.setFirstActionName(action.getName());
					model.setFirstActionId(action.getId());
				}
			}

		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw e;
		}

		return model;

	}

	
	@Override
	public List<DocumentStatusModel> getListOfMasterDocumentStatus(String sessionID, String lang) throws GWTException {
		List<DocumentStatusModel> listOfDocStatus = new ArrayList<DocumentStatusModel>();
		try {
			List<Status> statuses = StatusesParser.getStatusesByType("masterdocument");
			DocumentStatusModel m;
			for (Status status : statuses) {
				if (status != null) {
					SessionInfo sessionInfo = pubPlannerFacade.getSessionInfo(sessionID);
					m = new DocumentStatusModel();

					m.setId(status.getId());
					if (sessionInfo != null) {
						// The localized name is looked up under the lower-cased language code. An
						// empty language or a missing session falls back to the default name.
						if (!"".equals(lang)) {							
							m.setName((String) StatusesParser.getStatusByID(status.getId()).getLangNames().get(lang.toLowerCase()));
						} else {
							m.setName(status.getDefaultName());
						}
					} else {
						m.setName(status.getDefaultName());
					}
					m.setSort(status.getSort());
					listOfDocStatus.add(m);
				}
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return listOfDocStatus;
	}

	@Override
	public List<DocumentStatusModel> getListOfDocumentStatus(String sessionID, Boolean withEmpty) throws GWTException {
		LOGGER.trace("getListOfDocumentStatus=");
		List<DocumentStatusModel> listOfDocStatus = new ArrayList<DocumentStatusModel>();
		DocumentStatusModel model = null;
		int i = 0;

		try {
			List<WfmStatus> listOfDocumentStatus = pubPlannerFacade.getStatusByType(sessionID, "document", null);

			// The "- All -" entry has an empty id and sort 0, and shifts the real statuses to
			// start at 1. With three statuses, the sorts are 0, 1, 2, 3.
			if (withEmpty) {
				i = 1;
				DocumentStatusModel m = new DocumentStatusModel();
				m.setId("");
				m.setName("- All -");
				m.setSort(0);
				listOfDocStatus.add(m);
			}

			if (listOfDocumentStatus != null) {
				for (WfmStatus item : listOfDocumentStatus) {
					model = new DocumentStatusModel();
					model.setId(item.getId());
					model.setName(item.getName());
					// Sort is the position in the facade's list, not the status's own sort value.
					model.setSort(i);
					i++;
					// The raw status name is the key for the translation, so it must be set before
					// this lookup replaces it.
					model.setName(pubPlannerFacade.getTranslation(sessionID, model.getName()));
					listOfDocStatus.add(model);
				}
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}

		return listOfDocStatus;
	}

	@Override
	public List<DocumentStatusModel> getListOfPublicationStatus(String sessionID, Boolean withEmpty)
			throws GWTException {
		LOGGER.trace("getListOfPublicationStatus=");
		List<DocumentStatusModel> listOfDocStatus = new ArrayList<DocumentStatusModel>();
		DocumentStatusModel model = null;
		int i = 0;

		try {

			List<WfmStatus> listOfDocumentStatus = pubPlannerFacade.getStatusByType(sessionID, "publication", null);
			// The "- All -" entry has an empty id and sort 0, and shifts the real statuses to
			// start at 1, as in getListOfDocumentStatus.
			if (withEmpty) {
				i = 1;
				DocumentStatusModel m = new DocumentStatusModel();
				m.setId("");
				m.setName("- All -");
				m.setSort(0);
				listOfDocStatus.add(m);
			}

			if (listOfDocumentStatus != null) {
				for (WfmStatus item : listOfDocumentStatus) {
					model = new DocumentStatusModel();
					model.setId(item.getId());
					model.setName(item.getName());
					model.setSort(i);
					i++;
					model.setName(pubPlannerFacade.getTranslation(sessionID, model.getName()));
					listOfDocStatus.add(model);
				}
			}

		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}

		return listOfDocStatus;
	}

	/**
	 * Returns the label of the first entry whose object ID matches. Returns "" when the array is
	 * null or nothing matches.
	 */
	private String findCurrentStatus(StatusObjectlistAMF[] array, String documentID) {
		String result = "";
		int index = 0;
		StatusObjectlistAMF singleStatus;
		if (array!=null){
			for ( index = 0; index < array.length; index++) {
				singleStatus = array[index];
				if (singleStatus.getObjectID().equals(documentID)) {
					result = singleStatus.getLabel();
					break;
				}
			}
		}
		
		return result;
	}

	/**
	 * Same lookup as findCurrentStatus but returns the key name. Returns "" when the array is null
	 * or nothing matches.
	 */
	private String findCurrentStatusType(StatusObjectlistAMF[] array, String documentID) {
		String result = "";
		int index = 0;
		StatusObjectlistAMF singleStatus;
		if (array!=null){
			for ( index = 0; index < array.length; index++) {
				singleStatus = array[index];
				if (singleStatus.getObjectID().equals(documentID)) {
					result = singleStatus.getKeyname();
					break;
				}
			}
		}
		
		return result;
	}

	@Override
	public Map<String, List<DocumentStatusModel>> getDocumentStatusTypeSet(String sessionID, Map<String, String> parents)
			throws GWTException {
		

		// Keyed by status type. Documents sharing a type rebuild and overwrite the same entry.
		// Each list is newly allocated, and it keeps the status's own sort value.
		Map<String, List<DocumentStatusModel>> result = new HashMap<>();
		List<DocumentStatusModel> listOfStatuses=new ArrayList<>();
		DocumentStatusModel documentStatusModel=null;
		Collection<PucDocument> listOfDocument = null;
		try {

			listOfDocument = pubPlannerFacade.getDocuments(sessionID, parents);
			if (listOfDocument != null) {
				for (PucDocument item : listOfDocument) {
					String statusType = pubPlannerFacade.getStatusTypeByDocumentId(sessionID, item.getId(), null);
					List<WfmStatus> listOfWfmStatuses = pubPlannerFacade.getStatusByType(sessionID, statusType, null);
					if (listOfWfmStatuses != null) {
						listOfStatuses=new ArrayList<>();
						for (WfmStatus itemStatus : listOfWfmStatuses) {
							documentStatusModel =new DocumentStatusModel(itemStatus.getId(), itemStatus.getName(), itemStatus.getSort());
							listOfStatuses.add(documentStatusModel);
						}
						result.put(statusType, listOfStatuses);
					}
				}
				LOGGER.info("result:"+result.size());
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return result;
	}

	@Override
	public List<DocumentCockpitModel> getDocumentsRecursive4Cockpit(String sessionID, Map<String, String> parents,
			List<DocumentStatusModel> listOfDocumentStatus, String statusType, int calculateWarrningColor)
			throws GWTException {
		LOGGER.info("getDocumentsRecursive4Cockpit parents" + parents + ", statusType=" + statusType
				+ ",calculateWarrningColor=" + calculateWarrningColor + ", listOfDocumentStatus="
						+ (listOfDocumentStatus != null ? listOfDocumentStatus.size() + "" : "null"));

		List<DocumentCockpitModel> listOfDocStatus = new ArrayList<DocumentCockpitModel>();
		DocumentCockpitModel model = null;
		Collection<PucDocument> listOfDocument = null;
		int i = 0;
		String todoColorStatus = "green";
		try {
			
			listOfDocument = pubPlannerFacade.getDocuments(sessionID, parents);
			// Holds one status request per document, in iteration order, so all statuses come back
			// from a single getStatusOfObject call.
			StatusObjectInputAMF[] listOfStatusObjectInputAMF=new StatusObjectInputAMF[listOfDocument.size()];
			StatusObjectlistAMF[] listOfStatusObjectAMF;
			StatusObjectInputAMF statusDoc;
			if (listOfDocument != null) {
				for (PucDocument item : listOfDocument) {
					statusDoc=new StatusObjectInputAMF();
					statusDoc.setKeyname("documentstatus");
					statusDoc.setKeynameOfObject("document");
					statusDoc.setObjectID(item.getId());
					listOfStatusObjectInputAMF[i]=statusDoc;
					i++;
				}
				listOfStatusObjectAMF= pubPlannerFacade.getStatusOfObject(sessionID, listOfStatusObjectInputAMF);
			
			
			i=0;
			
				for (PucDocument item : listOfDocument) {
					todoColorStatus = "green";
					model = new DocumentCockpitModel();
					model.setAllowNestedValues(false);

					model.setId(item.getId());
					model.setName(item.getLabel());
					model.setLabel2(item.getLabel2());
					List<CockpitTodoResult> listOfTodos = pubPlannerFacade.getWorkitemXtodosByDocumentId(sessionID,
							item.getId(), calculateWarrningColor);
					model.setOpenTodo(listOfTodos != null ? listOfTodos.size() : 0);
					for (CockpitTodoResult toDo : listOfTodos) {
						if (toDo.getTodoStatusColor() != null && "yellow".equals(toDo.getTodoStatusColor())
								&& "green".equals(todoColorStatus)) {
							todoColorStatus = "yellow";
						}
						if (toDo.getTodoStatusColor() != null && "red".equals(toDo.getTodoStatusColor())
								&& ("green".equals(todoColorStatus) || "yellow".equals(todoColorStatus))) {
							todoColorStatus = "red";
						}
					}
					model.setTodoStatusColor(todoColorStatus);

					String status = findCurrentStatus(listOfStatusObjectAMF, item.getId());					
					String itemStatusType = findCurrentStatusType(listOfStatusObjectAMF, item.getId());
					// Documents whose status type differs from statusType (ignoring case) are left
					// out of the result entirely. A document with no entry in the status array
					// gets type "", so it is left out too unless statusType is "".
					if (itemStatusType!=null && itemStatusType.equalsIgnoreCase(statusType)){
						
						// statuses up to and including the current one are marked "1", the rest "0"
						boolean selectStatus = false;
						if (status != null) {
							if ("".equals(status)) {
								for (DocumentStatusModel item2 : listOfDocumentStatus) {
									model.set(item2.getName(), "0");
								}
							} else {
								// Statuses are walked in the order given, so that order decides
								// the result. With statuses [A, B, C] and current status B, A and
								// B get "1" and C gets "0". A status missing from the list leaves
								// every entry at "1".
								for (DocumentStatusModel item2 : listOfDocumentStatus) {
									if (selectStatus == false) {
										model.set(item2.getName(), "1");
									} else {
										model.set(item2.getName(), "0");
									}
									if (status.equals(item2.getName())) {
										selectStatus = true;
									}
								}
							}
		
						} else {
		
							for (DocumentStatusModel item2 : listOfDocumentStatus) {
								model.set(item2.getName(), "0");
							}
		
						}
						i++;
						
						Map<String, Vector<Note>> notesForDocumnent = new HashMap<>();
						Vector<Note> allNotes = null;
						if (notesForDocumnent.containsKey(model.getId())) {
							allNotes = notesForDocumnent.get(model.getId());
						} else {
							boolean isOpen = false;
							try {
								isOpen = pubPlannerFacade.isDocumentOpenedOnServer(sessionID, model.getId());
								if (!isOpen) {
									DocumentStatus docStatus = pubPlannerFacade.getDetailedDocumentStatus(sessionID,
											model.getId(), false);
									boolean isAvaliable = true;
									if (docStatus != null) {
										// The document counts as available when no session holds
										// it on the server, or when this session holds it.
										isAvaliable = (!docStatus.isOpenedOnServer()
												|| docStatus.isOpenedBySession(sessionID));
									}
									isOpen = !isAvaliable;
								}
		
								allNotes = pubPlannerFacade.getNotes(sessionID, model.getId(), "");
								// closeSynchronized is skipped only when the document was found
								// open: either reported open by the facade, or held on the server
								// by another session.
								if (!isOpen) {
									pubPlannerFacade.closeSynchronized(sessionID, model.getId());
								}
		
								notesForDocumnent.put(model.getId(), allNotes);
		
							} catch (ServerException e) {
								LOGGER.error("Error:" + e.getMessage(), e);
								throw GWTExceptionAdapter.createGWTException(e);
							} catch (Exception ex) {
								LOGGER.error("Error:" + ex.getMessage(), ex);
								model.setNotesCount(0);
								allNotes = null;
								notesForDocumnent.put(model.getId(), allNotes);
							}
						}
						// The count defaults to 0 and is raised only for a non-empty note list, so
						// null and empty both show "0".
						model.setNotesCount(0);
						model.setNotesCountStr("0");
						if (allNotes != null && !allNotes.isEmpty()) {
							model.setNotesCount(allNotes.size());
							model.setNotesCountStr(allNotes.size() + "");
						}				
						
						listOfDocStatus.add(model);
					}
					

				}
			}

		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		} catch (Exception e) {
			LOGGER.error("getDocumentsRecursive4Cockpit() Error " + e.getMessage(), e);
			// Failures other than ServerException are reported with code -1 under the
			// "PublicationService" name.
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}

		return listOfDocStatus;
	}

	public List<NoteModel> getNotes(String sessionID, String documentID, String noteID) throws GWTException {
		LOGGER.trace("getNotes(String sessionID,String documnetId,String noteID) ");
		List<NoteModel> noteModels = new ArrayList<NoteModel>();

		try {

			Vector<Note> notesArray = pubPlannerFacade.getNotes(sessionID, documentID, noteID);

			if (notesArray != null) {

				for (Note note : notesArray) {

					NoteModel noteModel = new NoteModel(note.getId(), note.getType(), note.getTitle(),
							note.getChanged().getState());

					// Only the first comment's plain text becomes the note text. A note without
					// comments keeps no text.
					if (note.getComments() != null && !note.getComments().isEmpty()) {
						LOGGER.info("getNotes(xxxxx) " + ((Comment) note.getComments().get(0)).getPlain());
						noteModel.setText(((Comment) note.getComments().get(0)).getPlain());
					}

					noteModels.add(noteModel);

				}
			}

		} catch (ServerException e) {
			LOGGER.error("getNotes(String sessionID,String documnetId,String noteID) error !!! >>> " + e.getMessage(),
					e);
			throw GWTExceptionAdapter.createGWTException(e);
		}

		return noteModels;
	}

}
