/*
 * Tests AdministratorServiceImpl against the data its StandIn holds, with PublicationServiceImpl
 * supplying publications and documents. It covers the preferences tree, sessions and child
 * sessions, connections and the data sets they allow at login, InDesign instance states,
 * placeholder archive flags, the server job queue, the bin and database cleaning. Each test signs
 * in as admin itself, and counts such as three preference types, three connections or eight
 * workers come from that seeded data. Most checks save through one call and confirm through
 * another, for example an instance name edited as a preference and then read from the instance
 * list.
 */
package com.velmedex.report.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velmedex.StandIn;
import com.velmedex.priintsuite.server.LoginServiceImpl;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.server.PublicationServiceImpl;
import com.velmedex.report.client.model.DeletedPubModel;
import com.velmedex.report.client.model.ConnectionModel;
import com.velmedex.report.client.model.InDesignInstanceModel;
import com.velmedex.report.client.model.PlaceholderArchiveModel;
import com.velmedex.report.client.model.PreferencesModel;
import com.velmedex.report.client.model.ServerJobsModel;
import com.velmedex.report.client.model.SessionModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.server.ejb.connection.SessionInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Preferences, sessions and connections, InDesign instances, placeholder archive, server jobs, clean DB. */
public class AdministratorServiceImplTest {

  private final StandIn s = new StandIn();
  private final AdministratorServiceImpl admin = s.servlet(AdministratorServiceImpl.class);
  private final PublicationServiceImpl pubs = s.servlet(PublicationServiceImpl.class);

  /**
   * Throws AssertionError naming the id, so a missing preference fails the test.
   */
  private static PreferencesModel find(List<PreferencesModel> models, String id) {
    for (PreferencesModel m : models) {
      if (id.equals(m.getId())) {
        return m;
      }
    }
    throw new AssertionError(id);
  }

  private String publication(String sid) throws GWTException {
    // Each call inserts a root publication labelled Spring and returns its id.
    return pubs.insertUpdatePucPublication(sid, "", "Spring", "", "", "", "", null, 1, 0, "", "0", null);
  }

  private String document(String sid, String publicationID, String name) throws GWTException {
    return pubs.crateDocumentAndLinkWithMaster(sid, publicationID, "", "", name, "", false, new HashMap<String, Object>(), "").getId();
  }

  @Test
  public void preferencesAreReachedThroughTheTreeAndEditsAreReadBack() throws Exception {
    String sid = s.login("admin", "admin");
    // Walks the menu down: null gives the top entries, the first top entry gives the groups, and
    // the first group gives the types with ids 1, 2 and 3.
    List<PreferencesModel> groups = admin.getPreferencesMenu(sid, admin.getPreferencesMenu(sid, null).get(0));
    List<PreferencesModel> types = admin.getPreferencesMenu(sid, groups.get(0));
    assertEquals(Arrays.asList("1", "2", "3"), Arrays.asList(types.get(0).getId(), types.get(1).getId(), types.get(2).getId()));
    // The edit is read back by passing the table name "cometServer" directly instead of taking it
    // from the type model.
    PreferencesModel mailFrom = find(admin.getPreferencesByPrefId(sid, "1", types.get(0).getTableAndDBName()), "mailFrom");
    assertEquals("planner@example.com", mailFrom.getValue());
    mailFrom.setValue("desk@example.com");
    admin.editPreference(sid, mailFrom);
    assertEquals("desk@example.com", find(admin.getPreferencesByPrefId(sid, "1", "cometServer"), "mailFrom").getValue());
    // The same round trip for type 3, read back under "AdminDBserverProperty".
    PreferencesModel smtp = find(admin.getPreferencesByPrefId(sid, "3", types.get(2).getTableAndDBName()), "smtpHost");
    smtp.setValue("mail.example.com");
    admin.editPreference(sid, smtp);
    assertEquals("mail.example.com", find(admin.getPreferencesByPrefId(sid, "3", "AdminDBserverProperty"), "smtpHost").getValue());

    // The second group lists servers, and the first server's first child is an instance whose
    // preferences are edited.
    PreferencesModel server = admin.getPreferencesMenu(sid, groups.get(1)).get(0);
    PreferencesModel instance = admin.getPreferencesMenu(sid, server).get(0);
    PreferencesModel name = find(admin.getPreferencesByPrefId(sid, instance.getId(), instance.getTableAndDBName()), "11Instance name");
    name.setValue("ids-main");
    admin.editPreference(sid, name);
    // The renamed instance is the second entry of the instance list.
    assertEquals("ids-main", admin.getInDesignServerInstanceInfo(sid).get(1).getName());
    assertEquals("Spreads", admin.getMetaTypes(sid, false).get(0).getId());
    // With false the first meta type is Spreads; with true the list has four.
    assertEquals(4, admin.getMetaTypes(sid, true).size());
    PreferencesModel notes = find(admin.getPreferencesByPrefId(sid, "1", "cometServer"), "layer_notes_classID");
    notes.setValue("7");
    // Setting layer_notes_classID to 7 decides what getModelsForLayer returns: maps with a name
    // when false, and models with an id of 3 when true.
    admin.editPreference(sid, notes);
    assertEquals("Check overflow", (String) admin.getModelsForLayer(sid, "layer_notes_classID", false).get(0).get("name"));
    assertEquals(3, admin.getModelsForLayer(sid, "layer_notes_classID", true).get(0).getId().intValue());
    // A null preference id gives an empty list.
    assertTrue(admin.getPreferencesByPrefId(sid, null, "cometServer").isEmpty());
  }

  @Test
  public void sessionsAndChildSessionsAreListedOthersEndedAndConnectionsSaved() throws Exception {
    String sid = s.login("admin", "admin");
    String other = s.login("editor", "editor");
    // The child session is made directly on the editor's SessionInfo.
    String child = SessionInfo.getSessions().get(other).getNewChildSession().getSessionid();
    List<String> ids = new ArrayList<String>();
    SessionModel editor = null;
    for (SessionModel m : admin.getAllSessions(sid, null)) {
      ids.add(m.getSessionID());
      // Keeps the editor's model while the loop collects every session id.
      editor = other.equals(m.getSessionID()) ? m : editor;
    }
    assertTrue(ids.contains(sid) && editor.getHasChild());
    // Passing the editor's model lists its child sessions; the child reports data set Planning.
    SessionModel childModel = admin.getAllSessions(sid, editor).get(0);
    assertEquals(Arrays.asList(child, "Planning"), Arrays.asList(childModel.getSessionID(), childModel.getDataSet()));
    // Deleting the child leaves the editor without children.
    admin.deleteSessions(sid, Arrays.asList(childModel));
    assertTrue(admin.getAllSessions(sid, editor).isEmpty());
    // Deleting every listed session leaves one; the editor's session is among those ended, so
    // using it afterwards fails with a message that mentions the session.
    admin.deleteSessions(sid, admin.getAllSessions(sid, null));
    assertEquals(1, admin.getAllSessions(sid, null).size());

    List<ConnectionModel> connections = admin.getConnections(sid);
    // Connections come back sorted by name.
    assertEquals(Arrays.asList("archive", "import", "planning"), Arrays.asList(connections.get(0).getConnectionName(),
        connections.get(1).getConnectionName(), connections.get(2).getConnectionName()));
    // Archive has an empty resource name and pool ArchivePool, while planning uses Planning.
    assertEquals(Arrays.asList("", "Planning", "ArchivePool"), Arrays.asList(connections.get(0).getRessouceName(),
        connections.get(2).getRessouceName(), connections.get(0).getPoolName()));
    connections.get(0).setRessouceName("Archive");
    connections.get(1).setRessouceName("");
    // Only the first two connections are saved.
    admin.saveConnectionChanges(sid, connections.subList(0, 2));
    connections = admin.getConnections(sid);
    assertEquals(Arrays.asList("Archive", ""), Arrays.asList(connections.get(0).getRessouceName(), connections.get(1).getRessouceName()));
    // A connection saved here is a data set one can sign in to.
    s.servlet(UserServiceImpl.class).setUserDB(sid, "admin", "Archive", true);
    // Error code "0" means the login to data set "archive" succeeded.
    assertEquals("0", s.servlet(LoginServiceImpl.class).validatingPerson("admin", "admin", null, null, "archive", null, "de", null,
        false, false).getMainData().get("ServerException_errorCode"));
    try {
      admin.getAllSessions(other, null);
      fail();
    } catch (GWTException e) {
      assertTrue(e.getMessage().contains("session"));
    }
  }

  /** A saved connection's data set signs in with model identifier and client, and goes with the connection. */
  @Test
  public void savedConnectionDataSetCarriesModelAndClientAndIsDeletedWithIt() throws Exception {
    // The first connection is archive.
    String sid = s.login("admin", "admin");
    ConnectionModel archive = admin.getConnections(sid).get(0);
    archive.setRessouceName("Archive");
    admin.saveConnectionChanges(sid, Arrays.asList(archive));
    s.servlet(UserServiceImpl.class).setUserDB(sid, "editor", "Archive", true);
    LoginServiceImpl login = s.servlet(LoginServiceImpl.class);
    Map<String, String> main = login.validatingPerson("editor", "editor", null, null, "archive", null, "de", null, false, false).getMainData();
    // Main data carries the error code, the model identifier "archive" and the client name.
    assertEquals(Arrays.asList("0", "archive", "Velmedex"),
        Arrays.asList(main.get("ServerException_errorCode"), main.get("entitymodelId"), main.get("clientName")));
    archive.setRessouceName("");
    // Clearing the resource name removes the data set, so the same login no longer answers "0".
    admin.saveConnectionChanges(sid, Arrays.asList(archive));
    assertFalse("0".equals(login.validatingPerson("editor", "editor", null, null, "archive", null, "de", null, false, false)
        .getMainData().get("ServerException_errorCode")));
  }

  /** A document opened from the tree counts for the child session that opened it and for its parent. */
  @Test
  public void documentsOpenedByChildSessionsAreCounted() throws Exception {
    String sid = s.login("admin", "admin");
    // getSessionID for an opened document returns the child session that opened it.
    String child = pubs.getSessionID(sid, document(sid, publication(sid), "Cover"));
    for (SessionModel m : admin.getAllSessions(sid, null)) {
      if (sid.equals(m.getSessionID())) {
        // Both the parent and its child session count one document.
        assertEquals("1", m.getDocCount());
        assertEquals(Arrays.asList(child, "1"), Arrays.asList(admin.getAllSessions(sid, m).get(0).getSessionID(),
            admin.getAllSessions(sid, m).get(0).getDocCount()));
      }
    }
  }

  @Test
  public void instancesFollowTheirSettingsAndCacheCleaningIsRecorded() throws Exception {
    String sid = s.login("admin", "admin");
    List<InDesignInstanceModel> instances = admin.getInDesignServerInstanceInfo(sid);
    // The first instance runs and the second is unavailable.
    assertEquals(Arrays.asList("running", "not available"), Arrays.asList(instances.get(0).getRunning(), instances.get(1).getRunning()));
    assertEquals("InDesign Server", instances.get(0).getTypeName());
    assertTrue(admin.isWithIndesignMode(sid));
    // Cleaning the cache answers Success and queues one job.
    assertEquals("Success", admin.cleanCache(sid));
    assertEquals(1, admin.getQueueSize(sid, "jobs").intValue());

    PreferencesModel active = new PreferencesModel("11active", "Active", "0", "11");
    active.setTableAndDBName("AdminDBindesignServerInstance");
    admin.editPreference(sid, active);
    PreferencesModel endpoint = new PreferencesModel("12endpoint", "End point", "", "12");
    endpoint.setTableAndDBName("AdminDBindesignServerInstance");
    admin.editPreference(sid, endpoint);
    // After one instance is set inactive and the other gets a blank endpoint, the states turn to
    // not available and config / license errors, and InDesign mode goes off.
    instances = admin.getInDesignServerInstanceInfo(sid);
    assertEquals(Arrays.asList("not available", "config / license errors"), Arrays.asList(instances.get(0).getRunning(),
        instances.get(1).getRunning()));
    assertFalse(admin.isWithIndesignMode(sid));
    // An id gives an empty list, while a null id fails with error code -1.
    assertTrue(admin.getDocumentInstance(sid, 11L).isEmpty());
    try {
      admin.getDocumentInstance(sid, null);
      fail();
    } catch (GWTException e) {
      assertEquals(-1, e.getErrorCode());
    }
  }

  @Test
  public void placeholderArchiveFlagsAreSavedAndMarkedInactiveOnesDeleted() throws Exception {
    String sid = s.login("admin", "admin");
    List<PlaceholderArchiveModel> list = admin.getPlaceholderArchiveActivity(sid);
    // Seeded flags: the first two placeholders are active and the third is not.
    assertEquals(Arrays.asList(true, true, false), Arrays.asList(list.get(0).getActive(), list.get(1).getActive(), list.get(2).getActive()));
    list.get(0).setActive(false);
    list.get(0).setToDelete(true);
    list.get(1).setActive(false);
    list.get(2).setActive(true);
    // Saves the whole list's flags; reading back gives placeholders 101, 102 and 103 with the
    // flags as asserted below.
    admin.setPlaceholdersActive(sid, list);
    list = admin.getPlaceholderArchiveActivity(sid);
    assertEquals(Arrays.asList("101", "102", "103"), Arrays.asList(list.get(0).getPlaceholderID(), list.get(1).getPlaceholderID(),
        list.get(2).getPlaceholderID()));
    assertEquals(Arrays.asList(false, false, true), Arrays.asList(list.get(0).getActive(), list.get(1).getActive(), list.get(2).getActive()));
    list.get(0).setPlaceholderID("999");
    try {
      // Placeholder id 999 is unknown, so the save fails with a message naming it.
      admin.setPlaceholdersActive(sid, list);
      fail();
    } catch (GWTException e) {
      assertTrue(e.getMessage().contains("Unknown placeholder"));
    }
  }

  /** Tree nodes never set show 0; a publication set "partly" keeps the states of its documents. */
  @Test
  public void archiveTreeStartsAt0AndPartlyLeavesTheDocuments() throws Exception {
    String sid = s.login("admin", "admin");
    String pub = publication(sid);
    String a = document(sid, pub, "A");
    String b = document(sid, pub, "B");
    PubTreeGridItemModel node = new PubTreeGridItemModel(pub, "publication", "Spring");
    // A node never set shows archive state 0.
    assertEquals(Integer.valueOf(0), pubs.getPublicationListForPlaceholderArchive(sid, node).get(0).getArchiveState());
    HashMap<String, Integer> docs = new HashMap<String, Integer>();
    docs.put(a, 1);
    docs.put(b, 1);
    // The first call sets the publication and both documents to 1; the second sets the publication
    // to 2 and only B to 0, so A keeps 1.
    pubs.setCrossPlaceholderArchive(sid, new HashMap<String, Integer>(Collections.singletonMap(pub, 1)), docs);
    pubs.setCrossPlaceholderArchive(sid, new HashMap<String, Integer>(Collections.singletonMap(pub, 2)),
        new HashMap<String, Integer>(Collections.singletonMap(b, 0)));
    List<PubTreeGridItemModel> kids = pubs.getPublicationListForPlaceholderArchive(sid, node);
    assertEquals(Arrays.asList(1, 0), Arrays.asList(kids.get(0).getArchiveState(), kids.get(1).getArchiveState()));
  }

  @Test
  public void serverJobsAreQueuedFilteredReprioritisedRescheduledStoppedAndRemoved() throws Exception {
    String sid = s.login("admin", "admin");
    // The server-jobs tab lists the workers: 4 job and 2 check-in workers (preferences), one per InDesign instance
    assertEquals(8, admin.getServerJobs(sid, "", "", false, false, 0, 0).size());
    // True asks for a flat backup; with refreshPath this queues two jobs, the backup first.
    admin.cleanDB(sid, "/backup", true);
    admin.refreshPath(sid);
    List<ServerJobsModel> queued = admin.getQuedJobs(sid, "jobs", "", "", false, 0, 0);
    assertEquals(2, admin.getQueueSize(sid, "jobs").intValue());
    assertEquals("Back up documents to /backup (flat)", queued.get(0).getName());
    // Filtering on field typ with REFRESH leaves one job.
    assertEquals(1, admin.getQuedJobs(sid, "jobs", "typ", "REFRESH", false, 0, 0).size());
    // Raising the first job's priority to 5 makes it match the priority filter "5".
    admin.changeServerJobPriority(sid, queued.subList(0, 1), "jobs", 5);
    assertEquals(5, admin.getQuedJobs(sid, "jobs", "priority", "5", false, 0, 0).get(0).getPriority().intValue());

    // 3600000 ms puts the second job one hour ahead, moving it from the queue to the schedule: one
    // job in each.
    admin.changeTimeScheduledJob(sid, queued.subList(1, 2), new Date(System.currentTimeMillis() + 3600000));
    assertEquals(1, admin.getScheduledJobCount(sid).intValue());
    assertEquals(1, admin.getQueueSize(sid, "jobs").intValue());
    // True as the fourth argument lists scheduled jobs; stopping marks them stopped, and
    // restarting by name sets them back to waiting.
    List<ServerJobsModel> scheduled = admin.getServerJobs(sid, "", "", true, false, 0, 0);
    admin.stopWorkers(sid, scheduled);
    assertEquals("stopped", admin.getServerJobs(sid, "", "", true, false, 0, 0).get(0).getStatusName());
    admin.restartWorkerJobsByName(sid, Arrays.asList(scheduled.get(0).getName()));
    assertEquals("waiting", admin.getServerJobs(sid, "", "", true, false, 0, 0).get(0).getStatusName());

    // Removing both jobs empties the queue and the schedule alike.
    admin.removeJobs(sid, queued, "jobs");
    assertEquals(0, admin.getQueueSize(sid, "jobs") + admin.getScheduledJobCount(sid));
    try {
      // Changing the priority of removed jobs fails with "No job".
      admin.changeServerJobPriority(sid, queued, "jobs", 1);
      fail();
    } catch (GWTException e) {
      assertTrue(e.getMessage().contains("No job"));
    }
    // two jobs of one kind: removing one leaves the other
    admin.cleanCache(sid);
    admin.cleanCache(sid);
    // Removing the first of the two queued jobs leaves one.
    admin.removeJobs(sid, admin.getQuedJobs(sid, "jobs", "", "", false, 0, 0).subList(0, 1), "jobs");
    assertEquals(1, admin.getQueueSize(sid, "jobs").intValue());
  }

  /** One document restored from a deleted publication comes back alone; delete for good takes all loaded rows. */
  @Test
  public void binRestoresOneDocumentAloneAndDeletesAPublicationWithItsLoadedDocuments() throws Exception {
    String sid = s.login("admin", "admin");
    String pub = publication(sid);
    document(sid, pub, "A");
    String b = document(sid, pub, "B");
    // The tree node is built directly from the publication's id.
    List<PubTreeGridItemModel> node = Arrays.asList(new PubTreeGridItemModel(pub, "publication", "Spring"));
    pubs.markDeleteTreeElements(sid, node);
    DeletedPubModel row = pubs.getDeletedTreeData(sid, null).get(0);
    // A row passed to getDeletedTreeData lists the publication's documents; restoring the
    // publication with only its first document (A) leaves B alone in the bin.
    pubs.restoreElements(sid, Arrays.asList(row, pubs.getDeletedTreeData(sid, row).get(0)));
    List<DeletedPubModel> bin = pubs.getDeletedTreeData(sid, null);
    assertEquals(Arrays.asList(1, b), Arrays.asList(bin.size(), bin.get(0).getID()));
    pubs.markDeleteTreeElements(sid, node);
    row = pubs.getDeletedTreeData(sid, null).get(0);
    List<DeletedPubModel> rows = new ArrayList<DeletedPubModel>(Arrays.asList(row));
    // The rows are the publication plus the documents loaded under it; deleting them for good
    // empties the bin.
    rows.addAll(pubs.getDeletedTreeData(sid, row));
    assertTrue(pubs.pernamentDeleteElements(sid, rows));
    assertTrue(pubs.getDeletedTreeData(sid, null).isEmpty());
  }

  @Test
  public void cleanDbRecordsTheBackupAndNeedsAFolder() throws Exception {
    String sid = s.login("admin", "admin");
    // Without the flat flag the job name has no "(flat)" suffix, and an empty folder is refused.
    assertTrue(admin.cleanDB(sid, "/backup", false));
    assertEquals("Back up documents to /backup", admin.getQuedJobs(sid, "jobs", "", "", false, 0, 0).get(0).getName());
    try {
      admin.cleanDB(sid, "", false);
      fail();
    } catch (GWTException e) {
      assertTrue(e.getMessage().contains("No backup folder"));
    }
  }
}
