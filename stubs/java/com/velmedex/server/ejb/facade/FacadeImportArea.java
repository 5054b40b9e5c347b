// Stand-in for the publishing server: facade methods for import sets, data sources, import methods, profiles, DTDs, kept in memory.
package com.velmedex.server.ejb.facade;

import com.priint.pubserver.parameterparser.ReflectionAPIUtils;
import com.velmedex.planning.ejb.gui.Translations;
import com.velmedex.planning.ejb.translations.TranslationsMap;
import com.velmedex.server.ejb.connection.SessionInfo;
import com.velmedex.server.entities.stagingarea.ImpDtd;
import com.velmedex.server.entities.stagingarea.ImpDtdxprofile;
import com.velmedex.server.entities.stagingarea.ImpImportset;
import com.velmedex.server.entities.stagingarea.ImpTask;
import com.velmedex.server.entities.stagingarea.result.ClientResult;
import com.velmedex.server.entities.stagingarea.result.CountriesResult;
import com.velmedex.server.entities.stagingarea.result.FiltersPosResult;
import com.velmedex.server.entities.stagingarea.result.FiltersResult;
import com.velmedex.server.entities.stagingarea.result.ImpDatasourceResult;
import com.velmedex.server.entities.stagingarea.result.ImpImpmethodResult;
import com.velmedex.server.entities.stagingarea.result.ImpImportsetResult;
import com.velmedex.server.entities.stagingarea.result.ImpProfileResult;
import com.velmedex.server.entities.stagingarea.result.ImpTaskResult;
import com.velmedex.server.entities.stagingarea.result.ImportLogFromFile;
import com.velmedex.server.entities.stagingarea.result.LanguagesResult;
import com.velmedex.server.exception.ServerException;
import com.velmedex.server.utils.ProgressInfo;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import javax.annotation.PostConstruct;

/**
 * Staging-area data: clients, countries and languages from standin/import.properties; data
 * sources, import methods, profiles (each with at most one DTD), DTDs, search filters and import
 * sets with their tasks, uploaded files, log and progress in memory. Starting an import runs it at
 * once, recorded as a server job: every task reads the file uploaded for it (CometServer/FileUpload)
 * into the staging area, checks it and writes it to its target data source (log lines), or fails
 * without an uploaded file or target; a start that failed for want of files runs again when they
 * have all been uploaded. An import set with a start date and no immediate start is
 * scheduled and runs when it is read after that date.
 */
public abstract class FacadeImportArea extends FacadeWorkflowArea {

    private static final String DATE = "yyyy-MM-dd HH:mm:ss";
    private static final String[] START_DATES = {"yyyy-MM-dd HH:mm", "yyyy-MM-dd", "dd.MM.yyyy HH:mm", "dd.MM.yyyy"};
    private static final String WAITING = "Waiting";
    private static final String SCHEDULED = "SCHEDULED";
    private static final String FINISHED = "Finished";
    private static final String ERROR = "Error";
    private static final String CANCELLED = "Cancelled";
    private static final List<String> TEXT_COLUMNS = Arrays.asList("language", "country", "description");

    private final Map<String, String> clients = new LinkedHashMap<String, String>();
    private final Map<String, String> countries = new LinkedHashMap<String, String>();
    private final Map<String, String> languages = new LinkedHashMap<String, String>();
    private final Map<String, ImpDatasourceResult> datasources = new LinkedHashMap<String, ImpDatasourceResult>();
    private final Map<String, ImpImpmethodResult> methods = new LinkedHashMap<String, ImpImpmethodResult>();
    private final Map<String, ImpProfileResult> profiles = new LinkedHashMap<String, ImpProfileResult>();
    private final Map<String, ImpDtd> dtds = new LinkedHashMap<String, ImpDtd>();
    /** Profile id to the id of its DTD. */
    private final Map<String, String> profileDtds = new LinkedHashMap<String, String>();
    private final Map<String, FiltersResult> filters = new LinkedHashMap<String, FiltersResult>();
    private final List<FiltersPosResult> filterPositions = new ArrayList<FiltersPosResult>();
    private final Map<String, ImportSet> importSets = new LinkedHashMap<String, ImportSet>();
    /** The planner plugin's translations, read on first use. */
    private TranslationsMap translations;

    /** An import set with what the facade keeps beside its result bean. */
    private static final class ImportSet {
        private final ImpImportsetResult result = new ImpImportsetResult();
        private String profileId;
        private String publicationId;
        /** When a scheduled import runs; null when it is not scheduled. */
        private Date due;
        private final List<ImpTaskResult> tasks = new ArrayList<ImpTaskResult>();
        private final List<ImportLogFromFile> log = new ArrayList<ImportLogFromFile>();
        /** The files uploaded for the import set, by file name. */
        private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        /** Progress of the last run or cancel; null before. */
        private ProgressInfo progress;
        /** Whether the last start asked (importSchedule) found files missing: their upload runs the set. */
        private boolean startAsked;
    }

    /** Reads standin/import.properties: client.&lt;id&gt;, country.&lt;id&gt;, language.&lt;id&gt;. */
    @PostConstruct
    private void loadImportSeed() {
        Properties seed = new Properties();
        try (InputStream in = FacadeImportArea.class.getResourceAsStream("/standin/import.properties")) {
            seed.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (String key : new TreeSet<String>(seed.stringPropertyNames())) {
            String id = key.substring(key.indexOf('.') + 1);
            (key.startsWith("client.") ? clients : key.startsWith("country.") ? countries : languages).put(id, seed.getProperty(key));
        }
    }

    @Override
    public ClientResult[] getClient(String sessionID, String id, String flag) throws ServerException {
        checkSession(sessionID);
        List<ClientResult> result = new ArrayList<ClientResult>();
        for (Map.Entry<String, String> e : clients.entrySet()) {
            if (blank(id) || id.equals(e.getKey())) {
                ClientResult client = new ClientResult();
                client.setId(e.getKey());
                client.setLabel(e.getValue());
                result.add(client);
            }
        }
        return result.toArray(new ClientResult[0]);
    }

    @Override
    public CountriesResult[] getCountry(String sessionID, String id) throws ServerException {
        checkSession(sessionID);
        List<CountriesResult> result = new ArrayList<CountriesResult>();
        for (Map.Entry<String, String> e : countries.entrySet()) {
            if (blank(id) || id.equals(e.getKey())) {
                CountriesResult country = new CountriesResult();
                country.setId(e.getKey());
                country.setLabel(e.getValue());
                result.add(country);
            }
        }
        return result.toArray(new CountriesResult[0]);
    }

    @Override
    public LanguagesResult[] getLanguage(String sessionID, String id) throws ServerException {
        checkSession(sessionID);
        List<LanguagesResult> result = new ArrayList<LanguagesResult>();
        for (Map.Entry<String, String> e : languages.entrySet()) {
            if (blank(id) || id.equals(e.getKey())) {
                LanguagesResult language = new LanguagesResult();
                language.setId(e.getKey());
                language.setLanguage(e.getValue());
                result.add(language);
            }
        }
        return result.toArray(new LanguagesResult[0]);
    }

    /** The text of a key in the session's language from the planner plugin, else the key. */
    @Override
    public String getTranslation(String sessionID, String key) throws ServerException {
        SessionInfo session = checkSession(sessionID);
        if (translations == null) {
            translations = new TranslationsMap((Translations) ReflectionAPIUtils.callPluginMethod(
                    "com.priint.pubserver.plugins.priintplanner.PriintPlannerPlugin", "getTranslations", new Object[0]));
        }
        String text = translations.getTranslation(key, session.getLanguage());
        return text != null ? text : key;
    }

    /** Data sources by id (blank: all), only import ("0") or export ("1") ones unless export is blank. */
    @Override
    public ImpDatasourceResult[] getDatasource(String sessionID, String id, String export) throws ServerException {
        checkSession(sessionID);
        List<ImpDatasourceResult> result = new ArrayList<ImpDatasourceResult>();
        for (ImpDatasourceResult d : select(datasources, id)) {
            if (blank(export) || d.getImpExp() == flag(export)) {
                result.add(d);
            }
        }
        return result.toArray(new ImpDatasourceResult[0]);
    }

    @Override
    public void insertChangeDatasource(String sessionID, String id, String name, String connectionString, String user,
            String password, String dbName, String impExp, String connectionType, String clientLanguage, String client) {
        SessionInfo session = session(sessionID);
        if (blank(name) || blank(dbName)) {
            throw new IllegalArgumentException("A data source needs a name and a database");
        }
        ImpDatasourceResult d = datasources.get(id);
        if (d == null) {
            d = new ImpDatasourceResult();
            d.setId(newIdFor(id, "data source"));
            d.setCreatedby(session.getLogin());
            d.setCreatedon(timestamp());
            datasources.put(d.getId(), d);
        }
        d.setName(name);
        d.setConnectionString(connectionString);
        d.setUser(user);
        d.setPassword(password);
        d.setDbName(dbName);
        d.setImpExp(flag(impExp));
        d.setConnectionType(connectionType);
        d.setClientLanguage(clientLanguage);
        d.setClient(client);
        d.setUpdatedby(session.getLogin());
        d.setUpdatedon(timestamp());
    }

    /** Removes a data source that no profile uses. */
    @Override
    public void deleteDatasource(String sessionID, String id) {
        session(sessionID);
        found(datasources, id, "data source");
        for (ImpProfileResult p : profiles.values()) {
            if (id.equals(p.getDataSourceId()) || id.equals(p.getTargetDataSourceId())) {
                throw new IllegalArgumentException("Data source " + id + " is used by profile " + p.getLabel());
            }
        }
        datasources.remove(id);
    }

    @Override
    public ImpImpmethodResult[] getImpmethod(String sessionID, String id) throws ServerException {
        checkSession(sessionID);
        return select(methods, id).toArray(new ImpImpmethodResult[0]);
    }

    @Override
    public void insertChangeimpmethod(String sessionID, String id, String name, String step1class, String step2class,
            String step3class) {
        SessionInfo session = session(sessionID);
        if (blank(name)) {
            throw new IllegalArgumentException("An import method needs a name");
        }
        ImpImpmethodResult m = methods.get(id);
        if (m == null) {
            m = new ImpImpmethodResult();
            m.setId(newIdFor(id, "import method"));
            m.setCreatedon(timestamp());
            methods.put(m.getId(), m);
        }
        m.setName(name);
        m.setStep1class(step1class);
        m.setStep2class(step2class);
        m.setStep3class(step3class);
        m.setUpdatedby(session.getLogin());
    }

    /** Removes an import method that no profile uses. */
    @Override
    public void deleteImpmethod(String sessionID, String id) {
        session(sessionID);
        found(methods, id, "import method");
        for (ImpProfileResult p : profiles.values()) {
            if (id.equals(p.getImportMethodId())) {
                throw new IllegalArgumentException("Import method " + id + " is used by profile " + p.getLabel());
            }
        }
        methods.remove(id);
    }

    /** Profiles by id, client and (source or target) data source, each blank for all. */
    @Override
    public ImpProfileResult[] getProfile(String sessionID, String id, String clientId, String datasource, String flag)
            throws ServerException {
        checkSession(sessionID);
        List<ImpProfileResult> result = new ArrayList<ImpProfileResult>();
        for (ImpProfileResult p : select(profiles, id)) {
            if ((blank(clientId) || clientId.equals(p.getClientId())) && (blank(datasource)
                    || datasource.equals(p.getDataSourceId()) || datasource.equals(p.getTargetDataSourceId()))) {
                p.setClientLabel(clients.get(p.getClientId()));
                p.setDataSourceName(datasourceName(p.getDataSourceId()));
                p.setTargetSourceName(datasourceName(p.getTargetDataSourceId()));
                ImpImpmethodResult m = methods.get(p.getImportMethodId());
                p.setImportMethodName(m != null ? m.getName() : "");
                result.add(p);
            }
        }
        return result.toArray(new ImpProfileResult[0]);
    }

    /** Saves a profile of a known client with a name, and returns its id. */
    @Override
    public String insertChangeProfile(String sessionID, String id, String clientId, String description,
            String impLanguage, String impCountry, String impDescription, String taskName, String fileName,
            String dataSourceId, String targetDataSourceId, String importMethodId, String sort, String status,
            String impDependentTask, String impStartImm, String startDate, String startTime, String label) {
        SessionInfo session = session(sessionID);
        if (blank(label) || !clients.containsKey(clientId)) {
            throw new IllegalArgumentException("A profile needs a name and a known client");
        }
        ImpProfileResult p = profiles.get(id);
        if (p == null) {
            p = new ImpProfileResult();
            p.setId(newIdFor(id, "profile"));
            p.setCreatedby(session.getLogin());
            p.setCreatedon(timestamp());
            profiles.put(p.getId(), p);
        }
        p.setClientId(clientId);
        p.setDescription(description);
        p.setImpLanguage(impLanguage);
        p.setImpCountry(impCountry);
        p.setImpDescription(impDescription);
        p.setTaskName(taskName);
        p.setFileName(fileName);
        p.setDataSourceId(dataSourceId);
        p.setTargetDataSourceId(targetDataSourceId);
        p.setImportMethodId(importMethodId);
        p.setSort(number(sort));
        p.setStatus(status);
        p.setImpDependentTask(number(impDependentTask).toString());
        p.setImpStartImm(flag(impStartImm) ? "1" : "0");
        p.setStartDate(startDate);
        p.setStartTime(startTime);
        p.setLabel(label);
        p.setUpdatedby(session.getLogin());
        p.setUpdatedon(timestamp());
        return p.getId();
    }

    @Override
    public void deleteProfile(String sessionID, String id, String clientId) {
        session(sessionID);
        found(profiles, id, "profile");
        profiles.remove(id);
        profileDtds.remove(id);
    }

    @Override
    public ImpDtd[] getImpDtd(String sessionID, String id) throws ServerException {
        checkSession(sessionID);
        return select(dtds, id).toArray(new ImpDtd[0]);
    }

    /** Saves a DTD with a name and returns its id. */
    @Override
    public String insertChangeImpDtd(String sessionID, String id, String dtdName, String dtd) throws ServerException {
        checkSession(sessionID);
        if (blank(dtdName)) {
            throw new ServerException("A DTD needs a name");
        }
        ImpDtd d = dtds.get(id);
        if (d == null) {
            if (!blank(id) && !"-1".equals(id)) {
                throw new ServerException("Unknown DTD [" + id + "]");
            }
            d = new ImpDtd();
            d.setId(newId());
            dtds.put(d.getId(), d);
        }
        d.setDtdName(dtdName);
        d.setDtd(dtd);
        return d.getId();
    }

    @Override
    public void deleteeImpDtd(String sessionID, String id) throws ServerException {
        checkSession(sessionID);
        if (dtds.remove(id) == null) {
            throw new ServerException("Unknown DTD [" + id + "]");
        }
    }

    /** The DTD links of a profile or of a DTD (blank: any). */
    @Override
    public ImpDtdxprofile[] getImpDtdXprofile(String sessionID, String profileId, String dtdId) {
        session(sessionID);
        List<ImpDtdxprofile> result = new ArrayList<ImpDtdxprofile>();
        for (Map.Entry<String, String> e : profileDtds.entrySet()) {
            if ((blank(profileId) || profileId.equals(e.getKey())) && (blank(dtdId) || dtdId.equals(e.getValue()))) {
                ImpDtdxprofile link = new ImpDtdxprofile();
                link.setDtdId(e.getValue());
                result.add(link);
            }
        }
        return result.toArray(new ImpDtdxprofile[0]);
    }

    /** Gives a profile its DTD, replacing the one it had. */
    @Override
    public void insertChangeImpDtdXprofile(String sessionID, String profileId, String dtdId) throws ServerException {
        checkSession(sessionID);
        if (!profiles.containsKey(profileId) || !dtds.containsKey(dtdId)) {
            throw new ServerException("Unknown profile [" + profileId + "] or DTD [" + dtdId + "]");
        }
        profileDtds.put(profileId, dtdId);
    }

    /** Removes the DTD links of a profile or of a DTD. */
    @Override
    public Boolean deleteImpDtdXprofile(String sessionID, String profileId, String dtdId) throws ServerException {
        checkSession(sessionID);
        if (blank(profileId) && blank(dtdId)) {
            throw new ServerException("A profile or a DTD is needed");
        }
        Iterator<Map.Entry<String, String>> links = profileDtds.entrySet().iterator();
        while (links.hasNext()) {
            Map.Entry<String, String> e = links.next();
            if ((blank(profileId) || profileId.equals(e.getKey())) && (blank(dtdId) || dtdId.equals(e.getValue()))) {
                links.remove();
            }
        }
        return Boolean.TRUE;
    }

    /** Saves a search filter (userName blank: the session's user) and returns it. */
    @Override
    public FiltersResult insertUpdateFilter(String sessionID, String id, String label, String description,
            String windowId, String userName) throws ServerException {
        SessionInfo session = checkSession(sessionID);
        if (blank(label)) {
            throw new ServerException("A filter needs a label");
        }
        FiltersResult f = filters.get(id);
        if (f == null) {
            if (!blank(id) && !"-1".equals(id)) {
                throw new ServerException("Unknown filter [" + id + "]");
            }
            f = new FiltersResult();
            f.setId(newId());
            f.setCreatedby(session.getLogin());
            f.setCreatedon(timestamp());
            filters.put(f.getId(), f);
        }
        f.setLabel(label);
        f.setDescription(description);
        f.setWindowId(windowId);
        f.setUserName(blank(userName) ? session.getLogin() : userName);
        f.setUpdatedby(session.getLogin());
        f.setUpdatedon(timestamp());
        return f;
    }

    @Override
    public void insertUpdateFilterPos(String sessionID, String id, String filtersId, String tableName,
            String columnName, String operator, String value, String sort, String description) {
        session(sessionID);
        found(filters, filtersId, "filter");
        FiltersPosResult pos = null;
        for (FiltersPosResult p : filterPositions) {
            pos = p.getId().equals(id) ? p : pos;
        }
        if (pos == null) {
            pos = new FiltersPosResult();
            pos.setId(newIdFor(id, "filter position"));
            filterPositions.add(pos);
        }
        pos.setFiltersId(filtersId);
        pos.setTableName(tableName);
        pos.setColumnName(columnName);
        pos.setOperator(operator);
        pos.setValue(value);
        pos.setSort(number(sort));
        pos.setDescription(description);
    }

    /** Filters of a window (blank: all) and user (blank or "-1": all users). */
    @Override
    public FiltersResult[] getFilters(String sessionID, String windowId, String userName) throws ServerException {
        checkSession(sessionID);
        List<FiltersResult> result = new ArrayList<FiltersResult>();
        for (FiltersResult f : filters.values()) {
            if ((blank(windowId) || windowId.equals(f.getWindowId()))
                    && (blank(userName) || "-1".equals(userName) || userName.equals(f.getUserName()))) {
                result.add(f);
            }
        }
        return result.toArray(new FiltersResult[0]);
    }

    @Override
    public FiltersPosResult[] getFilterPos(String sessionID, String filterId) throws ServerException {
        checkSession(sessionID);
        List<FiltersPosResult> result = new ArrayList<FiltersPosResult>();
        for (FiltersPosResult p : filterPositions) {
            if (blank(filterId) || filterId.equals(p.getFiltersId())) {
                result.add(p);
            }
        }
        return result.toArray(new FiltersPosResult[0]);
    }

    /**
     * Import sets by id (blank: all) that meet every position of a filter (blank or "-1": none):
     * STATUS, clientId, profileId and id equal the value, language, country and description contain
     * it, createdon lies in "today", "yesterday", "last week", "last month" or "last year".
     */
    @Override
    public ImpImportsetResult[] getImportSet(String sessionID, String id, String filterId) throws ServerException {
        checkSession(sessionID);
        runDueImports(sessionID);
        boolean filtered = !blank(filterId) && !"-1".equals(filterId);
        if (filtered && !filters.containsKey(filterId)) {
            throw new ServerException("Unknown filter [" + filterId + "]");
        }
        FiltersPosResult[] positions = getFilterPos(sessionID, filterId);
        List<ImpImportsetResult> result = new ArrayList<ImpImportsetResult>();
        for (ImportSet set : select(importSets, id)) {
            if (!filtered || matches(set, positions)) {
                result.add(result(set));
            }
        }
        return result.toArray(new ImpImportsetResult[0]);
    }

    @Override
    public ImpImportsetResult[] getImportSetForPublication(String sessionID, String publicationId)
            throws ServerException {
        checkSession(sessionID);
        List<ImpImportsetResult> result = new ArrayList<ImpImportsetResult>();
        for (ImportSet set : importSets.values()) {
            if (publicationId != null && publicationId.equals(set.publicationId)) {
                result.add(result(set));
            }
        }
        return result.toArray(new ImpImportsetResult[0]);
    }

    /**
     * Saves an import set of a known profile (its client unless another known one is given). A new
     * set waits for its start, or is scheduled for its start date (and time) if it does not start
     * immediately.
     */
    @Override
    public ImpImportsetResult insertChangeImportSet(String sessionID, String id, String description, String language,
            String client, String dependentTask, String startImm, String startDate, String startTime, String country,
            String profileId, String publicationId) throws ServerException {
        SessionInfo session = checkSession(sessionID);
        ImpProfileResult profile = profiles.get(profileId);
        if (profile == null) {
            throw new ServerException("Unknown profile [" + profileId + "]");
        }
        Date due = null;
        if (!flag(startImm) && !blank(startDate)) {
            due = startDate(startDate + (blank(startTime) ? "" : " " + startTime));
            if (due == null) {
                throw new ServerException("Not a start date: " + startDate + " " + startTime);
            }
        }
        ImportSet set = importSets.get(id);
        if (set == null) {
            if (!blank(id) && !"-1".equals(id)) {
                throw new ServerException("Unknown import set [" + id + "]");
            }
            set = new ImportSet();
            set.result.setId(newId());
            set.result.setCreatedby(session.getLogin());
            set.result.setCreatedon(timestamp());
            importSets.put(set.result.getId(), set);
        }
        ImpImportsetResult r = set.result;
        r.setDescription(description);
        r.setLanguage(language);
        r.setCountry(country);
        r.setClientId(clients.containsKey(client) ? client : profile.getClientId());
        r.setStartImm(flag(startImm));
        r.setStartDate(startDate);
        set.profileId = profileId;
        set.publicationId = blank(publicationId) ? set.publicationId : publicationId;
        if (set.progress == null) {
            set.due = due;
            r.setStatus(due != null ? SCHEDULED : WAITING);
        }
        return result(set);
    }

    /** Tasks of an import set (blank: all sets), by id (blank: all). */
    @Override
    public ImpTaskResult[] getTask(String sessionID, String importSetId, String id) throws ServerException {
        checkSession(sessionID);
        List<ImpTaskResult> result = new ArrayList<ImpTaskResult>();
        for (ImportSet set : select(importSets, importSetId)) {
            for (ImpTaskResult task : set.tasks) {
                if (blank(id) || id.equals(task.getId())) {
                    result.add(task);
                }
            }
        }
        return result.toArray(new ImpTaskResult[0]);
    }

    @Override
    public void insertChangeTask(String sessionID, String id, String importId, String dataSourceId, String fileName,
            String importMethodId, String sort, String status, String taskName, String targetSourceId) {
        SessionInfo session = session(sessionID);
        ImportSet set = found(importSets, importId, "import set");
        ImpTaskResult task = null;
        for (ImpTaskResult t : set.tasks) {
            task = t.getId().equals(id) ? t : task;
        }
        if (task == null) {
            task = new ImpTaskResult();
            task.setId(newIdFor(id, "task"));
            task.setCreatedby(session.getLogin());
            task.setCreatedon(timestamp());
            set.tasks.add(task);
        }
        task.setDataSourceId(dataSourceId);
        task.setFileName(fileName);
        task.setSort(number(sort));
        task.setStatus(blank(status) ? WAITING : status);
        task.setTaskName(taskName);
        task.setTargetSourceId(targetSourceId);
        task.setUpdatedby(session.getLogin());
        task.setUpdatedon(timestamp());
    }

    /**
     * Runs an import set now (for a publication, if one is given), in any state; without all its files
     * it ends in Error and runs again when the last of them is uploaded (attachImportFile).
     */
    @Override
    public void importSchedule(String sessionID, String importSetId, String publicationId) throws ServerException {
        checkSession(sessionID);
        ImportSet set = importSets.get(importSetId);
        if (set == null) {
            throw new ServerException("Unknown import set [" + importSetId + "]");
        }
        set.publicationId = blank(publicationId) ? set.publicationId : publicationId;
        run(sessionID, set);
        set.startAsked = !filesThere(set);
    }

    /** Cancels an import set that waits for its start or is scheduled. */
    @Override
    public void cancelImportJob(String sessionID, String importSetId) throws ServerException {
        SessionInfo session = checkSession(sessionID);
        ImportSet set = importSets.get(importSetId);
        if (set == null || !(WAITING.equals(set.result.getStatus()) || SCHEDULED.equals(set.result.getStatus()))) {
            throw new ServerException("No waiting or scheduled import [" + importSetId + "]");
        }
        set.due = null;
        set.result.setStatus(CANCELLED);
        log(set, "INFO", "Import cancelled by " + session.getLogin());
        set.progress = progress(importSetId, CANCELLED);
    }

    /** Progress of the import sets that ran or were cancelled, of all ("-1" or blank) or of one. */
    @Override
    public ProgressInfo[] getProgress(String sessionID, String importSetId) throws ServerException {
        checkSession(sessionID);
        runDueImports(sessionID);
        List<ProgressInfo> result = new ArrayList<ProgressInfo>();
        for (ImportSet set : importSets.values()) {
            if (set.progress != null && (blank(importSetId) || "-1".equals(importSetId)
                    || importSetId.equals(set.result.getId()))) {
                result.add(set.progress);
            }
        }
        return result.toArray(new ProgressInfo[0]);
    }

    /** The import sets scheduled for a later start. */
    @Override
    public List<ImpImportset> getScheduledimportSet(String sessionID) throws ServerException {
        checkSession(sessionID);
        runDueImports(sessionID);
        List<ImpImportset> result = new ArrayList<ImpImportset>();
        for (ImportSet set : importSets.values()) {
            if (SCHEDULED.equals(set.result.getStatus())) {
                ImpImportsetResult r = result(set);
                ImpImportset scheduled = new ImpImportset();
                scheduled.setId(r.getId());
                scheduled.setClientId(r.getClientId());
                scheduled.setCountry(r.getCountry());
                scheduled.setLanguage(r.getLanguage());
                scheduled.setDescription(r.getDescription());
                scheduled.setCreatedby(r.getCreatedby());
                scheduled.setCreatedon(r.getCreatedon());
                scheduled.setStartImm(r.getStartImm());
                scheduled.setImpTaskCollection(r.getImpTaskCollection());
                result.add(scheduled);
            }
        }
        return result;
    }

    /** The log of an import set: all lines (rows &lt; 0) or the last rows lines. */
    @Override
    public ImportLogFromFile[] getImportLogsFromFile(String sessionID, String importSetId, int rows)
            throws ServerException {
        checkSession(sessionID);
        ImportSet set = importSets.get(importSetId);
        if (set == null) {
            throw new ServerException("Unknown import set [" + importSetId + "]");
        }
        int from = rows < 0 ? 0 : Math.max(0, set.log.size() - rows);
        return set.log.subList(from, set.log.size()).toArray(new ImportLogFromFile[0]);
    }

    /** The log of an import set, or null for an unknown one (CometServer/Download, which carries no session). */
    @Override
    public ImportLogFromFile[] getImportLog(String importSetId) {
        ImportSet set = importSets.get(importSetId);
        return set != null ? set.log.toArray(new ImportLogFromFile[0]) : null;
    }

    /**
     * Attaches a file uploaded through CometServer/FileUpload to an import set; a file of the same name is
     * replaced. A set whose start was asked before its files were there runs once they all are.
     */
    @Override
    public void attachImportFile(String sessionID, String importSetId, String fileName, byte[] content)
            throws ServerException {
        checkSession(sessionID);
        ImportSet set = importSets.get(importSetId);
        if (set == null) {
            throw new ServerException("Unknown import set [" + importSetId + "]");
        }
        set.files.put(fileName, content);
        if (set.startAsked && filesThere(set)) {
            importSchedule(sessionID, importSetId, null);
        }
    }

    @Override
    public void deleteImportlog(String sessionID, String importSetId) throws ServerException {
        checkSession(sessionID);
        ImportSet set = importSets.get(importSetId);
        if (set == null) {
            throw new ServerException("Unknown import set [" + importSetId + "]");
        }
        set.log.clear();
    }

    /** Removes an import set with its tasks and log, and its data in the target databases if asked. */
    @Override
    public void deleteImportSet(String sessionID, String id, String deleteData, String deleteFromTargetDB,
            String deleteOnlyInactive) {
        session(sessionID);
        ImportSet set = found(importSets, id, "import set");
        for (ImpTaskResult task : set.tasks) {
            if (flag(deleteFromTargetDB) && datasourceDb(task.getTargetSourceId()) != null) {
                deleteFromTargetDB(sessionID, datasourceDb(task.getTargetSourceId()), id, deleteOnlyInactive);
            }
        }
        importSets.remove(id);
    }

    /**
     * Records the deletion of imported data (of one import set, or of all: "-1") from the database
     * of a data source as a server job, and logs it in the import sets that wrote there.
     */
    @Override
    public void deleteFromTargetDB(String sessionID, String dbName, String importSetId, String onlyInactive) {
        session(sessionID);
        String target = null;
        for (ImpDatasourceResult d : datasources.values()) {
            target = d.getDbName().equals(dbName) ? d.getId() : target;
        }
        if (target == null) {
            throw new IllegalArgumentException("No data source with database [" + dbName + "]");
        }
        boolean all = blank(importSetId) || "-1".equals(importSetId);
        List<ImportSet> sets = all ? new ArrayList<ImportSet>(importSets.values())
                : Arrays.asList(found(importSets, importSetId, "import set"));
        String what = (flag(onlyInactive) ? "inactive data of " : "data of ") + (all ? "all imports" : "import " + importSetId);
        recordServerJob(sessionID, "deleteFromTargetDB", null, null, "Delete " + what + " from " + dbName);
        for (ImportSet set : sets) {
            for (ImpTaskResult task : set.tasks) {
                if (target.equals(task.getTargetSourceId())) {
                    log(set, "INFO", "Task " + task.getTaskName() + ": " + what + " deleted from " + dbName);
                }
            }
        }
    }

    /** Runs the scheduled import sets whose start has come. */
    private void runDueImports(String sessionID) {
        Date now = new Date();
        for (ImportSet set : importSets.values()) {
            if (set.due != null && !set.due.after(now)) {
                run(sessionID, set);
            }
        }
    }

    /** One run of an import set, recorded as a server job; it ends Finished, or Error if a task fails. */
    private void run(String sessionID, ImportSet set) {
        ImpImportsetResult r = set.result;
        set.due = null;
        recordServerJob(sessionID, "import", set.publicationId, null, "Import " + r.getId() + " " + r.getDescription());
        log(set, "INFO", "Import " + r.getId() + " started");
        boolean ok = !set.tasks.isEmpty();
        if (!ok) {
            log(set, "ERROR", "The import set has no task");
        }
        for (ImpTaskResult task : set.tasks) {
            String target = datasourceName(task.getTargetSourceId());
            String prefix = "Task " + task.getTaskName() + ": ";
            byte[] file = set.files.get(task.getFileName());
            if (file == null || blank(target)) {
                log(set, "ERROR", prefix + (blank(target) ? "no target data source" : blank(task.getFileName())
                        ? "no file to import" : "file " + task.getFileName() + " was not uploaded"));
                task.setStatus(ERROR);
                ok = false;
            } else {
                log(set, "INFO", prefix + "step 1, " + task.getFileName() + " (" + file.length
                        + " bytes) read into the staging area");
                log(set, "INFO", prefix + "step 2, data checked in the staging area");
                log(set, "INFO", prefix + "step 3, data written to " + target);
                task.setStatus(FINISHED);
            }
            task.setUpdatedon(timestamp());
        }
        r.setStatus(ok ? FINISHED : ERROR);
        r.setLastRun(timestamp());
        log(set, ok ? "INFO" : "ERROR", "Import " + r.getId() + " " + r.getStatus());
        set.progress = progress(r.getId(), r.getStatus());
    }

    /** Whether the files of all tasks of an import set have been uploaded. */
    private static boolean filesThere(ImportSet set) {
        for (ImpTaskResult task : set.tasks) {
            if (!set.files.containsKey(task.getFileName())) {
                return false;
            }
        }
        return true;
    }

    private static ProgressInfo progress(String id, String label) {
        ProgressInfo progress = new ProgressInfo();
        progress.setID(id);
        progress.setProgressLabel(label);
        progress.setProgressPercent(100f);
        progress.setFinished(Boolean.TRUE);
        return progress;
    }

    private static void log(ImportSet set, String type, String text) {
        ImportLogFromFile line = new ImportLogFromFile();
        line.setIndex(set.log.size() + 1);
        line.setCreatedOn(timestamp());
        line.setLogType(type);
        line.setLogData(text);
        set.log.add(line);
    }

    /** The result bean of an import set with its client label and tasks filled in. */
    private ImpImportsetResult result(ImportSet set) {
        ImpImportsetResult r = set.result;
        r.setClientLabel(clients.get(r.getClientId()));
        List<ImpTask> tasks = new ArrayList<ImpTask>();
        for (ImpTaskResult t : set.tasks) {
            ImpTask task = new ImpTask();
            task.setId(t.getId());
            task.setTaskName(t.getTaskName());
            task.setFileName(t.getFileName());
            task.setStatus(t.getStatus());
            task.setCreatedby(t.getCreatedby());
            task.setCreatedon(t.getCreatedon());
            tasks.add(task);
        }
        r.setImpTaskCollection(tasks);
        return r;
    }

    private boolean matches(ImportSet set, FiltersPosResult[] positions) {
        ImpImportsetResult r = set.result;
        for (FiltersPosResult pos : positions) {
            String column = pos.getColumnName();
            String value = pos.getValue() != null ? pos.getValue().toLowerCase() : "";
            String field = "STATUS".equals(column) ? r.getStatus() : "clientId".equals(column) ? r.getClientId()
                    : "profileId".equals(column) ? set.profileId : "id".equals(column) ? r.getId()
                    : "language".equals(column) ? r.getLanguage() : "country".equals(column) ? r.getCountry()
                    : "description".equals(column) ? r.getDescription() : null;
            field = field != null ? field.toLowerCase() : null;
            boolean met = "createdon".equals(column) ? createdWithin(r.getCreatedon(), value)
                    : TEXT_COLUMNS.contains(column) ? field != null && field.contains(value) : value.equals(field);
            if (!met) {
                return false;
            }
        }
        return true;
    }

    protected static boolean createdWithin(String createdon, String range) {
        Calendar from = Calendar.getInstance();
        Date to = null;
        if ("today".equals(range) || "yesterday".equals(range)) {
            from.set(Calendar.HOUR_OF_DAY, 0);
            from.set(Calendar.MINUTE, 0);
            from.set(Calendar.SECOND, 0);
            from.set(Calendar.MILLISECOND, 0);
            if ("yesterday".equals(range)) {
                to = from.getTime();
                from.add(Calendar.DATE, -1);
            }
        } else if ("last week".equals(range)) {
            from.add(Calendar.DATE, -7);
        } else if ("last month".equals(range)) {
            from.add(Calendar.MONTH, -1);
        } else if ("last year".equals(range)) {
            from.add(Calendar.YEAR, -1);
        } else {
            return false;
        }
        Date created = parse(createdon, createdon != null && createdon.length() == 14 ? "yyyyMMddHHmmss" : DATE);
        return created != null && !created.before(from.getTime()) && (to == null || created.before(to));
    }

    private static Date startDate(String text) {
        for (String pattern : START_DATES) {
            Date date = parse(text, pattern);
            if (date != null) {
                return date;
            }
        }
        return null;
    }

    private static Date parse(String text, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        try {
            return text != null && text.trim().length() == pattern.length() ? format.parse(text.trim()) : null;
        } catch (ParseException e) {
            return null;
        }
    }

    private String datasourceName(String id) {
        ImpDatasourceResult d = datasources.get(id);
        return d != null ? d.getName() : "";
    }

    private String datasourceDb(String id) {
        ImpDatasourceResult d = datasources.get(id);
        return d != null ? d.getDbName() : null;
    }

    /** The signed-in session for methods that declare no ServerException. */
    private SessionInfo session(String sessionID) {
        try {
            return checkSession(sessionID);
        } catch (ServerException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** A new id for a record asked for with a blank or "-1" id; any other (unknown) id is refused. */
    private String newIdFor(String id, String what) {
        if (!blank(id) && !"-1".equals(id)) {
            throw new IllegalArgumentException("Unknown " + what + " [" + id + "]");
        }
        return newId();
    }

    private static <T> T found(Map<String, T> map, String id, String what) {
        T value = map.get(id);
        if (value == null) {
            throw new IllegalArgumentException("Unknown " + what + " [" + id + "]");
        }
        return value;
    }

    /** The records of a map with this id, or all for a blank id. */
    private static <T> List<T> select(Map<String, T> map, String id) {
        List<T> result = new ArrayList<T>();
        if (blank(id)) {
            result.addAll(map.values());
        } else if (map.containsKey(id)) {
            result.add(map.get(id));
        }
        return result;
    }

    private static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static boolean flag(String text) {
        return "1".equals(text) || "true".equalsIgnoreCase(text);
    }

    private static Integer number(String text) {
        return text != null && text.trim().matches("-?\\d{1,9}") ? Integer.valueOf(text.trim()) : Integer.valueOf(0);
    }

    private static String timestamp() {
        return new SimpleDateFormat(DATE).format(new Date());
    }
}
