/*
 * Links publications and libraries in both directions through the publication service. It also
 * supplies the static publication and document helpers that other tests in the package reuse.
 * publication and document create rows through the planner facade and return the new ids. The test
 * checks that links made from either side show up from both, that an unlink runs before a link in
 * the same call, and that an unknown publication fails without changing existing links.
 */
package com.velmedex.publication.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velmedex.StandIn;
import com.velmedex.publication.client.model.SimplePubModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** Libraries of publications through PublicationServiceImpl. */
public class PublicationExtrasLibrariesTest {

  /** A new top publication of the signed-in user. */
  static String publication(StandIn s, String sid, String name, String parent, String type) throws Exception {
    // Id -1 makes the facade create rather than update, and the id it returns is the handle every
    // later call uses.
    return s.bean(PublishingPlannerFacadeLocal.class).insertUpdatePucPublication(sid, "-1", name, "", "", type, "",
        null, 1, 0, "", parent, false, false, false, false, false, false, false, false);
  }

  /** A new document of a publication (with one spread). */
  static String document(StandIn s, String sid, String name, String pub) throws Exception {
    // Registers the file name under pub and returns the new document's id.
    return s.bean(PublishingPlannerFacadeLocal.class).registerInPublicationsDatabase(sid, name, pub, "", "false", "",
        "", "", "", "");
  }

  /**
   * Compares the ids in order, so a result must come back in exactly the expected order, not just
   * as the same set.
   */
  static void ids(List<SimplePubModel> models, String... expected) {
    String[] got = new String[models.size()];
    for (int i = 0; i < got.length; i++) {
      got[i] = models.get(i).getId();
    }
    assertEquals(Arrays.asList(expected), Arrays.asList(got));
  }

  @Test
  public void librariesOfPublications() throws Exception {
    StandIn s = new StandIn();
    PublicationServiceImpl svc = s.servlet(PublicationServiceImpl.class);
    String sid = s.login("admin", "admin");
    String a = publication(s, sid, "Spring", "0", "");
    String b = publication(s, sid, "Autumn", "0", "");
    // Libraries 7 and 8 are linked to a from the publication side; b is then linked to library 7
    // from the library side.
    assertTrue(svc.linkUnlinkLibraryForPublication(sid, a, Collections.<Integer>emptyList(), Arrays.asList(7, 8),
        false));
    assertTrue(svc.linkUnlinkPublicationForLibrary(sid, 7, Collections.<String>emptyList(), Arrays.asList(b)));
    ids(svc.getPublicationForLibraty(sid, 7, false), a, b);
    // b is not linked to library 8, so the true flag lists publications that are not linked.
    ids(svc.getPublicationForLibraty(sid, 8, true), b);
    // an unlink runs before the link, so a publication in both lists stays linked
    svc.linkUnlinkPublicationForLibrary(sid, 8, Arrays.asList(a), Arrays.asList(a));
    // Unlinking a from library 7 leaves only b there, while library 8 keeps a.
    svc.linkUnlinkPublicationForLibrary(sid, 7, Arrays.asList(a), Collections.<String>emptyList());
    ids(svc.getPublicationForLibraty(sid, 7, false), b);
    ids(svc.getPublicationForLibraty(sid, 8, false), a);
    try {
      svc.linkUnlinkPublicationForLibrary(sid, 7, Collections.<String>emptyList(), Arrays.asList("nope"));
      fail("unknown publication linked");
    } catch (GWTException expected) {
      // The failed call leaves library 7 with b alone.
      ids(svc.getPublicationForLibraty(sid, 7, false), b);
    }
  }
}
