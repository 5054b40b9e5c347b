/*
 * Serves the administration screens over GWT RPC. Each public method takes the caller's session
 * ID, calls the container-injected publishing-planner facade (or, for open documents, the
 * repository), turns the server records into client model objects, and converts a ServerException
 * into a GWTException through GWTExceptionAdapter. Preferences form a tree: getPreferencesMenu
 * returns the children of a node, getPreferencesByPrefId returns the editable rows of a selected
 * node, and editPreference writes one edited row back, all three steered by the same table-tag
 * strings held in the constants. Other groups of methods cover sessions, JDBC connections,
 * InDesign server instances with their open documents, placeholder archiving, layer and metadata
 * type selections, and server jobs in schedules and queues. Apart from constants, the only fields
 * are the injected EJB references, so no state is carried between calls.
 */
package com.velmedex.report.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.priint.pubserver.comet3.entity.Action;
import com.priint.pubserver.comet3.entity.Actions;
import com.priint.pubserver.preferences.InDesignServer;
import com.priint.pubserver.preferences.InDesignServerInstance;
import com.priint.pubserver.preferences.ServerProperty;
import com.velmedex.cas.server.Result;
import com.velmedex.publication.client.model.SimpleModel;
import com.velmedex.publication.server.GWTExceptionAdapter;
import com.velmedex.report.client.AdministratorService;
import com.velmedex.report.client.model.ConnectionModel;
import com.velmedex.report.client.model.DocumentInstanceModel;
import com.velmedex.report.client.model.InDesignInstanceModel;
import com.velmedex.report.client.model.PlaceholderArchiveModel;
import com.velmedex.report.client.model.PreferencesModel;
import com.velmedex.report.client.model.ServerJobsModel;
import com.velmedex.report.client.model.SessionModel;
import com.velmedex.report.client.model.SimpleList;
import com.velmedex.report.client.model.UniversalList;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.server.ejb.admin.PersistenceRecord;
import com.velmedex.server.ejb.admin.PoolRecord;
import com.velmedex.server.ejb.amf.input.SimpleRecordAMF;
import com.velmedex.server.ejb.cometData.result.PlaceholderArchive;
import com.velmedex.server.ejb.cometData.result.SimplePublicationResult;
import com.velmedex.server.ejb.connection.SessionInfo;
import com.velmedex.server.ejb.document.DocumentInfo;
import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;
import com.velmedex.server.ejb.indesignserver.InDesignServerInstanceInfo;
import com.velmedex.server.ejb.indesignserver.proxy.InDesignServerPoolLocal;
import com.velmedex.server.ejb.indesignserver.statistics.InDesignServerStatistics;
import com.velmedex.server.ejb.indesignserver.statistics.InstanceUsageInfo;
import com.velmedex.server.ejb.repository.RepositoryLocal;
import com.velmedex.server.entities.AdmDocument;
import com.velmedex.server.entities.Persistenceproperty;
import com.velmedex.server.entities.Userrole;
import com.velmedex.server.entities.cometStandard.PucDocument;
import com.velmedex.server.entities.cometStandard.PucParam;
import com.velmedex.server.entities.cometStandard.PucPublication;
import com.velmedex.server.exception.ServerException;
import com.velmedex.server.timer.ServerJobResult;
import com.velmedex.report.server.CASUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.ejb.EJB;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class AdministratorServiceImpl.
 */
public class AdministratorServiceImpl extends RemoteServiceServlet implements AdministratorService {

    /**
     * Serves as both id and label of an int row in the comet setting list, like the warning key
     * below. Because it is the label, it is also the property key under which editPreference
     * stores an edited COMET row.
     */
    private static final String PUBLICATION_WINDOW_UNFOLD_MAX_ITEM_ERROR = "publicationWindowUnfoldMaxItemError";

    private static final String PUBLICATION_WINDOW_UNFOLD_MAX_ITEM_WARNING = "publicationWindowUnfoldMaxItemWarning";

    private static final long serialVersionUID = 8847785568286462745L;

    private static final Logger LOGGER = LoggerFactory.getLogger(AdministratorServiceImpl.class);

    /**
     * Render type given only to the doubleClickOnTheDocument row. It is a dedicated tag, not one
     * of the plain boolean or int tags used by the other rows.
     */
    private static final String SE_OR_PB = "Spread_Editor_OR_Planning_Briefing";

    private static final String DOUBLECLICKONTHEDOCUMENT = "doubleClickOnTheDocument";

    private static final String TRANSPARENT_SESSION_HANDLING = "transparentSessionHandling";

    private static final String RENDERER_REQUEST_TIMEOUT = "rendererRequestTimeout";

    private static final String PREVIEW_FULL_RESS = "previewFullRess";

    private static final String SERVER_INSTANCE_STARTUP_INTERVALL = "serverInstanceStartupIntervall";

    private static final String MAIL_DEFAULT_CONTACT_INFO = "mailDefaultContactInfo";

    private static final String SERVER_INSTANCE_PING_INTERVALL = "serverInstancePingIntervall";

    private static final String PREVIEW_ANTIALIASING = "previewAntialiasing";

    private static final String RENDERER_CONNECT_TIMEOUT = "rendererConnectTimeout";

    private static final String PREVIEW_TRANSPARENCY = "previewTransparency";

    private static final String PREVIEW_QUALITY = "previewQuality";

    /**
     * Render type of the three preview resolution rows. Their values are produced by concatenating
     * the facade's number with an empty string.
     */
    private static final String DOUBLE = "double";

    private static final String WORKING_DIRECTORY = "Working Directory";

    private static final String BRIDGE_PWRD2 = "Bridge password";

    private static final String BRIDGE_USER = "Bridge User";

    private static final String BRIDGE_ADDRESS2 = "Bridge Address";

    /**
     * Ids of the bridge rows. For rows tagged INDESIGN, editPreference stores the value under
     * pref.getId(), so these ids, not the capitalised labels above them, become the stored
     * property keys.
     */
    private static final String BRIDGE_ADDRESS = "bridgeAddress";

    private static final String BRIDGE_LOGIN = "bridgeLogin";

    private static final String BRIDGE_PWRD = "bridgePassword";

    private static final String RENDERER_WORKING_DIRECTORY = "rendererWorkingDirectory";

    private static final String LOG_RENDERER_CALLS = "logRendererCalls";

    private static final String RENDERER_WRITE_LOGS = "rendererWriteLogs";

    private static final String RENDERER_FILE_TYPE = "rendererFileType";

    private static final String CHECK_RENDERER_FILE_TYPE = "checkRendererFileType";

    /**
     * Used at once as row id, stored property key and render type of the outdated document format
     * row.
     */
    private static final String OUTDATED_DOC_FORMAT_BEHAVIOUR = "outdatedDocFormatBehaviour";

    private static final String USE_LABEL2 = "useLabel2";

    private static final String NOTIFY_DEFAULT_LAYER_NAME = "notifyDefaultLayerName";

    private static final String NOTIFY_DEFAULT_FILL_INDEX = "notifyDefaultFillIndex";

    private static final String USE_MASTER_DOCUMENT = "useMasterDocument";

    private static final String URL = "url";

    private static final String MAXWORKERJOBS = "maxWorkerJobs";

    private static final String MAXCHECKINWORKERJOBS = "maxCheckInWorkerJobs";

    /**
     * Like the outdated format key, this string is the row id, the label and the render type of
     * its comet row.
     */
    private static final String PARAMETER_MASTER_PAGE_NAME = "parameterMasterPageName";

    private static final String DOCUMENT_ROOT_PATH = "documentRootPath";

    /**
     * Labels of the instance login and password rows. editPreference matches an edited instance
     * row on these capitalised labels and writes to the lower-case column names LOGIN and
     * LABEL_PWRD.
     */
    private static final String LOGIN2 = "Login";

    private static final String LABEL_PWRD2 = "Password";

    private static final String LABEL_PWRD = "password";

    private static final String LOGIN = "login";

    private static final String WAIT_FOR_INSTANCE_TIMEOUT_MS = "waitForInstanceTimeoutMS";

    private static final String MAIL_AFTER_IMPORT_BODY = "mailAfterImportBody";

    private static final String MAIL_AFTER_IMPORT_SUBJECT = "mailAfterImportSubject";

    private static final String ALLOW_DUPLICATES_IN_PRODUCT_SELECTION = "allowDuplicatesInProductSelection";

    private static final String PHYSICAL_PUBLICATION_PRESENTATION = "physicalPublicationPresentation";

    private static final String UPLOAD_DIRECTORY = "uploadDirectory";

    private static final String MAIL_TO_SERVER_START = "mailToServerStart";

    private static final String MAIL_TO_ID_SERVER_CRASH = "mailToIDServerCrash";

    private static final String MAIL_TO_ID_SERVER_START = "mailToIDServerStart";

    private static final String MAIL_DEFAULT_SUBJECT = "mailDefaultSubject";

    private static final String MAIL_DEFAULT_FOOTER = "mailDefaultFooter";

    private static final String MAIL_FROM = "mailFrom";

    private static final String MAX_PREVIEW_SIZE = "maxPreviewSize";

    private static final String METADATA_OPTIONS = "metadataOptions";

    private static final String ALLOW_METADATA_TYPES = "allowMetadataTypes";

    private static final String METHOD_LOGGING = "methodLogging";

    private static final String HEIGHT_OF_PREVIEW_IN_GRIDS = "heightOfPreviewInGrids";

    private static final String HEIGHT_OF_PREVIEW_IN_LISTS = "heightOfPreviewInLists";

    private static final String TMP_PATH = "tmpPath";

    private static final String DOCUMENT_ID_PREFIX = "documentIDPrefix";

    private static final String FILESYSTEM_LATENCY = "fileSystemLatency";

    private static final String DOCUMENT_REGISTRATION = "documentRegistration";

    private static final String ARCHIVE_PLACEHOLDERS = "archivePlaceholders";

    private static final String SAVE_DOCUMENT_VERSION = "saveDocumentVersion";

    /**
     * Prefix of every error log line written just before an exception is converted for the client.
     */
    private static final String ERROR_COLON = "Error: ";

    /**
     * Context name handed to GWTExceptionAdapter together with code -1 when a failure other than a
     * ServerException is wrapped.
     */
    private static final String ADMIN_SERVICE = "adminService";

    /**
     * The eight layer_*_classID keys serve two purposes. They are id and label of the
     * scriptClassID rows in the comet setting list. They are also the layer names that
     * getResultStr compares, ignoring case, to pick the facade getter for that layer.
     */
    private static final String LAYER_ALIGNMENT_GUIDES_CLASS_ID = "layer_alignment_guides_classID";

    private static final String LAYER_PLACEHOLDERS_HISTORY_CLASS_ID = "layer_placeholders_history_classID";

    private static final String LAYER_PLACEHOLDERS_CLASS_ID = "layer_placeholders_classID";

    private static final String LAYER_NOTES_CLASS_ID = "layer_notes_classID";

    private static final String LAYER_PLANNING_CLASS_ID = "layer_planning_classID";

    private static final String LAYER_ELEMENTS_CLASS_ID = "layer_elements_classID";

    private static final String LAYER_COMET_GROUPS_CLASS_ID = "layer_comet_groups_classID";

    private static final String LAYER_PAGE_TEMPLATES_CLASS_ID = "layer_page_templates_classID";

    /**
     * Table tag set on every row of the InDesign and bridge setting lists. editPreference saves
     * such rows as InDesignServer server properties keyed by the row id.
     */
    private static final String INDESIGN = "indesign";

    private static final String INT = "int";

    private static final String SCRIPT_CLASS_ID = "scriptClassID";

    private static final String BOOLEAN = "boolean";

    private static final String STRING = "String";

    /**
     * Render type given to the bridge password row and the instance password row, and to no other
     * row.
     */
    private static final String HIDDEN_STRING = "hidden_string";

    /**
     * Table tag set on every row of the comet setting list. editPreference saves such rows as
     * CometServer server properties keyed by the row label.
     */
    private static final String COMET = "comet";

    private static final String STR_FALSE = "false";

    private static final String STR_TRUE = "true";

    /**
     * Label of the server protocol row. It is also the description key looked up for that row and
     * the label that editPreference maps to the protocol column.
     */
    private static final String SERVER_PROTOCOL = "server protocol";

    private static final String PROTOCOL = "protocol";

    /**
     * Used three ways: as the instance-name label, as its description key, and as a suffix
     * appended to an instance ID to form menu and row ids. For example, ID 7 gives '7Instance
     * name'.
     */
    private static final String INSTANCE_NAME = "Instance name";

    private static final String END_POINT = "End point";

    private static final String ENDPOINT = "endpoint";

    /**
     * ACTIVE2 is the label that editPreference matches. ACTIVE is the column it writes to and the
     * suffix of the row id.
     */
    private static final String ACTIVE2 = "Active";

    private static final String ACTIVE = "active";

    private static final String TYPE2 = "Type";

    private static final String TYPE = "type";

    /**
     * Label and description key of the server name row. editPreference maps it to the NAME column.
     */
    private static final String SERVER_NAME = "server name";

    private static final String NAME = "name";

    /**
     * Table tag of the Indesign servers menu node. getPreferencesMenu lists the configured servers
     * as its children, while getPreferencesByPrefId answers this tag with the bridge and renderer
     * settings.
     */
    private static final String ADMIN_D_BINDESIGN_SERVERS = "AdminDBindesignServers";

    private static final String LOCAL_PROP = "localProp";

    /**
     * Table tag of the single root node returned for a null parent. Its children are the Server
     * property node and the Indesign servers node.
     */
    private static final String ADMIN_DB = "AdminDB";

    /**
     * Empty string used for unused filter arguments, for missing values and as the 'no value'
     * marker that several methods test with equals.
     */
    private static final String EMPTY_STR = "";

    /**
     * Zero as text. It is the closed-document count reported for every instance, the inactive
     * value sent for a placeholder, and the fallback ID text in setPlaceholdersActive.
     */
    private static final String STR_0 = "0";

    /**
     * Table tags given to the comet and InDesign leaves of the Server property submenu.
     * getPreferencesByPrefId maps them to the full comet and InDesign setting lists.
     */
    private static final String INDESIGN_SERVER = "indesignServer";

    private static final String COMET_SERVER = "cometServer";

    /**
     * These lower-case names are compared, ignoring case, with the trimmed type of each submenu
     * property type to decide which of the two tags above a leaf receives.
     */
    private static final String COMETSERVER = "cometserver";

    private static final String INDESIGNSERVER = "indesignserver";

    /**
     * The six metadata type names. getClassHash maps each one to itself, and getMetaTypes treats
     * them as the full set of choices.
     */
    private static final String PREVIEWS = "Previews";

    private static final String GROUPS = "Groups";

    private static final String ELEMENTS = "Elements";

    private static final String PLACEHOLDERS = "Placeholders";

    private static final String SPREADS = "Spreads";

    private static final String ITEMS = "Items";

    /**
     * Table tag for main-database preferences. editPreference forwards rows carrying it to
     * pubPlannerFacade.editPreference, although none of the row builders in this class assign it.
     */
    private static final String MAIN_DBPREFERENCES = "MainDBpreferences";

    /**
     * Table tag of the Server property node and of every raw server property row built by
     * toPreferencesModel. Rows with this tag are saved through insertUpdateServerProperty.
     */
    private static final String ADMIN_DBSERVER_PROPERTY = "AdminDBserverProperty";

    /**
     * Table tag of one InDesign server instance, both as a menu leaf and on its six rows. Those
     * rows are edited one column at a time through updateIndesignServerInstance.
     */
    private static final String ADMIN_DBINDESIGN_SERVER_INSTANCE = "AdminDBindesignServerInstance";

    /**
     * Table tag of one InDesign server node and of its name and protocol rows. Those rows are
     * edited through updateIndesignServer.
     */
    private static final String ADMIN_DBINDESIGN_SERVER = "AdminDBindesignServer";

    private static final String WORKFLOW_OBJECT_TYPE_DOCUMENT = "document";

    /**
     * Jobs whose workflow object type equals this value take both labels straight from the job
     * result instead of from a document lookup.
     */
    private static final String WORKFLOW_OBJECT_TYPE_PUBLICATION = "publication";

    private static final String MAIL_EXECUTING_CSCRIPT = "mailExecutingCScript";

    private static final String USE_CHECKOUT_DOCUMENTS = "useCheckoutDocuments";

    private static final String CSCRIPT_WAITER_TIMEOUT_IN_MS = "cScriptWaiterTimeoutInMs";
    
    private static final String PDF_RENDERER_METADATA_HANDLING = "pdfRendererMetadataHandling";

    /**
     * Facade injected by the EJB container. Nearly every read and write in this class goes through
     * it.
     */
    @EJB
    private PublishingPlannerFacadeLocal pubPlannerFacade;

    /**
     * Repository used only by getOpenedDocs to list the documents currently open on InDesign
     * server instances.
     */
    @EJB
    private RepositoryLocal repository;

    @EJB
    private InDesignServerPoolLocal indesignServerPool;

    /**
     * Returns the children of one node of the preferences tree, choosing the level from
     * parent.getTableAndDBName(). A null parent gives the AdminDB root. AdminDB gives Server
     * property and Indesign servers. Server property gives one leaf per property type shown in the
     * menu. Indesign servers gives one node per configured server, and a server node gives its
     * instances. Any other tag, such as an instance tag, returns an empty list.
     */
    @Override
    public List<PreferencesModel> getPreferencesMenu(String sessionID, PreferencesModel parent) throws GWTException {
        LOGGER.trace("getPreferencesMenu()");
        List<PreferencesModel> models = new ArrayList<>();
        try {
            // build default menu
            if (parent == null) {
                // main items
                PreferencesModel model = new PreferencesModel("adminProp", "AdminDB property", "", EMPTY_STR);
                model.setHasChildren(Boolean.TRUE);
                model.setTableAndDBName(ADMIN_DB);
                models.add(model);
            } else {
                if (ADMIN_DB.equals(parent.getTableAndDBName())) {
                    // The loop runs exactly twice. Index 0 adds the Server property node and index
                    // 1 adds the Indesign servers node, so they always appear in that order.
                    for (int index = 0; index < 2; index++) {
                        if (index == 0) {
                            PreferencesModel model = new PreferencesModel("sprop" + (index + 1), "Server property", EMPTY_STR, EMPTY_STR);
                            model.setHasChildren(Boolean.TRUE);
                            model.setTableAndDBName(ADMIN_DBSERVER_PROPERTY);
                            models.add(model);
                        } else {
                            PreferencesModel model = new PreferencesModel("ind1", "Indesign servers", EMPTY_STR, EMPTY_STR);
                            model.setHasChildren(Boolean.TRUE);
                            model.setTableAndDBName(ADMIN_D_BINDESIGN_SERVERS);
                            models.add(model);
                        }
                    }
                } else if (ADMIN_DBSERVER_PROPERTY.equals(parent.getTableAndDBName())) {
                    // Only enum constants with isInMenu set become leaves. Their id becomes the
                    // leaf id, and their type string serves as both the label and the last
                    // constructor argument.
                    for (ServerProperty.PropertyTypes sinSubmenu : ServerProperty.PropertyTypes.values()) {
                        if (null != sinSubmenu && sinSubmenu.isInMenu()) {
                            PreferencesModel model = new PreferencesModel(sinSubmenu.getId(), sinSubmenu.getType(), EMPTY_STR, sinSubmenu.getType());
                            model.setHasChildren(Boolean.FALSE);
                            // The trimmed type, compared ignoring case, picks the leaf's tag. A
                            // type such as ' CometServer ' gets cometServer, an InDesign server
                            // type gets indesignServer, and any other type keeps the raw server
                            // property tag.
                            if (COMETSERVER.equalsIgnoreCase(sinSubmenu.getType().trim())) {
                                model.setTableAndDBName(COMET_SERVER);
                            } else {
                                if (INDESIGNSERVER.equalsIgnoreCase(sinSubmenu.getType().trim())) {
                                    model.setTableAndDBName(INDESIGN_SERVER);
                                } else {
                                    model.setTableAndDBName(ADMIN_DBSERVER_PROPERTY);
                                }
                            }
                            models.add(model);
                        }
                    }
                } else if (ADMIN_D_BINDESIGN_SERVERS.equals(parent.getTableAndDBName())) {
                    // Empty name and id filters request every configured server.
                    List<InDesignServer> subList = pubPlannerFacade.getIndesignServer(sessionID, EMPTY_STR, EMPTY_STR);
                    if (null != subList && !subList.isEmpty()) {
                        for (int index = 0; index < subList.size(); index++) {
                            InDesignServer sinSubmenu = subList.get(index);
                            if (null != sinSubmenu) {
                                // Labels are positional: server_1, server_2 and so on, in list
                                // order, counting null entries too. The id carries the real server
                                // id, which the next level reads back as parent.getId().
                                PreferencesModel model = new PreferencesModel(sinSubmenu.getServerId(), "server_" + (index + 1) + "", EMPTY_STR, sinSubmenu
                                        .getServerId());
                                model.setHasChildren(Boolean.TRUE);
                                model.setTableAndDBName(ADMIN_DBINDESIGN_SERVER);
                                models.add(model);
                            }
                        }
                    }
                } else if (ADMIN_DBINDESIGN_SERVER.equals(parent.getTableAndDBName())) {
                    // parent.getId() is the server id set one level up, so only that server's
                    // instances are fetched. The empty second argument leaves the instance id
                    // unfiltered.
                    List<InDesignServerInstance> subResultList = pubPlannerFacade.getIndesignServerInstance(sessionID, EMPTY_STR, parent.getId());
                    if (null != subResultList && !subResultList.isEmpty()) {
                        for (int index = 0; index < subResultList.size(); index++) {
                            InDesignServerInstance singleSubRes = subResultList.get(index);
                            if (null != singleSubRes) {
                                // The last argument is the instance id with 'Instance name'
                                // appended. For example, id 12 becomes '12Instance name'.
                                PreferencesModel model = new PreferencesModel(singleSubRes.getInstanceID(), singleSubRes.getInstanceName(), EMPTY_STR,
                                        singleSubRes.getInstanceID() + INSTANCE_NAME);
                                model.setHasChildren(Boolean.FALSE);
                                model.setTableAndDBName(ADMIN_DBINDESIGN_SERVER_INSTANCE);
                                models.add(model);
                            }
                        }
                        // Instance leaves are ordered by label ignoring case, so 'alpha' sorts
                        // before 'Beta'. Sorting happens only in this branch; the other levels
                        // keep the order in which they were built.
                        Collections.sort(models, new Comparator<PreferencesModel>() {
                            @Override
                            public int compare(PreferencesModel o1, PreferencesModel o2) {
                                return o1.getLabel().compareToIgnoreCase(o2.getLabel());
                            }

                        });
                    }
                }
            }

        } catch (ServerException e) {
            // A ServerException is logged and converted, so the client receives a GWTException
            // instead of a partial list.
            LOGGER.error(ERROR_COLON + e.getMessage());
            throw GWTExceptionAdapter.createGWTException(e);
        }
        LOGGER.trace("getPreferencesMenu() FINISH ");
        return models;

    }

    /**
     * Turns one stored server property into an editable row. Its id and label are both the
     * property key, the value is the stored value, and the type is passed last. The raw-property
     * tag routes a later edit of the row to insertUpdateServerProperty.
     */
    private static PreferencesModel toPreferencesModel(ServerProperty serverProperty) {
        PreferencesModel model = new PreferencesModel(serverProperty.getPropertyKey(), serverProperty.getPropertyKey(), serverProperty.getValue(),
                serverProperty.getType());
        model.setTableAndDBName(ADMIN_DBSERVER_PROPERTY);
        return model;
    }

    /**
     * Returns the editable rows of the node the client selected, routed by prefTableAndDB. If
     * prefId or the tag is null, or the tag has no branch, the list is empty. After the rows are
     * built, any row that still has no description gets one looked up by its id.
     */
    @Override
    public List<PreferencesModel> getPreferencesByPrefId(String sessionID, String prefId, String prefTableAndDB) throws GWTException {
        List<PreferencesModel> models = new ArrayList<>();
        try {
            if (null != prefId && null != prefTableAndDB) {
                if (ADMIN_DBSERVER_PROPERTY.equals(prefTableAndDB)) {
                    // choose the wanted item
                    List<ServerProperty> subResultList = pubPlannerFacade.getServerProperty(sessionID, prefId);
                    models = subResultList.stream().map(s -> toPreferencesModel(s)).collect(Collectors.toList());
                } else {
                    if (ADMIN_DBINDESIGN_SERVER.equals(prefTableAndDB)) {
                        // prefId is a server id. Only the first match is shown, as a name row and
                        // a protocol row whose ids are the server id followed by 'name' or
                        // 'protocol'.
                        List<InDesignServer> subList = pubPlannerFacade.getIndesignServer(sessionID, prefId, EMPTY_STR);
                        if (null != subList && !subList.isEmpty()) {
                            InDesignServer sinRes = subList.get(0);
                            PreferencesModel model = new PreferencesModel(sinRes.getServerId() + NAME, SERVER_NAME, sinRes.getServerName(), prefId);
                            model.setDescription(pubPlannerFacade.getDescription(sessionID, SERVER_NAME));
                            model.setTableAndDBName(ADMIN_DBINDESIGN_SERVER);
                            models.add(model);
                            model = new PreferencesModel(sinRes.getServerId() + PROTOCOL, SERVER_PROTOCOL, sinRes.getServerProtocol(), prefId);
                            model.setDescription(pubPlannerFacade.getDescription(sessionID, SERVER_PROTOCOL));
                            // The protocol row gets its own localOrRemote render type, while the
                            // name row stays plain text.
                            model.setRenderType("localOrRemote");
                            model.setTableAndDBName(ADMIN_DBINDESIGN_SERVER);
                            models.add(model);
                        }

                    } else {
                        if (ADMIN_DBINDESIGN_SERVER_INSTANCE.equals(prefTableAndDB)) {
                            // prefId is an instance id. The first matching instance yields six
                            // rows in a fixed order: name, endpoint, active, type, login and
                            // password. Each row carries prefId so the edit can be written back to
                            // the same instance.
                            List<InDesignServerInstance> subList = pubPlannerFacade.getIndesignServerInstance(sessionID, prefId, EMPTY_STR);
                            if (null != subList && !subList.isEmpty()) {
                                InDesignServerInstance sinRes = subList.get(0);
                                PreferencesModel model = new PreferencesModel(sinRes.getInstanceID() + INSTANCE_NAME, INSTANCE_NAME, sinRes
                                        .getInstanceName(), prefId);
                                model.setDescription(pubPlannerFacade.getDescription(sessionID, INSTANCE_NAME));
                                model.setTableAndDBName(ADMIN_DBINDESIGN_SERVER_INSTANCE);
                                models.add(model);
                                model = new PreferencesModel(sinRes.getInstanceID() + ENDPOINT, END_POINT, sinRes.getEndpoint(), prefId);
                                model.setDescription(pubPlannerFacade.getDescription(sessionID, END_POINT));
                                model.setTableAndDBName(ADMIN_DBINDESIGN_SERVER_INSTANCE);
                                models.add(model);
                                // Active and type are turned into text by concatenation, so an
                                // active value of 1 becomes '1'. Each of them carries its own
                                // render type instead of plain text.
                                model = new PreferencesModel(sinRes.getInstanceID() + ACTIVE, ACTIVE2, sinRes.getActive() + "", prefId);
                                model.setRenderType("boolInt");
                                model.setDescription(pubPlannerFacade.getDescription(sessionID, ACTIVE2));
                                model.setTableAndDBName(ADMIN_DBINDESIGN_SERVER_INSTANCE);
                                models.add(model);
                                model = new PreferencesModel(sinRes.getInstanceID() + TYPE, TYPE2, sinRes.getTypeID() + "", prefId);
                                model.setRenderType("instanceTypeInt");
                                model.setDescription(pubPlannerFacade.getDescription(sessionID, TYPE2));
                                model.setTableAndDBName(ADMIN_DBINDESIGN_SERVER_INSTANCE);
                                models.add(model);
                                model = new PreferencesModel(sinRes.getInstanceID() + LOGIN, LOGIN2, sinRes.getLogin(), prefId);
                                model.setTableAndDBName(ADMIN_DBINDESIGN_SERVER_INSTANCE);
                                model.setDescription(pubPlannerFacade.getDescription(sessionID, LOGIN2));
                                models.add(model);
                                // The password value is put into the row as read. Only its
                                // hidden_string render type sets it apart from the login row.
                                model = new PreferencesModel(sinRes.getInstanceID() + LABEL_PWRD, LABEL_PWRD2, sinRes.getPassword(), prefId);
                                model.setRenderType(HIDDEN_STRING);
                                model.setDescription(pubPlannerFacade.getDescription(sessionID, LABEL_PWRD2));
                                model.setTableAndDBName(ADMIN_DBINDESIGN_SERVER_INSTANCE);
                                models.add(model);

                            }

                        } else {
                            // These three tags delegate to builders that read every setting of
                            // their group from the facade and do not use prefId.
                            if (COMET_SERVER.equals(prefTableAndDB)) {
                                models = getPreferencesForComet(sessionID);
                            } else {
                                if (INDESIGN_SERVER.equals(prefTableAndDB)) {
                                    models = getPreferencesForIndesign(sessionID);
                                } else {
                                    if (ADMIN_D_BINDESIGN_SERVERS.equals(prefTableAndDB)) {
                                        models = getPreferencesForIndesignServer(sessionID);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Rows whose description is still null or empty get one keyed by their id. Server and
            // instance rows already received descriptions keyed by their label, so this pass
            // mainly fills the three setting lists and the raw property rows.
            if (null != models && !models.isEmpty()) {
                for (PreferencesModel model : models) {
                    if (null != model) {
                        if (null == model.getDescription() || EMPTY_STR.equals(model.getDescription())) {
                            model.setDescription(pubPlannerFacade.getDescription(sessionID, model.getId()));
                        }
                    }
                }
            }
            return models;
        } catch (ServerException e) {
            LOGGER.error(ERROR_COLON + e.getMessage());
            throw GWTExceptionAdapter.createGWTException(e);
        }
    }

    /**
     * Builds the bridge and renderer setting rows. Each facade getter is called twice, once for
     * the null check and once for the value, and a null result becomes an empty string. Non-string
     * values are turned into text by concatenation, so true becomes 'true'.
     */
    private List<PreferencesModel> getPreferencesForIndesignServer(String sessionID) throws ServerException {
        try {
            List<PreferencesModel> result = new ArrayList<>();
            result.add(new PreferencesModel(BRIDGE_ADDRESS, BRIDGE_ADDRESS2, null != pubPlannerFacade.getBridgeAddress(sessionID) ? pubPlannerFacade
                    .getBridgeAddress(sessionID) : EMPTY_STR, EMPTY_STR));
            result.add(new PreferencesModel(BRIDGE_LOGIN, BRIDGE_USER, null != pubPlannerFacade.getBridgeLogin(sessionID) ? pubPlannerFacade.getBridgeLogin(
                    sessionID) : EMPTY_STR, EMPTY_STR));
            PreferencesModel sinModel = new PreferencesModel(BRIDGE_PWRD, BRIDGE_PWRD2, null != pubPlannerFacade.getBridgePassword(sessionID) ? pubPlannerFacade
                    .getBridgePassword(sessionID) : EMPTY_STR, EMPTY_STR);
            // Only the bridge password row is given the hidden_string render type in this list.
            sinModel.setRenderType(HIDDEN_STRING);
            result.add(sinModel);
            result.add(new PreferencesModel(RENDERER_WORKING_DIRECTORY, WORKING_DIRECTORY, null != pubPlannerFacade.getRendererWorkingDirectory(sessionID)
                    ? pubPlannerFacade.getRendererWorkingDirectory(sessionID) : EMPTY_STR, EMPTY_STR));
            sinModel = new PreferencesModel(LOG_RENDERER_CALLS, "Log Renderer Calls", null != pubPlannerFacade.getLogRendererCalls(sessionID)
                    ? pubPlannerFacade.getLogRendererCalls(sessionID) + "" : EMPTY_STR, EMPTY_STR);
            sinModel.setRenderType(BOOLEAN);
            result.add(sinModel);
            sinModel = new PreferencesModel(RENDERER_WRITE_LOGS, "Write Renderer Logs", null != pubPlannerFacade.getRendererWriteLogs(sessionID)
                    ? pubPlannerFacade.getRendererWriteLogs(sessionID) + "" : EMPTY_STR, EMPTY_STR);
            sinModel.setRenderType(BOOLEAN);
            result.add(sinModel);
            sinModel = new PreferencesModel(RENDERER_FILE_TYPE, "Renderer File Type", null != pubPlannerFacade.getRendererFileType(sessionID)
                    ? pubPlannerFacade.getRendererFileType(sessionID) : EMPTY_STR, EMPTY_STR);
            // The renderer file type row gets its own docfileExtension render type, while the
            // directory and address rows stay plain text.
            sinModel.setRenderType("docfileExtension");
            result.add(sinModel);
            sinModel = new PreferencesModel(CHECK_RENDERER_FILE_TYPE, "Check Renderer File Type", null != pubPlannerFacade
                    .getCheckRendererFileType(sessionID) ? pubPlannerFacade.getCheckRendererFileType(sessionID) + "" : EMPTY_STR, EMPTY_STR);
            sinModel.setTableAndDBName(INDESIGN);
            sinModel.setRenderType(BOOLEAN);
            result.add(sinModel);
            // outdated doc format behaviour
            sinModel = new PreferencesModel(OUTDATED_DOC_FORMAT_BEHAVIOUR, "Outdated Document Behaviour", null != pubPlannerFacade.getOutdatedDocFormatBehaviour(
                    sessionID) ? pubPlannerFacade.getOutdatedDocFormatBehaviour(sessionID) + "" : EMPTY_STR, EMPTY_STR);
            sinModel.setRenderType(OUTDATED_DOC_FORMAT_BEHAVIOUR);
            result.add(sinModel);
            // Every row is tagged INDESIGN at the end. editPreference therefore saves each of them
            // as an InDesignServer property keyed by its id, for example bridgeAddress.
            for (PreferencesModel model : result) {
                if (null != model) {
                    model.setTableAndDBName(INDESIGN);
                }
            }
            return result;
        } catch (ServerException e) {
            throw e;
        }
    }

    /**
     * Builds the comet server setting rows in a fixed order. Every row uses its setting key as
     * both id and label, which keeps the key intact, because editPreference saves COMET rows under
     * the label. Each value comes from one facade call, and numbers and booleans are turned into
     * text by concatenation.
     */
    private List<PreferencesModel> getPreferencesForComet(String sessionID) throws ServerException {
        try {
            List<PreferencesModel> result = new ArrayList<>();
            result.add(new PreferencesModel(DOCUMENT_ROOT_PATH, DOCUMENT_ROOT_PATH, pubPlannerFacade.getDocumentRootPath(sessionID), EMPTY_STR));
            result.add(new PreferencesModel(DOCUMENT_ID_PREFIX, DOCUMENT_ID_PREFIX, pubPlannerFacade.getDocumentIDPrefix(sessionID), EMPTY_STR));
            result.add(new PreferencesModel(TMP_PATH, TMP_PATH, pubPlannerFacade.getTmpPath(sessionID), EMPTY_STR));
            result.add(new PreferencesModel(MAIL_FROM, MAIL_FROM, pubPlannerFacade.getMailFrom(sessionID), EMPTY_STR));
            result.add(new PreferencesModel(MAIL_TO_SERVER_START, MAIL_TO_SERVER_START, pubPlannerFacade.getMailToServerStart(sessionID), EMPTY_STR));
            result.add(new PreferencesModel(MAIL_TO_ID_SERVER_CRASH, MAIL_TO_ID_SERVER_CRASH, pubPlannerFacade.getMailToIDServerCrash(sessionID), EMPTY_STR));
            result.add(new PreferencesModel(MAIL_TO_ID_SERVER_START, MAIL_TO_ID_SERVER_START, pubPlannerFacade.getMailToIDServerStart(sessionID), EMPTY_STR));
            result.add(new PreferencesModel(MAIL_DEFAULT_SUBJECT, MAIL_DEFAULT_SUBJECT, pubPlannerFacade.getMailDefaultSubject(sessionID), EMPTY_STR));
            result.add(new PreferencesModel(MAIL_DEFAULT_FOOTER, MAIL_DEFAULT_FOOTER, pubPlannerFacade.getMailDefaultFooter(sessionID), EMPTY_STR));
            result.add(new PreferencesModel(MAIL_DEFAULT_CONTACT_INFO, MAIL_DEFAULT_CONTACT_INFO, pubPlannerFacade.getMailDefaultContactInfo(sessionID),
                    EMPTY_STR));
            // For boolean rows the facade's answer is concatenated with an empty string, which
            // yields the text 'true' or 'false'.
            PreferencesModel sinModel = new PreferencesModel(MAIL_EXECUTING_CSCRIPT, MAIL_EXECUTING_CSCRIPT, pubPlannerFacade.getMailExecutingCScript(sessionID)
                    + "", EMPTY_STR);
            sinModel.setRenderType(BOOLEAN);
            result.add(sinModel);
            result.add(new PreferencesModel(UPLOAD_DIRECTORY, UPLOAD_DIRECTORY, pubPlannerFacade.getUploadDirectory(sessionID) + "", EMPTY_STR));
            result.add(new PreferencesModel(URL, URL, pubPlannerFacade.getURL(sessionID), EMPTY_STR));
            result.add(new PreferencesModel(MAIL_AFTER_IMPORT_SUBJECT, MAIL_AFTER_IMPORT_SUBJECT, pubPlannerFacade.getMailAfterImportSubject(sessionID),
                    EMPTY_STR));
            result.add(new PreferencesModel(MAIL_AFTER_IMPORT_BODY, MAIL_AFTER_IMPORT_BODY, pubPlannerFacade.getMailAfterImportBody(sessionID),
                    EMPTY_STR));
            result.add(new PreferencesModel(MAXCHECKINWORKERJOBS, MAXCHECKINWORKERJOBS, pubPlannerFacade.getMaxCheckInWorkerJobs(sessionID) + "", EMPTY_STR));
            result.add(new PreferencesModel(METADATA_OPTIONS, METADATA_OPTIONS, pubPlannerFacade.getMetadataOptions(sessionID), EMPTY_STR));
            sinModel = new PreferencesModel(FILESYSTEM_LATENCY, FILESYSTEM_LATENCY, pubPlannerFacade.getFileSystemLatencyMilliseconds(sessionID) + "",
                    EMPTY_STR);
            sinModel.setRenderType(INT);
            result.add(sinModel);
            sinModel = new PreferencesModel(DOCUMENT_REGISTRATION, DOCUMENT_REGISTRATION, pubPlannerFacade.getDocumentRegistration(sessionID), EMPTY_STR);
            sinModel.setRenderType("DocRegistration");
            result.add(sinModel);
            // Here the boolean is mapped explicitly to 'true' or 'false'. This gives the same text
            // as concatenation and matches what the boolean rows elsewhere in the list hold.
            sinModel = new PreferencesModel(ARCHIVE_PLACEHOLDERS, ARCHIVE_PLACEHOLDERS, pubPlannerFacade.getArchivePlaceholders(sessionID) ? STR_TRUE : "false",
                    EMPTY_STR);
            sinModel.setRenderType(BOOLEAN);
            result.add(sinModel);
            sinModel = new PreferencesModel(SAVE_DOCUMENT_VERSION, SAVE_DOCUMENT_VERSION, pubPlannerFacade.getSaveDocumentVersion(sessionID)
                    ? STR_TRUE
                    : "false", EMPTY_STR);
            sinModel.setRenderType(BOOLEAN);
            result.add(sinModel);
            // layer_page_templates_classID
            sinModel = new PreferencesModel(LAYER_PAGE_TEMPLATES_CLASS_ID, LAYER_PAGE_TEMPLATES_CLASS_ID, pubPlannerFacade.getLayerPageTemplates(sessionID),
                    EMPTY_STR);
            sinModel.setRenderType(SCRIPT_CLASS_ID);
            result.add(sinModel);
            // layer_comet_groups_classID
            sinModel = new PreferencesModel(LAYER_COMET_GROUPS_CLASS_ID, LAYER_COMET_GROUPS_CLASS_ID, pubPlannerFacade.getLayerCometGroups(sessionID),
                    EMPTY_STR);
            sinModel.setRenderType(SCRIPT_CLASS_ID);
            result.add(sinModel);
            // LAYER_ELEMENTS_CLASS_ID
            sinModel = new PreferencesModel(LAYER_ELEMENTS_CLASS_ID, LAYER_ELEMENTS_CLASS_ID, pubPlannerFacade.getLayerElements(sessionID),
                    EMPTY_STR);
            sinModel.setRenderType(SCRIPT_CLASS_ID);
            result.add(sinModel);
            sinModel = new PreferencesModel(LAYER_PLANNING_CLASS_ID, LAYER_PLANNING_CLASS_ID, pubPlannerFacade.getLayerPlanning(sessionID),
                    EMPTY_STR);
            sinModel.setRenderType(SCRIPT_CLASS_ID);
            result.add(sinModel);
            // layer_notes_classID
            sinModel = new PreferencesModel(LAYER_NOTES_CLASS_ID, LAYER_NOTES_CLASS_ID, pubPlannerFacade.getLayerNotes(sessionID),
                    EMPTY_STR);
            sinModel.setRenderType(SCRIPT_CLASS_ID);
            result.add(sinModel);
            // layer_placeholders_classID
            sinModel = new PreferencesModel(LAYER_PLACEHOLDERS_CLASS_ID, LAYER_PLACEHOLDERS_CLASS_ID, pubPlannerFacade.getLayerPlaceholders(sessionID),
                    EMPTY_STR);
            sinModel.setRenderType(SCRIPT_CLASS_ID);
            result.add(sinModel);
            // layer_placeholders_history_classID
            sinModel = new PreferencesModel(LAYER_PLACEHOLDERS_HISTORY_CLASS_ID, LAYER_PLACEHOLDERS_HISTORY_CLASS_ID, pubPlannerFacade
                    .getLayerPlaceholdersHistory(sessionID), EMPTY_STR);
            sinModel.setRenderType(SCRIPT_CLASS_ID);
            result.add(sinModel);
            // layer_alignment_guides_classID
            sinModel = new PreferencesModel(LAYER_ALIGNMENT_GUIDES_CLASS_ID, LAYER_ALIGNMENT_GUIDES_CLASS_ID, pubPlannerFacade
                    .getLayerAlignmentGuides(sessionID), EMPTY_STR);
            sinModel.setRenderType(SCRIPT_CLASS_ID);
            result.add(sinModel);
            // heightOfPreviewInGrids
            sinModel = new PreferencesModel(HEIGHT_OF_PREVIEW_IN_GRIDS, HEIGHT_OF_PREVIEW_IN_GRIDS, pubPlannerFacade.getHeightOfPreviewInGrids(sessionID)
                    + "", EMPTY_STR);
            sinModel.setRenderType(INT);
            result.add(sinModel);
            // heightOfPreviewInLists
            sinModel = new PreferencesModel(HEIGHT_OF_PREVIEW_IN_LISTS, HEIGHT_OF_PREVIEW_IN_LISTS, pubPlannerFacade.getHeightOfPreviewInLists(sessionID)
                    + "", EMPTY_STR);
            sinModel.setRenderType(INT);
            result.add(sinModel);
            // allowMetadataTypes
            sinModel = new PreferencesModel(ALLOW_METADATA_TYPES, ALLOW_METADATA_TYPES, pubPlannerFacade.getAllowMetadataTypes(sessionID), EMPTY_STR);
            sinModel.setRenderType("matadataTypes");
            result.add(sinModel);
            // methodLogging
            sinModel = new PreferencesModel(METHOD_LOGGING, METHOD_LOGGING, pubPlannerFacade.getMethodLogging(sessionID) + "", EMPTY_STR);
            sinModel.setRenderType(BOOLEAN);
            result.add(sinModel);
            // maxPreviewSize
            sinModel = new PreferencesModel(MAX_PREVIEW_SIZE, MAX_PREVIEW_SIZE, pubPlannerFacade.getMaxPreviewSize(sessionID) + "", EMPTY_STR);
            sinModel.setRenderType(INT);
            result.add(sinModel);
            // physicalPublicationPresentation
            sinModel = new PreferencesModel(PHYSICAL_PUBLICATION_PRESENTATION, PHYSICAL_PUBLICATION_PRESENTATION, pubPlannerFacade
                    .getPhysicalPublicationPresentation(sessionID) + EMPTY_STR, EMPTY_STR);
            sinModel.setRenderType("PPP");
            result.add(sinModel);
            // allowDuplicatesInProductSelection
            sinModel = new PreferencesModel(ALLOW_DUPLICATES_IN_PRODUCT_SELECTION, ALLOW_DUPLICATES_IN_PRODUCT_SELECTION, pubPlannerFacade
                    .getAllowDuplicatesInProductSelection(sessionID) + EMPTY_STR, EMPTY_STR);
            sinModel.setRenderType(BOOLEAN);
            result.add(sinModel);
            // parameterMasterPageName
            sinModel = new PreferencesModel(PARAMETER_MASTER_PAGE_NAME, PARAMETER_MASTER_PAGE_NAME, pubPlannerFacade.getParameterMasterpageName(sessionID),
                    EMPTY_STR);
            // The row id doubles as its render type, as for the outdated document format row in
            // the InDesign list.
            sinModel.setRenderType(PARAMETER_MASTER_PAGE_NAME);
            result.add(sinModel);

            // maxWorkerJobs
            sinModel = new PreferencesModel(MAXWORKERJOBS, MAXWORKERJOBS, pubPlannerFacade.getMaxWorkerJobs(sessionID) + EMPTY_STR, EMPTY_STR);
            sinModel.setRenderType(INT);
            result.add(sinModel);

            // USE LABEL2
            sinModel = new PreferencesModel(USE_LABEL2, USE_LABEL2, pubPlannerFacade.getUseLabel2(sessionID) + EMPTY_STR, EMPTY_STR);
            sinModel.setRenderType(BOOLEAN);
            result.add(sinModel);

            // USE MASTER DOCUMENT
            sinModel = new PreferencesModel(USE_MASTER_DOCUMENT, USE_MASTER_DOCUMENT, pubPlannerFacade.getUseMasterDocument(sessionID) + EMPTY_STR, EMPTY_STR);
            sinModel.setRenderType(BOOLEAN);
            result.add(sinModel);

            // NOTIFY_DEFAULT_FILL_INDEX
            sinModel = new PreferencesModel(NOTIFY_DEFAULT_FILL_INDEX, NOTIFY_DEFAULT_FILL_INDEX, pubPlannerFacade.getNotifyDefaultFillIndex(sessionID)
                    + EMPTY_STR, EMPTY_STR);
            sinModel.setRenderType(INT);
            result.add(sinModel);

            // NOTIFY_DEFAULT_LAYER_NAME
            result.add(new PreferencesModel(NOTIFY_DEFAULT_LAYER_NAME, NOTIFY_DEFAULT_LAYER_NAME, pubPlannerFacade.getNotifyDefaultLayerName(sessionID),
                    EMPTY_STR));

            sinModel = new PreferencesModel(DOUBLECLICKONTHEDOCUMENT, DOUBLECLICKONTHEDOCUMENT, pubPlannerFacade.getDoubleClickOnTheDocument(sessionID) + "",
                    EMPTY_STR);
            // This row is the only one tagged with SE_OR_PB instead of a boolean or int render
            // type.
            sinModel.setRenderType(SE_OR_PB);
            result.add(sinModel);

            sinModel = new PreferencesModel(PUBLICATION_WINDOW_UNFOLD_MAX_ITEM_WARNING, PUBLICATION_WINDOW_UNFOLD_MAX_ITEM_WARNING, pubPlannerFacade
                    .getPublicationWindowUnfoldMaxItemWarning(sessionID) + "", EMPTY_STR);
            sinModel.setRenderType(INT);
            result.add(sinModel);

            sinModel = new PreferencesModel(PUBLICATION_WINDOW_UNFOLD_MAX_ITEM_ERROR, PUBLICATION_WINDOW_UNFOLD_MAX_ITEM_ERROR, pubPlannerFacade
                    .getPublicationWindowUnfoldMaxItemError(sessionID) + "", EMPTY_STR);
            sinModel.setRenderType(INT);
            result.add(sinModel);

            sinModel = new PreferencesModel(CSCRIPT_WAITER_TIMEOUT_IN_MS, CSCRIPT_WAITER_TIMEOUT_IN_MS, pubPlannerFacade.getCScriptWaiterTimeoutInMs(sessionID)
                    + "", EMPTY_STR);
            sinModel.setRenderType(INT);
            result.add(sinModel);

            // The COMET tag is applied to every row only after the list is complete. No row was
            // given a tag before this loop, so nothing is overwritten.
            for (PreferencesModel model : result) {
                if (null != model) {
                    model.setTableAndDBName(COMET);
                }
            }
            return result;

        } catch (ServerException e) {
            throw e;
        }
    }

    /**
     * Builds the InDesign preview and timeout setting rows and tags them INDESIGN at the end.
     * Unlike the comet list, several labels differ from their ids; for example, id previewRes has
     * the label 'previewRes [dpi]'. editPreference keys INDESIGN edits by id, so the stored key
     * stays the bare name.
     */
    private List<PreferencesModel> getPreferencesForIndesign(String sessionID) throws ServerException {
        try {
            List<PreferencesModel> result = new ArrayList<>();
            PreferencesModel sinModel = new PreferencesModel(WAIT_FOR_INSTANCE_TIMEOUT_MS, WAIT_FOR_INSTANCE_TIMEOUT_MS, pubPlannerFacade
                    .getWaitForInstanceTimeoutMS(sessionID) + "", EMPTY_STR);
            sinModel.setRenderType(INT);
            result.add(sinModel);
            // serverInstancePingIntervall
            sinModel = new PreferencesModel(SERVER_INSTANCE_PING_INTERVALL, SERVER_INSTANCE_PING_INTERVALL, pubPlannerFacade
                    .getServerInstancePingIntervall(sessionID) + "", EMPTY_STR);
            sinModel.setRenderType(INT);
            result.add(sinModel);
            // serverInstanceStartupIntervall
            sinModel = new PreferencesModel(SERVER_INSTANCE_STARTUP_INTERVALL, SERVER_INSTANCE_STARTUP_INTERVALL, pubPlannerFacade
                    .getServerInstanceStartupIntervall(sessionID) + "", EMPTY_STR);
            sinModel.setRenderType(INT);
            result.add(sinModel);
            // previewAntialiasing
            sinModel = new PreferencesModel(PREVIEW_ANTIALIASING, PREVIEW_ANTIALIASING, pubPlannerFacade.getPreviewAntialiasing(sessionID)
                    ? STR_TRUE
                    : "false", EMPTY_STR);
            sinModel.setRenderType(BOOLEAN);
            result.add(sinModel);
            // previewFullRess
            sinModel = new PreferencesModel(PREVIEW_FULL_RESS, PREVIEW_FULL_RESS, pubPlannerFacade.getPreviewFullRess(sessionID)
                    ? STR_TRUE
                    : "false", EMPTY_STR);
            sinModel.setRenderType(BOOLEAN);
            result.add(sinModel);
            // previewRes
            sinModel = new PreferencesModel("previewRes", "previewRes [dpi]", pubPlannerFacade.getPreviewRes(sessionID) + "", EMPTY_STR);
            sinModel.setRenderType(DOUBLE);
            result.add(sinModel);
            // previewHiRes
            sinModel = new PreferencesModel("previewHiRes", "previewHiRes [dpi]", pubPlannerFacade.getPreviewHiRes(sessionID) + "", EMPTY_STR);
            sinModel.setRenderType(DOUBLE);
            result.add(sinModel);
            // previewLowRes
            sinModel = new PreferencesModel("previewLowRes", "previewLowRes [dpi]", pubPlannerFacade.getPreviewLowRes(sessionID) + "", EMPTY_STR);
            sinModel.setRenderType(DOUBLE);
            result.add(sinModel);
            // previewGreekBelow
            result
                    .add(new PreferencesModel("previewGreekBelow", "previewGreekBelow [pt]", pubPlannerFacade.getPreviewGreekBelow(sessionID) + "", EMPTY_STR));
            // previewQuality
            sinModel = new PreferencesModel(PREVIEW_QUALITY, PREVIEW_QUALITY, pubPlannerFacade.getPreviewQuality(sessionID) + "", EMPTY_STR);
            sinModel.setRenderType("quality");
            result.add(sinModel);
            // previewTransparency
            sinModel = new PreferencesModel(PREVIEW_TRANSPARENCY, PREVIEW_TRANSPARENCY, pubPlannerFacade.getPreviewTransparency(sessionID) + "", EMPTY_STR);
            sinModel.setRenderType("transparency");
            result.add(sinModel);
            // rendererConnectTimeout
            result.add(new PreferencesModel(RENDERER_CONNECT_TIMEOUT, RENDERER_CONNECT_TIMEOUT, pubPlannerFacade.getRendererConnectTimeout(sessionID) + "",
                    EMPTY_STR));
            // rendererRequestTimeout
            result.add(new PreferencesModel(RENDERER_REQUEST_TIMEOUT, RENDERER_REQUEST_TIMEOUT, pubPlannerFacade.getRendererRequestTimeout(sessionID) + "",
                    EMPTY_STR));
            sinModel = new PreferencesModel(TRANSPARENT_SESSION_HANDLING, TRANSPARENT_SESSION_HANDLING, pubPlannerFacade
                    .getTransparentSessionHandling(sessionID) + "", EMPTY_STR);
            sinModel.setRenderType(BOOLEAN);
            result.add(sinModel);
            
            // The PDF metadata handling row uses its own key as render type, and its value is the
            // facade's answer turned into text.
            sinModel = new PreferencesModel(PDF_RENDERER_METADATA_HANDLING, PDF_RENDERER_METADATA_HANDLING, pubPlannerFacade.getPdfRendererMetadataHandling(sessionID) + "", EMPTY_STR);
            sinModel.setRenderType(PDF_RENDERER_METADATA_HANDLING);
            result.add(sinModel);
            

            for (PreferencesModel model : result) {
                if (null != model) {
                    model.setTableAndDBName(INDESIGN);
                }
            }
            return result;

        } catch (ServerException e) {
            throw e;
        }

    }

    /**
     * Writes one edited row back, choosing the store by the row's table tag. For server and
     * instance rows, the column is chosen by the row's label. Every path that does not throw
     * returns 0, including a null row or an unknown tag, in which case nothing is written.
     */
    @Override
    public Integer editPreference(String sessionID, PreferencesModel pref) throws GWTException {
        LOGGER.trace("editPreference(PreferencesModel) tableAnddbName = " + (null != pref ? pref.getTableAndDBName() : null));
        try {
            if (null != pref) {
                // Main-database rows hand id, label, value and prefId to the facade unchanged.
                if (MAIN_DBPREFERENCES.equals(pref.getTableAndDBName())) {
                    pubPlannerFacade.editPreference(sessionID, pref.getId(), pref.getLabel(), pref.getValue(), pref.getPrefId());
                } else {
                    if (ADMIN_DBSERVER_PROPERTY.equals(pref.getTableAndDBName())) {
                        pubPlannerFacade.insertUpdateServerProperty(sessionID, pref.getId(), pref.getLabel(), pref.getValue(), pref.getPrefId());
                    } else {
                        // Instance rows are matched by their visible label and written to the
                        // matching column of instance prefId. For example, label 'End point'
                        // writes column 'endpoint' and label 'Instance name' writes
                        // 'instancename'. A label outside the six known ones writes nothing.
                        if (ADMIN_DBINDESIGN_SERVER_INSTANCE.equals(pref.getTableAndDBName())) {
                            if (ACTIVE2.equals(pref.getLabel())) {
                                pubPlannerFacade.updateIndesignServerInstance(sessionID, pref.getPrefId(), ACTIVE, pref.getValue());
                            } else {
                                if (INSTANCE_NAME.equals(pref.getLabel())) {
                                    pubPlannerFacade.updateIndesignServerInstance(sessionID, pref.getPrefId(), "instancename", pref.getValue());
                                } else {
                                    if (END_POINT.equals(pref.getLabel())) {
                                        pubPlannerFacade.updateIndesignServerInstance(sessionID, pref.getPrefId(), ENDPOINT, pref.getValue());
                                    } else {
                                        if (TYPE2.equals(pref.getLabel())) {
                                            pubPlannerFacade.updateIndesignServerInstance(sessionID, pref.getPrefId(), TYPE, pref.getValue());
                                        } else {
                                            if (LOGIN2.equals(pref.getLabel())) {
                                                pubPlannerFacade.updateIndesignServerInstance(sessionID, pref.getPrefId(), LOGIN, pref.getValue());
                                            } else {
                                                if (LABEL_PWRD2.equals(pref.getLabel())) {
                                                    pubPlannerFacade.updateIndesignServerInstance(sessionID, pref.getPrefId(), LABEL_PWRD, pref.getValue());
                                                }
                                            }
                                        }

                                    }

                                }
                            }

                        } else {
                            // Server rows write the name or protocol column of server prefId,
                            // chosen by label. Any other label is ignored.
                            if (ADMIN_DBINDESIGN_SERVER.equals(pref.getTableAndDBName())) {
                                if (SERVER_NAME.equals(pref.getLabel())) {
                                    pubPlannerFacade.updateIndesignServer(sessionID, pref.getPrefId(), NAME, pref.getValue());
                                } else {
                                    if (SERVER_PROTOCOL.equals(pref.getLabel())) {
                                        pubPlannerFacade.updateIndesignServer(sessionID, pref.getPrefId(), PROTOCOL, pref.getValue());
                                    }
                                }
                            } else {
                                // COMET rows are saved as a CometServer property under the label,
                                // with a null value stored as empty text. clearSettings is then
                                // called for the session after the write.
                                if (COMET.equals(pref.getTableAndDBName())) {
                                    pubPlannerFacade.updateServerProperty(sessionID, EMPTY_STR, pref.getLabel(), null != pref.getValue()
                                            ? pref.getValue()
                                            : EMPTY_STR, "CometServer");
                                    pubPlannerFacade.clearSettings(sessionID);
                                } else {
                                    // INDESIGN rows are keyed by id, because labels such as
                                    // 'previewRes [dpi]' differ from the stored key. The value is
                                    // passed as is, even when it is null, and clearSettings
                                    // follows the write.
                                    if (INDESIGN.equals(pref.getTableAndDBName())) {
                                        pubPlannerFacade.updateServerProperty(sessionID, EMPTY_STR, pref.getId(), pref.getValue(), "InDesignServer");
                                        pubPlannerFacade.clearSettings(sessionID);
                                    }
                                }
                            }
                        }

                    }

                }
            }

        } catch (ServerException e) {
            LOGGER.error(ERROR_COLON + e.getMessage());
            throw GWTExceptionAdapter.createGWTException(e);
        }
        LOGGER.trace("editPreference(PreferencesModel) FINISH");
        return 0;
    }

    /**
     * Lists sessions with their client, login, dataset, times and open-document counts. A null
     * sessionModel asks the facade for all sessions and counts each session's documents together
     * with those of its child sessions. A given session ID asks for that one session and counts
     * only its own documents.
     */
    @Override
    public List<SessionModel> getAllSessions(String sessionID, SessionModel sessionModel) throws GWTException {
        LOGGER.trace("getAllSessions(String sessionID = " + sessionID + ",)");
        String paramSessionID = EMPTY_STR;
        if (null != sessionModel) {
            paramSessionID = sessionModel.getSessionID();
        }
        List<SessionModel> result = new ArrayList<>();
        try {
            List<SessionInfo> subResult = pubPlannerFacade.getAllSessions(sessionID, paramSessionID);
            if (null != subResult && !subResult.isEmpty()) {
                // first all
                for (SessionInfo singleSessionInfo : subResult) {
                    if (null != singleSessionInfo) {
                        SessionModel singleRes = new SessionModel();
                        singleRes.setSessionID(singleSessionInfo.getSessionid());
                        singleRes.setClientIP(singleSessionInfo.getClientIP());
                        singleRes.setBrowserID(singleSessionInfo.getBrowserID());
                        singleRes.setLogin(singleSessionInfo.getLogin());
                        singleRes.setDataSet(singleSessionInfo.getDataSetName());
                        // The dataset shown starts as the session's dataset name. It is replaced
                        // by the JDBC resource of the first persistence property found for that
                        // name, if there is one.
                        List<Persistenceproperty> propList = pubPlannerFacade.getPersistenceProperty(sessionID, EMPTY_STR, singleSessionInfo.getDataSetName());
                        if (null != propList && !propList.isEmpty()) {
                            singleRes.setDataSet(propList.get(0).getJdbcResource());
                        }
                        singleRes.setIsBranch(Boolean.FALSE);
                        // Last-use and logon values are read as epoch milliseconds and formatted
                        // through CASUtils as year-to-second text.
                        Date lastUseDate = new Date(singleSessionInfo.getLastUse());
                        singleRes.setLastUse(CASUtils.getFormattedYMDHMSDate(CASUtils.getRAWDate(lastUseDate), Boolean.FALSE));
                        Date loggedDate = new Date(singleSessionInfo.getLoggedon());
                        singleRes.setLogedOn(CASUtils.getFormattedYMDHMSDate(CASUtils.getRAWDate(loggedDate), Boolean.FALSE));
                        singleRes.setIsSuperUser(new Boolean(singleSessionInfo.isSuperuser()));
                        Integer documentCount = 0;
                        // The complete document list is fetched again for every session. A
                        // document counts for a session when its owner session equals that
                        // session's ID.
                        List<DocumentInfo> documentsList = pubPlannerFacade.getDocumentList(sessionID);
                        // With a specific session requested, paramSessionID is not empty and the
                        // else branch counts only that session's documents. A model whose session
                        // ID is null also lands there, because the empty string never equals null.
                        if (EMPTY_STR.equals(paramSessionID)) {
                            Vector<SessionInfo> children = singleSessionInfo.getChildren();
                            // look in adm document
                            if (null != documentsList && !documentsList.isEmpty()) {
                                for (DocumentInfo doc : documentsList) {
                                    if (null != doc) {
                                        AdmDocument document = doc.getDocument();
                                        if (null != document && null != document.getOwnersession()
                                                && document.getOwnersession().equals(singleSessionInfo.getSessionid())) {
                                            documentCount++;
                                        }
                                    }
                                }
                            }
                            // look for sub session
                            if (null != children && !children.isEmpty()) {
                                singleRes.setHasChildren(Boolean.TRUE);
                                for (SessionInfo subSession : children) {
                                    if (null != subSession) {
                                        // look for documents
                                        List<DocumentInfo> documentsSubList = pubPlannerFacade.getDocumentList(sessionID);
                                        if (null != documentsSubList && !documentsSubList.isEmpty()) {
                                            for (DocumentInfo doc : documentsList) {
                                                if (null != doc) {
                                                    AdmDocument document = doc.getDocument();
                                                    if (null != document && null != document.getOwnersession()
                                                            && document.getOwnersession().equals(subSession.getSessionid())) {
                                                        documentCount++;
                                                    }
                                                }
                                            }
                                        }
                                    }

                                }
                            } else {
                                singleRes.setHasChildren(Boolean.FALSE);
                            }

                        } else {
                            singleRes.setHasChildren(Boolean.FALSE);
                            if (null != documentsList && !documentsList.isEmpty()) {
                                for (DocumentInfo doc : documentsList) {
                                    if (null != doc) {
                                        AdmDocument document = doc.getDocument();
                                        if (null != document && null != document.getOwnersession()
                                                && document.getOwnersession().equals(singleSessionInfo.getSessionid())) {
                                            documentCount++;
                                        }
                                    }
                                }
                            }
                        }
                        // The count is sent to the client as text.
                        singleRes.setDocumentCount(documentCount + "");
                        result.add(singleRes);
                    }
                }
            }
            return result;
        } catch (ServerException e) {
            LOGGER.error(ERROR_COLON + e.getMessage());
            throw GWTExceptionAdapter.createGWTException(e);
        }
    }

    /**
     * Kills every listed session except the one making the request, so the caller's own session is
     * never ended here. Returns TRUE. A failing kill throws, and the sessions after it in the list
     * stay alive.
     */
    @Override
    public Boolean deleteSessions(String sessionID, List<SessionModel> listSession) throws GWTException {
        Boolean result = Boolean.TRUE;
        try {
            if (null != listSession && !listSession.isEmpty()) {
                for (SessionModel sessionModel : listSession) {
                    if (null != sessionModel && !sessionID.equals(sessionModel.getSessionID())) {
                        pubPlannerFacade.killSession(sessionID, sessionModel.getSessionID());
                    }
                }
            }
            return result;
        } catch (ServerException e) {
            LOGGER.error(ERROR_COLON + e.getMessage());
            result = Boolean.FALSE;
            throw GWTExceptionAdapter.createGWTException(e);
        }
    }

    /**
     * Builds one row per JDBC record and joins two more facade lists by name. The first pool with
     * the same pool name supplies the class name and resource type. The first persistence property
     * whose persistence resource equals the JDBC name supplies the resource name.
     */
    @Override
    public List<ConnectionModel> getConnections(String sessionID) throws GWTException {
        List<ConnectionModel> result = new ArrayList<>();
        LOGGER.trace("getConnections(String sessionID = " + sessionID + ")");
        try {
            List<PoolRecord> poolList = pubPlannerFacade.getPoolsList(sessionID);
            List<PersistenceRecord> jdbcList = pubPlannerFacade.getJDBC2Pool(sessionID);
            List<Persistenceproperty> persistencePropertyList = pubPlannerFacade.getPersistenceProperty(sessionID, EMPTY_STR, EMPTY_STR);
            if (null != jdbcList && !jdbcList.isEmpty()) {
                for (PersistenceRecord persistenceRec : jdbcList) {
                    if (null != persistenceRec) {
                        ConnectionModel singleRes = new ConnectionModel();
                        singleRes.setConnectionName(persistenceRec.getJdbcName());
                        singleRes.setPoolName(persistenceRec.getPoolName());
                        // look to find the class
                        if (null != poolList && !poolList.isEmpty()) {
                            for (PoolRecord singlePool : poolList) {
                                if (null != singlePool) {
                                    if (singlePool.getPoolName().equals(persistenceRec.getPoolName())) {
                                        singleRes.setClassName(singlePool.getClassName());
                                        singleRes.setResurceType(singlePool.getConnectionType());
                                        break;
                                    }
                                }
                            }
                        }
                        // look the resource name
                        if (null != persistencePropertyList && !persistencePropertyList.isEmpty()) {
                            for (Persistenceproperty persistenceProperty : persistencePropertyList) {
                                if (null != persistenceProperty) {
                                    if (persistenceProperty.getPersistenceResource().equals(persistenceRec.getJdbcName())) {
                                        singleRes.setRessouceName(persistenceProperty.getJdbcResource());
                                        break;
                                    }
                                }
                            }
                        }
                        // A connection without a mapped resource gets an empty resource name, the
                        // same marker that saveConnectionChanges treats as a request to delete the
                        // mapping.
                        if (null == singleRes.getRessouceName() || EMPTY_STR.equals(singleRes.getRessouceName())) {
                            singleRes.setRessouceName(EMPTY_STR);
                        }

                        result.add(singleRes);
                    }

                }

            }
            return result;
        } catch (ServerException e) {
            LOGGER.error(ERROR_COLON + e.getMessage());
            throw GWTExceptionAdapter.createGWTException(e);
        }
    }

    /**
     * Saves the resource mapping of each row. An empty or null resource name deletes the
     * connection's persistence property, and any other name inserts or updates it. If a delete is
     * not answered TRUE or an insert returns null, the result becomes FALSE, but the remaining
     * rows are still processed. A ServerException stops at that row and is converted.
     */
    @Override
    public Boolean saveConnectionChanges(String sessionID, List<ConnectionModel> listToSave) throws GWTException {
        LOGGER.trace("saveConnectionChanges(String sessionID = " + sessionID + ")");
        Boolean result = Boolean.TRUE;
        try {
            if (null != listToSave && !listToSave.isEmpty()) {
                for (ConnectionModel model : listToSave) {
                    if (null != model) {
                        if (null == model.getRessouceName() || EMPTY_STR.equals(model.getRessouceName())) {
                            Boolean deleted = pubPlannerFacade.deletePersistenceProperty(sessionID, EMPTY_STR, model.getConnectionName());
                            if (!Boolean.TRUE.equals(deleted)) {
                                result = Boolean.FALSE;
                            }
                        } else {
                            Persistenceproperty prop = pubPlannerFacade.insertUpdatePersistenceProperty(sessionID, model.getRessouceName(), model
                                    .getConnectionName());
                            if (null == prop) {
                                result = Boolean.FALSE;
                            }

                        }
                    }
                }
            }
            return result;
        } catch (ServerException e) {
            LOGGER.error(ERROR_COLON + e.getMessage());
            result = Boolean.FALSE;
            throw GWTExceptionAdapter.createGWTException(e);
        }

    }

    /**
     * Reports one status row per InDesign server instance that has info, sorted by instance name
     * ignoring case. Each row holds identity, running and busy state, usage times, load ratio and
     * document counts.
     */
    @Override
    public List<InDesignInstanceModel> getInDesignServerInstanceInfo(String sessionID) throws GWTException {
        LOGGER.trace("getInDesignServerInstanceInfo start");
        List<InDesignInstanceModel> listOfInstance = new ArrayList<>();
        try {
            // When the facade reference is null or the facade does not report the session as
            // initialized, no instance is read and the list stays empty.
            if (null != pubPlannerFacade) {
                if (pubPlannerFacade.initialized(sessionID)) {
                    com.velmedex.server.ejb.indesignserver.InDesignServerInstance[] list = pubPlannerFacade.getAllInDesignServerInstances(sessionID);
                    if (null != list) {
                        for (int i = 0; i < list.length; i++) {
                            com.velmedex.server.ejb.indesignserver.InDesignServerInstance inst = list[i];
                            if (null != inst) {
                                InDesignInstanceModel model = new InDesignInstanceModel();
                                InDesignServerInstanceInfo info = inst.getInfo();
                                com.velmedex.server.ejb.indesignserver.InDesignServerInstance.InDesignServerInstanceStatus status = inst.getStatus();
                                // Idle time, processing time, request count, uptime and load ratio
                                // all come from the statistics record for this instance.
                                InstanceUsageInfo usage = InDesignServerStatistics.getInstanceInfo(inst);
                                // Get the type name
                                model.setTypeName(inst.getTypeName());
                                if (null != info) {
                                    model.setID(Long.toString(info.getID()));
                                    model.setName(info.getName());
                                    model.setEndpoint(info.getEndpoint());
                                    model.setIdletime(CASUtils.statsTimeFormat(usage.getIdletime()));
                                    model.setProcessingtime(CASUtils.statsTimeFormat(usage.getProcessingtime()));
                                    model.setRequestCount(Long.toString(usage.getRequestCount()));
                                    // Only a running instance shows busy or idle, a computed
                                    // uptime and a load ratio.
                                    if (info.isRunning()) {
                                        model.setRunning("running");
                                        if (status.isBusy()) {
                                            model.setBusy("busy");
                                        } else {
                                            model.setBusy("idle");
                                        }
                                        // getUptime is treated as a start timestamp, so the uptime
                                        // shown is now minus that value. For example, a start
                                        // 90,000 ms ago is formatted from 90000.
                                        model.setUptime(CASUtils.statsTimeFormat((System.currentTimeMillis() - usage.getUptime())));
                                        float f = usage.getLoadRatio();
                                        model.setLoadratio(Float.toString(f));
                                    } else {
                                        // check if config errors
                                        if (info.hasConfigurationErrors()) {
                                            model.setRunning("config / license errors");
                                        } else {
                                            model.setRunning("not available");
                                        }
                                        model.setBusy("-");
                                        model.setUptime(".0");
                                        model.setLoadratio("-");
                                    }
                                    model.setServerID(Long.toString(info.getServerID()));
                                    // getOpenedDocs returns null when the repository gives no
                                    // document array, and that case is reported as '0'.
                                    ArrayList<DocumentInfo> openedDocs = getOpenedDocs(inst);
                                    model.setOpenedDocs((null != openedDocs ? openedDocs.size() : 0) + EMPTY_STR);
                                    model.setClosedDocs(getClosedDocs(inst));
                                    listOfInstance.add(model);
                                }
                            }
                        }
                    }
                }
            }
            Collections.sort(listOfInstance, new Comparator<InDesignInstanceModel>() {
                @Override
                public int compare(InDesignInstanceModel o1, InDesignInstanceModel o2) {
                    return o1.getName().compareToIgnoreCase(o2.getName());
                }

            });

        } catch (ServerException e) {
            LOGGER.error(ERROR_COLON + e.getMessage());
            throw GWTExceptionAdapter.createGWTException(e);
        }
        LOGGER.trace("getInDesignServerInstanceInfo FINISH" + listOfInstance.size());
        return listOfInstance;
    }

    /**
     * Lists the documents open on the instance whose info ID equals instance, with their label2,
     * owner login and dataset. The owner is found in up to three steps: a direct session lookup,
     * then a search among the child sessions of all known sessions, and finally the document's own
     * dataset with the user 'unknown'.
     */
    @Override
    public List<DocumentInstanceModel> getDocumentInstance(String sessionID, Long instance) throws GWTException {
        LOGGER.trace("getInDesignServerInstanceInfo start");
        List<DocumentInstanceModel> listDocsInstance = new ArrayList<>();
        List<DocumentInfo> listInstance = new ArrayList<>();
        try {
            if (null != pubPlannerFacade) {
                if (pubPlannerFacade.initialized(sessionID)) {
                    com.velmedex.server.ejb.indesignserver.InDesignServerInstance[] list = pubPlannerFacade.getAllInDesignServerInstances(sessionID);
                    if (null != list) {
                        // get all sessions
                        Collection<SessionInfo> collection = SessionInfo.getSessions().values();
                        for (int i = 0; i < list.length; i++) {
                            com.velmedex.server.ejb.indesignserver.InDesignServerInstance inst = list[i];
                            if (null != inst) {
                                InDesignServerInstanceInfo info = inst.getInfo();
                                if (null != info && info.getID() == instance.longValue()) {
                                    ArrayList<DocumentInfo> openedDocs = getOpenedDocs(inst);
                                    listInstance = null != openedDocs ? openedDocs : new ArrayList<DocumentInfo>();
                                    // build the model
                                    for (DocumentInfo doc : listInstance) {
                                        DocumentInstanceModel model = new DocumentInstanceModel();
                                        model.setID(null != doc.getDocumentID() ? doc.getDocumentID() : EMPTY_STR);
                                        model.setName(null != doc.getFilename() ? doc.getFilename() : EMPTY_STR);
                                        model.setPath(null != doc.getLocalPath() ? doc.getLocalPath() : EMPTY_STR);
                                        // label2 comes from the first PucDocument returned for the
                                        // document ID. If none is found, label2 is left unset.
                                        PucDocument[] docs = pubPlannerFacade.getPucDocuments(sessionID, doc.getDocumentID(), EMPTY_STR, EMPTY_STR);
                                        if (null != docs && docs.length > 0) {
                                            PucDocument pucDoc = docs[0];
                                            if (null != pucDoc) {
                                                model.setLabel2(null != pucDoc.getLabel2() ? pucDoc.getLabel2() : EMPTY_STR);
                                            }
                                        }
                                        model.setUsers(EMPTY_STR);
                                        model.setDataBase(EMPTY_STR);
                                        AdmDocument docum = doc.getDocument();
                                        if (null != docum) {
                                            // Documents without an owner session keep the empty
                                            // user and database values set just above.
                                            if (null != docum.getOwnersession() && !"".equals(docum.getOwnersession())) {
                                                boolean sessionFound = false;
                                                SessionInfo sessioninfo = null;
                                                // A failing lookup is treated as an expired owner
                                                // session. It is logged at info level, and the
                                                // child-session search takes over instead of the
                                                // whole list being aborted.
                                                try {
                                                    sessioninfo = pubPlannerFacade.getSessionInfo(docum.getOwnersession());
                                                } catch (Exception e) {
                                                    LOGGER.info("Owner session '" + docum.getOwnersession() + "' of document '" + doc.getDocumentID()
                                                            + "' has probably expired");
                                                }
                                                if (null != sessioninfo) {
                                                    model.setDataBase(sessioninfo.getDataSetLabel());
                                                    model.setUsers(sessioninfo.getLogin());
                                                    sessionFound = true;
                                                }
                                                if (!sessionFound) {
                                                    if (!collection.isEmpty()) {
                                                        Object[] listsessions = new Object[collection.size()];
                                                        // find the owner among the sub sessions of all sessions
                                                        listsessions = collection.toArray(listsessions);
                                                        for (int index = 0; index < listsessions.length; index++) {
                                                            SessionInfo sess = (SessionInfo) listsessions[index];
                                                            Vector<SessionInfo> children = sess.getChildren();
                                                            // look for sub session
                                                            if (null != children && !children.isEmpty()) {
                                                                // When a child session matches, the parent session's
                                                                // dataset label and login are shown. The break
                                                                // leaves only this child loop.
                                                                for (SessionInfo subSession : children) {
                                                                    if (null != subSession) {
                                                                        if (subSession.getSessionid().equals(docum.getOwnersession())) {
                                                                            // update the model
                                                                            sessionFound = true;
                                                                            model.setDataBase(sess.getDataSetLabel());
                                                                            model.setUsers(sess.getLogin());
                                                                            break;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }

                                                    }

                                                }
                                                // When no session is found, the document's stored
                                                // dataset is shown and the user is 'unknown'.
                                                if (!sessionFound) {
                                                    model.setDataBase(docum.getDataset());
                                                    model.setUsers("unknown");
                                                }

                                            }
                                        }

                                        listDocsInstance.add(model);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (ServerException e) {
            LOGGER.error(ERROR_COLON + e.getMessage());
            throw GWTExceptionAdapter.createGWTException(e);
        } catch (Exception e) {
            LOGGER.error(ERROR_COLON + e.getMessage());
            throw GWTExceptionAdapter.createGWTException(-1, ADMIN_SERVICE, e);
        }

        return listDocsInstance;

    }

    /**
     * Keeps the repository's opened documents whose server instance equals inst, and skips entries
     * without an instance. Returns null when the repository gives no array, and an empty list when
     * nothing matches; both callers treat null as empty. Any failure, checked or unchecked,
     * becomes a GWTException with code -1.
     */
    protected ArrayList<DocumentInfo> getOpenedDocs(com.velmedex.server.ejb.indesignserver.InDesignServerInstance inst) throws GWTException {
        ArrayList<DocumentInfo> listDocs = null;
        try {
            DocumentInfo[] docs = repository.getOpenedDocuments();
            listDocs = new ArrayList<>();
            if (null != docs) {
                for (int i = 0; i < docs.length; i++) {
                    DocumentInfo di = docs[i];
                    if (null != di && null != di.getServerInstance()) {
                        if (di.getServerInstance().equals(inst)) {
                            listDocs.add(di);
                        }
                    }
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            LOGGER.error(ERROR_COLON + e.getMessage());
            throw GWTExceptionAdapter.createGWTException(-1, ADMIN_SERVICE, e);
        }

        return listDocs;
    }

    /**
     * Returns the constant '0' whatever the instance.
     */
    protected String getClosedDocs(com.velmedex.server.ejb.indesignserver.InDesignServerInstance inst) throws GWTException {
        return STR_0;
    }

    /**
     * Reports the outcome as text instead of throwing: 'Success', or 'Failed, error=' followed by
     * the ServerException message in single quotes.
     */
    @Override
    public String cleanCache(String sessionID) throws GWTException {
        try {
            pubPlannerFacade.cleanRendererCache(sessionID);
            return "Success";
        } catch (ServerException e) {
            return "Failed, error='" + e.getMessage() + "'";
        }
    }

    /**
     * Unlocks the document with both flags TRUE and returns '1' on success. A ServerException is
     * converted and thrown, so no other value reaches the caller.
     */
    @Override
    public String forceCleanDoc(String sessionID, String documentID) throws GWTException {
        String retValue = "1";
        try {
            pubPlannerFacade.unlockDocument(sessionID, documentID, Boolean.TRUE, Boolean.TRUE);
        } catch (ServerException e) {
            LOGGER.error("Error: " + e.getMessage());
            retValue = "-1";
            throw GWTExceptionAdapter.createGWTException(e);
        }

        return retValue;
    }

    /**
     * Returns the facade's answer directly. A ServerException is logged and converted.
     */
    @Override
    public Boolean isWithIndesignMode(String sessionID) throws GWTException {
        Boolean result = Boolean.FALSE;
        try {
            result = pubPlannerFacade.isWithIndesignMode(sessionID);
        } catch (ServerException e) {
            LOGGER.error("Error: " + e.getMessage());
            throw GWTExceptionAdapter.createGWTException(e);
        }
        return result;
    }

    /**
     * Maps each archived placeholder to a row, with relatedTo taken from its type. toDelete starts
     * as FALSE, so setPlaceholdersActive deletes only rows the client has marked.
     */
    @Override
    public List<PlaceholderArchiveModel> getPlaceholderArchiveActivity(String sessionID) throws GWTException {
        List<PlaceholderArchiveModel> result = new ArrayList<>();
        try {
            PlaceholderArchive[] tabres = pubPlannerFacade.getPlaceholderArchiveActivity(sessionID);
            if (null != tabres && tabres.length > 0) {
                for (int index = 0; index < tabres.length; index++) {
                    PlaceholderArchive sinres = tabres[index];
                    if (null != sinres) {
                        PlaceholderArchiveModel singleModel = new PlaceholderArchiveModel();
                        singleModel.setActive(sinres.isActive());
                        singleModel.setClassName(sinres.getClassName());
                        singleModel.setDescription(sinres.getDesciption());
                        singleModel.setName(sinres.getPlaceholderName());
                        singleModel.setPlaceholderID(sinres.getPlaceholderID());
                        singleModel.setRelatedTo(sinres.getType());
                        singleModel.setToDelete(Boolean.FALSE);
                        result.add(singleModel);
                    }
                }
            }
        } catch (ServerException e) {
            LOGGER.error("Error: " + e.getMessage());
            throw GWTExceptionAdapter.createGWTException(e);
        }
        return result;
    }

    /**
     * Asks the facade to delete placeholder history with empty strings, 0 and nulls in every
     * filter position after the session, and returns the facade's Boolean answer.
     */
    @Override
    public Boolean deleteAllPlaceholderHistoryData(String sessionID) throws GWTException {
        Boolean result = Boolean.TRUE;
        try {
            result = pubPlannerFacade.deleteCometPlaceholderHistory(sessionID, EMPTY_STR, EMPTY_STR, 0, null, null, null, EMPTY_STR, EMPTY_STR, EMPTY_STR,
                    EMPTY_STR, EMPTY_STR, EMPTY_STR, EMPTY_STR, EMPTY_STR);
        } catch (ServerException e) {
            LOGGER.error(ERROR_COLON + e.getMessage());
            throw GWTExceptionAdapter.createGWTException(e);
        }
        return result;
    }

    /**
     * Reads either the scheduled jobs, filtered and paged by the facade, or the cycle jobs when
     * scheduled is false. It then applies a local row window, maps each result and sorts by name
     * ignoring case. The total duration is logged at debug level.
     */
    @Override
    public List<ServerJobsModel> getServerJobs(String sessionID, String fieldName, String searchingValue, Boolean scheduled, boolean limintrows, int fromRow,
            int toRow) throws GWTException {
        List<ServerJobsModel> result = new ArrayList<>();
        ServerJobResult[] tabRes = null;
        final long start = System.currentTimeMillis();
        LOGGER.debug("MK73 Start to get getCycleServerJob: scheduled=" + scheduled + " , limitrows:" + limintrows + " ,fromrow=[" + fromRow + "-" + toRow
                + "] searchingValue=" + searchingValue + " fieldName" + fieldName);
        try {
            if (scheduled) {
                tabRes = pubPlannerFacade.getScheduledServerJobs(sessionID, fieldName, searchingValue, limintrows, fromRow, toRow);
            } else {
                tabRes = pubPlannerFacade.getCycleServerJob(sessionID);
            }
            // The local window applies only when row limiting is on and both the field name and
            // the search value are non-blank. fromRow is used only if it does not exceed the
            // result count, and toRow likewise. For example, 50 results with fromRow 10 and toRow
            // 20 map rows 10 to 19, while toRow 80 keeps the end at 50.
            int startRow = 0;
            int endRow = null != tabRes ? tabRes.length : 0;
            // Make row filter, if other is spcified
            if (limintrows) {
                if (null != fieldName && !"".equals(fieldName.trim())
                        && null != searchingValue && !"".equals(searchingValue)) {
                    if (startRow > endRow) {
                        startRow = endRow;
                    }
                    if (fromRow <= endRow) {
                        startRow = fromRow;
                    }
                    if (toRow <= endRow) {
                        endRow = toRow;
                    }
                }
            }

            if (null != tabRes && tabRes.length > 0) {
                for (int index = startRow; index < endRow; index++) {
                    ServerJobResult singleRes = tabRes[index];
                    if (null != singleRes) {
                        ServerJobsModel resModel = new ServerJobsModel();
                        resModel.setName(singleRes.getName());
                        resModel.setTimeShedule(singleRes.getTimeShedule());
                        resModel.setCycle(singleRes.getCycle());
                        resModel.setParallel(singleRes.getParallel());
                        resModel.setTimeSheduleRaw(singleRes.getRawDatetimeShedule());
                        resModel.setType(singleRes.getType());
                        resModel.setLoginName(singleRes.getLoginName());
                        resModel.setDataBaseName(singleRes.getDataBaseName());
                        resModel.setDocumentPath(singleRes.getDocumentPath());
                        resModel.setActionID(singleRes.getScriptID());
                        resModel.setActionName(singleRes.getScriptName());
                        resModel.setWorkflowObjectType(singleRes.getWorkflowJobObjectType());
                        resModel.setLabel(singleRes.getDocumentName());
                        // Both labels are set to the document name here, whereas getQuedJobs uses
                        // the document label for the first one.
                        resModel.setLabel2(singleRes.getDocumentName());
                        resModel.setStatusName(null != singleRes.getWorkerStatus() ? singleRes.getWorkerStatus() : EMPTY_STR);
                        // A missing priority is shown as 1000, and a missing worker status as
                        // empty text.
                        resModel.setPriority(null != singleRes.getPriority() ? singleRes.getPriority() : 1000);
                        result.add(resModel);
                    }
                }
            }
        } catch (ServerException e) {
            LOGGER.error(ERROR_COLON + e.getMessage());
            throw GWTExceptionAdapter.createGWTException(e);
        }

        Collections.sort(result, new Comparator<ServerJobsModel>() {
            @Override
            public int compare(ServerJobsModel o1, ServerJobsModel o2) {
                return o1.getName().compareToIgnoreCase(o2.getName());
            }

        });
        LOGGER.debug("MK73 Start to get serverJob TOTAL duration:[" + (System.currentTimeMillis() - start) + "] ms.");
        return result;
    }

    /**
     * Maps a layer key, compared ignoring case, to the facade getter for that layer setting. An
     * unknown key gives an empty string, which getModelsForLayer treats as no configured classes.
     */
    private String getResultStr(String sessionID, String layerName) throws ServerException {
        try {
            String strResult = EMPTY_STR;
            if (LAYER_PAGE_TEMPLATES_CLASS_ID.equalsIgnoreCase(layerName)) {
                strResult = pubPlannerFacade.getLayerPageTemplates(sessionID);
            } else {
                if (LAYER_COMET_GROUPS_CLASS_ID.equalsIgnoreCase(layerName)) {
                    strResult = pubPlannerFacade.getLayerCometGroups(sessionID);
                } else {
                    if (LAYER_ELEMENTS_CLASS_ID.equalsIgnoreCase(layerName)) {
                        strResult = pubPlannerFacade.getLayerElements(sessionID);
                    } else {
                        if (LAYER_PLANNING_CLASS_ID.equalsIgnoreCase(layerName)) {
                            strResult = pubPlannerFacade.getLayerPlanning(sessionID);
                        } else {
                            if (LAYER_NOTES_CLASS_ID.equalsIgnoreCase(layerName)) {
                                strResult = pubPlannerFacade.getLayerNotes(sessionID);
                            } else {
                                if (LAYER_PLACEHOLDERS_CLASS_ID.equalsIgnoreCase(layerName)) {
                                    strResult = pubPlannerFacade.getLayerPlaceholders(sessionID);
                                } else {
                                    if (LAYER_PLACEHOLDERS_HISTORY_CLASS_ID.equalsIgnoreCase(layerName)) {
                                        strResult = pubPlannerFacade.getLayerPlaceholdersHistory(sessionID);
                                    } else {
                                        if (LAYER_ALIGNMENT_GUIDES_CLASS_ID.equalsIgnoreCase(layerName)) {
                                            strResult = pubPlannerFacade.getLayerAlignmentGuides(sessionID);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return strResult;

        } catch (ServerException e) {
            throw e;
        }
    }

    /**
     * Reads a layer setting as a comma-separated list of action class IDs. With forAll false it
     * returns the configured IDs with their action names; with forAll true it returns the actions
     * not configured for the layer. For example, actions {1:A, 2:B, 3:C} with setting '1,3' give
     * (1,A) and (3,C), or only (2,B) with forAll.
     */
    @Override
    public List<SimpleList> getModelsForLayer(String sessionID, String layerName, boolean forAll) throws GWTException {
        List<SimpleList> result = new ArrayList<>();
        try {
            Map<Integer, String> classHash = getActionsHashMap(sessionID);
            String strResult = getResultStr(sessionID, layerName);
            if (!EMPTY_STR.equals(strResult)) {
                String[] tabResult = strResult.split(",");
                if (null != tabResult && tabResult.length > 0) {
                    for (int index = 0; index < tabResult.length; index++) {
                        String sinTabRes = tabResult[index];
                        if (null != sinTabRes) {
                            try {
                                // Tokens are not trimmed, so in '1, 3' the token ' 3' fails
                                // Integer.parseInt, is logged and is skipped. A parsed ID without
                                // a matching action yields a row with a null name.
                                Integer intRes = Integer.parseInt(sinTabRes);
                                if (forAll) {
                                    classHash.remove(intRes);
                                } else {
                                    SimpleList singleRes = new SimpleList(intRes, classHash.get(intRes));
                                    result.add(singleRes);
                                }
                            } catch (Exception e) {
                                LOGGER.error("getModelsForLayer error" + e.getMessage(), e);
                            }
                        }
                    }
                }
            }
            // The remaining map entries are emitted in HashMap iteration order, not sorted.
            if (forAll) {
                if (!classHash.isEmpty()) {
                    Set<Integer> keys = classHash.keySet();
                    Iterator<Integer> keyIt = keys.iterator();
                    while (keyIt.hasNext()) {
                        Integer intRes = keyIt.next();
                        SimpleList singleRes = new SimpleList(intRes, classHash.get(intRes));
                        result.add(singleRes);
                    }
                }
            }

            return result;
        } catch (ServerException e) {
            LOGGER.error(ERROR_COLON + e.getMessage());
            throw GWTExceptionAdapter.createGWTException(e);
        } catch (Exception e) {
            LOGGER.error(ERROR_COLON + e.getMessage());
            throw GWTExceptionAdapter.createGWTException(-1, ADMIN_SERVICE, e);
        }
    }

    /**
     * Builds a class ID to action name map from the facade's action list, requested with three
     * zero arguments. When two actions share a class ID, the later one's name wins.
     */
    private Map<Integer, String> getActionsHashMap(String sessionID) throws ServerException {
        Actions actionsClassList = pubPlannerFacade.getActions(sessionID, 0, 0, 0);
        Map<Integer, String> classHash = new HashMap<>();
        if (null != actionsClassList && !actionsClassList.getList().isEmpty()) {
            for (int index = 0; index < actionsClassList.getList().size(); index++) {
                Action item = actionsClassList.get(index);
                if (null != item) {
                    classHash.put(item.getClassId(), item.getName());
                }
            }
        }
        return classHash;
    }

    /**
     * Sends one combined save. Each row becomes a key/value record with '1' for active and '0' for
     * inactive, and the IDs of rows that are inactive and marked for deletion are sent alongside.
     * An active row marked for deletion is only saved, not deleted.
     */
    @Override
    public Boolean setPlaceholdersActive(String sessionID, List<PlaceholderArchiveModel> recordList) throws GWTException {
        Boolean result = Boolean.TRUE;
        LOGGER.info("setPlaceholdersActive");
        try {
            List<Integer> toDelete = new ArrayList<>();
            // toSave has one slot per list entry, and index advances for null entries too, so a
            // null entry leaves a null slot in its position.
            SimpleRecordAMF[] toSave = new SimpleRecordAMF[recordList.size()];
            Integer[] toDel = null;
            int index = 0;
            for (PlaceholderArchiveModel sinMOdel : recordList) {
                if (null != sinMOdel) {
                    if (!sinMOdel.getActive() && sinMOdel.getToDelete()) {
                        toDelete.add(Integer.parseInt(CASUtils.ifEmptyOrNull(sinMOdel.getPlaceholderID(), STR_0)));
                    }
                    SimpleRecordAMF rec = new SimpleRecordAMF();
                    rec.setKey(sinMOdel.getPlaceholderID() + EMPTY_STR);
                    rec.setValue(sinMOdel.getActive() ? "1" : STR_0);
                    toSave[index] = rec;
                }
                index++;
            }
            // toDel stays null, not an empty array, when nothing is to be deleted.
            if (null != toDelete && !toDelete.isEmpty()) {
                toDel = toDelete.toArray(new Integer[toDelete.size()]);
            }
            pubPlannerFacade.insertUpdateCometPlaceholdersArchive(sessionID, toSave, toDel);
            LOGGER.info("setPlaceholdersActive FINISH");
        } catch (ServerException e) {
            LOGGER.error(ERROR_COLON + e.getMessage());
            result = Boolean.FALSE;
            throw GWTExceptionAdapter.createGWTException(e);
        }
        return result;
    }

    /**
     * Returns a new map of the six metadata type names, each mapped to itself. A new map is built
     * on every call because getMetaTypes removes entries from it.
     */
    private Map<String, String> getClassHash() {
        Map<String, String> classHash = new HashMap<>();
        classHash.put(SPREADS, SPREADS);
        classHash.put(PLACEHOLDERS, PLACEHOLDERS);
        classHash.put(ELEMENTS, ELEMENTS);
        classHash.put(GROUPS, GROUPS);
        classHash.put(PREVIEWS, PREVIEWS);
        classHash.put(ITEMS, ITEMS);
        return classHash;
    }

    // getMetaTypes

    @Override
    public List<SimpleModel> getMetaTypes(String sessionID, boolean forAll) throws GWTException {
        // Applies the same scheme as getModelsForLayer to metadata type names. forAll false
        // returns the configured names, and forAll true returns those of the six that are not
        // configured. Matching is exact, including case and spaces. For example, 'Spreads,Items'
        // with forAll returns the other four, while 'Spreads, Items' leaves ' Items' unmatched, so
        // Items is returned too.
        List<SimpleModel> result = new ArrayList<>();
        try {
            String strResult = pubPlannerFacade.getAllowMetadataTypes(sessionID);
            Map<String, String> classHash = getClassHash();
            if (!EMPTY_STR.equals(strResult)) {
                String[] tabResult = strResult.split(",");
                if (null != tabResult && tabResult.length > 0) {
                    for (int index = 0; index < tabResult.length; index++) {
                        String sinTabRes = tabResult[index];
                        if (null != sinTabRes) {
                            try {
                                if (forAll) {
                                    classHash.remove(sinTabRes);
                                } else {
                                    SimpleModel singleRes = new SimpleModel();
                                    singleRes.setId(sinTabRes);
                                    // A configured token outside the six known names is still
                                    // returned, with a null name.
                                    singleRes.setName(classHash.get(sinTabRes));
                                    result.add(singleRes);
                                }
                            } catch (Exception e) {
                                LOGGER.error("getMetaTypes error" + e.getMessage(), e);
                            }
                        }
                    }
                }
            }
            if (forAll) {
                if (!classHash.isEmpty()) {
                    Set<String> keys = classHash.keySet();
                    Iterator<String> keyIt = keys.iterator();
                    while (keyIt.hasNext()) {
                        String intRes = keyIt.next();
                        SimpleModel singleRes = new SimpleModel();
                        singleRes.setId(intRes);
                        singleRes.setName(classHash.get(intRes));
                        result.add(singleRes);
                    }
                }
            }

            return result;
        } catch (Exception e) {
            LOGGER.error(ERROR_COLON + e.getMessage());
            throw GWTExceptionAdapter.createGWTException(-1, ADMIN_SERVICE, e);
        }
    }

    /**
     * Passes the new path and the flat flag to the facade's database cleanup and returns its
     * Boolean answer. A ServerException is converted and thrown.
     */
    @Override
    public Boolean cleanDB(String adminSesionID, String newPath, Boolean flat) throws GWTException {
        Boolean result = Boolean.TRUE;
        LOGGER.trace("cleanDB");
        try {
            result = pubPlannerFacade.cleanDataBase(adminSesionID, newPath, flat);
            LOGGER.trace("cleanDB FINISH");
        } catch (ServerException e) {
            LOGGER.error(ERROR_COLON + e.getMessage());
            result = Boolean.FALSE;
            throw GWTExceptionAdapter.createGWTException(e);
        }

        return result;
    }

    /**
     * Returns the facade's answer for switching stored paths to the current path system. Failures
     * are converted and thrown.
     */
    @Override
    public Boolean refreshPath(String sessionID) throws GWTException {
        Boolean result = Boolean.TRUE;
        LOGGER.trace("refreshPath");
        try {
            result = pubPlannerFacade.changeForActualPathSystem(sessionID);
            LOGGER.trace("refreshPath FINISH");
        } catch (ServerException e) {
            LOGGER.error(ERROR_COLON + e.getMessage());
            result = Boolean.FALSE;
            throw GWTExceptionAdapter.createGWTException(e);
        }

        return result;
    }

    @Override
    public Boolean deleteAllPlanningData(String sessionID) throws GWTException {
        return null;
    }

    /**
     * Collects the job names into a set, so duplicate names collapse, and moves them all to
     * scheduletime with one facade call. A null or empty list makes no call and returns TRUE.
     */
    @Override
    public Boolean changeTimeScheduledJob(String sessionID, List<ServerJobsModel> jobs, Date scheduletime) throws GWTException {
        Boolean result = Boolean.TRUE;
        LOGGER.trace("changeTimeScheduledJob");
        final Set<String> jobsName = new HashSet<>();
        try {
            if (null != jobs && !jobs.isEmpty()) {
                for (ServerJobsModel job : jobs) {
                    jobsName.add(job.getName());
                }
                pubPlannerFacade.changeJobExecuteDate(sessionID, jobsName, scheduletime);
            }
            LOGGER.trace("changeTimeScheduledJob FINISH");
        } catch (ServerException e) {
            LOGGER.error(ERROR_COLON + e.getMessage());
            result = Boolean.FALSE;
            throw GWTExceptionAdapter.createGWTException(e);
        }

        return result;
    }

    /**
     * Fetches parameters with zero and empty values in every filter position and keeps those of
     * type 1 or 2. Each kept parameter is offered with its identifier as both value and label, and
     * identifiers are not deduplicated.
     */
    @Override
    public List<UniversalList> getAllTextParamIdentifiers(String sessionID) throws GWTException {
        List<UniversalList> result = new ArrayList<>();
        LOGGER.trace("getAllTextParamIdentifiers");
        try {
            PucParam[] params = pubPlannerFacade.getPucParam(sessionID, 0, EMPTY_STR, EMPTY_STR, EMPTY_STR, 0, 0, 0, 0, EMPTY_STR, EMPTY_STR, EMPTY_STR, 0,
                    EMPTY_STR, 0, 0, EMPTY_STR, EMPTY_STR, EMPTY_STR, EMPTY_STR, 0);
            if (null != params && params.length > 0) {
                for (int index = 0; index < params.length; index++) {
                    PucParam param = params[index];
                    if (null != param && ((1 == param.getType()) || (2 == param.getType()))) {
                        UniversalList m = new UniversalList(param.getIdentifier(), param.getIdentifier());
                        result.add(m);
                    }
                }

            }

            LOGGER.trace("getAllTextParamIdentifiers FINISH");
        } catch (ServerException e) {
            LOGGER.error(ERROR_COLON + e.getMessage());
            throw GWTExceptionAdapter.createGWTException(e);
        }

        return result;

    }

    /**
     * Reads the jobs of one queue, filtered by the facade, applies a local window when limitRows
     * is set, and maps each job with cycle and parallel forced to FALSE. Unlike getServerJobs, the
     * list keeps the queue order and no default priority is substituted.
     */
    @Override
    public List<ServerJobsModel> getQuedJobs(String sessionID, String queuename, String fieldName, String searchingValue, boolean limitRows, int fromRow,
            int toRow) throws GWTException {
        List<ServerJobsModel> result = new ArrayList<>();
        long startTime = System.currentTimeMillis();
        try {
            List<ServerJobResult> res = pubPlannerFacade.getJobFromQueue(sessionID, queuename, fieldName, searchingValue);
            int startRow = 0;
            int endRow = null != res ? res.size() : 0;
            // The window applies whenever limitRows is set, regardless of the search fields. For
            // example, 30 jobs with fromRow 40 and toRow 50 keep the full range 0 to 30, because
            // neither bound fits.
            if (limitRows) {
                if (fromRow <= endRow) {
                    startRow = fromRow;
                }
                if (toRow <= endRow) {
                    endRow = toRow;
                }
            }
            if (null != res && !res.isEmpty()) {
                for (int index = startRow; index < endRow; index++) {
                    ServerJobResult singleRes = res.get(index);
                    if (null != singleRes) {
                        ServerJobsModel resModel = new ServerJobsModel();
                        resModel.setName(singleRes.getName());
                        resModel.setTimeShedule(singleRes.getTimeShedule());
                        resModel.setCycle(Boolean.FALSE);
                        resModel.setParallel(Boolean.FALSE);
                        resModel.setTimeSheduleRaw(singleRes.getRawDatetimeShedule());
                        resModel.setType(singleRes.getType());
                        resModel.setLoginName(singleRes.getLoginName());
                        resModel.setDataBaseName(singleRes.getDataBaseName());
                        resModel.setDocumentPath(singleRes.getDocumentPath());
                        resModel.setActionID(singleRes.getScriptID());
                        resModel.setActionName(singleRes.getScriptName());
                        resModel.setLabel(singleRes.getDocumentLabel());
                        resModel.setLabel2(singleRes.getDocumentName());
                        resModel.setWorkflowObjectType(singleRes.getWorkflowJobObjectType());
                        resModel.setPriority(singleRes.getPriority());
                        result.add(resModel);
                    }
                }
            }
        } catch (ServerException e) {
            LOGGER.error(ERROR_COLON + e.getMessage());
            throw GWTExceptionAdapter.createGWTException(e);
        }
        LOGGER.debug("MK73 getQuedJobs(queuename=" + queuename + ") :  TOTAL Durration:" + (System.currentTimeMillis() - startTime));

        return result;

    }

    /**
     * Removes the named jobs from queueName, skipping any job whose login is 'system' in any
     * letter case. Jobs the facade could not remove come back in a map and are logged with their
     * result code and message. The facade is called even when every listed job was skipped.
     */
    @Override
    public Boolean removeJobs(String sessionID, List<ServerJobsModel> models, String queueName) throws GWTException {
        Boolean result = Boolean.TRUE;
        Set<String> jobsToRemove = new HashSet<>();
        try {
            if (models != null && !models.isEmpty()) {
                for (ServerJobsModel model : models) {
                    if (null != model && !"system".equalsIgnoreCase(model.getLoginName())) {
                        jobsToRemove.add(model.getName());
                    }
                }
                HashMap<String, Result> notRemovedJob = pubPlannerFacade.removeJobFromQueue(sessionID, jobsToRemove, queueName, true);
                if (notRemovedJob != null) {
                    LOGGER.info("RemoveJobs from queue not removed:");
                    for (String jobName : notRemovedJob.keySet()) {
                        Result res = notRemovedJob.get(jobName);
                        LOGGER.info("JobName:" + jobName + " , errorCode=" + res.resultCode + " ,errorMessage=" + res.errorMessage);
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.error(ERROR_COLON + e.getMessage());
            result = Boolean.FALSE;
            throw GWTExceptionAdapter.createGWTException(-1, ADMIN_SERVICE, e);
        }
        return result;
    }

    /**
     * Splits the jobs by queue name. An empty name goes to the general job removal, 'rendering'
     * goes to the rendering queue, and anything else, null included, goes to the 'jobs' queue. All
     * three facade calls are made, even with empty sets, and their results are not read.
     */
    @Override
    public Boolean removeJobsForDoc(String sessionID, List<ServerJobsModel> models) throws GWTException {
        Boolean result = Boolean.TRUE;
        Set<String> jobsToRemove = new HashSet<>();
        Set<String> jobsToRemoveFromRendregingQueue = new HashSet<>();
        Set<String> jobsToRemoveFromQueue = new HashSet<>();
        try {
            if (models != null && !models.isEmpty()) {
                for (ServerJobsModel model : models) {
                    if (null != model && !"system".equalsIgnoreCase(model.getLoginName())) {
                        if ("".equals(model.getQname())) {
                            jobsToRemove.add(model.getName());
                        } else if ("rendering".equals(model.getQname())) {
                            jobsToRemoveFromRendregingQueue.add(model.getName());
                        } else {
                            jobsToRemoveFromQueue.add(model.getName());
                        }
                    }
                }
                pubPlannerFacade.removeJobs(sessionID, jobsToRemove, true);
                pubPlannerFacade.removeJobFromQueue(sessionID, jobsToRemoveFromRendregingQueue, "rendering", true);
                pubPlannerFacade.removeJobFromQueue(sessionID, jobsToRemoveFromQueue, "jobs", true);
            }
        } catch (Exception e) {
            LOGGER.error(ERROR_COLON + e.getMessage());
            result = Boolean.FALSE;
            throw GWTExceptionAdapter.createGWTException(-1, ADMIN_SERVICE, e);
        }
        return result;
    }

    /**
     * Returns the jobs of the given documents in three blocks. Cycle jobs come first, sorted by
     * raw schedule time. Next come jobs whose schedule text contains 'in ', in arrival order. The
     * remaining jobs come last, sorted by raw schedule time.
     */
    @Override
    public List<ServerJobsModel> getServerJobsForDocuments(String sessionID, List<String> docIDs) throws GWTException {
        List<ServerJobsModel> result = new ArrayList<>();
        List<ServerJobsModel> ress1 = new ArrayList<>();
        List<ServerJobsModel> ress2 = new ArrayList<>();
        List<ServerJobsModel> ress3 = new ArrayList<>();
        try {
            // The IDs go into a set, so a document listed twice is queried only once.
            Set<String> documents = new HashSet<>();
            for (String docID : docIDs) {
                documents.add(docID);
            }
            ServerJobResult[] tabRes = pubPlannerFacade.getServerJobsForDocuments(sessionID, documents);
            if (null != tabRes && tabRes.length > 0) {
                Map<String, String> docLabel = new HashMap<>();
                Map<String, String> docLabel2 = new HashMap<>();
                for (int index = 0; index < tabRes.length; index++) {
                    ServerJobResult singleRes = tabRes[index];
                    if (null != singleRes) {
                        ServerJobsModel resModel = new ServerJobsModel();
                        resModel.setName(singleRes.getName());
                        resModel.setTimeShedule(singleRes.getTimeShedule());
                        resModel.setCycle(singleRes.getCycle());
                        resModel.setParallel(singleRes.getParallel());
                        resModel.setTimeSheduleRaw(singleRes.getRawDatetimeShedule());
                        resModel.setType(singleRes.getType());
                        resModel.setLoginName(singleRes.getLoginName());
                        resModel.setDataBaseName(singleRes.getDataBaseName());
                        resModel.setDocumentPath(singleRes.getDocumentPath());
                        resModel.setActionID(singleRes.getScriptID());
                        resModel.setActionName(singleRes.getScriptName());
                        resModel.setQname(singleRes.getqName());
                        resModel.setWorkflowObjectType(singleRes.getWorkflowJobObjectType());
                        // Publication jobs take their label from the job's document name and
                        // label2 from its document label, without a lookup.
                        if (singleRes.getWorkflowJobObjectType() != null && singleRes.getWorkflowJobObjectType().equals(WORKFLOW_OBJECT_TYPE_PUBLICATION)) {
                            resModel.setLabel(singleRes.getDocumentName());
                            resModel.setLabel2(singleRes.getDocumentLabel());
                        } else {
                            if (null != singleRes.getDocumentID() && !"".equals(singleRes.getDocumentID())) {
                                // get the document
                                if (!docLabel.containsKey(singleRes.getDocumentID())) {
                                    PucDocument[] docs = pubPlannerFacade.getPucDocuments(sessionID, singleRes.getDocumentID(), EMPTY_STR, EMPTY_STR);
                                    if (null != docs && docs.length > 0) {
                                        PucDocument doc = docs[0];
                                        if (null != doc) {
                                            docLabel.put(singleRes.getDocumentID(), doc.getLabel());
                                            docLabel2.put(singleRes.getDocumentID(), doc.getLabel2());
                                            resModel.setLabel(doc.getLabel());
                                            resModel.setLabel2(doc.getLabel2());
                                        }
                                    }
                                } else {
                                    resModel.setLabel(docLabel.get(singleRes.getDocumentID()));
                                    resModel.setLabel2(docLabel2.get(singleRes.getDocumentID()));
                                }
                            }

                        }
                        // getCycle decides the first block. For the others, the display text of
                        // the schedule is checked for 'in ', so the split depends on how that text
                        // is formatted.
                        if (resModel.getCycle()) {
                            ress1.add(resModel);
                        } else {
                            if (resModel.getTimeShedule().contains("in ")) {
                                ress2.add(resModel);
                            } else {
                                ress3.add(resModel);
                            }

                        }
                    }
                }
            }
        } catch (ServerException e) {
            LOGGER.error(ERROR_COLON + e.getMessage());
            throw GWTExceptionAdapter.createGWTException(e);
        }
        Collections.sort(ress1, new Comparator<ServerJobsModel>() {
            @Override
            public int compare(ServerJobsModel o1, ServerJobsModel o2) {
                return o1.getTimeSheduleRaw().compareTo(o2.getTimeSheduleRaw());

            }

        });

        Collections.sort(ress3, new Comparator<ServerJobsModel>() {
            @Override
            public int compare(ServerJobsModel o1, ServerJobsModel o2) {
                return o1.getTimeSheduleRaw().compareTo(o2.getTimeSheduleRaw());
            }

        });

        result.addAll(ress1);
        result.addAll(ress2);
        result.addAll(ress3);
        return result;

    }

    /**
     * Collects a publication's documents and, when recursive, those of all its sub-publications,
     * depth first. Null entries from the facade array are kept, and the caller skips them.
     */
    private List<PucDocument> getDocumentsForPublication(String sessionID, String publicationID, boolean recursive) throws ServerException {
        List<PucDocument> result = new ArrayList<>();
        PucDocument[] docs = pubPlannerFacade.getPucDocuments(sessionID, publicationID);
        if (null != docs && docs.length > 0) {
            for (int index = 0; index < docs.length; index++) {
                PucDocument doc = docs[index];
                result.add(doc);
            }
        }
        if (recursive) {
            PucPublication[] subPublications = pubPlannerFacade.getPucPublications(sessionID, publicationID);
            if (null != subPublications && subPublications.length > 0) {
                for (int index = 0; index < subPublications.length; index++) {
                    PucPublication pub = subPublications[index];
                    if (null != pub) {
                        result.addAll(getDocumentsForPublication(sessionID, pub.getId(), recursive));
                    }

                }
            }
        }

        return result;
    }

    /**
     * Returns, in the facade's order, the IDs that getAllPublication reports for publicationID
     * with an empty third argument.
     */
    private List<String> getSubPublicationsForPublication(String sessionID, String publicationID) throws ServerException {
        List<String> subPublicationIDs = new ArrayList<>();
        SimplePublicationResult[] subPublications = pubPlannerFacade.getAllPublication(sessionID, publicationID, EMPTY_STR);
        if (null != subPublications) {
            for (SimplePublicationResult simplePublicationResult : subPublications) {
                subPublicationIDs.add(simplePublicationResult.getId());
            }
        }
        return subPublicationIDs;
    }

    /**
     * Gathers one set of IDs covering each publication, its documents and, when recursive, its
     * sub-publications and their documents. It queries the jobs of all of them at once, then
     * labels and orders the jobs exactly as getServerJobsForDocuments does. For example, P holding
     * D1 and D2, with sub-publication S holding D3, gives {P, D1, D2}, or {P, S, D1, D2, D3} when
     * recursive.
     */
    @Override
    public List<ServerJobsModel> getServerJobsForPublication(String sessionID, List<String> publications, boolean recursive) throws GWTException {
        List<ServerJobsModel> result = new ArrayList<>();
        List<ServerJobsModel> ress1 = new ArrayList<>();
        List<ServerJobsModel> ress2 = new ArrayList<>();
        List<ServerJobsModel> ress3 = new ArrayList<>();
        try {
            List<PucDocument> docIds = new ArrayList<>();
            Set<String> documents = new HashSet<>();
            if (null != publications && !publications.isEmpty()) {
                for (String publicationID : publications) {
                    docIds.addAll(getDocumentsForPublication(sessionID, publicationID, recursive));
                    documents.add(publicationID);
                    if (recursive) {
                        documents.addAll(getSubPublicationsForPublication(sessionID, publicationID));
                    }
                }
            }
            if (null != docIds && !docIds.isEmpty()) {
                for (PucDocument doc : docIds) {
                    if (null != doc) {
                        documents.add(doc.getId());
                    }
                }
            }

            ServerJobResult[] tabRes = pubPlannerFacade.getServerJobsForDocuments(sessionID, documents);
            if (null != tabRes && tabRes.length > 0) {
                Map<String, String> docLabel = new HashMap<>();
                Map<String, String> docLabel2 = new HashMap<>();
                for (int index = 0; index < tabRes.length; index++) {
                    ServerJobResult singleRes = tabRes[index];
                    if (null != singleRes) {
                        ServerJobsModel resModel = new ServerJobsModel();
                        resModel.setName(singleRes.getName());
                        resModel.setTimeShedule(singleRes.getTimeShedule());
                        resModel.setCycle(singleRes.getCycle());
                        resModel.setParallel(singleRes.getParallel());
                        resModel.setTimeSheduleRaw(singleRes.getRawDatetimeShedule());
                        resModel.setType(singleRes.getType());
                        resModel.setLoginName(singleRes.getLoginName());
                        resModel.setDataBaseName(singleRes.getDataBaseName());
                        resModel.setDocumentPath(singleRes.getDocumentPath());
                        resModel.setActionID(singleRes.getScriptID());
                        resModel.setActionName(singleRes.getScriptName());
                        resModel.setQname(singleRes.getqName());
                        resModel.setWorkflowObjectType(singleRes.getWorkflowJobObjectType());
                        if (singleRes.getWorkflowJobObjectType() != null && singleRes.getWorkflowJobObjectType().equals(WORKFLOW_OBJECT_TYPE_PUBLICATION)) {
                            resModel.setLabel(singleRes.getDocumentName());
                            resModel.setLabel2(singleRes.getDocumentLabel());
                        } else {
                            if (null != singleRes.getDocumentID() && !"".equals(singleRes.getDocumentID())) {
                                // get the document
                                if (!docLabel.containsKey(singleRes.getDocumentID())) {
                                    PucDocument[] docs = pubPlannerFacade.getPucDocuments(sessionID, singleRes.getDocumentID(), EMPTY_STR, EMPTY_STR);
                                    if (null != docs && docs.length > 0) {
                                        PucDocument doc = docs[0];
                                        if (null != doc) {
                                            docLabel.put(singleRes.getDocumentID(), doc.getLabel());
                                            docLabel2.put(singleRes.getDocumentID(), doc.getLabel2());
                                            resModel.setLabel(doc.getLabel());
                                            resModel.setLabel2(doc.getLabel2());
                                        }
                                    }
                                } else {
                                    resModel.setLabel(docLabel.get(singleRes.getDocumentID()));
                                    resModel.setLabel2(docLabel2.get(singleRes.getDocumentID()));
                                }
                            }

                        }
                        if (resModel.getCycle()) {
                            ress1.add(resModel);
                        } else {
                            if (resModel.getTimeShedule().contains("in ")) {
                                ress2.add(resModel);
                            } else {
                                ress3.add(resModel);
                            }

                        }
                    }
                }
            }
        } catch (ServerException e) {
            LOGGER.error(ERROR_COLON + e.getMessage());
            throw GWTExceptionAdapter.createGWTException(e);
        }
        Collections.sort(ress1, new Comparator<ServerJobsModel>() {
            @Override
            public int compare(ServerJobsModel o1, ServerJobsModel o2) {
                return o1.getTimeSheduleRaw().compareTo(o2.getTimeSheduleRaw());

            }

        });

        Collections.sort(ress3, new Comparator<ServerJobsModel>() {
            @Override
            public int compare(ServerJobsModel o1, ServerJobsModel o2) {
                return o1.getTimeSheduleRaw().compareTo(o2.getTimeSheduleRaw());
            }

        });

        result.addAll(ress1);
        result.addAll(ress2);
        result.addAll(ress3);
        return result;

    }

    /**
     * Returns the facade's answer on whether the plugin with this mapped name exists.
     */
    @Override
    public Boolean pluginExist(String sessionID, String mappedName) throws GWTException {
        Boolean result = Boolean.FALSE;
        LOGGER.trace("pluginExist");
        try {
            result = pubPlannerFacade.pluginExist(sessionID, mappedName);
            LOGGER.trace("pluginExist FINISH");
        } catch (ServerException e) {
            LOGGER.error(ERROR_COLON + e.getMessage());
            result = Boolean.FALSE;
            throw GWTExceptionAdapter.createGWTException(e);
        }

        return result;
    }

    /**
     * Returns the facade's count of scheduled jobs.
     */
    @Override
    public Integer getScheduledJobCount(String sessionID) throws GWTException {
        int rowCount = 0;
        try {
            rowCount = pubPlannerFacade.getScheduledJobCount(sessionID);
        } catch (ServerException e) {
            LOGGER.error(ERROR_COLON + e.getMessage());
            throw GWTExceptionAdapter.createGWTException(e);
        }
        return rowCount;
    }

    /**
     * Returns the facade's count of jobs in the named queue.
     */
    @Override
    public Integer getQueueSize(String sessionID, String queueName) throws GWTException {
        int rowCount = 0;
        try {
            rowCount = pubPlannerFacade.getQueueSize(sessionID, queueName);
        } catch (ServerException e) {
            LOGGER.error(ERROR_COLON + e.getMessage());
            throw GWTExceptionAdapter.createGWTException(e);
        }
        return rowCount;
    }

    /**
     * Removes jobs by name without a queue and without the system-login filter. Jobs the facade
     * could not remove are logged at debug level.
     */
    @Override
    public Boolean removeJobs(String sessionID, Set<String> jobsName) throws GWTException {
        Boolean result = Boolean.TRUE;
        try {
            HashMap<String, Result> notRemovedJob = pubPlannerFacade.removeJobs(sessionID, jobsName, true);
            if (notRemovedJob != null) {
                LOGGER.debug("RemoveJobs from queue not removed:");
                for (String jobName : notRemovedJob.keySet()) {
                    Result res = notRemovedJob.get(jobName);
                    LOGGER.debug("JobName:" + jobName + " , errorCode=" + res.resultCode + " ,errorMessage=" + res.errorMessage);
                }
            }
        } catch (Exception e) {
            LOGGER.error(ERROR_COLON + e.getMessage());
            result = Boolean.FALSE;
            throw GWTExceptionAdapter.createGWTException(-1, ADMIN_SERVICE, e);
        }
        return result;
    }

    /**
     * Stops the rendering, general and check-in workers of the named jobs, in that order, with the
     * flag false. Duplicate names collapse in the set.
     */
    @Override
    public Boolean stopWorkers(String sessionID, List<ServerJobsModel> jobsName) throws GWTException {
        Boolean result = Boolean.TRUE;
        LOGGER.trace("stopWorkers");
        final Set<String> jobs = new HashSet<>();
        try {
            if (null != jobsName && !jobsName.isEmpty()) {
                for (ServerJobsModel job : jobsName) {
                    jobs.add(job.getName());
                }
                pubPlannerFacade.stopRenderingWorkers(sessionID, jobs, false);
                pubPlannerFacade.stopWorkers(sessionID, jobs, false);
                pubPlannerFacade.stopCheckInWorkers(sessionID, jobs, false);
            }
            LOGGER.trace("stopWorkers FINISH");
        } catch (ServerException e) {
            LOGGER.error(ERROR_COLON + e.getMessage());
            result = Boolean.FALSE;
            throw GWTExceptionAdapter.createGWTException(e);
        }

        return result;
    }

    /**
     * Makes the same three stop calls as stopWorkers but with the flag true, and reuses the
     * stopWorkers trace wording.
     */
    @Override
    public Boolean stopWorkersTillRestartServer(String sessionID, List<ServerJobsModel> jobsName) throws GWTException {
        Boolean result = Boolean.TRUE;
        LOGGER.trace("stopWorkers");
        final Set<String> jobs = new HashSet<>();
        try {
            if (null != jobsName && !jobsName.isEmpty()) {
                for (ServerJobsModel job : jobsName) {
                    jobs.add(job.getName());
                }
                pubPlannerFacade.stopRenderingWorkers(sessionID, jobs, true);
                pubPlannerFacade.stopWorkers(sessionID, jobs, true);
                pubPlannerFacade.stopCheckInWorkers(sessionID, jobs, true);
            }
            LOGGER.trace("stopWorkers FINISH");
        } catch (ServerException e) {
            LOGGER.error(ERROR_COLON + e.getMessage());
            result = Boolean.FALSE;
            throw GWTExceptionAdapter.createGWTException(e);
        }

        return result;
    }

    /**
     * Starts the general, rendering and check-in workers of the named jobs, in that order, which
     * differs from the stop order where rendering comes first.
     */
    @Override
    public Boolean startWorkers(String sessionID, List<ServerJobsModel> jobsName) throws GWTException {
        Boolean result = Boolean.TRUE;
        LOGGER.trace("startWorkers");
        final Set<String> jobs = new HashSet<>();
        try {
            if (null != jobsName && !jobsName.isEmpty()) {
                for (ServerJobsModel job : jobsName) {
                    jobs.add(job.getName());
                }
                pubPlannerFacade.startWorkers(sessionID, jobs);
                pubPlannerFacade.startRenderingWorkers(sessionID, jobs);
                pubPlannerFacade.startCheckInWorkers(sessionID, jobs);
            }
            LOGGER.trace("startWorkers FINISH");
        } catch (ServerException e) {
            LOGGER.error(ERROR_COLON + e.getMessage());
            result = Boolean.FALSE;
            throw GWTExceptionAdapter.createGWTException(e);
        }

        return result;
    }

    /**
     * Returns the facade's answer. A ServerException is converted and thrown.
     */
    @Override
    public Boolean isInesignForWhiteboardAvailable(String sessionID) throws GWTException {
        Boolean result = Boolean.TRUE;
        LOGGER.trace("isInesignForWhiteboardAvailable");
        try {
            result = pubPlannerFacade.isInesignForWhiteboardAvailable(sessionID);
            LOGGER.trace("isInesignForWhiteboardAvailable FINISH");
        } catch (ServerException e) {
            LOGGER.error(ERROR_COLON + e.getMessage());
            result = Boolean.FALSE;
            throw GWTExceptionAdapter.createGWTException(e);
        }

        return result;
    }

    /**
     * Runs method exec of the RightsImport plugin. The file name goes under comboboxFileId and the
     * backup flag goes under checkboxBackupId as 'true' or 'false' text. The plugin's result is
     * returned as text.
     */
    @Override
    public String importRights(String sessionID, String filename, boolean backup) throws GWTException {
        Map<String, Object> params = new HashMap<>();
        params.put("comboboxFileId", filename);
        if (backup) {
            params.put("checkboxBackupId", "true");
        } else {
            params.put("checkboxBackupId", "false");
        }
        try {
            return pubPlannerFacade.execPluginMethod(sessionID, "RightsImport", "exec", params).toString();
        } catch (ServerException e) {
            LOGGER.error(ERROR_COLON + e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(e);
        }
    }

    /**
     * Collects the distinct non-null role names into a set.
     */
    private HashSet<String> getAllUserRole(String sessionID) throws GWTException {
        HashSet<String> userRolesResult = new HashSet<>();
        try {
            List<Userrole> userRoles = pubPlannerFacade.getAllRoles(sessionID);
            if (userRoles != null) {
                for (Userrole userrole : userRoles) {
                    if (userrole.getName() != null) {
                        userRolesResult.add(userrole.getName());
                    }
                }
            }
        } catch (ServerException e) {
            LOGGER.error(ERROR_COLON + e.getMessage());
            throw GWTExceptionAdapter.createGWTException(e);
        }
        return userRolesResult;
    }

    /**
     * Loads all roles on every call and checks for the exact, case-sensitive name.
     */
    @Override
    public Boolean existsUserRole(String sessionID, String userRole) throws GWTException {
        return getAllUserRole(sessionID).contains(userRole);
    }

    /**
     * Applies one priority to the set of named jobs in queueName with a single facade call. The
     * trace messages reuse the changeTimeScheduledJob wording.
     */
    @Override
    public Boolean changeServerJobPriority(String sessionID, List<ServerJobsModel> jobs, String queueName, int priority) throws GWTException {
        Boolean result = Boolean.TRUE;
        LOGGER.trace("changeTimeScheduledJob");
        final Set<String> jobsName = new HashSet<>();
        try {
            if (null != jobs && !jobs.isEmpty()) {
                for (ServerJobsModel job : jobs) {
                    jobsName.add(job.getName());
                }
                pubPlannerFacade.changeServerJobPriority(sessionID, jobsName, queueName, priority);
            }
            LOGGER.trace("changeTimeScheduledJob FINISH");
        } catch (ServerException e) {
            LOGGER.error(ERROR_COLON + e.getMessage());
            result = Boolean.FALSE;
            throw GWTExceptionAdapter.createGWTException(e);
        }

        return result;
    }

    /**
     * Returns the facade's answer for deleting the named import files.
     */
    @Override
    public Boolean deleteImportFiles(String sessionID, List<String> fileNames) throws GWTException {
        Boolean result = Boolean.FALSE;
        try {
            result = pubPlannerFacade.deleteImportFiles(sessionID, fileNames);
        } catch (ServerException e) {
            LOGGER.error(ERROR_COLON + e.getMessage());
            throw GWTExceptionAdapter.createGWTException(e);
        }
        return result;
    }

    /**
     * Any failure is wrapped with code -3603 and this class's name as context.
     */
    @Override
    public String getRendererFileTypeSetting(String sessionID) throws GWTException {
        try {
            return pubPlannerFacade.getRendererFileType(sessionID);
        } catch (Exception e) {
            LOGGER.error(ERROR_COLON + e.getMessage());
            throw GWTExceptionAdapter.createGWTException(-3603, this.getClass().getName(), e);
        }
    }

    /**
     * Copies the names into a set, so duplicate names restart once, and returns true unless the
     * facade throws.
     */
    @Override
    public Boolean restartWorkerJobsByName(String sessionId, List<String> jobNames) throws GWTException {
        try {
            final Set<String> jobSets = new HashSet<>();
            jobSets.addAll(jobNames);
            pubPlannerFacade.restartWorkerJobsByName(sessionId, jobSets);
        } catch (ServerException e) {
            LOGGER.error(ERROR_COLON + e.getMessage());
            throw GWTExceptionAdapter.createGWTException(e);
        }
        return true;

    }
}
