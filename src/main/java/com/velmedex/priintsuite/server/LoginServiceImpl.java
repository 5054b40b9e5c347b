/*
 * Serves the GWT login calls. A login opens a back-end session, either from a name and password or
 * from an existing session id. It then checks the user against the data set and the access rules,
 * and returns the main data and the rights in a LoginResult. It also builds the accordion menu and
 * the publication-tree context menu from configuration objects that it fetches from the planner
 * plugin by reflection, filtering entries by visibility, right strings, roles and admin login.
 * Both menu builders first call getTranslations, which replaces the shared translationsMap field
 * that their label lookups then read; getMapOfTranslations loads that field only while it is still
 * null.
 */
package com.velmedex.priintsuite.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.priint.pubserver.parameterparser.ReflectionAPIUtils;
import com.velmedex.planning.ejb.gui.ContextMenu;
import com.velmedex.planning.ejb.gui.Item;
import com.velmedex.planning.ejb.gui.Menu;
import com.velmedex.planning.ejb.gui.MenuGroup;
import com.velmedex.planning.ejb.gui.MenuGroups;
import com.velmedex.planning.ejb.gui.Range;
import com.velmedex.planning.ejb.gui.Role;
import com.velmedex.planning.ejb.gui.Translations;
import com.velmedex.planning.ejb.translations.TranslationsMap;
import com.velmedex.priintsuite.client.LoginService;
import com.velmedex.priintsuite.client.model.LoginResult;
import com.velmedex.priintsuite.client.model.MenuItemModel;
import com.velmedex.priintsuite.client.model.SimpleModel;
import com.velmedex.priintsuite.client.model.SubMenuItemModel;
import com.velmedex.publication.client.model.ContextMenuItemModel;
import com.velmedex.publication.client.model.RangeModel;
import com.velmedex.publication.server.GWTExceptionAdapter;
import com.velmedex.report.client.RightRecord;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.report.server.CASUtils;
import com.velmedex.server.ejb.amf.input.SimpleRecordAMF;
import com.velmedex.server.ejb.connection.ConnectionLocal;
import com.velmedex.server.ejb.connection.SessionInfo;
import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;
import com.velmedex.server.entities.Serveruser;
import com.velmedex.server.entities.cometStandard.report.RepColors;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmPerson;
import com.velmedex.server.exception.ServerException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJB;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The container injects the two EJB references below, and every remote call in this class goes
 * through pubPlannerFacade or connection.
 */
public class LoginServiceImpl extends RemoteServiceServlet implements
	LoginService {
    /**
     * The Constant SESSIONID.
     */
    private static final String SESSIONID = "sessionid";
    /**
     * The Constant LOGGER.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(LoginServiceImpl.class);
    /**
     * The Constant ADMIN.
     */
    private static final String ADMIN = "admin";

    /**
     * The Constant CSSNAME2.
     */
    private static final String CSSNAME2 = "cssname";

    /** The Constant IMPORT. */
    private static final String IMPORT = "import";

    /** The Constant HAS_NO_ANY_RIGHT. */
    private static final String HAS_NO_ANY_RIGHT = "\" has not any right";

    /** The Constant USER. */
    private static final String USER = "User: \"";

    /** The Constant MINUS_ONE. */
    private static final String MINUS_ONE = "-1";

    /** The Constant LOGIN_SERVERICE. */
    private static final String LOGIN_SERVERICE = "LoginServerice";

    /** The Constant USER_AGENT. */
    private static final String USER_AGENT = "user-agent";

    /** The Constant ZERO_ID. */
    private static final String ZERO_ID = "0";

    /** The Constant UNKNOWN. */
    private static final String UNKNOWN = "unknown";

    /** The Constant ID. */
    private static final String ID = "id";

    /** The Constant SERVER_EXCEPTION_ERROR_MESSAGE. */
    private static final String SERVER_EXCEPTION_ERROR_MESSAGE = "ServerException_errorMessage";

    /** The Constant SERVER_EXCEPTION_SERVER_MODULE. */
    private static final String SERVER_EXCEPTION_SERVER_MODULE = "ServerException_serverModule";

    /** The Constant SERVER_EXCEPTION_ERROR_CODE. */
    private static final String SERVER_EXCEPTION_ERROR_CODE = "ServerException_errorCode";

    /** The Constant ERROR. */
    private static final String ERROR = "Error:";

    /** The Constant LOGIN_SEVICE. */
    private static final String LOGIN_SEVICE = "loginSevice";

    /**
     * The Constant serialVersionUID.
     */
    private static final long serialVersionUID = 7982024238249486195L;

    /**
     * Instantiates a new login service impl.
     */
    public LoginServiceImpl() {
	super();
    }

    /** The pub planner facade. */
    @EJB
    PublishingPlannerFacadeLocal pubPlannerFacade;

    /** The connection. */
    @EJB
    ConnectionLocal connection;


    /**
     * Gets the browser type.
     *
     * @param request the request
     * @return the browser type
     */
    protected String getBrowserType(HttpServletRequest request) {
	// Falls back to "unknown" when the request has no User-Agent header; the value becomes the
	// session's browser id.
	return CASUtils.ifnull(request.getHeader(USER_AGENT), UNKNOWN);
    }

    /**
     * Validating person.
     *
     * @param name the name
     * @param password the password
     * @param customerID the customer id
     * @param role the role
     * @param dataSetName the data set name
     * @param workspaceName the workspace name
     * @param language the language
     * @param context the context
     * @param traceSession the trace session
     * @return the login result
     */
    @Override
    public LoginResult validatingPerson(final String name, final String password,
	    final String customerID, final String role, final String dataSetName,
	    final String workspaceName, final String language,
	    final String context, final Boolean traceSession,final boolean isBase64) {

	// Credential login: a null session id makes the private overload call connection.login,
	// decoding the password from Base64 only when isBase64 is set.
	return validatingPerson(null, name, password, customerID, role, dataSetName, workspaceName, language, context, traceSession,isBase64);
    }

    /**
     * Validating person.
     *
     * @param sessionID the session id
     * @param customerID the customer id
     * @param role the role
     * @param dataSetName the data set name
     * @param workspaceName the workspace name
     * @param language the language
     * @param context the context
     * @param traceSession the trace session
     * @return the login result
     */
    @Override
    public LoginResult validatingPerson(final String sessionID,
	    final String customerID, final String role, final String dataSetName,
	    final String workspaceName, final String language,
	    final String context, final Boolean traceSession) {
	// Session login: name and password are null, so the private overload resumes sessionID through
	// loginWithSession and later takes the login name from the returned session.
	return validatingPerson(sessionID, null, null, customerID, role, dataSetName, workspaceName, language, context, traceSession,false);
    }
    
    /**
     * Builds the result in order: obtain a session, find the data-set user (only the exact login
     * "admin" may lack one), fill the main map with status, session id, person id, name, CSS
     * class, project client name and model id, then convert the access rules. Failures are
     * reported through the map, not thrown: a ServerException puts its code, module and message
     * there, any other exception gives code "-1", and both empty the session id. Callers must
     * check ServerException_errorCode, which is "0" on success.
     */
    private LoginResult validatingPerson(String sessionID, String name, String password,
		    final String customerID, final String role, final String dataSetName,
		    final String workspaceName, final String language, final String context, final Boolean traceSession, 
		    boolean isBase64) {
	final LoginResult res = new LoginResult();
	final HashMap<String, String> result = new HashMap<String, String>();
	try {
	    String login = name;
	    // The caller's IP is read from the current servlet request but is applied only when the
	    // session still records "unknown".
	    final String ip = this.getThreadLocalRequest().getRemoteAddr();
	    String personName = "";

	    SessionInfo session = null;
	    if (sessionID == null) {
		session = this.connection.login(login, CASUtils.getBase64Decoded(password, isBase64), customerID, role,
			dataSetName, workspaceName, language,
			3,
			traceSession, context);
	    } else {
		session = this.connection.loginWithSession(sessionID, dataSetName, language);
	    }

        // A session whose client IP is still "unknown" gets the request IP and browser stamped and
        // saved. A session-based login takes its name from the session. If no session came back,
        // the next line fails and the outer handler reports code "-1".
        if (session != null && UNKNOWN.equals(session.getClientIP())) {
		session.setClientIP(ip);
		session.setBrowserID(this.getBrowserType(this.getThreadLocalRequest()));
		session.saveSession();
		name = session.getLogin();
		login = name;
	    }

	    sessionID = session.getSessionid();
	    // Reached with name null by a session login whose session already had an IP, since the
	    // block above was skipped.
	    if (name == null) {
		name = session.getLogin();
		login = name;
	    }
	    // The match ignores case, so name "Admin" finds a user stored as "admin". Without a match
	    // only the exact login "admin" continues, and its map then has no defaultMenuID.
	    final Serveruser serveruser = this.getUserByDataSet(sessionID,name,dataSetName);
	    if(serveruser != null) {
		  result.put("defaultMenuID",serveruser.getDefaultMenuID());
	    }else {
		if(!ADMIN.equals(name)) {
		    throw GWTExceptionAdapter.createGWTException(
			    1, LOGIN_SEVICE,
			    "User is not allowed to use  \""+dataSetName+"\".");
			}
	    }

	    // Success status is written early; the catch blocks overwrite these keys if a later step
	    // fails.
	    result.put(SERVER_EXCEPTION_ERROR_CODE, ZERO_ID);
	    result.put(SERVER_EXCEPTION_SERVER_MODULE,LOGIN_SERVERICE);
	    result.put(SERVER_EXCEPTION_ERROR_MESSAGE, "OK");
	    result.put(SESSIONID, sessionID);

	    WfmPerson pers = null;
	    // For the data set named "import" (any case) no person is looked up, so id stays "0" and
	    // the login doubles as the person name.
	    if (!dataSetName.equalsIgnoreCase(IMPORT)) {
		pers = this.pubPlannerFacade.getPersonByLogin(sessionID, login);
	    }
	    String id = ZERO_ID;
	    if (pers != null) {
		id = pers.getId();
		personName = pers.getName();
	    } else {
		id = ZERO_ID;
		personName = login;
	    }
	    result.put(ID, id);
	    result.put("login", login);
	    result.put("personname", personName);

	    String cssName = "";
	    // The colour lookup runs only for a real person id, so with id "0" the cssname key is
	    // absent. A missing colour or a null CSS name both yield an empty string.
	    if (id != null && !ZERO_ID.equals(id)) {
		final RepColors color = this.pubPlannerFacade.getColorFromPerson(sessionID, id);
		if (color != null) {
		    cssName = color.getCssName();
		}
		if (cssName != null) {
		    result.put(CSSNAME2, cssName);
		} else {
		    result.put(CSSNAME2, "");
		}
	    }
	    result.put("clientName", this.pubPlannerFacade.getProjectClientName(sessionID, dataSetName));
	    result.put("entitymodelId", this.pubPlannerFacade.getProjectModelIdentifier(sessionID, dataSetName));
	    res.setMainData(result);
	    final HashMap<String, RightRecord> rightResult = new HashMap<String, RightRecord>();
	    try {
		// Fetches every access rule for the session with an empty filter string; each key is
		// copied unchanged into the client map.
		final HashMap<String, com.velmedex.server.ejb.admin.RightRecord> rawResult = this.pubPlannerFacade.getAllAccessRule(
			sessionID, "");
		final Set<String> keys = rawResult.keySet();
		boolean hasRight = false;
		// No rules at all refuses the login: sessionid is blanked and a GWT exception with code 1
		// is thrown, ending in one of the outer handlers.
		if (keys == null || keys.isEmpty()) {
		    result.put(SESSIONID, "");
		    throw GWTExceptionAdapter.createGWTException(
			    1, LOGIN_SEVICE,
			    USER + name + HAS_NO_ANY_RIGHT);
		}
		final Iterator<String> keyIt = keys.iterator();
		while (keyIt.hasNext()) {
		    final String key = keyIt.next();
		    final com.velmedex.server.ejb.admin.RightRecord rawRec = rawResult.get(key);
		    final RightRecord rec = new RightRecord();
		    rec.setCreate(rawRec.getCreate());
		    rec.setDelete(rawRec.getDelete());
		    rec.setExec(rawRec.getExec());
		    rec.setRead(rawRec.getRead());
		    rec.setUpdate(rawRec.getUpdate());

		    // One rule with any of its five flags equal to 1 is enough; a single rule with read=1
		    // and the rest 0 passes. Once hasRight is true the test is skipped, but every
		    // remaining rule is still copied.
		    if (!hasRight
			    && (rec.getUpdate().intValue() == 1
				    || rec.getDelete().intValue() == 1
				    || rec.getExec().intValue() == 1
				    || rec.getRead().intValue() == 1 || rec
					    .getCreate().intValue() == 1)) {
			hasRight = true;
		    }
		    rightResult.put(key, rec);
		}
		if (!hasRight) {
		    result.put(SESSIONID, "");
		    throw GWTExceptionAdapter.createGWTException(
			    1, LOGIN_SEVICE,
			    USER + name + HAS_NO_ANY_RIGHT);
		}
		res.setRightData(rightResult);
	    } catch (final ServerException e) {
		LoginServiceImpl.LOGGER.error(ERROR + e.getMessage(), e);
		throw GWTExceptionAdapter.createGWTException(1, LOGIN_SEVICE, e.getExceptionString4GWT());
	    }
	} catch (final ServerException e) {
	    // The server's own code and module replace the success status, and id resets to "0".
	    result.put(SERVER_EXCEPTION_ERROR_CODE, e.getErrorCode() + "");
	    result.put(SERVER_EXCEPTION_SERVER_MODULE, e.getServerModule());
	    result.put(SERVER_EXCEPTION_ERROR_MESSAGE, e.getMessage());
	    result.put(ID, ZERO_ID);
	    result.put(SESSIONID, "");
	    res.setMainData(result);
	    LoginServiceImpl.LOGGER.error(ERROR + e.getMessage(), e);
	} catch (final Exception e) {
	    // Any other exception gets code "-1" and its localized message; id keeps whatever value
	    // was already set.
	    result.put(SERVER_EXCEPTION_ERROR_CODE, MINUS_ONE);
	    result.put(SERVER_EXCEPTION_SERVER_MODULE, LOGIN_SERVERICE);
	    result.put(SERVER_EXCEPTION_ERROR_MESSAGE, e.getLocalizedMessage());
	    result.put(SESSIONID, "");
	    res.setMainData(result);
	    LoginServiceImpl.LOGGER.error(ERROR + e.getMessage(), e);
	}
	return res;
    }

    /**
     * Gets the user by data set.
     *
     * @param sessionID the session id
     * @param name the name
     * @param dataSetName the data set name
     * @return the user by data set
     * @throws ServerException 
     */
    private Serveruser getUserByDataSet(String sessionID, String name, String dataSetName) throws ServerException {		
	// Returns the first data-set user whose login equals name ignoring case. Returns null when the
	// array is null, name is null or nothing matches; null entries are skipped.
	Serveruser[] users = this.pubPlannerFacade.getUserByDataSet(sessionID, dataSetName);
	if(users != null) {
	 for(Serveruser usr : users) {
		if(name != null && usr != null) {
      		if(name.equalsIgnoreCase(usr.getLogin())){
      			return usr;
      		}
		}
	 }
	}
	return null;
    }

    /**
     * Check if session is valid.
     *
     * @param sessionID the session id
     * @return the string
     * @throws GWTException the GWT exception
     */
    @Override
    public String checkIfSessionIsValid(final String sessionID)
	    throws GWTException {
	// A null answer from the facade becomes an empty string. A ServerException is rethrown as a
	// GWT exception that keeps the server's code.
	String result = "";
	try {
	    final String res = this.pubPlannerFacade.checkIfSessionIsValid(sessionID);
	    result = res != null ? res : "";
	    return result;
	} catch (final ServerException e) {
	    throw GWTExceptionAdapter.createGWTException(e.getCode(), "LoginService",
		    e.getExceptionString4GWT());
	}
    }

    @Override
    @Deprecated
    public SimpleModel isIndesignAvailable(final String sessionID)
	    throws GWTException {
	// An empty SimpleModel is returned when the facade gives null; otherwise its key and value are
	// copied over.
	final SimpleModel result = new SimpleModel();
	try {
	    final SimpleRecordAMF res = this.pubPlannerFacade.isIndesignAvailable(sessionID, "");
	    if (res != null) {
		result.setKey(res.getKey());
		result.setValue(res.getValue());
	    }
	    return result;
	} catch (final ServerException e) {
	    throw GWTExceptionAdapter.createGWTException(e.getCode(), "LoginService",
		    e.getExceptionString4GWT());
	}
    }

    /**
     * Get the menu definition.
     *
     * @param sessionID the session id
     * @param moduleURLPrefix the module url prefix
     * @return the menu definition
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<MenuItemModel> getMenuDefinition(String sessionID, String moduleURLPrefix) throws GWTException {
	// Groups and their menus are sorted by their sort value. Only visible entries with a non-empty
	// right string are kept. Labels come from translationsMap for the session language, falling
	// back to the raw translation key when no translation is found. Any failure is rethrown as a
	// GWT exception with code 76.
	Object[] params = {};
	List<MenuItemModel> result = new ArrayList<MenuItemModel>();
	try{
			// Must run first: it reloads the shared translationsMap that the label lookups below
			// read.
			getTranslations();
			// Supplies the language for the labels and the login used by the accessrights filter.
			SessionInfo sessionInfo = SessionInfo.requireNormalSession(sessionID, "");
			MenuGroups menuGroups = (MenuGroups)ReflectionAPIUtils.callPluginMethod("com.priint.pubserver.plugins.priintplanner.PriintPlannerPlugin", "getMenuConfig", params);
			if (null != menuGroups && null != menuGroups.getGroups()) {
				List<MenuGroup> menuGroupList = menuGroups.getGroups();
				// Sorts the list held by the MenuGroups object in place.
				Collections.sort(menuGroupList, new Comparator<MenuGroup>() {
					@Override
					public int compare(MenuGroup o1, MenuGroup o2) {
						return Integer.compare(o1.getSort(), o2.getSort());
					}
				});
				// index counts only groups actually added, so the client's indexes stay
				// consecutive when groups are skipped.
				int index = 0;
				// strip the 12 character module path from the original URL
				String iconURLPrefix = moduleURLPrefix.substring(0, moduleURLPrefix.length() - 12) + "PubServerKernel/Globals?img=/images/acordion/";
				for (MenuGroup group : menuGroupList) {
					if (null != group && group.isVisible() && null != group.getRight() && !group.getRight().isEmpty()) {
						MenuItemModel itemModel = new MenuItemModel();
						String iconPath = iconURLPrefix + group.getIcon();
						itemModel.setIcon(iconPath);
						itemModel.setIdentifier(group.getIdentifier());
						itemModel.setRight(group.getRight());
						// A group without menus gets no submenu list at all.
						if (null != group.getMenus() && !group.getMenus().isEmpty()) {
							List<Menu> subMenuList = group.getMenus();
							Collections.sort(subMenuList, new Comparator<Menu>() {
								@Override
								public int compare(Menu o1, Menu o2) {
									return Integer.compare(o1.getSort(), o2.getSort());
								}
							});
							List<SubMenuItemModel> subMenus = new ArrayList<SubMenuItemModel>();
							for (Menu subMenu : subMenuList) {
								if (null != subMenu && subMenu.isVisible() && null != subMenu.getRight() 
									&& !subMenu.getRight().isEmpty()) {
									SubMenuItemModel subItem = new SubMenuItemModel();
									subItem.setApp(subMenu.getApp());
									subItem.setContent(subMenu.getContent());
		                                	String iconPathIn = iconURLPrefix + subMenu.getIcon();
									subItem.setIcon(iconPathIn);
									subItem.setIdentifier(subMenu.getIdentifier());
									subItem.setRight(subMenu.getRight());
									subItem.setSort(subMenu.getSort());
										String translations = translationsMap.getTranslation(subMenu.getTranslation(),sessionInfo.getLanguage());
									subItem.setTranslation( (translations!=null && !translations.isEmpty() ? translations : subMenu.getTranslation()) );
									subItem.setVisible(subMenu.isVisible());
									subItem.setConfigName(subMenu.getConfigname());
									// The accessrights entry is kept only when the login is
									// "admin" in any case; every other entry passes.
									if ("accessrights".equals(subItem.getIdentifier()) && ADMIN.equalsIgnoreCase(sessionInfo.getLogin())
										|| !"accessrights".equals(subItem.getIdentifier())) {
										subMenus.add(subItem);
									}
								}
							}
							itemModel.setMenus(subMenus);
						}
						itemModel.setSort(group.getSort());
							String translations = translationsMap.getTranslation(group.getTranslation(),sessionInfo.getLanguage());
						itemModel.setTranslation( (translations!=null && !translations.isEmpty() ? translations : group.getTranslation()) );
						itemModel.setVisible(group.isVisible());
						itemModel.setIndex(index);
						result.add(itemModel);
						index++;
					}
				}
			}
	}catch (Exception e){
	    throw GWTExceptionAdapter.createGWTException(76, "LoginService", e);
	}
	return result;
    }

    /**
     * Gets the context menu for publication tree.
     *
     * @param sessionID the session id
     * @param moduleURLPrefix the module url prefix
     * @return the context menu for publication tree
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<ContextMenuItemModel> getContextMenuForPublicationTree(String sessionID, String moduleURLPrefix) throws GWTException {
	    // The menu is built only when the facade reports a configuration; otherwise the result is
	    // empty. An item is returned only if it has a non-empty plugin name, at least one range of
	    // type publication, document or spread, and the user is listed under one of its roles.
	    // Failures are rethrown with code 76.
	    Object[] params = {};
	    List<ContextMenuItemModel> result = new ArrayList<ContextMenuItemModel>();
	    // Set once any item has a non-null role; it decides at the end whether an empty result
	    // counts as an error.
	    boolean isTagRole = false;
	    try {
			getTranslations();
			SessionInfo sessionInfo = SessionInfo.requireNormalSession(sessionID, "");
			boolean existContextMenuConfig = this.pubPlannerFacade.existContextMenuConfig(sessionID);
			if (existContextMenuConfig) {
				ContextMenu contextmenu = (ContextMenu)ReflectionAPIUtils.callPluginMethod("com.priint.pubserver.plugins.priintplanner.PriintPlannerPlugin", "getContextMenu", params);
				if (null != contextmenu && (null != contextmenu.getContextMenuItems()) && (!contextmenu.getContextMenuItems().isEmpty())) {
					List<Item> itemsList = contextmenu.getContextMenuItems();
					// strip the 12 character module path from the original URL
					String iconURLPrefix = moduleURLPrefix.substring(0, moduleURLPrefix.length() - 12) + "PubServerKernel/Globals?img=/images/";
					for (Item item : itemsList) {
						if (null != item) {
							Set<String> rolesGroup = new HashSet<String>();
							if (null != item.getRoles() && !item.getRoles().isEmpty()) {
								for(Role role : item.getRoles()){
									if (null != role) {
										isTagRole = true;
										rolesGroup.add(role.getRoleName());
									}
								}
							}
							ContextMenuItemModel itemModel = new ContextMenuItemModel();
							String iconPath = iconURLPrefix + item.getIcon();
							itemModel.setIcon(iconPath);
							itemModel.setIdentifier(item.getIdentifier());
							itemModel.setRoles(rolesGroup);
							String translations = translationsMap.getTranslation(item.getTranslation(), sessionInfo.getLanguage());
							itemModel.setTranslation( (translations!=null && !translations.isEmpty() ? translations : item.getTranslation()) );
							if (null != item.getPluginName() && !"".equals(item.getPluginName())) {
								itemModel.setPluginName(item.getPluginName());
							} else {
								itemModel.setPluginName("");
							}
							if (null != item.getRanges() && !item.getRanges().isEmpty()) {
								List<RangeModel> ranges = new ArrayList<RangeModel>();
								for(Range range : item.getRanges()){
									if (null != range) {
										RangeModel rangeModel = new RangeModel();
										rangeModel.setValue(range.getValue());
										// multi is true only for the text "true" in any case; null
										// or any other text gives false.
										rangeModel.setMulti(null != range.getMulti() ? "true".equalsIgnoreCase(range.getMulti()) ? Boolean.TRUE: Boolean.FALSE: Boolean.FALSE);
										String type = range.getValue();
										// Ranges of other types are dropped, and an item left with
										// none is not offered.
										if (null != type && ("publication".equals(type) || "document".equals(type) || "spread".equals(type))) {
											ranges.add(rangeModel);
										}
									}
								}
								if (!ranges.isEmpty()) {
									itemModel.setRanges(ranges);
									// An item without roles has an empty role set, so it is never
									// added.
									if (!"".equals(itemModel.getPluginName()) && isUserInRole(sessionID, sessionInfo.getLogin(), rolesGroup)) {
										result.add(itemModel);
									}
								}
							}
						}
					}
				}
				// An empty result is an error only when no item named any role. If items list only
				// roles the user lacks, the empty list is returned without error.
				if (result.isEmpty() && !isTagRole) {
					throw GWTExceptionAdapter.createGWTException(76, "LoginService", "Config file: \"com.priint.pubserver.plugins.priintplanner.PriintPlannerPlugin/publicationtreecontextmenu.xml\" Exist, but has wrong format or You have no right to get them");
				}
			}
	    }catch (Exception e){
	    throw GWTExceptionAdapter.createGWTException(76, "LoginService", e);
	    }
	    return result;
    }

    /**
     * Checks if is user in role.
     *
     * @param sessionId the session id
     * @param user the user
     * @param roleNames the role names
     * @return true, if is user in role
     * @throws ServerException 
     */
    private boolean isUserInRole(String sessionId, String user, Set<String> roleNames) throws ServerException {
    	// Returns true as soon as one role lists the user, and false for a null set. Each role
    	// name costs one facade query.
    	if (null != roleNames) {
    		for (String roleName : roleNames) {
    			if (checkUserInRole(sessionId, user, roleName)){
    				return true;
    			}
    		}
    	}
    	return false;
    }

    /**
     * Check user in role.
     *
     * @param sessionId the session id
     * @param user the user
     * @param roleName the role name
     * @return true, if successful
     * @throws ServerException 
     */
    private boolean checkUserInRole(String sessionId, String user, String roleName) throws ServerException {
    	List<Serveruser> l = this.pubPlannerFacade.getUsersByRole(sessionId,roleName);
    	if (null != l && !l.isEmpty()) {
    		for(Serveruser u : l){
    			// The login comparison here is case-sensitive, unlike the one in getUserByDataSet.
    			if(u.getLogin().equals(user)){
    				return true;
    			}
    		}
    	}
    	return false;
    }

    /**
     * One field per servlet instance, shared by all requests it serves. Each getTranslations call
     * replaces it, and getMapOfTranslations fills it when it is null.
     */
    TranslationsMap translationsMap = null;
    /**
     * Asks the planner plugin by reflection for its translations and wraps them in a new map,
     * replacing the previous one on every call.
     */
    public void getTranslations() {
	Object[] params = {};
	Translations translation = (Translations)ReflectionAPIUtils.callPluginMethod("com.priint.pubserver.plugins.priintplanner.PriintPlannerPlugin", "getTranslations", params);
	translationsMap = new TranslationsMap(translation);
    }

    @Override
    public Map<String, String> getMapOfTranslations(String language) {
	// Loads translations only when none were loaded yet; afterwards the map from the last load is
	// reused.
	if (null == translationsMap) {
	    Object[] params = {};
	    Translations translation = (Translations)ReflectionAPIUtils.callPluginMethod("com.priint.pubserver.plugins.priintplanner.PriintPlannerPlugin", "getTranslations", params);
	    translationsMap = new TranslationsMap(translation);
	}
	return translationsMap.getMapOfTranslations(language);
    }
    
}
