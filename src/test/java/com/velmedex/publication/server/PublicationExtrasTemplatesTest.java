/*
 * Tests how templates and page templates are linked to a root publication and its child, both from
 * the publication side and from the template side. Each link call takes an unlink list followed by
 * a link list, and a trailing true applies the change to child publications too. The expected
 * counts rest on seeded data: three templates, three template domains, and two page templates that
 * the list returns.
 */
package com.velmedex.publication.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.velmedex.StandIn;
import com.velmedex.publication.client.model.PageTemplateModel;
import com.velmedex.publication.client.model.TemplateModel;
import com.velmedex.report.client.utils.GWTException;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** Templates and page templates of publications through PublicationServiceImpl. */
public class PublicationExtrasTemplatesTest {

  private final StandIn s = new StandIn();
  private final PublicationServiceImpl svc = s.servlet(PublicationServiceImpl.class);
  /**
   * Fills whichever of the unlink or link lists a call leaves empty.
   */
  private final List<String> none = Collections.<String>emptyList();

  @Test
  public void templatesAndPageTemplatesOfPublications() throws Exception {
    String sid = s.login("admin", "admin");
    String top = PublicationExtrasLibrariesTest.publication(s, sid, "Catalogue", "0", "");
    String child = PublicationExtrasLibrariesTest.publication(s, sid, "Chapter", top, "");
    List<TemplateModel> all = svc.getAllTemplates(sid);
    assertEquals(3, all.size());
    assertEquals(3, svc.getTemplateDomains(sid).size()); // ALL and two domains
    // recursive: the child publication gets the templates too
    svc.linkUnlinkTemplateForPublication(sid, top, none, Arrays.asList(all.get(0).getID(), all.get(1).getID()), true);
    assertEquals(2, svc.getTemplatesForPublication(sid, child, false, "", true, 300, "").size());
    // With true as the third argument only one of the two is returned.
    assertEquals(1, svc.getTemplatesForPublication(sid, child, true, "", true, 300, "").size());
    // Child is in the unlink list, so only its link to the first template goes and top keeps the
    // template.
    svc.linkUnlinkPublicationForTemplate(sid, all.get(0).getID(), Arrays.asList(child), none);
    PublicationExtrasLibrariesTest.ids(svc.getPublicationForTemplate(sid, all.get(0).getID(), false), top);
    try {
      // Template id 999 does not exist; the failed call leaves top with its two templates.
      svc.linkUnlinkTemplateForPublication(sid, top, none, Arrays.asList("999"), false);
      fail("unknown template linked");
    } catch (GWTException expected) {
      assertEquals(2, svc.getTemplatesForPublication(sid, top, false, "", true, 300, "").size());
    }
    List<PageTemplateModel> pages = svc.getAllPageTemplates(sid);
    assertEquals(2, pages.size()); // the inactive one is left out
    // Both publications go in the link list, so the page template lists both.
    svc.linkUnlinkPublicationForPageTemplate(sid, pages.get(0).getId(), none, Arrays.asList(top, child));
    PublicationExtrasLibrariesTest.ids(svc.getPublicationForPageTemplate(sid, pages.get(0).getId(), false), top,
        child);
    // Unlinks the first page template and links the second, recursively, so child swaps the page
    // it got above for the other one.
    svc.linkUnlinkPageTemplateForPublication(sid, top, Arrays.asList(pages.get(0).getId()),
        Arrays.asList(pages.get(1).getId()), true);
    List<PageTemplateModel> linked = svc.getPageTemplatesForPublication(sid, child, false, "", true);
    assertEquals(Arrays.asList(pages.get(1).getId()), Arrays.asList(linked.get(0).getId()));
    assertEquals(1, svc.getPageTemplatesForPublication(sid, child, true, "left", false).size());
  }
}
