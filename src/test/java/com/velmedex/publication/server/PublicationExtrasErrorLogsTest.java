/*
 * Filters and deletes error log entries through the publication service, starting from three
 * entries the StandIn already holds. A filter map can combine a level name with a name pattern
 * that uses % wildcards. The createdOn filter set to today keeps all three entries. Deleting the
 * same entries a second time must fail and leave the count unchanged.
 */
package com.velmedex.publication.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.velmedex.StandIn;
import com.velmedex.publication.client.model.ErrorMessageModel;
import com.velmedex.report.client.utils.GWTException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Error logs, filtered and deleted through PublicationServiceImpl. */
public class PublicationExtrasErrorLogsTest {

  @Test
  public void errorLogsFilteredAndDeleted() throws Exception {
    StandIn s = new StandIn();
    PublicationServiceImpl svc = s.servlet(PublicationServiceImpl.class);
    String sid = s.login("admin", "admin");
    Map<String, String> none = new HashMap<String, String>();
    List<ErrorMessageModel> all = svc.getErrorLogs(sid, none, "", "", "");
    assertEquals(3, all.size());
    Map<String, String> filter = new HashMap<String, String>();
    filter.put("levelName", "SEVERE");
    // The % signs match any text around server, so together with SEVERE exactly one entry is left.
    filter.put("name", "%server%");
    List<ErrorMessageModel> found = svc.getErrorLogs(sid, filter, "errors of servers", "", "");
    assertEquals(Arrays.asList("InDesign server not reachable"), Arrays.asList(found.get(0).getName()));
    assertEquals(1, found.size());
    Map<String, String> today = new HashMap<String, String>();
    today.put("createdOn", "today");
    // All three entries pass the today filter, so each of them was created on the day the test
    // runs.
    assertEquals(3, svc.getErrorLogs(sid, today, "DATE=Today", "", "").size());
    // Deleting the one entry found leaves two of the three.
    svc.deleteErrorlogs(sid, found);
    assertEquals(2, svc.getErrorLogs(sid, none, "", "", "").size());
    try {
      svc.deleteErrorlogs(sid, found);
      fail("error message deleted twice");
    } catch (GWTException expected) {
      assertEquals(2, svc.getErrorLogs(sid, none, "", "", "").size());
    }
    assertEquals("?", svc.getFilterLogs(sid, null, "", "").get(0).getId());
  }
}
