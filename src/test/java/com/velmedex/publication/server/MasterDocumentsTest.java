/*
 * Exercises the master-document flow of the publication service, using the session and publication
 * helpers of the shared fixture. Two masters are registered, found again by label, and only one of
 * them is given released workflow status before both are linked to a publication. A document is
 * then created from the released master and found again through it. The assertions show that the
 * usable-master query returns only released masters, that the query with its flags set true, true
 * returns both, and that a link attempt with an unknown master id leaves the existing links
 * untouched.
 */
package com.velmedex.publication.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velmedex.publication.client.model.DocumentModel;
import com.velmedex.report.client.utils.GWTException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import org.junit.Test;

/** Master documents: register, release, link with publications, documents made from them. */
public class MasterDocumentsTest extends PublicationsFixture {

  /**
   * Finds a master by its label in the list the service returned and yields its id. A missing
   * label fails the test with the label as the message, so later steps never run with a null id.
   */
  private String master(List<DocumentModel> masters, String name) {
    for (DocumentModel m : masters) {
      if (m.getLabel().equals(name)) {
        return m.getId();
      }
    }
    throw new AssertionError(name);
  }

  @Test
  public void mastersAreReleasedLinkedAndUsed() throws Exception {
    String spring = publication("Spring", "0");
    assertTrue(svc.registerMasterDocsInDB(sid, Arrays.asList(new DocumentModel("Catalogue", "Catalogue"),
        new DocumentModel("Flyer", "Flyer"))));
    List<DocumentModel> masters = svc.getPucMasterDocuments(sid, false, "", "");
    assertEquals(2, masters.size());
    String catalogue = master(masters, "Catalogue");
    String flyer = master(masters, "Flyer");
    HashMap<String, String> released = new HashMap<String, String>();
    // Only the catalogue gets the released status, written for the puc_document object type. The
    // flyer stays unreleased, which is why the usable-master query below returns one master
    // instead of two.
    released.put(catalogue, PublicationServiceImpl.MASTERDOCUMET_STATUS_RELEASED);
    svc.insertUpdateWfmStatusOfObject(sid, released, "puc_document");
    assertTrue(svc.addMasterDocumentToPublication(sid, spring, Arrays.asList(catalogue, flyer), false));
    List<DocumentModel> usable = svc.getMasterDocumentByPublicationID(sid, spring, false, false, true, "");
    assertEquals(1, usable.size());
    assertEquals(catalogue, usable.get(0).getId());
    assertEquals(2, svc.getMasterDocumentByPublicationID(sid, spring, true, true, true, "").size());

    // The document is created from the released catalogue and is then looked up again through that
    // master, first by id and then by name.
    String page = svc.crateDocumentAndLinkWithMaster(sid, spring, catalogue, "", "Page 1", "", false,
        new HashMap<String, Object>(), "").getId();
    assertEquals(page, svc.getDocumentsForMaster(sid, catalogue, true).get(0).getId());
    assertEquals("Page 1", svc.getDocumentsForMaster(sid, catalogue, true).get(0).getName());
    assertTrue(svc.relinkDocument(sid, page, "0"));
    try {
      svc.addMasterDocumentToPublication(sid, spring, Arrays.asList("no-such-master"), false);
      fail("unknown master document");
    } catch (GWTException expected) {
      assertEquals(2, svc.getMasterDocumentByPublicationID(sid, spring, true, true, true, "").size());
    }
  }
}
