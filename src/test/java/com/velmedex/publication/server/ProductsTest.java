/*
 * Covers products attached to documents and the scripts that turn into server jobs, using the
 * fixture's publication, document, tree and job helpers. Products set on a document come back in
 * the order given. They also appear as planned products of the publication, carrying their
 * document id, and are marked as used when found by a label search. A script run on a publication
 * node creates one job per document, while a run that requires documents fails before any job is
 * created. A run given a date becomes a scheduled job, whose priority comes from a reserved key in
 * the documents map.
 */
package com.velmedex.publication.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velmedex.publication.client.model.ProductModel;
import com.velmedex.publication.client.model.ProductTreeModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.report.client.model.ServerJobsModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.report.server.AdministratorServiceImpl;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import org.junit.Test;

/** Products of documents, product selection, planning, script execution as server jobs. */
public class ProductsTest extends PublicationsFixture {

  /**
   * Builds a product tree entry with only the first id part set; the other two are fixed at 0 and
   * the string id is empty. Products therefore differ only by id1 and label.
   */
  private static ProductTreeModel product(String id, String label) {
    ProductTreeModel m = new ProductTreeModel();
    m.setId1(id);
    m.setId2("0");
    m.setId3("0");
    m.setStringID("");
    m.setLabel(label);
    return m;
  }

  @Test
  public void selectedProductsArePlanned() throws Exception {
    String spring = publication("Spring", "0");
    String cover = document(spring, "Cover");
    assertTrue(svc.setProductsForDocument(sid, cover, Arrays.asList(product("1", "Chair"), product("2", "Table"))));
    List<String> labels = new ArrayList<String>();
    for (ProductTreeModel m : svc.getProductsForDocument(sid, cover)) {
      labels.add(m.getLabel());
    }
    assertEquals(Arrays.asList("Chair", "Table"), labels);
    List<ProductModel> planned = svc.getProducts(sid, "publication", spring, "");
    assertEquals(2, planned.size());
    assertEquals(cover, planned.get(0).getDocumentId());
    // Only the tenth filter argument is filled, with the prefix Tab, so Table is expected first.
    // Passing the document id lets the result mark products already placed on that document as
    // used.
    List<ProductTreeModel> found = svc.getProductList(sid, "", "", "", "", "", "", "", "", "Tab", "", "", "", 0,
        cover, false, "", "http://127.0.0.1/PriintSuite/");
    assertEquals("Table", found.get(0).getLabel());
    assertTrue(found.get(0).isUsed());
    try {
      svc.setProductsForDocument(sid, "no-such-document", Arrays.asList(product("3", "Lamp")));
      fail("unknown document");
    } catch (GWTException expected) {
      assertEquals(2, svc.getProductsForDocument(sid, cover).size());
    }
  }

  @Test
  public void scriptsBecomeServerJobs() throws Exception {
    String spring = publication("Spring", "0");
    String cover = document(spring, "Cover");
    document(spring, "Inside");
    PubTreeGridItemModel node = find(level(sid, null), spring);
    // Script 7, run on a publication node that holds two documents, yields one cscript job per
    // document, two in all.
    assertTrue(svc.execCscript(sid, 7, Collections.singletonList(node), "", false, 1, false, false));
    assertEquals(2, Collections.frequency(jobTypes(), "cscript"));
    try {
      // With the fifth argument true, the same publication node is refused, and the job count must
      // stay at two.
      svc.execCscript(sid, 7, Collections.singletonList(node), "", true, 0, false, false);
      fail("a publication is no document");
    } catch (GWTException expected) {
      assertEquals(2, Collections.frequency(jobTypes(), "cscript"));
    }
    // The script menus of the tree (class 9, type 38) and of the product selection (class 47)
    assertEquals(2, svc.getCScripts(sid, 9, 38).size());
    assertEquals(2, svc.getCScripts(sid, 47, 0).size());
    // a script planned for tomorrow is a scheduled job with its action and priority
    HashMap<String, String> docs = new HashMap<String, String>();
    docs.put(cover, "");
    // CSCRIPT_JOB_PRIORITY sits in the same map as the document ids. The scheduled job takes 500
    // from it as its priority, so this key is read as a setting and not as a document.
    docs.put("CSCRIPT_JOB_PRIORITY", "500");
    // The start time is 86400000 ms, one day, after now.
    assertTrue(svc.execCscript(sid, 7, docs, new Date(System.currentTimeMillis() + 86400000L)));
    // Scheduled jobs are looked up by action 7, and the first one must carry the script's action
    // name and the priority of 500.
    List<ServerJobsModel> planned = standIn.servlet(AdministratorServiceImpl.class).getServerJobs(sid, "action", "7", true,
        false, 0, 0);
    assertEquals(Arrays.asList("Place the products", 500), Arrays.asList(planned.get(0).getActionName(),
        planned.get(0).getPriority()));
  }
}
