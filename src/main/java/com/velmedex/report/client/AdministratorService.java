package com.velmedex.report.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;
import com.velmedex.publication.client.model.SimpleModel;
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

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Resolved against the module base URL, so the server servlet must be mapped under this same name.
 * Renaming only one side leaves every call without a handler. A GWTException thrown by any method
 * here reaches the client in the callback's onFailure.
 */
@RemoteServiceRelativePath("AdministratorServiceImpl")
public interface AdministratorService extends RemoteService {

	/**
	 * loads the data for the preferences menu
	 * 
	 * @param sessionID
	 * @param loadConfig
	 * @return List<PreferencesModel>
	 * @throws GWTException
	 */
	public List<PreferencesModel> getPreferencesMenu(String sessionID,
			PreferencesModel loadConfig) throws GWTException;

	/**
	 * load preferences for a special folder id
	 * 
	 * @param sessionID
	 * @param folderID
	 * @param folderName
	 * @return List<PreferencesModel>
	 * @throws GWTException
	 */
	public List<PreferencesModel> getPreferencesByPrefId(String sessionID,
			String folderID, String folderName) throws GWTException;

	/**
	 * updates the preference external id with the new given value
	 * 
	 * @param sessionID
	 * @param prefrncs
	 * @return Integer
	 * @throws GWTException
	 */
	public Integer editPreference(String sessionID, PreferencesModel prefrncs)
			throws GWTException;

	/**
	 * returns all sessions (with user information like last login, ipAddress)
	 * 
	 * @param filter
	 * @return List<SessionModel>
	 */
	public List<SessionModel> getAllSessions(String sessionID,
			SessionModel filter) throws GWTException;

	/**
	 * logout user by session id
	 * 
	 * @param sessionID
	 * @param models
	 * @return
	 */
	public Boolean deleteSessions(String sessionID, List<SessionModel> models)
			throws GWTException;

	/**
	 * returns a list with all connections
	 * 
	 * @return List<ConnectionModel>
	 */
	public List<ConnectionModel> getConnections(String sessionStr)
			throws GWTException;

	/**
	 * saves the changed connections
	 * 
	 * @return Boolean
	 */
	public Boolean saveConnectionChanges(String sessionStr,
			List<ConnectionModel> models) throws GWTException;

	/**
	 * 
	 * @param sessionStr
	 * @return List<InDesignInstanceModel>
	 * @throws GWTException
	 */
	public List<InDesignInstanceModel> getInDesignServerInstanceInfo(
			String sessionStr) throws GWTException;

	/**
	 * 
	 * @param sessionStr
	 * @return String
	 * @throws GWTException
	 */
	public String cleanCache(String sessionStr) throws GWTException;

	/**
	 * 
	 * @param sessionId
	 * @param documentId
	 * @return
	 * @throws GWTException
	 */
	public List<DocumentInstanceModel> getDocumentInstance(String sessionId,
			Long documentId) throws GWTException;

	/**
	 * 
	 * @param sessionId
	 * @param InstanceId
	 * @return
	 * @throws GWTException
	 */
	public String forceCleanDoc(String sessionId, String InstanceId)
			throws GWTException;

	/**
	 * 
	 * @param sessionId
	 * @return
	 * @throws GWTException
	 */
	public Boolean isWithIndesignMode(String sessionId) throws GWTException;

	/**
	 * Delete all planning details for all documents and publications.
	 * 
	 * @param sessionId
	 * @throws GWTException
	 */
	public Boolean deleteAllPlanningData(String sessionId) throws GWTException;

	/**
	 * Returns all placeholder archive activities.
	 * 
	 * @param sessionId
	 * @throws GWTException
	 */
	public List<PlaceholderArchiveModel> getPlaceholderArchiveActivity(
			String sessionId) throws GWTException;

	/**
	 * Delete all placeholder archive activities for all documents and
	 * publications.
	 * 
	 * @param sessionId
	 * @throws GWTException
	 */
	public Boolean deleteAllPlaceholderHistoryData(String sessionId)
			throws GWTException;

	/**
	 * get models for layer
	 * 
	 * @param sessionId
	 * @param id
	 * @param countArticles
	 * @throws GWTException
	 */
	public List<SimpleList> getModelsForLayer(String sessionId, String id,
			boolean countArticles) throws GWTException;

	/**
	 * set placeholder active
	 * 
	 * @param sessionId
	 * @param models
	 * @throws GWTException
	 */
	public Boolean setPlaceholdersActive(String sessionId,
			List<PlaceholderArchiveModel> models) throws GWTException;

	/**
	 * @param sessionId
	 * @param withDetails
	 * @throws GWTException
	 */
	public List<SimpleModel> getMetaTypes(String sessionId, boolean withDetails)
			throws GWTException;

	/**
	 * @param sessionId
	 * @param dbName
	 * @param optimize
	 * @throws GWTException
	 */
	public Boolean cleanDB(String sessionId, String dbName, Boolean optimize)
			throws GWTException;

	/**
	 * Refresh the path.
	 * 
	 * @param sessionId
	 * @throws GWTException
	 */
	public Boolean refreshPath(String sessionId) throws GWTException;

	/**
	 * Change the scheduled time for the given jobs.
	 * 
	 * @param sessionId
	 * @param jobIds
	 * @param newTime
	 * @return
	 * @throws GWTException
	 */
	public Boolean changeTimeScheduledJob(String sessionId,
			List<ServerJobsModel> jobIds, Date newTime) throws GWTException;

	/**
	 * gets all available text param identifier.
	 * 
	 * @param sessionId
	 * @return
	 * @throws GWTException
	 */
	public List<UniversalList> getAllTextParamIdentifiers(String sessionId)
			throws GWTException;

	/**
	 * gets all jobs for given document ids.
	 * 
	 * @param sessionId
	 * @param documentIds
	 * @return List<ServerJobsModel>
	 * @throws GWTException
	 */
	public List<ServerJobsModel> getServerJobsForDocuments(String sessionId,
			List<String> documentIds) throws GWTException;

	/**
	 * gets all jobs for given publications.If given flag is <code>true</code>
	 * the jobs for all documents (of the given publications) are also included.
	 * 
	 * @param sessionId
	 * @param publicationIds
	 * @param withDocuments
	 * @return List<ServerJobsModel>
	 * @throws GWTException
	 */
	public List<ServerJobsModel> getServerJobsForPublication(String sessionId,
			List<String> publicationIds, boolean withDocuments)
			throws GWTException;

	/**
	 * remove the jobs for the documents.
	 * 
	 * @param sessionId
	 * @param serverJobsModels
	 * @return Boolean
	 * @throws GWTException
	 */
	public Boolean removeJobsForDoc(String sessionId,
			List<ServerJobsModel> serverJobsModels) throws GWTException;

	/**
	 * check if a plugin exists.
	 * 
	 * @param sessionId
	 * @param pluginName
	 * @return Boolean
	 * @throws GWTException
	 */
	public Boolean pluginExist(String sessionId, String pluginName)
			throws GWTException;

	/**
	 * 
	 * @param sessionId
	 * @param queue
	 * @param status
	 * @param scheduled
	 * @param ascending
	 * @param start
	 * @param end
	 * @return
	 * @throws GWTException
	 */
	public List<ServerJobsModel> getServerJobs(String sessionId,
			String queue, String status, Boolean scheduled, boolean ascending,
			int start, int end) throws GWTException;

	/**
	 * 
	 * @param sessionId
	 * @param name
	 * @param queue
	 * @param status
	 * @param ascending
	 * @param start
	 * @param end
	 * @return
	 * @throws GWTException
	 */
	public List<ServerJobsModel> getQuedJobs(String sessionId, String name,
			String queue, String status, boolean ascending, int start, int end)
			throws GWTException;

	/**
	 * remove the jobs for the given ids.
	 * 
	 * @param sessionId
	 * @param jobIds
	 * @return Boolean
	 * @throws GWTException
	 */
	public Boolean removeJobs(String sessionId, Set<String> jobIds)
			throws GWTException;

	/**
	 * Overloads removeJobs(Set<String>) by parameter types. GWT RPC tells the two apart by their
	 * full signature, so AdministratorServiceAsync needs a matching three-argument overload with a
	 * trailing callback. A Boolean result can be null, so unbox it only after a check.
	 */
	public Boolean removeJobs(String sessionId,
			List<ServerJobsModel> serverJobsModels, String status)
			throws GWTException;

	/**
	 * get the size of all scheduled jobs.
	 * 
	 * @param sessionId
	 * @return Integer
	 * @throws GWTException
	 */
	public Integer getScheduledJobCount(String sessionId) throws GWTException;

	/**
	 * 
	 * @param sessionId
	 * @param status
	 * @return Integer
	 * @throws GWTException
	 */
	public Integer getQueueSize(String sessionId, String status)
			throws GWTException;

	/**
	 * stop the workers for the selected jobs.
	 * 
	 * @param sessionId
	 * @param getJobIdsAndWorkerIds
	 * @return Boolean
	 * @throws GWTException
	 */
	public Boolean stopWorkers(String sessionId,
			List<ServerJobsModel> getJobIdsAndWorkerIds) throws GWTException;

	/**
	 * 
	 * @param sessionId
	 * @param getJobIdsAndWorkerIds
	 * @return Boolean
	 * @throws GWTException
	 */
	public Boolean stopWorkersTillRestartServer(String sessionId,
			List<ServerJobsModel> getJobIdsAndWorkerIds) throws GWTException;

	/**
	 * start again the selected workers.
	 * 
	 * @param sessionId
	 * @param getJobIdsAndWorkerIds
	 * @return Boolean
	 * @throws GWTException
	 */
	public Boolean startWorkers(String sessionId,
			List<ServerJobsModel> getJobIdsAndWorkerIds) throws GWTException;

	/**
	 * check if the inDesign instance needed for the whiteboard ist available
	 * 
	 * @param sessionId
	 * @return Boolean
	 * @throws GWTException
	 */
	public Boolean isInesignForWhiteboardAvailable(String sessionId)
			throws GWTException;

	/**
	 * import rights from server folder
	 * 
	 * @param sessionID
	 * @param serverPath
	 * @param checkBoxValue
	 * @return Message
	 * @throws GWTException
	 */
	public String importRights(String sessionID, String serverPath,
			boolean checkBoxValue) throws GWTException;

	/**
	 * check if user role exist or creates new
	 * 
	 * @param sessionID
	 * @param RoleName
	 * @return Boolean
	 * @throws GWTException
	 */
	public Boolean existsUserRole(String sessionID, String RoleName)
			throws GWTException;

	/**
	 * change priority for all given jobs
	 * 
	 * @param sessionId
	 * @param jobs
	 * @param status
	 * @param priority
	 * @return Boolean
	 * @throws GWTException
	 */
	public Boolean changeServerJobPriority(String sessionId,
			List<ServerJobsModel> jobs, String status, int priority)
			throws GWTException;

	/**
	 * delete all import files
	 * 
	 * @param sessionId
	 * @param fileNamesList
	 * @return Boolean
	 * @throws GWTException
	 */
	public Boolean deleteImportFiles(String sessionId, List<String> fileNamesList)
			throws GWTException;

	/**
	 * The async counterpart names its parameter sessionID. Only parameter types and their order
	 * have to match, not names.
	 */
	public String getRendererFileTypeSetting(String sessionId) throws GWTException;

	/**
	 * @param sessionId
	 * @param stringList
	 * @return Boolean
	 * @throws GWTException
	 */
	public Boolean restartWorkerJobsByName(String sessionId,
			List<String> stringList) throws GWTException;

	/**
	 * Nested classes of an interface are implicitly public and static, so callers reach this as
	 * AdministratorService.Util.
	 */
	public static class Util {
		/**
		 * Each call runs GWT.create again and returns a new proxy. Callers that make many requests
		 * can keep one instance.
		 */
		public static AdministratorServiceAsync getInstance() {
			// GWT.create on a RemoteService interface yields a generated proxy that implements
			// AdministratorServiceAsync. The RPC generator checks when compiling that every method
			// here has an async twin. Adding, removing or changing a method on only one side fails
			// the build rather than this cast.
			return (AdministratorServiceAsync) GWT.create(AdministratorService.class);
		}
	}

}
