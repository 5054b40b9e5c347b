/*
 * Tests ImportServiceImpl end to end against beans built by StandIn. JUnit creates a new instance
 * per test method, so each test gets its own StandIn and servlet, and login() signs in before
 * each. The helpers profile() and importSet() build a data source, an import method, a profile and
 * import sets with tasks. The FileUpload and Download servlets are driven with StandIn requests to
 * upload task files and read the import result. The tests check listings, status changes, logs,
 * search filters, scheduling, deletes and DTD links, mostly through the "1"/"-1", TRUE/FALSE or
 * null results the service returns.
 */
package com.velmedex.importmodule.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velmedex.StandIn;
import com.velmedex.importmodule.client.model.DatasourceModel;
import com.velmedex.importmodule.client.model.DtdModel;
import com.velmedex.importmodule.client.model.ImpImpmethodModel;
import com.velmedex.importmodule.client.model.ImportSetModel;
import com.velmedex.importmodule.client.model.LogFromFileModel;
import com.velmedex.importmodule.client.model.ProfileModel;
import com.velmedex.importmodule.client.model.ProgressInfoModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.server.cometserver.Download;
import com.velmedex.server.cometserver.FileUpload;
import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;

import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** Import sets, data sources, import methods, profiles and DTDs through ImportServiceImpl. */
public class ImportServiceImplTest {

  private final StandIn s = new StandIn();
  private final ImportServiceImpl svc = s.servlet(ImportServiceImpl.class);
  private String sid;

  @Before
  public void login() throws Exception {
    sid = s.login("admin", "admin");
  }

  /** A target data source, an import method and a profile of client 1; returns the profile id. */
  private String profile(String name) {
    // An id of "-1" asks for an insert. The data source is flagged "1", which
    // getDatasource(...,"1") filters on in dataSourcesAreSavedListedAndDeleted.
    svc.insertChangeDatasource(sid, "-1", "Shop", "jdbc:x", "u", "p", "shopdb", "1", "MySQL", "de", "c");
    svc.insertChangeimpmethod(sid, "-1", "CSV", "a.Step1", "a.Step2", "a.Step3");
    // get(0) is the record just inserted only while the list holds nothing else, so profile() is
    // called at most once per test.
    String target = svc.getDatasource(sid, "", "").get(0).getId();
    String method = svc.getImpmethod(sid, "").get(0).getId();
    // Returns the new profile id as a string, for client "1".
    return svc.insertChangeProfile(sid, "-1", "1", "d", "2", "1", "imp", "task", "", "", target, method, "0", "",
        "0", "0", "", "", name);
  }

  /** An import set of the profile with one task reading file (no task when file is null). */
  private ImportSetModel importSet(String profileId, String description, String file, String startDate) {
    // Without a start date the flag is "1" and the set waits for startImport. With a date the flag
    // is "0" and the set is listed as SCHEDULED, as scheduledImportIsListedCancelledAndOnlyOnce
    // asserts.
    ImportSetModel set = svc.insertChangeImportSet(sid, "-1", description, "English", "1", "0",
        startDate == null ? "1" : "0", startDate, "", "Germany", profileId, "");
    if (file != null) {
      ProfileModel p = svc.getProfile(sid, profileId, "", "", "", false).get(0);
      // The task takes its import method and target data source from the profile. A "1" result
      // means it was saved.
      assertEquals("1", svc.insertChangeTask(sid, "-1", set.getId(), "", file, p.getImportMethodId(), "0", "",
          "task " + description, p.getTargetDataSourceId()));
    }
    return set;
  }

  @Test
  public void importSetsRunToTasksProgressAndLog() throws Exception {
    String profileId = profile("Products");
    ImportSetModel good = importSet(profileId, "spring", "products.csv", null);
    ImportSetModel noTask = importSet(profileId, "empty", null, null);
    // An unknown profile id makes the insert return null.
    assertNull(svc.insertChangeImportSet(sid, "-1", "x", "", "1", "0", "1", "", "", "", "999", ""));
    // The file as ImpFilePanel posts it, read by the import run
    s.servlet(FileUpload.class).doPost(StandIn.request("sessionID=" + sid + "&importSetID=" + good.getId(),
        "products.csv", "sku;name\n1;Soap\n".getBytes("UTF-8")), new StandIn.Answer().response);

    // The second start has no task to run and ends in Error, which the status check below asserts.
    svc.startImport(sid, good.getId());
    svc.startImport(sid, noTask.getId());

    // Sets are listed in insert order, so index 0 is good and index 1 is noTask.
    List<ImportSetModel> sets = svc.getImportSetList(sid, "", "-1", "");
    assertEquals(2, sets.size());
    assertEquals("Finished", sets.get(0).getStatus());
    assertEquals("Velmedex Retail", sets.get(0).getClientLabel());
    assertEquals("products.csv", sets.get(0).getFileName());
    assertEquals("Finished", sets.get(0).getImpTaskCollection().get(0).getStatus());
    assertEquals("Error", sets.get(1).getStatus());
    ProgressInfoModel[] progress = svc.getProgress(sid, "-1");
    assertEquals(2, progress.length);
    assertEquals(good.getId(), progress[0].getId());
    assertEquals(Boolean.TRUE, progress[0].getFinishFlag());
    List<LogFromFileModel> log = svc.getImportLogsFromFile(sid, good.getId(), -1);
    // -1 returns the whole log of five entries. The positive values used below return fewer
    // entries.
    assertEquals(5, log.size());
    // The uploaded content has 16 bytes: "sku;name\n" is 9 and "1;Soap\n" is 7.
    assertTrue(log.get(1).getLogData().contains("products.csv (16 bytes) read"));
    assertTrue(log.get(3).getLogData().contains("written to Shop"));
    StandIn.Answer csv = new StandIn.Answer();
    // The set id is passed Base64-encoded, with base64=true in the query.
    s.servlet(Download.class).doGet(StandIn.request("forImport=dHJ1ZQ==&id="
        + Base64.getEncoder().encodeToString(good.getId().getBytes("UTF-8")) + "&base64=true", null, null), csv.response);
    // The downloaded result has six CRLF-separated lines.
    assertEquals(6, csv.body.toString("UTF-8").split("\r\n").length);
    assertEquals(2, svc.getImportLogsFromFile(sid, good.getId(), 2).size());
    assertEquals("ERROR", svc.getImportLogsFromFile(sid, noTask.getId(), 1).get(0).getLogType());
    assertEquals(1, svc.getImpTask(sid, good.getId(), "").size());
    // The two startImport calls above leave two jobs in the queue.
    assertEquals(2, s.bean(PublishingPlannerFacadeLocal.class).getJobFromQueue(sid, "jobs", "typ", "import").size());
    // The task names a file that is never uploaded, so starting it ends in Error and the log says
    // so.
    ImportSetModel noFile = importSet(profileId, "no file", "missing.csv", null);
    svc.startImport(sid, noFile.getId());
    assertEquals("Error", svc.getImportSetList(sid, noFile.getId(), "-1", "").get(0).getStatus());
    assertTrue(svc.getImportLogsFromFile(sid, noFile.getId(), 2).get(0).getLogData().contains("missing.csv was not uploaded"));
  }

  @Test
  public void aStartAskedBeforeItsUploadRunsWhenTheFileArrives() throws Exception {
    ImportSetModel set = importSet(profile("Products"), "early start", "late.csv", null);
    // The start comes before the upload. The import runs once the upload arrives, so the set is
    // Finished without a second start.
    svc.startImport(sid, set.getId());
    s.servlet(FileUpload.class).doPost(StandIn.request("sessionID=" + sid + "&importSetID=" + set.getId(),
        "late.csv", "sku\n1\n".getBytes("UTF-8")), new StandIn.Answer().response);
    assertEquals("Finished", svc.getImportSetList(sid, set.getId(), "-1", "").get(0).getStatus());
    // 6 bytes: "sku\n" is 4 and "1\n" is 2.
    assertTrue(svc.getImportLogsFromFile(sid, set.getId(), 4).get(0).getLogData().contains("late.csv (6 bytes) read"));
  }

  @Test
  public void searchIsSavedAndFindsByStatusAndDescription() throws Exception {
    String profileId = profile("Products");
    ImportSetModel spring = importSet(profileId, "Spring catalogue", "a.csv", null);
    importSet(profileId, "Autumn catalogue", "b.csv", null);
    // Starting spring moves it out of Waiting, so only Autumn matches both criteria even though
    // "catal" occurs in both descriptions.
    svc.startImport(sid, spring.getId());
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("STATUS", "Waiting");
    params.put("description", "catal");
    // The third argument is the label under which the search is saved as an ImportBrowse filter.
    // It holds one position per parameter, two here.
    List<ImportSetModel> found = svc.getImportSetListFromSearch(sid, params, "STATUS=Waiting");
    assertEquals(1, found.size());
    assertEquals("Autumn catalogue", found.get(0).getDescription());
    assertEquals("STATUS=Waiting", svc.getFilters(sid, "ImportBrowse", "-1").get(0).get("label"));
    String filterId = svc.getFilters(sid, "ImportBrowse", "-1").get(0).getId();
    assertEquals(2, svc.getFiltersPos(sid, filterId).size());
    try {
      // The same search with an empty label throws GWTException.
      svc.getImportSetListFromSearch(sid, params, "");
      fail("a search needs a label");
    } catch (GWTException expected) {
      // refused
    }
  }

  @Test
  public void scheduledImportIsListedCancelledAndOnlyOnce() throws Exception {
    String profileId = profile("Products");
    // The start date makes this set SCHEDULED.
    ImportSetModel later = importSet(profileId, "later", "a.csv", "2099-01-01");
    ImportSetModel waiting = importSet(profileId, "waiting", "b.csv", null);
    // A start date the service cannot read makes the insert return null.
    assertNull(svc.insertChangeImportSet(sid, "-1", "bad", "", "1", "0", "0", "tomorrow", "", "", profileId, ""));
    assertEquals("SCHEDULED", svc.getImportSetList(sid, later.getId(), "-1", "").get(0).getStatus());
    // Scheduled sets are searched by a substring of the named column, so "lat" finds later and
    // "xyz" finds nothing.
    assertEquals(1, svc.getScheduledImports(sid, "description", "lat").size());
    assertEquals(0, svc.getScheduledImports(sid, "description", "xyz").size());

    assertEquals(Boolean.TRUE, svc.cancelImports(sid, Arrays.asList(later)));
    // The first stop succeeds. The second on the same set returns "-1", as does a start of an
    // unknown id.
    svc.stopImport(sid, waiting.getId());
    assertEquals("-1", svc.stopImport(sid, waiting.getId()));
    assertEquals("-1", svc.startImport(sid, "999"));
    // After the cancel no scheduled set is left. The stopped set shows Cancelled.
    assertEquals(0, svc.getScheduledImports(sid, "", "").size());
    assertEquals("Cancelled", svc.getImportSetList(sid, waiting.getId(), "-1", "").get(0).getStatus());
    try {
      // Cancelling the already cancelled set throws GWTException.
      svc.cancelImports(sid, Arrays.asList(later));
      fail("a cancelled import cannot be cancelled again");
    } catch (GWTException expected) {
      // refused
    }
  }

  @Test
  public void logsImportSetsAndTargetDataAreDeleted() throws Exception {
    String profileId = profile("Products");
    ImportSetModel a = importSet(profileId, "a", "a.csv", null);
    ImportSetModel b = importSet(profileId, "b", "b.csv", null);
    svc.startImport(sid, a.getId());
    // "shopdb" is the database name given to the data source in profile(). The delete logs a line
    // about inactive data in the log of the started set. An unknown name returns "-1".
    assertEquals("1", svc.deleteFromTargetDB(sid, "shopdb", "-1", "true"));
    assertTrue(svc.getImportLogsFromFile(sid, a.getId(), 1).get(0).getLogData().contains("inactive data"));
    assertEquals("-1", svc.deleteFromTargetDB(sid, "nodb", "-1", "false"));

    // Empties the log but keeps the set, which deleteImportSets then removes together with b.
    svc.deleteImportlog(sid, Arrays.asList(a));
    assertEquals(0, svc.getImportLogsFromFile(sid, a.getId(), -1).size());
    assertEquals("1", svc.deleteImportSets(sid, Arrays.asList(a.getId(), b.getId()), "", "", ""));
    assertEquals(0, svc.getImportSetList(sid, "", "-1", "").size());
    // Deleting an already deleted set returns "-1". Reading its log then throws.
    assertEquals("-1", svc.deleteImportSet(sid, a.getId(), "", "", ""));
    try {
      svc.getImportLogsFromFile(sid, a.getId(), -1);
      fail("the log of a deleted import set is gone");
    } catch (GWTException expected) {
      // refused
    }
  }

  @Test
  public void dataSourcesAreSavedListedAndDeleted() {
    assertEquals("1", svc.insertChangeDatasource(sid, "-1", "Staging", "jdbc:a", "u", "p", "stage", "0", "MySQL",
        "de", "c"));
    assertEquals("1", svc.insertChangeDatasource(sid, "-1", "Shop", "jdbc:b", "u", "p", "shop", "1", "MySQL",
        "de", "c"));
    // An empty name is refused with "-1" and nothing is stored, so two data sources are listed.
    assertEquals("-1", svc.insertChangeDatasource(sid, "-1", "", "jdbc:c", "u", "p", "x", "0", "MySQL", "de", "c"));
    List<DatasourceModel> all = svc.getDatasource(sid, "", "");
    assertEquals(2, all.size());
    // Filtering on "1" returns only Shop, the source saved with that flag.
    assertEquals("Shop", svc.getDatasource(sid, "", "1").get(0).getName());
    // Editing by id renames Staging, the first listed, while the rest stays the same.
    assertEquals("1", svc.insertChangeDatasource(sid, all.get(0).getId(), "Staging 2", "jdbc:a", "u", "p",
        "stage", "0", "MySQL", "de", "c"));
    assertEquals("Staging 2", svc.getDatasource(sid, all.get(0).getId(), "").get(0).getName());
    assertEquals("1", svc.deleteDatasource(sid, Arrays.asList(all.get(0).getId(), all.get(1).getId())));
    assertEquals(0, svc.getDatasource(sid, "", "").size());
  }

  @Test
  public void dataSourcePasswordsAreNotListedAndABlankOneOnAnEditKeepsTheStoredOne() throws Exception {
    svc.insertChangeDatasource(sid, "-1", "Shop", "jdbc:b", "u", "secret", "shop", "1", "MySQL", "de", "c");
    DatasourceModel d = svc.getDatasource(sid, "", "").get(0);
    // The listing returns the password as an empty string.
    assertEquals("", d.getPassword());
    // An edit with an empty password leaves the stored one in place, as the facade read below
    // shows.
    assertEquals("1", svc.insertChangeDatasource(sid, d.getId(), "Shop 2", "jdbc:b", "u", "", "shop", "1", "MySQL",
        "de", "c"));
    assertEquals("secret", s.bean(PublishingPlannerFacadeLocal.class).getDatasource(sid, d.getId(), "")[0].getPassword());
  }

  @Test
  public void importMethodsAreSavedListedAndDeleted() {
    assertEquals("1", svc.insertChangeimpmethod(sid, "-1", "CSV", "a.S1", "a.S2", "a.S3"));
    assertEquals("1", svc.insertChangeimpmethod(sid, "-1", "XML", "b.S1", "b.S2", "b.S3"));
    // An empty name is refused with "-1".
    assertEquals("-1", svc.insertChangeimpmethod(sid, "-1", "", "c.S1", "c.S2", "c.S3"));
    List<ImpImpmethodModel> all = svc.getImpmethod(sid, "");
    assertEquals(2, all.size());
    assertEquals("1", svc.insertChangeimpmethod(sid, all.get(1).getId(), "XML 2", "b.S1", "b.S2", "b.S3"));
    assertEquals("XML 2", svc.getImpmethod(sid, all.get(1).getId()).get(0).getName());
    // The first delete succeeds. Deleting the same id again returns "-1".
    assertEquals("1", svc.deleteImpmethod(sid, all.get(0).getId()));
    assertEquals(1, svc.getImpmethod(sid, "").size());
    assertEquals("-1", svc.deleteImpmethod(sid, all.get(0).getId()));
  }

  @Test
  public void profilesCarryClientCountryLanguageAndDtd() {
    String first = profile("Products");
    // A second profile for client "2", with no target data source or import method.
    String second = svc.insertChangeProfile(sid, "-1", "2", "d", "1", "3", "imp", "task", "", "", "", "", "0", "",
        "0", "1", "", "", "Prices");
    // Client "0" is refused with "-1".
    assertEquals("-1", svc.insertChangeProfile(sid, "-1", "0", "d", "1", "1", "", "", "", "", "", "", "0", "", "0",
        "0", "", "", "No client"));
    DtdModel dtd = svc.insertUpdateDtd(sid, "-1", "products.dtd", "<!ELEMENT p ANY>");
    assertEquals(Boolean.TRUE, svc.insertUpdateDtdXprofile(sid, dtd.getId(), first));

    // Profiles are listed in insert order, so index 0 is the one from profile(). Its labels come
    // from the linked client, country, language, method, data source and DTD.
    List<ProfileModel> all = svc.getProfile(sid, "", "", "", "", false);
    assertEquals(2, all.size());
    ProfileModel p = all.get(0);
    assertEquals("Velmedex Retail", p.getClientLabel());
    assertEquals("English", p.getImpLanguageName());
    assertEquals("Germany", p.getImpCountryName());
    assertEquals("CSV", p.getImportMethodName());
    assertEquals("Shop", p.getTargetSourceName());
    assertEquals("products.dtd", p.getDtdName());
    assertEquals(Integer.valueOf(1), all.get(1).getImpStartImm());
    // A profile without a linked DTD shows "-" as its DTD name.
    assertEquals("-", all.get(1).getDtdName());
    assertEquals(1, svc.getProfile(sid, "", "2", "", "", false).size());
    // A data source or import method still used by a profile cannot be deleted, so both calls
    // return "-1".
    assertEquals("-1", svc.deleteDatasource(sid, Arrays.asList(p.getTargetDataSourceId())));
    assertEquals("-1", svc.deleteImpmethod(sid, p.getImportMethodId()));

    // Unlinking the DTD returns the first profile's DTD name to "-". Deleting the second profile
    // needs its client "2".
    assertEquals(Boolean.TRUE, svc.deleteDtdXProfile(sid, first));
    assertEquals("-", svc.getProfile(sid, first, "", "", "", false).get(0).getDtdName());
    assertEquals("1", svc.deleteProfile(sid, second, "2"));
    assertEquals(1, svc.getProfile(sid, "", "", "", "", false).size());
  }

  @Test
  public void dtdsAreSavedListedAndDeletedWithTheirProfileLinks() {
    String profileId = profile("Products");
    DtdModel a = svc.insertUpdateDtd(sid, "-1", "a.dtd", "<!ELEMENT a ANY>");
    DtdModel b = svc.insertUpdateDtd(sid, "-1", "b.dtd", "<!ELEMENT b ANY>");
    // An empty DTD name makes the insert return null.
    assertNull(svc.insertUpdateDtd(sid, "-1", "", "<!ELEMENT c ANY>"));
    // With true the list holds three entries for the two DTDs saved here. With false it lists only
    // saved DTDs, one after the delete below.
    assertEquals(3, svc.getDtd(sid, "", true).size());
    assertEquals("b2.dtd", svc.insertUpdateDtd(sid, b.getId(), "b2.dtd", "x").getDtdName());
    assertEquals("b2.dtd", svc.getDtd(sid, b.getId(), false).get(0).getDtdName());
    // Linking an unknown DTD id returns FALSE.
    assertEquals(Boolean.FALSE, svc.insertUpdateDtdXprofile(sid, "999", profileId));
    svc.insertUpdateDtdXprofile(sid, a.getId(), profileId);

    // Deleting DTD a, with "-1" in the list as well, returns TRUE. It also drops the profile link,
    // so the profile's DTD id reads "-1". A second delete of a returns FALSE.
    assertEquals(Boolean.TRUE, svc.deleteDtd(sid, Arrays.asList(a.getId(), "-1")));
    assertEquals(1, svc.getDtd(sid, "", false).size());
    assertEquals("-1", svc.getProfile(sid, profileId, "", "", "", false).get(0).getDtdId());
    assertEquals(Boolean.FALSE, svc.deleteDtd(sid, Arrays.asList(a.getId())));
  }

  @Test
  public void anUnknownSessionIsRefused() {
    try {
      // An unknown session is reported in three ways. Listing import sets throws GWTException,
      // inserting a method returns "-1", and listing clients returns an empty list.
      svc.getImportSetList("nosession", "", "-1", "");
      fail("unknown session");
    } catch (GWTException expected) {
      // refused
    }
    assertEquals("-1", svc.insertChangeimpmethod("nosession", "-1", "CSV", "", "", ""));
    assertEquals(0, svc.getClient("nosession", "", "", false).size());
  }
}
