/*
 * Walks the find-and-replace administration of the publication service: entries, the language
 * values of an entry, sets of entries and their order, copies of sets, and the sets linked to
 * publications and documents. Every model is saved with id -1, and the model the service returns
 * carries the real id used later. The same names map is passed to every set query. The second test
 * makes the facade answer null for the publication cross lookup and checks that sets are still
 * listed as unlinked.
 */
package com.velmedex.publication.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.velmedex.StandIn;
import com.velmedex.publication.client.model.PucFindAndReplaceModel;
import com.velmedex.publication.client.model.PucFindAndReplaceSetModel;
import com.velmedex.publication.client.model.PucFindAndReplaceValueModel;
import com.velmedex.publication.client.model.PucFindAndReplaceXsetModel;
import com.velmedex.report.client.utils.GWTException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/** Find and replace entries, their sets and the sets of publications and documents. */
public class PublicationExtrasFindReplaceTest {

  private final StandIn s = new StandIn();
  private final PublicationServiceImpl svc = s.servlet(PublicationServiceImpl.class);
  private final Map<String, String> names = new HashMap<String, String>();
  private String sid;

  @Before
  public void login() throws Exception {
    sid = s.login("admin", "admin");
  }

  /**
   * Saves a new case-insensitive entry and returns the stored model, whose id is the one later
   * calls must use. An empty find string is refused with a GWTException.
   */
  private PucFindAndReplaceModel entry(String find, String replace) throws GWTException {
    PucFindAndReplaceModel m = new PucFindAndReplaceModel();
    m.setId(-1);
    m.setFindstring(find);
    m.setReplacestring(replace);
    m.setCaseUnsesitive(true);
    return svc.insertUpdateFindAndReplace(sid, m);
  }

  /**
   * Saves a new set of type 1 and returns the stored model with the id the service assigned.
   */
  private PucFindAndReplaceSetModel set(String name) throws GWTException {
    PucFindAndReplaceSetModel m = new PucFindAndReplaceSetModel();
    m.setId(-1);
    m.setName(name);
    m.setType(1);
    return svc.insertUpdateFindAndReplaceSet(sid, m);
  }

  /**
   * Reads out the find strings in list order, so the assertions also check the order of entries.
   */
  private static List<String> finds(List<PucFindAndReplaceXsetModel> models) {
    String[] r = new String[models.size()];
    for (int i = 0; i < r.length; i++) {
      r[i] = models.get(i).getFindstring();
    }
    return Arrays.asList(r);
  }

  @Test
  public void entriesSetsAndTheirPublications() throws Exception {
    PucFindAndReplaceModel euro = entry("EUR", "€");
    PucFindAndReplaceModel tm = entry("(tm)", "™");
    PucFindAndReplaceValueModel de = new PucFindAndReplaceValueModel();
    de.setId(-1);
    de.setFindstring("Euro");
    de.setReplacestring("€");
    de.setLanguageID("de");
    // The value is tied to the entry through the id the service returned, not the -1 it was saved
    // with.
    de.setFindAndReplaceID(euro.getId());
    svc.insertUpdateFindAndReplaceValues(sid, Arrays.asList(de));
    assertEquals("Euro", svc.getFindNreplaceValues(sid, euro.getId()).get(0).getFindstring());
    try {
      entry("", "x");
      fail("entry without text to find saved");
    } catch (GWTException expected) {
      // After the refused empty entry, only the two entries saved above exist.
      assertEquals(2, svc.getAllFindNreplace(sid).size());
    }
    PucFindAndReplaceSetModel signs = set("Signs");
    svc.insertUpdateFindNreplaceXset2(sid, Arrays.asList(euro.getId(), tm.getId()), signs.getId());
    assertEquals(Arrays.asList("EUR", "(tm)"), finds(svc.getFindNReplaceJoinedToSet(sid, signs.getId(), true)));
    // After setSortForFNRXSet is called with 0 and 10 on the set, the order is expected to flip to
    // (tm) before EUR.
    svc.setSortForFNRXSet(sid, 0, 10, signs.getId());
    assertEquals(Arrays.asList("(tm)", "EUR"), finds(svc.getFindNReplaceJoinedToSet(sid, signs.getId(), true)));
    svc.copySearchNReplaceSet(sid, signs.getId(), "Signs 2");
    // The copy Signs 2 holds the same entries, so EUR now belongs to two sets.
    assertEquals(2, svc.getFindNReplaceSetJoinedOfFNR(sid, euro.getId(), true, names, false).size());
    // sets of a publication, copied to its documents
    String pub = PublicationExtrasLibrariesTest.publication(s, sid, "Spring", "0", "");
    String doc = PublicationExtrasLibrariesTest.document(s, sid, "cover.indd", pub);
    svc.insertUpdateCrossedFNRSet(sid, Arrays.asList(signs.getId()), pub, "");
    assertEquals(1, svc.getCrossedFNRSet(sid, pub, "", false, names).size());
    // Copying from the publication gives its document the same set, which is found by document id
    // with an empty publication id.
    svc.copySearchNReplaceFromPublicationToDoc(sid, pub);
    assertEquals("Signs", svc.getCrossedFNRSet(sid, "", doc, true, names).get(0).getSetName());
    // a deleted set leaves no entry and no publication behind
    svc.deleteSearchNReplaceSet(sid, Arrays.asList(signs));
    assertEquals(0, svc.getCrossedFNRSet(sid, pub, "", true, names).size());
    // After Signs is deleted, only the copy Signs 2 still holds EUR.
    assertEquals(1, svc.getFindNReplaceSetJoinedOfFNR(sid, euro.getId(), true, names, false).size());
    svc.deleteFindNreplaces(sid, Arrays.asList(euro));
    // Deleting the entry also removes its German value.
    assertEquals(0, svc.getFindNreplaceValues(sid, euro.getId()).size());
  }

  @Test
  public void setsOfAPublicationWithoutCrosses() throws Exception {
    set("Signs");
    String pub = PublicationExtrasLibrariesTest.publication(s, sid, "Spring", "0", "");
    // facadeAnswersNull makes the facade return null for getPucFrSetxpublication. With false, the
    // unlinked set Signs is still listed; with true, nothing counts as linked.
    PublicationsFixture.facadeAnswersNull(s, svc, "getPucFrSetxpublication");
    assertEquals("Signs", svc.getCrossedFNRSet(sid, pub, "", false, names).get(0).getSetName());
    assertEquals(0, svc.getCrossedFNRSet(sid, pub, "", true, names).size());
  }
}
