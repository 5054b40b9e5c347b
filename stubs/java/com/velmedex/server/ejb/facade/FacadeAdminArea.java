// Stand-in for the publishing server: facade methods for users, roles, rights, persons, teams, preferences, sessions, connections, InDesign servers, placeholder archive, server jobs and mail recipients, kept in memory.
package com.velmedex.server.ejb.facade;

import com.priint.pubserver.comet3.entity.Action;
import com.priint.pubserver.comet3.entity.Actions;
import com.priint.pubserver.preferences.InDesignServer;
import com.priint.pubserver.preferences.ServerProperty;
import com.velmedex.cas.server.Result;
import com.velmedex.server.ejb.admin.PersistenceRecord;
import com.velmedex.server.ejb.admin.PoolRecord;
import com.velmedex.server.ejb.admin.RightRecord;
import com.velmedex.server.ejb.amf.input.SimpleRecordAMF;
import com.velmedex.server.ejb.cometData.result.ImportFileInfo;
import com.velmedex.server.ejb.cometData.result.PlaceholderArchive;
import com.velmedex.server.ejb.connection.SessionInfo;
import com.velmedex.server.ejb.document.DocumentInfo;
import com.velmedex.server.ejb.indesignserver.InDesignServerInstance;
import com.velmedex.server.ejb.indesignserver.InDesignServerInstanceInfo;
import com.velmedex.server.ejb.indesignserver.InDesignServerSettings;
import com.velmedex.server.entities.Accessrights;
import com.velmedex.server.entities.Accessrightxcontainer;
import com.velmedex.server.entities.Persistenceproperty;
import com.velmedex.server.entities.Rightcontainer;
import com.velmedex.server.entities.Rolexaccess;
import com.velmedex.server.entities.Serveruser;
import com.velmedex.server.entities.Userrole;
import com.velmedex.server.entities.cometStandard.report.RepColors;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmPerson;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmTeam;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmTodo;
import com.velmedex.server.entities.data.Rights;
import com.velmedex.server.entities.results.ServerUserResult;
import com.velmedex.server.exception.ServerException;
import com.velmedex.server.timer.ServerJobResult;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import javax.ejb.EJB;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class FacadeAdminArea extends FacadeSessionArea {

    private static final String COMET = "cometserver";
    private static final String INDESIGN = "indesignserver";
    /** The queue of a job that names none. */
    private static final String JOBS = "jobs";

    /** Server properties by type (lower case), then key; seed standin/preferences.properties. */
    private final Map<String, Map<String, String>> properties = new LinkedHashMap<String, Map<String, String>>();
    /** Help texts of preference entries by id or label. */
    private final Map<String, String> descriptions = new HashMap<String, String>();
    /** InDesign servers and instances by id; seed standin/indesign-instances.properties. */
    private final Map<String, InDesignServer> idServers = new LinkedHashMap<String, InDesignServer>();
    private final Map<String, com.priint.pubserver.preferences.InDesignServerInstance> idInstances =
            new LinkedHashMap<String, com.priint.pubserver.preferences.InDesignServerInstance>();
    /** The server of each instance. */
    private final Map<String, String> idInstanceServer = new HashMap<String, String>();
    /** The running view of each instance, one object per instance for the bean's life. */
    private final Map<String, InDesignServerInstance> idRuntime = new HashMap<String, InDesignServerInstance>();
    /** Connection pools, JDBC resources and the data sets mapped to them (seed standin/admin.properties). */
    private final List<PoolRecord> pools = new ArrayList<PoolRecord>();
    private final List<PersistenceRecord> jdbcResources = new ArrayList<PersistenceRecord>();
    private final List<Persistenceproperty> persistenceProperties = new ArrayList<Persistenceproperty>();
    /** The data sets a saved connection added (never a seed one); deleting the connection deletes them. */
    private final Set<String> connectionDataSets = new LinkedHashSet<String>();
    /** Archive settings of the placeholders by id. */
    private final Map<String, PlaceholderArchive> placeholderArchive = new LinkedHashMap<String, PlaceholderArchive>();
    /** The user-manager configuration id by login (the seed users have one). */
    private final Map<String, String> userConfigurations = new HashMap<String, String>();
    /** Right containers by id, their parents ("0" the root) and the rights in them. */
    private final Map<String, Rightcontainer> containers = new LinkedHashMap<String, Rightcontainer>();
    private final Map<String, String> containerParents = new HashMap<String, String>();
    private final List<Accessrightxcontainer> rightLinks = new ArrayList<Accessrightxcontainer>();
    /** The access type (domain) of an access right, by key name. */
    private final Map<String, String> accessTypes = new HashMap<String, String>();
    /** Script actions (with their type by action id). */
    private final List<Action> actions = new ArrayList<Action>();
    private final Map<Integer, Integer> actionTypes = new HashMap<Integer, Integer>();
    /** Teams by id and the ids of their persons. */
    private final Map<String, WfmTeam> teams = new LinkedHashMap<String, WfmTeam>();
    private final Map<String, Set<String>> teamPersons = new HashMap<String, Set<String>>();

    @EJB
    private InDesignServerSettings indesignServerSettings;

    /** Loads the seed data of the admin area. */
    protected FacadeAdminArea() {
        for (Map.Entry<String, String> e : seed("preferences.properties").entrySet()) {
            int dot = e.getKey().indexOf('.');
            if (e.getKey().startsWith("description.")) {
                descriptions.put(e.getKey().substring(dot + 1), e.getValue());
            } else {
                setProperty(e.getKey().substring(0, dot), e.getKey().substring(dot + 1), e.getValue());
            }
        }
        Map<String, String> ids = seed("indesign-instances.properties");
        for (Map.Entry<String, String> e : ids.entrySet()) {
            String[] key = e.getKey().split("\\.");
            if ("server".equals(key[0]) && "name".equals(key[2])) {
                InDesignServer server = new InDesignServer();
                server.setServerId(key[1]);
                server.setServerName(e.getValue());
                server.setServerProtocol(ids.get("server." + key[1] + ".protocol"));
                idServers.put(key[1], server);
            } else if ("instance".equals(key[0]) && "name".equals(key[2])) {
                String p = "instance." + key[1] + ".";
                com.priint.pubserver.preferences.InDesignServerInstance instance =
                        new com.priint.pubserver.preferences.InDesignServerInstance();
                instance.setInstanceID(key[1]);
                instance.setInstanceName(e.getValue());
                instance.setEndpoint(ids.get(p + "endpoint"));
                instance.setActive("1".equals(ids.get(p + "active")));
                instance.setTypeID(ids.get(p + "type"));
                instance.setLogin(ids.get(p + "login"));
                instance.setPassword(ids.get(p + "password"));
                idInstances.put(key[1], instance);
                idInstanceServer.put(key[1], ids.get(p + "server"));
            }
        }
        for (Map.Entry<String, String> e : seed("admin.properties").entrySet()) {
            String[] key = e.getKey().split("\\.", 2);
            String[] value = e.getValue().split("\\|", -1);
            if ("pool".equals(key[0])) {
                PoolRecord pool = new PoolRecord();
                pool.setPoolName(key[1]);
                pool.setClassName(value[0]);
                pool.setConnectionType(value[1]);
                pools.add(pool);
            } else if ("jdbc".equals(key[0])) {
                PersistenceRecord jdbc = new PersistenceRecord();
                jdbc.setJdbcName(key[1]);
                jdbc.setPoolName(value[0]);
                jdbcResources.add(jdbc);
            } else if ("team".equals(key[0])) {
                WfmTeam team = new WfmTeam();
                team.setId(key[1]);
                team.setName(value[0]);
                teams.put(key[1], team);
                teamPersons.put(key[1], new LinkedHashSet<String>(Arrays.asList(value[1].split(" "))));
            } else if ("action".equals(key[0])) {
                Action action = new Action();
                action.setId(Integer.valueOf(key[1]));
                action.setClassId(Integer.valueOf(value[0]));
                action.setName(value[2]);
                action.setTags(new LinkedHashSet<String>(Arrays.asList(value[3].split(","))));
                actions.add(action);
                actionTypes.put(action.getId(), Integer.valueOf(value[1]));
            } else if ("placeholder".equals(key[0])) {
                PlaceholderArchive archive = new PlaceholderArchive();
                archive.setPlaceholderID(key[1]);
                archive.setPlaceholderName(value[0]);
                archive.setClassName(value[1]);
                archive.setDesciption(value[2]);
                archive.setType(value[3]);
                archive.setActive("1".equals(value[4]));
                placeholderArchive.put(key[1], archive);
            }
        }
        for (Map.Entry<String, Map<String, String>> dataSet : dataSets.entrySet()) {
            insertUpdatePersistence(dataSet.getValue().get("label"), dataSet.getKey());
        }
        for (String login : users.keySet()) {
            userConfigurations.put(login, login);
        }
        addWorkers(JOBS, number(properties.get(COMET).get("maxWorkerJobs")));
        addWorkers("checkin", number(properties.get(COMET).get("maxCheckInWorkerJobs")));
        addWorkers("rendering", idInstances.size());
    }

    /**
     * The server's workers of a queue, which the server-jobs tab lists (cycle jobs of user "system"); the stand-in's
     * workers run nothing, start and stop only set their status.
     */
    private void addWorkers(String queue, int count) {
        for (int i = 1; i <= count; i++) {
            ServerJobResult worker = new ServerJobResult();
            worker.setName(queue + " worker " + i);
            worker.setUID(worker.getName());
            worker.setType("worker");
            worker.setqName(queue);
            worker.setLoginName("system");
            worker.setCycle(Boolean.TRUE);
            worker.setParallel(Boolean.TRUE);
            worker.setWorkerStatus("waiting");
            worker.setDocumentsList(new ArrayList<String>());
            worker.setSelectionList(new ArrayList<String>());
            schedule(worker, new Date());
            serverJobs.add(worker);
        }
    }

    // ---- preferences -------------------------------------------------------------------------

    @Override
    public List<ServerProperty> getServerProperty(String sessionID, String typeId) {
        requireSession(sessionID);
        String type = typeId;
        for (ServerProperty.PropertyTypes t : ServerProperty.PropertyTypes.values()) {
            type = t.getId().equals(typeId) ? t.getType() : type;
        }
        List<ServerProperty> result = new ArrayList<ServerProperty>();
        Map<String, String> values = type != null ? properties.get(type.toLowerCase()) : null;
        for (Map.Entry<String, String> e : values != null ? values.entrySet() : new HashMap<String, String>().entrySet()) {
            ServerProperty property = new ServerProperty();
            property.setPropertyKey(e.getKey());
            property.setValue(e.getValue());
            property.setType(type);
            result.add(property);
        }
        return result;
    }

    @Override
    public void insertUpdateServerProperty(String sessionID, String id, String key, String value, Object type) {
        requireSession(sessionID);
        setProperty(String.valueOf(type), key, value);
    }

    @Override
    public void updateServerProperty(String sessionID, String id, String key, String value, String type) {
        requireSession(sessionID);
        setProperty(type, key, value);
    }

    @Override
    public void editPreference(String sessionID, String id, String label, String value, Object prefId) {
        requireSession(sessionID);
        setProperty(String.valueOf(prefId), id, value);
    }

    /** The stand-in caches no settings: what is stored is read directly. */
    @Override
    public void clearSettings(String sessionID) throws ServerException {
        checkSession(sessionID);
    }

    @Override
    public String getDescription(String sessionID, String key) {
        return descriptions.get(key);
    }

    @Override
    public String getDocumentRootPath(String sessionID) throws ServerException {
        return pref(sessionID, COMET, "documentRootPath");
    }

    @Override
    public String getDocumentIDPrefix(String sessionID) throws ServerException {
        return pref(sessionID, COMET, "documentIDPrefix");
    }

    @Override
    public String getTmpPath(String sessionID) throws ServerException {
        return pref(sessionID, COMET, "tmpPath");
    }

    @Override
    public String getMailFrom(String sessionID) throws ServerException {
        return pref(sessionID, COMET, "mailFrom");
    }

    @Override
    public String getMailToServerStart(String sessionID) throws ServerException {
        return pref(sessionID, COMET, "mailToServerStart");
    }

    @Override
    public String getMailToIDServerCrash(String sessionID) throws ServerException {
        return pref(sessionID, COMET, "mailToIDServerCrash");
    }

    @Override
    public String getMailToIDServerStart(String sessionID) throws ServerException {
        return pref(sessionID, COMET, "mailToIDServerStart");
    }

    @Override
    public String getMailDefaultSubject(String sessionID) throws ServerException {
        return pref(sessionID, COMET, "mailDefaultSubject");
    }

    @Override
    public String getMailDefaultFooter(String sessionID) throws ServerException {
        return pref(sessionID, COMET, "mailDefaultFooter");
    }

    @Override
    public String getMailDefaultContactInfo(String sessionID) throws ServerException {
        return pref(sessionID, COMET, "mailDefaultContactInfo");
    }

    @Override
    public String getMailExecutingCScript(String sessionID) throws ServerException {
        return pref(sessionID, COMET, "mailExecutingCScript");
    }

    /** The edited value if there is one, else the folder of the InDesign server settings (where uploads go). */
    @Override
    public String getUploadDirectory(String sessionID) throws ServerException {
        String stored = pref(sessionID, COMET, "uploadDirectory");
        try {
            return stored != null ? stored : indesignServerSettings.getUploadDirectory();
        } catch (Exception e) {
            throw new ServerException("No upload directory", e);
        }
    }

    @Override
    public String getURL(String sessionID) throws ServerException {
        return pref(sessionID, COMET, "url");
    }

    @Override
    public String getMailAfterImportSubject(String sessionID) throws ServerException {
        return pref(sessionID, COMET, "mailAfterImportSubject");
    }

    @Override
    public String getMailAfterImportBody(String sessionID) throws ServerException {
        return pref(sessionID, COMET, "mailAfterImportBody");
    }

    @Override
    public String getMaxCheckInWorkerJobs(String sessionID) throws ServerException {
        return pref(sessionID, COMET, "maxCheckInWorkerJobs");
    }

    @Override
    public String getMetadataOptions(String sessionID) throws ServerException {
        return pref(sessionID, COMET, "metadataOptions");
    }

    @Override
    public String getFileSystemLatencyMilliseconds(String sessionID) throws ServerException {
        return pref(sessionID, COMET, "fileSystemLatency");
    }

    @Override
    public String getDocumentRegistration(String sessionID) throws ServerException {
        return pref(sessionID, COMET, "documentRegistration");
    }

    @Override
    public boolean getArchivePlaceholders(String sessionID) throws ServerException {
        return Boolean.parseBoolean(pref(sessionID, COMET, "archivePlaceholders"));
    }

    @Override
    public boolean getSaveDocumentVersion(String sessionID) throws ServerException {
        return Boolean.parseBoolean(pref(sessionID, COMET, "saveDocumentVersion"));
    }

    @Override
    public String getLayerPageTemplates(String sessionID) throws ServerException {
        return pref(sessionID, COMET, "layer_page_templates_classID");
    }

    @Override
    public String getLayerCometGroups(String sessionID) throws ServerException {
        return pref(sessionID, COMET, "layer_comet_groups_classID");
    }

    @Override
    public String getLayerElements(String sessionID) throws ServerException {
        return pref(sessionID, COMET, "layer_elements_classID");
    }

    @Override
    public String getLayerPlanning(String sessionID) throws ServerException {
        return pref(sessionID, COMET, "layer_planning_classID");
    }

    @Override
    public String getLayerNotes(String sessionID) throws ServerException {
        return pref(sessionID, COMET, "layer_notes_classID");
    }

    @Override
    public String getLayerPlaceholders(String sessionID) throws ServerException {
        return pref(sessionID, COMET, "layer_placeholders_classID");
    }

    @Override
    public String getLayerPlaceholdersHistory(String sessionID) throws ServerException {
        return pref(sessionID, COMET, "layer_placeholders_history_classID");
    }

    @Override
    public String getLayerAlignmentGuides(String sessionID) throws ServerException {
        return pref(sessionID, COMET, "layer_alignment_guides_classID");
    }

    @Override
    public int getHeightOfPreviewInGrids(String sessionID) throws ServerException {
        return number(pref(sessionID, COMET, "heightOfPreviewInGrids"));
    }

    @Override
    public int getHeightOfPreviewInLists(String sessionID) throws ServerException {
        return number(pref(sessionID, COMET, "heightOfPreviewInLists"));
    }

    @Override
    public String getAllowMetadataTypes(String sessionID) throws ServerException {
        return pref(sessionID, COMET, "allowMetadataTypes");
    }

    @Override
    public String getMethodLogging(String sessionID) throws ServerException {
        return pref(sessionID, COMET, "methodLogging");
    }

    @Override
    public String getMaxPreviewSize(String sessionID) throws ServerException {
        return pref(sessionID, COMET, "maxPreviewSize");
    }

    @Override
    public String getPhysicalPublicationPresentation(String sessionID) throws ServerException {
        return pref(sessionID, COMET, "physicalPublicationPresentation");
    }

    @Override
    public Boolean getAllowDuplicatesInProductSelection(String sessionID) throws ServerException {
        return Boolean.valueOf(pref(sessionID, COMET, "allowDuplicatesInProductSelection"));
    }

    @Override
    public String getParameterMasterpageName(String sessionID) throws ServerException {
        return pref(sessionID, COMET, "parameterMasterPageName");
    }

    @Override
    public String getMaxWorkerJobs(String sessionID) throws ServerException {
        return pref(sessionID, COMET, "maxWorkerJobs");
    }

    @Override
    public String getUseLabel2(String sessionID) throws ServerException {
        return pref(sessionID, COMET, "useLabel2");
    }

    @Override
    public String getUseMasterDocument(String sessionID) throws ServerException {
        return pref(sessionID, COMET, "useMasterDocument");
    }

    @Override
    public String getNotifyDefaultFillIndex(String sessionID) throws ServerException {
        return pref(sessionID, COMET, "notifyDefaultFillIndex");
    }

    @Override
    public String getNotifyDefaultLayerName(String sessionID) throws ServerException {
        return pref(sessionID, COMET, "notifyDefaultLayerName");
    }

    @Override
    public String getDoubleClickOnTheDocument(String sessionID) throws ServerException {
        return pref(sessionID, COMET, "doubleClickOnTheDocument");
    }

    @Override
    public int getPublicationWindowUnfoldMaxItemWarning(String sessionID) throws ServerException {
        return number(pref(sessionID, COMET, "publicationWindowUnfoldMaxItemWarning"));
    }

    @Override
    public int getPublicationWindowUnfoldMaxItemError(String sessionID) throws ServerException {
        return number(pref(sessionID, COMET, "publicationWindowUnfoldMaxItemError"));
    }

    @Override
    public String getCScriptWaiterTimeoutInMs(String sessionID) throws ServerException {
        return pref(sessionID, COMET, "cScriptWaiterTimeoutInMs");
    }

    @Override
    public String getBridgeAddress(String sessionID) throws ServerException {
        return pref(sessionID, INDESIGN, "bridgeAddress");
    }

    @Override
    public String getBridgeLogin(String sessionID) throws ServerException {
        return pref(sessionID, INDESIGN, "bridgeLogin");
    }

    @Override
    public String getBridgePassword(String sessionID) throws ServerException {
        return pref(sessionID, INDESIGN, "bridgePassword");
    }

    @Override
    public String getRendererWorkingDirectory(String sessionID) throws ServerException {
        return pref(sessionID, INDESIGN, "rendererWorkingDirectory");
    }

    @Override
    public String getLogRendererCalls(String sessionID) throws ServerException {
        return pref(sessionID, INDESIGN, "logRendererCalls");
    }

    @Override
    public String getRendererWriteLogs(String sessionID) throws ServerException {
        return pref(sessionID, INDESIGN, "rendererWriteLogs");
    }

    @Override
    public String getRendererFileType(String sessionID) throws ServerException {
        return pref(sessionID, INDESIGN, "rendererFileType");
    }

    @Override
    public String getCheckRendererFileType(String sessionID) throws ServerException {
        return pref(sessionID, INDESIGN, "checkRendererFileType");
    }

    @Override
    public String getOutdatedDocFormatBehaviour(String sessionID) throws ServerException {
        return pref(sessionID, INDESIGN, "outdatedDocFormatBehaviour");
    }

    @Override
    public String getWaitForInstanceTimeoutMS(String sessionID) throws ServerException {
        return pref(sessionID, INDESIGN, "waitForInstanceTimeoutMS");
    }

    @Override
    public String getServerInstancePingIntervall(String sessionID) throws ServerException {
        return pref(sessionID, INDESIGN, "serverInstancePingIntervall");
    }

    @Override
    public String getServerInstanceStartupIntervall(String sessionID) throws ServerException {
        return pref(sessionID, INDESIGN, "serverInstanceStartupIntervall");
    }

    @Override
    public boolean getPreviewAntialiasing(String sessionID) throws ServerException {
        return Boolean.parseBoolean(pref(sessionID, INDESIGN, "previewAntialiasing"));
    }

    @Override
    public boolean getPreviewFullRess(String sessionID) throws ServerException {
        return Boolean.parseBoolean(pref(sessionID, INDESIGN, "previewFullRess"));
    }

    @Override
    public String getPreviewRes(String sessionID) throws ServerException {
        return pref(sessionID, INDESIGN, "previewRes");
    }

    @Override
    public String getPreviewHiRes(String sessionID) throws ServerException {
        return pref(sessionID, INDESIGN, "previewHiRes");
    }

    @Override
    public String getPreviewLowRes(String sessionID) throws ServerException {
        return pref(sessionID, INDESIGN, "previewLowRes");
    }

    @Override
    public String getPreviewGreekBelow(String sessionID) throws ServerException {
        return pref(sessionID, INDESIGN, "previewGreekBelow");
    }

    @Override
    public String getPreviewQuality(String sessionID) throws ServerException {
        return pref(sessionID, INDESIGN, "previewQuality");
    }

    @Override
    public String getPreviewTransparency(String sessionID) throws ServerException {
        return pref(sessionID, INDESIGN, "previewTransparency");
    }

    @Override
    public String getRendererConnectTimeout(String sessionID) throws ServerException {
        return pref(sessionID, INDESIGN, "rendererConnectTimeout");
    }

    @Override
    public String getRendererRequestTimeout(String sessionID) throws ServerException {
        return pref(sessionID, INDESIGN, "rendererRequestTimeout");
    }

    @Override
    public String getTransparentSessionHandling(String sessionID) throws ServerException {
        return pref(sessionID, INDESIGN, "transparentSessionHandling");
    }

    @Override
    public String getPdfRendererMetadataHandling(String sessionID) throws ServerException {
        return pref(sessionID, INDESIGN, "pdfRendererMetadataHandling");
    }

    /** Records the change of the document paths to the current document root as a server job. */
    @Override
    public Boolean changeForActualPathSystem(String sessionID) throws ServerException {
        recordServerJob(sessionID, "refreshPath", null, null, "Refresh document paths to " + getDocumentRootPath(sessionID));
        return Boolean.TRUE;
    }

    /** Whether the plugin has a configuration (standin/plugins/&lt;name&gt;.xml). */
    @Override
    public Boolean pluginExist(String sessionID, String mappedName) throws ServerException {
        checkSession(sessionID);
        return getClass().getClassLoader().getResource("standin/plugins/" + mappedName + ".xml") != null;
    }

    /** The script actions of a type and class, each filter if given (not null or 0). */
    @Override
    public Actions getActions(String sessionID, int unused, Integer typeId, Integer classId) {
        requireSession(sessionID);
        List<Action> result = new ArrayList<Action>();
        for (Action action : actions) {
            if ((typeId == null || typeId == 0 || typeId.equals(actionTypes.get(action.getId())))
                    && (classId == null || classId == 0 || classId.equals(action.getClassId()))) {
                result.add(action);
            }
        }
        Actions list = new Actions();
        list.setList(result);
        return list;
    }

    /**
     * Runs a server plugin method: RightsImport here (execRightsPlugin), the workflow plugins in the workflow area
     * (execWorkflowPlugin). Any other method of a plugin is recorded as a server job and answers null, as do the
     * file lists (getFileNames) of plugins the stand-in does not know.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <R> R execPluginMethod(String sessionID, String plugin, String method, Map<String, Object> params)
            throws ServerException {
        checkSession(sessionID);
        Object result = execRightsPlugin(sessionID, plugin, method, params);
        result = result != null ? result : execWorkflowPlugin(sessionID, plugin, method, params);
        if (result == null && !"getFileNames".equals(method)) {
            recordServerJob(sessionID, "plugin", null, null, plugin + "." + method);
        }
        return (R) result;
    }

    /** The workflow plugins of execPluginMethod; the workflow area answers them, null here. */
    protected Object execWorkflowPlugin(String sessionID, String plugin, String method, Map<String, Object> params)
            throws ServerException {
        return null;
    }

    // ---- InDesign servers --------------------------------------------------------------------

    @Override
    public List<InDesignServer> getIndesignServer(String sessionID, String serverId, String unused) throws ServerException {
        checkSession(sessionID);
        List<InDesignServer> result = new ArrayList<InDesignServer>();
        for (InDesignServer server : idServers.values()) {
            if (empty(serverId) || serverId.equals(server.getServerId())) {
                result.add(server);
            }
        }
        return result;
    }

    @Override
    public List<com.priint.pubserver.preferences.InDesignServerInstance> getIndesignServerInstance(String sessionID,
            String instanceId, String serverId) throws ServerException {
        checkSession(sessionID);
        List<com.priint.pubserver.preferences.InDesignServerInstance> result =
                new ArrayList<com.priint.pubserver.preferences.InDesignServerInstance>();
        for (com.priint.pubserver.preferences.InDesignServerInstance instance : idInstances.values()) {
            if ((empty(instanceId) || instanceId.equals(instance.getInstanceID()))
                    && (empty(serverId) || serverId.equals(idInstanceServer.get(instance.getInstanceID())))) {
                result.add(instance);
            }
        }
        return result;
    }

    /** Changes the column "name" or "protocol" of a server. */
    @Override
    public void updateIndesignServer(String sessionID, Object serverId, String column, String value) {
        requireSession(sessionID);
        InDesignServer server = idServers.get(String.valueOf(serverId));
        if (server == null) {
            throw new IllegalArgumentException("Unknown InDesign server [" + serverId + "]");
        } else if ("name".equals(column)) {
            server.setServerName(value);
        } else if ("protocol".equals(column)) {
            server.setServerProtocol(value);
        }
    }

    /** Changes a column (instancename, endpoint, active, type, login, password) of an instance. */
    @Override
    public void updateIndesignServerInstance(String sessionID, Object instanceId, String column, String value) {
        requireSession(sessionID);
        com.priint.pubserver.preferences.InDesignServerInstance instance = idInstances.get(String.valueOf(instanceId));
        if (instance == null) {
            throw new IllegalArgumentException("Unknown InDesign server instance [" + instanceId + "]");
        } else if ("instancename".equals(column)) {
            instance.setInstanceName(value);
        } else if ("endpoint".equals(column)) {
            instance.setEndpoint(value);
        } else if ("active".equals(column)) {
            instance.setActive("1".equals(value) || "true".equalsIgnoreCase(value));
        } else if ("type".equals(column)) {
            instance.setTypeID(value);
        } else if ("login".equals(column)) {
            instance.setLogin(value);
        } else if ("password".equals(column)) {
            instance.setPassword(value);
        }
    }

    @Override
    public boolean initialized(String sessionID) throws ServerException {
        checkSession(sessionID);
        return true;
    }

    /** The instances as the pool sees them: an active instance runs, one without endpoint has a configuration error. */
    @Override
    public InDesignServerInstance[] getAllInDesignServerInstances(String sessionID) throws ServerException {
        checkSession(sessionID);
        List<InDesignServerInstance> result = new ArrayList<InDesignServerInstance>();
        for (com.priint.pubserver.preferences.InDesignServerInstance config : idInstances.values()) {
            InDesignServerInstance instance = idRuntime.get(config.getInstanceID());
            if (instance == null) {
                instance = new InDesignServerInstance();
                instance.setInfo(new InDesignServerInstanceInfo());
                instance.setStatus(new InDesignServerInstance.InDesignServerInstanceStatus());
                idRuntime.put(config.getInstanceID(), instance);
            }
            InDesignServerInstanceInfo info = instance.getInfo();
            info.setID(Long.parseLong(config.getInstanceID()));
            info.setServerID(Long.parseLong(idInstanceServer.get(config.getInstanceID())));
            info.setName(config.getInstanceName());
            info.setEndpoint(config.getEndpoint());
            info.setConfigurationErrors(empty(config.getEndpoint()));
            info.setRunning(Boolean.TRUE.equals(config.getActive()) && !info.hasConfigurationErrors());
            instance.setTypeName("2".equals(config.getTypeID()) ? "PDF Renderer" : "InDesign Server");
            result.add(instance);
        }
        return result.toArray(new InDesignServerInstance[result.size()]);
    }

    /** Whether an InDesign server instance runs. */
    @Override
    public Boolean isWithIndesignMode(String sessionID) throws ServerException {
        for (InDesignServerInstance instance : getAllInDesignServerInstances(sessionID)) {
            if (instance.getInfo().isRunning()) {
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }

    @Override
    public Boolean isInesignForWhiteboardAvailable(String sessionID) throws ServerException {
        return isWithIndesignMode(sessionID);
    }

    /** Records the cleaning of the renderer cache of each running instance as a server job. */
    @Override
    public void cleanRendererCache(String sessionID) throws ServerException {
        for (InDesignServerInstance instance : getAllInDesignServerInstances(sessionID)) {
            if (instance.getInfo().isRunning()) {
                recordServerJob(sessionID, "cleanRendererCache", null, null, "Clean renderer cache of " + instance.getInfo().getName());
            }
        }
    }

    /** The documents the sessions have open (checked out from the publication tree). */
    @Override
    public List<DocumentInfo> getDocumentList(String sessionID) throws ServerException {
        return getAllDocumentList(sessionID);
    }

    // ---- sessions and connections ------------------------------------------------------------

    @Override
    public SessionInfo getSessionInfo(String sessionID) throws ServerException {
        return checkSession(sessionID);
    }

    /** All live sessions, or the child sessions of the given one. */
    @Override
    public List<SessionInfo> getAllSessions(String sessionID, String parent) throws ServerException {
        checkSession(sessionID);
        List<SessionInfo> result = new ArrayList<SessionInfo>();
        for (SessionInfo session : SessionInfo.getSessions().values()) {
            if (liveSession(session.getSessionid()) != null && (empty(parent) || parent.equals(session.getSessionid()))) {
                result.addAll(empty(parent) ? Arrays.asList(session) : session.getChildren());
            }
        }
        return result;
    }

    /** Ends a session, or takes a child session from its parent. */
    @Override
    public void killSession(String sessionID, String victim) throws ServerException {
        for (SessionInfo session : getAllSessions(sessionID, null)) {
            for (SessionInfo child : session.getChildren()) {
                if (child.getSessionid().equals(victim)) {
                    session.getChildren().remove(child);
                    return;
                }
            }
        }
        connection.logout(victim);
    }

    @Override
    public List<PoolRecord> getPoolsList(String sessionID) throws ServerException {
        checkSession(sessionID);
        return new ArrayList<PoolRecord>(pools);
    }

    @Override
    public List<PersistenceRecord> getJDBC2Pool(String sessionID) throws ServerException {
        checkSession(sessionID);
        return new ArrayList<PersistenceRecord>(jdbcResources);
    }

    /** The data sets (persistence resource: data set name, JDBC resource: its label), filtered by either if given. */
    @Override
    public List<Persistenceproperty> getPersistenceProperty(String sessionID, String jdbcResource, String persistenceResource)
            throws ServerException {
        checkSession(sessionID);
        List<Persistenceproperty> result = new ArrayList<Persistenceproperty>();
        for (Persistenceproperty p : persistenceProperties) {
            if ((empty(jdbcResource) || jdbcResource.equals(p.getJdbcResource()))
                    && (empty(persistenceResource) || persistenceResource.equals(p.getPersistenceResource()))) {
                result.add(p);
            }
        }
        return result;
    }

    @Override
    public Persistenceproperty insertUpdatePersistenceProperty(String sessionID, String jdbcResource, String persistenceResource)
            throws ServerException {
        checkSession(sessionID);
        if (empty(jdbcResource) || empty(persistenceResource)) {
            throw new ServerException("Resource and connection name are needed");
        }
        return insertUpdatePersistence(jdbcResource, persistenceResource);
    }

    @Override
    public Boolean deletePersistenceProperty(String sessionID, String jdbcResource, String persistenceResource)
            throws ServerException {
        List<Persistenceproperty> deleted = getPersistenceProperty(sessionID, jdbcResource, persistenceResource);
        for (Persistenceproperty p : deleted) {
            if (connectionDataSets.remove(p.getPersistenceResource())) {
                dataSets.remove(p.getPersistenceResource());
            }
        }
        return persistenceProperties.removeAll(deleted);
    }

    // ---- users and roles ---------------------------------------------------------------------

    @Override
    public ServerUserResult[] getUsers(String sessionID) throws ServerException {
        checkSession(sessionID);
        List<ServerUserResult> result = new ArrayList<ServerUserResult>();
        for (Serveruser user : users.values()) {
            ServerUserResult r = new ServerUserResult();
            r.setLogin(user.getLogin());
            r.setGivenname(user.getGivenname());
            r.setSurname(user.getSurname());
            r.setDefaultMenuID(user.getDefaultMenuID());
            result.add(r);
        }
        return result.toArray(new ServerUserResult[result.size()]);
    }

    @Override
    public Serveruser getUser(String sessionID, String login) throws ServerException {
        checkSession(sessionID);
        return login != null ? users.get(login) : null;
    }

    /** A new user with a new person of the same login (or the existing person of that login). */
    @Override
    public void createUser(String sessionID, String login, String password, String givenname, String surname, String name,
            String email, String colorId, String defaultMenuId) throws ServerException {
        checkSession(sessionID);
        if (empty(login) || users.containsKey(login)) {
            throw new ServerException(empty(login) ? "A user needs a login" : "User [" + login + "] exists already");
        }
        WfmPerson person = getPersonByLogin(sessionID, login);
        if (person == null) {
            person = new WfmPerson();
            person.setId(newId());
            person.setLogin(login);
            persons.put(person.getId(), person);
        }
        Serveruser user = new Serveruser();
        user.setLogin(login);
        user.setPersonId(person.getId());
        user.setDefaultMenuID(defaultMenuId);
        users.put(login, user);
        passwords.put(login, password);
        userDataSets.put(login, new LinkedHashSet<String>());
        updateUser(sessionID, login, givenname, surname, null, name, email, colorId, password, defaultMenuId);
    }

    /** Changes user and person; a colour or default menu not sent (null, "") stays; the password is changed by resetPassword only. */
    @Override
    public void updateUser(String sessionID, String login, String givenname, String surname, String unused, String name,
            String email, String colorId, String password, String defaultMenuId) throws ServerException {
        Serveruser user = user(sessionID, login);
        user.setGivenname(givenname);
        user.setSurname(surname);
        user.setName(name);
        user.setEmail(email);
        user.setColorId(colorId != null ? colorId : user.getColorId());
        user.setDefaultMenuID(empty(defaultMenuId) ? user.getDefaultMenuID() : defaultMenuId);
        WfmPerson person = user.getPersonId() != null ? persons.get(user.getPersonId()) : null;
        if (person != null) {
            person.setGivenname(givenname);
            person.setSurname(surname);
            person.setName(name);
            person.setEmail(email);
        }
    }

    @Override
    public void resetPassword(String sessionID, String login, String password) throws ServerException {
        user(sessionID, login);
        if (empty(password)) {
            throw new ServerException("The password must not be empty");
        }
        passwords.put(login, password);
    }

    /** Deletes the user (its person stays); an unknown login changes nothing. */
    @Override
    public void deleteUser(String sessionID, String login) throws ServerException {
        checkSession(sessionID);
        users.remove(login);
        passwords.remove(login);
        userDataSets.remove(login);
        userConfigurations.remove(login);
        for (Set<String> logins : roleUsers.values()) {
            logins.remove(login);
        }
    }

    /** Gives (active "0") or takes (any other value) a data set, named by name or label, to a user. */
    @Override
    public void setUserDataSet(String sessionID, String login, String dataSet, String unused, String inactive)
            throws ServerException {
        user(sessionID, login);
        String name = dataSetName(dataSet);
        if ("0".equals(inactive)) {
            userDataSets.get(login).add(name);
        } else {
            userDataSets.get(login).remove(name);
        }
    }

    /** The users who may use a data set, named by name (sign-in) or label (the data set lists of the user screens). */
    @Override
    public Serveruser[] getUserByDataSet(String sessionID, String dataSet) throws ServerException {
        return super.getUserByDataSet(sessionID, dataSetName(dataSet));
    }

    /** Records the user-manager configuration of a new user; returns its id. */
    @Override
    public String createConfiguration(String sessionID, String pluginName, String typeName, Map<String, Object> values,
            String password) throws ServerException {
        checkSession(sessionID);
        String id = newId();
        userConfigurations.put(String.valueOf(values.get("loginName")), id);
        return id;
    }

    @Override
    public Boolean hasUserMetadata(String sessionID, String login) {
        return userConfigurations.containsKey(login);
    }

    @Override
    public List<Userrole> getAllRoles(String sessionID) throws ServerException {
        checkSession(sessionID);
        return new ArrayList<Userrole>(roles.values());
    }

    @Override
    public void addRole(String sessionID, String name, String label) throws ServerException {
        checkSession(sessionID);
        if (empty(name) || roles.containsKey(name)) {
            throw new ServerException(empty(name) ? "A role needs a name" : "Role [" + name + "] exists already");
        }
        Userrole role = new Userrole();
        role.setName(name);
        role.setLabel(label);
        roles.put(name, role);
        roleUsers.put(name, new LinkedHashSet<String>());
        roleRights.put(name, new LinkedHashMap<String, RightRecord>());
    }

    @Override
    public void editRole(String sessionID, String name, String label) throws ServerException {
        role(sessionID, name).setLabel(label);
    }

    @Override
    public void deleteRole(String sessionID, String name) throws ServerException {
        role(sessionID, name);
        roles.remove(name);
        roleUsers.remove(name);
        roleRights.remove(name);
    }

    /** False if the user holds the role already. */
    @Override
    public boolean addUserToRole(String sessionID, String login, String roleName) throws ServerException {
        role(sessionID, roleName);
        user(sessionID, login);
        return roleUsers.get(roleName).add(login);
    }

    @Override
    public void removeUserFromRole(String sessionID, String login, String roleName) throws ServerException {
        role(sessionID, roleName);
        roleUsers.get(roleName).remove(login);
    }

    // ---- access rights -----------------------------------------------------------------------

    @Override
    public List<Accessrights> getAllAccessNames(String sessionID) throws ServerException {
        return getAccesRights(sessionID, null, null);
    }

    /** The access rights with this key name and access type, each filter if given. */
    @Override
    public List<Accessrights> getAccesRights(String sessionID, String keyname, String accessType) throws ServerException {
        checkSession(sessionID);
        List<Accessrights> result = new ArrayList<Accessrights>();
        for (Accessrights access : accessRights.values()) {
            if ((empty(keyname) || keyname.equals(access.getKeyname()))
                    && (empty(accessType) || accessType.equals(accessTypes.get(access.getKeyname())))) {
                result.add(access);
            }
        }
        return result;
    }

    /** Adds an access right (no old name) or changes one, renaming it in roles and containers too. */
    @Override
    public Boolean insertUpdateAccessRight(String sessionID, String oldName, String newName, String accessType, String range,
            String label, String description) throws ServerException {
        checkSession(sessionID);
        Accessrights access = empty(oldName) ? new Accessrights() : accessRights.get(oldName);
        if (empty(newName) || access == null || (!newName.equals(oldName) && accessRights.containsKey(newName))) {
            throw new ServerException(empty(newName) ? "An access right needs a key name"
                    : access == null ? "Unknown access right [" + oldName + "]" : "Access right [" + newName + "] exists already");
        }
        if (!empty(oldName) && !oldName.equals(newName)) {
            accessRights.remove(oldName);
            accessTypes.remove(oldName);
            for (Map<String, RightRecord> rights : roleRights.values()) {
                if (rights.containsKey(oldName)) {
                    rights.put(newName, rights.remove(oldName));
                }
            }
            for (Accessrightxcontainer link : rightLinks) {
                if (oldName.equals(link.getAccessrightxcontainerPK().getAccessRightID())) {
                    link.getAccessrightxcontainerPK().setAccessRightID(newName);
                }
            }
        }
        access.setKeyname(newName);
        access.setRanges(range);
        access.setLabel(label);
        access.setDescription(description);
        accessRights.put(newName, access);
        accessTypes.put(newName, accessType);
        return Boolean.TRUE;
    }

    /** Deletes an access right with its role rights and container entries; false if there was none. */
    @Override
    public boolean deleteAccess(String sessionID, String keyname) throws ServerException {
        checkSession(sessionID);
        for (Map<String, RightRecord> rights : roleRights.values()) {
            rights.remove(keyname);
        }
        rightLinks.removeAll(getRightXcontainer(sessionID, null, keyname));
        accessTypes.remove(keyname);
        return accessRights.remove(keyname) != null;
    }

    /** The rights of a role (none for an unknown role). */
    @Override
    public List<Rolexaccess> getRightsForRole(String sessionID, String roleName) throws ServerException {
        checkSession(sessionID);
        List<Rolexaccess> result = new ArrayList<Rolexaccess>();
        Map<String, RightRecord> rights = roleRights.get(roleName);
        for (Map.Entry<String, RightRecord> e : rights != null ? rights.entrySet() : new HashMap<String, RightRecord>().entrySet()) {
            Rolexaccess r = new Rolexaccess();
            r.setRolexaccessPK(new Rolexaccess.RolexaccessPK());
            r.getRolexaccessPK().setKeyname(e.getKey());
            r.getRolexaccessPK().setRoleName(roleName);
            r.setReadRight(e.getValue().getRead());
            r.setUpdateRight(e.getValue().getUpdate());
            r.setDeleteRight(e.getValue().getDelete());
            r.setCreateRight(e.getValue().getCreate());
            r.setExecRight(e.getValue().getExec());
            result.add(r);
        }
        return result;
    }

    @Override
    public void addAccessToRole(String sessionID, String roleName, String keyname, Boolean read, Boolean update,
            Boolean delete, Boolean create, Boolean exec) throws ServerException {
        editRightsForRole(sessionID, keyname, roleName, read, update, delete, create, exec);
    }

    /** Sets the five rights of a role on an access right (adding the right to the role if needed). */
    @Override
    public void editRightsForRole(String sessionID, String keyname, String roleName, Boolean read, Boolean update,
            Boolean delete, Boolean create, Boolean exec) throws ServerException {
        role(sessionID, roleName);
        if (!accessRights.containsKey(keyname)) {
            throw new ServerException("Unknown access right [" + keyname + "]");
        }
        RightRecord right = new RightRecord();
        right.setRead(Boolean.TRUE.equals(read) ? 1 : 0);
        right.setUpdate(Boolean.TRUE.equals(update) ? 1 : 0);
        right.setDelete(Boolean.TRUE.equals(delete) ? 1 : 0);
        right.setCreate(Boolean.TRUE.equals(create) ? 1 : 0);
        right.setExec(Boolean.TRUE.equals(exec) ? 1 : 0);
        roleRights.get(roleName).put(keyname, right);
    }

    @Override
    public void removeAccessFromRole(String sessionID, String keyname, String roleName) throws ServerException {
        role(sessionID, roleName);
        roleRights.get(roleName).remove(keyname);
    }

    /** The access rights a user may read through any of the user's roles. */
    @Override
    public HashMap<String, Rights> getAllAccessRightsForUser(String sessionID, String login) {
        requireSession(sessionID);
        HashMap<String, Rights> result = new HashMap<String, Rights>();
        for (Map.Entry<String, Set<String>> role : roleUsers.entrySet()) {
            Map<String, RightRecord> rights = role.getValue().contains(login) ? roleRights.get(role.getKey()) : null;
            for (Map.Entry<String, RightRecord> e : rights != null ? rights.entrySet() : new HashMap<String, RightRecord>().entrySet()) {
                if (!result.containsKey(e.getKey())) {
                    result.put(e.getKey(), new Rights());
                }
                result.get(e.getKey()).setRead(result.get(e.getKey()).getRead() || Integer.valueOf(1).equals(e.getValue().getRead()));
            }
        }
        return result;
    }

    /** The right containers under a parent ("0" the root) and with an id, each filter if given. */
    @Override
    public List<Rightcontainer> getRightContainer(String sessionID, String parentId, String id) throws ServerException {
        checkSession(sessionID);
        List<Rightcontainer> result = new ArrayList<Rightcontainer>();
        for (Rightcontainer container : containers.values()) {
            if ((empty(parentId) || parentId.equals(containerParents.get(container.getId())))
                    && (empty(id) || id.equals(container.getId()))) {
                result.add(container);
            }
        }
        return result;
    }

    /** Adds a container under a parent (id "-1" or empty) or renames one. */
    @Override
    public Boolean insertUpdateRightContainer(String sessionID, String id, String label, String parentId)
            throws ServerException {
        checkSession(sessionID);
        Rightcontainer container = containers.get(id);
        if (empty(label) || (container == null && !"0".equals(parentId) && !containers.containsKey(parentId))) {
            throw new ServerException(empty(label) ? "A container needs a name" : "Unknown container [" + parentId + "]");
        }
        if (container == null) {
            container = new Rightcontainer();
            container.setId(newId());
            containers.put(container.getId(), container);
            containerParents.put(container.getId(), parentId);
        }
        container.setLabel(label);
        return Boolean.TRUE;
    }

    /** Deletes a container with the containers under it and their entries. */
    @Override
    public Boolean deleteRightContainer(String sessionID, String id, String unused) throws ServerException {
        if (getRightContainer(sessionID, null, id).isEmpty()) {
            throw new ServerException("Unknown container [" + id + "]");
        }
        for (Rightcontainer child : getRightContainer(sessionID, id, null)) {
            deleteRightContainer(sessionID, child.getId(), id);
        }
        rightLinks.removeAll(getRightXcontainer(sessionID, id, null));
        containers.remove(id);
        containerParents.remove(id);
        return Boolean.TRUE;
    }

    @Override
    public List<Accessrightxcontainer> getRightXcontainer(String sessionID, String containerId, String rightId)
            throws ServerException {
        checkSession(sessionID);
        List<Accessrightxcontainer> result = new ArrayList<Accessrightxcontainer>();
        for (Accessrightxcontainer link : rightLinks) {
            if ((empty(containerId) || containerId.equals(link.getAccessrightxcontainerPK().getContainerID()))
                    && (empty(rightId) || rightId.equals(link.getAccessrightxcontainerPK().getAccessRightID()))) {
                result.add(link);
            }
        }
        return result;
    }

    /** Puts an access right into a container; false if it is there already. */
    @Override
    public Boolean addRightXcontainer(String sessionID, String containerId, String rightId) throws ServerException {
        if (!containers.containsKey(containerId) || !accessRights.containsKey(rightId)) {
            throw new ServerException("Unknown container [" + containerId + "] or access right [" + rightId + "]");
        }
        if (!getRightXcontainer(sessionID, containerId, rightId).isEmpty()) {
            return Boolean.FALSE;
        }
        Accessrightxcontainer link = new Accessrightxcontainer();
        link.setAccessrightxcontainerPK(new Accessrightxcontainer.AccessrightxcontainerPK());
        link.getAccessrightxcontainerPK().setContainerID(containerId);
        link.getAccessrightxcontainerPK().setAccessRightID(rightId);
        rightLinks.add(link);
        return Boolean.TRUE;
    }

    @Override
    public Boolean deleteRightXContainer(String sessionID, String containerId, String rightId) throws ServerException {
        return rightLinks.removeAll(getRightXcontainer(sessionID, containerId, rightId));
    }

    // ---- persons, teams, colours -------------------------------------------------------------

    @Override
    public List<WfmPerson> getAllPersons(String sessionID) throws ServerException {
        checkSession(sessionID);
        return new ArrayList<WfmPerson>(persons.values());
    }

    @Override
    public WfmPerson getPersonById(String sessionID, String personId) throws ServerException {
        checkSession(sessionID);
        return personId != null ? persons.get(personId) : null;
    }

    @Override
    public List<RepColors> getAllColors(String sessionID) throws ServerException {
        checkSession(sessionID);
        return new ArrayList<RepColors>(colors.values());
    }

    /** Deletes a person (an empty id changes nothing); its users keep their login. */
    @Override
    public void deletePerson(String sessionID, String personId, Boolean log) throws ServerException {
        removePersonFromTeam(sessionID, personId, null, log);
        persons.remove(personId);
        for (Serveruser user : users.values()) {
            if (personId != null && personId.equals(user.getPersonId())) {
                user.setPersonId(null);
            }
        }
    }

    @Override
    public List<WfmTeam> getAllTeams(String sessionID) throws ServerException {
        checkSession(sessionID);
        return new ArrayList<WfmTeam>(teams.values());
    }

    @Override
    public String addTeam(String sessionID, String name, boolean log) throws ServerException {
        WfmTeam team = new WfmTeam();
        team.setId(newId());
        teams.put(team.getId(), team);
        teamPersons.put(team.getId(), new LinkedHashSet<String>());
        try {
            editTeam(sessionID, team.getId(), name, log);
        } catch (ServerException e) {
            teams.remove(team.getId());
            throw e;
        }
        return team.getId();
    }

    /** Renames a team; team names are unique. */
    @Override
    public void editTeam(String sessionID, String teamId, String name, boolean log) throws ServerException {
        WfmTeam team = team(sessionID, teamId);
        for (WfmTeam other : teams.values()) {
            if (empty(name) || (other != team && name.equals(other.getName()))) {
                throw new ServerException(empty(name) ? "A team needs a name" : "Team [" + name + "] exists already");
            }
        }
        team.setName(name);
    }

    @Override
    public void deleteTeam(String sessionID, String teamId, boolean log) throws ServerException {
        team(sessionID, teamId);
        teams.remove(teamId);
        teamPersons.remove(teamId);
    }

    /** Adds a person to a team; returns the person's id. */
    @Override
    public String addPersonToTeam(String sessionID, String personId, String teamId, boolean log) throws ServerException {
        team(sessionID, teamId);
        if (!persons.containsKey(personId)) {
            throw new ServerException("Unknown person [" + personId + "]");
        }
        teamPersons.get(teamId).add(personId);
        return personId;
    }

    /** Takes a person out of a team, or out of every team without a team id; returns the person's id. */
    @Override
    public String removePersonFromTeam(String sessionID, String personId, String teamId, Boolean log) throws ServerException {
        checkSession(sessionID);
        for (Map.Entry<String, Set<String>> team : teamPersons.entrySet()) {
            if (empty(teamId) || teamId.equals(team.getKey())) {
                team.getValue().remove(personId);
            }
        }
        return personId;
    }

    /** The persons of the team with this id or name. */
    @Override
    public List<WfmPerson> getPersonsByTeam(String sessionID, String team) throws ServerException {
        checkSession(sessionID);
        List<WfmPerson> result = new ArrayList<WfmPerson>();
        for (WfmTeam t : teams.values()) {
            if (t.getId().equals(team) || t.getName().equals(team)) {
                for (String personId : teamPersons.get(t.getId())) {
                    if (persons.containsKey(personId)) {
                        result.add(persons.get(personId));
                    }
                }
            }
        }
        return result;
    }

    /** The ids of the persons a task goes to: its person, else the persons of its teams. */
    @Override
    public List<String> getPersonsForTodo(String sessionID, String todoId) throws ServerException {
        WfmTodo todo = getTodoById(sessionID, todoId);
        if (todo == null) {
            throw new ServerException("Unknown task [" + todoId + "]");
        }
        Set<String> result = new LinkedHashSet<String>();
        if (persons.containsKey(todo.getPersonId())) {
            result.add(todo.getPersonId());
        } else {
            for (WfmTeam team : getTeamTodoByTodoId(sessionID, todoId)) {
                for (WfmPerson person : getPersonsByTeam(sessionID, team.getId())) {
                    result.add(person.getId());
                }
            }
        }
        return new ArrayList<String>(result);
    }

    // ---- placeholder archive -----------------------------------------------------------------

    @Override
    public PlaceholderArchive[] getPlaceholderArchiveActivity(String sessionID) throws ServerException {
        checkSession(sessionID);
        return placeholderArchive.values().toArray(new PlaceholderArchive[placeholderArchive.size()]);
    }

    /** Sets the archive flags ("1" active) by placeholder id, then deletes the archived history of the placeholders of toDelete. */
    @Override
    public void insertUpdateCometPlaceholdersArchive(String sessionID, SimpleRecordAMF[] records, Integer[] toDelete)
            throws ServerException {
        checkSession(sessionID);
        for (SimpleRecordAMF record : records != null ? records : new SimpleRecordAMF[0]) {
            if (record != null && !placeholderArchive.containsKey(record.getKey())) {
                throw new ServerException("Unknown placeholder [" + record.getKey() + "]");
            } else if (record != null) {
                placeholderArchive.get(record.getKey()).setActive("1".equals(record.getValue()));
            }
        }
        for (Integer id : toDelete != null ? toDelete : new Integer[0]) {
            deleteCometPlaceholderHistory(sessionID, null, null, id, null, null, null, null, null, null, null, null, null, null, null);
        }
    }

    // ---- server jobs -------------------------------------------------------------------------

    /** Jobs whose time lies ahead; a due job waits in its queue ("jobs" unless it names one). */
    @Override
    public ServerJobResult[] getScheduledServerJobs(String sessionID, String field, String value, boolean limitRows,
            int fromRow, int toRow) throws ServerException {
        List<ServerJobResult> result = jobs(sessionID, null, field, value);
        return result.toArray(new ServerJobResult[result.size()]);
    }

    @Override
    public int getScheduledJobCount(String sessionID) throws ServerException {
        return jobs(sessionID, null, null, null).size();
    }

    @Override
    public List<ServerJobResult> getJobFromQueue(String sessionID, String queue, String field, String value)
            throws ServerException {
        return jobs(sessionID, queue, field, value);
    }

    @Override
    public int getQueueSize(String sessionID, String queue) throws ServerException {
        return jobs(sessionID, queue, null, null).size();
    }

    @Override
    public ServerJobResult[] getCycleServerJob(String sessionID) throws ServerException {
        checkSession(sessionID);
        List<ServerJobResult> result = new ArrayList<ServerJobResult>();
        for (ServerJobResult job : serverJobs) {
            if (Boolean.TRUE.equals(job.getCycle())) {
                result.add(job);
            }
        }
        return result.toArray(new ServerJobResult[result.size()]);
    }

    /** The jobs on these documents or publications. */
    @Override
    public ServerJobResult[] getServerJobsForDocuments(String sessionID, Set<String> ids) throws ServerException {
        checkSession(sessionID);
        List<ServerJobResult> result = new ArrayList<ServerJobResult>();
        for (ServerJobResult job : serverJobs) {
            if (ids.contains(job.getDocumentID())
                    || (job.getSelectionList() != null && !Collections.disjoint(ids, job.getSelectionList()))) {
                result.add(job);
            }
        }
        return result.toArray(new ServerJobResult[result.size()]);
    }

    @Override
    public void changeServerJobPriority(String sessionID, Set<String> names, String queue, int priority) throws ServerException {
        for (ServerJobResult job : named(sessionID, names)) {
            if (empty(queue) || queue.equals(queue(job))) {
                job.setPriority(priority);
            }
        }
    }

    @Override
    public void changeJobExecuteDate(String sessionID, Set<String> names, Date date) throws ServerException {
        if (date == null) {
            throw new ServerException("No execution date given");
        }
        for (ServerJobResult job : named(sessionID, names)) {
            schedule(job, date);
        }
    }

    /** Removes the named jobs of a queue; answers the names it found no job for. */
    @Override
    public HashMap<String, Result> removeJobFromQueue(String sessionID, Set<String> names, String queue, boolean log) {
        requireSession(sessionID);
        HashMap<String, Result> notRemoved = new HashMap<String, Result>();
        for (String name : names) {
            boolean removed = false;
            for (Iterator<ServerJobResult> it = serverJobs.iterator(); it.hasNext();) {
                ServerJobResult job = it.next();
                if (name.equals(job.getName()) && (queue == null || queue.equals(queue(job)))) {
                    it.remove();
                    removed = true;
                }
            }
            if (!removed) {
                Result result = new Result();
                result.resultCode = 1;
                result.errorMessage = "No job [" + name + "]" + (queue != null ? " in queue " + queue : "");
                notRemoved.put(name, result);
            }
        }
        return notRemoved;
    }

    @Override
    public HashMap<String, Result> removeJobs(String sessionID, Set<String> names, boolean log) {
        return removeJobFromQueue(sessionID, names, null, log);
    }

    @Override
    public void startWorkers(String sessionID, Set<String> names) throws ServerException {
        workerStatus(sessionID, names, JOBS, "waiting");
    }

    @Override
    public void startRenderingWorkers(String sessionID, Set<String> names) throws ServerException {
        workerStatus(sessionID, names, "rendering", "waiting");
    }

    @Override
    public void startCheckInWorkers(String sessionID, Set<String> names) throws ServerException {
        workerStatus(sessionID, names, "checkin", "waiting");
    }

    @Override
    public void stopWorkers(String sessionID, Set<String> names, boolean tillRestart) throws ServerException {
        workerStatus(sessionID, names, JOBS, tillRestart ? "stopped till restart" : "stopped");
    }

    @Override
    public void stopRenderingWorkers(String sessionID, Set<String> names, boolean tillRestart) throws ServerException {
        workerStatus(sessionID, names, "rendering", tillRestart ? "stopped till restart" : "stopped");
    }

    @Override
    public void stopCheckInWorkers(String sessionID, Set<String> names, boolean tillRestart) throws ServerException {
        workerStatus(sessionID, names, "checkin", tillRestart ? "stopped till restart" : "stopped");
    }

    @Override
    public void restartWorkerJobsByName(String sessionID, Set<String> names) throws ServerException {
        for (ServerJobResult job : named(sessionID, names)) {
            job.setWorkerStatus("waiting");
        }
    }

    // ---- recycle bin, import files -----------------------------------------------------------

    /**
     * Records the backup of the documents to a folder (flat: without subfolders) as a server job;
     * their layout becomes the physical publication presentation (1 flat, 0 tree).
     */
    @Override
    public Boolean cleanDataBase(String sessionID, String path, Boolean flat) throws ServerException {
        checkSession(sessionID);
        if (empty(path)) {
            throw new ServerException("No backup folder given");
        }
        recordServerJob(sessionID, "backupDocuments", null, null,
                "Back up documents to " + path + (Boolean.TRUE.equals(flat) ? " (flat)" : ""));
        setProperty(COMET, "physicalPublicationPresentation", Boolean.TRUE.equals(flat) ? "1" : "0");
        return Boolean.TRUE;
    }

    /** Deletes uploaded files from the import folder; true if each one was there. */
    @Override
    public Boolean deleteImportFiles(String sessionID, List<String> names) throws ServerException {
        File folder = new File(getUploadDirectory(sessionID), "importFiles");
        boolean all = true;
        for (String name : names) {
            all &= new File(folder, new File(name).getName()).delete();
        }
        return all;
    }

    /**
     * The RightsImport plugin for execPluginMethod: "getFileNames" lists the rights files of importFiles (root
     * element "rights" with attributes role and label, elements "right" with key and ranges RUDAE; name: the role),
     * "exec" sets the role's rights to those of a file (comboboxFileId). With checkboxBackupId "true" the role's old
     * rights are first written to exportFiles, and the answer is "&lt;session&gt;#&lt;file&gt;". RightsExport "exec"
     * writes the rights of a role (comboboxUserroleID) so, in the same format. Null for other plugins.
     */
    protected Object execRightsPlugin(String sessionID, String plugin, String method, Map<String, Object> params)
            throws ServerException {
        if ("RightsExport".equals(plugin) && "exec".equals(method)) {
            return exportRights(sessionID, role(sessionID, (String) params.get("comboboxUserroleID")).getName());
        } else if (!"RightsImport".equals(plugin)) {
            return null;
        }
        File folder = new File(getUploadDirectory(sessionID), "importFiles");
        if ("getFileNames".equals(method)) {
            List<ImportFileInfo> files = new ArrayList<ImportFileInfo>();
            File[] list = folder.listFiles();
            Arrays.sort(list != null ? list : new File[0]);
            for (File f : list != null ? list : new File[0]) {
                Element root = rightsFile(f);
                if (root != null) {
                    ImportFileInfo info = new ImportFileInfo();
                    info.setId(f.getName());
                    info.setFileName(f.getName());
                    info.setName(root.getAttribute("role"));
                    files.add(info);
                }
            }
            return files;
        }
        Element root = rightsFile(new File(folder, new File(String.valueOf(params.get("comboboxFileId"))).getName()));
        if (!"exec".equals(method) || root == null) {
            throw new ServerException("No rights file [" + params.get("comboboxFileId") + "] to import");
        }
        String role = root.getAttribute("role");
        String answer = null;
        if (roles.containsKey(role) && "true".equals(params.get("checkboxBackupId"))) {
            answer = exportRights(sessionID, role);
        } else if (!roles.containsKey(role)) {
            addRole(sessionID, role, root.getAttribute("label"));
        }
        roleRights.get(role).clear();
        NodeList rights = root.getElementsByTagName("right");
        for (int i = 0; i < rights.getLength(); i++) {
            String key = ((Element) rights.item(i)).getAttribute("key");
            String ranges = ((Element) rights.item(i)).getAttribute("ranges");
            if (!accessRights.containsKey(key)) {
                insertUpdateAccessRight(sessionID, "", key, "", "RUDAE", key, "");
            }
            editRightsForRole(sessionID, key, role, ranges.contains("R"), ranges.contains("U"), ranges.contains("D"),
                    ranges.contains("A"), ranges.contains("E"));
        }
        return answer != null ? answer : rights.getLength() + " rights of role " + role + " imported";
    }

    // ---- helpers -----------------------------------------------------------------------------

    /** Writes the rights of a role to exportFiles as a rights import file; answers "&lt;session&gt;#&lt;file&gt;". */
    private String exportRights(String sessionID, String role) throws ServerException {
        StringBuilder xml = new StringBuilder("<rights role=\"" + role + "\" label=\"" + roles.get(role).getLabel() + "\">\n");
        for (Map.Entry<String, RightRecord> e : roleRights.get(role).entrySet()) {
            RightRecord r = e.getValue();
            xml.append("  <right key=\"").append(e.getKey()).append("\" ranges=\"").append(r.getRead() == 1 ? "R" : "")
                    .append(r.getUpdate() == 1 ? "U" : "").append(r.getDelete() == 1 ? "D" : "")
                    .append(r.getCreate() == 1 ? "A" : "").append(r.getExec() == 1 ? "E" : "").append("\"/>\n");
        }
        String file = "rights_" + role + "_" + newId() + ".xml";
        try {
            File export = new File(getUploadDirectory(sessionID), "exportFiles");
            export.mkdirs();
            Files.write(new File(export, file).toPath(), xml.append("</rights>\n").toString().getBytes("UTF-8"));
        } catch (Exception e) {
            throw new ServerException("Cannot write the rights file " + file, e);
        }
        return sessionID + "#" + file;
    }

    /** The root of a rights import file, or null if the file is none. */
    private static Element rightsFile(File file) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Element root = factory.newDocumentBuilder().parse(file).getDocumentElement();
            return "rights".equals(root.getTagName()) && !root.getAttribute("role").isEmpty() ? root : null;
        } catch (Exception e) {
            return null;
        }
    }

    private String pref(String sessionID, String type, String key) throws ServerException {
        checkSession(sessionID);
        Map<String, String> values = properties.get(type);
        return values != null ? values.get(key) : null;
    }

    private void setProperty(String type, String key, String value) {
        if (!properties.containsKey(type.toLowerCase())) {
            properties.put(type.toLowerCase(), new LinkedHashMap<String, String>());
        }
        properties.get(type.toLowerCase()).put(key, value);
    }

    private Persistenceproperty insertUpdatePersistence(String jdbcResource, String persistenceResource) {
        if (!dataSets.containsKey(persistenceResource)) {
            // as the seed's data sets: the label, the seed's client and the name as model identifier
            Map<String, String> dataSet = new HashMap<String, String>();
            dataSet.put("label", jdbcResource);
            dataSet.put("clientName", dataSets.values().iterator().next().get("clientName"));
            dataSet.put("modelIdentifier", persistenceResource);
            dataSets.put(persistenceResource, dataSet);
            connectionDataSets.add(persistenceResource);
        }
        for (Persistenceproperty p : persistenceProperties) {
            if (persistenceResource.equals(p.getPersistenceResource())) {
                p.setJdbcResource(jdbcResource);
                return p;
            }
        }
        Persistenceproperty p = new Persistenceproperty();
        p.setJdbcResource(jdbcResource);
        p.setPersistenceResource(persistenceResource);
        persistenceProperties.add(p);
        return p;
    }

    /** The name of a data set given by name or by label (its JDBC resource in the connections). */
    private String dataSetName(String dataSet) {
        for (Persistenceproperty p : persistenceProperties) {
            if (p.getJdbcResource().equals(dataSet)) {
                return p.getPersistenceResource();
            }
        }
        return dataSet;
    }

    /** For methods that cannot throw ServerException: an unknown session is refused all the same. */
    private void requireSession(String sessionID) {
        if (liveSession(sessionID) == null) {
            throw new IllegalStateException("Unknown or expired session [" + sessionID + "]");
        }
    }

    private Serveruser user(String sessionID, String login) throws ServerException {
        Serveruser user = getUser(sessionID, login);
        if (user == null) {
            throw new ServerException("Unknown user [" + login + "]");
        }
        return user;
    }

    private Userrole role(String sessionID, String name) throws ServerException {
        checkSession(sessionID);
        if (name == null || !roles.containsKey(name)) {
            throw new ServerException("Unknown role [" + name + "]");
        }
        return roles.get(name);
    }

    private WfmTeam team(String sessionID, String teamId) throws ServerException {
        checkSession(sessionID);
        if (teamId == null || !teams.containsKey(teamId)) {
            throw new ServerException("Unknown team [" + teamId + "]");
        }
        return teams.get(teamId);
    }

    /** The queue a job waits in. */
    private static String queue(ServerJobResult job) {
        return empty(job.getqName()) ? JOBS : job.getqName();
    }

    /**
     * The jobs waiting in a queue, or (queue null) the scheduled ones, whose field (the filter keys of the
     * server job grids) contains the value, ignoring case; without field or value all of them.
     */
    private List<ServerJobResult> jobs(String sessionID, String queue, String field, String value) throws ServerException {
        checkSession(sessionID);
        Date now = new Date();
        List<ServerJobResult> result = new ArrayList<ServerJobResult>();
        for (ServerJobResult job : serverJobs) {
            boolean scheduled = job.getRawDatetimeShedule() != null && job.getRawDatetimeShedule().after(now);
            String text = "typ".equals(field) ? job.getType() : "document_path".equals(field) ? job.getDocumentPath()
                    : "document_name".equals(field) ? job.getDocumentName() : "action".equals(field) ? job.getScriptID()
                    : "action_name".equals(field) ? job.getScriptName() : "time".equals(field) ? job.getTimeShedule()
                    : "object_type".equals(field) ? job.getWorkflowJobObjectType()
                    : "priority".equals(field) ? String.valueOf(job.getPriority()) : null;
            if (!Boolean.TRUE.equals(job.getCycle()) && (queue == null ? scheduled : !scheduled && queue.equals(queue(job)))
                    && (empty(field) || empty(value) || (text != null && text.toLowerCase().contains(value.toLowerCase())))) {
                result.add(job);
            }
        }
        return result;
    }

    /** The jobs with these names; ServerException if a name has none. */
    private List<ServerJobResult> named(String sessionID, Set<String> names) throws ServerException {
        checkSession(sessionID);
        List<ServerJobResult> result = new ArrayList<ServerJobResult>();
        for (String name : names) {
            int before = result.size();
            for (ServerJobResult job : serverJobs) {
                if (name.equals(job.getName())) {
                    result.add(job);
                }
            }
            if (result.size() == before) {
                throw new ServerException("No job [" + name + "]");
            }
        }
        return result;
    }

    /** Sets the worker status of the named jobs of one kind of queue (names of other jobs are passed by). */
    private void workerStatus(String sessionID, Set<String> names, String queue, String status) throws ServerException {
        checkSession(sessionID);
        for (ServerJobResult job : serverJobs) {
            if (names.contains(job.getName()) && queue.equals(queue(job))) {
                job.setWorkerStatus(status);
            }
        }
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** A seed file of standin/ as a sorted map. */
    private static Map<String, String> seed(String name) {
        Properties p = new Properties();
        try (InputStream in = FacadeAdminArea.class.getClassLoader().getResourceAsStream("standin/" + name)) {
            p.load(in);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read standin/" + name, e);
        }
        Map<String, String> result = new TreeMap<String, String>();
        for (String key : p.stringPropertyNames()) {
            result.put(key, p.getProperty(key));
        }
        return result;
    }
}
