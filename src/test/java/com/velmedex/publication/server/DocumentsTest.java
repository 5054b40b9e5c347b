/*
 * Works the document tree through svc: inserting, renaming and reordering documents, refusing an
 * empty name, and numbering the pages of spreads from a changed start page. It also covers moving,
 * duplicating and closing documents, the status shown on every spread, the preview heights of wide
 * spreads in the list and the gallery, and spreads of a document whose task has no end date. Some
 * tests change the spreads and tasks held by the facade in place through facadeField before
 * reading them back through the service.
 */
package com.velmedex.publication.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.model.SpreadModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;
import com.velmedex.server.entities.cometStandard.PucSpread;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmWorkitemsxtodos;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;

/** Documents in the tree: insert, edit, sort, spreads and pages, start page, move, copy, close. */
public class DocumentsTest extends PublicationsFixture {

  @Test
  public void documentsAreInsertedEditedAndSorted() throws Exception {
    String spring = publication("Spring", "0");
    String cover = document(spring, "Cover");
    String inside = document(spring, "Inside");
    PubTreeGridItemModel node = find(level(sid, null), spring);
    assertEquals(Arrays.asList("Cover", "Inside"), names(level(sid, node)));
    // The update answers "1", and afterwards the renamed Inside pages is listed before Cover.
    assertEquals("1", svc.updatePucDocument(sid, inside, "inside", "1", "", "Inside pages", "The pages"));
    assertEquals(Arrays.asList("Inside pages", "Cover"), names(level(sid, node)));
    // The wanted order is given as id and type pairs under the spring parent, which puts Cover
    // first again.
    svc.resortSubtree(sid, new String[][] {{cover, "document"}, {inside, "document"}}, 2, spring);
    assertEquals(Arrays.asList("Cover", "Inside pages"), names(level(sid, node)));
    try {
      // An empty name is refused with a GWTException, and the names and the order stay unchanged.
      svc.updatePucDocument(sid, inside, "", "1", "", "", "");
      fail("a document without name");
    } catch (GWTException expected) {
      assertEquals(Arrays.asList("Cover", "Inside pages"), names(level(sid, node)));
    }
  }

  @Test
  public void spreadsAndStartPage() throws Exception {
    String spring = publication("Spring", "0");
    String cover = document(spring, "Cover");
    // Adds spreads to the cover, then moves its first page to 5.
    assertTrue(svc.addSpreads(sid, cover, 1, 2, "A-Master", "", ""));
    assertTrue(svc.setChangeFirstPageSeq(sid, "document", cover, 5));
    assertEquals("5", svc.getCurrentFirstPage(sid, "document", cover));
    List<Integer> firstPages = new ArrayList<Integer>();
    for (SpreadModel spread : svc.getSpreads(sid, spring, cover, 0, "", null)) {
      firstPages.add(spread.getFirstPageSEQ());
    }
    // With the first page at 5, the spreads start at 5, 6 and 8: the first spread holds one page,
    // the second pages 6 and 7, and the third begins at 8.
    assertEquals(Arrays.asList(5, 6, 8), firstPages);
    assertTrue(level(sid, find(level(sid, find(level(sid, null), spring)), cover)).get(0).getExist());
    try {
      // Adding zero spreads throws, and the cover still has three spreads.
      svc.addSpreads(sid, cover, 1, 0, "", "", "");
      fail("no spreads to add");
    } catch (GWTException expected) {
      assertEquals(3, svc.getSpreads(sid, spring, cover, 0, "", null).size());
    }
  }

  @Test
  public void moveCopyAndClose() throws Exception {
    String spring = publication("Spring", "0");
    String autumn = publication("Autumn", "0");
    String cover = document(spring, "Cover");
    // The move to autumn answers "1"; the move to "0" answers "0" and leaves the cover in autumn,
    // where it is found later.
    assertEquals("1", svc.moveTreeElement(sid, "document", cover, autumn));
    assertEquals("0", svc.moveTreeElement(sid, "document", cover, "0"));
    // Copies the cover into autumn under the name Back; docPreCheck then counts one Back in autumn
    // and none in spring.
    assertEquals("1", svc.duplicateTreeElement(sid, "document", cover, autumn, "", "Back",
        new HashMap<String, Object>()));
    assertEquals(Integer.valueOf(1), svc.docPreCheck(sid, autumn, "Back"));
    assertEquals(Integer.valueOf(0), svc.docPreCheck(sid, spring, "Back"));
    // The cover is locked before closing; the first close answers true, and a second close of the
    // same document answers false.
    assertTrue(svc.requestWriteAccess(sid, cover));
    PubTreeGridItemModel doc = find(level(sid, find(level(sid, null), autumn)), cover);
    assertTrue(svc.documentClose(sid, doc));
    assertFalse(svc.documentClose(sid, doc));
  }

  @Test
  public void everySpreadShowsItsDocumentStatus() throws Exception {
    String spring = publication("Spring", "0");
    String cover = document(spring, "Cover");
    assertTrue(svc.addSpreads(sid, cover, 1, 2, "", "", ""));
    HashMap<String, String> status = new HashMap<String, String>();
    // Gives the cover the third document status; each of its three spreads then shows that
    // status's name as the facade reports it.
    status.put(cover, svc.getListOfDocumentStatus(sid, false).get(2).getId());
    svc.insertUpdateWfmStatusOfObject(sid, status, "puc_document");
    String name = standIn.bean(PublishingPlannerFacadeLocal.class).getStatusById(sid, status.get(cover), null).getName();
    List<String> names = new ArrayList<String>();
    for (SpreadModel spread : svc.getSpreads(sid, spring, cover, 0, "", null)) {
      names.add(spread.getStatusName());
    }
    assertEquals(Arrays.asList(name, name, name), names);
  }

  /**
   * Returns the first spread whose preview type is center, or null if there is none.
   */
  private static SpreadModel centred(List<SpreadModel> spreads) {
    for (SpreadModel spread : spreads) {
      if ("center".equals(spread.getPreviewType())) {
        return spread;
      }
    }
    return null;
  }

  @Test
  public void widePreviewsScaleAlikeInTheListAndTheGallery() throws Exception {
    String spring = publication("Spring", "0");
    String cover = document(spring, "Cover");
    assertTrue(svc.addSpreads(sid, cover, 1, 1, "", "", ""));
    // spreads twice as wide as high: wider than the reference of a centred preview
    for (PucSpread spread : this.<Map<String, List<PucSpread>>>facadeField("spreads").get(cover)) {
      // The stored PucSpread objects are changed in place, so later service calls see 1200 by 600
      // points.
      spread.setWidthPt(1200f);
      spread.setHeightPt(600f);
    }
    List<PubTreeGridItemModel> parents = Collections.singletonList(find(level(sid, find(level(sid, null), spring)), cover));
    // The list height is 0.5 * 1.4144893111639 * 80.0, about 56.58, and the gallery gives the same
    // product without the factor 80.
    double listed = 0.5 * 1.4144893111639 * 80.0;
    assertEquals(listed, centred(svc.getSpreads(sid, spring, cover, 0, "", null)).getPrevHeightPercent(), 1e-9);
    assertEquals(0.5 * 1.4144893111639,
        centred(svc.getSpreadsForGallery(sid, spring, cover, 0, "", null, null, "", 0, "", parents)).getPrevHeightPercent(), 1e-9);
    // Read again after the gallery call, the list height is unchanged.
    assertEquals(listed, centred(svc.getSpreads(sid, spring, cover, 0, "", null)).getPrevHeightPercent(), 1e-9);
  }

  @Test
  public void spreadsOfADocumentWithATaskWithoutEndDate() throws Exception {
    String spring = publication("Spring", "0");
    String cover = document(spring, "Cover");
    PublishingPlannerFacadeLocal facade = standIn.bean(PublishingPlannerFacadeLocal.class);
    // Assigning the first process gives the cover tasks, which are held in the facade's tasks map.
    svc.setWorkflowProcessForDocuments(sid, Collections.singletonList(cover), facade.getAllProcessess(sid).get(0).getId(), "");
    String taskID = null;
    // Each stored task is given to the admin and has its end date cleared; taskID keeps the id of
    // the last task.
    for (WfmWorkitemsxtodos task : this.<Map<String, WfmWorkitemsxtodos>>facadeField("tasks").values()) {
      task.setPersonId(facade.getPersonByLogin(sid, "admin").getId());
      task.setEnddate(null);
      taskID = task.getId();
    }
    List<SpreadModel> spreads = svc.getSpreads(sid, spring, cover, 0, "", null);
    assertEquals(1, spreads.size());
    // The single spread carries that task's id even though the task has no end date.
    assertEquals(taskID, spreads.get(0).getTodoID());
  }
}
