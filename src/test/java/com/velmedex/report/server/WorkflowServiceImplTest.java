/*
 * Tests WorkflowServiceImpl against a StandIn, with a new admin session made before each test and
 * passed to every call. The helpers build a process from the statuses of the "document" status
 * type, find a process model by its id, create status types and create a document in a new
 * publication. Lists are checked through their "name" values, joined as in List.toString. refused
 * runs a call that must end in a GWTException. Most tests first build a process, then change its
 * links, statuses or tasks and read them back.
 */
package com.velmedex.report.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velmedex.StandIn;
import com.velmedex.publication.client.model.ToDoModel;
import com.velmedex.publication.server.PublicationServiceImpl;
import com.velmedex.report.client.model.ActionList;
import com.velmedex.report.client.model.StatusList;
import com.velmedex.report.client.model.StatusModel;
import com.velmedex.report.client.model.TaskModel;
import com.velmedex.report.client.model.WorkflowModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.server.ejb.facade.FacadeWorkflowArea;
import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmWorkitemsxtodos;

import java.lang.reflect.Field;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/** Workflow definitions, statuses and tasks through WorkflowServiceImpl. */
public class WorkflowServiceImplTest {

  /**
   * A lambda for a Runnable cannot throw checked exceptions, so refused takes this interface
   * instead.
   */
  private interface Call {
    void run() throws Exception;
  }

  private StandIn s;
  private WorkflowServiceImpl svc;
  private String sid;

  @Before
  public void setUp() throws Exception {
    s = new StandIn();
    svc = s.servlet(WorkflowServiceImpl.class);
    sid = s.login("admin", "admin");
  }

  /** A process made from the document statuses has one todo per status, each leading to the next. */
  @Test
  public void createsProcessFromStatuses() throws Exception {
    String id = createProcess("Print");
    List<WorkflowModel> todos = svc.getWorkflowDefinitionList(sid, process(id));
    assertEquals("[Planned, In progress, Proofreading, Done]", names(todos));
    assertEquals("[In progress]", names(svc.getNextTodoList(sid, todos.get(0))));
    assertEquals("[Proofreading]", names(svc.getWorkflowDefinitionList(sid, todos.get(1))));
    assertEquals("", svc.checkWFMProcess(sid, id));
    // Process names are compared without case, so "print" clashes with the "Print" made above.
    refused(() -> createProcess("print"));
  }

  /** The todo flagged last stays at the end of the list when it is sorted first; todos name their status type. */
  @Test
  public void listsLastTodoSortedFirstAndStatusType() throws Exception {
    String id = createProcess("Print");
    HashMap<String, Integer> sorts = new HashMap<String, Integer>();
    sorts.put(svc.getWorkflowDefinitionList(sid, process(id)).get(3).getId(), -1);
    svc.upadateTodoSort(sid, sorts);
    assertEquals("[Planned, In progress, Proofreading, Done]", names(svc.getWorkflowDefinitionList(sid, process(id))));
    // statusType stores the type key in lower case, so the calls below name it "print flow".
    StatusModel type = statusType("Print flow");
    svc.addStatus(sid, "Draft", "print flow", "document");
    HashMap<String, String> tasks = new HashMap<String, String>();
    tasks.put(svc.getStatusByStatustype(sid, "print flow").get(0).getId(), "Draft");
    String flow = svc.createWFMProcessFromStatuses(sid, "Proof", "print flow", tasks, 1, 1);
    assertEquals(type.getId(), svc.getWorkflowDefinitionList(sid, process(flow)).get(0).getStatusTypeId());
  }

  /** A new todo is unreachable until linked; links are added and deleted; a todo cannot follow itself; saved teams replace. */
  @Test
  public void linksTodos() throws Exception {
    String id = createProcess("Print");
    WorkflowModel first = svc.getWorkflowDefinitionList(sid, process(id)).get(0);
    String review = svc.addTodoAndActionAndStatus(sid, "Review", id, "", 0);
    assertTrue(svc.checkWFMProcess(sid, id).contains("Todo [Review] cannot be reached"));
    // This links first to review; the empty list adds nothing further.
    svc.addNextTodo(sid, first.getId(), Collections.singletonList(review), new ArrayList<String>());
    List<WorkflowModel> next = svc.getNextTodoList(sid, first);
    assertEquals("[In progress, Review]", names(next));
    assertEquals("[Planned, Proofreading, Done]",
        names(svc.getNotLinedNextTodos(sid, id, first.getId(), Arrays.asList("In progress", "Review"))));
    // Deleting by the id of the Review entry removes only that link; the link to In progress
    // stays.
    svc.deleteActions(sid, Collections.singletonList(next.get(1).getId()));
    assertEquals("[In progress]", names(svc.getNextTodoList(sid, first)));
    refused(() -> svc.addNextTodo(sid, first.getId(), Collections.singletonList(first.getId()), new ArrayList<String>()));
    refused(() -> svc.addTodoAndActionAndStatus(sid, "review", id, "", 0));
    // The second call replaces the teams of the first one, so only team "21" (Editorial) is left.
    svc.addTeamsToTodo(sid, review, Arrays.asList("21", "22"));
    svc.addTeamsToTodo(sid, review, Arrays.asList("21"));
    assertEquals("[Editorial]", names(svc.getTeamTodoByTodoId(sid, review)));
  }

  /** An exported definition is downloaded and imported again as a copy; its process id is read from the file. */
  @Test
  public void exportsAndImportsWorkflow() throws Exception {
    String id = createProcess("Print");
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("comboboxProcessID", id);
    params.put("checkboxExportTeams", "true");
    // The plugin answers with "session#file name"; the parts are split on '#'.
    String[] result = s.servlet(PublicationServiceImpl.class).execPluginMethod(sid, "WorkflowExport", "exec", params)
        .split("#");
    assertEquals(sid, result[0]);
    Path upload = Paths.get(s.bean(PublishingPlannerFacadeLocal.class).getUploadDirectory(sid));
    // Export writes under exportFiles of the upload directory and import reads from importFiles,
    // so the file is copied over.
    Files.createDirectories(upload.resolve("importFiles"));
    Files.copy(upload.resolve("exportFiles").resolve(result[1]), upload.resolve("importFiles").resolve(result[1]),
        StandardCopyOption.REPLACE_EXISTING);
    // null from checkWorkflow and an empty person list mean the file can be imported as it is.
    assertNull(svc.checkWorkflow(sid, result[1]));
    assertTrue(svc.checkForNotExistingPerson(sid, result[1]).isEmpty());
    int before = svc.getAllProcess(sid, null).size();
    // Importing adds a process, so the count grows by one; the exported process stays.
    assertEquals("ok", svc.importWorkflow(sid, result[1], new HashMap<String, String>(), false, false));
    assertEquals(before + 1, svc.getAllProcess(sid, null).size());
    // The process id is taken from the file and is the exported one, not the copy's.
    assertEquals(id, svc.getProcessIdFromXml(sid, result[1]));
    // A name that leads out of importFiles is refused.
    refused(() -> svc.getProcessIdFromXml(sid, "../exportFiles/" + result[1]));
  }

  /** A new status type gets statuses in order; a status is renamed; a second status of one name is refused. */
  @Test
  public void managesStatuses() throws Exception {
    StatusModel type = statusType("Print flow");
    svc.addStatus(sid, "Draft", "print flow", "document");
    svc.addStatus(sid, "Final", "print flow", "document");
    List<StatusModel> list = svc.getStatusList(sid, type);
    assertEquals("[Draft, Final]", names(list));
    // After the edit, the list has Approved ahead of Draft.
    svc.editStatus(sid, list.get(1).getId(), "Approved", 5);
    assertEquals("[Approved, Draft]", names(svc.getStatusList(sid, type)));
    refused(() -> svc.addStatus(sid, "draft", "print flow", "document"));
    refused(() -> statusType("Print flow"));
  }

  /** A status an action sets is in use and stays; a type whose statuses are unused is deleted with them. */
  @Test
  public void deletesOnlyUnusedStatuses() throws Exception {
    // A model holding only a status type of "document" serves as the filter; its first status is
    // set by an action of the seed data.
    StatusModel used = svc.getStatusList(sid, statusModel("document")).get(0);
    assertTrue(svc.isStatusUsed(sid, Collections.singletonList(used)));
    refused(() -> svc.deleteStatusesAndStatusTypes(sid, Collections.singletonList(used)));
    StatusModel type = statusType("Print flow");
    svc.addStatus(sid, "Draft", "print flow", "document");
    // Passing the type model checks the type's statuses.
    assertFalse(svc.isStatusUsed(sid, Collections.singletonList(type)));
    svc.deleteStatusesAndStatusTypes(sid, Collections.singletonList(type));
    // With null the list has two entries again once the new type is gone.
    assertEquals(2, svc.getStatusList(sid, null).size());
    assertTrue(svc.getStatusByStatustype(sid, "print flow").isEmpty());
  }

  /** A document's task moves along the next actions and gets their statuses; other actions are refused; workflow changes. */
  @Test
  public void movesTaskOfDocument() throws Exception {
    String doc = document();
    String id = createProcess("Print");
    TaskModel task = svc.addWfmProcessToDocument(sid, id, doc);
    assertEquals("Planned", task.getObjectStatusName());
    List<ActionList> next = svc.getNextActions(sid, task.getActionId());
    assertEquals(1, next.size());
    // changeStep returns the new task, whose action id leads to the next step.
    task = svc.changeStep(sid, doc, next.get(0).getId(), true);
    assertEquals("In progress", task.getObjectStatusName());
    List<ToDoModel> todos = svc.getDocumentTodos(sid, doc, "", true);
    assertEquals(2, todos.size());
    assertEquals("In progress", todos.get(1).getToDoName());
    assertEquals(task.getActionId(), svc.getActiveTaskForPersonByObjectId(sid, doc, "1").getActionId());
    String stale = next.get(0).getId();
    // The action just taken does not lead on from the new step, so reusing it is refused.
    refused(() -> svc.changeStep(sid, doc, stale, true));
    // A document whose workflow is running cannot be given the process again.
    refused(() -> svc.addWfmProcessToDocument(sid, id, doc));
    String other = createProcess("Reprint");
    assertTrue(s.servlet(PublicationServiceImpl.class).setWorkflowProcessForDocuments(sid, Arrays.asList(doc), other, "").isEmpty());
    assertEquals("Reprint", svc.getDocumentTodos(sid, doc, "", false).get(0).get("processname"));
    assertEquals(1, s.servlet(PublicationServiceImpl.class).setWorkflowProcessForDocuments(sid, Arrays.asList(doc), "0", "").size());
    assertEquals("Reprint", svc.getDocumentTodos(sid, doc, "", false).get(0).get("processname"));
  }

  /** A task's dates and person are edited and checked; the last todo ends the workflow of the object. */
  @Test
  public void editsAndFinishesTask() throws Exception {
    String doc = document();
    TaskModel task = svc.addWfmProcessToDocument(sid, createProcess("Print"), doc);
    // Dates use the form yyyy.MM.dd HH:mm:ss; the sixth argument is the person, here "2".
    svc.editWitemXtodo(sid, task.getWorkItemXtodoID(), "mail", "2030.01.02 08:00:00", "2030.01.09 08:00:00", "2", "",
        "", "");
    assertEquals("2030.01.09 08:00:00", svc.getWorkTodoById(sid, task.getWorkItemXtodoID(), "2").getEnddate());
    String item = task.getWorkItemXtodoID();
    refused(() -> svc.editWitemXtodo(sid, item, "", "2030.01.09 08:00:00", "2030.01.02 08:00:00", "0", "", "", ""));
    refused(() -> svc.editWitemXtodo(sid, item, "", "2030.01.02 08:00:00", "2030.01.09 08:00:00", "999", "", "", ""));
    while (svc.hasTodoByObjectId(sid, doc)) {
      task = svc.changeStep(sid, doc, svc.getNextActions(sid, task.getActionId()).get(0).getId(), true);
    }
    assertEquals("Done", task.getObjectStatusName());
    assertNull(svc.getActiveTaskForPersonByObjectId(sid, doc, "1"));
  }

  private String createProcess(String name) throws GWTException {
    HashMap<String, String> tasks = new HashMap<String, String>();
    for (StatusList status : svc.getStatusByStatustype(sid, "document")) {
      tasks.put(status.getId(), status.getName());
    }
    return svc.createWFMProcessFromStatuses(sid, name, "document", tasks, 1, 1);
  }

  private WorkflowModel process(String id) throws GWTException {
    for (WorkflowModel m : svc.getWorkflowDefinitionList(sid, null)) {
      if (m.getId().equals(id)) {
        return m;
      }
    }
    // An AssertionError fails the test with the id that was not found.
    throw new AssertionError("no process " + id);
  }

  private StatusModel statusType(String name) throws GWTException {
    StatusModel type = statusModel(name.toLowerCase());
    // The id is "-1" for the insert and is then replaced by the id that insertUpdateStatusType
    // returns.
    type.setId("-1");
    type.setName(name);
    type.setKeynameoOfEntity("document");
    type.setShortName("");
    type.setGroupName("");
    type.setNotShowInStatusOverView(false);
    type.setId(svc.insertUpdateStatusType(sid, type));
    // The type is set only after the save, on the model handed back, which callers then use as a
    // filter for getStatusList.
    type.setType("2");
    return type;
  }

  private static StatusModel statusModel(String statusType) {
    StatusModel model = new StatusModel();
    model.setStatusType(statusType);
    return model;
  }

  /** A document in a new publication, made the way the publication screens make them. */
  /** A task without an end date is listed green instead of failing the document's task list. */
  @Test
  public void listsTaskWithoutEndDate() throws Exception {
    String doc = document();
    svc.addWfmProcessToDocument(sid, createProcess("Print"), doc);
    // The facade keeps its work items in the private map "tasks"; reflection clears every end
    // date, which no service call here can do.
    Field tasks = FacadeWorkflowArea.class.getDeclaredField("tasks");
    tasks.setAccessible(true);
    for (WfmWorkitemsxtodos task : ((Map<String, WfmWorkitemsxtodos>) tasks.get(s.bean(PublishingPlannerFacadeLocal.class))).values()) {
      task.setEnddate(null);
    }
    List<ToDoModel> todos = svc.getDocumentTodos(sid, doc, "", true);
    assertEquals(1, todos.size());
    // Without an end date, the task is listed green rather than failing the list.
    assertEquals("green", todos.get(0).getTodoStatusColor());
  }

  private String document() throws Exception {
    PublishingPlannerFacadeLocal facade = s.bean(PublishingPlannerFacadeLocal.class);
    String pub = facade.insertUpdatePucPublication(sid, "0", "Catalogue", "", "", null, null, null, 1, 0, null, "0",
        false, false, false, false, false, false, false, false);
    // The document is the file cover.indd registered in the new publication "Catalogue"; its id is
    // returned.
    return facade.registerInPublicationsDatabase(sid, "cover.indd", pub, null, "false", "", "", null, null, null);
  }

  /**
   * Each model's "name" value goes into a list, and List.toString gives "[a, b]"; a missing name
   * shows as null, and no models give "[]".
   */
  private static String names(List<? extends com.extjs.gxt.ui.client.data.ModelData> models) {
    List<Object> names = new ArrayList<Object>();
    for (com.extjs.gxt.ui.client.data.ModelData m : models) {
      names.add(m.get("name"));
    }
    return names.toString();
  }

  private static void refused(Call call) throws Exception {
    // Only a GWTException counts as refused: the AssertionError from fail and any other exception
    // pass on and fail the test.
    try {
      call.run();
      fail("not refused");
    } catch (GWTException expected) {
      // refused as it should be
    }
  }
}
