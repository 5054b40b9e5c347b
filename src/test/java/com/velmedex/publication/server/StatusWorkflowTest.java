/*
 * Tests status changes on documents, workflow processes and steps, and sending a link by mail.
 * Results are read back as the status names of a root publication's children. Status names map to
 * ids through getListOfDocumentStatus, and the first process the facade lists drives the workflow
 * checks.
 */
package com.velmedex.publication.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velmedex.publication.client.model.DocumentStatusModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import org.junit.Test;

/** Status of publications and documents, workflow process and step, send a link. */
public class StatusWorkflowTest extends PublicationsFixture {

  private List<String> statuses(String publicationID) throws GWTException {
    List<String> r = new ArrayList<String>();
    // The children of one root publication, in tree order.
    for (PubTreeGridItemModel m : level(sid, find(level(sid, null), publicationID))) {
      r.add(m.getStatusName());
    }
    return r;
  }

  private String status(String name) throws GWTException {
    for (DocumentStatusModel m : svc.getListOfDocumentStatus(sid, false)) {
      if (m.getName().equals(name)) {
        return m.getId();
      }
    }
    // An unknown status name fails the test at once.
    throw new AssertionError(name);
  }

  @Test
  public void statusOfDocumentsChanges() throws Exception {
    String spring = publication("Spring", "0");
    HashMap<String, String> changes = new HashMap<String, String>();
    changes.put(document(spring, "Cover"), status("In progress"));
    changes.put(document(spring, "Inside"), status("Done"));
    // Maps document id to status id for "puc_document" and answers "1".
    assertEquals("1", svc.insertUpdateWfmStatusOfObject(sid, changes, "puc_document"));
    assertEquals(Arrays.asList("In progress", "Done"), statuses(spring));
    // The unknown document joins the two valid ones in one call; the call fails and neither valid
    // document's status changes.
    changes.put("no-such-document", status("Done"));
    try {
      svc.insertUpdateWfmStatusOfObject(sid, changes, "puc_document");
      fail("unknown document");
    } catch (GWTException expected) {
      assertEquals(Arrays.asList("In progress", "Done"), statuses(spring));
    }
  }

  @Test
  public void workflowMovesDocumentsStepByStep() throws Exception {
    String spring = publication("Spring", "0");
    List<String> docs = Arrays.asList(document(spring, "Cover"), document(spring, "Inside"));
    String process = standIn.bean(PublishingPlannerFacadeLocal.class).getAllProcessess(sid).get(0).getId();
    // An empty result means no document failed; both documents then show Planned.
    assertTrue(svc.setWorkflowProcessForDocuments(sid, docs, process, "").isEmpty());
    assertEquals(Arrays.asList("Planned", "Planned"), statuses(spring));
    assertTrue(svc.setWorkflowStepForDocuments(sid, docs.subList(0, 1), "In progress", "", false).isEmpty());
    assertEquals(Arrays.asList("In progress", "Planned"), statuses(spring));
    // Step "Gone" cannot be applied, and one entry comes back for the one document.
    assertEquals(1, svc.setWorkflowStepForDocuments(sid, docs.subList(1, 2), "Gone", "", false).size());
    // Empty address arguments still give an empty answer.
    assertEquals("", svc.sendEmail(sid, "", "", "Link", "http://127.0.0.1/PriintSuite"));
  }
}
