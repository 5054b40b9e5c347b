// Stand-in for the publishing server: facade methods for workflow definitions, statuses, tasks, kept in memory.
package com.velmedex.server.ejb.facade;

import com.velmedex.server.ejb.cometData.result.ImportFileInfo;
import com.velmedex.server.ejb.xml.statuses.StatusesParser;
import com.velmedex.server.entities.cometStandard.PucDocument;
import com.velmedex.server.entities.cometStandard.report.RepArticle;
import com.velmedex.server.entities.cometStandard.report.RepParagraph;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmAction;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmPerson;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmProcess;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmServerJobParam;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmStatus;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmStatustype;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmTeam;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmTodo;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmWorkitemsxtodos;
import com.velmedex.server.entities.data.TodoModelData;
import com.velmedex.server.exception.ServerException;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import javax.annotation.PostConstruct;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Workflow data: status types and statuses, processes with their todos, and actions. Each todo has
 * one entry action (todo and next todo are the todo itself, no previous action) carrying the status
 * an object gets on entering it; every other action of a todo leads to a next todo. A task (work
 * item) is an object at a todo, reached by an action; changing the step finishes it and opens the
 * task of the chosen action's next todo (a last todo's task is finished at once).
 */
public abstract class FacadeWorkflowArea extends FacadeAdminArea {

  private static final String DATE = "yyyy-MM-dd HH:mm:ss";
  private static final String[] INPUT_DATES = {"yyyy.MM.dd HH:mm:ss", DATE, "yyyy.MM.dd"};
  private static final String ROOT = "workflow";
  private static final String NONE = "0";

  private final Map<String, WfmStatustype> statusTypes = new LinkedHashMap<String, WfmStatustype>();
  private final Map<String, WfmStatus> statuses = new LinkedHashMap<String, WfmStatus>();
  private final Map<String, WfmProcess> processes = new LinkedHashMap<String, WfmProcess>();
  /** Process id to the status type its todos' statuses belong to. */
  private final Map<String, String> processStatusTypes = new HashMap<String, String>();
  private final Map<String, WfmTodo> todos = new LinkedHashMap<String, WfmTodo>();
  private final Map<String, Integer> todoSorts = new HashMap<String, Integer>();
  private final Map<String, List<String>> todoTeams = new HashMap<String, List<String>>();
  private final Map<String, List<WfmServerJobParam>> todoParams = new HashMap<String, List<WfmServerJobParam>>();
  private final Map<String, WfmAction> actions = new LinkedHashMap<String, WfmAction>();
  private final Map<String, WfmWorkitemsxtodos> tasks = new LinkedHashMap<String, WfmWorkitemsxtodos>();
  /** "puc_document:&lt;id&gt;" or "puc_publication:&lt;id&gt;" to the object's status id. */
  private final Map<String, String> objectStatuses = new HashMap<String, String>();

  /** Reads standin/workflow.properties: status types, their statuses, processes made from them and their first todos' teams. */
  @PostConstruct
  private void loadWorkflowSeed() {
    Properties seed = new Properties();
    try (InputStream in = FacadeWorkflowArea.class.getResourceAsStream("/standin/workflow.properties")) {
      seed.load(in);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    for (String prefix : new String[] {"statustype.", "status.", "process."}) {
      for (String key : new TreeSet<String>(seed.stringPropertyNames())) {
        String type = key.startsWith(prefix) ? key.substring(prefix.length()) : null;
        if (type == null) {
          continue;
        } else if (prefix.startsWith("statustype")) {
          WfmStatustype t = new WfmStatustype();
          t.setId(newId());
          t.setName(seed.getProperty(key));
          t.setStatustype(type);
          t.setKeynameOfEntity(type);
          statusTypes.put(t.getId(), t);
        } else {
          for (String name : seed.getProperty(key).split(",")) {
            if (prefix.startsWith("status")) {
              newStatus(typeOf(type), name.trim());
            } else {
              WfmTodo first = firstTodo(createProcess(name.trim(), typeOf(type), null, 1000, processes.size() + 1).getId());
              String teams = seed.getProperty("team." + type);
              if (teams != null && first != null) {
                linkTeams(first, new ArrayList<String>(Arrays.asList(teams.split(" "))));
              }
            }
          }
        }
      }
    }
  }

  // ---------------------------------------------------------------- statuses and status types

  @Override
  public List<WfmStatustype> getAllStatusType(String sessionID, Object unused) throws ServerException {
    checkSession(sessionID);
    return new ArrayList<WfmStatustype>(statusTypes.values());
  }

  /** The stand-in keeps no cache of status keynames, so there is nothing to fill. */
  @Override
  public void getAllStatusKeyname(String sessionID, Object unused) throws ServerException {
    checkSession(sessionID);
  }

  @Override
  public List<WfmStatus> getStatusByType(String sessionID, String statusType, Object unused) throws ServerException {
    checkSession(sessionID);
    return statusesOf(statusType);
  }

  @Override
  public WfmStatus getStatusById(String sessionID, String id, Object unused) throws ServerException {
    checkSession(sessionID);
    return id == null ? null : statuses.get(id);
  }

  @Override
  public WfmStatus addStatus(String sessionID, String name, String statusType, String keyname, String keynameOfEntity,
      boolean log) throws ServerException {
    checkSession(sessionID);
    WfmStatustype type = statusType(statusType);
    name = name(name, "A status");
    for (WfmStatus s : statusesOf(statusType)) {
      if (s.getName().equalsIgnoreCase(name)) {
        throw new ServerException("Status [" + name + "] already exists");
      }
    }
    return newStatus(type, name);
  }

  @Override
  public void editStatus(String sessionID, String id, String name, Integer sort, boolean log) throws ServerException {
    checkSession(sessionID);
    WfmStatus status = found(statuses, id, "Status");
    status.setName(name(name, "A status"));
    if (sort != null) {
      status.setSort(sort);
    }
    StatusesParser.define(id, status.getKeynameOfEntity(), status.getSort(), status.getName());
  }

  @Override
  public void deleteStatus(String sessionID, String id, boolean log) throws ServerException {
    checkSession(sessionID);
    WfmStatus status = found(statuses, id, "Status");
    if (isStatusUsed(sessionID, id)) {
      throw new ServerException("Status [" + status.getName() + "] is in use");
    }
    statuses.remove(id);
  }

  /** Deletes the type with its statuses; refused while one of them is in use. */
  @Override
  public void deleteStatusType(String sessionID, String id, boolean log) throws ServerException {
    checkSession(sessionID);
    List<WfmStatus> list = statusesOf(found(statusTypes, id, "Status type").getStatustype());
    for (WfmStatus s : list) {
      if (isStatusUsed(sessionID, s.getId())) {
        throw new ServerException("Status [" + s.getName() + "] is in use");
      }
    }
    for (WfmStatus s : list) {
      statuses.remove(s.getId());
    }
    statusTypes.remove(id);
  }

  /** A status is used when an action sets it or an object has it. */
  @Override
  public boolean isStatusUsed(String sessionID, String id) throws ServerException {
    checkSession(sessionID);
    for (WfmAction a : actions.values()) {
      if (id.equals(a.getObjectStatus())) {
        return true;
      }
    }
    return objectStatuses.containsValue(id);
  }

  /** Inserts a type with an unknown id (e.g. "-1") or updates the type; the statustype key stays unique. */
  @Override
  public String insertUpdateStatusType(String sessionID, WfmStatustype type, boolean log) throws ServerException {
    checkSession(sessionID);
    type.setName(name(type.getName(), "A status type"));
    String key = name(type.getStatustype(), "A status type key");
    WfmStatustype old = type.getId() == null ? null : statusTypes.get(type.getId());
    WfmStatustype other = typeOf(key);
    if (other != null && other != old) {
      throw new ServerException("Status type [" + key + "] already exists");
    }
    if (old == null) {
      type.setId(newId());
    } else {
      for (WfmStatus s : statuses.values()) {
        if (old.getStatustype().equals(s.getStatustype())) {
          s.setStatustype(key);
        }
      }
      for (Map.Entry<String, String> e : processStatusTypes.entrySet()) {
        if (old.getStatustype().equals(e.getValue())) {
          e.setValue(key);
        }
      }
    }
    statusTypes.put(type.getId(), type);
    return type.getId();
  }

  @Override
  public String getStatusByObjectIdAndType(String sessionID, String objectId, String objectType) throws ServerException {
    checkSession(sessionID);
    return objectStatuses.get(objectKey(objectType, objectId));
  }

  private static String objectKey(String objectType, String objectId) {
    return (String.valueOf(objectType).startsWith("puc_") ? objectType : "puc_" + objectType) + ":" + objectId;
  }

  // ---------------------------------------------------------------- processes

  @Override
  public List<WfmProcess> getAllProcessess(String sessionID) throws ServerException {
    checkSession(sessionID);
    return processesOf(null);
  }

  @Override
  public List<WfmProcess> getProcessessByType(String sessionID, String type) throws ServerException {
    checkSession(sessionID);
    return processesOf(type);
  }

  @Override
  public WfmProcess getProcessessById(String sessionID, String id) {
    return id == null ? null : processes.get(id);
  }

  @Override
  public WfmProcess getProcessessById(String sessionID, Object id) {
    return getProcessessById(sessionID, id == null ? null : id.toString());
  }

  @Override
  public void editWorkflowProcess(String sessionID, String id, String name, String description, int priority, int sort)
      throws ServerException {
    checkSession(sessionID);
    WfmProcess process = found(processes, id, "Process");
    process.setName(processName(name, process));
    process.setDescription(description);
    process.setPriority(priority);
    process.setSort(sort);
  }

  /** Deletes the process with its todos and actions; refused while a todo has open tasks. */
  @Override
  public void deleteProcess(String sessionID, String id, boolean log) throws ServerException {
    checkSession(sessionID);
    found(processes, id, "Process");
    removeProcess(id);
  }

  /** One todo per status of the type in status order, each linked to the next; statuses not among userTasks become server jobs. */
  @Override
  public String createWFMProcessFromStatuses(String sessionID, String name, String statusType,
      HashMap<String, String> userTasks, int priority, int sort, boolean log) throws ServerException {
    checkSession(sessionID);
    name = processName(name, null);
    WfmStatustype type = statusType(statusType);
    if (statusesOf(statusType).isEmpty()) {
      throw new ServerException("Status type [" + type.getName() + "] has no statuses");
    }
    return createProcess(name, type, userTasks, priority, sort).getId();
  }

  /** The stand-in keeps no derived process data to rebuild; it checks that a given process exists. */
  @Override
  public void checkProcess(String sessionID, String processId, boolean log) throws ServerException {
    checkSession(sessionID);
    if (processId != null && !processId.isEmpty() && !"-1".equals(processId)) {
      found(processes, processId, "Process");
    }
  }

  /** The faults of the process, one a line, or "" for none. */
  @Override
  public String checkWFMProces(String sessionID, String processId) throws ServerException {
    checkSession(sessionID);
    found(processes, processId, "Process");
    StringBuilder faults = new StringBuilder();
    WfmTodo first = firstTodo(processId);
    if (first == null) {
      return "The process has no todos";
    }
    Set<String> reached = new HashSet<String>(Collections.singleton(first.getId()));
    List<String> queue = new ArrayList<String>(reached);
    for (int i = 0; i < queue.size(); i++) {
      for (WfmAction a : links(queue.get(i))) {
        if (reached.add(a.getNextTodoId())) {
          queue.add(a.getNextTodoId());
        }
      }
    }
    boolean hasLast = false;
    for (WfmTodo t : todosOf(processId)) {
      hasLast |= isOne(t.getLastTodo());
      if (!reached.contains(t.getId())) {
        faults.append("Todo [").append(t.getName()).append("] cannot be reached from the first todo\n");
      }
      if (!isOne(t.getLastTodo()) && links(t.getId()).isEmpty()) {
        faults.append("Todo [").append(t.getName()).append("] has no next todo\n");
      }
    }
    return (hasLast ? faults : faults.append("The process has no last todo")).toString().trim();
  }

  // ---------------------------------------------------------------- todos and actions

  @Override
  public List<WfmTodo> getTodosByProcessId(String sessionID, String processId) throws ServerException {
    checkSession(sessionID);
    return todosOf(processId);
  }

  @Override
  public WfmTodo getTodoById(String sessionID, String id) throws ServerException {
    checkSession(sessionID);
    return id == null ? null : todos.get(id);
  }

  @Override
  public WfmTodo getFirstTodoByProcessId(String sessionID, String processId) throws ServerException {
    checkSession(sessionID);
    return firstTodo(processId);
  }

  @Override
  public WfmAction getFirstActionByProcessId(String sessionID, String processId) throws ServerException {
    checkSession(sessionID);
    WfmTodo first = firstTodo(processId);
    return first == null ? null : entry(first.getId());
  }

  @Override
  public HashMap<String, String> getWfmTodosByIDs(String sessionID, List<String> ids) throws ServerException {
    checkSession(sessionID);
    HashMap<String, String> names = new HashMap<String, String>();
    for (String id : ids) {
      if (todos.containsKey(id)) {
        names.put(id, todos.get(id).getName());
      }
    }
    return names;
  }

  /** Adds a todo to the process with its entry action and a status of the same name (reused if the status exists). */
  @Override
  public String addTodoAndActionAndStatus(String sessionID, String name, String processId, String description,
      Integer taskType, boolean log) throws ServerException {
    checkSession(sessionID);
    WfmProcess process = found(processes, processId, "Process");
    name = todoName(name, processId, null);
    String typeKey = processStatusTypes.get(processId);
    for (WfmStatustype t : statusTypes.values()) {
      typeKey = typeKey == null && process.getType().equals(t.getKeynameOfEntity()) ? t.getStatustype() : typeKey;
    }
    WfmStatustype type = statusType(typeKey);
    WfmStatus status = null;
    for (WfmStatus s : statusesOf(type.getStatustype())) {
      status = s.getName().equalsIgnoreCase(name) ? s : status;
    }
    status = status != null ? status : newStatus(type, name);
    return newTodo(processId, name, description, taskType == null ? 0 : taskType, status.getId()).getId();
  }

  /**
   * Saves the todo's settings. The next todos of a server job on success, business error and technical
   * error are todo ids: the action to each is made if missing and marked 1, 2 or 3.
   */
  @Override
  public void editWfmTodo(String sessionID, TodoModelData data, boolean log) throws ServerException {
    checkSession(sessionID);
    WfmTodo todo = found(todos, data.getId(), "Todo");
    String processId = todo.getProzessId();
    todo.setName(todoName(data.getName(), processId, todo));
    String nextProcess = data.getNextProcessId();
    if (nextProcess != null && !nextProcess.isEmpty()) {
      found(processes, nextProcess, "Process");
    }
    String[] next = {data.getNextActionOnSuccessId(), data.getNextActionOnBusinessError(), data.getNextActionOnTechnicalId()};
    for (String id : next) {
      if (id != null && !id.isEmpty() && !processId.equals(found(todos, id, "Todo").getProzessId())) {
        throw new ServerException("Todo [" + id + "] is not a todo of the process");
      }
    }
    for (WfmAction a : actions.values()) {
      if (todo.getId().equals(a.getNextTodoId())) {
        a.setName(todo.getName());
      }
    }
    if (Boolean.TRUE.equals(data.getFirstTodo())) {
      for (WfmTodo t : todosOf(processId)) {
        t.setFirstTodo(0);
      }
    }
    todo.setFirstTodo(Boolean.TRUE.equals(data.getFirstTodo()) ? 1 : 0);
    todo.setLastTodo(Boolean.TRUE.equals(data.getLastTodo()) ? 1 : 0);
    todo.setFinishSet(Boolean.TRUE.equals(data.getFinishSet()) ? 1 : 0);
    todo.setDescription(data.getDescription());
    todo.setEmailsend("1".equals(data.getEmailsend()) || "true".equalsIgnoreCase(data.getEmailsend()) ? 1 : 0);
    todo.setEmailsubject(data.getEmailsubject());
    todo.setEmailtext(data.getEmailtext());
    todo.setTodoType(data.getTodoType());
    todo.setDefaultDurationType(data.getDefaultDurationType());
    todo.setDefaultDurationValue(data.getDefaultDurationValue());
    todo.setGenerateTodo(data.getGenerateTodo());
    todo.setAutomaticGenerateTodo(data.getAutomaticGenerateTodo());
    todo.setPersonId(data.getPersonId());
    todo.setServerJobName(data.getServerJobName());
    todo.setServerJobExecutionType(data.getServerJobExecutionType());
    todo.setServerJobExecutionDatetime(data.getServerJobExecutionDatetime());
    todo.setNextProcessId(nextProcess);
    todo.setRepeatAfterMinutes(data.getRepeatAfterMinutes());
    todo.setAssignPubRights(data.getAssignPubRights());
    todo.setPriority(data.getPriority());
    for (WfmAction a : links(todo.getId())) {
      a.setServerJobActionType(null);
    }
    for (int i = 0; i < next.length; i++) {
      if (next[i] != null && !next[i].isEmpty()) {
        linkTo(todo, todos.get(next[i])).setServerJobActionType(i + 1);
      }
    }
    List<WfmServerJobParam> params = new ArrayList<WfmServerJobParam>();
    if (data.getMethodParameters() != null) {
      for (Map.Entry<String, String> e : data.getMethodParameters().entrySet()) {
        WfmServerJobParam p = new WfmServerJobParam();
        p.setIdentifier(e.getKey());
        p.setValue(e.getValue());
        params.add(p);
      }
    }
    todoParams.put(todo.getId(), params);
  }

  @Override
  public void deleteTodo(String sessionID, String id, boolean log) throws ServerException {
    checkSession(sessionID);
    found(todos, id, "Todo");
    removeTodos(Collections.singletonList(id));
  }

  @Override
  public void upadateTodoSort(String sessionID, HashMap<String, Integer> sorts, boolean log) {
    try {
      checkSession(sessionID);
    } catch (ServerException e) {
      throw new IllegalStateException(e.getMessage(), e);
    }
    for (Map.Entry<String, Integer> e : sorts.entrySet()) {
      if (todos.containsKey(e.getKey()) && e.getValue() != null) {
        todoSorts.put(e.getKey(), e.getValue());
      }
    }
  }

  /** The stand-in caches no todos, so there is nothing to clean. */
  @Override
  public void cleanCacheTodo(String sessionID, String todoId) throws ServerException {
    checkSession(sessionID);
  }

  @Override
  public List<WfmServerJobParam> getWfmServerJobParams(String sessionID, String todoId) {
    List<WfmServerJobParam> params = todoParams.get(todoId);
    return params == null ? new ArrayList<WfmServerJobParam>() : new ArrayList<WfmServerJobParam>(params);
  }

  @Override
  public WfmAction getActionById(String sessionID, String id) throws ServerException {
    checkSession(sessionID);
    return id == null ? null : actions.get(id);
  }

  @Override
  public WfmAction getActionById(String sessionID, Object id, Object unused) throws ServerException {
    return getActionById(sessionID, id == null ? null : id.toString());
  }

  /** The actions leading from the todo to its next todos (without its entry action). */
  @Override
  public List<WfmAction> getActionsByTodoId(String sessionID, String todoId, Object unused) throws ServerException {
    checkSession(sessionID);
    return links(todoId);
  }

  /** The todo's entry action. */
  @Override
  public WfmAction getFirstAction(String sessionID, String todoId, Object unused) throws ServerException {
    checkSession(sessionID);
    return entry(todoId);
  }

  /** The actions a task reached by the given action can take: those leading on from the action's next todo. */
  @Override
  public List<WfmAction> getNextActions(String sessionID, String actionId, Object unused) throws ServerException {
    checkSession(sessionID);
    return actionId == null ? new ArrayList<WfmAction>() : links(found(actions, actionId, "Action").getNextTodoId());
  }

  /** Links the todo to each next todo of the same process (once each). */
  @Override
  public void addNextTodo(String sessionID, String todoId, List<String> nextTodoIds, boolean log, Object unused)
      throws ServerException {
    checkSession(sessionID);
    WfmTodo todo = found(todos, todoId, "Todo");
    for (String id : nextTodoIds) {
      WfmTodo next = found(todos, id, "Todo");
      if (next == todo || !next.getProzessId().equals(todo.getProzessId())) {
        throw new ServerException("Todo [" + next.getName() + "] cannot follow todo [" + todo.getName() + "]");
      }
    }
    for (String id : nextTodoIds) {
      linkTo(todo, todos.get(id));
    }
  }

  /** Deletes a link to a next todo; a todo's entry action and actions of open tasks stay. */
  @Override
  public void deleteAction(String sessionID, String id, boolean log) throws ServerException {
    checkSession(sessionID);
    WfmAction action = found(actions, id, "Action");
    if (isEntry(action)) {
      throw new ServerException("The first action of todo [" + action.getName() + "] cannot be deleted");
    }
    for (WfmWorkitemsxtodos task : tasks.values()) {
      if (id.equals(task.getActionId()) && task.getFinisheddate() == null) {
        throw new ServerException("Action [" + action.getName() + "] belongs to an open task");
      }
    }
    actions.remove(id);
  }

  // ---------------------------------------------------------------- teams of todos

  @Override
  public String addTeamsToTodo(String sessionID, String todoId, List<String> teamIds, boolean log) throws ServerException {
    checkSession(sessionID);
    WfmTodo todo = found(todos, todoId, "Todo");
    Set<String> known = new HashSet<String>();
    for (WfmTeam team : getAllTeams(sessionID)) {
      known.add(team.getId());
    }
    for (String id : teamIds) {
      if (!known.contains(id)) {
        throw new ServerException("Team [" + id + "] does not exist");
      }
    }
    linkTeams(todo, new ArrayList<String>(new LinkedHashSet<String>(teamIds)));
    return todoId;
  }

  /** The todo's teams are these (a list that deleting a team changes); the first of them is its team. */
  private void linkTeams(WfmTodo todo, List<String> teamIds) {
    todoTeams.put(todo.getId(), teamIds);
    todo.setTeamId(teamIds.isEmpty() ? null : teamIds.get(0));
  }

  @Override
  public List<WfmTeam> getTeamTodoByTodoId(String sessionID, String todoId) throws ServerException {
    checkSession(sessionID);
    List<WfmTeam> result = new ArrayList<WfmTeam>();
    List<String> linked = todoTeams.get(todoId);
    for (WfmTeam team : linked == null ? new ArrayList<WfmTeam>() : getAllTeams(sessionID)) {
      if (linked.contains(team.getId())) {
        result.add(team);
      }
    }
    return result;
  }

  @Override
  public void deleteTeamTodoByTeamIdAndTodoId(String sessionID, String todoId, String teamId, boolean log, Object unused)
      throws ServerException {
    checkSession(sessionID);
    WfmTodo todo = found(todos, todoId, "Todo");
    List<String> linked = todoTeams.get(todoId);
    if (linked == null || !linked.remove(teamId)) {
      throw new ServerException("Team [" + teamId + "] is not linked to todo [" + todo.getName() + "]");
    }
    linkTeams(todo, linked);
  }

  // ---------------------------------------------------------------- tasks (work items x todos)

  @Override
  public WfmWorkitemsxtodos addWfmProcessToDocument(String sessionID, String processId, String objectId, boolean log)
      throws ServerException {
    checkSession(sessionID);
    if (getDocumentsById(sessionID, objectId) == null) {
      throw new ServerException("Document [" + objectId + "] does not exist");
    }
    return start(processId, objectId, "document");
  }

  @Override
  public WfmWorkitemsxtodos addWfmProcessToPublication(String sessionID, String processId, String objectId)
      throws ServerException {
    checkSession(sessionID);
    if (getPublicationById(sessionID, objectId) == null) {
      throw new ServerException("Publication [" + objectId + "] does not exist");
    }
    return start(processId, objectId, "publication");
  }

  /**
   * Finishes the object's open task at the action's todo and opens the task of the action's next todo. A document
   * opened by another session keeps its step if the document status is checked.
   */
  @Override
  public WfmWorkitemsxtodos changeStep(String sessionID, String objectId, String actionId, boolean checkDocumentStatus)
      throws ServerException {
    checkSession(sessionID);
    WfmAction action = found(actions, actionId, "Action");
    for (WfmWorkitemsxtodos task : tasksOf(objectId, true)) {
      if (task.getTodoId().equals(action.getTodoId()) && !isEntry(action)) {
        if (checkDocumentStatus && "document".equals(task.getObjectType())
            && !getDetailedDocumentStatus(sessionID, objectId, false).hasWriteAccess()) {
          throw new ServerException("Document [" + objectId + "] is opened by another user");
        }
        task.setFinisheddate(date(System.currentTimeMillis()));
        return enter(action, objectId, task.getObjectType(), task.getWorkitemId());
      }
    }
    throw new ServerException("Action [" + action.getName() + "] is no next step of an open task of [" + objectId + "]");
  }

  @Override
  public List<WfmWorkitemsxtodos> getOpenTasksByObject(String sessionID, String objectId) throws ServerException {
    checkSession(sessionID);
    return tasksOf(objectId, true);
  }

  @Override
  public List<WfmWorkitemsxtodos> getAllTasksByObject(String sessionID, String objectId) throws ServerException {
    checkSession(sessionID);
    return tasksOf(objectId, false);
  }

  /** The object's first open task the person may do. */
  @Override
  public WfmWorkitemsxtodos getTaskForPersonByObjectId(String sessionID, String personId, String objectId)
      throws ServerException {
    List<WfmWorkitemsxtodos> list = tasksOfPerson(sessionID, personId, tasksOf(objectId, true));
    return list.isEmpty() ? null : list.get(0);
  }

  @Override
  public List<WfmWorkitemsxtodos> getAllTaskForPersonByObjectId(String sessionID, String personId, String objectId)
      throws ServerException {
    return tasksOfPerson(sessionID, personId, tasksOf(objectId, false));
  }

  @Override
  public List<WfmWorkitemsxtodos> getOpenTasksForPerson(String sessionID, String personId) throws ServerException {
    return tasksOfPerson(sessionID, personId, tasksOf(null, true));
  }

  @Override
  public Boolean hasTodoByObjectId(String sessionID, String objectId) throws ServerException {
    checkSession(sessionID);
    return !tasksOf(objectId, true).isEmpty();
  }

  @Override
  public WfmWorkitemsxtodos getWorkItemXTodoById(String sessionID, String id) throws ServerException {
    checkSession(sessionID);
    return id == null ? null : tasks.get(id);
  }

  @Override
  public List<WfmWorkitemsxtodos> getRemainingWorkItemXTodo(String sessionID, Object setId, String id) {
    List<WfmWorkitemsxtodos> list = new ArrayList<WfmWorkitemsxtodos>();
    for (WfmWorkitemsxtodos task : tasks.values()) {
      if (String.valueOf(setId).equals(task.getSetId()) && !task.getId().equals(id)) {
        list.add(task);
      }
    }
    return list;
  }

  @Override
  public String getStartDate(String sessionID, String id) {
    return tasks.containsKey(id) ? tasks.get(id).getStartdate() : null;
  }

  @Override
  public String getEndDate(String sessionID, String id) {
    return tasks.containsKey(id) ? tasks.get(id).getEnddate() : null;
  }

  @Override
  public String getFinishedDate(String sessionID, String id) {
    return tasks.containsKey(id) ? tasks.get(id).getFinisheddate() : null;
  }

  /** Saves mail text, dates and person of a task; person "0" or "" leaves it to the todo's teams. */
  @Override
  public void editWitemXtodo(String sessionID, String id, String emailText, String startDate, String endDate,
      String personId, String url, boolean log) throws ServerException {
    checkSession(sessionID);
    WfmWorkitemsxtodos task = found(tasks, id, "Task");
    String start = parseDate(startDate);
    String end = parseDate(endDate);
    if (end.compareTo(start) < 0) {
      throw new ServerException("The end date " + endDate + " is before the start date " + startDate);
    }
    boolean nobody = personId == null || personId.isEmpty() || NONE.equals(personId);
    if (!nobody && getPersonById(sessionID, personId) == null) {
      throw new ServerException("Person [" + personId + "] does not exist");
    }
    task.setEmailText(emailText);
    task.setStartdate(start);
    task.setEnddate(end);
    task.setPersonId(nobody ? null : personId);
  }

  @Override
  public String getToDoObjectType4WfmWorkitemsxtodos(String sessionID, String workitemId) {
    for (WfmWorkitemsxtodos task : tasks.values()) {
      if (task.getWorkitemId().equals(workitemId)) {
        return task.getObjectType();
      }
    }
    return null;
  }

  @Override
  public String getToDoObjectID4WfmWorkitemsxtodos(String sessionID, String workitemId) {
    for (WfmWorkitemsxtodos task : tasks.values()) {
      if (task.getWorkitemId().equals(workitemId)) {
        return task.getObjectId();
      }
    }
    return null;
  }

  @Override
  public String getToDoName4WfmWorkitemsxtodos(String sessionID, String todoId) {
    return todos.containsKey(todoId) ? todos.get(todoId).getName() : null;
  }

  @Override
  public String getToDoActionName4WfmWorkitemsxtodos(String sessionID, String actionId) throws ServerException {
    checkSession(sessionID);
    return actions.containsKey(actionId) ? actions.get(actionId).getName() : "";
  }

  @Override
  public String getToDoPerson4WfmWorkitemsxtodos(String sessionID, String personId) {
    try {
      WfmPerson person = personId == null ? null : getPersonById(sessionID, personId);
      return person == null ? null : person.getName();
    } catch (ServerException e) {
      return null;
    }
  }

  /** The stand-in holds no report articles. */
  @Override
  public List<RepArticle> getArticleById(String sessionID, String id, Object unused) throws ServerException {
    checkSession(sessionID);
    return new ArrayList<RepArticle>();
  }

  /** The stand-in holds no report paragraphs. */
  @Override
  public List<RepParagraph> getParagraphById(String sessionID, String id, String unused) throws ServerException {
    checkSession(sessionID);
    return new ArrayList<RepParagraph>();
  }

  @Override
  public List<String> getDocumentsForPublication(String sessionID, String publicationId, boolean recursive)
      throws ServerException {
    checkSession(sessionID);
    List<String> ids = new ArrayList<String>();
    PucDocument[] documents = getPucDocuments(sessionID, publicationId);
    for (PucDocument d : documents == null ? new PucDocument[0] : documents) {
      ids.add(d.getId());
    }
    return ids;
  }

  // ---------------------------------------------------------------- plugins WorkflowExport, WorkflowImport

  /**
   * Runs the workflow plugins for execPluginMethod: "WorkflowExport" exec (writes exportFiles/workflow_&lt;id&gt;.xml
   * under the upload directory, returns "&lt;session&gt;#&lt;file&gt;"), and "WorkflowImport" getFileNames,
   * checkWorkflow, checkForNotExistingPerson, exec, duplicateProcess on files of importFiles, and the entity data
   * push of an imported file (recorded as a server job, "ok"; a text naming the file if it held no entity data).
   * Returns null for other plugins.
   */
  @Override
  protected Object execWorkflowPlugin(String sessionID, String plugin, String method, Map<String, Object> params)
      throws ServerException {
    String key = plugin + "." + method;
    if ("com.priint.pubserver.entitydata.service.PushService.callPushData".equals(key)) {
      checkSession(sessionID);
      Path file = Paths.get(String.valueOf(params.get("file"))).getFileName();
      if (params.get("data") == null) {
        return "No entity data in " + file;
      }
      recordServerJob(sessionID, "pushData", null, null,
          "Push the entity data of " + file + " to " + params.get("instance"));
      return "ok";
    }
    if (!"WorkflowExport".equals(plugin) && !"WorkflowImport".equals(plugin)) {
      return null;
    }
    checkSession(sessionID);
    if ("WorkflowExport.exec".equals(key)) {
      WfmProcess process = found(processes, (String) params.get("comboboxProcessID"), "Process");
      String file = "workflow_" + process.getId() + ".xml";
      write(export(sessionID, Collections.singletonList(process), "true".equals(params.get("checkboxExportTeams"))),
          folder(sessionID, "exportFiles").resolve(file));
      return sessionID + "#" + file;
    } else if ("WorkflowImport.duplicateProcess".equals(key)) {
      WfmProcess process = found(processes, (String) params.get("processId"), "Process");
      String name = processName((String) params.get("newName"), null);
      importAll(sessionID, export(sessionID, Collections.singletonList(process), true).getDocumentElement(), false,
          name, new HashMap<String, String>());
      return Boolean.TRUE;
    } else if ("WorkflowImport.getFileNames".equals(key)) {
      List<ImportFileInfo> files = new ArrayList<ImportFileInfo>();
      File[] list = folder(sessionID, "importFiles").toFile().listFiles();
      Arrays.sort(list);
      for (File f : list) {
        Element root = f.isFile() ? parse(f.toPath(), true) : null;
        if (root != null && (ROOT.equals(root.getTagName()) || "pushData".equals(root.getTagName()))) {
          ImportFileInfo info = new ImportFileInfo();
          info.setId(f.getName());
          info.setFileName(f.getName());
          info.setName(children(root, "processes").isEmpty() ? "" : children(root, "processes").get(0).getAttribute("name"));
          files.add(info);
        }
      }
      return files;
    }
    Path folder = folder(sessionID, "importFiles");
    Path path = folder.resolve(String.valueOf(params.get("filename"))).normalize();
    if (!folder.equals(path.getParent())) {
      throw new ServerException("Invalid file name: " + params.get("filename"));
    }
    Element root = parse(path, false);
    List<Element> processList = children(root, "processes");
    if ("WorkflowImport.checkForNotExistingPerson".equals(key)) {
      List<WfmPerson> missing = new ArrayList<WfmPerson>();
      if (!ROOT.equals(root.getTagName())) {
        missing.add(new WfmPerson());
        missing.get(0).setId("isEntityData");
      }
      for (Element e : children(root, "persons")) {
        if (personByLogin(sessionID, e.getAttribute("login")) == null) {
          missing.add(bean(e, WfmPerson.class));
        }
      }
      return missing;
    } else if ("WorkflowImport.checkWorkflow".equals(key)) {
      // null: a process of the file exists; else [todo ids the actions need but nobody has], then [id, name] per todo
      Set<String> known = new HashSet<String>(todos.keySet());
      Set<String> needed = new LinkedHashSet<String>();
      for (Element p : processList) {
        if (processes.containsKey(p.getAttribute("id"))) {
          return null;
        }
        for (Element t : children(p, "todos")) {
          known.add(t.getAttribute("id"));
        }
        for (Element a : children(p, "actions")) {
          needed.add(a.getAttribute("nextTodoId"));
        }
      }
      needed.removeAll(known);
      List<List<String>> result = new ArrayList<List<String>>();
      result.add(new ArrayList<String>(needed));
      for (WfmTodo t : todos.values()) {
        result.add(Arrays.asList(t.getId(), t.getName()));
      }
      return result;
    } else if ("WorkflowImport.exec".equals(key)) {
      boolean overwrite = Boolean.TRUE.equals(params.get("overwrite"));
      List<WfmProcess> replaced = new ArrayList<WfmProcess>();
      for (Element p : processList) {
        WfmProcess old = processes.get(p.getAttribute("id"));
        if (overwrite && old != null) {
          checkNoOpenTasks(old.getId());
          replaced.add(old);
        }
      }
      String backup = null;
      if (Boolean.TRUE.equals(params.get("backup")) && !replaced.isEmpty()) {
        backup = "backup_" + newId() + ".xml";
        write(export(sessionID, replaced, true), folder(sessionID, "exportFiles").resolve(backup));
      }
      @SuppressWarnings("unchecked")
      Map<String, String> replace = (Map<String, String>) params.get("replaceTodos");
      importAll(sessionID, root, overwrite, null, replace == null ? new HashMap<String, String>() : replace);
      return backup == null ? "ok" : sessionID + "#" + backup;
    }
    throw new ServerException("Plugin " + plugin + " has no method " + method);
  }

  // ---------------------------------------------------------------- helpers

  private Document export(String sessionID, List<WfmProcess> list, boolean withTeams) throws ServerException {
    Document doc;
    try {
      doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    } catch (ParserConfigurationException e) {
      throw new ServerException(e.getMessage(), e);
    }
    Element root = doc.createElement(ROOT);
    doc.appendChild(root);
    Set<String> statusIds = new LinkedHashSet<String>();
    Set<String> personIds = new LinkedHashSet<String>();
    for (WfmProcess p : list) {
      Element pe = child(root, "processes", p);
      pe.setAttribute("statusType", String.valueOf(processStatusTypes.get(p.getId())));
      for (WfmTodo t : todosOf(p.getId())) {
        Element te = child(pe, "todos", t);
        te.setAttribute("sort", String.valueOf(todoSorts.get(t.getId())));
        if (withTeams && todoTeams.containsKey(t.getId())) {
          te.setAttribute("teams", String.join(",", todoTeams.get(t.getId())));
        }
        if (t.getPersonId() != null && !NONE.equals(t.getPersonId())) {
          personIds.add(t.getPersonId());
        }
        for (WfmServerJobParam param : getWfmServerJobParams(sessionID, t.getId())) {
          child(te, "params", param);
        }
        for (WfmAction a : actions.values()) {
          if (t.getId().equals(a.getTodoId())) {
            child(pe, "actions", a);
            statusIds.add(a.getObjectStatus());
          }
        }
      }
    }
    for (String id : statusIds) {
      if (statuses.containsKey(id)) {
        child(root, "statuses", statuses.get(id));
      }
    }
    for (String id : personIds) {
      WfmPerson person = getPersonById(sessionID, id);
      if (person != null) {
        child(root, "persons", person);
      }
    }
    return doc;
  }

  /**
   * Adds the processes of an exported file. Todos and actions get new ids; the process keeps its id when
   * overwriting (an existing process of that id is replaced), else gets a new one (and newName, if given).
   * Statuses map to the status of the same id and name, else of the same type and name, else are made;
   * persons map by login, teams by id.
   */
  private void importAll(String sessionID, Element root, boolean overwrite, String newName, Map<String, String> replace)
      throws ServerException {
    Map<String, String> ids = new HashMap<String, String>(replace);
    for (Element se : children(root, "statuses")) {
      WfmStatus s = bean(se, WfmStatus.class);
      WfmStatus same = statuses.get(s.getId());
      if (same == null || !same.getName().equals(s.getName())) {
        same = null;
        for (WfmStatus o : statusesOf(s.getStatustype())) {
          same = o.getName().equals(s.getName()) ? o : same;
        }
      }
      WfmStatustype type = typeOf(s.getStatustype());
      ids.put(s.getId(), same != null ? same.getId() : type != null ? newStatus(type, s.getName()).getId() : NONE);
    }
    for (Element pe : children(root, "persons")) {
      WfmPerson person = personByLogin(sessionID, pe.getAttribute("login"));
      ids.put(pe.getAttribute("id"), person == null ? NONE : person.getId());
    }
    Set<String> teams = new HashSet<String>();
    for (WfmTeam team : getAllTeams(sessionID)) {
      teams.add(team.getId());
    }
    for (Element pe : children(root, "processes")) {
      WfmProcess p = bean(pe, WfmProcess.class);
      if (overwrite && processes.containsKey(p.getId())) {
        removeProcess(p.getId());
      }
      p.setId(overwrite ? p.getId() : newId());
      String name = newName != null ? newName : name(p.getName(), "A process");
      for (int i = 2; processNameTaken(name, null); i++) {
        name = p.getName() + " (" + i + ")";
      }
      p.setName(name);
      processes.put(p.getId(), p);
      if (typeOf(pe.getAttribute("statusType")) != null) {
        processStatusTypes.put(p.getId(), pe.getAttribute("statusType"));
      }
      for (Element e : children(pe, "todos")) {
        ids.put(e.getAttribute("id"), newId());
      }
      for (Element e : children(pe, "actions")) {
        ids.put(e.getAttribute("id"), newId());
      }
      for (Element e : children(pe, "todos")) {
        WfmTodo t = bean(e, WfmTodo.class);
        t.setId(ids.get(t.getId()));
        t.setProcessId(p.getId());
        t.setProzessId(p.getId());
        t.setPersonId(ids.containsKey(t.getPersonId()) ? ids.get(t.getPersonId()) : NONE);
        List<String> linked = new ArrayList<String>();
        for (String team : e.getAttribute("teams").split(",")) {
          if (teams.contains(team)) {
            linked.add(team);
          }
        }
        linkTeams(t, linked);
        List<WfmServerJobParam> params = new ArrayList<WfmServerJobParam>();
        for (Element param : children(e, "params")) {
          params.add(bean(param, WfmServerJobParam.class));
        }
        todoParams.put(t.getId(), params);
        todoSorts.put(t.getId(), e.getAttribute("sort").matches("-?\\d+") ? Integer.valueOf(e.getAttribute("sort")) : 0);
        todos.put(t.getId(), t);
      }
      for (Element e : children(pe, "actions")) {
        WfmAction a = bean(e, WfmAction.class);
        a.setId(ids.get(a.getId()));
        a.setTodoId(ids.get(a.getTodoId()));
        a.setNextTodoId(ids.get(a.getNextTodoId()));
        a.setPrevAction(ids.containsKey(a.getPrevAction()) ? ids.get(a.getPrevAction()) : NONE);
        a.setNextActionId(ids.containsKey(a.getNextActionId()) ? ids.get(a.getNextActionId()) : NONE);
        a.setObjectStatus(ids.containsKey(a.getObjectStatus()) ? ids.get(a.getObjectStatus()) : a.getObjectStatus());
        if (a.getTodoId() != null && a.getNextTodoId() != null) {
          actions.put(a.getId(), a);
        }
      }
    }
  }

  private WfmProcess createProcess(String name, WfmStatustype type, Map<String, String> userTasks, int priority,
      int sort) {
    WfmProcess process = new WfmProcess();
    process.setId(newId());
    process.setName(name);
    process.setType(type.getKeynameOfEntity());
    process.setDescription("");
    process.setPriority(priority);
    process.setSort(sort);
    processes.put(process.getId(), process);
    processStatusTypes.put(process.getId(), type.getStatustype());
    WfmTodo previous = null;
    for (WfmStatus s : statusesOf(type.getStatustype())) {
      WfmTodo todo = newTodo(process.getId(), s.getName(), "", userTasks == null || userTasks.containsKey(s.getId()) ? 0 : 1,
          s.getId());
      if (previous != null) {
        linkTo(previous, todo);
      }
      previous = todo;
    }
    if (previous != null) {
      previous.setLastTodo(1);
    }
    return process;
  }

  private WfmTodo newTodo(String processId, String name, String description, int todoType, String statusId) {
    List<WfmTodo> others = todosOf(processId);
    WfmTodo todo = new WfmTodo();
    todo.setId(newId());
    todo.setName(name);
    todo.setDescription(description);
    todo.setProcessId(processId);
    todo.setProzessId(processId);
    todo.setTodoType(todoType);
    todo.setFirstTodo(others.isEmpty() ? 1 : 0);
    todo.setLastTodo(0);
    todo.setGenerateTodo(1);
    todo.setAutomaticGenerateTodo(0);
    todo.setPersonId(NONE);
    todos.put(todo.getId(), todo);
    todoSorts.put(todo.getId(), others.isEmpty() ? 0 : todoSorts.get(others.get(others.size() - 1).getId()) + 1);
    WfmAction entry = new WfmAction();
    entry.setId(newId());
    entry.setName(name);
    entry.setTodoId(todo.getId());
    entry.setNextTodoId(todo.getId());
    entry.setPrevAction(NONE);
    entry.setNextActionId(NONE);
    entry.setObjectStatus(statusId);
    actions.put(entry.getId(), entry);
    return todo;
  }

  /** The action from one todo to another, made if missing. */
  private WfmAction linkTo(WfmTodo from, WfmTodo to) {
    for (WfmAction a : links(from.getId())) {
      if (to.getId().equals(a.getNextTodoId())) {
        return a;
      }
    }
    WfmAction entry = entry(to.getId());
    WfmAction link = new WfmAction();
    link.setId(newId());
    link.setName(to.getName());
    link.setTodoId(from.getId());
    link.setNextTodoId(to.getId());
    link.setPrevAction(entry(from.getId()).getId());
    link.setNextActionId(entry.getId());
    link.setObjectStatus(entry.getObjectStatus());
    actions.put(link.getId(), link);
    return link;
  }

  private static boolean isEntry(WfmAction a) {
    return a.getTodoId().equals(a.getNextTodoId()) && NONE.equals(a.getPrevAction());
  }

  private WfmAction entry(String todoId) {
    for (WfmAction a : actions.values()) {
      if (a.getTodoId().equals(todoId) && isEntry(a)) {
        return a;
      }
    }
    return null;
  }

  private List<WfmAction> links(String todoId) {
    List<WfmAction> list = new ArrayList<WfmAction>();
    for (WfmAction a : actions.values()) {
      if (a.getTodoId().equals(todoId) && !isEntry(a)) {
        list.add(a);
      }
    }
    return list;
  }

  private List<WfmTodo> todosOf(String processId) {
    List<WfmTodo> list = new ArrayList<WfmTodo>();
    for (WfmTodo t : todos.values()) {
      if (t.getProzessId().equals(processId)) {
        list.add(t);
      }
    }
    list.sort((a, b) -> todoSorts.get(a.getId()).compareTo(todoSorts.get(b.getId())));
    return list;
  }

  private WfmTodo firstTodo(String processId) {
    List<WfmTodo> list = todosOf(processId);
    for (WfmTodo t : list) {
      if (isOne(t.getFirstTodo())) {
        return t;
      }
    }
    return list.isEmpty() ? null : list.get(0);
  }

  private void removeProcess(String id) throws ServerException {
    List<String> ids = new ArrayList<String>();
    for (WfmTodo t : todosOf(id)) {
      ids.add(t.getId());
    }
    removeTodos(ids);
    processes.remove(id);
    processStatusTypes.remove(id);
  }

  /** Removes todos with their actions and the actions leading to them; refused while one has open tasks. */
  private void removeTodos(List<String> ids) throws ServerException {
    for (String id : ids) {
      for (WfmWorkitemsxtodos task : tasks.values()) {
        if (id.equals(task.getTodoId()) && task.getFinisheddate() == null) {
          throw new ServerException("Todo [" + todos.get(id).getName() + "] has open tasks");
        }
      }
    }
    actions.values().removeIf(a -> ids.contains(a.getTodoId()) || ids.contains(a.getNextTodoId()));
    for (String id : ids) {
      todos.remove(id);
      todoSorts.remove(id);
      todoTeams.remove(id);
      todoParams.remove(id);
    }
  }

  private void checkNoOpenTasks(String processId) throws ServerException {
    for (WfmTodo t : todosOf(processId)) {
      for (WfmWorkitemsxtodos task : tasksOf(null, true)) {
        if (t.getId().equals(task.getTodoId())) {
          throw new ServerException("Todo [" + t.getName() + "] has open tasks");
        }
      }
    }
  }

  /** The process, when it is a workflow for objects of the type. */
  protected WfmProcess processForType(String processId, String type) throws ServerException {
    WfmProcess process = found(processes, processId, "Process");
    if (!type.equals(process.getType())) {
      throw new ServerException("Process [" + process.getName() + "] is no " + type + " workflow");
    }
    return process;
  }

  private WfmWorkitemsxtodos start(String processId, String objectId, String type) throws ServerException {
    WfmProcess process = processForType(processId, type);
    if (!tasksOf(objectId, true).isEmpty()) {
      throw new ServerException("The " + type + " [" + objectId + "] has an open task already");
    }
    WfmTodo first = firstTodo(processId);
    if (first == null) {
      throw new ServerException("Process [" + process.getName() + "] has no todos");
    }
    return enter(entry(first.getId()), objectId, type, newId());
  }

  /** Opens the task of the action's next todo; the object gets the action's status. */
  private WfmWorkitemsxtodos enter(WfmAction action, String objectId, String type, String workitemId) {
    WfmTodo todo = todos.get(action.getNextTodoId());
    long now = System.currentTimeMillis();
    String days = todo.getDefaultDurationValue();
    WfmWorkitemsxtodos task = new WfmWorkitemsxtodos();
    task.setId(newId());
    task.setSetId(task.getId());
    task.setWorkitemId(workitemId);
    task.setTodoId(todo.getId());
    task.setActionId(action.getId());
    task.setObjectId(objectId);
    task.setObjectType(type);
    task.setObjecttype(type);
    task.setDescription(todo.getDescription());
    task.setEmailText(todo.getEmailtext());
    task.setPersonId(isOne(todo.getAutomaticGenerateTodo()) && !NONE.equals(todo.getPersonId()) ? todo.getPersonId() : null);
    task.setStartdate(date(now));
    task.setEnddate(date(now + 86400000L * (days != null && days.matches("\\d{1,4}") ? Integer.parseInt(days) : 7)));
    task.setFinisheddate(isOne(todo.getLastTodo()) ? task.getStartdate() : null);
    tasks.put(task.getId(), task);
    if (action.getObjectStatus() != null) {
      objectStatuses.put(objectKey(type, objectId), action.getObjectStatus());
    }
    return task;
  }

  /** Drops the tasks of a deleted object. */
  protected void removeTasksOf(String objectId) {
    tasks.values().removeAll(tasksOf(objectId, false));
  }

  /** Tasks of one object (all objects for null), open ones only if asked. */
  private List<WfmWorkitemsxtodos> tasksOf(String objectId, boolean open) {
    List<WfmWorkitemsxtodos> list = new ArrayList<WfmWorkitemsxtodos>();
    for (WfmWorkitemsxtodos task : tasks.values()) {
      if ((objectId == null || objectId.equals(task.getObjectId())) && (!open || task.getFinisheddate() == null)) {
        list.add(task);
      }
    }
    return list;
  }

  /** The tasks the person may do: assigned to the person, or unassigned and the person in a team of the todo (any person without teams). */
  private List<WfmWorkitemsxtodos> tasksOfPerson(String sessionID, String personId, List<WfmWorkitemsxtodos> list)
      throws ServerException {
    checkSession(sessionID);
    List<WfmWorkitemsxtodos> result = new ArrayList<WfmWorkitemsxtodos>();
    for (WfmWorkitemsxtodos task : list) {
      boolean may = task.getPersonId() != null ? task.getPersonId().equals(personId) : true;
      List<String> teams = task.getPersonId() == null ? todoTeams.get(task.getTodoId()) : null;
      if (teams != null && !teams.isEmpty()) {
        may = false;
        for (String team : teams) {
          for (WfmPerson p : getPersonsByTeam(sessionID, team)) {
            may |= p.getId().equals(personId);
          }
        }
      }
      if (may) {
        result.add(task);
      }
    }
    return result;
  }

  private List<WfmProcess> processesOf(String type) {
    List<WfmProcess> list = new ArrayList<WfmProcess>();
    for (WfmProcess p : processes.values()) {
      if (type == null || type.equals(p.getType())) {
        list.add(p);
      }
    }
    list.sort((a, b) -> Integer.compare(a.getSort() == null ? 1000 : a.getSort(), b.getSort() == null ? 1000 : b.getSort()));
    return list;
  }

  private List<WfmStatus> statusesOf(String statusType) {
    List<WfmStatus> list = new ArrayList<WfmStatus>();
    for (WfmStatus s : statuses.values()) {
      if (s.getStatustype().equals(statusType)) {
        list.add(s);
      }
    }
    list.sort((a, b) -> a.getSort().compareTo(b.getSort()));
    return list;
  }

  private WfmStatus newStatus(WfmStatustype type, String name) {
    int sort = 0;
    for (WfmStatus s : statusesOf(type.getStatustype())) {
      sort = Math.max(sort, s.getSort());
    }
    WfmStatus status = new WfmStatus();
    status.setId(newId());
    status.setName(name);
    status.setStatustype(type.getStatustype());
    status.setKeynameOfEntity(type.getKeynameOfEntity());
    status.setSort(sort + 10);
    statuses.put(status.getId(), status);
    StatusesParser.define(status.getId(), status.getKeynameOfEntity(), status.getSort(), name);
    return status;
  }

  /** The status type with the statustype key, or null. */
  private WfmStatustype typeOf(String statustype) {
    for (WfmStatustype t : statusTypes.values()) {
      if (t.getStatustype().equalsIgnoreCase(String.valueOf(statustype))) {
        return t;
      }
    }
    return null;
  }

  private WfmStatustype statusType(String statustype) throws ServerException {
    WfmStatustype type = typeOf(statustype);
    if (type == null) {
      throw new ServerException("Status type [" + statustype + "] does not exist");
    }
    return type;
  }

  private String processName(String name, WfmProcess self) throws ServerException {
    name = name(name, "A process");
    if (processNameTaken(name, self)) {
      throw new ServerException("Process [" + name + "] already exists");
    }
    return name;
  }

  private boolean processNameTaken(String name, WfmProcess self) {
    for (WfmProcess p : processes.values()) {
      if (p != self && p.getName().equalsIgnoreCase(name)) {
        return true;
      }
    }
    return false;
  }

  /** Todo names are unique within a process: the links to next todos are matched by name. */
  private String todoName(String name, String processId, WfmTodo self) throws ServerException {
    name = name(name, "A todo");
    for (WfmTodo t : todosOf(processId)) {
      if (t != self && t.getName().equalsIgnoreCase(name)) {
        throw new ServerException("Todo [" + name + "] already exists in the process");
      }
    }
    return name;
  }

  private WfmPerson personByLogin(String sessionID, String login) {
    try {
      return getPersonByLogin(sessionID, login);
    } catch (ServerException e) {
      return null;
    }
  }

  private Path folder(String sessionID, String name) throws ServerException {
    Path folder = Paths.get(getUploadDirectory(sessionID), name).toAbsolutePath().normalize();
    folder.toFile().mkdirs();
    return folder;
  }

  /** The root element of an XML file; null for an unreadable file if lenient. */
  private static Element parse(Path path, boolean lenient) throws ServerException {
    try {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      return dbf.newDocumentBuilder().parse(path.toFile()).getDocumentElement();
    } catch (ParserConfigurationException | SAXException | IOException e) {
      if (lenient) {
        return null;
      }
      throw new ServerException("Cannot read " + path.getFileName() + ": " + e.getMessage(), e);
    }
  }

  private static void write(Document doc, Path path) throws ServerException {
    try {
      TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(path.toFile()));
    } catch (TransformerException e) {
      throw new ServerException("Cannot write " + path.getFileName() + ": " + e.getMessage(), e);
    }
  }

  /** A child element with the bean's String and Integer properties as attributes. */
  private static Element child(Element parent, String tag, Object bean) throws ServerException {
    Element e = parent.getOwnerDocument().createElement(tag);
    parent.appendChild(e);
    try {
      for (PropertyDescriptor p : Introspector.getBeanInfo(bean.getClass(), Object.class).getPropertyDescriptors()) {
        Object value = p.getReadMethod() != null && p.getWriteMethod() != null ? p.getReadMethod().invoke(bean) : null;
        if (value != null) {
          e.setAttribute(p.getName(), value.toString());
        }
      }
    } catch (ReflectiveOperationException | IntrospectionException ex) {
      throw new ServerException("Cannot export " + tag, ex);
    }
    return e;
  }

  /** A bean from the attributes that child wrote. */
  private static <T> T bean(Element e, Class<T> type) throws ServerException {
    try {
      T bean = type.getDeclaredConstructor().newInstance();
      for (PropertyDescriptor p : Introspector.getBeanInfo(type, Object.class).getPropertyDescriptors()) {
        if (p.getWriteMethod() != null && e.hasAttribute(p.getName())) {
          String value = e.getAttribute(p.getName());
          p.getWriteMethod().invoke(bean, p.getPropertyType() == String.class ? value : Integer.valueOf(value));
        }
      }
      return bean;
    } catch (ReflectiveOperationException | IntrospectionException | IllegalArgumentException ex) {
      throw new ServerException("Invalid " + e.getTagName() + " in the workflow file", ex);
    }
  }

  private static <T> T found(Map<String, T> map, String id, String what) throws ServerException {
    T value = id == null ? null : map.get(id);
    if (value == null) {
      throw new ServerException(what + " [" + id + "] does not exist");
    }
    return value;
  }

  private static String name(String name, String what) throws ServerException {
    if (name == null || name.trim().isEmpty()) {
      throw new ServerException(what + " needs a name");
    }
    return name.trim();
  }

  private static boolean isOne(Integer value) {
    return value != null && value == 1;
  }

  private static String date(long millis) {
    return new SimpleDateFormat(DATE).format(new Date(millis));
  }

  /** A date as stored, from the date texts the screens send. */
  private static String parseDate(String text) throws ServerException {
    for (String pattern : INPUT_DATES) {
      try {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        return date(format.parse(String.valueOf(text)).getTime());
      } catch (ParseException e) {
        // next pattern
      }
    }
    throw new ServerException("Invalid date: " + text);
  }
}
