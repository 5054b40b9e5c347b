package com.velmedex.publication.server;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.velmedex.cas.server.standarddb.TaskResult;
import com.velmedex.publication.client.PublicationService;
import com.velmedex.publication.client.model.DocumentModel;
import com.velmedex.publication.client.model.ToDoModel;
import com.velmedex.report.client.model.PersonModel;
import com.velmedex.report.client.model.ToDoListModel;
import com.velmedex.report.client.model.WorkflowModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;
import com.velmedex.server.entities.cometStandard.PucDocument;
import com.velmedex.server.entities.cometStandard.report.result.CockpitTodoResult;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmAction;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmPerson;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmStatus;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmTeamxperson;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmTodo;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmWorkitem;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmWorkitemsxtodos;
import com.velmedex.server.exception.ServerException;
import com.velmedex.server.utils.CASUtils;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.EJB;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * GWT RPC servlet that delegates to the publishing planner facade. A ServerException is logged and
 * converted into a GWTException for the client.
 */
public class PublicationServiceImpl extends RemoteServiceServlet implements
		PublicationService {

	private static final Logger LOGGER = LoggerFactory.getLogger(PublicationServiceImpl.class);

	@EJB
	private PublishingPlannerFacadeLocal pubPlannerFacade;

	/**
	 * Builds one list model per task of the object, with dates formatted through the raw form.
	 * Returns an empty list when the facade returns null.
	 */
	private List<ToDoListModel> getTodosByObjectID(String sessionID, String id)
			throws GWTException {

		List<ToDoListModel> models = new ArrayList<ToDoListModel>();
		ToDoListModel m = null;
		String objectName = "";

		try {
			List<WfmWorkitemsxtodos> l = pubPlannerFacade
					.getAllTasksByObject(sessionID, id);

			if (l != null) {
				Map<String, String> personsHM = new HashMap<String, String>();
				for (int i = 0; i < l.size(); i++) {
					WfmWorkitemsxtodos todo = l.get(i);
					// The "-1" default is only used for the action name lookup. The model itself
					// receives the raw action id, which may be null.
					String  statusId = (todo.getActionId() != null) ? todo.getActionId() : "-1";
					String type = (todo.getObjectType() != null) ? todo.getObjectType() : "";
					// The map caches person names by person id for the duration of this call. A
					// null lookup result is not cached, so it is fetched again for the next row
					// with the same id.
					String person = personsHM.get(todo.getPersonId());

					if (person == null) {
						person = pubPlannerFacade
								.getToDoPerson4WfmWorkitemsxtodos(sessionID,
										todo.getPersonId());
						if (person != null)
							personsHM.put(todo.getPersonId(), person);
					}
					// The object name is never looked up and is always empty.
					objectName = "";

					m = new ToDoListModel(
							todo.getId(),
							pubPlannerFacade.getToDoName4WfmWorkitemsxtodos(sessionID, todo.getTodoId()),
							person,
							todo.getTodoId(),
							todo.getActionId(),
							pubPlannerFacade.getToDoActionName4WfmWorkitemsxtodos(sessionID, statusId),
							todo.getWorkitemId(),
							todo.getObjectId(),type,
							objectName,
							CASUtils.getFormattedYMDHMSDate(CASUtils
									.convertStringDate2RawDate(todo
											.getStartdate()), false),
							CASUtils.getFormattedYMDHMSDate(CASUtils
									.convertStringDate2RawDate(todo
											.getEnddate()), false),
							type);
					models.add(m);
				}

			}

			return models;
			
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);

		}

	}

	@Deprecated
	private boolean hasDocumentTodos(String sessionID, String documentId,String personID)
			throws GWTException {
	
		List<WfmWorkitemsxtodos> list = null;
		
		WfmWorkitemsxtodos activeTask = null;
		
		try {
			// With a person id, only a single task of that person on the object counts. Without
			// one, any open task of the object counts.
			if (personID!=null && personID.length()>0) {				
			  activeTask = pubPlannerFacade.getTaskForPersonByObjectId(sessionID, personID, documentId);	 
			  if (activeTask!=null)
				  return true;
			  else
				  return false;
			}else {
			  list = pubPlannerFacade.getOpenTasksByObject(sessionID, documentId);				 
			  return (list != null && !list.isEmpty());
			}
		
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}		

	}
	

	
	private List<ToDoModel> getDocumentTodos(String sessionID, String documentId,String personID,boolean showFinished)
			throws GWTException {

		LOGGER.trace(">>> getDocumentTodos " + documentId + " personId=" + personID + " showFinished="+showFinished);

		List<ToDoModel> listOfTodo = new ArrayList<ToDoModel>();
		ToDoModel model = null;
		WfmWorkitemsxtodos item = null;
		WfmWorkitem workItem = null;
		PucDocument pucDocument = null;
		WfmTodo wfmTodo = null;
		WfmAction wfmAction = null;
		WfmPerson wfmPerson = null;
		WfmStatus wfmStatus = null;
		String wfmStatusOfObject = "";
		
		List<WfmWorkitemsxtodos> list=null;
		
		try {

			if (personID!=null && personID.length()>0) {
				list = pubPlannerFacade.getTodosByObjectIdAndPersonID(sessionID, documentId,personID);				
			}else {
				list = pubPlannerFacade.getTodosByObjectID(sessionID,documentId);
			}
		
			if (list != null) {
				Iterator<WfmWorkitemsxtodos> listItr = list.iterator();

				while (listItr.hasNext()) {
					item = listItr.next();
					model = new ToDoModel();

					workItem = pubPlannerFacade.getWorkitemById(sessionID,item.getWorkitemId());

					if (workItem != null) {
						// The document is looked up again for every row, although documentId is
						// the same for all of them.
						pucDocument = pubPlannerFacade.getDocumentsById(sessionID,documentId);
						
						if (pucDocument != null) {
							
							model.setObjectName(pucDocument.getLabel());
							model.setLabel2(pucDocument.getLabel2());							
							model.setObjectId(documentId);						
							
							wfmStatusOfObject = pubPlannerFacade.getStatusByObjectIdAndType(sessionID,documentId,"puc_document");
																					
							if (wfmStatusOfObject != null) {								
								model.setObjectType("puc_document");
								wfmStatus = pubPlannerFacade.getStatusById(sessionID, wfmStatusOfObject,null);
								if (wfmStatus != null) {
									model.setStatusName(wfmStatus.getName());
									model.setStatusId(wfmStatus.getId());
								} else {
									model.setStatusName("-");
									model.setStatusId("-1");
								}
							}
							
						} else {
							model.setObjectName("");
						}
					}

					wfmTodo = pubPlannerFacade.getTodoById(sessionID,item.getTodoId());
					if (wfmTodo != null) {
						model.setToDoName(wfmTodo.getName());
					} else {
						model.setToDoName("?");
					}

					model.setToDoId((item.getTodoId() != null) ? item.getTodoId(): "");
					model.setId((item.getId() != null) ? item.getId() : "");
					// An empty id is passed when the task has no action id, so the lookup result
					// decides between a real name and "?".
					wfmAction = pubPlannerFacade.getActionById(sessionID,(item.getActionId() != null) ? item.getActionId() : "",null);
					if (wfmAction != null) {
						model.setActionId((item.getActionId() != null) ? item.getActionId() : "");
						model.setActionName(wfmAction.getName());
					} else {
						model.setActionId((item.getActionId() != null) ? item.getActionId() : "");
						model.setActionName("?");
					}
					
					try {
						
						Date currentDate = new Date();
						Date endDate = CASUtils.getDate((item.getEnddate() != null)?CASUtils.getFormattedYMDHMSDate(CASUtils.convertStringDate2RawDate(item.getEnddate()), false):"");
						
						if (currentDate.after(endDate)) {
							model.setTodoStatusColor("red");
						}else {
							model.setTodoStatusColor("green");
						}
						

					} catch (Exception e) {
						LOGGER.error("Error:" + e.getMessage(), e);
						model.setTodoStatusColor("green");
						throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);					} 
												
					model.setStartDate((item.getStartdate() != null)? CASUtils.getFormattedYMDHMSDate(CASUtils.convertStringDate2RawDate(item.getStartdate()), false): "");
					model.setTargetDate((item.getEnddate() != null) ? CASUtils.getFormattedYMDHMSDate(CASUtils.convertStringDate2RawDate(item.getEnddate()), false): "");
					model.setFinishedDate((item.getFinisheddate() != null) ? CASUtils.getFormattedYMDHMSDate(CASUtils.convertStringDate2RawDate(item.getFinisheddate()), false): "");

					wfmPerson = pubPlannerFacade.getPersonById(sessionID,(item.getPersonId() != null) ? item.getPersonId(): "");
					if (wfmPerson != null) {
						model.setPersonName(wfmPerson.getName());
						model.setPersonId(wfmPerson.getId());
					} else {
						// If no person exists for the id, the raw person id is kept with the name
						// "unknown".
						model.setPersonName("unknown");
						model.setPersonId((item.getPersonId() != null) ? item.getPersonId() : "");
					}
					model.setDescription((item.getDescription() != null) ? item.getDescription() : "");

					if (showFinished) {
						listOfTodo.add(model);
					}else {
						// The finished date is "" only when the task has no finished date, so this
						// keeps open tasks only.
						if ("".equals(model.getFinishedDate())) {
							listOfTodo.add(model);   
						}

					}
				}

			}

			return listOfTodo;
			
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);

		}
	}

	
	@Override
	public List<ToDoModel> getTasks(String sessionID, String personId,String rootPublicationId, String parentPublicationId,List<String> workflowProcessIDs, List<String> taskIDs, String startDate, String endDate,	boolean showCompleted, boolean onlyMyTask, boolean excluded) throws GWTException {
		                   
		List<ToDoModel> listOfTodo = new ArrayList<ToDoModel>();
		ToDoModel model = null;
		TaskResult item = null;
		List<TaskResult> list = new ArrayList<TaskResult>();
		
		
		try {
			
			// Only the first eight characters of the converted raw date reach the facade. A string
			// of eight characters or fewer is passed on unconverted, and a null date stays null.
			if (endDate!=null && endDate.length() > 8) {
				endDate = CASUtils.convertStringDate2RawDate(endDate);
				endDate = endDate.substring(0, 8);
			}
			
			if (startDate!=null && startDate.length() > 8) {
				startDate = CASUtils.convertStringDate2RawDate(startDate);
				startDate =  startDate.substring(0, 8);
			}					
			
			list = pubPlannerFacade.getTasks( sessionID, personId,rootPublicationId, parentPublicationId,workflowProcessIDs, taskIDs, startDate, endDate, showCompleted, onlyMyTask, excluded);
									
	    } catch (ServerException e) {
		    LOGGER.error("Error:" + e.getMessage(), e);
		    throw GWTExceptionAdapter.createGWTException(e);
        } catch (Exception e) {
        	LOGGER.error("Error:" + e.getMessage(), e);
        	throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
        }
		
		if (list != null) {
		  Iterator<TaskResult> listItr = list.iterator();
				
		  while (listItr.hasNext()) {
			// The try is inside the loop, so a row that fails to convert is logged and skipped
			// while the remaining rows are still returned.
			try {	
					 item = listItr.next();
				     model = setTodoModelData(item);
				     listOfTodo.add(model);
					
			} catch (Exception e) {
				LOGGER.error("Error:" + e.getMessage(), e);
			}
					
		  }
		    
		}	
					
		return listOfTodo;
			
	}
	
	private ToDoModel setTodoModelData(TaskResult item) {
		
		ToDoModel model = new ToDoModel();
		
		model.setToDoName((item.getTaskName()  != null)? item.getTaskName() : "");
		model.setToDoId((item.getTaskId() != null)? item.getTaskId() : "");
		model.setId((item.getWorkitemxtodoId() != null)? item.getWorkitemxtodoId() : "");
		// The colour stays "" when the status is null or is none of RED, YELLOW or GREEN.
		model.setToDoStatusColor("");

		if (item.getTaskStatus() != null && item.getTaskStatus() == TaskResult.TaskStatus.RED) {
			model.setToDoStatusColor("red");
		}
		
		if (item.getTaskStatus() != null && item.getTaskStatus() == TaskResult.TaskStatus.YELLOW) {
			model.setToDoStatusColor("yellow");
		}
		
		if (item.getTaskStatus() != null && item.getTaskStatus() == TaskResult.TaskStatus.GREEN) {
			model.setToDoStatusColor("green");
		}
		
		model.setObjectId((item.getObjectId() != null)? item.getObjectId() : "");
		model.setObjectType((item.getObjectType() != null)? item.getObjectType() : "");
		model.setObjectName((item.getObjectName() != null)? item.getObjectName() : "");		
		model.setActionId((item.getActionId() != null) ? item.getActionId() : "");
		// The task name is also used as the action name and the status name, and the person fields
		// are always empty.
		model.setActionName((item.getTaskName() != null)? item.getTaskName() : "");
		model.setStartDate((item.getStartDate() != null) ? CASUtils.getFormattedYMDHMSDate(CASUtils.convertStringDate2RawDate(item.getStartDate()), false) : "");
		model.setTargetDate((item.getEndDate() != null) ? CASUtils.getFormattedYMDHMSDate(CASUtils.convertStringDate2RawDate(item.getEndDate()), false) : "");
		model.setFinishedDate((item.getFinishedDate() != null) ? CASUtils.getFormattedYMDHMSDate(CASUtils.convertStringDate2RawDate(item.getFinishedDate()), false) : "");		
		model.setStatusId("");
		model.setStatusName((item.getTaskName()  != null)? item.getTaskName() : "");
		model.setPersonName("");
		model.setPersonId("");
		model.setDescription((item.getDescription() != null) ? item.getDescription() : "");
		model.setParentPublicationName((item.getParentPublicationName() != null)? item.getParentPublicationName() : "");
		model.setRootPublicationName((item.getPublicationName() != null)? item.getPublicationName() : "");
		model.setIsServerJob(item.isServerJob());
		
		return model;
		 
	}
	
	
	private ToDoModel setTodoModelData(CockpitTodoResult item) {
				
		ToDoModel model = new ToDoModel();
		
		model.setToDoName((item.getTodoName() != null) ? item.getTodoName() : "");
		model.setToDoId((item.getToDoId() != null) ? item.getToDoId() : "");
		model.setId((item.getId() != null) ? item.getId() : "");
		model.setToDoStatusColor((item.getTodoStatusColor() != null) ? item.getTodoStatusColor() : "");
		model.setObjectId((item.getObjectId() != null) ? item.getObjectId() : "");
		model.setObjectType((item.getObjectType() != null) ? item.getObjectType() : "");
		model.setObjectName((item.getObjectName() != null) ? item.getObjectName() : "");		
		model.setActionId((item.getActionId() != null) ? item.getActionId() : "");
		model.setActionName((item.getActionName() != null) ? item.getActionName() : "");
		model.setStartDate((item.getStartDate() != null) ? CASUtils.getFormattedYMDHMSDate(CASUtils.convertStringDate2RawDate(item.getStartDate()), false) : "");
		model.setTargetDate((item.getTargetDate() != null) ? CASUtils.getFormattedYMDHMSDate(CASUtils.convertStringDate2RawDate(item.getTargetDate()), false) : "");
		model.setFinishedDate((item.getFinishedDate() != null) ? CASUtils.getFormattedYMDHMSDate(CASUtils.convertStringDate2RawDate(item.getFinishedDate()), false) : "");		
		model.setStatusId((item.getStatusId() != null) ? item.getStatusId() : "");
		model.setStatusName((item.getStatusName() != null) ? item.getStatusName() : "");
		model.setPersonName((item.getPersonName() != null) ? item.getPersonName() : "");
		model.setPersonId((item.getPersonId() != null) ? item.getPersonId() : "");
		model.setDescription((item.getDescription() != null) ? item.getDescription() : "");
		model.setParentPublicationName((item.getParentPublicationName() != null)? item.getParentPublicationName() : "");
		model.setRootPublicationName((item.getRootPublicationName() != null)? item.getRootPublicationName() : "");
		
		// A null server-job flag counts as false.
		if (item.isServerJob() != null && item.isServerJob()) {
			model.setIsServerJob(true);
		}else {
			model.setIsServerJob(false);
		}
		
		return model;
		 
	}
	
	
	@Override	
	public List<ToDoModel> getToDoFromDocumentCockpit(String sessionID, String documentId,String objecttype,String name, String targetDate,String personName,String teamID,String isFinished,String todoStatus,int calculateWarrningColor) throws GWTException {
            
		List<CockpitTodoResult> list = null;
		ToDoModel model = null;
		CockpitTodoResult item = null;
		
		List<ToDoModel> listOfTodo = new ArrayList<ToDoModel>();
				
		try {
			
			list = pubPlannerFacade.getWorkitemXtodosByDocumentId(sessionID, documentId,calculateWarrningColor);
		
			if (list != null) {
				Iterator<CockpitTodoResult> listItr = list.iterator();

				while (listItr.hasNext()) {
					item = listItr.next();
					boolean addModel = true;

					model = setTodoModelData(item);
					
					//Filter the todos by objecttype					
					if (!"".equals(objecttype)) {
						if (!objecttype.equals((item.getObjectType() != null) ? item.getObjectType(): "")) 
						addModel = false;
					}
					
					//Filter the todos by name
					if (!"".equals(name) && addModel && item.getObjectName()==null
							|| item.getObjectName()!=null && item.getObjectName().indexOf(name)<0) {
						 addModel = false;
					}					
					
					//Filter the todos by target date
					if (!"".equals(targetDate) && addModel) {
					  // This is an exact string comparison against the unformatted target date of
					  // the result, not against the formatted value stored in the model.
					  if (item.getTargetDate()!=null) {
						if (!item.getTargetDate().equals(targetDate)) 
							addModel = false;
					  }else
					    addModel = false;	
					}
					
					//Filter the todos by person name (contains search)
					if (item.getPersonName()!=null)
					System.out.println("getToDoFromDocumentCockpit index=" + item.getPersonName().indexOf(personName));
					if (!"".equals(personName) && addModel) {						
					  if (item.getPersonName()!=null) {						
					    if (item.getPersonName().indexOf(personName) < 0) 
					      addModel = false;
					  }else
					    addModel = false;	
					}
					
					//Filter the todos by teamID					
					if ("".equals(teamID) == false && addModel) {
					  if (item.getTeamId()!=null) {
						if (item.getTeamId().equals(teamID) == false) {
						  try {
						    List<WfmTeamxperson> teamList = pubPlannerFacade.getTeamByPersonId(sessionID,model.getPersonId());						
						    if (teamList!=null && !teamList.isEmpty()) {
							  for (WfmTeamxperson singleTeam:teamList) {
								 if (singleTeam.getTeamId().equals(teamID)) {
									 addModel = true; //There is at least one teamID that match
									 break;
								 }
								 addModel = false;
							  }
						    }
						  } catch (ServerException e) {
							  LOGGER.error("getToDoFromDocumentCockpit() Error " + e.getMessage(), e); 
						  }
						}	
					  }else
					    addModel = false;	
					}
					
					//Filter the todos by todo status
					if (!"".equals(todoStatus) && addModel) {
					  if (item.getTodoStatusColor()!=null) {
						if (!item.getTodoStatusColor().equals(todoStatus))  
						  addModel = false;
					  }else
					    addModel = false;	
					}
					
					if (addModel) {
						listOfTodo.add(model);   
					}
					
				}

			}				
			
			return listOfTodo;
			
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);

		}
		

	}

	
	/**
	 * Creates a new document linked with the given master document
	 * @return the model of the new document, or null if it could not be read back
	 * @throws GWTException
	 */	
	@Override
	public DocumentModel crateDocumentAndLinkWithMaster(String sessionID, String newParentID, String masterDocumentID, String newDocName,
			String alterDocName, String description,boolean saveInFileSystem, Map<String, Object> parameters,String masterPage) throws GWTException {

		// Holds the id of the created document, which is then used to read the document back.
		String retValue = "0";
		PucDocument[] listOfPucDocument;
        PucDocument pucDocument;			
		DocumentModel m = null;
			
		try {
			
			// The parameter key is spelled "workflowProcesID". A null, empty or "0" value means no
			// workflow, and the document is created without any checks.
			String wfProcessID = (String)parameters.get("workflowProcesID");
			if((wfProcessID == null || "".equals(wfProcessID)|| "0".equals(wfProcessID))) {
				retValue = pubPlannerFacade.crateDocumentAndLinkWithMaster(sessionID, newParentID, masterDocumentID, newDocName, alterDocName, description, saveInFileSystem, parameters,masterPage);
				listOfPucDocument = pubPlannerFacade.getPucDocuments(sessionID,retValue,"","");
				// Only the first document found for the returned id is used. If none is found, the
				// method returns null.
				if (listOfPucDocument!=null && listOfPucDocument.length>0) {
				   pucDocument = listOfPucDocument[0];
				   m = new DocumentModel(pucDocument.getId(),pucDocument.getLabel());
				   m.setDescription(pucDocument.getDescription());
				   m.setCreatedBy(pucDocument.getCreatedby());
				   m.setCreatedOn(pucDocument.getCreatedon());
				   m.setUpdatedBy(pucDocument.getUpdatedby());
				   m.setUpdatedOn(pucDocument.getUpdatedon());
				   WfmPerson personCreatedBy = pubPlannerFacade.getPersonByLogin(sessionID, pucDocument.getCreatedby());
				   WfmPerson personUpdatedBy = pubPlannerFacade.getPersonByLogin(sessionID, pucDocument.getUpdatedby());
				   // The login is used as the display name when no person exists for it.
				   m.setPersonCreatedBy ((null != personCreatedBy)? personCreatedBy.getName(): pucDocument.getCreatedby());
				   m.setPersonUpatedBy ((null != personUpdatedBy)? personUpdatedBy.getName(): pucDocument.getUpdatedby());	
				}
			}else { 
				//Document creation with checks for validation of workflow, to-do and person list
				//Get the to-do for the first workflow task definition
				
				WorkflowModel todoModel = getFirstTodosByProcess (sessionID, wfProcessID);
				
				// Both checks throw error code 2 before crateDocumentAndLinkWithMaster is called,
				// so no document is created when the workflow has no first task or that task has
				// no recipients.
				if(todoModel == null ) 
					throw GWTExceptionAdapter.createGWTException(2,"PublicationService","Can not create document because workflow process has no first task definition");
				String todoID = todoModel.getId();
				List<PersonModel> storePersonList = getMailRecipientsForToDo (sessionID, todoID);
				if(storePersonList.isEmpty()) 
					throw GWTExceptionAdapter.createGWTException(2,"PublicationService","Can not create document because workflow person list is empty");
				
				retValue = pubPlannerFacade.crateDocumentAndLinkWithMaster(sessionID, newParentID, masterDocumentID, newDocName, alterDocName, description, saveInFileSystem, parameters,masterPage);
				
				listOfPucDocument = pubPlannerFacade.getPucDocuments(sessionID,retValue,"","");
				if (listOfPucDocument!=null && listOfPucDocument.length>0) {
				   pucDocument = listOfPucDocument[0];
				   m = new DocumentModel(pucDocument.getId(),pucDocument.getLabel());
				   m.setDescription(pucDocument.getDescription());
				   m.setCreatedBy(pucDocument.getCreatedby());
				   m.setCreatedOn(pucDocument.getCreatedon());
				   m.setUpdatedBy(pucDocument.getUpdatedby());
				   m.setUpdatedOn(pucDocument.getUpdatedon());
				   WfmPerson personCreatedBy = pubPlannerFacade.getPersonByLogin(sessionID, pucDocument.getCreatedby());
				   WfmPerson personUpdatedBy = pubPlannerFacade.getPersonByLogin(sessionID, pucDocument.getUpdatedby());
				   m.setPersonCreatedBy ((null != personCreatedBy)? personCreatedBy.getName(): pucDocument.getCreatedby());
				   m.setPersonUpatedBy ((null != personUpdatedBy)? personUpdatedBy.getName(): pucDocument.getUpdatedby());	
				}
			
			}	
			
			  
		} catch (ServerException e) {
			LOGGER.error("crateDocumentAndLinkWithMaster() Error " + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);

		}
		
		return m;
		
	}

	

	
}
