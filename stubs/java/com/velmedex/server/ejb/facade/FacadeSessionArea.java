// Stand-in for the publishing server: sessions, sign-in data, rights, menus, translations and plugin configuration of the facade, kept in memory from the seed data.
package com.velmedex.server.ejb.facade;

import com.velmedex.planning.ejb.gui.ContextMenu;
import com.velmedex.planning.ejb.gui.Item;
import com.velmedex.planning.ejb.gui.Menu;
import com.velmedex.planning.ejb.gui.MenuGroup;
import com.velmedex.planning.ejb.gui.MenuGroups;
import com.velmedex.planning.ejb.gui.Range;
import com.velmedex.planning.ejb.gui.Role;
import com.velmedex.planning.ejb.gui.Translations;
import com.velmedex.server.ejb.admin.RightRecord;
import com.velmedex.server.ejb.amf.input.SimpleRecordAMF;
import com.velmedex.server.ejb.connection.ConnectionLocal;
import com.velmedex.server.ejb.connection.SessionInfo;
import com.velmedex.server.ejb.indesignserver.InDesignServerInstance;
import com.velmedex.server.entities.Accessrights;
import com.velmedex.server.entities.Serveruser;
import com.velmedex.server.entities.Userrole;
import com.velmedex.server.entities.cometStandard.report.RepColors;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmPerson;
import com.velmedex.server.exception.ServerException;
import com.velmedex.server.timer.ServerJobResult;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class FacadeSessionArea implements PublishingPlannerFacadeLocal {

    /** Answer of checkIfSessionIsValid for an unknown or expired session (the client checks this text). */
    public static final String INVALID_SESSION = "INVALID_SESSION_EXCEPTION";
    /** A session unused this long (ms) has expired. */
    public static final long SESSION_TIMEOUT = 30L * 60 * 1000;
    private static final String MODULE = "PublishingPlannerFacade";
    private static final String SEED = "standin/seed.xml";
    private static final String PLUGINS = "standin/plugins/";
    /** The planner plugin's configuration: menus, context menu, translations and plugin methods. */
    protected static final String PLANNER_PLUGIN = PLUGINS + "com.priint.pubserver.plugins.priintplanner.PriintPlannerPlugin.xml";

    /*
     * The server's user tables, loaded from standin/seed.xml. They stand for the server's database:
     * ConnectionBean signs users in against them (signIn) and the admin area (FacadeAdminArea) lists
     * and edits these same maps, so they are kept once per class; a new facade bean loads them afresh.
     */
    /** Users by login. */
    protected static final Map<String, Serveruser> users = new LinkedHashMap<String, Serveruser>();
    /** Passwords by login. */
    protected static final Map<String, String> passwords = new HashMap<String, String>();
    /** The data sets a user may use, by login. */
    protected static final Map<String, Set<String>> userDataSets = new HashMap<String, Set<String>>();
    /** Data sets by name, each with its properties "label", "clientName" and "modelIdentifier". */
    protected static final Map<String, Map<String, String>> dataSets = new LinkedHashMap<String, Map<String, String>>();
    /** Persons by id. */
    protected static final Map<String, WfmPerson> persons = new LinkedHashMap<String, WfmPerson>();
    /** Colours by id. */
    protected static final Map<String, RepColors> colors = new LinkedHashMap<String, RepColors>();
    /** Roles by name. */
    protected static final Map<String, Userrole> roles = new LinkedHashMap<String, Userrole>();
    /** The logins holding a role, by role name. */
    protected static final Map<String, Set<String>> roleUsers = new HashMap<String, Set<String>>();
    /** Access rights (the right keys the client checks) by key name. */
    protected static final Map<String, Accessrights> accessRights = new LinkedHashMap<String, Accessrights>();
    /** The rights of a role by access key, by role name. */
    protected static final Map<String, Map<String, RightRecord>> roleRights = new HashMap<String, Map<String, RightRecord>>();

    static {
        loadSeed();
    }

    /** The sessions of the signed-in users. */
    @EJB
    protected ConnectionLocal connection;

    /** Work the real server hands to InDesign servers, mail or the file repository, recorded as server jobs. */
    protected final List<ServerJobResult> serverJobs = new ArrayList<ServerJobResult>();

    /** Ids given out by this bean; the seed's ids stay below its start. */
    private final AtomicLong lastId = new AtomicLong(1000);

    /** A new bean starts from the seed data. */
    @PostConstruct
    protected void loadSessionSeed() {
        loadSeed();
    }

    /** The signed-in session, or ServerException for an unknown, ended or expired session. */
    protected SessionInfo checkSession(String sessionID) throws ServerException {
        SessionInfo session = liveSession(sessionID);
        if (session == null) {
            throw new ServerException(1, MODULE, "Unknown or expired session [" + sessionID + "]");
        }
        session.setLastUse(System.currentTimeMillis());
        return session;
    }

    /** A unique id (decimal string). */
    protected String newId() {
        return Long.toString(lastId.incrementAndGet());
    }

    /** Records work the real server would hand on as a server job, and returns the job. */
    protected ServerJobResult recordServerJob(String sessionID, String jobType, String publicationId,
            String documentId, String description) {
        SessionInfo session = liveSession(sessionID);
        ServerJobResult job = new ServerJobResult();
        job.setUID(newId());
        job.setType(jobType);
        job.setName(description);
        for (ServerJobResult other : serverJobs) {
            if (Objects.equals(description, other.getName())) {
                job.setName(description + " (" + job.getUID() + ")");
            }
        }
        job.setDocumentID(documentId);
        job.setDocumentsList(documentId != null ? new ArrayList<String>(Arrays.asList(documentId)) : new ArrayList<String>());
        job.setSelectionList(publicationId != null ? new ArrayList<String>(Arrays.asList(publicationId)) : new ArrayList<String>());
        job.setLoginName(session != null ? session.getLogin() : null);
        job.setDataBaseName(session != null ? session.getDataSetName() : null);
        schedule(job, new Date());
        job.setCycle(Boolean.FALSE);
        job.setParallel(Boolean.FALSE);
        job.setPriority(0);
        job.setWorkerStatus("waiting");
        serverJobs.add(job);
        return job;
    }

    /** Sets the time a job is due. */
    protected static void schedule(ServerJobResult job, Date date) {
        job.setRawDatetimeShedule(date);
        job.setTimeShedule(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
    }

    /**
     * Sign-in check for ConnectionBean: the user with this login and password, or ServerException
     * for an unknown login, a wrong password or an unknown data set.
     */
    public static Serveruser signIn(String login, String password, String dataSetName) throws ServerException {
        synchronized (users) {
            Serveruser user = login != null ? users.get(login) : null;
            if (user == null || password == null || !password.equals(passwords.get(login))) {
                throw new ServerException(2, MODULE, "Wrong login or password");
            }
            if (!dataSets.containsKey(dataSetName)) {
                throw new ServerException(3, MODULE, "Unknown data set \"" + dataSetName + "\"");
            }
            return user;
        }
    }

    /** A property ("label", "clientName", "modelIdentifier") of a data set, or null. */
    public static String dataSetProperty(String dataSetName, String property) {
        Map<String, String> dataSet = dataSetName != null ? dataSets.get(dataSetName) : null;
        return dataSet != null ? dataSet.get(property) : null;
    }

    /**
     * Answers ReflectionAPIUtils.callPluginMethod from the plugin's configuration
     * standin/plugins/&lt;plugin&gt;.xml: getMenuConfig, getContextMenu and getTranslations.
     */
    public static Object callPlugin(String pluginName, String methodName, Object[] params) {
        Element plugin = readXml(PLUGINS + pluginName + ".xml");
        if (plugin == null) {
            throw new IllegalArgumentException("Unknown plugin " + pluginName);
        }
        if ("getMenuConfig".equals(methodName)) {
            List<MenuGroup> groups = new ArrayList<MenuGroup>();
            for (Element g : children(child(plugin, "menuConfig"), "group")) {
                MenuGroup group = bean(g, MenuGroup.class);
                List<Menu> menus = new ArrayList<Menu>();
                for (Element m : children(g, "menu")) {
                    menus.add(bean(m, Menu.class));
                }
                group.setMenus(menus);
                groups.add(group);
            }
            MenuGroups result = new MenuGroups();
            result.setGroups(groups);
            return result;
        } else if ("getContextMenu".equals(methodName)) {
            Element config = child(plugin, "contextMenu");
            if (config == null) {
                return null;
            }
            List<Item> items = new ArrayList<Item>();
            for (Element i : children(config, "item")) {
                Item item = bean(i, Item.class);
                List<Range> ranges = new ArrayList<Range>();
                for (Element r : children(i, "range")) {
                    ranges.add(bean(r, Range.class));
                }
                List<Role> itemRoles = new ArrayList<Role>();
                for (Element r : children(i, "role")) {
                    itemRoles.add(bean(r, Role.class));
                }
                item.setRanges(ranges);
                item.setRoles(itemRoles);
                items.add(item);
            }
            ContextMenu result = new ContextMenu();
            result.setContextMenuItems(items);
            return result;
        } else if ("getTranslations".equals(methodName)) {
            Translations result = new Translations();
            for (Element text : children(child(plugin, "translations"), "text")) {
                NamedNodeMap attributes = text.getAttributes();
                for (int i = 0; i < attributes.getLength(); i++) {
                    String language = attributes.item(i).getNodeName();
                    if (!"key".equals(language)) {
                        if (!result.getLanguages().containsKey(language)) {
                            result.getLanguages().put(language, new HashMap<String, String>());
                        }
                        result.getLanguages().get(language).put(text.getAttribute("key"), attributes.item(i).getNodeValue());
                    }
                }
            }
            return result;
        }
        throw new IllegalArgumentException("Unknown method " + methodName + " of plugin " + pluginName);
    }

    @Override
    public String checkIfSessionIsValid(String sessionID) throws ServerException {
        return liveSession(sessionID) != null ? "OK" : INVALID_SESSION;
    }

    @Override
    public boolean existContextMenuConfig(String sessionID) {
        Element plugin = readXml(PLANNER_PLUGIN);
        return plugin != null && child(plugin, "contextMenu") != null;
    }

    /** The rights of the session's user: per access key the highest right of any of the user's roles. */
    @Override
    public HashMap<String, RightRecord> getAllAccessRule(String sessionID, String keyname) throws ServerException {
        String login = checkSession(sessionID).getLogin();
        HashMap<String, RightRecord> result = new HashMap<String, RightRecord>();
        for (Map.Entry<String, Set<String>> role : roleUsers.entrySet()) {
            if (!role.getValue().contains(login) || !roleRights.containsKey(role.getKey())) {
                continue;
            }
            for (Map.Entry<String, RightRecord> right : roleRights.get(role.getKey()).entrySet()) {
                if (keyname != null && !keyname.isEmpty() && !keyname.equals(right.getKey())) {
                    continue;
                }
                RightRecord had = result.get(right.getKey());
                RightRecord r = right.getValue();
                RightRecord merged = new RightRecord();
                merged.setRead(max(had != null ? had.getRead() : null, r.getRead()));
                merged.setUpdate(max(had != null ? had.getUpdate() : null, r.getUpdate()));
                merged.setDelete(max(had != null ? had.getDelete() : null, r.getDelete()));
                merged.setCreate(max(had != null ? had.getCreate() : null, r.getCreate()));
                merged.setExec(max(had != null ? had.getExec() : null, r.getExec()));
                result.put(right.getKey(), merged);
            }
        }
        return result;
    }

    /** The colour of the user who is this person, or null. */
    @Override
    public RepColors getColorFromPerson(String sessionID, String personId) throws ServerException {
        checkSession(sessionID);
        for (Serveruser user : users.values()) {
            if (personId != null && personId.equals(user.getPersonId())) {
                return user.getColorId() != null ? colors.get(user.getColorId()) : null;
            }
        }
        return null;
    }

    /** The person of a login, or null. */
    @Override
    public WfmPerson getPersonByLogin(String sessionID, String login) throws ServerException {
        checkSession(sessionID);
        for (WfmPerson person : persons.values()) {
            if (login != null && login.equals(person.getLogin())) {
                return person;
            }
        }
        return null;
    }

    @Override
    public String getProjectClientName(String sessionID, String dataSetName) {
        return dataSetProperty(dataSetName, "clientName");
    }

    @Override
    public String getProjectModelIdentifier(String sessionID, String dataSetName) {
        return dataSetProperty(dataSetName, "modelIdentifier");
    }

    /** The users who may use a data set. */
    @Override
    public Serveruser[] getUserByDataSet(String sessionID, String dataSetName) throws ServerException {
        checkSession(sessionID);
        List<Serveruser> result = new ArrayList<Serveruser>();
        for (Serveruser user : users.values()) {
            Set<String> sets = userDataSets.get(user.getLogin());
            if (sets != null && sets.contains(dataSetName)) {
                result.add(user);
            }
        }
        return result.toArray(new Serveruser[result.size()]);
    }

    /** The users holding a role (none for an unknown role). */
    @Override
    public List<Serveruser> getUsersByRole(String sessionID, String roleName) throws ServerException {
        checkSession(sessionID);
        List<Serveruser> result = new ArrayList<Serveruser>();
        Set<String> logins = roleUsers.get(roleName);
        for (String login : logins != null ? logins : Collections.<String>emptySet()) {
            if (users.containsKey(login)) {
                result.add(users.get(login));
            }
        }
        return result;
    }

    /** Whether an InDesign server instance runs (key "indesign", value "true" or "false"). */
    @Override
    public SimpleRecordAMF isIndesignAvailable(String sessionID, String documentId) throws ServerException {
        checkSession(sessionID);
        boolean running = false;
        InDesignServerInstance[] instances = getAllInDesignServerInstances(sessionID);
        for (InDesignServerInstance instance : instances != null ? instances : new InDesignServerInstance[0]) {
            running |= instance != null && instance.getInfo() != null && instance.getInfo().isRunning();
        }
        SimpleRecordAMF result = new SimpleRecordAMF();
        result.setKey("indesign");
        result.setValue(Boolean.toString(running));
        return result;
    }

    /** The live session (or child session of a live session) of this id, or null; an expired one is ended. */
    public static SessionInfo liveSession(String sessionID) {
        SessionInfo session = sessionID != null ? SessionInfo.getSessions().get(sessionID) : null;
        if (session == null && sessionID != null) {
            for (SessionInfo parent : SessionInfo.getSessions().values()) {
                for (SessionInfo child : parent.getChildren()) {
                    if (sessionID.equals(child.getSessionid())) {
                        session = child;
                    }
                }
            }
        }
        if (session != null && System.currentTimeMillis() - session.getLastUse() > SESSION_TIMEOUT) {
            SessionInfo.getSessions().remove(sessionID);
            return null;
        }
        return session;
    }

    private static Integer max(Integer a, Integer b) {
        return Math.max(a != null ? a : 0, b != null ? b : 0);
    }

    /** Fills the user tables from standin/seed.xml. */
    private static void loadSeed() {
        synchronized (users) {
            for (Map<?, ?> table : Arrays.asList(users, passwords, userDataSets, dataSets, persons, colors, roles,
                    roleUsers, accessRights, roleRights)) {
                table.clear();
            }
            Element seed = readXml(SEED);
            for (Element e : children(seed, "dataSet")) {
                Map<String, String> dataSet = new HashMap<String, String>();
                for (String property : new String[] {"label", "clientName", "modelIdentifier"}) {
                    dataSet.put(property, e.getAttribute(property));
                }
                dataSets.put(e.getAttribute("name"), dataSet);
            }
            for (Element e : children(seed, "color")) {
                colors.put(e.getAttribute("id"), bean(e, RepColors.class));
            }
            for (Element e : children(seed, "person")) {
                persons.put(e.getAttribute("id"), bean(e, WfmPerson.class));
            }
            for (Element e : children(seed, "role")) {
                roles.put(e.getAttribute("name"), bean(e, Userrole.class));
                roleUsers.put(e.getAttribute("name"), new LinkedHashSet<String>());
                roleRights.put(e.getAttribute("name"), new LinkedHashMap<String, RightRecord>());
            }
            for (Element e : children(seed, "user")) {
                String login = e.getAttribute("login");
                users.put(login, bean(e, Serveruser.class));
                passwords.put(login, e.getAttribute("password"));
                userDataSets.put(login, new LinkedHashSet<String>(words(e.getAttribute("dataSets"))));
                for (String role : words(e.getAttribute("roles"))) {
                    roleUsers.get(role).add(login);
                }
            }
            for (Element e : children(seed, "access")) {
                for (String key : words(e.getAttribute("keys"))) {
                    Accessrights access = new Accessrights();
                    access.setKeyname(key);
                    access.setLabel(key);
                    access.setDescription("");
                    access.setRanges(e.getAttribute("ranges"));
                    accessRights.put(key, access);
                }
            }
            for (Element e : children(seed, "rights")) {
                String ranges = e.getAttribute("ranges");
                List<String> keys = words(e.getAttribute("keys"));
                for (String key : keys.contains("*") ? new ArrayList<String>(accessRights.keySet()) : keys) {
                    RightRecord right = new RightRecord();
                    right.setRead(ranges.contains("R") ? 1 : 0);
                    right.setUpdate(ranges.contains("U") ? 1 : 0);
                    right.setDelete(ranges.contains("D") ? 1 : 0);
                    right.setCreate(ranges.contains("A") ? 1 : 0);
                    right.setExec(ranges.contains("E") ? 1 : 0);
                    roleRights.get(e.getAttribute("role")).put(key, right);
                }
            }
        }
    }

    private static List<String> words(String text) {
        List<String> result = new ArrayList<String>();
        for (String word : text.trim().split("\\s+")) {
            if (!word.isEmpty()) {
                result.add(word);
            }
        }
        return result;
    }

    /** The root element of a seed file on the classpath, or null if there is none. */
    protected static Element readXml(String resource) {
        try (InputStream in = FacadeSessionArea.class.getClassLoader().getResourceAsStream(resource)) {
            return in != null ? DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement() : null;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + resource, e);
        }
    }

    protected static Element child(Element parent, String name) {
        List<Element> found = children(parent, name);
        return found.isEmpty() ? null : found.get(0);
    }

    /** True for null or "". */
    protected static boolean empty(String text) {
        return text == null || text.isEmpty();
    }

    /** Now as a raw date, yyyyMMddHHmmss. */
    protected static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    /** The child elements of this name (none for a null parent). */
    protected static List<Element> children(Element parent, String name) {
        List<Element> result = new ArrayList<Element>();
        NodeList nodes = parent != null ? parent.getChildNodes() : null;
        for (int i = 0; nodes != null && i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE && name.equals(nodes.item(i).getNodeName())) {
                result.add((Element) nodes.item(i));
            }
        }
        return result;
    }

    /** A bean from a seed element: each attribute goes to the setter of its name, if there is one. */
    private static <T> T bean(Element element, Class<T> type) {
        try {
            T bean = type.getDeclaredConstructor().newInstance();
            NamedNodeMap attributes = element.getAttributes();
            for (int i = 0; i < attributes.getLength(); i++) {
                String name = attributes.item(i).getNodeName();
                String value = attributes.item(i).getNodeValue();
                String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
                for (Method m : type.getMethods()) {
                    if (m.getName().equals(setter) && m.getParameterTypes().length == 1) {
                        Class<?> p = m.getParameterTypes()[0];
                        m.invoke(bean, p == Integer.class || p == int.class ? Integer.valueOf(value)
                                : p == Boolean.class || p == boolean.class ? Boolean.valueOf(value) : value);
                        break;
                    }
                }
            }
            return bean;
        } catch (Exception e) {
            throw new IllegalStateException("Bad seed element " + element.getNodeName(), e);
        }
    }
}
