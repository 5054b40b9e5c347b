/*
 * Tests the task cockpit: one workflow process on a document in each of two publications yields
 * two tasks. getTasks then narrows the list by publication, by process together with the last
 * flag, and by a date-like value.
 */
package com.velmedex.publication.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velmedex.publication.client.model.ToDoModel;
import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

/** The task cockpit: tasks on documents, filtered by publication, process and completion. */
public class TaskCockpitTest extends PublicationsFixture {

  @Test
  public void tasksAreFiltered() throws Exception {
    String spring = publication("Spring", "0");
    String autumn = publication("Autumn", "0");
    String process = standIn.bean(PublishingPlannerFacadeLocal.class).getAllProcessess(sid).get(0).getId();
    List<String> none = Collections.emptyList();
    svc.setWorkflowProcessForDocuments(sid, Arrays.asList(document(spring, "Cover"), document(autumn, "Back")),
        process, "");
    // With every filter empty both tasks come back, Spring's first and Autumn's second.
    List<ToDoModel> all = svc.getTasks(sid, "", "", "", none, none, "", "", false, false, false);
    assertEquals(2, all.size());
    assertEquals("Autumn", all.get(1).getParentPublicationName());
    // A publication id keeps only that publication's task.
    assertEquals(1, svc.getTasks(sid, "", "", spring, none, none, "", "", false, false, false).size());
    List<String> processes = Collections.singletonList(process);
    // With the process list and the last flag set, no task remains.
    assertTrue(svc.getTasks(sid, "", "", "", processes, none, "", "", false, false, true).isEmpty());
    // This value in the eighth argument leaves no task.
    assertTrue(svc.getTasks(sid, "", "", "", none, none, "", "20000101", false, false, false).isEmpty());
  }
}
