/*
 * Builds a publication with three documents, assigns a workflow process to one and a status to
 * another through svc in session sid, and reads the document cockpit for that publication. There
 * is one row per document with a process or a status, holding the count of open tasks and, keyed
 * by status name, the count of documents in each status. The second test makes the facade answer
 * null for the task lookup and expects zero open tasks and the colour green.
 */
package com.velmedex.publication.server;

import static org.junit.Assert.assertEquals;

import com.velmedex.publication.client.model.DocumentCockpitModel;
import com.velmedex.publication.client.model.DocumentStatusModel;
import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;

/** The document cockpit: documents of a selection with their status and open tasks. */
public class DocumentCockpitTest extends PublicationsFixture {

  @Test
  public void documentsWithStatusAndTasks() throws Exception {
    String spring = publication("Spring", "0");
    String cover = document(spring, "Cover");
    String inside = document(spring, "Inside");
    // This document gets neither process nor status and is absent from the two cockpit rows.
    document(spring, "Without status");
    // The first process the facade lists; assigning it to the cover gives the cover's row one open
    // task.
    String process = standIn.bean(PublishingPlannerFacadeLocal.class).getAllProcessess(sid).get(0).getId();
    svc.setWorkflowProcessForDocuments(sid, Collections.singletonList(cover), process, "");
    List<DocumentStatusModel> statuses = svc.getListOfDocumentStatus(sid, false);
    HashMap<String, String> status = new HashMap<String, String>();
    // The inside document gets the third document status, stored under the object type
    // puc_document.
    status.put(inside, statuses.get(2).getId());
    svc.insertUpdateWfmStatusOfObject(sid, status, "puc_document");
    Map<String, String> selection = Collections.singletonMap(spring, "publication");
    // The selection maps the publication id to its type, and only the type "document" occurs in
    // it.
    assertEquals(Collections.singleton("document"), svc.getDocumentStatusTypeSet(sid, selection).keySet());
    List<DocumentCockpitModel> rows = svc.getDocumentsRecursive4Cockpit(sid, selection, statuses, "document", 2);
    assertEquals(2, rows.size());
    assertEquals(Integer.valueOf(1), rows.get(0).getOpenTodo());
    assertEquals(Integer.valueOf(0), rows.get(1).getOpenTodo());
    // The inside row counts "1" under the name of its own status and "0" under the name of the
    // next status; counts are strings keyed by status name.
    assertEquals("1", rows.get(1).get(statuses.get(2).getName()));
    assertEquals("0", rows.get(1).get(statuses.get(3).getName()));
    // With every filter string empty, the cover's single task is listed.
    assertEquals(1, svc.getToDoFromDocumentCockpit(sid, cover, "", "", "", "", "", "", "", 2).size());
  }

  @Test
  public void documentsWithoutTaskListFromTheServer() throws Exception {
    String spring = publication("Spring", "0");
    String cover = document(spring, "Cover");
    List<DocumentStatusModel> statuses = svc.getListOfDocumentStatus(sid, false);
    HashMap<String, String> status = new HashMap<String, String>();
    status.put(cover, statuses.get(2).getId());
    svc.insertUpdateWfmStatusOfObject(sid, status, "puc_document");
    // facadeAnswersNull makes getWorkitemXtodosByDocumentId answer null; the row of the document
    // with a status still appears, with zero open tasks and the colour green.
    facadeAnswersNull(standIn, svc, "getWorkitemXtodosByDocumentId");
    List<DocumentCockpitModel> rows = svc.getDocumentsRecursive4Cockpit(sid,
        Collections.singletonMap(spring, "publication"), statuses, "document", 2);
    assertEquals(1, rows.size());
    assertEquals(Integer.valueOf(0), rows.get(0).getOpenTodo());
    assertEquals("green", rows.get(0).getTodoStatusColor());
  }
}
