package com.velmedex.report.client;

import com.google.gwt.user.client.rpc.AsyncCallback;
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

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Client side of AdministratorService. Every method there needs one here with the same name and
 * parameter types in the same order, plus a trailing AsyncCallback typed to its return type.
 * Declaration order and parameter names need not match.
 */
public interface AdministratorServiceAsync {

	/**
	 * Returns at once. The list arrives later in callback.onSuccess, and a GWTException from the
	 * server arrives in onFailure.
	 */
	public void getPreferencesMenu(String sessionID, PreferencesModel loadConfig,
			AsyncCallback<List<PreferencesModel>> callback);

	public void getPreferencesByPrefId(String sessionID, String folderID,
			String folderName, AsyncCallback<List<PreferencesModel>> callback);

	/**
	 * The Integer result is boxed, so onSuccess may receive null. Unboxing it directly would
	 * throw.
	 */
	public void editPreference(String sessionID, PreferencesModel prefrncs,
			AsyncCallback<Integer> callback);

	/**
	 * The filter is named model here; only its type has to agree with the synchronous method.
	 */
	public void getAllSessions(String sessionID, SessionModel model,
			AsyncCallback<List<SessionModel>> callback);

	public void deleteSessions(String sessionID, List<SessionModel> models,
			AsyncCallback<Boolean> callback);

	public void getConnections(String sessionStr,
			AsyncCallback<List<ConnectionModel>> callback);

	public void saveConnectionChanges(String sessionStr,
			List<ConnectionModel> models, AsyncCallback<Boolean> callback);

	public void getInDesignServerInstanceInfo(String sessionStr,
			AsyncCallback<List<InDesignInstanceModel>> callback);

	public void cleanCache(String sessionStr, AsyncCallback<String> callback);

	public void getDocumentInstance(String sessionId, Long documentId,
			AsyncCallback<List<DocumentInstanceModel>> callback);

	public void forceCleanDoc(String sessionId, String InstanceId,
			AsyncCallback<String> callback);

	public void isWithIndesignMode(String sessionId,
			AsyncCallback<Boolean> callback);
	
	public void deleteAllPlanningData(String sessionStr,
			AsyncCallback<Boolean> callback);
	
	public void getPlaceholderArchiveActivity(String sessionStr,
			AsyncCallback<List<PlaceholderArchiveModel>> callback);
	
	public void deleteAllPlaceholderHistoryData(String sessionStr,
			AsyncCallback<Boolean> callback);
	
	/**
	 * scheduled is a Boolean object and may be null, whereas ascending, start and end are
	 * primitives and always carry a value.
	 */
	public void getServerJobs(String sessionId,
			String queue, String status, Boolean scheduled, boolean ascending,
			int start, int end, AsyncCallback<List<ServerJobsModel>> callback);
	
	public void getModelsForLayer(String sessionId, String id,boolean countArticles,
			AsyncCallback<List<SimpleList>> callback);
	
	public void setPlaceholdersActive(String sessionId,
			List<PlaceholderArchiveModel> models, AsyncCallback<Boolean> callback);
	
	/**
	 * Get all MetaTypes
	 * @param sessionId
	 * @param withDetails
	 * @param callback
	 */
	public void getMetaTypes(String sessionId,boolean withDetails, AsyncCallback<List<SimpleModel>> callback);

	/**
	 * optimize is boxed, so null can be sent, unlike the primitive flags of the other methods.
	 */
	public void cleanDB(String sessionId,String dbName, Boolean optimize, AsyncCallback<Boolean> callback);
	
	public void refreshPath(String sessionId, AsyncCallback<Boolean> callback);
	
	/**
	 * Change the time for a scheduled job.
	 * 
	 * @param sessionId
	 * @param jobIds
	 * @param newTime
	 * @param callback
	 */
	public void changeTimeScheduledJob(String sessionId,
			List<ServerJobsModel> jobIds, Date newTime,AsyncCallback<Boolean> callback);
	
	/**
	 * priority is a primitive int, so a value is always sent; there is no null form.
	 */
	public void changeServerJobPriority(String sessionId, List<ServerJobsModel> jobs, String status, int priority, AsyncCallback<Boolean> callback);
	
	/**
	 * gets all available text param identifier.
	 * 
	 * @param sessionId
	 * @param callback
	 */
	public void getAllTextParamIdentifiers(String sessionId, AsyncCallback<List<UniversalList>> callback);
	
	/**
	 * get the queued jobs.
	 * 
	 * @param sessionId
	 * @param name
	 * @param queue
	 * @param status
	 * @param ascending
	 * @param start
	 * @param end
	 * @param callback
	 */
	public void getQuedJobs(String sessionId, String name, String queue,
			String status, boolean ascending, int start, int end, AsyncCallback<List<ServerJobsModel>> callback);
	
	/**
	 * remove the jobs for the given ids.
	 * @param sessionId
	 * @param selectedJobIds
	 * @param callback
	 */
	public void removeJobs(String sessionId, Set<String> selectedJobIds,AsyncCallback<Boolean> callback);
	
	/**
	 * gets all jobs for given document ids.
	 * 
	 * @param sessionId
	 * @param documentIds
	 * @param callback
	 */
	public void getServerJobsForDocuments(String sessionId, List<String> documentIds, AsyncCallback<List<ServerJobsModel>> callback);
	
	/**
	 * gets all jobs for given publications.If given flag is <code>true</code> the jobs for all documents (of the given publications) are also included.
	 * @param sessionId
	 * @param publicationIds
	 * @param withDocuments
	 * @param callback
	 */
	public void getServerJobsForPublication(String sessionId, List<String> publicationIds, boolean withDocuments, AsyncCallback<List<ServerJobsModel>> callback);

	/**
	 * remove the jobs for the documents.
	 * @param sessionId
	 * @param serverJobsModels
	 * @param callback
	 */
	public void removeJobsForDoc(String sessionId, List<ServerJobsModel> serverJobsModels, AsyncCallback<Boolean> callback);

	/**
	 * check if a plugin exists.
	 * 
	 * @param sessionId
	 * @param pluginName
	 * @param callback
	 */
	public void pluginExist(String sessionId, String pluginName, AsyncCallback<Boolean> callback);
	
	/**
	 * remove the scheduled or processing jobs.
	 * 
	 * @param sessionId
	 * @param serverJobsModels
	 * @param status
	 * @param callback
	 */
	public void removeJobs(String sessionId, List<ServerJobsModel> serverJobsModels, String status,AsyncCallback<Boolean> callback);

	/**
	 * get the scheduled job count.
	 * 
	 * @param sessionId
	 * @param callback
	 */
	public void getScheduledJobCount(String sessionId, AsyncCallback<Integer> callback);
	
	/**
	 * get the size of all queued and processes jobs.
	 * 
	 * @param sessionId
	 * @param status
	 * @param callback
	 */
	public void getQueueSize(String sessionId, String status, AsyncCallback<Integer> callback);
	
	/**
	 * stop the workers for the selected jobs.
	 * 
	 * @param sessionId
	 * @param getJobIdsAndWorkerIds
	 * @param callback
	 */
	public void stopWorkers(String sessionId, List<ServerJobsModel> getJobIdsAndWorkerIds,AsyncCallback<Boolean> callback);
	
	/**
	 * start again the selected workers.
	 * 
	 * @param sessionId
	 * @param getJobIdsAndWorkerIds
	 * @param callback
	 */
	public void startWorkers(String sessionId, List<ServerJobsModel> getJobIdsAndWorkerIds,AsyncCallback<Boolean> callback);
	
	/**
	 * stop the workers till the server was restarted.
	 * @param sessionId
	 * @param getJobIdsAndWorkerIds
	 * @param callback
	 */
	public void stopWorkersTillRestartServer(String sessionId,
			List<ServerJobsModel> getJobIdsAndWorkerIds, AsyncCallback<Boolean> callback);
	
	/**
	 * check if the inDesign instance needed for the whiteboard ist available
	 * 
	 * @param sessionId
	 * @param callback
	 */
	public void isInesignForWhiteboardAvailable(String sessionId,AsyncCallback<Boolean> callback);
	
	/**
	 * import rights from server folder
	 * 
	 * @param sessionID
	 * @param serverPath
	 * @param checkBoxValue
	 * @param callback
	 */
	public void importRights(String sessionID, String serverPath,
			boolean checkBoxValue, AsyncCallback<String> callback);
	
	/**
	 * check if user role exist or creates new
	 * 
	 * @param sessionID
	 * @param RoleName
	 * @param callback
	 */
	public void existsUserRole(String sessionID, String RoleName,
			AsyncCallback<Boolean> callback);
	
	/**
	 * delete all import files
	 * 
	 * @param sessionId
	 * @param fileNameList
	 * @param callback
	 */
	public void deleteImportFiles(String sessionId, List<String> fileNameList,
			AsyncCallback<Boolean> callback);

	/**
	 * Spelled sessionID here and sessionId in the synchronous method. This is harmless because
	 * names are not compared.
	 */
	public void getRendererFileTypeSetting(String sessionID, AsyncCallback<String> callback);

	/**
	 * @param sessionId
	 * @param stringList
	 * @param asyncCallback
	 */
	public void restartWorkerJobsByName(String sessionId,
			List<String> stringList, AsyncCallback<Boolean> asyncCallback);
}
