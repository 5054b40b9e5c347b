/*
 * Maintains languages and the languages of a document through the publication service. A language
 * saved with id -1 or an empty id is new, while saving under an existing id renames that language.
 * A name that differs from an existing one only by letter case is refused. For a document, the
 * test links the first two languages, moves the default from one to the other, removes one link,
 * and checks that the removed link can no longer be made the default.
 */
package com.velmedex.publication.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.velmedex.StandIn;
import com.velmedex.publication.client.model.LanguageModel;
import com.velmedex.publication.client.model.LanguageXDocumentModel;
import com.velmedex.report.client.utils.GWTException;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** Languages and languages of documents through PublicationServiceImpl. */
public class PublicationExtrasLanguagesTest {

  private final StandIn s = new StandIn();
  private final PublicationServiceImpl svc = s.servlet(PublicationServiceImpl.class);

  private static LanguageModel language(String id, String name) {
    LanguageModel m = new LanguageModel();
    m.setID(id);
    m.setName(name);
    return m;
  }

  @Test
  public void languagesAndLanguagesOfDocuments() throws Exception {
    String sid = s.login("admin", "admin");
    svc.insertUpdateLanguages(sid, language("-1", "Polish"));
    svc.insertUpdateLanguages(sid, language("", "Czech"));
    List<LanguageModel> all = svc.getLanguagesList(sid);
    // The two new languages join three already present, five in all, and the fifth is then renamed
    // to Slovak.
    assertEquals(5, all.size());
    svc.insertUpdateLanguages(sid, language(all.get(4).getID(), "Slovak"));
    assertEquals("Slovak", svc.getLanguagesList(sid).get(4).getName());
    try {
      // polish differs from Polish only in case and is still refused, so the name check ignores
      // case.
      svc.insertUpdateLanguages(sid, language("-1", "polish"));
      fail("language saved twice");
    } catch (GWTException expected) {
      assertEquals(5, svc.getLanguagesList(sid).size());
    }
    String pub = PublicationExtrasLibrariesTest.publication(s, sid, "Spring", "0", "");
    String doc = PublicationExtrasLibrariesTest.document(s, sid, "cover.indd", pub);
    // An empty first list and the first two languages as the second list link German and English
    // to the document.
    svc.saveLanguagesForDocument(sid, doc, Collections.<LanguageModel>emptyList(), all.subList(0, 2));
    List<LanguageXDocumentModel> links = svc.getDocumentXLanguage(sid, doc, "");
    assertEquals(Arrays.asList("German", "English"), Arrays.asList(links.get(0).getLanguageName(),
        links.get(1).getLanguageName()));
    svc.setDefaultLanguageForDocument(sid, links.get(1).getId(), doc, links.get(1).getLanguageId());
    // Setting English and then German as default leaves only German as default, so a document has
    // one default language at a time.
    svc.setDefaultLanguageForDocument(sid, links.get(0).getId(), doc, links.get(0).getLanguageId());
    links = svc.getDocumentXLanguage(sid, doc, "");
    assertEquals(Arrays.asList(true, false), Arrays.asList(links.get(0).getDefaultUse(), links.get(1).getDefaultUse()));
    // Removing the German link leaves one of the five languages linked and four unlinked.
    svc.deleteDocumentXLanguage(sid, links.get(0).getId(), "", "");
    assertEquals(1, svc.getLanguagesForDocument(sid, doc, true).size());
    assertEquals(4, svc.getLanguagesForDocument(sid, doc, false).size());
    try {
      // links still holds the removed German link's id, so making that link the default must fail.
      svc.setDefaultLanguageForDocument(sid, links.get(0).getId(), doc, links.get(0).getLanguageId());
      fail("removed language made default");
    } catch (GWTException expected) {
      assertEquals(false, svc.getDocumentXLanguage(sid, doc, "").get(0).getDefaultUse());
    }
  }
}
