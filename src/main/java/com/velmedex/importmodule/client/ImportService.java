/*
 * Declares the synchronous GWT-RPC contract for the import module. Client code calls it through
 * the proxy from Util.getInstance to list, create, change and delete import sets, profiles, data
 * sources, import methods, tasks, filters and DTDs, to start, stop and cancel imports, and to read
 * progress and log entries. Each method takes the session id as its first argument. The server
 * implementation must provide exactly these signatures, and ImportServiceAsync must mirror each
 * one with a trailing callback, so a change to a method here needs the matching change there as
 * well.
 */
package com.velmedex.importmodule.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;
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
import com.velmedex.report.client.utils.GWTException;

import java.util.HashMap;
import java.util.List;

/**
 * The RPC servlet is reached at the module's base URL plus this relative path, so the server-side
 * servlet mapping must use the same name.
 */
@RemoteServiceRelativePath("ImportService")
public interface ImportService extends RemoteService {

	/**
	 * This method returns an array while the others return Lists. Every parameter and result type
	 * in this interface must be GWT-serializable, and the model classes meet that by extending the
	 * GXT BaseModel.
	 */
	ProgressInfoModel[] getProgress(String sessionId, String importId);
	/**
	 * A declared GWTException reaches the async caller's onFailure as that type. An undeclared
	 * exception thrown on the server reaches the client only as a generic RPC failure.
	 */
	List<ImportSetModel> getImportSetList(String sessionId, String impMode, String apsenso, String language) throws GWTException;
	List<ClientModel> getClient(String sessionId, String language, String source, Boolean searchIsActive);
	List<ProfileModel> getProfile(String sessionId, String impMode, String apsenso, String language, String source, Boolean searchIsActive);
	List<ImpImpmethodModel> getImpmethod(String sessionId, String language);
	String deleteDatasource(String sessionId,List<String> id);
	String deleteFromTargetDB(String sessionId, String impod, String impMode, String language);
	String deleteImpmethod(String sessionId,String id);
	String deleteImportSet(String sessionId,String impId, String impMode, String impMod, String language);
	String deleteProfile(String sessionId,  String id, String language);
	List<CountryModel> getCountry(String sessionId, String language);
	List<DatasourceModel> getDatasource(String sessionId, String previousLanguage, String usersCollection);
	List<LanguageModel> getLanguage(String sessionId, String language);
	String insertChangeDatasource(String sessionId, String id, String connectionString, String name, 
			String user, String password, String dbName, String impexp, 
			String connectionType, String clientLanguage, String client);
	String insertChangeimpmethod(String sessionId, String id, String name, String step1class,
			String step2class, String step3class);
	/**
	 * Returns the stored set as an ImportSetModel, while the other insert/change calls return a
	 * String. The immediate-start flag travels here as the String _startImm, whereas
	 * ImportSetModel stores it as a Boolean.
	 */
	ImportSetModel insertChangeImportSet(String sessionId, String id,
			String description, String language, String client_id,
			String dependentTask, String _startImm, String startdate,
			String startTime, String country, String profileId,
			String filename);
	String insertChangeProfile(String sessionId, String id, String name,
			String language, String source, String country, String date,
			String time, String dji_online, String dji_hoehen,
			String dji_komprimieren, String dji_quelle,
			String dji_5fixkategorie, String dji_5fixallegruppen,
			String dji_erweitere_sequencefile, String dji_filedatenanhaengen,
			String dji_dateiloeschen, String dji_altesession_id,
			String dji_additional);
	String insertChangeTask(String sessionId, String id, String importId, String dataSourceId,
			String filename, String importMethodId, String status,
			String sort, String taskname, String targetSourceId);
	String startImport(String sessionId, String importid);
	String stopImport(String sessionId, String importid) ;
	List<ImpTaskModel> getImpTask(String sessionId, String id, String language) ;
	/**
	 * The int size is passed to the server unchanged, and the meaning of its value is decided
	 * there.
	 */
	List<LogFromFileModel> getImportLogsFromFile(String sessionId, String fileName, int size) throws GWTException;
	
	List<FiltersModel> getFilters(String sessionId, String language, String searchString);
	List<FilterPosModel> getFiltersPos(String sessionId, String id);
	/**
	 * The search criteria travel as a single HashMap of String keys to String values, and the
	 * server reads them from it.
	 */
	List<ImportSetModel> getImportSetListFromSearch(String sessionId, HashMap<String, String> hsMap, String language) throws GWTException;
	
	List<DtdModel> getDtd(String sessionId, String language, Boolean searchIsActive);
	DtdModel insertUpdateDtd(String sessionId, String id, String dtdName, String dtdString);
	Boolean deleteDtd(String sessionId,List<String> id);
	
	Boolean insertUpdateDtdXprofile(String sessionId, String dtdId, String profileId);
	Boolean deleteDtdXProfile(String sessionId, String dtdName);
	
	String deleteImportSets(String sessionId, List<String> id, String impMode, String impMod, String language);
	
	List<ImportSetModel> getScheduledImports(String sessionId, String importSetId, String language) throws GWTException;
	/**
	 * cancelImports and deleteImportlog take whole ImportSetModel objects rather than id strings,
	 * so each model in the list is serialized in full.
	 */
	Boolean cancelImports(String sessionId, List<ImportSetModel> sites) throws GWTException;
	/**
	 * Declared void, so its async twin takes an AsyncCallback<Void>, whose onSuccess receives
	 * null.
	 */
	void deleteImportlog(String sessionId, List<ImportSetModel> sites) throws GWTException;
	

	public static class Util {
		
		/**
		 * Each call asks GWT.create for an RPC proxy and returns it typed as the async interface.
		 * PriintImport keeps one such proxy in a static field.
		 */
		public static ImportServiceAsync getInstance() 
		{
			return (ImportServiceAsync) GWT.create(ImportService.class);
		}
	}
	
}
