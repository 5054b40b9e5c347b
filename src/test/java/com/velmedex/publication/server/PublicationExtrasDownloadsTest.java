/*
 * Checks that a download request on a publication becomes a download job of the requesting user.
 * Two publications are made through the helpers of the libraries test, one holding two documents
 * and one holding none. Downloading the first records one job, named by its java:global target,
 * that lists both documents. The empty publication is refused and adds no job. Job lists are read
 * per user, and getMyDownloads is expected to return nothing for admin even while admin owns a
 * download job.
 */
package com.velmedex.publication.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velmedex.StandIn;
import com.velmedex.publication.client.model.DownloadModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Downloads of a selection, recorded as server jobs of the user. */
public class PublicationExtrasDownloadsTest {

  /** A publication as the publication tree gives it: readable. */
  private static List<PubTreeGridItemModel> selection(String id) {
    // The id is passed twice to the constructor, with the type publication between the two.
    PubTreeGridItemModel m = new PubTreeGridItemModel(id, "publication", id);
    m.setReadRight(true);
    return Arrays.asList(m);
  }

  @Test
  public void downloadsBecomeJobsOfTheUser() throws Exception {
    StandIn s = new StandIn();
    PublicationServiceImpl svc = s.servlet(PublicationServiceImpl.class);
    String sid = s.login("admin", "admin");
    String pub = PublicationExtrasLibrariesTest.publication(s, sid, "Spring", "0", "");
    String empty = PublicationExtrasLibrariesTest.publication(s, sid, "Empty", "0", "");
    PublicationExtrasLibrariesTest.document(s, sid, "cover.indd", pub);
    PublicationExtrasLibrariesTest.document(s, sid, "back.indd", pub);
    Map<String, Object> params = new HashMap<String, Object>();
    assertTrue(svc.execDownload(sid, params, "zipDocuments", "java:global/Download",
        selection(pub), true, "spring.zip"));
    List<DownloadModel> jobs = svc.getMyOwnDownloadJobs(sid, "admin");
    assertEquals(1, jobs.size());
    assertEquals("java:global/Download", jobs.get(0).getJobName());
    assertEquals(2, jobs.get(0).getDocuments().size());
    // a selection without documents is not downloaded
    assertFalse(svc.execDownload(sid, new HashMap<String, Object>(), "zipDocuments", "java:global/Download",
        selection(empty), true, "empty.zip"));
    assertEquals(1, svc.getMyOwnDownloadJobs(sid, "admin").size());
    // Download jobs are filtered by user: editor has none, and admin still has only the first job.
    assertEquals(0, svc.getMyOwnDownloadJobs(sid, "editor").size());
    // getMyDownloads lists none for admin even though getMyOwnDownloadJobs returns one, so the two
    // calls read different lists.
    assertEquals(0, svc.getMyDownloads(sid, "admin").size());
  }
}
