package com.velmedex.report.client;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.publication.client.model.SimpleModel;
import com.velmedex.publication.client.model.ToDoModel;
import com.velmedex.report.client.model.ActionList;
import com.velmedex.report.client.model.PersonModel;
import com.velmedex.report.client.model.ProcessModel;
import com.velmedex.report.client.model.StatusList;
import com.velmedex.report.client.model.StatusModel;
import com.velmedex.report.client.model.TaskModel;
import com.velmedex.report.client.model.TeamModel;
import com.velmedex.report.client.model.ToDoListModel;
import com.velmedex.report.client.model.WorkflowModel;
import com.velmedex.report.client.utils.GWTException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The async counterpart of <code>WorkflowService</code>.
 */
public interface WorkflowServiceAsync {

	/**
	 * gibt alle Status bestimmten Statustyp
	 * 
	 * @param stpye
	 * @return
	 */
	void getStatusByStatustype(String sessionId, String stpye, AsyncCallback<List<StatusList>> callback);

	/**
	 * gibt die Ma&ouml;glichen n&auml;chsten Ereignisse f&uuml;r ein bestimmtes
	 * Ereignis
	 * 
	 * @param todoId
	 *            id von ereignis
	 * @return liste von Moeglichen Ereignisse
	 */
	void getNextActions(String sessionId, String todoId, AsyncCallback<List<ActionList>> callback);

	/**
	 * 
	 * 
	 * @param todoId
	 * @param workId
	 * @return statuslist
	 */
	void getWorkTodoById(String sessionId, String todoId, String workId, AsyncCallback<ToDoListModel> callback);

	/**
	 * holt sich den workflow definition {@link WorkflowModel}
	 * 
	 * @return
	 */
	void getWorkflowDefinitionList(String sessionId, WorkflowModel pubModel, AsyncCallback<List<WorkflowModel>> callback);

	/**
	 * holt sich der Status Liste
	 * 
	 * @return
	 */
	void getStatusList(String sessionId, StatusModel statusModel, AsyncCallback<List<StatusModel>> callback);

	/**
	 * senden der veraenderte Status
	 * 
	 * @param statusModel
	 *            {@link StatusModel}
	 * @param statusID
	 *            ID die veraenderte status bzw. die Wichtige status
	 * @return 1 or 0
	 */
	void editStatus(String sessionId, String statusModel, String statusID, Integer sort, AsyncCallback<Integer> callback);

	/**
	 * holt sich alle status type {@link StatusList}
	 * 
	 * @return
	 */
	void getAllStatusType(String sessionId, AsyncCallback<List<StatusList>> callback);

	/**
	 * holt sich alle prozesse bzw. 1 workflow und seine zugegoerige prozesse
	 * {@link ProcessModel}
	 * 
	 * @param workflowId
	 *            wcm workflow id
	 * @return
	 */
	void getAllProcess(String sessionId, String workflowId, AsyncCallback<List<ProcessModel>> callback);

	/**
	 * senden der verandetes {@link WorkflowModel}
	 * 
	 * @param todoID
	 * @param statusId
	 * @param eventID
	 * @param workflowText
	 * @param sort
	 * @return
	 */
	void editWitemXtodo(String sessionId, String todoID, String statusId, String eventID, String witemId, String processId, String newText, String workflowText, String sort, AsyncCallback<Integer> callback);

	/**
	 * holt sich die erste ereignis bzw. erste todo eine wfm process ohne parent
	 * todo
	 * 
	 * @param processId
	 * @return
	 */
	void getFirstTodosByProcess(String sessionId, String processId, AsyncCallback<WorkflowModel> callback);

	/**
	 * holt sich alle ereignisse bzw. alle kinder {@link WorkflowModel} bei eine
	 * bestimmte workflow
	 * 
	 * @param pubModel
	 *            {@link WorkflowModel} bei dem id als parentId verwendet werden
	 *            soll
	 * @return liste von moeglichen kinder eine bestimmte ereignis
	 */
	void getNextTodoList(String sessionId, WorkflowModel pubModel, AsyncCallback<List<WorkflowModel>> callback);

	/**
	 * einfuegen eine ereignis
	 * 
	 * @param parentId
	 *            parentId wenn es existiert
	 * @param rootText
	 * @param nodeBeforeId
	 * @return vom Server {@link ToDoModel} id bzw. neue ereignis id
	 */
	void addNextTodo(String sessionId, String parentId, List<String> rootText, List<String> nodeBeforeId, AsyncCallback<String> callback);

	/**
	 * einfuegen den status
	 * 
	 * @return new inserted status
	 */
	void addStatus(String sessionId, String cbNodes, String roleNode, String processId, AsyncCallback<StatusModel> callback);

	/**
	 * hinufuegen eine Team todo von {@link ToDoListModel}
	 * 
	 * @param node
	 * @param teamNodeId
	 * @return string the insert team Id
	 */
	void addTeamsToTodo(String sessionId, String node, List<String> teamNodeId, AsyncCallback<String> callback);

	/**
	 * holen die Team Todo {@link TeamModel} anhand von todo id
	 * 
	 * @param todoId
	 * @return list {@link TeamModel} if the model has children then add it
	 */
	void getTeamTodoByTodoId(String sessionId, String todoId, AsyncCallback<List<TeamModel>> callback);

	/**
	 * hollen die Team Todo falls Id exist in DB
	 * 
	 * @param object_ids
	 *            Id der wfm todo
	 * @return list todos falls die Ids exist in DB if the model has children
	 *         then add it
	 */
	void getTeamsTodoLinked(String sessionId, List<String> object_ids, AsyncCallback<List<TeamModel>> callback);

	/**
	 * hollen die Team Todo falls Id not exist in DB
	 * 
	 * @param object_ids
	 *            Id der wfm todo
	 * @return list todos falls die Ids not exist in DB if the model has
	 *         children then add it
	 */
	void getTeamsTodoNotLinked(String sessionId, List<String> object_ids, AsyncCallback<List<TeamModel>> callback);

	/**
	 * holen die kinder {@link WorkflowModel} anhand von parentId falls die
	 * ereignis kein parent Id hat
	 * 
	 * @param todoId
	 * @param parentId
	 * @param allIds
	 * @return
	 */
	void getNotLinedNextTodos(String sessionId, String todoId, String parentId, List<String> allIds, AsyncCallback<List<WorkflowModel>> callback);

	/**
	 * holen die kinder {@link WorkflowModel} anhand von parentId falls die
	 * ereignis parent Id hat
	 * 
	 * @param todoId
	 * @param parentId
	 * @param allIds
	 * @return
	 */
	void getLinedNextTodos(String sessionId, String todoId, String parentId, List<String> allIds, AsyncCallback<List<WorkflowModel>> callback);

	/**
	 * loeschen die todo bei bestimmte Id
	 * 
	 * @param todoIds
	 * @return
	 */
	void deleteTodos(String sessionId, List<String> todoIds, AsyncCallback<Integer> callback);

	/**
	 * loeschen die Actions bei bestimmte Action Id
	 * 
	 * @param actionIds
	 * @return
	 */
	void deleteActions(String sessionId, List<String> actionIds, AsyncCallback<Integer> callback);

	/**
	 * loeschen die Prozesse bei bestimmte Process Id
	 * 
	 * @param processIds
	 * @return
	 */
	void deleteProcesses(String sessionId, List<String> processIds, AsyncCallback<Integer> callback);

	/**
	 * loeschen die X Todo beim bestimmte ID
	 * 
	 * @param xtodoIds
	 * @return
	 */
	void deleteTeamXTodo(String sessionId, String dep_ids, List<String> xtodoIds, AsyncCallback<Integer> callback);

	/**
	 * loeschen die status Liste beim bestimmte ID
	 * 
	 * @param list
	 * @return
	 */
	void deleteStatusesAndStatusTypes(String sessionId, List<StatusModel> list, AsyncCallback<Integer> callback);

	/**
	 * senden die veranderte WFM Todo
	 * 
	 * @param todoModel
	 *            {@link WorkflowModel}
	 * @return
	 */
	void editTodo2(String sessionId, WorkflowModel todoModel, AsyncCallback<Integer> callback) throws GWTException;

	/**
	 * hollen die todos aus wfm todo tabelle entweder Liste
	 * {@link WorkflowModel} auslesen oder nur ein einzelne
	 * {@link WorkflowModel} auslesen
	 * 
	 * @param pn
	 *            Process Id
	 * @param eventId
	 *            Event Id
	 * @param hasChildren
	 *            TRUE or FALSE
	 * @return
	 */
	void getTodos(String sessionId, String pn, String eventId, boolean hasChildren, AsyncCallback<List<WorkflowModel>> callback) throws GWTException;

	/**
	 * hinzufuegen eine todo mit action und status
	 * 
	 * @return
	 */
	void addTodoAndActionAndStatus(String sessionId, String bozen, String trient, String meran, Integer sort, AsyncCallback<String> callback) throws GWTException;

	/**
	 * kopiert eine ereignis aus verscheidenen datenbanken angebinden
	 * connections mit folgende parameter oeffnet ein version von
	 * Datenbankverbindung und liest all daten von ihm und importiert es in der
	 * neue Process
	 * 
	 * @param ds
	 *            name der quell Datenbank
	 * @param process
	 *            name der Quell Process
	 * @return
	 */
	void duplicateWorkflowProcess(String sessionId, String ds, String process, AsyncCallback<Boolean> callback);

	/**
	 * holt sich alle hochgeladenen Processe.
	 * 
	 * @return list
	 */
	void getUploadedFiles(String sessionId, AsyncCallback<List<SimpleModel>> callback);

	/**
	 * Prueft eine workflow process nach falschen bzw. fehler
	 * 
	 * @param processId
	 * @return
	 */
	void checkWorkflow(String sessionId, String processId, AsyncCallback<List<List<String>>> callback);

	/**
	 * Each method mirrors the WorkflowService method of the same name and has to return void with
	 * the callback last. The call returns at once. The result reaches onSuccess, and a
	 * GWTException thrown on the server reaches onFailure.
	 */
	void importWorkflow(String sessionId, String wfm_filepath, Map<String, String> replaceList, boolean insertDefaultPermissions, boolean options, AsyncCallback<String> callback);

	/**
	 * Results from separate calls may come back in any order, so code that chains calls has to
	 * start the next call from the previous callback.
	 */
	void checkWFMProcess(String sessionId, String selectedProcess, AsyncCallback<String> callback);

	/**
	 * The callback receives a Boolean wrapper, and onSuccess may be handed null.
	 */
	void isStatusUsed(String sessionId, List<StatusModel> models, AsyncCallback<Boolean> callback);

	/**
	 * Only the position and type of str matter. It fills the slot that WorkflowService names wfn.
	 */
	void getProcessIdFromXml(String sessionId, String str, AsyncCallback<String> callback);

	/**
	 * map must be a HashMap, matching the service signature exactly. Sending a different Map type
	 * would not fit this method.
	 */
	void upadateTodoSort(String sessionId, HashMap<String, Integer> map, AsyncCallback<Integer> callback) throws GWTException;

	/**
	 * de fills the slot that WorkflowService calls deId. Parameter names here never affect which
	 * server method runs.
	 */
	void getActiveTaskForPersonByObjectId(String sessionId, String de, String objectId, AsyncCallback<TaskModel> callback);

	/**
	 * This pairs with WorkflowService.changeStep through two Strings followed by a primitive
	 * boolean.
	 */
	void changeStep(String sessionId, String processId, String processname, boolean deatach, AsyncCallback<TaskModel> callback);

	/**
	 * The document and process values go to the documentId and processId slots of the service
	 * method.
	 */
	void addWfmProcessToDocument(String sessionId, String document, String process, AsyncCallback<TaskModel> callback);

	/**
	 * sId and string fill the publicationId and processId slots respectively.
	 */
	void addWfmProcessToPublication(String sessionId, String sId, String string, AsyncCallback<TaskModel> callback);

	void getDocumentTodos(String sessionId, String processId, String objectId, boolean hasChild, AsyncCallback<List<ToDoModel>> callback);

	/**
	 * The result is a HashMap of String to String, as declared on the service.
	 */
	void getWfmTodosByIDs(String sessionId, List<String> val, AsyncCallback<HashMap<String, String>> callback);

	/**
	 * This is matched to WorkflowService.checkForNotExistingPerson by its two String parameters in
	 * order.
	 */
	void checkForNotExistingPerson(String sessionId, String pathToWPM, AsyncCallback<List<PersonModel>> callback);

	/**
	 * This is matched by type and order to WorkflowService.editWorkflowProcess: three Strings
	 * followed by two primitive ints.
	 */
	void editWorkflowProcess(String sessionId, String processId, String descr, String name, int width, int height, AsyncCallback<Integer> callback);

	/**
	 * data fills the types slot of WorkflowService.importEntityData.
	 */
	void importEntityData(String sessionId, String data, AsyncCallback<String> callback);

	void getDocumentsToDo4Publication(String sessionId, String processId, String objectId, boolean hasChild, AsyncCallback<List<ToDoModel>> callback);
	
	/**
	 * The callback receives the String returned by WorkflowService.insertUpdateStatusType.
	 */
	void insertUpdateStatusType(String sessionId, StatusModel statusTypeModel, AsyncCallback<String> callback);

	/**
	 * onSuccess receives a Boolean wrapper that may be null.
	 */
	void hasTodoByObjectId(String sessionId, String obId, AsyncCallback<Boolean> callback);

	/**
	 * The HashMap and both ints must match WorkflowService.createWFMProcessFromStatuses in type
	 * and order.
	 */
	void createWFMProcessFromStatuses(String sessionId, String pro, String strText, HashMap<String, String> linesListToader, int width, int height, AsyncCallback<String> callback);
}
