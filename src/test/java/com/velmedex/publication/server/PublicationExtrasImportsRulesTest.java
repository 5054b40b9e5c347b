/*
 * Covers import profiles linked to a publication, the start of imports, and business rules run on
 * a document. Each test gets a fresh publication from the @Before step. Profiles and import sets
 * are created straight through the planner facade, and the service then links, lists, unlinks and
 * starts them. The second test collects the rules under each root rule and runs them on a document
 * with one spread. It then checks the stored results, including that a run on an unknown document
 * stores none.
 */
package com.velmedex.publication.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velmedex.StandIn;
import com.velmedex.publication.client.model.BusinessRuleResultModel;
import com.velmedex.publication.client.model.BusinessRulesModel;
import com.velmedex.publication.client.model.ProfileModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** Import profiles of a publication, import runs, business rules on a document. */
public class PublicationExtrasImportsRulesTest {

  private final StandIn s = new StandIn();
  private final PublicationServiceImpl svc = s.servlet(PublicationServiceImpl.class);
  /**
   * The facade comes from the same StandIn as the servlet, so the rows it writes are visible to
   * the servlet.
   */
  private final PublishingPlannerFacadeLocal facade = s.bean(PublishingPlannerFacadeLocal.class);
  private String sid;
  private String pub;

  @Before
  public void login() throws Exception {
    sid = s.login("admin", "admin");
    pub = PublicationExtrasLibrariesTest.publication(s, sid, "Spring", "0", "");
  }

  /**
   * Creates a profile through the facade with id -1 and keeps only the returned id in a new model.
   * The label is not set on the model, so later label checks read what the service returns.
   */
  private ProfileModel profile(String label) {
    ProfileModel m = new ProfileModel();
    m.setId(facade.insertChangeProfile(sid, "-1", "1", "d", "", "", "", "", "", "", "", "", "0", "", "0", "0", "", "",
        label));
    return m;
  }

  @Test
  public void importProfilesOfAPublication() throws Exception {
    ProfileModel prices = profile("Prices");
    ProfileModel stock = profile("Stock");
    svc.insertUpdatePubXProfile(sid, pub, Arrays.asList(prices, stock));
    assertEquals(2, svc.getProfilesForPub(sid, pub, true).size());
    // After Prices is unlinked, the linked list holds only Stock, and the list read with false
    // offers Prices.
    svc.deletePubXProfile(sid, pub, Arrays.asList(prices));
    assertEquals("Stock", svc.getProfilesForPub(sid, pub, true).get(0).getLabel());
    assertEquals("Prices", svc.getProfilesForPub(sid, pub, false).get(0).getLabel());
    ProfileModel unknown = new ProfileModel();
    unknown.setId("999");
    try {
      svc.insertUpdatePubXProfile(sid, pub, Arrays.asList(unknown));
      fail("unknown profile linked");
    } catch (GWTException expected) {
      // The linked list is expected to be empty after the failed call, so Stock is no longer
      // linked either.
      assertEquals(0, svc.getProfilesForPub(sid, pub, true).size());
    }
    // This import set is tied to the Prices profile through its id, and the set id is what
    // startImport takes.
    String set = facade.insertChangeImportSet(sid, "-1", "spring prices", "English", "1", "0", "1", null, "",
        "Germany", prices.getId(), "").getId();
    assertTrue(svc.startImport(sid, set, pub));
    try {
      svc.startImport(sid, "999", pub);
      fail("unknown import set started");
    } catch (GWTException expected) {
      // reported to the client
    }
  }

  @Test
  public void businessRulesOnADocument() throws Exception {
    String doc = PublicationExtrasLibrariesTest.document(s, sid, "cover.indd", pub);
    // A null parent returns the root rules, and each root's children are the rules collected below
    // to be run.
    List<BusinessRulesModel> roots = svc.getBusinessRules(sid, null);
    assertEquals(2, roots.size());
    List<BusinessRulesModel> rules = new ArrayList<BusinessRulesModel>();
    List<Integer> ids = new ArrayList<Integer>();
    for (BusinessRulesModel root : roots) {
      for (BusinessRulesModel rule : svc.getBusinessRules(sid, root)) {
        rules.add(rule);
        ids.add(rule.getId());
      }
    }
    assertEquals(1, svc.getSpreadCount(sid, doc).intValue());
    // one spread, three rules: two active ones pass, the inactive one warns
    List<BusinessRuleResultModel> shown = svc.execBusinessRules(sid, rules, doc, -1, "document", false, true, false);
    assertEquals(Arrays.asList("OK", "OK"), Arrays.asList(shown.get(0).getStatus(), shown.get(1).getStatus()));
    // Read with -1 and both flags true, the results include all three rules; read with 0 and the
    // first flag false, only one.
    assertEquals(3, svc.getBusinessRulesResults(sid, ids, doc, -1, true, true).size());
    assertEquals(1, svc.getBusinessRulesResults(sid, ids, doc, 0, false, true).size());
    try {
      svc.execBusinessRules(sid, rules, "999", -1, "document", false, true, true);
      fail("rules run on an unknown document");
    } catch (GWTException expected) {
      // The failed run stores no results for the unknown document.
      assertEquals(0, svc.getBusinessRulesResults(sid, ids, "999", -1, true, true).size());
    }
  }
}
