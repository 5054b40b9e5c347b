/*
 * Asynchronous twin of ImportService, used by client code. GWT pairs each method here with the
 * synchronous method of the same name, which takes the same arguments in the same order, and this
 * version adds a final AsyncCallback typed with the synchronous return type. Every call returns at
 * once, and the server's result or failure arrives later through onSuccess or onFailure, so any
 * code that needs the result must run inside the callback. Exceptions declared in ImportService,
 * such as GWTException, are not listed here and reach the caller only through onFailure.
 */
package com.velmedex.importmodule.client;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.importmodule.client.model.ClientModel;
import com.velmedex.importmodule.client.model.CountryModel;
import com.velmedex.importmodule.client.model.DatasourceModel;
import com.velmedex.importmodule.client.model.DtdModel;
import com.velmedex.importmodule.client.model.FilterPosModel;
import com.velmedex.importmodule.client.model.FiltersModel;
import com.velmedex.importmodule.client.model.ImpImpmethodModel;
import com.velmedex.importmodule.client.model.ImpTaskModel;
import com.velmedex.importmodule.client.model.ImportSetModel;
import com.velmedex.importmodule.client.model.LanguageModel;
import com.velmedex.importmodule.client.model.LogFromFileModel;
import com.velmedex.importmodule.client.model.ProfileModel;
import com.velmedex.importmodule.client.model.ProgressInfoModel;

import java.util.HashMap;
import java.util.List;

public interface ImportServiceAsync {
	/**
	 * onSuccess receives the ProgressInfoModel array from getProgress, and each call makes a
	 * separate round trip to the server.
	 */
	void getProgress(String sessionId, String importId, AsyncCallback<ProgressInfoModel[]> callback);
	void getImportSetList(String sessionId, String impMode, String apsenso, String language, AsyncCallback<List<ImportSetModel>> callback);
	void getClient(String sessionId, String language, String source, Boolean searchIsActive, AsyncCallback<List<ClientModel>> callback);
	void getProfile(String sessionId, String impMode, String apsenso, String language, String source, Boolean searchIsActive, AsyncCallback<List<ProfileModel>> callback);
	void getImpmethod(String sessionId, String language, AsyncCallback<List<ImpImpmethodModel>> callback);
	void deleteDatasource(String sessionId,List<String> id, AsyncCallback<String> callback);
	/**
	 * Arguments reach the server by position, not by name, so their order must line up with
	 * deleteFromTargetDB in ImportService.
	 */
	void deleteFromTargetDB(String sessionId, String impod, String impMod, String language, AsyncCallback<String> callback);
	void deleteImpmethod(String sessionId,String id, AsyncCallback<String> callback);
	/**
	 * The four Strings are matched by position to deleteImportSet in ImportService, whatever each
	 * parameter is called here.
	 */
	void deleteImportSet(String sessionId,String impId, String impMod, String impMode, String language, AsyncCallback<String> callback);
	void deleteProfile(String sessionId,  String id, String language, AsyncCallback<String> callback);
	void getCountry(String sessionId, String language, AsyncCallback<List<CountryModel>> callback);
	void getDatasource(String sessionId, String previousLanguage, String usersCollection, AsyncCallback<List<DatasourceModel>> callback);
	void getLanguage(String sessionId, String language, AsyncCallback<List<LanguageModel>> callback);
	/**
	 * The callback receives the String that the server returns for the insert or change of a data
	 * source.
	 */
	void insertChangeDatasource(String sessionId, String id, String connectionString, String name,
			String user, String password, String dbName, String impexp,
			String connectionType, String clientLanguage, String client, AsyncCallback<String> callback);
	void insertChangeimpmethod(String sessionId, String id, String name, String step1class,
			String step2class, String step3class, AsyncCallback<String> callback);
	/**
	 * Unlike the other insert/change calls, this one hands the stored ImportSetModel to onSuccess
	 * instead of a String.
	 */
	void insertChangeImportSet(String sessionId, String id, String description,
			String language, String client_id, String dependentTask,
			String _startImm, String startdate, String startTime,
			String country, String profileId, String filename,
			AsyncCallback<ImportSetModel> callback);
	/**
	 * The profile fields travel as separate Strings, so the argument order must match
	 * insertChangeProfile in ImportService one to one.
	 */
	void insertChangeProfile(String sessionId, String id, String name,
			String language, String source, String country, String date,
			String time, String dji_online, String dji_hoehen,
			String dji_komprimieren, String dji_quelle,
			String dji_5fixkategorie, String dji_5fixallegruppen,
			String dji_erweitere_sequencefile, String dji_filedatenanhaengen, 
			String dji_dateiloeschen, String dji_altesession_id,
			String dji_additional,
			AsyncCallback<String> callback);
	void insertChangeTask(String sessionId, String id, String importId, String dataSourceId,
			String filename, String importMethodId, String status,
			String sort, String taskname, String targetSourceId, AsyncCallback<String> callback);
	/**
	 * startImport and stopImport each complete when the server answers, and the String result is
	 * then passed to onSuccess.
	 */
	void startImport(String sessionId, String importid, AsyncCallback<String> callback);
	void stopImport(String sessionId, String importid,AsyncCallback<String> callback);
	void getImpTask(String sessionId, String id, String language, AsyncCallback<List<ImpTaskModel>> callback); 
	/**
	 * The size argument is forwarded unchanged to getImportLogsFromFile on the server.
	 */
	void getImportLogsFromFile(String sessionId, String fileName, int size, AsyncCallback<List<LogFromFileModel>> callback);
	void getFilters(String sessionId, String language, String searchString, AsyncCallback<List<FiltersModel>> callback);
	void getFiltersPos(String sessionId, String id, AsyncCallback<List<FilterPosModel>> callback);
	/**
	 * The HashMap is serialized with all of its entries, and each key-value pair is one search
	 * criterion.
	 */
	void getImportSetListFromSearch(String sessionId, HashMap<String, String> hsMap, String language, AsyncCallback<List<ImportSetModel>> callback);
	void getDtd(String sessionId, String language, Boolean searchIsActive, AsyncCallback<List<DtdModel>> callback);
	void insertUpdateDtd(String sessionId, String id, String dtdName, String dtdString, AsyncCallback<DtdModel> callback);
	void deleteDtd(String sessionId,List<String> id, AsyncCallback<Boolean> callback);
	void insertUpdateDtdXprofile(String sessionId, String dtdId, String profileId, AsyncCallback<Boolean> callback);
	void deleteDtdXProfile(String sessionId, String dtdName, AsyncCallback<Boolean> callback);
	/**
	 * The list of ids and the mode and language Strings are sent in one request, not one request
	 * per id.
	 */
	void deleteImportSets(String sessionId, List<String> id, String impMode, String impMod, String language, AsyncCallback<String> callback);
	
	void getScheduledImports(String sessionId, String importSetId, String language, AsyncCallback<List<ImportSetModel>> callback);
	/**
	 * onSuccess receives the Boolean result from the server, and a failure arrives in onFailure.
	 */
	void cancelImports(String sessionId, List<ImportSetModel> sites, AsyncCallback<Boolean> callback);
	/**
	 * The callback is typed Void because the synchronous method returns nothing, so onSuccess is
	 * called with null.
	 */
	void deleteImportlog(String sessionId, List<ImportSetModel> sites, AsyncCallback<Void> callback);
}
