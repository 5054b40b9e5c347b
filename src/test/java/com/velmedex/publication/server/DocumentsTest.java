package com.velmedex.publication.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.model.SpreadModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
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
    assertEquals("1", svc.updatePucDocument(sid, inside, "inside", "1", "", "Inside pages", "The pages"));
    assertEquals(Arrays.asList("Inside pages", "Cover"), names(level(sid, node)));
    svc.resortSubtree(sid, new String[][] {{cover, "document"}, {inside, "document"}}, 2, spring);
    assertEquals(Arrays.asList("Cover", "Inside pages"), names(level(sid, node)));
    try {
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
    assertTrue(svc.addSpreads(sid, cover, 1, 2, "A-Master", "", ""));
    assertTrue(svc.setChangeFirstPageSeq(sid, "document", cover, 5));
    assertEquals("5", svc.getCurrentFirstPage(sid, "document", cover));
    List<Integer> firstPages = new ArrayList<Integer>();
    for (SpreadModel spread : svc.getSpreads(sid, spring, cover, 0, "", null)) {
      firstPages.add(spread.getFirstPageSEQ());
    }
    assertEquals(Arrays.asList(5, 6, 8), firstPages);
    assertTrue(level(sid, find(level(sid, find(level(sid, null), spring)), cover)).get(0).getExist());
    try {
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
    assertEquals("1", svc.moveTreeElement(sid, "document", cover, autumn));
    assertEquals("0", svc.moveTreeElement(sid, "document", cover, "0"));
    assertEquals("1", svc.duplicateTreeElement(sid, "document", cover, autumn, "", "Back",
        new HashMap<String, Object>()));
    assertEquals(Integer.valueOf(1), svc.docPreCheck(sid, autumn, "Back"));
    assertEquals(Integer.valueOf(0), svc.docPreCheck(sid, spring, "Back"));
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
    status.put(cover, svc.getListOfDocumentStatus(sid, false).get(2).getId());
    svc.insertUpdateWfmStatusOfObject(sid, status, "puc_document");
    String name = standIn.bean(PublishingPlannerFacadeLocal.class).getStatusById(sid, status.get(cover), null).getName();
    List<String> names = new ArrayList<String>();
    for (SpreadModel spread : svc.getSpreads(sid, spring, cover, 0, "", null)) {
      names.add(spread.getStatusName());
    }
    assertEquals(Arrays.asList(name, name, name), names);
  }
}
