package com.velmedex.report.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;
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
 * Interface of the serverside workflow RPC-Service. It sends requests to the
 * server over an RPC-mechanism.
 */

@RemoteServiceRelativePath("WorkflowServiceImpl")
public interface WorkflowService extends RemoteService {

	/**
	 * gibt alle Status bestimmten Statustyp
	 * 
	 * @param stpye
	 * @return
	 */
	List<StatusList> getStatusByStatustype(String sessionId, String stpye) throws GWTException;

	/**
	 * gibt die Ma&ouml;glichen n&auml;chsten Ereignisse f&uuml;r ein bestimmtes
	 * Ereignis
	 * 
	 * @param todoId
	 *            id von ereignis
	 * @return liste von Moeglichen Ereignisse
	 */
	List<ActionList> getNextActions(String sessionId, String todoId) throws GWTException;

	/**
	 * das neues {@link StatusList} bei ein bestimmtes ein {@link ToDoModel}
	 * hinufen
	 * 
	 * @param todoId
	 * @param workId
	 * @return statuslist
	 */
	ToDoListModel getWorkTodoById(String sessionId, String todoId, String workId) throws GWTException;

	/**
	 * holt sich den workflow definition {@link WorkflowModel}
	 * 
	 * @return
	 */
	List<WorkflowModel> getWorkflowDefinitionList(String sessionId, WorkflowModel pubModel) throws GWTException;

	/**
	 * holt sich der Status Liste
	 * 
	 * @return
	 */
	List<StatusModel> getStatusList(String sessionId, StatusModel statusModel) throws GWTException;

	/**
	 * senden der veraenderte Status
	 * 
	 * @param statusModel
	 *            {@link StatusModel}
	 * @param statusID
	 *            ID die veraenderte status bzw. die Wichtige status
	 * @return 1 or 0
	 */
	Integer editStatus(String sessionId, String statusModel, String statusID, Integer sort) throws GWTException;

	/**
	 * holt sich alle status type {@link StatusList}
	 * 
	 * @return
	 */
	List<StatusList> getAllStatusType(String sessionId) throws GWTException;

	/**
	 * holt sich alle prozesse bzw. 1 workflow und seine zugegoerige prozesse
	 * {@link ProcessModel}
	 * 
	 * @param workflowId
	 *            wcm workflow id
	 * @return
	 */
	List<ProcessModel> getAllProcess(String sessionId, String workflowId) throws GWTException;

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
	Integer editWitemXtodo(String sessionId, String todoID, String statusId, String eventID, String witemId, String processId, String newText, String workflowText,
			String sort) throws GWTException;

	/**
	 * holt sich die erste ereignis bzw. erste todo eine wfm process ohne parent
	 * todo
	 * 
	 * @param processId
	 * @return
	 */
	WorkflowModel getFirstTodosByProcess(String sessionId, String processId) throws GWTException;

	/**
	 * holt sich alle ereignisse bzw. alle kinder {@link WorkflowModel} bei eine
	 * bestimmte workflow
	 * 
	 * @param pubModel
	 *            {@link WorkflowModel} bei dem id als parentId verwendet werden
	 *            soll
	 * @return liste von moeglichen kinder eine bestimmte ereignis
	 */
	List<WorkflowModel> getNextTodoList(String sessionId, WorkflowModel pubModel) throws GWTException;

	/**
	 * einfuegen eine ereignis
	 * 
	 * @param parentId
	 *            parentId wenn es existiert
	 * @param rootText
	 * @param nodeBeforeId
	 * @return vom Server {@link ToDoModel} id bzw. neue ereignis id
	 */
	String addNextTodo(String sessionId, String parentId, List<String> rootText, List<String> nodeBeforeId) throws GWTException;

	/**
	 * einfuegen den status
	 * 
	 * @return new inserted status
	 */
	StatusModel addStatus(String sessionId, String cbNodes, String roleNode, String processId) throws GWTException;

	/**
	 * hinufuegen eine Team todo von {@link ToDoListModel}
	 * 
	 * @param node
	 * @param teamNodeId
	 * @return string the insert team Id
	 */
	String addTeamsToTodo(String sessionId, String node, List<String> teamNodeId) throws GWTException;

	/**
	 * holen die Team Todo {@link TeamModel} anhand von todo id
	 * 
	 * @param todoId
	 * @return list {@link TeamModel} if the model has children then add it
	 */
	List<TeamModel> getTeamTodoByTodoId(String sessionId, String todoId) throws GWTException;

	/**
	 * hollen die Team Todo falls Id exist in DB
	 * 
	 * @param object_ids
	 *            Id der wfm todo
	 * @return list todos falls die Ids exist in DB if the model has children
	 *         then add it
	 */
	List<TeamModel> getTeamsTodoLinked(String sessionId, List<String> object_ids) throws GWTException;

	/**
	 * hollen die Team Todo falls Id not exist in DB
	 * 
	 * @param object_ids
	 *            Id der wfm todo
	 * @return list todos falls die Ids not exist in DB if the model has
	 *         children then add it
	 */

	List<TeamModel> getTeamsTodoNotLinked(String sessionId, List<String> object_ids) throws GWTException;

	/**
	 * holen die kinder {@link WorkflowModel} anhand von parentId falls die
	 * ereignis kein parent Id hat
	 * 
	 * @param todoId
	 * @param parentId
	 * @param allIds
	 * @return
	 */
	List<WorkflowModel> getNotLinedNextTodos(String sessionId, String todoId, String parentId, List<String> allIds) throws GWTException;

	/**
	 * holen die kinder {@link WorkflowModel} anhand von parentId falls die
	 * ereignis parent Id hat
	 * 
	 * @param todoId
	 * @param parentId
	 * @param allIds
	 * @return
	 */
	List<WorkflowModel> getLinedNextTodos(String sessionId, String todoId, String parentId, List<String> allIds) throws GWTException;

	/**
	 * loeschen die todo bei bestimmte Id
	 * 
	 * @param todoIds
	 * @return
	 */
	Integer deleteTodos(String sessionId, List<String> todoIds) throws GWTException;

	/**
	 * loeschen die Actions bei bestimmte Action Id
	 * 
	 * @param actionIds
	 * @return
	 */
	Integer deleteActions(String sessionId, List<String> actionIds) throws GWTException;

	/**
	 * loeschen die Prozesse bei bestimmte Process Id
	 * 
	 * @param processIds
	 * @return
	 */
	Integer deleteProcesses(String sessionId, List<String> processIds) throws GWTException;

	/**
	 * loeschen die X Todo beim bestimmte ID
	 * 
	 * @param xtodoIds
	 * @return
	 */
	Integer deleteTeamXTodo(String sessionId, String dep_ids, List<String> xtodoIds) throws GWTException;

	/**
	 * loeschen die status Liste beim bestimmte ID
	 * 
	 * @param list
	 * @return
	 */
	Integer deleteStatusesAndStatusTypes(String sessionId, List<StatusModel> list) throws GWTException;

	/**
	 * senden die veranderte WFM Todo
	 * 
	 * @param todoModel
	 *            {@link WorkflowModel}
	 * @return
	 */
	Integer editTodo2(String sessionId, WorkflowModel todoModel) throws GWTException;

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
	List<WorkflowModel> getTodos(String sessionId, String pn, String eventId, boolean hasChildren) throws GWTException;

	/**
	 * hinzufuegen eine todo mit action und status
	 * 
	 * @return
	 */
	String addTodoAndActionAndStatus(String sessionId, String bozen, String trient, String meran, Integer sort) throws GWTException;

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
	Boolean duplicateWorkflowProcess(String sessionId, String ds, String process) throws GWTException;

	/**
	 * holt sich alle hochgeladenen Processe.
	 * 
	 * @return list
	 */
	List<SimpleModel> getUploadedFiles(String sessionId) throws GWTException;

	/**
	 * Prueft eine workflow process nach falschen bzw. fehler
	 * 
	 * @param processId
	 * @return
	 */
	List<List<String>> checkWorkflow(String sessionId, String processId) throws GWTException;

	/**
	 * Every method here needs a twin in WorkflowServiceAsync with the same name, the same
	 * parameter types in the same order, a void return and a trailing AsyncCallback of this return
	 * type. GWT matches the two by types and position, not by parameter names. replaceList crosses
	 * the wire as a Map of String to String, so only string pairs can be sent. Both boolean flags
	 * are primitives, so they are always sent and can never be null.
	 */
	String importWorkflow(String sessionId, String pathToWFN, Map<String, String> replaceList, boolean insertDefaultPermissions, boolean options) throws GWTException;

	/**
	 * The result is a single String. checkWorkflow, by contrast, returns a list of string lists
	 * for a process.
	 */
	String checkWFMProcess(String sessionId, String selectedProcess) throws GWTException;

	/**
	 * The return type is the Boolean wrapper, so client code that unboxes the result directly must
	 * allow for null.
	 */
	Boolean isStatusUsed(String sessionId, List<StatusModel> models) throws GWTException;

	String getProcessIdFromXml(String sessionId, String wfn) throws GWTException;

	/**
	 * This is declared as HashMap rather than Map, and the async twin must repeat HashMap exactly.
	 * Each entry pairs a String key with an Integer sort value.
	 */
	Integer upadateTodoSort(String sessionId, HashMap<String, Integer> map) throws GWTException;

	TaskModel getActiveTaskForPersonByObjectId(String sessionId, String deId, String objectId) throws GWTException;

	/**
	 * deatach is a primitive boolean, so it is always sent as true or false.
	 */
	TaskModel changeStep(String sessionId, String processId, String processName, boolean deatach) throws GWTException;

	TaskModel addWfmProcessToDocument(String sessionId, String documentId, String processId) throws GWTException;

	TaskModel addWfmProcessToPublication(String sessionId, String publicationId, String processId) throws GWTException;

	/**
	 * The boolean o is primitive and always sent. The async twin names the second parameter
	 * processId and the third hasChild, and only the types and position link them.
	 */
	List<ToDoModel> getDocumentTodos(String sessionId, String taskId, String objectId, boolean o) throws GWTException;

	/**
	 * Both the parameter and the result are concrete collection types that must be serializable by
	 * GWT RPC.
	 */
	HashMap<String, String> getWfmTodosByIDs(String sessionId, List<String> val) throws GWTException;

	/**
	 * Unlike the other methods, this one takes no sessionId as its first parameter.
	 */
	List<PersonModel> checkForNotExistingPerson(String pathToWPM, String login) throws GWTException;

	String importEntityData(String sessionId, String types) throws GWTException;

	List<ToDoModel> getDocumentsToDo4Publication(String sessionId, String taskId, String objectId, boolean o) throws GWTException;

	String insertUpdateStatusType(String sessionId, StatusModel statusModel) throws GWTException;

	Boolean hasTodoByObjectId(String sessionId, String objectId) throws GWTException;

	/**
	 * width and height are primitive ints, so they are always sent, zero included. statuses is
	 * declared as HashMap, and the async twin has to declare the same type.
	 */
	String createWFMProcessFromStatuses(String sessionId, String en, String abgeschlossen, HashMap<String,String> statuses, int width, int height) throws GWTException;

	/**
	 * width and height are primitive, as in createWFMProcessFromStatuses. The Integer result may
	 * be null.
	 */
	Integer editWorkflowProcess(String sessionId, String text, String value, String description, int width, int height) throws GWTException;

	/**
	 * Utility class for simplifying access to the instance of async service.
	 */
	public static class Util {

		/**
		 * This returns the client-side proxy. The target URL is the module base URL followed by
		 * the RemoteServiceRelativePath value "WorkflowServiceImpl", so that value must match the
		 * servlet mapping.
		 */
		public static WorkflowServiceAsync getInstance() {
			// GWT.create works only in client code that GWT translates, and calling it from
			// server-side Java fails. The cast holds only while both interfaces stay in step.
			return (WorkflowServiceAsync) GWT.create(WorkflowService.class);
		}
	}
}
