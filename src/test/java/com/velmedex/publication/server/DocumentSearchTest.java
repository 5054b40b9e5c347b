/*
 * Checks the document detail search over a publication and its sub-publication by name,
 * recursively and by ids combined with OR. It also checks the detail list of a single document,
 * and the mass setting of a workflow step on documents once a process has been assigned to them.
 */
package com.velmedex.publication.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velmedex.publication.client.model.DetailSearchDocumentsFilter;
import com.velmedex.publication.client.model.ExtendSimpleModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.report.client.model.StatusModel;
import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import org.junit.Test;

/** Document search by the detail filter, and a document's details. */
public class DocumentSearchTest extends PublicationsFixture {

  @Test
  public void searchByNameAndIdsThroughSubPublications() throws Exception {
    String spring = publication("Spring", "0");
    String week = publication("Week 1", spring);
    String cover = document(spring, "Cover");
    String weekCover = document(week, "Cover week 1");
    document(week, "Inside");
    DetailSearchDocumentsFilter filter = new DetailSearchDocumentsFilter();
    // The lower-case filter "cover" finds "Cover", so the name match ignores case; without
    // recursion "Cover week 1" in the sub-publication is not found.
    filter.setDocumentName("cover");
    assertEquals(Arrays.asList("Cover"), names(svc.getDetailSearchDocuments(sid,
        Collections.singletonList(spring), Collections.<String>emptyList(), filter)));
    filter.setRecursively(true);
    assertEquals(Arrays.asList("Cover", "Cover week 1"), names(svc.getDetailSearchDocuments(sid,
        Collections.singletonList(spring), Collections.<String>emptyList(), filter)));
    // With ids and OR the two covers found by id and Inside found by name give three hits.
    filter.setUseIDs(true);
    filter.setDocumentIds(weekCover + "," + cover);
    filter.setOr(true);
    filter.setDocumentName("Inside");
    assertEquals(3, svc.getDetailSearchDocuments(sid, Collections.singletonList(spring),
        Collections.<String>emptyList(), filter).size());
    // A null filter yields an empty list rather than an exception.
    assertTrue(svc.getDetailSearchDocuments(sid, Collections.singletonList(spring),
        Collections.<String>emptyList(), null).isEmpty());
  }

  @Test
  public void detailsOfADocument() throws Exception {
    String spring = publication("Spring", "0");
    String cover = document(spring, "Cover");
    PubTreeGridItemModel doc = find(level(sid, find(level(sid, null), spring)), cover);
    // The first detail has the id "name" and the second carries the document's name; a null
    // document yields an empty list.
    List<ExtendSimpleModel> details = svc.getDocumentDetails(sid, doc, new HashMap<String, String>());
    assertEquals("name", details.get(0).getId());
    assertEquals("Cover", details.get(1).getName());
    assertTrue(svc.getDocumentDetails(sid, null, new HashMap<String, String>()).isEmpty());
  }

  @Test
  public void massChangeOfTheWorkflowStepWithAProcessChosen() throws Exception {
    String spring = publication("Spring", "0");
    List<String> docs = Collections.singletonList(document(spring, "Cover"));
    String process = standIn.bean(PublishingPlannerFacadeLocal.class).getAllProcessess(sid).get(0).getId();
    // An empty result is expected here and from both step calls.
    assertTrue(svc.setWorkflowProcessForDocuments(sid, docs, process, "").isEmpty());
    // Only the step named In progress is set: first by id with the last flag true, then by name
    // with it false.
    for (StatusModel step : svc.getAllStatusForDocumentAndProcess(sid, "", process)) {
      if ("In progress".equals(step.getName())) {
        assertTrue(svc.setWorkflowStepForDocuments(sid, docs, step.getId(), "", true).isEmpty());
        // sent by name without a process chosen: a document already on the step stays there
        assertTrue(svc.setWorkflowStepForDocuments(sid, docs, step.getName(), "", false).isEmpty());
      }
    }
    // The publication's only document ends up with the status In progress.
    assertEquals("In progress", level(sid, find(level(sid, null), spring)).get(0).getStatusName());
  }
}
